/*
 * Builds a table row with a title label, an editable input and a unit label that follows just to
 * the right of the typed text. Every text change runs updateUnitPosition, which hides the unit
 * while the input is empty and shifts it by setting its left margin from the text width. The
 * keyboard's done or next action is passed to the listener given to setNextButtonListener, along
 * with this row. Each getter looks its view up again in the inflated layout, so no view references
 * are held.
 */
package nl.teltevex.topogps.table.newtable;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

public class NTitleEditUnitRow extends NBaseTableRow implements NKeyRow, NEditTextRow {

    private NNextButtonListener nextButtonListener;

    public NTitleEditUnitRow(final Context context, final String title, final String hint, final long id){
        super(context, R.layout.row_title_edit_unit, id);
        getKeyTextView().setText(title);
        getInputEditText().setHint(hint);
        // The unit label can take focus neither from the keyboard nor by touch.
        getUnitTextView().setFocusable(false);
        getUnitTextView().setFocusableInTouchMode(false);
        getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateUnitPosition();
            }
        });
        getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done and next are handled alike, and returning true consumes the action so the
                // keyboard's default handling does not also run.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
                    // tap keyboard 'next'
                    didTapNextButton();
                    return true;
                }
                return false;
            }
        });
        // Run once here so the unit's visibility and margin already match the starting input
        // before any edit triggers the watcher.
        updateUnitPosition();
    }

    private void didTapNextButton(){
        // Does nothing while no listener is set.
        if(nextButtonListener != null) nextButtonListener.didTapNextButton(this);
    }

    public void setNextButtonListener(final NNextButtonListener nextButtonListener) {
        this.nextButtonListener = nextButtonListener;
    }

    public void setUnit(final String unit){
        getUnitTextView().setText(unit);
    }

    @Override
    public TextView getKeyTextView() {
        return getView().findViewById(R.id.row_title_edit_title);
    }

    @Override
    public EditText getInputEditText() {
        return getView().findViewById(R.id.row_title_edit_input);
    }

    private TextView getUnitTextView(){
        return getView().findViewById(R.id.row_title_edit_unit);
    }

    private void updateUnitPosition(){
        updateUnitVisibility();
        final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getUnitTextView().getLayoutParams();
        // The margin is the suggested width of the current text plus a 23-point gap in pixels,
        // e.g. text measuring 40 px and a gap converting to 46 px put the unit at 86 px.
        layout.leftMargin = getSuggestedWidthOfText(getInputEditText().getText()) + pointsPixels.pixels(23.0f);
        // The params are assigned back so the view takes up the changed margin.
        getUnitTextView().setLayoutParams(layout);
    }

    private void updateUnitVisibility(){
        final Editable value = getInputEditText().getText();
        final boolean isEmpty = value == null || value.length() == 0;
        // INVISIBLE rather than GONE keeps the unit in the layout while it is hidden.
        getUnitTextView().setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }
}
