/*
 * Builds the latitude and longitude rows for entering WGS84 coordinates as degrees and decimal
 * minutes, and converts between their text and DMPoint or DBPoint values. Typed changes go through
 * didChangeInput, which refreshes the placeholder preview and moves focus on when a field can take
 * no more characters. Programmatic writes set disableChangedListener so they skip that handling,
 * then refresh the placeholder once. Reading parses both rows into DegreeMinutes, treating empty
 * fields as zero, and yields null when parsing fails or the point is invalid. Field text is saved
 * to and restored from a Bundle under four keys.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DegreeMinutes;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.table.newtable.NDegreeMinutesRow;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.old.SpinnerRowListener;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;

public class DegreeMinutesInputRows
extends BaseCoordinateInputRows
implements SpinnerRowListener {

    /**
     * Bundle keys for the raw text of each field; onSaveInstanceState writes them and
     * applySavedInstanceState reads them back.
     */
    private static final String LAT_DEG_KEY = "dmlatdeg";
    private static final String LAT_MIN_KEY = "dmlatmin";
    private static final String LON_DEG_KEY = "dmlondeg";
    private static final String LON_MIN_KEY = "dmlonmin";

    private NDegreeMinutesRow latRow;
    private NDegreeMinutesRow lonRow;
    /**
     * Set while this class writes row text itself, so that didChangeInput ignores the resulting
     * change callbacks and does not move focus.
     */
    private boolean disableChangedListener = false;

    /**
     * Each field's callback reports its own input type, which drives focus advancing. Degree
     * predicates cap at 90 for latitude and 180 for longitude, and minutes must stay below 60 with
     * at most 3 decimals.
     */
    public DegreeMinutesInputRows(Context context){
        super(ProjectionID.WGS84_DEGREE_MINUTES);
        Resources res = context.getResources();
        String latitudeString = res.getString(R.string.addCoordinate_latitude);
        String longitudeString = res.getString(R.string.addCoordinate_longitude);
        latRow = new NDegreeMinutesRow(context, latitudeString,  "N", "S", 0L);
        lonRow = new NDegreeMinutesRow(context, longitudeString, "E", "W", 0L);
        latRow.setDegreesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LAT_DEGREES));
        latRow.setMinutesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LAT_MINUTES));
        lonRow.setDegreesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LON_DEGREES));
        lonRow.setMinutesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LON_MINUTES));
        latRow.setSpinnerRowListener(this);
        lonRow.setSpinnerRowListener(this);

        latRow.setDegreesInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(90L));
        latRow.setMinutesInputPredicate(TextInputFilterPredicate.unsignedDoublePredicateExclusive(60.0, 3));

        lonRow.setDegreesInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(180L));
        lonRow.setMinutesInputPredicate(TextInputFilterPredicate.unsignedDoublePredicateExclusive(60.0, 3));

    }



    @Override
    public void applySavedInstanceState(Bundle savedInstanceState){

        // A missing key falls back to the row's current text, so a partial bundle leaves those
        // fields as they are.
        if(savedInstanceState == null) return;

        latRow.setDegrees(savedInstanceState.getString(LAT_DEG_KEY, latRow.getDegrees()));
        latRow.setMinutes(savedInstanceState.getString(LAT_MIN_KEY, latRow.getMinutes()));
        lonRow.setDegrees(savedInstanceState.getString(LON_DEG_KEY, lonRow.getDegrees()));
        lonRow.setMinutes(savedInstanceState.getString(LON_MIN_KEY, lonRow.getMinutes()));
    }



    @Override
    public FList<NTableRow> getTableRows(){
        FList<NTableRow> tableRows = new FList<>();
        tableRows.add(latRow);
        tableRows.add(lonRow);

        return tableRows;
    }

    /**
     * Degrees are zero padded to 2 digits for latitude and 3 for longitude, so 5 degrees shows as
     * "05" or "005". With truncateMinutes, minutes are divided by 10 and floored, e.g. 37.456
     * becomes 3, rounded to zero decimals; otherwise they keep 3 decimals.
     */
    private void setDMRow(NDegreeMinutesRow row, DegreeMinutes dm, boolean truncateMinutes) {

        // The row shows the hemisphere as a sign of -1 or 1 rather than a negative number.
        final int signum = dm.isNegative ? -1 : 1;
        row.setHemisphereSign(signum);
        if(row == latRow){
            final int deg    = dm.degrees;
            final String degreeString     = String.format(Locale.US, "%02d", deg);
            row.setDegrees(degreeString);
        }
        if(row == lonRow){
            final int deg    = dm.degrees;
            final String degreeString     = String.format(Locale.US,  "%03d", deg);
            row.setDegrees(degreeString);
        }
        if(truncateMinutes) {
            final double truncatedMinutes = Math.floor(dm.minutes / 10.0);
            final String minutesString = DoubleTools.roundToString(truncatedMinutes, 0);
            row.setMinutes(minutesString);
        } else {
            final String minutesString = DoubleTools.roundToString(dm.minutes, 3);
            row.setMinutes(minutesString);
        }


    }


    @Override
    public DBPoint getWGS() {
        // Null here means a row failed to parse or the combined point was not valid.
        DMPoint point = getDMPoint();
        if(point == null) return null;
        if(! point.isValid()) return null;
        return point.getWGS();
    }

    @Override
    public void setWGS(DBPoint wgsPoint, boolean truncateMinutes) {
        // An invalid WGS point empties all fields instead of showing partial values.
        if(! WGSPoint.isValid(wgsPoint)){
            clear();
            return;
        }

        DMPoint dmPoint = new DMPoint(wgsPoint);
        setDMPoint(dmPoint, truncateMinutes);
    }

    /**
     * x holds the latitude and y the longitude. The guard flag stays set across both row writes,
     * so the four field changes cause no focus jumps, and the placeholder is refreshed once at the
     * end.
     */
    public void setDMPoint(DMPoint dmpoint, boolean truncateMinutes) {
        disableChangedListener = true;
        setDMRow(latRow, dmpoint.x, truncateMinutes);
        setDMRow(lonRow, dmpoint.y, truncateMinutes);
        disableChangedListener = false;
        updatePlaceHolder();
    }
    public void setDMPoint(DMPoint dmpoint) {
        setDMPoint(dmpoint, false);

    }

    /**
     * Empty or null fields count as "0", so a blank row reads as 0 degrees 0 minutes. Any parsing
     * exception yields null. A hemisphere sign of -1 marks the value as negative.
     */
    private DegreeMinutes getDegreeMinutes(NDegreeMinutesRow row){
        String degreeString = emptyIsZeroValue(row.getDegrees());
        String minutesString = emptyIsZeroValue(row.getMinutes());
        int degrees;
        double minutes;
        try {
            degrees = Integer.parseInt(degreeString);
            minutes = stringToDouble(minutesString);
            DegreeMinutes degreeMinutes = new DegreeMinutes();
            degreeMinutes.degrees = degrees;
            degreeMinutes.minutes = minutes;
            degreeMinutes.isNegative = row.getHemisphereSign() == -1;
            return degreeMinutes;
        } catch (Exception e){
            return null;
        }
    }

    private String emptyIsZeroValue(String stringValue){
        if(stringValue == null) return "0";
        if(stringValue.isEmpty()) return "0";
        return stringValue;
    }

    /**
     * Returns null if either row fails to parse or DMPoint.isValid rejects the pair.
     * updatePlaceHolder, getWGS and truncate all rely on this.
     */
    public DMPoint getDMPoint() {
        DMPoint dmPoint = new DMPoint();
        DegreeMinutes latitude;
        DegreeMinutes longitude;

        latitude = getDegreeMinutes(latRow);
        longitude = getDegreeMinutes(lonRow);

        if(latitude == null || longitude == null) return null;

        dmPoint.x = latitude;
        dmPoint.y = longitude;
        if (dmPoint.isValid()) {
            return dmPoint;
        }
        return null;
    }

    @Override
    public void clear() {
        // The flag suppresses didChangeInput for each of the four writes; the placeholder is
        // refreshed once afterwards.
        disableChangedListener = true;
        latRow.setMinutes("");
        lonRow.setMinutes("");
        latRow.setDegrees("");
        lonRow.setDegrees("");
        disableChangedListener = false;
        updatePlaceHolder();
    }

    @Override
    public void truncate() {
        // Re-reads the current input and writes it back with truncated minutes. If the input
        // cannot be parsed, the fields are left unchanged.
        DMPoint truncatedPoint = getDMPoint();
        if(truncatedPoint != null){
            setDMPoint(truncatedPoint, true);
        }
    }

    public void didChangeInput(DegreeMinutesSecondsInputType inputType){

        // Writes made by setDMPoint or clear arrive here too and are ignored while the flag is
        // set.
        if(disableChangedListener) return;

        updatePlaceHolder();

        // Once a field can take no more characters, focus moves on without the user having to tap
        // the next field.
        if(! canAddInput(inputType)){
            requestFocusOfNextAddableEditText(inputType);
        }
    }

    /**
     * Passes the field's predicate, its current text and the candidate characters: "0" for
     * degrees, and "0.," for minutes so that a decimal separator also counts. Seconds types return
     * false because this class has no seconds fields. Any other type returns true.
     */
    private boolean canAddInput(DegreeMinutesSecondsInputType inputType) {
        switch (inputType){
            case LAT_DEGREES:
                return canAddCharacter(latRow.getDegreesInputPredicate(), latRow.getDegrees(),  "0");
            case LAT_MINUTES:
                return canAddCharacter(latRow.getMinutesInputPredicate(), latRow.getMinutes(),  "0.,");
            case LAT_SECONDS:
                return false;
            case LON_DEGREES:
                return canAddCharacter(lonRow.getDegreesInputPredicate(), lonRow.getDegrees(), "0");
            case LON_MINUTES:
                return canAddCharacter(lonRow.getMinutesInputPredicate(), lonRow.getMinutes(), "0.,");
            case LON_SECONDS:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void requestFocus(){
        // Focus starts at latitude minutes rather than at the degrees field.
        requestFocus(DegreeMinutesSecondsInputType.LAT_MINUTES);
    }

    /**
     * Steps through the field order, skipping fields that are full, and always stops at TITLE.
     * Example: latitude degrees "45" cannot grow without passing 90, so focus goes to latitude
     * minutes if that field can still take input.
     */
    public void requestFocusOfNextAddableEditText(DegreeMinutesSecondsInputType inputType){
        do {
            inputType = nextInputType(inputType);
        } while (inputType != null && !canAddInput(inputType) && inputType != DegreeMinutesSecondsInputType.TITLE);
        if(inputType != null) {
            requestFocus(inputType);
        }
    }

    private void requestFocus(DegreeMinutesSecondsInputType inputType){
        if(inputType == null) return;
        switch (inputType){
            case LAT_DEGREES:
                latRow.requestDegreesFocus();
                break;
            case LAT_MINUTES:
                latRow.requestMinutesFocus();
                break;
            case LON_DEGREES:
                lonRow.requestDegreesFocus();
                break;
            case LON_MINUTES:
                lonRow.requestMinutesFocus();
                break;
            case TITLE:
                // The title row is optional, so focus is only requested when it exists.
                if(titleEditRow != null) titleEditRow.requestFocus();
                break;

        }
    }

    /**
     * Order: null, then latitude degrees, latitude minutes, longitude degrees, longitude minutes,
     * title. After title, or for any seconds type, it returns null, which ends the loop in
     * requestFocusOfNextAddableEditText.
     */
    private DegreeMinutesSecondsInputType nextInputType(DegreeMinutesSecondsInputType inputType) {
        if(inputType == null) return DegreeMinutesSecondsInputType.LAT_DEGREES;
        switch (inputType){
            case LAT_DEGREES:
                return DegreeMinutesSecondsInputType.LAT_MINUTES;
            case LAT_MINUTES:
                return DegreeMinutesSecondsInputType.LON_DEGREES;
            case LON_DEGREES:
                return DegreeMinutesSecondsInputType.LON_MINUTES;
            case LON_MINUTES:
                return DegreeMinutesSecondsInputType.TITLE;
        }
        return null;
    }

    @Override
    public void updatePlaceHolder() {
        DMPoint dmPoint = getDMPoint();
        if(dmPoint == null){
            // Presumably missing input --> no dm string
            updatePlaceHolderWithText(null);
            return;
        }
        // Shows the parsed point's text form as the preview of the coordinate being entered.
        updatePlaceHolderWithText(dmPoint.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        // Only the raw field text is stored, including empty strings. Any exception while writing
        // is swallowed, so saving never interrupts the caller.
        try {


            bundle.putString(LAT_DEG_KEY, latRow.getDegrees());
            bundle.putString(LAT_MIN_KEY, latRow.getMinutes());
            bundle.putString(LON_DEG_KEY, lonRow.getDegrees());
            bundle.putString(LON_MIN_KEY, lonRow.getMinutes());
        } catch (Exception e){

        }
    }

    @Override
    public void didSelectSpinnerItemPosition(int position, long rowID){
        updatePlaceHolder();
    }

    public NDegreeMinutesRow getLatRow() {
        return latRow;
    }

    public NDegreeMinutesRow getLonRow() {
        return lonRow;
    }
}
