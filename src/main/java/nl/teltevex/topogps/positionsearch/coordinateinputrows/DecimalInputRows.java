/*
 * Edits a WGS84 coordinate as decimal latitude and longitude in two text rows. Each edit refreshes
 * the title row's hint with the formatted coordinate. Focus moves forward once a field can take no
 * more characters, and the next button moves it the same way. getWGS parses both rows and checks
 * validity, while setWGS writes a point back at five decimals or truncated to one. The raw texts
 * are saved and restored under fixed Bundle keys.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.table.newtable.NBaseTableRow;
import nl.teltevex.topogps.table.newtable.NNextButtonListener;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;

public class DecimalInputRows extends BaseCoordinateInputRows implements NNextButtonListener {

    /**
     * Used by both onSaveInstanceState and applySavedInstanceState. Changing them on one side
     * stops saved text from being restored.
     */
    private static final String LAT_KEY = "dec-lat";
    private static final String LON_KEY = "dec-lon";

    private final NTitleEditRow latRow;
    private final NTitleEditRow lonRow;

    public DecimalInputRows(Context context) {
        super(ProjectionID.WGS84);
        latRow = new NTitleEditRow(context, R.string.addCoordinate_latitude, 100);
        lonRow = new NTitleEditRow(context, R.string.addCoordinate_longitude, 101);
        setupRows();
    }

    private void setupRows() {
        // The signed decimal flags let the number keyboard offer a minus sign and a decimal point
        // for negative and fractional degrees.
        latRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lonRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        latRow.setInputChangedListener(this::didUpdateLatRow);
        lonRow.setInputChangedListener(this::didUpdateLonRow);

        latRow.setNextButtonListener(this);
        lonRow.setNextButtonListener(this);

        // Limits typing to the latitude and longitude ranges. The last argument is the same 5 that
        // setWGS uses for full-precision output.
        latRow.setInputPredicate(TextInputFilterPredicate.doublePredicate(-90., 90., 5));
        lonRow.setInputPredicate(TextInputFilterPredicate.doublePredicate(-180., 180., 5));
    }

    @Override
    public void applySavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing key keeps the current text instead of clearing it.
        latRow.setInput(savedInstanceState.getString(LAT_KEY, latRow.getInput()));
        lonRow.setInput(savedInstanceState.getString(LON_KEY, lonRow.getInput()));
    }

    @Override
    public FList<NTableRow> getTableRows() {
        FList<NTableRow> rows = new FList<>();
        rows.add(latRow);
        rows.add(lonRow);
        return rows;
    }

    private double getLatitude() {
        return stringToDouble(latRow.getInput());
    }

    private double getLongitude() {
        return stringToDouble(lonRow.getInput());
    }

    @Override
    public DBPoint getWGS() {
        // Empty or unparseable rows count as 0 through stringToDouble, so they are not rejected on
        // their own here. Null comes only from WGSPoint.isValid.
        final DBPoint wgsCoordinate = new DBPoint(getLatitude(), getLongitude());
        if (!WGSPoint.isValid(wgsCoordinate)) {
            return null;
        }
        return wgsCoordinate;
    }

    @Override
    public void setWGS(DBPoint coordinate, boolean truncated) {
        // An invalid point empties both rows instead of showing partial values.
        if (!WGSPoint.isValid(coordinate)) {
            clear();
            return;
        }
        if (truncated) {
            // Truncates toward zero to one decimal. 52.37 becomes floor(523.7)/10 = 52.3, and
            // -4.89 becomes ceil(-48.9)/10 = -4.8, where floor would give -4.9.
            final double rLatitude = ((coordinate.x >= 0.e0) ?
                    (Math.floor(coordinate.x * 1.e1)) :
                    (Math.ceil(coordinate.x * 1.e1)))
                    / 1.e1;
            final double rLongitude = ((coordinate.y >= 0.e0) ?
                    (Math.floor(coordinate.y * 1.e1)) :
                    (Math.ceil(coordinate.y * 1.e1)))
                    / 1.e1;
            latRow.setInput(DoubleTools.roundToString(rLatitude, 1));
            lonRow.setInput(DoubleTools.roundToString(rLongitude, 1));
        } else {
            latRow.setInput(DoubleTools.roundToString(coordinate.x, 5));
            lonRow.setInput(DoubleTools.roundToString(coordinate.y, 5));
        }
    }

    @Override
    public void truncate() {
        // Rewrites the rows as the one-decimal truncation of the typed point and leaves invalid
        // input untouched.
        DBPoint truncated = getWGS();
        if (truncated != null) {
            setWGS(truncated, true);
        }
    }

    @Override
    public void clear() {
        latRow.setInput("");
        lonRow.setInput("");
    }

    @Override
    public void didTapNextButton(NBaseTableRow baseTableRow) {
        // Moves focus from latitude to longitude, and from longitude to the title row when one is
        // set.
        if (baseTableRow == latRow) {
            lonRow.requestFocus();
        }
        if (baseTableRow == lonRow && titleEditRow != null) {
            titleEditRow.requestFocus();
        }
    }

    private void didUpdateLatRow() {
        updatePlaceHolder();
        // If none of "0", "." or "," can be appended without breaking the latitude predicate, the
        // field counts as full and focus jumps to longitude.
        if (!canAddCharacter(latRow.getInputPredicate(), latRow.getInput(), "0.,")) {
            lonRow.requestFocus();
        }
    }

    private void didUpdateLonRow() {
        updatePlaceHolder();
        // Same test for longitude; focus moves to the title row only when one is set.
        if (!canAddCharacter(lonRow.getInputPredicate(), lonRow.getInput(), "0.,") && titleEditRow != null) {
            titleEditRow.requestFocus();
        }
    }

    @Override
    public void updatePlaceHolder() {
        // The hint is blank for invalid input and otherwise shows the decimal-formatted
        // coordinate.
        final DBPoint wgsCoordinate = getWGS();
        if (wgsCoordinate == null) {
            updatePlaceHolderWithText("");
        } else {
            updatePlaceHolderWithText(DisplayCoordinates.formatDecimal(wgsCoordinate));
        }
    }

    @Override
    public void requestFocus() {
        latRow.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any exception while saving is swallowed, leaving the keys unset instead of failing the
        // save.
        try {
            outState.putString(LAT_KEY, latRow.getInput());
            outState.putString(LON_KEY, lonRow.getInput());
        } catch (Exception e) {
        }
    }

    // region Access

    public NTitleEditRow getLatRow() {
        return latRow;
    }

    public NTitleEditRow getLonRow() {
        return lonRow;
    }

    // endregion
}
