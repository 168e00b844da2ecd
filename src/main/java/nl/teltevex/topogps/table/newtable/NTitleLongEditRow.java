/*
 * Table row that pairs a title label with the input field of the row_title_longedit layout,
 * setting the title once and exposing the input through NEditTextRow.
 */
package nl.teltevex.topogps.table.newtable;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

public class NTitleLongEditRow extends NBaseTableRow implements NEditTextRow {

    public NTitleLongEditRow(Context context, final String title, final long id) {
        super(context, R.layout.row_title_longedit, id);
        getTitleTextView().setText(title);
    }

    public TextView getTitleTextView(){
        return getView().findViewById(R.id.row_title_longedit_title);
    }

    @Override
    public EditText getInputEditText() {
        return getView().findViewById(R.id.row_title_longedit_input);
    }
}
