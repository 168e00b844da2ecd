/*
 * Collects a WGS84 latitude and longitude as degrees, minutes and seconds in two table rows, and
 * converts them to and from a point. Each field edit goes through didChangeInput. It refreshes the
 * placeholder from the parsed point, and if the edited field cannot take another character, it
 * moves focus forward through the fields toward the title. Writes made by the code itself, in
 * setDMSPoint and clear, raise disableChangedListener so those edits skip that logic, and the
 * placeholder is then refreshed once. Field text is saved to and restored from a Bundle under
 * fixed keys.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DegreeMinutesSeconds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.table.newtable.NDegreeMinutesSecondsRow;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.old.SpinnerRowListener;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.TextInputFilterPredicate;
import nl.teltevex.topogps.tools.functional.FList;

public class DegreeMinutesSecondsInputRows extends BaseCoordinateInputRows implements SpinnerRowListener {

    /**
     * latRow carries the N/S choice and becomes the point's x in getDMSPoint; lonRow carries E/W
     * and becomes y.
     */
    private final NDegreeMinutesSecondsRow latRow;
    private final NDegreeMinutesSecondsRow lonRow;

    /**
     * True while this class writes fields itself, so the change listeners return early instead of
     * refreshing and moving focus after every single set call.
     */
    private boolean disableChangedListener = false;

    public DegreeMinutesSecondsInputRows(final Context context) {
        super(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS);
        final Resources resources = context.getResources();
        final String latitude = resources.getString(R.string.addCoordinate_latitude);
        final String longitude = resources.getString(R.string.addCoordinate_longitude);

        // The two labels are the hemisphere choices; getDegreeMinutesSeconds marks the value
        // negative when the row's hemisphere sign is -1.
        latRow = new NDegreeMinutesSecondsRow(context, latitude, "N", "S", 0);
        lonRow = new NDegreeMinutesSecondsRow(context, longitude, "E", "W", 0);
        // Hemisphere spinner changes arrive in didSelectSpinnerItemPosition, which only refreshes
        // the placeholder.
        latRow.setSpinnerRowListener(this);
        lonRow.setSpinnerRowListener(this);

        // Each field reports its own input type, which didChangeInput uses as the starting point
        // when looking for the next field.
        latRow.setDegreesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LAT_DEGREES));
        latRow.setMinutesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LAT_MINUTES));
        latRow.setSecondsChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LAT_SECONDS));

        lonRow.setDegreesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LON_DEGREES));
        lonRow.setMinutesChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LON_MINUTES));
        lonRow.setSecondsChangedListener(() -> didChangeInput(DegreeMinutesSecondsInputType.LON_SECONDS));

        // Latitude degrees accept up to 90 in at most two digits, longitude degrees up to 180 in
        // three, and minutes up to 59 in two. Seconds use a decimal predicate bounded by 60.
        // canAddInput reuses these predicates to decide when a field is full.
        latRow.setDegreesInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(90).and(TextInputFilterPredicate.maxLengthPredicate(2)));
        latRow.setMinutesInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(59).and(TextInputFilterPredicate.maxLengthPredicate(2)));
        latRow.setSecondsInputPredicate(TextInputFilterPredicate.unsignedDoublePredicateExclusive(60, 1));
        lonRow.setDegreesInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(180).and(TextInputFilterPredicate.maxLengthPredicate(3)));
        lonRow.setMinutesInputPredicate(TextInputFilterPredicate.unsignedIntegerPredicate(59).and(TextInputFilterPredicate.maxLengthPredicate(2)));
        lonRow.setSecondsInputPredicate(TextInputFilterPredicate.unsignedDoublePredicateExclusive(60, 1));
    }

    /**
     * Bundle keys shared by onSaveInstanceState and applySavedInstanceState.
     */
    private static final String LAT_DEG_KEY = "dms_lat_deg";
    private static final String LAT_MIN_KEY = "dms_lat_min";
    private static final String LAT_SEC_KEY = "dms_lat_sec";
    private static final String LON_DEG_KEY = "dms_lon_deg";
    private static final String LON_MIN_KEY = "dms_lon_min";
    private static final String LON_SEC_KEY = "dms_lon_sec";


    @Override
    public void applySavedInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The current field text is the fallback, so a key that is absent leaves that field
        // unchanged.
        latRow.setDegrees(savedInstanceState.getString(LAT_DEG_KEY, latRow.getDegrees()));
        latRow.setMinutes(savedInstanceState.getString(LAT_MIN_KEY, latRow.getMinutes()));
        latRow.setSeconds(savedInstanceState.getString(LAT_SEC_KEY, latRow.getSeconds()));
        lonRow.setDegrees(savedInstanceState.getString(LON_DEG_KEY, lonRow.getDegrees()));
        lonRow.setMinutes(savedInstanceState.getString(LON_MIN_KEY, lonRow.getMinutes()));
        lonRow.setSeconds(savedInstanceState.getString(LON_SEC_KEY, lonRow.getSeconds()));
    }

    @Override
    public FList<NTableRow> getTableRows() {
        final FList<NTableRow> rows = new FList<>();
        rows.add(latRow);
        rows.add(lonRow);
        return rows;
    }

    @Override
    public DBPoint getWGS() {
        // getDMSPoint already returns null for an invalid point, so the isValid check is a second
        // guard.
        final DMSPoint dmsPoint = getDMSPoint();
        if (dmsPoint == null) {
            return null;
        }
        if (!dmsPoint.isValid()) {
            return null;
        }
        return dmsPoint.getWGS();
    }

    @Override
    public void setWGS(final DBPoint wgsPoint, boolean truncate) {
        // Input that fails WGSPoint.isValid empties all six fields instead of being shown.
        if (!WGSPoint.isValid(wgsPoint)) {
            clear();
            return;
        }
        setDMSPoint(new DMSPoint(wgsPoint), truncate);
    }

    @Nullable
    public DMSPoint getDMSPoint() {
        // Returns null if either row fails to parse or the combined point is not valid. Blank
        // fields count as zero, so degrees "52" with empty minutes and seconds reads as 52°0'0".
        final DMSPoint dmsPoint = new DMSPoint();
        final DegreeMinutesSeconds lat = getDegreeMinutesSeconds(latRow);
        final DegreeMinutesSeconds lon = getDegreeMinutesSeconds(lonRow);
        if (lat == null || lon == null) {
            return null;
        }
        dmsPoint.x = lat;
        dmsPoint.y = lon;

        if (!dmsPoint.isValid()) {
            return null;
        }

        return dmsPoint;
    }

    @Nullable
    private DegreeMinutesSeconds getDegreeMinutesSeconds(NDegreeMinutesSecondsRow row) {

        // A null or empty field becomes "0" so it parses instead of failing.
        final String degreesStr = emptyIsZeroValue(row.getDegrees());
        final String minutesStr = emptyIsZeroValue(row.getMinutes());
        final String secondsStr = emptyIsZeroValue(row.getSeconds());

        // A parse failure such as "1a" is caught here and turns into a null result rather than an
        // exception.
        try {
            final int degrees = Integer.parseInt(degreesStr);
            final int minutes = Integer.parseInt(minutesStr);
            final double seconds = stringToDouble(secondsStr);

            final DegreeMinutesSeconds dms = new DegreeMinutesSeconds();
            dms.degrees = degrees;
            dms.minutes = minutes;
            dms.seconds = seconds;
            // The sign is kept in isNegative, so degrees, minutes and seconds stay non-negative
            // magnitudes.
            dms.isNegative = row.getHemisphereSign() == -1;
            return dms;
        } catch (Exception e) {
            return null;
        }
    }

    private String emptyIsZeroValue(final String value) {
        if (value == null) {
            return "0";
        } else if (value.isEmpty()) {
            return "0";
        }
        return value;
    }

    /**
     * Sets the sign first, then writes degrees zero-padded to two digits for latitude and three
     * for longitude, so 5 becomes "05" or "005". The width is chosen by comparing the row's
     * identity with latRow and lonRow.
     */
    protected void setDMSRow(final NDegreeMinutesSecondsRow row, final DegreeMinutesSeconds dms, final boolean truncate) {
        row.setHemisphereSign(dms.isNegative ? -1 : 1);
        if (row == latRow) {
            row.setDegrees(String.format(Locale.US, "%02d", dms.degrees));
        }
        if (row == lonRow) {
            row.setDegrees(String.format(Locale.US, "%03d", dms.degrees));
        }

        // In truncate mode, minutes are cut to their tens digit and seconds are emptied: 47
        // minutes gives floor(4.7) = 4, shown as "4". Otherwise minutes are shown with two digits
        // and seconds are rounded to one decimal.
        if (truncate) {
            row.setMinutes(DoubleTools.roundToString(Math.floor(dms.minutes / 10.0), 0));
            row.setSeconds("");
        } else {
            row.setMinutes(String.format(Locale.US, "%02d", dms.minutes));
            row.setSeconds(DoubleTools.roundToString(dms.seconds, 1));

        }
    }

    /**
     * Listeners stay muted while both rows are written, so a half-written state neither refreshes
     * the placeholder nor moves focus. The placeholder is updated once at the end.
     */
    public void setDMSPoint(final DMSPoint dmsPoint, final boolean truncate) {

        disableChangedListener = true;

        setDMSRow(latRow, dmsPoint.x, truncate);
        setDMSRow(lonRow, dmsPoint.y, truncate);

        disableChangedListener = false;
        updatePlaceHolder();
    }

    @Override
    public void truncate() {
        // If the current fields do not form a valid point, nothing is truncated and the fields
        // stay as typed.
        final DMSPoint dmsPoint = getDMSPoint();
        if (dmsPoint == null) {
            return;
        }
        setDMSPoint(dmsPoint, true);
    }

    @Override
    public void clear() {
        // Seconds, then minutes, then degrees are emptied with listeners muted, followed by a
        // single placeholder refresh.
        disableChangedListener = true;

        latRow.setSeconds("");
        lonRow.setSeconds("");
        latRow.setMinutes("");
        lonRow.setMinutes("");
        latRow.setDegrees("");
        lonRow.setDegrees("");

        disableChangedListener = false;
        updatePlaceHolder();
    }

    private void didChangeInput(DegreeMinutesSecondsInputType inputType) {
        if (disableChangedListener) {
            return;
        }
        updatePlaceHolder();
        // When the field just edited is full, focus jumps to the next field that still accepts a
        // character.
        if (!canAddInput(inputType)) {
            requestFocusOfNextAddableEditText(inputType);
        }
    }

    /**
     * A field is open when canAddCharacter, given that field's predicate and current text, accepts
     * one of the candidate characters. Seconds also offer "." and "," so that "12" stays open for
     * a decimal part. For example, latitude degrees "52" is full because its length limit is 2.
     */
    private boolean canAddInput(DegreeMinutesSecondsInputType input) {
        switch (input) {
            case LAT_DEGREES:
                latRow.getDegrees();
                return canAddCharacter(latRow.getDegreesInputPredicate(), latRow.getDegrees(), "0");
            case LAT_MINUTES:
                return canAddCharacter(latRow.getMinutesInputPredicate(), latRow.getMinutes(), "0");
            case LAT_SECONDS:
                return canAddCharacter(latRow.getSecondsInputPredicate(), latRow.getSeconds(), "0.,");
            case LON_DEGREES:
                return canAddCharacter(lonRow.getDegreesInputPredicate(), lonRow.getDegrees(), "0");
            case LON_MINUTES:
                return canAddCharacter(lonRow.getMinutesInputPredicate(), lonRow.getMinutes(), "0");
            case LON_SECONDS:
                return canAddCharacter(lonRow.getSecondsInputPredicate(), lonRow.getSeconds(), "0.,");
            default:
                return true;
        }
    }

    @Override
    public void requestFocus() {
        // Focus is cleared from the title row so the coordinate fields can take it.
        if (titleEditRow != null) {
            titleEditRow.clearFocus();
        }
        // Starting from null begins the search at LAT_DEGREES, so focus lands on the first field
        // that is not full.
        requestFocusOfNextAddableEditText(null);
    }

    @Override
    public void requestFocusInEditMode() {
        if (titleEditRow != null) {
            titleEditRow.clearFocus();
        }
        // Edit mode focuses latitude seconds directly, without checking whether fields are full.
        requestFocus(DegreeMinutesSecondsInputType.LAT_SECONDS);
    }

    /**
     * Moves forward with nextInputType past full fields. TITLE always ends the walk, so if every
     * field is full, focus goes to the title row. For example, starting from LAT_DEGREES with
     * minutes "59", it skips LAT_MINUTES and focuses LAT_SECONDS.
     */
    public void requestFocusOfNextAddableEditText(DegreeMinutesSecondsInputType currentInput) {
        do {
            currentInput = nextInputType(currentInput);
        } while (currentInput != null && !canAddInput(currentInput) && currentInput != DegreeMinutesSecondsInputType.TITLE);
        if (currentInput != null) {
            requestFocus(currentInput);
        }
    }

    private void requestFocus(final DegreeMinutesSecondsInputType input) {
        if (input == null) {
            return;
        }
        switch (input) {
            case LAT_DEGREES:
                latRow.requestDegreesFocus();
                break;
            case LAT_MINUTES:
                latRow.requestMinutesFocus();
                break;
            case LAT_SECONDS:
                latRow.requestSecondsFocus();
                break;
            case LON_DEGREES:
                lonRow.requestDegreesFocus();
                break;
            case LON_MINUTES:
                lonRow.requestMinutesFocus();
                break;
            case LON_SECONDS:
                lonRow.requestSecondsFocus();
                break;
            case TITLE:
                if (titleEditRow != null) {
                    titleEditRow.requestFocus();
                }
            default:
                break;
        }
    }

    @Nullable
    private DegreeMinutesSecondsInputType nextInputType(final DegreeMinutesSecondsInputType current) {
        if (current == null) {
            return DegreeMinutesSecondsInputType.LAT_DEGREES;
        }
        switch (current) {
            case LAT_DEGREES:
                return DegreeMinutesSecondsInputType.LAT_MINUTES;
            case LAT_MINUTES:
                return DegreeMinutesSecondsInputType.LAT_SECONDS;
            case LAT_SECONDS:
                return DegreeMinutesSecondsInputType.LON_DEGREES;
            case LON_DEGREES:
                return DegreeMinutesSecondsInputType.LON_MINUTES;
            case LON_MINUTES:
                return DegreeMinutesSecondsInputType.LON_SECONDS;
            case LON_SECONDS:
                return DegreeMinutesSecondsInputType.TITLE;
            default:
                return null;
        }
    }

    @Override
    public void updatePlaceHolder() {
        final DMSPoint dmsPoint = getDMSPoint();
        updatePlaceHolderWithText(dmsPoint != null ? dmsPoint.toString() : null);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // Exceptions from the Bundle writes are swallowed, so saving state never aborts.
        try {
            savedInstanceState.putString(LAT_DEG_KEY, latRow.getDegrees());
            savedInstanceState.putString(LAT_MIN_KEY, latRow.getMinutes());
            savedInstanceState.putString(LAT_SEC_KEY, latRow.getSeconds());
            savedInstanceState.putString(LON_DEG_KEY, lonRow.getDegrees());
            savedInstanceState.putString(LON_MIN_KEY, lonRow.getMinutes());
            savedInstanceState.putString(LON_SEC_KEY, lonRow.getSeconds());
        } catch (Exception ignore) {
        }
    }

    @Override
    public void didSelectSpinnerItemPosition(final int position, final long itemID) {
        updatePlaceHolder();
    }

    public NDegreeMinutesSecondsRow getLatRow() {
        return latRow;
    }

    public NDegreeMinutesSecondsRow getLonRow() {
        return lonRow;
    }
}
