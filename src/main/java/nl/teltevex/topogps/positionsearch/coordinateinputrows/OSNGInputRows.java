/*
 * Edits an OSNG position as three text rows: grid-square letters, a five-digit easting and a
 * five-digit northing. The text is parsed through OSNGPoint into projected coordinates, and one
 * shared ProjectionOSNG validates and converts those to and from WGS84. Writing a point fills the
 * rows from an OSNGPoint, either in full or cut to one digit per axis when truncating. Edit
 * listeners refresh the placeholder and advance focus as each field fills. The next button steps
 * through the rows in the same order.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.OSNGPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionOSNG;
import nl.teltevex.topogps.table.newtable.NBaseTableRow;
import nl.teltevex.topogps.table.newtable.NNextButtonListener;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;

public class OSNGInputRows extends BaseCoordinateInputRows implements NNextButtonListener {

    /**
     * The saved-state keys are these prefixes plus getPlaceHolderLabel(), for example
     * "eastingOSNG", so overriding the label also changes which Bundle entries are read and
     * written.
     */
    private static final String E_KEY = "easting";
    private static final String N_KEY = "northing";
    private static final String GS_KEY = "gridsq";

    private final NTitleEditRow gridSqRow;
    private final NTitleEditRow eastingRow;
    private final NTitleEditRow northingRow;
    private OSNGPoint osngPoint;

    /**
     * A single projection instance serves both directions and validates projected input as well as
     * WGS input.
     */
    private final ProjectionBase proj = new ProjectionOSNG();

    public OSNGInputRows(Context context) {
        super(ProjectionID.OSNG);

        gridSqRow = new NTitleEditRow(context, "Grid sq.", 0);
        gridSqRow.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        eastingRow = new NTitleEditRow(context, "E", 0);
        eastingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        northingRow = new NTitleEditRow(context, "N", 0);
        northingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        eastingRow.setInputChangedListener(this::eastingRowDidChange);
        northingRow.setInputChangedListener(this::northingRowDidChange);
        gridSqRow.setInputChangedListener(this::gridSQRowDidChange);

        // Two letter sets for the two grid-square letters: the first letter is limited to the
        // first set, and the second may be any letter in the second set.
        FList<String> alfaNumList = new FList<>();
        alfaNumList.add("HJNOST");
        alfaNumList.add("ABCDEFGHJKLMNOPQRSTUVWXYZ");
        gridSqRow.setInputPredicate(TextInputFilterPredicate.characterPredicate(alfaNumList));

        // Up to five digits per axis, which the focus-advance logic below relies on to decide when
        // a field is full.
        eastingRow.setInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(99999));
        northingRow.setInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(99999));

    }

    @Override
    public void applySavedInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState == null) return;
        // An absent key keeps the row's current text.
        eastingRow.setInput(savedInstanceState.getString(E_KEY + getPlaceHolderLabel(), eastingRow.getInput()));
        northingRow.setInput(savedInstanceState.getString(N_KEY + getPlaceHolderLabel(), northingRow.getInput()));
        gridSqRow.setInput(savedInstanceState.getString(GS_KEY + getPlaceHolderLabel(), gridSqRow.getInput()));
    }

    @Override
    public FList<NTableRow> getTableRows() {
        FList<NTableRow> tableRows = new FList<>();
        // Row order here matches the focus order used by didTapNextButton and the change
        // listeners.
        tableRows.add(gridSqRow);
        tableRows.add(eastingRow);
        tableRows.add(northingRow);
        return tableRows;
    }

    @Override
    public DBPoint getWGS() {
        try {
            // getRD may return null or throw on incomplete text. Either way, isValidRD or the
            // catch turns it into a null result.
            DBPoint rd = getRD();
            if (proj.isValidRD(rd)) {
                return proj.toWGS84(rd);
            }
        }
        catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void setWGS(DBPoint wgsPoint, boolean shorten) {
        if (!WGSPoint.isValid(wgsPoint)) {
            clear();
            return;
        }

        // A point that is valid WGS but outside what the projection accepts also clears the rows.
        if (proj.isValidWGS84(wgsPoint)) {
            DBPoint rdPoint = proj.fromWGS84(wgsPoint);
            if (shorten) {
                truncateWithRD(rdPoint);
            }
            else {
                setRD(rdPoint);
            }
        }
        else {
            clear();
        }
    }

    public void setRD(DBPoint rdPoint) {
        // The point does the splitting into grid square, easting string and northing string, and
        // this method only copies those into the rows.
        OSNGPoint osngPoint = new OSNGPoint();
        osngPoint.setRD(rdPoint);

        gridSqRow.setInput(osngPoint.getZone());
        eastingRow.setInput(osngPoint.getEastingString());
        northingRow.setInput(osngPoint.getNorthingString());
        updatePlaceHolder();
    }

    public DBPoint getRD() {
        OSNGPoint osngPoint = new OSNGPoint();
        String e = eastingRow.getInput().trim();
        String n = northingRow.getInput().trim();

        // Trimmed text is handed to OSNGPoint.set, which decides whether it forms a usable point.
        osngPoint.set(gridSqRow.getInput().trim(), e, n);
        return osngPoint.getRD();
    }

    public void truncateWithRD(DBPoint rdPoint) {
        OSNGPoint osngPoint = new OSNGPoint();
        osngPoint.setRD(rdPoint);

        gridSqRow.setInput(osngPoint.getZone());
        String e = osngPoint.getEastingString();
        String n = osngPoint.getNorthingString();
        // Only the first digit of each axis is kept, for example "12345" becomes "1". The length
        // checks avoid the exception substring(0, 1) would throw on an empty string.
        if (e.length() > 0) eastingRow.setInput(e.substring(0, 1));
        if (n.length() > 0) northingRow.setInput(n.substring(0, 1));
        updatePlaceHolder();
    }

    @Override
    public void truncate() {
        // The current text is parsed back to a point and then rewritten in shortened form, so the
        // grid square is regenerated from that point too.
        DBPoint rdPoint = getRD();
        truncateWithRD(rdPoint);
    }

    @Override
    public void clear() {

        eastingRow.setInput("");
        northingRow.setInput("");
        gridSqRow.setInput("");
        // The placeholder is refreshed after emptying so it no longer shows the old coordinate.
        updatePlaceHolder();
    }

    @Override
    public void requestFocus() {
        // Focus starts in the easting row, not the grid-square row.
        eastingRow.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        try {
            bundle.putString(E_KEY + getPlaceHolderLabel(), eastingRow.getInput());
            bundle.putString(N_KEY + getPlaceHolderLabel(), northingRow.getInput());
            bundle.putString(GS_KEY + getPlaceHolderLabel(), gridSqRow.getInput());
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void didTapNextButton(NBaseTableRow aFromRowView) {

        // These are identity comparisons against the three owned rows, and a row this object does
        // not own is ignored.
        if (aFromRowView == gridSqRow) eastingRow.requestFocus();
        if (aFromRowView == eastingRow) northingRow.requestFocus();
        if (aFromRowView == northingRow) {
            if(titleEditRow != null) {
                titleEditRow.requestFocus();
            }
        }
    }

    private void gridSQRowDidChange() {
        updatePlaceHolder();
        // Two letters complete the grid square, so typing continues in the easting row.
        if (gridSqRow.getInput().length()>=2) eastingRow.requestFocus();
    }

    private void eastingRowDidChange() {
        updatePlaceHolder();
        String numString = eastingRow.getInput();
        // When a trailing "0" would break the five-digit limit, for example after "12345", the
        // easting is full and focus moves to the northing row.
        if(!canAddCharacter(eastingRow.getInputPredicate(), numString,"0")) {
            northingRow.requestFocus();
        }
    }

    private void northingRowDidChange() {
        updatePlaceHolder();
        String numString = northingRow.getInput();
        if(!canAddCharacter(northingRow.getInputPredicate(), numString,"0")) {
            // A full northing passes focus to the title row's edit text when a title row exists.
            if(titleEditRow != null) {
                titleEditRow.getInputEditText().requestFocus();
            }
        }
    }

    @Override
    public void updatePlaceHolder() {
        // Incomplete or unparseable input shows an empty placeholder rather than echoing the raw
        // text.
        DBPoint rd = getRD();
        if(rd == null) {
            updatePlaceHolderWithText("");
            return;
        }

        String text = generatePlaceHolderText(rd);
        updatePlaceHolderWithText(text);
    }

    /**
     * The text is rebuilt from the parsed point rather than copied from the fields, so the
     * placeholder shows OSNGPoint's own formatting after the label.
     */
    protected String generatePlaceHolderText(DBPoint rdPoint) {
        OSNGPoint osngPoint = new OSNGPoint();
        osngPoint.setRD(rdPoint);
        return getPlaceHolderLabel() + " " + osngPoint.toString();
    }

    public NTitleEditRow getEastingRow() {
        return eastingRow;
    }

    public NTitleEditRow getNorthingRow() {
        return northingRow;
    }

    public NTitleEditRow getGridSqRow() {
        return gridSqRow;
    }

    /**
     * This label prefixes the placeholder and also suffixes every saved-state key.
     */
    public String getPlaceHolderLabel() {
        return "OSNG";
    }



}
