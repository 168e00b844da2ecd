/*
 * Table row showing a title and a drop-down of strings, which reports selections to a
 * SpinnerRowListener together with the row id. The row registers itself as the spinner's selection
 * callback. setSpinnerItemPosition takes that callback off while it moves the selection and puts
 * it back afterwards. destroy clears both the listener field and the spinner's callback.
 */
package nl.teltevex.topogps.table.newtable;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.table.old.SpinnerRowListener;
import nl.teltevex.topogps.tools.functional.FList;

public class NTitleSpinnerRow extends NBaseTableRow implements NKeyRow, AdapterView.OnItemSelectedListener {

    private SpinnerRowListener spinnerRowListener;

    // -------------------------------
    //  Constructor
    // -------------------------------
    public NTitleSpinnerRow(Context context, final String title, final FList<String> items, final int selectedItemPosition, final long id) {
        super(context, R.layout.row_title_spinner, id);
        getKeyTextView().setText(title);
        // The adapter is installed before the starting selection so the position refers to these
        // items.
        setItems(items);
        setSpinnerItemPosition(selectedItemPosition);
        getSpinner().setOnItemSelectedListener(this);
    }
    // -------------------------------
    // Getters/setters
    // -------------------------------
    @Override
    public TextView getKeyTextView() {
        return getView().findViewById(R.id.row_title_spinner_title);
    }

    public Spinner getSpinner(){
        return getView().findViewById(R.id.row_title_spinner_spinner);
    }

    public void
    setItems(final FList<String> items){
        // Every call builds a new adapter from the given items and replaces the previous one on
        // the spinner.
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getView().getContext(), R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.addAll(items);
        getSpinner().setAdapter(spinnerAdapter);
    }

    public void
    setSpinnerRowListener(SpinnerRowListener spinnerRowListener) {
        this.spinnerRowListener = spinnerRowListener;
    }

    public void setSpinnerItemPosition(final int position){
        final Spinner spinner = getSpinner();
        // The row's own callback is removed around setSelection and reattached after it; false
        // means the change is not animated.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(this);
    }

    public int getSelectedSpinnerItemPosition(){
        return getSpinner().getSelectedItemPosition();
    }

    @Override
    public void
    onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if(spinnerRowListener != null){
            // The position goes out with this row's id so the receiver can tell which row changed.
            spinnerRowListener.didSelectSpinnerItemPosition(position, getID());
        }
    }

    @Override
    public void
    onNothingSelected(AdapterView<?> parent) {
        // Ignore
    }

    @Override
    public void destroy() {
        spinnerRowListener = null;
        // Removing the spinner's callback as well means later selection events no longer reach
        // this row.
        getSpinner().setOnItemSelectedListener(null);
    }
}
