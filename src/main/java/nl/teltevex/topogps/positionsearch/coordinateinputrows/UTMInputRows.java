/*
 * Collects a UTM coordinate as zone number, zone letter, easting and northing in three table rows,
 * and converts it to and from WGS points through UTM_WGS_Convertor. Input predicates limit what
 * can be typed, and each change handler refreshes the placeholder and moves focus on once a field
 * is full, ending at the base class's titleEditRow. getUTMPoint parses the rows into a point or
 * null, and getWGS, truncate, getTrueUTMPoint and the placeholder all build on it. Row text is
 * saved to and restored from a Bundle under four fixed keys.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTM_WGS_Convertor;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.table.newtable.NBaseTableRow;
import nl.teltevex.topogps.table.newtable.NNextButtonListener;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.table.newtable.NTitleZoneRow;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Predicate;

public class UTMInputRows extends BaseCoordinateInputRows implements NNextButtonListener {

    /**
     * onSaveInstanceState writes under these keys and applySavedInstanceState reads the same keys
     * back, so both must stay in step.
     */
    private static final String      ZONE_CHAR_KEY   = "utm_zone_char";
    private static final String      ZONE_NUMBER_KEY = "utm_zone_number";
    private static final String      EASTING_KEY     = "utm_easting";
    private static final String      NORTHING_KEY    = "utm_northing";

    private final NTitleZoneRow      zoneRow;
    private final NTitleEditRow      eastingRow;
    private final NTitleEditRow      northingRow;

    public UTMInputRows(Context context) {
        super(ProjectionID.UTM_WORLD);

        // The rows must exist before setupRows, which attaches listeners and predicates to them.
        zoneRow     = new NTitleZoneRow(context, "Zone", 0);
        eastingRow  = new NTitleEditRow(context, "E", 0);
        northingRow = new NTitleEditRow(context, "N", 0);
        setupRows();
    }

    private void setupRows() {

        // The number keyboard pairs with the unsigned integer predicates set below, so easting and
        // northing are whole metres.
        eastingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        northingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        eastingRow.setInputChangedListener(this::eastingRowDidChange);
        northingRow.setInputChangedListener(this::northingRowDidChange);
        zoneRow.setZoneCharsChangedListener(this::zoneCharsDidChange);
        zoneRow.setZoneNumberChangedListener(this::zoneNumberDidChange);

        // All three rows send Next presses to didTapNextButton, which picks the next row by
        // identity.
        eastingRow.setNextButtonListener(this);
        northingRow.setNextButtonListener(this);
        zoneRow.setNextButtonListener(this);

        FList<String> zoneCharFList = new FList<>();
        zoneCharFList.add("CDEFGHJKLMNPQRSTUVWX");
        zoneRow.setZoneCharsInputPredicate(TextInputFilterPredicate.characterPredicate(zoneCharFList));
        // Zone numbers are limited to 1 through 60.
        zoneRow.setZoneNumberInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(1,60));

        // These limits allow up to six digits for easting and seven for northing.
        eastingRow.setInputPredicate(inputPredicate(999999));
        northingRow.setInputPredicate(inputPredicate(9999999));
    }

    private Predicate<String> inputPredicate(int max) {
        // The length limit is derived from the maximum: log10(999999) is about 5.9999996, which
        // rounds up to 6, and 9999999 gives 7. The value must pass both the range check and the
        // length check.
        int maxLength = (int) Math.ceil(Math.log10(max));
        return TextInputFilterPredicate.unsignedIntegerPredicate(max).and(TextInputFilterPredicate.maxLengthPredicate(maxLength));
    }

    @Override
    public void applySavedInstanceState(Bundle savedInstanceState) {
        // A null bundle on a fresh start leaves the rows as they are.
        if(savedInstanceState == null) {
            return;
        }
        // Each lookup falls back to the row's current text when its key is missing.
        zoneRow.setZoneChars(savedInstanceState.getString(ZONE_CHAR_KEY, zoneRow.getZoneChars()));
        zoneRow.setZoneNumber(savedInstanceState.getString(ZONE_NUMBER_KEY, zoneRow.getZoneNumber()));
        eastingRow.setInput(savedInstanceState.getString(EASTING_KEY , eastingRow.getInput()));
        northingRow.setInput(savedInstanceState.getString(NORTHING_KEY , northingRow.getInput()));
    }

    @Override
    public FList<NTableRow> getTableRows() {
        // This order is the display order and also the order of the Next-button focus chain.
        FList<NTableRow> rows = new FList<>();
        rows.add(zoneRow);
        rows.add(eastingRow);
        rows.add(northingRow);
        return rows;
    }

    @Override
    public DBPoint getWGS() {
        // The result is null when the rows don't parse, the conversion fails, or the converted
        // point fails WGSPoint.isValid.
        UTMPoint utmPoint = getUTMPoint();
        if (utmPoint == null) {
            return null;
        }
        DBPoint dbPoint = UTM_WGS_Convertor.getInstance().wgs(utmPoint);
        if(dbPoint == null) {
            return null;
        }
        if (!WGSPoint.isValid(dbPoint)) {
            return null;
        }
        return dbPoint;
    }

    @Override
    public void setWGS(DBPoint point, boolean truncate) {
        // clear only empties easting and northing, so the zone stays as it was.
        if (!WGSPoint.isValid(point)) { // invalid point?
            clear();
            return;
        }

        // get utm point from wgs point
        UTMPoint utmPoint = UTM_WGS_Convertor.getInstance().utm(point);
        if (utmPoint == null) {
            clear();
            return;
        }

        setUTMPoint(utmPoint, truncate);
    }

    public UTMPoint getUTMPoint() {
        // These defaults are only placeholders. Any parse failure, such as an empty zone letter
        // making charAt(0) throw, ends in the catch and returns null.
        int zoneNumber = 0;
        char zoneChar = ' ';
        UTMPoint utmPoint = null;
        try {
            zoneNumber = Integer.parseInt(zoneRow.getZoneNumber());
            zoneChar = zoneRow.getZoneChars().trim().charAt(0);

            utmPoint = new UTMPoint(zoneChar, zoneNumber);

            double easting =  Double.parseDouble(eastingRow.getInput());
            double northing =  Double.parseDouble(northingRow.getInput());

            utmPoint.easting  = easting;
            utmPoint.northing = northing;

            // A point that parses but fails isValid also falls through to null.
            if (utmPoint.isValid()) {
                return utmPoint;
            }
        }
        catch (Exception e) { ; }
        return null;
    }

    public void setUTMPoint(UTMPoint point, boolean truncate) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        zoneRow.setZoneNumber(String.format(Locale.US, "%d", point.zoneNumber));
        zoneRow.setZoneChars(String.format(Locale.US, "%c", point.zoneChar));
        double easting = point.easting;
        double northing = point.northing;
        // Truncating divides by 10000 and floors. For example, an easting of 523456.7 becomes 52
        // and a northing of 5812345 becomes 581, and these are then written with no decimals.
        if(truncate) {
            easting = Math.floor(easting/10000);
            northing = Math.floor(northing/10000);
        }
        eastingRow.setInput(DoubleTools.roundToString(easting,0));
        northingRow.setInput(DoubleTools.roundToString(northing,0));
        updatePlaceHolder();
    }

    @Override
    public void clear() {
        // The zone row is left unchanged.
        eastingRow.setInput("");
        northingRow.setInput("");
    }

    @Override
    public void truncate() {
        // An input that doesn't parse is cleared rather than truncated.
        UTMPoint utmPoint = getUTMPoint();
        if(utmPoint == null) {
            clear();
        } else {
            setUTMPoint(utmPoint,true);
        }
    }

    @Override
    public void didTapNextButton(NBaseTableRow row) {
        // Next moves from zone to easting to northing, and then to the title row only if the base
        // class supplied one.
        if(row == zoneRow) {
            eastingRow.requestFocus();
        }
        if(row == eastingRow) {
            northingRow.requestFocus();
        }
        if(row == northingRow && titleEditRow != null) {
            titleEditRow.requestFocus();
        }
    }

    /////////////////////////////////////////////////////////////////
    // text change handlers

    private void zoneCharsDidChange() {
        updatePlaceHolder();
        // Focus jumps to easting as soon as any zone letter is present.
        if(zoneRow.getZoneChars().length() >= 1) {
            eastingRow.requestFocus();
        }
    }

    private void zoneNumberDidChange() {
        updatePlaceHolder();
        String currentInput = zoneRow.getZoneNumber();
        // canAddCharacter is asked whether a further "0" would still fit the predicate. When it
        // wouldn't, the zone number counts as complete and focus moves to the letter field.
        if (!canAddCharacter(zoneRow.getZoneNumberInputPredicate(), currentInput, "0")) {
            zoneRow.requestZoneCharsFocus();
        }
    }

    private void eastingRowDidChange() {
        updatePlaceHolder();
        String currentInput = eastingRow.getInput();
        // Once a sixth digit fills the easting limit, focus passes to northing.
        if (!canAddCharacter(eastingRow.getInputPredicate(), currentInput, "0")) {
            northingRow.requestFocus();
        }
    }

    private void northingRowDidChange() {
        updatePlaceHolder();
        String currentInput = northingRow.getInput();
        if (!canAddCharacter(northingRow.getInputPredicate(), currentInput, "0")) {
            if(titleEditRow != null) {
                titleEditRow.requestFocus();
            }
        }
    }

    /**
     * The typed point is converted to WGS and back, so the result can differ from the typed text.
     * The placeholder shows this version.
     */
    public UTMPoint getTrueUTMPoint() {
        UTMPoint input = getUTMPoint();
        if(input == null){
            return null;
        }
        DBPoint wgsPoint = UTM_WGS_Convertor.getInstance().wgs(input);
        if(wgsPoint == null){
            return null;
        }
        return UTM_WGS_Convertor.getInstance().utm(wgsPoint); // zone can be adjusted if necessary
    }

    @Override
    public void updatePlaceHolder() {
        UTMPoint trueUTMPoint = getTrueUTMPoint();
        if (trueUTMPoint == null) {
            // Without a valid point, the raw text is shown with nulls treated as empty. For
            // example, zone 31, letter U, easting 500000 and an empty northing give "31U 500000 ".
            updatePlaceHolderWithText(
                    StringTools.nonNull(zoneRow.getZoneNumber(), "") +
                            StringTools.nonNull(zoneRow.getZoneChars(),"") + " " +
                            StringTools.nonNull(eastingRow.getInput(),"")  + " " +
                            StringTools.nonNull(northingRow.getInput(),"")
            );
        } else {
            updatePlaceHolderWithText(trueUTMPoint.toString());
        }
    }

    @Override
    public void requestFocus() {
        // Initial focus goes to easting, not to the zone row.
        eastingRow.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        // Any failure while writing is swallowed, so saving state never throws.
        try {
            bundle.putString(ZONE_CHAR_KEY, zoneRow.getZoneChars());
            bundle.putString(ZONE_NUMBER_KEY, zoneRow.getZoneNumber());
            bundle.putString(EASTING_KEY, eastingRow.getInput());
            bundle.putString(NORTHING_KEY, northingRow.getInput());
        } catch (Exception e) {/**/}
    }

    /**
     * The rows are exposed so callers can reach them directly.
     */
    public NTitleZoneRow getZoneRow() {
        return zoneRow;
    }

    public NTitleEditRow getEastingRow() {
        return eastingRow;
    }

    public NTitleEditRow getNorthingRow() {
        return northingRow;
    }
}
