/*
 * Edits a multi-line text with a title, keeping the current text in the input field. Through the
 * TextWatcher callbacks, afterTextChanged copies every edit back to input. update pushes input
 * into the EditText while its watcher and focus listener are detached. Autofocus uses the same
 * 1000 ms timing as the single-line edit row, but it focuses the row's root view. Focusing the
 * EditText moves the cursor to the end.
 */
package nl.teltevex.topogps.table.old;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import java.util.Date;

/**
 * This is a table row for editing a multi-line
 * string value.
 *
 */



public class TitleLongEditRow extends BaseTableRow implements TextWatcher, View.OnFocusChangeListener {


	/**
	 * Epoch milliseconds of the first autofocus; 0 means it has not happened yet.
	 */
	private long	lastFocusChange = 0;
	private boolean requestFocus;
	private String	input;
	/**
	 * Defaults to multi-line text; setEditInputType replaces the whole value, so callers must
	 * include the multi-line flag themselves.
	 */
	private int		editInputType = InputType.TYPE_CLASS_TEXT
								  | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

	private TextView.OnEditorActionListener 	onEditorActionListener = null;

	public TitleLongEditRow(){
	}

	public TitleLongEditRow(String title, String input, boolean requestFocus, long rowID){
		super();
		setTitle(title);
		setInput(input);
		this.requestFocus = requestFocus;
		setID(rowID);
	}

	@Override
	public void update(View view){

		super.update(view);
		if (view == null) return;

		// Same trace as the single-line row: the first update focuses and stamps the time, a
		// repeat within 1000 ms focuses and stops, and a later one just stops.
		if (requestFocus){
			long now = new Date().getTime();
			if (lastFocusChange == 0) {
				view.requestFocus();
				lastFocusChange = now;
			}
			else if (now - lastFocusChange < 1000){
				view.requestFocus();
				requestFocus = false;
			}
			else{
				requestFocus = false;
			}
		}

		// Any exception while binding the EditText is swallowed, leaving it as the base update
		// left it.
		try {
			EditText input = view.findViewById(R.id.row_title_longedit_input);
			input.setInputType(this.editInputType);
			input.setOnFocusChangeListener(null);
			// Detaching before setText keeps the pushed text from echoing into afterTextChanged.
			// Re-adding afterwards keeps exactly one watcher attached across repeated updates.
			input.removeTextChangedListener(this);
			input.setText(this.input);
			input.setOnFocusChangeListener(this);
			if (onEditorActionListener != null) {
                input.setOnEditorActionListener(onEditorActionListener);
            }
			input.addTextChangedListener(this);
		}
		catch(Exception e){}

	}

	@Override
	public void clearFocus(){
		// With v null, this only cancels a pending autofocus.
		if (v == null){
			requestFocus = false;
		}
		else{
			v.clearFocus();
		}
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_title_longedit;
	}

	public void setTitle(String title){
		setText(R.id.row_title_longedit_title,title);
	}

	public void setInput(String input){
		this.input = input;
	}

	public void setEditInputType(int inputType){
		this.editInputType = inputType;
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener){
		this.onEditorActionListener = onEditorActionListener;
	}

	public String getInput(){ return input; }

	// TextWatcher interface

	@Override
	public void beforeTextChanged(CharSequence s, int start,
								  int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
							  int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps input in step with every edit, so getInput returns typed text without reading the
		// view.
		this.input = s.toString();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus){
			setCursorPositionToEndOfInput();
		}
	}

	private void setCursorPositionToEndOfInput(){
		if (v == null) return;

		try{
			EditText input = v.findViewById(R.id.row_title_longedit_input);
			// Selecting length to length puts the cursor after the last character, e.g. for "abc"
			// it selects 3,3.
			int n = input.getText().length();
			input.setSelection(n,n);
		}
		catch(Exception e){}
	}

}
