/*
 * Text watcher that moves focus onward once a field reaches a set length. The next target is
 * either a given view or a table row, and only afterTextChanged acts.
 */
package nl.teltevex.topogps.table.old;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class InputFocusChanger implements TextWatcher
{
    private EditText   editText;
    private View       nextView   = null;
    private TableRow   nextRow    = null;
    private int maxInputLength;

    public InputFocusChanger(EditText editText, int maxInputLength, View nextView)
    {
        this.editText = editText;
        this.nextView = nextView;
        this.maxInputLength = maxInputLength;
    }

    public InputFocusChanger(EditText editText, int maxInputLength, TableRow nextRow)
    {
        this.editText = editText;
        this.nextRow = nextRow;
        this.maxInputLength = maxInputLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        try
        {
            // Text set while the field is unfocused does not move focus; only edits in the focused
            // field do.
            if (!editText.hasFocus()) return;
            // With a length of 2, typing the second character sends focus onward. Each constructor
            // sets only one of the two targets, and exceptions are ignored.
            if (editText.getText().length() >= maxInputLength)
            {
                if(nextView!=null) nextView.requestFocus();
                if(nextRow!=null) nextRow.requestFocus();
            }
        }
        catch (Exception e)
        {
        }
    }
}
