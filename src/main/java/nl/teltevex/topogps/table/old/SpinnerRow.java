/*
 * A row holding a spinner that is filled from a caller-supplied adapter. The row remembers the
 * chosen position and reports changes made by the user to a SpinnerRowListener. update restores
 * the stored position into the spinner. onItemSelected records a new position and then notifies
 * the listener.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.TL;

public class SpinnerRow extends BaseTableRow implements AdapterView.OnItemSelectedListener{

    /**
     * The selection to show. A negative value makes update leave the spinner untouched, with no
     * adapter set.
     */
    private int spinnerItemPosition;
    private SpinnerRowListener spinnerRowListener;
    private ArrayAdapter<String> adapter;
    private int sliderValue;
    private int sliderMaxValue;
    private SliderRowListener sliderRowListener;

    public SpinnerRow(ArrayAdapter<String> adapter, int spinnerItemPosition, SpinnerRowListener spinnerRowListener) {
        super();
        this.adapter = adapter;
        this.spinnerRowListener = spinnerRowListener;
        this.spinnerItemPosition = spinnerItemPosition;
    }

    @Override
    public void update(View rowView) {

        super.update(rowView);
        if (rowView==null){
            return;
        }

        try {
            Spinner spinner = rowView.findViewById(R.id.row_spinner_spinner);
            // The adapter is set again on every bind, because a recycled row view may still hold
            // another row's adapter.
            if (spinnerItemPosition >= 0) {
                spinner.setAdapter(adapter);
                // A callback for the already stored position is ignored in onItemSelected, so
                // restoring the selection is not passed back as a user choice.
                spinner.setOnItemSelectedListener(null);
                spinner.setSelection(spinnerItemPosition);
                spinner.setOnItemSelectedListener(this);
            }
        }
        catch (Exception e){
        }
    }

    /**
     * Reads the live spinner when one can be found. Otherwise it falls back to the last stored
     * position.
     */
    public int getSelectedSpinnerItemPosition() {
        try {
            if (v != null) {
                Spinner spinner = v.findViewById(R.id.row_title_spinner_spinner);
                if (spinner != null) {
                    return spinner.getSelectedItemPosition();
                }
            }
        }
        catch (Exception e){
        }
        return this.spinnerItemPosition;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == this.spinnerItemPosition) {
            return;
        }
        // The position is stored before the null-listener check, so a later rebind restores it
        // even when nobody is listening.
        this.spinnerItemPosition = position;
        if (this.spinnerRowListener == null) {
            return;
        }
        this.spinnerRowListener.didSelectSpinnerItemPosition(position, getID());
        TL.v(this, "SPINNER ROW SELECTED pos:"+position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_spinner;
    }
}
