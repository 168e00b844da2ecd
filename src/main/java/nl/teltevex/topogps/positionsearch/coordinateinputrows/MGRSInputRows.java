/*
 * Connects two table rows, a zone row (zone number plus three letters) and a numeric-location row,
 * to MGRS coordinates in both directions. Reading goes from the raw field text through
 * getMGRSPoint to an MGRSPoint, then to the UTM centre of its square, then to WGS. Any failed step
 * gives null. Writing goes from WGS through UTM and MGRSPoint and back into the fields. Each edit
 * listener refreshes the placeholder and moves focus forward once a field can take no more input.
 * Field text is saved to and restored from a Bundle as raw strings.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.MGRSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTM_WGS_Convertor;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.table.newtable.NTitleZoneRow;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;

public class MGRSInputRows extends BaseCoordinateInputRows {
    /**
     * Fixed Bundle keys for the raw text of the three inputs, so a restore puts back exactly what
     * was typed, even text that does not yet parse.
     */
    private static final String ZONE_CHARS_KEY = "mgrszonechar";
    private static final String ZONE_NUMBER_KEY = "mgrszonenumber";
    private static final String NUM_LOC_KEY = "mgrsnumloc";

    private final NTitleEditRow eastingNorthingRow;
    private final NTitleZoneRow zoneRow;

    public MGRSInputRows(Context context) {
        super(ProjectionID.MGRS_WORLD);

        this.eastingNorthingRow = new NTitleEditRow(context, "Num loc.", 0);
        this.zoneRow = new NTitleZoneRow(context, "Zone",1);
        setupRows();
    }

    private void setupRows() {
        // Digits only here, because the easting and northing are entered as one unbroken number.
        eastingNorthingRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        eastingNorthingRow.setInputChangedListener(this::eastingNorthingRowDidChane);

        zoneRow.setZoneCharsChangedListener(this::zoneCharsDidChange);
        zoneRow.setZoneNumberChangedListener(this::zoneNumberDidChange);

        // The three allowed-letter strings line up with the three letters that getMGRSPoint reads
        // from the zone text: the zone letter, the column letter and the row letter.
        FList<String> mgrsCharsList = new FList<>();
        mgrsCharsList.add("CDEFGHJKLMNPQRSTUVWX");
        mgrsCharsList.add("ABCDEFGHJKLMNPQRSTUVWXYZ");
        mgrsCharsList.add("ABCDEFGHJKLMNPQRSTUV");
        zoneRow.setZoneCharsInputPredicate(TextInputFilterPredicate.characterPredicate(mgrsCharsList));

        // Zone numbers are limited to 1..60. The location limit is written as a long because
        // 9999999999, ten digits (five easting plus five northing), is above Integer.MAX_VALUE.
        zoneRow.setZoneNumberInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(1, 60));
        eastingNorthingRow.setInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(9999999999L));

    }

    @Override
    public void applySavedInstanceState(Bundle savedInstanceState) {
        // Each getString falls back to the field's current text when its key is absent, so a
        // Bundle missing one key leaves that field unchanged.
        if(savedInstanceState == null) return;
        zoneRow.setZoneChars(savedInstanceState.getString(ZONE_CHARS_KEY, zoneRow.getZoneChars()));
        zoneRow.setZoneNumber(savedInstanceState.getString(ZONE_NUMBER_KEY, zoneRow.getZoneNumber()));
        eastingNorthingRow.setInput(savedInstanceState.getString(NUM_LOC_KEY, eastingNorthingRow.getInput()));
    }

    @Override
    public FList<NTableRow> getTableRows() {
        FList<NTableRow> tableRows = new FList<>();
        tableRows.add(zoneRow);
        tableRows.add(eastingNorthingRow);

        return tableRows;
    }

    @Override
    public DBPoint getWGS() {
        // Each stage can fail, and each failure is reported as null rather than as an exception.
        MGRSPoint mgrsPoint = getMGRSPoint();
        if(mgrsPoint == null) return null;
        // The UTM point is the centre of the square the MGRS value denotes, so a coarse location
        // resolves to the middle of its area.
        UTMPoint utmPoint = mgrsPoint.utmCenterOfSquare();
        if(utmPoint == null) return null;
        DBPoint wgsPoint = UTM_WGS_Convertor.getInstance().wgs(utmPoint);
        if(WGSPoint.isValid(wgsPoint)) return wgsPoint; else return null;
    }

    public MGRSPoint getMGRSPoint() {
        MGRSPoint mgrsPoint = new MGRSPoint();

        // Parsing errors end up in the catch below. An empty zone number makes parseInt throw
        // NumberFormatException, and fewer than three letters makes charAt throw
        // StringIndexOutOfBoundsException. For example, zone letters "UFV" give zoneChar 'U',
        // colChar 'F' and rowChar 'V'.
        try {
            mgrsPoint.zoneNumber = Integer.parseInt(zoneRow.getZoneNumber());
            mgrsPoint.zoneChar = zoneRow.getZoneChars().trim().charAt(0);
            mgrsPoint.colChar = zoneRow.getZoneChars().trim().charAt(1);
            mgrsPoint.rowChar = zoneRow.getZoneChars().trim().charAt(2);

            // easting, northing als "5270124808" is toegestaan, dus lees zo:

            if(!mgrsPoint.setEastingNorthing(eastingNorthingRow.getInput().trim())) return null;

            // A point that parses but fails isValid drops through to return null.
            if(mgrsPoint.isValid()) return mgrsPoint;
        }
        catch (Exception ignored) {}
        return null;
    }

    @Override
    public void setWGS(DBPoint wgsPoint, boolean truncated) {
        // An invalid point or a failed conversion empties every field rather than leaving the
        // previous coordinate on screen.
        if(!WGSPoint.isValid(wgsPoint)) {
            clear();
            return;
        }
        UTMPoint utmPoint = UTM_WGS_Convertor.getInstance().utm(wgsPoint);
        if(utmPoint == null) {
            clear();
            return;
        }
        MGRSPoint mgrsPoint = MGRSPoint.mgrs(utmPoint);
        if(mgrsPoint == null) {
            clear();
            return;
        }
        setMGRSPoint(mgrsPoint, truncated);
    }

    public void setMGRSPoint(MGRSPoint mgrsPoint, boolean truncated) {
        // Locale.US keeps the digits ASCII whatever the device locale is, so the field predicates
        // still accept them.
        zoneRow.setZoneNumber(String.format(Locale.US,"%d", mgrsPoint.zoneNumber));
        zoneRow.setZoneChars(String.format(Locale.US,"%c%c%c", mgrsPoint.zoneChar, mgrsPoint.colChar, mgrsPoint.rowChar));
        // When truncated, the zone and square letters are kept and only the numeric location is
        // blanked.
        if(truncated) {
            eastingNorthingRow.setInput("");
        }
        else {
            eastingNorthingRow.setInput(mgrsPoint.getEastingNorthingString());
        }
        updatePlaceHolder();
    }

    @Override
    public void truncate() {
        eastingNorthingRow.setInput("");
    }

    @Override
    public void clear() {
        zoneRow.setZoneChars("");
        zoneRow.setZoneNumber("");
        eastingNorthingRow.setInput("");
    }

    private void zoneCharsDidChange() {
        updatePlaceHolder();
        // Once three letters are present the zone text is complete, so typing continues in the
        // location row.
        if (zoneRow.getZoneChars().length()>=3) eastingNorthingRow.requestFocus();
    }

    private void zoneNumberDidChange() {
        updatePlaceHolder();
        String numString = zoneRow.getZoneNumber();
        // The zone row moves on when even a trailing "0" would be rejected. For example, "6" stays
        // put because "60" is within 1..60, but "7" moves on because "70" is not.
        if(!canAddCharacter(zoneRow.getZoneNumberInputPredicate(), numString,"0")) {
            zoneRow.getZoneCharsEditText().requestFocus();
        }
    }

    private void eastingNorthingRowDidChane() {
        updatePlaceHolder();
        String numString = eastingNorthingRow.getInput();
        // After ten digits, appending "0" would exceed 9999999999, so focus passes to the title
        // row if there is one.
        if(!canAddCharacter(eastingNorthingRow.getInputPredicate(), numString,"0") && titleEditRow != null) {
            titleEditRow.requestFocus();
        }
    }

    @Override
    public void updatePlaceHolder() {
        MGRSPoint ngPoint = getMGRSPoint();
        if(ngPoint == null) {
            // While the input does not parse, the placeholder echoes the raw fields joined by
            // spaces. For example, zone "31", letters "U" and an empty location show as "31 U ".
            String text = StringTools.nonNull(zoneRow.getZoneNumber(), "") + " " + StringTools.nonNull(zoneRow.getZoneChars(), "") + " " + StringTools.nonNull(eastingNorthingRow.getInput(), "");
            updatePlaceHolderWithText(text);
        }
        else {
            updatePlaceHolderWithText(ngPoint.toString());
        }
    }

    @Override
    public void requestFocus() {
        eastingNorthingRow.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Save failures are swallowed, and the rows simply start from their defaults on the next
        // restore.
        try {
            bundle.putString(ZONE_CHARS_KEY, zoneRow.getZoneChars());
            bundle.putString(ZONE_NUMBER_KEY, zoneRow.getZoneNumber());
            bundle.putString(NUM_LOC_KEY, eastingNorthingRow.getInput());
        }
        catch (Exception ignored) {
        }
    }

    public NTitleZoneRow getZoneRow() {
        return zoneRow;
    }

    public NTitleEditRow getEastingNorthingRow() {
        return eastingNorthingRow;
    }
}
