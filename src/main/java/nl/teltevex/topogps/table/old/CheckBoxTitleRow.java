/*
 * Table row with a title, an optional subtitle and a checkbox whose state is held in the row and
 * pushed onto the widget on each update. A toggle made by the user, on the box itself or by
 * tapping the title area, updates that field and tells the Listener the new state and the row id.
 * The layout is picked by whether a subtitle text is stored, so the subtitle has to be set by the
 * time the layout id is asked for.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;

import com.google.android.material.checkbox.MaterialCheckBox;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.TL;

public class
CheckBoxTitleRow extends BaseTableRow {
    @FunctionalInterface
    public interface Listener{
        void didUpdateCheckBox(boolean isChecked /*the new checked state*/, long rowID);
    }

    /**
     * The row's own record of the state; update copies it onto the widget.
     */
    private boolean checked;
    /**
     * The checkbox of the last bound view, kept so setChecked and the title tap can reach it.
     */
    private MaterialCheckBox checkBox;
    private Listener listener;

    // -------------------------------
    // Getters/setters
    // -------------------------------

    public
    CheckBoxTitleRow(final long id){
        // Empty title, unchecked.
        this("", false, id);
    }

    public
    CheckBoxTitleRow(final CharSequence title, final boolean checked, final long id){
        this.checked = checked;
        setID(id);
        setTitle(title);
    }

    public
    void setListener(final Listener listener){
        this.listener = listener;
    }

    @Override
    public
    void update(View view) {
        super.update(view);

        if(view == null) return;

        TL.v(this,"CHECKBOX ROW UPDATE: id = " + getID());

        // Set check checked state
        checkBox = view.findViewById(R.id.row_checkbox_checkbox);
        if(checkBox != null) {
            // The callback is taken off before setChecked, so restoring the stored state does not
            // call didUpdateCheckBox.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                checked = isChecked;
                TL.v(this, "CHECKBOX STATE CHANGED: " + isChecked + " checkbox checked: " + buttonView.isChecked());
                if(listener != null){
                    listener.didUpdateCheckBox(checked, getID());
                }
            });
        }

        // Set title touch listener to toggle checkbox
        View title = view.findViewById(R.id.row_checkbox_text_container);
        if(title != null){
            // Tapping the title area toggles the box, which runs the change callback above just
            // like a direct tap.
            title.setOnClickListener(clickedView -> {
                if(checkBox != null){
                    checkBox.toggle();
                }
            });
        }
    }

    public void setTitle(final CharSequence title){
        setText(R.id.row_checkbox_title, title);
    }

    public void setChecked(final boolean checked){

        TL.v(this, "SET CHECKED: " + checked);
        this.checked = checked;
        if(checkBox != null){
            // Once a checkbox is bound, an actual change of state here runs the callback installed
            // in update, so the Listener hears about it as well.
            checkBox.setChecked(checked);
        }
    }

    public boolean getChecked() {
        TL.v(this, "GET CHECKED: " + checked);
        return checked;
    }

    public void setSubtTitle(final CharSequence title){
        setText(R.id.row_checkbox_description, title);
    }

    @Override
    public
    int layoutResourceID() {
        // With no stored description the single-title layout is used; any stored text, even "",
        // selects the subtitle layout.
        if(getTextFromResourceMap(R.id.row_checkbox_description) == null){
            return R.layout.row_checkbox_title;
        }
        else{
            return R.layout.row_checkbox_title_subtitle;
        }
    }
}
