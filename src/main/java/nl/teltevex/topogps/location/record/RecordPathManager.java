/*
 * Draws the recording line for one map layer through a RoutePath that receives each new point as
 * it arrives. initialize rebuilds the line from stored tracks on a single background thread, then
 * swaps it in on the handler's thread. Points and track starts that arrive during the rebuild are
 * queued in pointsToBeAddedToPath, one inner list per track, and replayed onto the new path.
 * RecordManager drives it through recordingDidStart, startTrack, addPoint, finishTrack and
 * recordingDidFinish. Tap hit-testing compares the squared distance to the line with a 40-pixel
 * radius scaled by density and zoom.
 */
package nl.teltevex.topogps.location.record;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.paths.PathLayer;
import nl.teltevex.topogps.route.RoutePath;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.functional.FList;

public class RecordPathManager {

    private RoutePath recordPath;
    private final BaseMap map;
    private final float pixelDensity;
    /**
     * Squared, so the tap test needs no square root; density 2 gives 80 px and 6400.
     */
    private final double normalizedMinPressDistanceSQ;
    private FormatSystemOfMeasurement systemOfMeasurement;

    /**
     * One inner list per track started during a rebuild, holding its points; the constructor and
     * initialize always leave at least one inner list.
     */
    private FList<FList<DBPoint>> pointsToBeAddedToPath = new FList<>();
    private PathLayer pathLayer;

    /**
     * Blocks overlapping rebuilds; a second initialize during one returns without effect.
     */
    private boolean isInitializing = false;
    private boolean isRecording = false;

    /**
     * Remembered so paths built later by makeRoutePath get the same look.
     */
    private int lineColor = 0;
    private float lineWidth = 0;

    // To compute the path
    private ExecutorService computePathExecutor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler();

    /*
    Constructor
     */

    public RecordPathManager(PathLayer inPathLayer, float inPixelDensity, MapID inMapID, FormatSystemOfMeasurement inSystemOfMeasurement) {
        pathLayer = inPathLayer;
        pixelDensity = inPixelDensity;
        systemOfMeasurement = inSystemOfMeasurement;
        double minPressDistance = 40.0f * pixelDensity;
        normalizedMinPressDistanceSQ = minPressDistance * minPressDistance;
        map = MapSelector.getMapWithID(inMapID);
        recordPath = new RoutePath(map, pixelDensity, false, false, systemOfMeasurement, AngleFormat.DEGREES, null, null);
        // Gives addPoint a first list to fill during a rebuild.
        pointsToBeAddedToPath.add(new FList<>());
    }

    public void setLineColor(int inLineColor) {
        // Has effect immediately on current and next paths.
        lineColor = inLineColor;
        recordPath.setColor(inLineColor);
    }

    public void setLineWidth(int inLineWidth) {
        // Has effect immediately on current and next paths.
        lineWidth = inLineWidth;
        recordPath.setLineWidth((float) inLineWidth);
    }

    private RoutePath makeRoutePath(){
        RoutePath rp = new RoutePath(map, pixelDensity, false, false, systemOfMeasurement, AngleFormat.DEGREES, null, null);
        rp.setLineWidth(lineWidth);
        rp.setColor(lineColor);
        return rp;
    }

    /**
     * This function must get the tracks, asynchronous. If new points were added to the route in the meantime, then those are added to the path, too.
     */

    public void initialize(RouteTracks routeTracks, RecordingState recordingState) {

        if (isInitializing) {
            return;
        }

        isInitializing = true;
        pointsToBeAddedToPath = new FList<>();
        pointsToBeAddedToPath.add(new FList<>());

        // With no non-empty tracks nothing runs in the background; the current path only opens a
        // segment when recording.
        if (!routeTracks.containsNonEmptyTracks()) {
            isInitializing = false;
            if (recordingState == RecordingState.RECORDING) {
                recordPath.startPath(0.01);
            }
            return;
        }

        if (recordingState == RecordingState.RECORDING) {
            // While recording, the last stored point is queued so the line continues from it to
            // the first new point.
            DBPoint lastPoint = routeTracks.getFinishPositionWGS();
            if (lastPoint != null) {
                pointsToBeAddedToPath.get(0).add(lastPoint);
            }
        }
        computePathExecutor.submit(() -> {
            RoutePath routePathWithTracks = makeRoutePath();
            routePathWithTracks.addRouteTracks(routeTracks);
            // Back on the handler's thread, where addPoint also writes the queue, so the queue is
            // read and cleared on that one thread.
            handler.post(() -> {
                isInitializing = false;

                // Add the points that were received while creating the path.
                routePathWithTracks.addWGSPointTracks(pointsToBeAddedToPath, 0.01);
                routePathWithTracks.startPath(0.01);
                DBPoint lastPointToBeAddedToPath = getLastToBeAddedToPathPoint();
                if (lastPointToBeAddedToPath != null) {
                    routePathWithTracks.addPointToPath(lastPointToBeAddedToPath);
                }
                // This empties the outer list too; the next initialize creates the first inner
                // list again.
                pointsToBeAddedToPath.clear();
                routePathWithTracks.setLineWidth(lineWidth);
                routePathWithTracks.setColor(lineColor);
                // If recording finished during the rebuild, the result is dropped and the path
                // made by recordingDidFinish stays.
                if (isRecording) {
                    // Show the new path
                    recordPath = routePathWithTracks;
                    pathLayer.setRecordPath(recordPath);
                }
            });
        });
    }

    private DBPoint getLastToBeAddedToPathPoint() {
        // Searches from the newest track back and returns the last point of the latest non-empty
        // list, or null when all are empty.
        for (FList<DBPoint> list : pointsToBeAddedToPath.reversed()) {
            DBPoint lastPoint = list.getLast();
            if (lastPoint != null) {
                return lastPoint;
            }
        }
        return null;
    }

    public void recordingDidStart() {
        isRecording = true;
        pathLayer.setRecordPath(recordPath);
    }

    public void recordingDidFinish() {
        isRecording = false;
        pathLayer.setRecordPath(null);
        // A fresh path with the current colour and width, ready for the next recording.
        recordPath = makeRoutePath();
    }

    public void startTrack() {
        if (isInitializing) {
            // During a rebuild, a new inner list marks the track boundary for the replay.
            pointsToBeAddedToPath.add(new FList<>());
        }

        recordPath.startPath(0.01);
    }

    public void finishTrack() {
        recordPath.finishPath();
    }

    public void addPoint(DBPoint geoPoint) {

        if (isInitializing) {
            FList<DBPoint> pointsForLastTrack = pointsToBeAddedToPath.getLast();
            if (pointsForLastTrack != null) {
                pointsForLastTrack.add(geoPoint);
            }
        }

        recordPath.addPointToPath(geoPoint);
        // Requests a redraw of the layer so the new point shows.
        pathLayer.invalidate();
    }

    public DBRect xyBoundingBox(){
        return recordPath.getBoundingBox();
    }

    public boolean mapViewDidPressSingleTap(DBPoint mapPoint, double currentScale, int level) {
        // Dividing by the squared scale turns the screen radius into map units; scale 2 turns 6400
        // into 1600.
        return (recordPath.getMinimalSquaredDistance(mapPoint, level) <  normalizedMinPressDistanceSQ / (currentScale * currentScale));
    }
}
