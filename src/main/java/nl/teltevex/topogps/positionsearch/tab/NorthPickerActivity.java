/*
 * A settings screen for choosing whether the compass uses true or magnetic north. It lists a
 * spinner row bound to the stored preference and two explanatory rows, the magnetic one showing a
 * declination passed in the intent. Changing the spinner writes the position straight to
 * Preferences, and the home arrow acts as back.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.SpinnerRowListener;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.TitleSpinnerRow;

public class NorthPickerActivity extends FragmentListActivity implements SpinnerRowListener {
    public static final String INTENT_KEY_FROM = "from";
    /**
     * The declination extra defaults to 0 when it is absent.
     */
    public static final String INTENT_KEY_DECLINATION = "declination";

    private DisplayProperties displayProperties;
    private Resources r;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set toolbar

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ListView theList = getListView();
        // FOCUS_AFTER_DESCENDANTS lets child views such as the spinner take focus before the list
        // itself.
        theList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        ArrayList<TableRow> rows = new ArrayList<>();
        TableAdapter adapter = new TableAdapter(this,rows);
        adapter.setAllEnabled(false);
        theList.setAdapter(adapter);

        displayProperties = new DisplayProperties(this);
        r = getResources();

        // spinner
        Preferences preferences = new Preferences(this);
        // The stored value becomes the spinner's initial position.
        int direction = preferences.getCompassDirectionNorth();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The add order fixes position 0 as true north and 1 as magnetic north.
        // didSelectSpinnerItemPosition stores that position, so this order must match what the
        // preference means.
        spinnerAdapter.add(r.getString(R.string.compass_True_North));
        spinnerAdapter.add(r.getString(R.string.compass_Magnetic_North));
        rows.add(new TitleSpinnerRow(displayProperties, r.getString(R.string.compass_North),spinnerAdapter, direction, this));

        // get extras
        Intent intent = getIntent();
        double declination = intent.getDoubleExtra(INTENT_KEY_DECLINATION, 0d);
        intent.getStringExtra(INTENT_KEY_FROM);

        TitleDescriptionRow trueNorthRow = new TitleDescriptionRow(r.getString(R.string.compass_True_North),"", 0);
        TitleDescriptionRow magneticNorthRow = new TitleDescriptionRow(r.getString(R.string.compass_Magnetic_North), "", 0);
        // The default locale sets the decimal separator, so some devices show 5,52. The value is
        // followed by the character 0xb0. An exception leaves the rows with whatever descriptions
        // were set before it.
        try {
            // round (5.5239342 * 100) / 100) = 5.52
            String declinationString = String.format(Locale.getDefault(), "%.2f%C", Math.round((declination * 100)) / 100d, (char) 0xb0);
            magneticNorthRow.setDescription(String.format(r.getString(R.string.compass_MagneticNorthDescription), declinationString));
            trueNorthRow.setDescription(r.getString(R.string.compass_TrueNorthDescription));
        }
        catch (Exception e) {
            ; // ignore
        }

        rows.add(trueNorthRow);
        rows.add(magneticNorthRow);
    }

    @Override
    public void didSelectSpinnerItemPosition(int position, long id) {
        Preferences preferences = new Preferences(this);
        // The choice is saved at once, with no confirm step.
        preferences.setCompassDirectionNorth(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
