/*
 * Keeps a row's stored text in step with an edit field and reports each change to an optional
 * listener.
 */
package nl.teltevex.topogps.table.old;

import android.text.Editable;
import android.text.TextWatcher;

public class InputTextWatcher implements TextWatcher
{
    private BaseTableRow row;
    private int resourceID;
    private InputChangeListener listener;

    public InputTextWatcher(BaseTableRow row, int resourceID, InputChangeListener listener)
    {
        this.row = row;
        this.resourceID = resourceID;
        this.listener = listener;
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
        // The row is updated under the field's resource ID before the listener runs, so the
        // listener is called after the row already holds the new text.
        row.updateTextForResourceMap(resourceID, s.toString());
        if(listener != null)
        {
            listener.inputDidChange(row, resourceID, s.toString());
        }
    }
}
