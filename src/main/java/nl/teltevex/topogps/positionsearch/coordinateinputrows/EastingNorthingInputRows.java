/*
 * Collects an easting/northing pair for the projection chosen by the given ID, using two integer
 * text rows ordered by the projection's display coordinate order. getRD reads the fields as a
 * point in projection units; getWGS checks it with isValidRD and converts it to WGS84, while
 * setWGS converts the other way. Each edit refreshes the placeholder, and once a field cannot take
 * another digit, focus moves on along the same chain the next button uses. Saved-state keys carry
 * the projection's EPSG code, so different projections keep separate values.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.table.newtable.NBaseTableRow;
import nl.teltevex.topogps.table.newtable.NNextButtonListener;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Predicate;

public class EastingNorthingInputRows extends BaseCoordinateInputRows implements NNextButtonListener {

    protected ProjectionBase projection;
    private final NTitleEditRow eastingRow;
    private final NTitleEditRow northingRow;
    /**
     * True for NORTHING_EASTING. It swaps the row order, the field that gets first focus, and the
     * chain that follows each field.
     */
    private final boolean reversedOrder;
    /**
     * Decimals used both when writing fields in setRD and when formatting the placeholder, so
     * values appear as whole units.
     */
    private final int numberOfDecimals = 0;

    public EastingNorthingInputRows(final Context context, ProjectionID coordinateType) {
        super(coordinateType);
        projection = ProjectionSelector.getProjection(coordinateType);
        reversedOrder = (projection.getDisplayCoordinateOrder() == CoordinateOrder.NORTHING_EASTING);
        eastingRow = new NTitleEditRow(context, projection.getAxisTitles().easting, 0);
        northingRow = new NTitleEditRow(context, projection.getAxisTitles().northing, 0);
        eastingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        northingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        eastingRow.setInputChangedListener(this::didUpdateEastingRow);
        northingRow.setInputChangedListener(this::didUpdateNorthingRow);

        // Each field's upper bound is the projection's maximum for that axis, rounded to an int.
        eastingRow.setInputPredicate(inputPredicate((int) Math.round(projection.getMaxX())));
        northingRow.setInputPredicate(inputPredicate((int) Math.round(projection.getMaxY())));

        eastingRow.setNextButtonListener(this);
        northingRow.setNextButtonListener(this);
    }

    private Predicate<String> inputPredicate(int max) {
        // Number of digits in max: floor(log10(max)) + 1, so a maximum of 300000 allows 6
        // characters.
        final int maxLength = (int) Math.floor(Math.log10(max)) + 1;
        return TextInputFilterPredicate.unsignedIntegerPredicate(max).and(TextInputFilterPredicate.maxLengthPredicate(maxLength));
    }

    private static final String E_KEY = "rd_X";
    private static final String N_KEY = "rd_Y";

    @Override
    public void applySavedInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The key is suffixed with the EPSG code, matching what onSaveInstanceState wrote.
        eastingRow.setInput(savedInstanceState.getString(savedInstanceStateKey(E_KEY), eastingRow.getInput()));
        northingRow.setInput(savedInstanceState.getString(savedInstanceStateKey(N_KEY), northingRow.getInput()));
    }

    @Override
    public FList<NTableRow> getTableRows() {
        final FList<NTableRow> rows = new FList<>();
        if (reversedOrder) {
            rows.add(northingRow);
            rows.add(eastingRow);
        } else {
            rows.add(eastingRow);
            rows.add(northingRow);
        }
        return rows;
    }

    @Override
    public DBPoint getWGS() {
        // Returns null when the entered point is outside the projection's valid range, or when the
        // converted result is not a valid WGS84 point.
        final DBPoint p = getRD(); // RD
        if (!projection.isValidRD(p)) {
            return null;
        }
        final DBPoint wgs = projection.toWGS84(p);
        if (!WGSPoint.isValid(wgs)) {
            return null;
        }
        return wgs;
    }

    @Override
    public void setWGS(final DBPoint wgsPoint, boolean truncate) {
        // Points that are invalid, or that the projection rejects, clear both fields instead of
        // being converted.
        if (!WGSPoint.isValid(wgsPoint) || !projection.isValidWGS84(wgsPoint)) {
            clear();
        } else {
            final DBPoint p = projection.fromWGS84(wgsPoint); // RD
            if (truncate) {
                truncateWithRD(p);
            } else {
                setRD(p);
            }
        }
    }

    public void setRD(final DBPoint rd) {
        // Both fields are written with numberOfDecimals decimals, then the placeholder is
        // refreshed once.
        eastingRow.setInput(DoubleTools.roundToString(rd.x, numberOfDecimals));
        northingRow.setInput(DoubleTools.roundToString(rd.y, numberOfDecimals));
        updatePlaceHolder();
    }

    public DBPoint getRD() {
        final double x = stringToDouble(eastingRow.getInput());
        final double y = stringToDouble(northingRow.getInput());
        return new DBPoint(x, y);
    }

    public void truncateWithRD(final DBPoint rd) {
        // Keeps the value divided by 10000 and floored, so 155000 becomes "15" and 463000 becomes
        // "46".
        final double x = Math.floor(rd.x / 10000.0);
        final double y = Math.floor(rd.y / 10000.0);
        eastingRow.setInput(DoubleTools.roundToString(x, 0));
        northingRow.setInput(DoubleTools.roundToString(y, 0));
    }

    @Override
    public void truncate() {
        // Truncates whatever the fields currently hold, without any validity check.
        final DBPoint rd = getRD();
        truncateWithRD(rd);
    }

    @Override
    public void clear() {
        eastingRow.setInput("");
        northingRow.setInput("");
        updatePlaceHolder();
    }

    @Override
    public void requestFocus() {
        if (reversedOrder) {
            northingRow.requestFocus();
        } else {
            eastingRow.requestFocus();
        }
    }

    public boolean hasEmptyInput() {
        // True when both inputs are null, or both are empty strings. If one input is null and the
        // other is not, the result is false.
        final String easting = eastingRow.getInput();
        final String northing = northingRow.getInput();
        if (easting == null && northing == null) {
            return true;
        }
        if (easting == null || northing == null) {
            return false;
        }
        return easting.isEmpty() && northing.isEmpty();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        try {
            savedInstanceState.putString(savedInstanceStateKey(E_KEY), eastingRow.getInput());
            savedInstanceState.putString(savedInstanceStateKey(N_KEY), northingRow.getInput());
        } catch (Exception ignore) {
        }
    }

    private String savedInstanceStateKey(final String key) {
        return key + coordinateType.getEPSGCode();
    }

    /** Begin NNextButtonListener Implementation **/

    @Override
    public void didTapNextButton(final NBaseTableRow baseTableRow) {
        // The row is identified by reference, so only this class's two rows trigger a focus move.
        if (baseTableRow == eastingRow) {
            requestFocusAfterEasting();
        }
        if (baseTableRow == northingRow) {
            requestFocusAfterNorthing();
        }
    }

    /** End NNextButtonListener Implementation **/

    private void requestFocusAfterEasting() {
        // In reversed order easting is the last row, so the step after it is the title.
        if (reversedOrder) {
            requestTitleEditFocus();
        } else {
            northingRow.requestFocus();
        }
    }

    private void requestFocusAfterNorthing() {
        if (reversedOrder) {
            eastingRow.requestFocus();
        } else {
            requestTitleEditFocus();
        }
    }

    private void didUpdateEastingRow() {
        updatePlaceHolder();
        final String input = eastingRow.getInput();
        // When the easting cannot take a further "0" or ".", the field counts as full and focus
        // advances.
        if (!canAddCharacter(eastingRow.getInputPredicate(), input, "0.")) {
            requestFocusAfterEasting();
        }
    }

    private void didUpdateNorthingRow() {
        updatePlaceHolder();
        final String input = northingRow.getInput();
        if (!canAddCharacter(northingRow.getInputPredicate(), input, "0.")) {
            requestFocusAfterNorthing();
        }
    }

    @Override
    public void updatePlaceHolder() {
        // Blank input shows an empty placeholder; anything else is formatted by the projection
        // with zero decimals.
        if (hasEmptyInput()) {
            updatePlaceHolderWithText("");
            return;
        }
        final DBPoint rd = getRD();
        updatePlaceHolderWithText(projection.formatWithShortDescriptionRD(rd, numberOfDecimals));
    }

    @Override
    public void setTruePosition(GPoint truePosition) {
        // Only positions in this row set's own projection are applied; positions in other
        // projections are ignored.
        if (truePosition == null) {
            return;
        }
        if (truePosition.srsID != this.coordinateType) {
            return;
        }
        setRD(truePosition.point);
    }

    @Override
    public GPoint getTruePosition() {
        // Returns null when the entered point is outside the projection's valid range; otherwise
        // the point is tagged with this projection's ID.
        final DBPoint rd = getRD();
        if (!projection.isValidRD(rd)) {
            return null;
        }
        return new GPoint(rd, coordinateType);
    }

    @Override
    public boolean supportsTruePosition() {
        return true;
    }

    public NTitleEditRow getEastingRow() {
        return eastingRow;
    }

    public NTitleEditRow getNorthingRow() {
        return northingRow;
    }
}
