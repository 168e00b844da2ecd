/*
 * Builds the key-value table rows for a route speed summary: the average speed always, then the
 * maximum speed when it is known. If plot data is given, the maximum is read from the plot's y
 * bounds and labelled with the plot's own unit. Otherwise it comes from the summary and goes
 * through the measurement formatter. The keys are aligned once the rows are built.
 */
package nl.teltevex.topogps.route.profile.data;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.route.track.speed.RouteSpeedSummary;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public class SpeedProfileRows {
    private final DisplayProperties displayProperties;
    private final SystemOfMeasurementFormatter formatter;
    private final Resources r;

    public SpeedProfileRows(DisplayProperties overviewDisplayProperties,
                            Resources r, SystemOfMeasurementFormatter formatter) {
        this.r = r;
        this.displayProperties = overviewDisplayProperties;
        this.formatter = formatter;
    }

    /**
     * speedData must be null or a computed-speed plot; ProfileDataHandler ensures this before
     * calling.
     */
    public FList<TableRow> createRows(RouteSpeedSummary summary, PlotData speedData) {
        FList<TableRow> result = new FList<>();
        result.add(createKV(R.string.route_averageSpeed, formatter.formatSpeed(summary.averageSpeedInMetersPerSecond).getDescription()));
        if (speedData != null){
            // The bound is already in the plot's display unit, so it is printed with that unit and
            // not passed through the formatter.
            double max = speedData.getBounds().getY().max;
            // One decimal below 99.95 and none at or above it, so values that would round to 100.0
            // are shown without a decimal; for example, 42.37 gives "42.4" and 123.4 gives "123".
            int fraction = max < 99.95 ? 1 : 0;
            result.add(createKV(R.string.route_maximalSpeed, DoubleTools.roundToString(max, fraction, Locale.getDefault()) + " " + speedData.getYAxisUnit()));
        } else {
            // A NaN maximum is skipped, leaving only the average row.
            if (!Double.isNaN(summary.maximumSpeedInMetersPerSecond)) {
                result.add(createKV(R.string.route_maximalSpeed, formatter.formatSpeed(summary.maximumSpeedInMetersPerSecond).getDescription()));
            }
        }

        // Same key alignment as the height rows: 5 points converted to pixels, applied after all
        // rows are added.
        KeyValueRow.alignKeyRows(result, displayProperties.pointsToPixels(5));

        return result;
    }

    private KeyValueRow createKV(int keyResourceID, String value){
        String key = r.getString(keyResourceID);
        return new KeyValueRow(displayProperties, key, value, 0);
    }
}
