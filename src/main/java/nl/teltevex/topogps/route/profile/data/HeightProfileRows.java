/*
 * Turns a route height summary into the key-value table rows shown under a height profile. Rows
 * are added in a fixed order: total ascent and average ascent grade, the same two for descent,
 * then maximum, minimum and average height. Each group appears only when its summary field is
 * non-null. The labels for maximum, minimum and average depend on whether the heights are
 * altitudes or elevations, and every key is aligned across the rows once all of them have been
 * added.
 */
package nl.teltevex.topogps.route.profile.data;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.track.height.RouteHeightSource;
import nl.teltevex.topogps.route.track.height.RouteHeightSummary;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.functional.FList;

public class HeightProfileRows {
    private final DisplayProperties displayProperties;
    private final SystemOfMeasurementFormatter formatter;
    private final Resources r;

    public HeightProfileRows(DisplayProperties overviewDisplayProperties,
                             Resources r,
                             SystemOfMeasurementFormatter formatter) {
        this.r = r;
        this.displayProperties = overviewDisplayProperties;
        this.formatter = formatter;
    }

    /**
     * Returns an empty, still aligned list when every summary field is null.
     */
    public FList<TableRow> createRows(RouteHeightSummary summary) {
        FList<TableRow> result = new FList<>();
        if (summary.ascent != null){
            // A NaN error means no accuracy is known, so the plain altitude is formatted instead
            // of the value with its accuracy.
            if (!Double.isNaN(summary.ascent.estimatedErrorInMeters)) {
                result.add(createKV(R.string.route_totalAscent, formatter.formatAltitudeWithAccuracy(summary.ascent.totalInMeters, summary.ascent.estimatedErrorInMeters)));
            } else {
                result.add(createKV(R.string.route_totalAscent, formatter.formatAltitude(summary.ascent.totalInMeters).getDescription()));
            }
            // The grade is rounded to a whole number and "%%" prints a literal percent sign; for
            // example, 4.6 becomes "5 %".
            result.add(createKV(R.string.route_averageAscentGrade, String.format(Locale.getDefault(), "%d %%", Math.round(summary.ascent.aveageGradeInPercentage))));
        }
        if (summary.descent != null) {
            if (!Double.isNaN(summary.descent.estimatedErrorInMeters)) {
                result.add(createKV(R.string.route_totalDescent, formatter.formatAltitudeWithAccuracy(summary.descent.totalInMeters, summary.descent.estimatedErrorInMeters)));
            } else {
                result.add(createKV(R.string.route_totalDescent, formatter.formatAltitude(summary.descent.totalInMeters).getDescription()));
            }
            result.add(createKV(R.string.route_averageDescentGrade, String.format(Locale.getDefault(), "%d %%", Math.round(summary.descent.aveageGradeInPercentage))));
        }
        if (summary.maxHeightInMeters != null) {
            // The label follows the summary's height source, for example "maximum elevation" for
            // ELEVATION.
            result.add(createKV(getMaxHeightKeyResourceID(summary.getSource()), formatter.formatAltitude(summary.maxHeightInMeters).getDescription()));
        }
        if (summary.minHeightInMeters != null) {
            result.add(createKV(getMinHeightKeyResourceID(summary.getSource()), formatter.formatAltitude(summary.minHeightInMeters).getDescription()));
        }
        if (summary.averageHeightInMeters != null) {
            result.add(createKV(getAvgHeightKeyResourceID(summary.getSource()), formatter.formatAltitude(summary.averageHeightInMeters).getDescription()));
        }
        // Runs after every row has been added so that the alignment takes all keys into account;
        // the spacing is 5 points converted to pixels.
        KeyValueRow.alignKeyRows(result, displayProperties.pointsToPixels(5));

        return result;
    }

    /**
     * ALTITUDE and ELEVATION have their own labels; any other source yields 0. The two methods
     * below follow the same pattern.
     */
    private int getMaxHeightKeyResourceID(RouteHeightSource source) {
        switch (source){
            case ALTITUDE:
                return R.string.route_maxAltitude;
            case ELEVATION:
                return R.string.route_maxElevation;
            default:
                break;
        }
        return 0;
    }

    private int getMinHeightKeyResourceID(RouteHeightSource source) {
        switch (source){
            case ALTITUDE:
                return R.string.route_minAltitude;
            case ELEVATION:
                return R.string.route_minElevation;
            default:
                break;
        }
        return 0;
    }

    private int getAvgHeightKeyResourceID(RouteHeightSource source) {
        switch (source){
            case ALTITUDE:
                return R.string.route_avgAltitude;
            case ELEVATION:
                return R.string.route_avgElevation;
            default:
                break;
        }
        return 0;
    }

    /**
     * Resolves the label string from the resource ID and wraps it, with the formatted value, in a
     * row that uses the shared display properties.
     */
    private KeyValueRow createKV(int keyResourceID, String value){
        String key = r.getString(keyResourceID);
        return new KeyValueRow(displayProperties, key, value, 0);
    }
}
