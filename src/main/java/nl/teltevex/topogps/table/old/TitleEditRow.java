/*
 * Shows a key label beside a single-line EditText and passes edits, focus and the keyboard's next
 * or done action on to the owner. Hint, input type, input predicate, text watcher and IME action
 * are kept in fields and applied to the EditText in update, so they can be set before the row is
 * bound. Setters that also touch v do so only when v is non-null. Autofocus is a small state
 * machine in update driven by requestFocus and lastFocusChange. Pressing next or done calls the
 * NextButtonListener with this row.
 */
package nl.teltevex.topogps.table.old;

import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import java.util.Date;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.EditTextTools;
import nl.teltevex.topogps.tools.functional.Predicate;

/**
 * This is a table row for editing a single-line string value.
 *
 */

public class TitleEditRow extends KeyRow implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

	/**
	 * Set by the constructor, or by requestFocus() while v is null; update consumes it and clears
	 * it once autofocus is settled.
	 */
	private boolean requestFocus = false;
	private int editInputType = InputType.TYPE_CLASS_TEXT;
	private InputMethodManager inputMethodManager;
	/**
	 * Epoch milliseconds of the first autofocus done by update; 0 means no autofocus has happened
	 * yet.
	 */
	public long lastFocusChange = 0;

    private NextButtonListener nextButtonListener;
    /**
     * ORed into the EditText's IME options; a value of 0 skips both the options and the
     * editor-action listener in update.
     */
    private int nextButtonType = EditorInfo.IME_ACTION_NEXT;
    private boolean canShowHint = false;
    private TextWatcher textWatcher = null;

	public Predicate<String> inputPredicate = null;

	public TitleEditRow(DisplayProperties displayProperties, String title, String hint, boolean requestFocus, long rowID){
		super(displayProperties);
		setTitle(title);
		// The edit text itself starts empty; only the hint shows.
		setHint(hint);
		setID(rowID);
		setInput(null);
		this.requestFocus = requestFocus;
	}

	public TitleEditRow(){
		this(null,null,null,false, -1);
	}

	public TitleEditRow(DisplayProperties displayProperties, String title, String hint, boolean requestFocus){
		this(displayProperties, title,hint,requestFocus,-1);
	}

	public void setNextButtonType(int nextButtonType){
	    this.nextButtonType = nextButtonType;
    }

	public void setNextButtonListener(NextButtonListener nextButtonListener){
		this.nextButtonListener = nextButtonListener;
	}

	/**
	 * Keeps setTextChangedListener from adding the watcher twice; nothing here resets it.
	 */
	private boolean	didAddTextChangeListener = false;

	public void setTextChangedListener(TextWatcher textWatcher){
		this.textWatcher = textWatcher;

		// When v is null the watcher is only stored, and update attaches it later.
		if (v == null) return;
		if (didAddTextChangeListener) return;

		EditText input = v.findViewById(R.id.row_title_edit_input);
		if (input != null) {
			input.addTextChangedListener(textWatcher);
			didAddTextChangeListener = true;
		}
	}

	@Override
	public void update(View view){

		super.update(view);
		if (view == null) return;

		EditText input = view.findViewById(R.id.row_title_edit_input);

		if (input != null) {
			input.setHint(getHint());
			input.setInputType(editInputType);
			input.setOnFocusChangeListener(this);
			EditTextTools.setInputPredicate(inputPredicate, input);
			if (textWatcher != null){
				// Removing before adding keeps the watcher attached once, even when update runs
				// repeatedly on the same EditText.
				input.removeTextChangedListener(textWatcher);
				input.addTextChangedListener(textWatcher);
			}
			if (nextButtonType != 0){
				input.setOnEditorActionListener(this);
				// ORing keeps any IME options the layout already set.
				input.setImeOptions(nextButtonType | input.getImeOptions());
			}
		}

		if (requestFocus && (input!=null) ){
			TL.v(this, "REQUEST FOCUS (AUTOFOCUS)");
			long now = new Date().getTime();
			// The first update focuses the field and stamps the time. A second update within 1000
			// ms, e.g. at 400 ms, focuses again and ends autofocus. A later one, e.g. at 1500 ms,
			// ends it without focusing.
			if (lastFocusChange == 0) {
				input.requestFocus();
				lastFocusChange = now;
			}
			else if (now - lastFocusChange < 1000){
				input.requestFocus();
				requestFocus = false;
			}
			else{
				requestFocus = false;
			}
		}

	}

	@Override
	public void requestFocus(){
		// With v null, the request is remembered and carried out by the next update.
		if (v == null){
			requestFocus = true;
		}
		else{
			EditText input = v.findViewById(R.id.row_title_edit_input);
			input.requestFocus();
		}

	}

	@Override
	public void clearFocus(){
		// Clearing the flag stops a pending autofocus from refocusing the field at the next
		// update.
		requestFocus = false;
		clearFocus(R.id.row_title_edit_input);
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_title_edit;
	}

	@Override
	public int keyResourceID() {
		return R.id.row_title_edit_title;
	}

	public void setTitle(CharSequence title){
		setKey(title);
	}

	public String getTitle(){ return getKeyString(); }

	public void setInput(String input){
		setText(R.id.row_title_edit_input, input);
	}

	public String getInput(){ return getTextString(R.id.row_title_edit_input); }

	public void setHint(String hint){
		setHint(R.id.row_title_edit_input, hint);
	}

	public String getHint(){ return getHintString(R.id.row_title_edit_input); }

	public void setEditInputType(int inputType){
		this.editInputType = inputType;

		if (v == null) return;

		EditText input = v.findViewById(R.id.row_title_edit_input);
		if (input != null) {
			input.setInputType(this.editInputType);
		}
	}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean didExecuteAction = false;
        // Soft-keyboard actions arrive with a null event. Actions that carry a KeyEvent return
        // false and get the default handling.
        if (
                event == null
                        && (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT)){
            if (nextButtonListener != null){
                nextButtonListener.didPressNextButton(this);
                didExecuteAction = true;
            }
        }

        // True is returned only when a listener ran, so without one the system still performs its
        // own next or done handling.
        return didExecuteAction;

    }

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		TL.v(this,"FOCUS CHANGE hasfocus: "+hasFocus+"view: "+view+" row title: "+getTitle());

		if (hasFocus){
			// Moves the cursor after the existing text whenever the field gains focus.
			setCursorPositionToEndOfInput(R.id.row_title_edit_input);
		}
	}

}
