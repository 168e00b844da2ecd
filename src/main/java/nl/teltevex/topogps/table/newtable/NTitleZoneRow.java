/*
 * Table row for entering a zone as two fields: a digits-only number and an upper-case letter part.
 * Each field has its own change listener and an optional input predicate. Done or next on the
 * number field moves focus to the letters field. Done or next on the letters field goes to the
 * next-button listener along with this row. A text change in either field notifies only that
 * field's listener, and nothing happens if that listener is unset. Predicates are kept so they can
 * be read back, and they are handed to EditTextTools together with their field.
 */
package nl.teltevex.topogps.table.newtable;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.EditTextTools;
import nl.teltevex.topogps.tools.SimpleTextWatcher;
import nl.teltevex.topogps.tools.functional.Predicate;

public class
NTitleZoneRow extends NBaseTableRow implements NKeyRow {

    /**
     * Stored only so getZoneCharsInputPredicate can return it; null until set.
     */
    private Predicate<String> zoneCharsInputPredicate;
    private Predicate<String> zoneNumberInputPredicate;

    private NInputChangedListener zoneCharsChangedListener;
    private NInputChangedListener zoneNumberChangedListener;
    private NNextButtonListener nextButtonListener;

    public
    NTitleZoneRow(final Context context, final String title, final long id) {
        super(context, R.layout.row_title_zone, id);

        getKeyTextView().setText(title);
        // Letters field: plain text typed in all capitals, with keyboard suggestions turned off.
        getZoneCharsEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Number field: number class with no sign or decimal flag, so only unsigned whole numbers.
        getZoneNumberEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Finishing the number chains focus on to the letters field of the same row, and the
        // action is consumed.
        getZoneNumberEditText().setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
                // tap keyboard 'next'
                requestZoneCharsFocus();
                return true;
            }
            return false;
        });
        // From the letters field the action leaves the row through the next-button listener.
        getZoneCharsEditText().setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
                // tap keyboard 'next'
                didTapNextButton();
                return true;
            }
            return false;
        });
        // The listener fields are read when a change happens, so listeners set after construction
        // still take effect.
        getZoneCharsEditText().addTextChangedListener(new SimpleTextWatcher(text -> {
            if(zoneCharsChangedListener != null) zoneCharsChangedListener.didChangeInput();
        }));
        getZoneNumberEditText().addTextChangedListener(new SimpleTextWatcher(text -> {
            if(zoneNumberChangedListener != null) zoneNumberChangedListener.didChangeInput();
        }));
    }

    @Override
    public TextView getKeyTextView() {
        return getView().findViewById(R.id.row_title_zone_title);
    }

    public EditText getZoneNumberEditText(){
        return getView().findViewById(R.id.row_title_zone_number);
    }

    public EditText getZoneCharsEditText(){
        return getView().findViewById(R.id.row_title_zone_chars);
    }

    public void setNextButtonListener(final NNextButtonListener nextButtonListener) {
        this.nextButtonListener = nextButtonListener;
    }

    public void setZoneCharsChangedListener(NInputChangedListener zoneCharsChangedListener) {
        this.zoneCharsChangedListener = zoneCharsChangedListener;
    }

    public void setZoneNumberChangedListener(NInputChangedListener zoneNumberChangedListener) {
        this.zoneNumberChangedListener = zoneNumberChangedListener;
    }

    public void setZoneCharsInputPredicate(Predicate<String> zoneCharsInputPredicate) {
        this.zoneCharsInputPredicate = zoneCharsInputPredicate;
        // Stores the predicate for the getter and hands it with the field to EditTextTools; a
        // later call replaces the stored one.
        EditTextTools.setInputPredicate(zoneCharsInputPredicate, getZoneCharsEditText());
    }

    public void setZoneNumberInputPredicate(Predicate<String> zoneNumberInputPredicate){
        this.zoneNumberInputPredicate = zoneNumberInputPredicate;
        EditTextTools.setInputPredicate(zoneNumberInputPredicate, getZoneNumberEditText());
    }

    public Predicate<String> getZoneNumberInputPredicate() {
        return zoneNumberInputPredicate;
    }

    public Predicate<String> getZoneCharsInputPredicate() {
        return zoneCharsInputPredicate;
    }

    private void didTapNextButton() {
        if(nextButtonListener != null) nextButtonListener.didTapNextButton(this);
    }

    public
    void setZoneChars(final String zoneChars){
        getZoneCharsEditText().setText(zoneChars);
    }

    public
    void setZoneNumber(final String zoneNumber){
        getZoneNumberEditText().setText(zoneNumber);
    }

    public
    String getZoneNumber(){
        // Returns the raw field text, which is empty when nothing is typed; no parsing is done
        // here.
        return getZoneNumberEditText().getText().toString();
    }

    public
    String getZoneChars(){
        return getZoneCharsEditText().getText().toString();
    }

    public
    void requestZoneCharsFocus(){
        // After focusing, the cursor is put at the end, e.g. with "AB" typed it sits at 2.
        getZoneCharsEditText().requestFocus();
        getZoneCharsEditText().setSelection(getZoneCharsEditText().length());
    }

    public
    void requestZoneNumberFocus(){
        // Same as requestZoneCharsFocus, for the number field.
        getZoneNumberEditText().requestFocus();
        getZoneNumberEditText().setSelection(getZoneNumberEditText().length());
    }
}
