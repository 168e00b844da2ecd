/*
 * Shows the height or speed profile of a given set of route tracks, with a map available. The
 * tracks are not put into the Intent: startFromActivity stores them in the static field, and
 * onCreate moves them into the instance and clears the static. onSaveInstanceState puts them back
 * into the static so that a recreated activity can pick them up again in its next onCreate.
 */
package nl.teltevex.topogps.route.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.plot.data.PlotDataType;
import nl.teltevex.topogps.route.track.RouteTracks;

public class ProfileActivity extends BaseProfileActivity {
    /**
     * Hand-off slot between startFromActivity or onSaveInstanceState and the next onCreate; it is
     * null at all other times.
     */
    public static RouteTracks tracks = null;

    private RouteTracks currentTracks = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the static is cleared, so the tracks belong to this instance alone.
        this.currentTracks = ProfileActivity.tracks;
        ProfileActivity.tracks = null;

        reloadData();
    }

    @Override protected void reloadData() {
        // Stays null if the activity was created without anything in the hand-off slot; then
        // nothing is drawn.
        if (currentTracks != null) {
            updateData(currentTracks, true);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ProfileActivity.tracks = currentTracks;
    }

    public static void startFromActivity(Activity activity, RouteTracks tracks, boolean reverseOrder, PlotDataType dataType, MapID mapID) {
        Intent intent = new Intent(activity, ProfileActivity.class);

        BaseProfileActivityParameters parameters = new BaseProfileActivityParameters();
        parameters.dataType = dataType;
        parameters.canShowMap = true;
        parameters.initialMapID = mapID;
        parameters.initialTabIndex = TopoGPSApp.getInstance(activity).getPreferences().getProfileTabIndex();
        double totalTimeInSeconds = tracks.computeTimeInSeconds();
        // Timing is shown only for forward order and a positive, non-NaN total time; for example,
        // a total of 0 seconds or reverseOrder true gives false.
        parameters.hasTimingInformation = !Double.isNaN(totalTimeInSeconds) && totalTimeInSeconds > 0 && !reverseOrder;
        intent.putExtra("parameters", parameters);
        // Reversal happens here, before launch, so the activity itself never needs to know the
        // order.
        ProfileActivity.tracks = reverseOrder ? tracks.getReversed() : tracks;

        activity.startActivity(intent);
    }
}
