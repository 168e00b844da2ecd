/*
 * Base screen for editing a folder filter, shown as a table of rows with Cancel and Apply in the
 * action bar. Subclasses supply the rows through setupRows, react to a new start location through
 * didUpdateFromPosition and produce the edited parameters through getResult. The table is rebuilt
 * from scratch on every start and after a position search returns. Tapping the row with id
 * FROM_ROW_ID opens FilterPositionSearchActivity, whose result is mapped to a LocationFilterType
 * and passed to the subclass before the rebuild, so the new choice shows at once. Apply returns
 * getResult under INTENT_KEY_RESULT with RESULT_OK, while Cancel returns RESULT_CANCELED with no
 * data.
 */
package nl.teltevex.topogps.folder.filter.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.positionsearch.FilterPositionSearchActivity;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.waypoint.Waypoint;

public abstract class FilterEditActivity extends TableRowActivity implements CancelOkActionBarListener {

    /**
     * Row id that opens the position search; subclasses pass it as the key view id of their
     * location section's from row.
     */
    protected static final int FROM_ROW_ID = 234;

    public static final String INTENT_KEY_RESULT = "result";

    /**
     * Stays metric only until onCreate replaces it with the unit system from Preferences.
     * Subclasses build their sections after super.onCreate, so those sections get the preferred
     * formatter.
     */
    protected SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String cancelTitle = getResources().getString(R.string.general_Cancel);
        String okTitle = getResources().getString(R.string.general_Apply);
        new CancelOkActionBar(this).setup(getDelegate().getSupportActionBar(), this, cancelTitle, okTitle);

        formatter = Formatter.createSystemOfMeasureFormatter(new Preferences(this).getSystemOfMeasurement());

    }

    @Override
    protected void onStart() {
        super.onStart();

        rebuildTable();

    }

    /**
     * Clears the inherited rows and has the subclass refill them, so sections that add or drop
     * rows, such as the radius row, show the change. The adapter check covers a table that has no
     * adapter yet.
     */
    protected void rebuildTable() {
        this.rows.clear();
        setupRows();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didPressCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void didPressOk() {
        Intent data = new Intent();
        // The calling activity reads the edited parameters from this extra.
        data.putExtra(INTENT_KEY_RESULT, getResult());
        setResult(RESULT_OK, data);
        finish();
    }

    protected abstract void setupRows();

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (id == FROM_ROW_ID) {
            changeFromPosition();
        }
    }

    protected void changeFromPosition() {
        Intent intent = new Intent(this, FilterPositionSearchActivity.class);
        startActivityForResult(intent, 0);
    }

    abstract protected void didUpdateFromPosition(LocationFilterType type, DBPoint positionWGS, String fixedPositionName);

    abstract protected Parcelable getResult();

    /**
     * The request code is not checked; any OK result carrying a PositionSearchResultItem is
     * handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        Parcelable parcelable = data.getParcelableExtra("postabres");
        if (parcelable == null) {
            return;
        }
        // Anything other than a PositionSearchResultItem is ignored, and the table is left as it
        // is.
        if (parcelable instanceof PositionSearchResultItem == false) {
            return;
        }
        PositionSearchResultItem resultItem = (PositionSearchResultItem) parcelable;
        // Type codes of the position search result item
        switch (resultItem.getType()) {
            case PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_EVERYWHERE:
                didUpdateFromPosition(LocationFilterType.NONE, null, null);
                break;
            case PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION:
                didUpdateFromPosition(LocationFilterType.CURRENT_POSITION, null, null);
                break;
            case PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_MAP:
                didUpdateFromPosition(LocationFilterType.CURRENT_MAP, null, null);
                break;
            case PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_WAYPOINT: {
                Waypoint waypoint = resultItem.getWaypoint();
                // A waypoint without a position leaves the filter unchanged, but the table is
                // still rebuilt below.
                if (waypoint == null || waypoint.getPositionWGS() == null) {
                    break;
                }
                didUpdateFromPosition(LocationFilterType.FIXED_POSITION, waypoint.getPositionWGS(), resultItem.getTitle());
            }
            break;
            default:
        }

        // The table is rebuilt here as well as in onStart, so the from row title and the radius
        // row match the new location type.
        rebuildTable();

    }

}
