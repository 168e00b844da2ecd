/*
 * A row with a title and a button. A button click reports the row ID to a ButtonRowListener. The
 * enabled state is kept in a field, so update re-applies it to recycled views and setButtonEnabled
 * can also change a view that is already bound.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.widget.Button;

import fr.rdzl.topo.gps.R;

public class TitleButtonRow extends BaseTableRow implements View.OnClickListener {
    private ButtonRowListener buttonRowListener;
    /**
     * Defaults to true. It is kept here so that each bind restores the state to whatever view the
     * row gets.
     */
    private boolean buttonEnabled = true;

    public TitleButtonRow(String title, String buttonTitle, long rowID, ButtonRowListener buttonRowListener) {
        super();
        this.buttonRowListener = buttonRowListener;
        this.setTitle(title);
        this.setButtonTitle(buttonTitle);
        this.setID(rowID);

    }

    public void setButtonRowListener(ButtonRowListener listener) {
        this.buttonRowListener = listener;
    }

    @Override
    public void update(View view) {

        super.update(view);
        if (view==null) return;

        Button button = view.findViewById(R.id.row_titlebutton_button);
        button.setOnClickListener(this);

        button.setEnabled(buttonEnabled);
    }

    public void setTitle(String title) {
        this.setText(R.id.row_titlebutton_title, title);
    }

    public void setButtonEnabled(boolean enabled) {
        this.buttonEnabled = enabled;
        // Applies the new state right away when a view exists. Otherwise update applies it later.
        this.setButtonEnabledState();
    }

    private void setButtonEnabledState() {
        // When v is null, only the stored flag changes.
        if (v == null)
            return;
        Button button = v.findViewById(R.id.row_titlebutton_button);
        button.setEnabled(buttonEnabled);
    }

    public void setButtonTitle(String title) {
        // The text is stored under the button's ID, so it becomes the button's label.
        this.setText(R.id.row_titlebutton_button, title);
    }

    @Override
    public void onClick(View view) {
        if (this.buttonRowListener == null) return;
        // The row's long ID is passed to the listener as an int.
        this.buttonRowListener.onButtonClick((int) this.getID());
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_titlebutton;
    }
}
