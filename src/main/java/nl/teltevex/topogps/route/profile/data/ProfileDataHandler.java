/*
 * Owns the table adapter behind the profile's summary table and refills it from a summary object.
 * computeSummary builds either a height summary or a speed summary, depending on the plotted
 * vertical data, and returns it as Object. The caller then passes that object back to update,
 * which chooses the matching row builder by its runtime type and replaces the adapter's items.
 */
package nl.teltevex.topogps.route.profile.data;

import android.content.Context;
import android.content.res.Resources;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.route.track.height.RouteHeightSummary;
import nl.teltevex.topogps.route.track.height.RouteTracksHeightSummaryComputer;
import nl.teltevex.topogps.route.track.speed.RouteSpeedSummary;
import nl.teltevex.topogps.route.track.speed.RouteSpeedSummaryComputer;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.tools.functional.FList;

public class ProfileDataHandler {

    private final DisplayProperties displayProperties;

    /**
     * The same adapter instance is kept for the handler's lifetime; only its items are swapped, so
     * views bound to it stay valid.
     */
    private TableAdapter tableAdapter;

    private final Resources r;
    private final SystemOfMeasurementFormatter formatter;

    public ProfileDataHandler(Context context, SystemOfMeasurementFormatter formatter){
        this.displayProperties = new DisplayProperties(context.getResources());
        this.r = context.getResources();
        this.tableAdapter = new TableAdapter(context, new FList<>());
        this.formatter = formatter;
    }

    public TableAdapter getTableAdapter(){
        return tableAdapter;
    }

    /**
     * A summary that is neither a height nor a speed summary, including null, matches neither
     * instanceof check and leaves the table unchanged.
     */
    public void update(Object profileSummary, PlotData verticalData) {
        if (profileSummary instanceof RouteHeightSummary){
            updateHeightInfoTable((RouteHeightSummary) profileSummary);
        };

        if (profileSummary instanceof RouteSpeedSummary) {
            if (verticalData == null) {
                updateSpeedInfoTable((RouteSpeedSummary) profileSummary, null);
            } else {
                // The plot's bounds are used for the maximum speed only when the plot shows
                // computed speed; for any other plot the maximum comes from the summary instead.
                if (verticalData.getDataType().verticalData != PlotVerticalData.COMPUTED_SPEED) {
                    verticalData = null;
                }
                updateSpeedInfoTable((RouteSpeedSummary) profileSummary, verticalData);
            }
        }
    }

    private void updateHeightInfoTable(RouteHeightSummary heightInfo) {
        HeightProfileRows profileRows = new HeightProfileRows(displayProperties, r, formatter);
        tableAdapter.setItems(profileRows.createRows(heightInfo));
    }

    private void updateSpeedInfoTable(RouteSpeedSummary speedInfo, PlotData speedData) {
        SpeedProfileRows profileRows = new SpeedProfileRows(displayProperties, r, formatter);
        tableAdapter.setItems(profileRows.createRows(speedInfo, speedData));
    }

    /**
     * Vertical data types not listed in the switch fall through to null, which update then
     * ignores. DISTANCE is grouped with the speed types, so a distance plot still gets a speed
     * summary.
     */
    public static Object computeSummary(RouteTracks tracks, PlotVerticalData plotVerticalData) {
            switch (plotVerticalData) {
                case ALTITUDE:
                    RouteTracksHeightSummaryComputer hc = new RouteTracksHeightSummaryComputer(tracks);
                    return hc.computeAltitudeSummary();
                case ELEVATION:
                    RouteTracksHeightSummaryComputer elevationComputer = new RouteTracksHeightSummaryComputer(tracks);
                    return elevationComputer.computeElevationSummary();
                case DISTANCE:
                case COMPUTED_SPEED:
                case MEASURED_SPEED:
                    return RouteSpeedSummaryComputer.computeSpeedSummary(tracks);
            }
        return null;
    }

}
