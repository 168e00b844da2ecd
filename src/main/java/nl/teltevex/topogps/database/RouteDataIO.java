/*
 * Reads and writes Java-serialized route data files, named by route LID, in a routes directory
 * inside the app's internal files directory. Tracks are stored as a list of point lists per route,
 * and waypoints as a list of WaypointItem objects. In the shown code RouteCache reads waypoint
 * files only in its version 2 upgrade hook.
 */
package nl.teltevex.topogps.database;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointItem;

public class RouteDataIO {

    private String routeDataPath;

    /**
     * Creates the routes directory under the files directory. mkdirs returns false when the
     * directory already exists, and that result is ignored.
     */
    public RouteDataIO(Context context) {
        File internalFilesDir = context.getFilesDir();
        routeDataPath = String.format(Locale.US,"%s/routes",internalFilesDir.getAbsolutePath());
        File dir = new File(routeDataPath);
        dir.mkdirs();
    }

    public boolean removeTrackFileOfLID(int lid) {
        File file = trackFile(lid);
        return removeDataFile(file);
    }

    public boolean removeWaypointsFileOfLID(int lid) {
        File file = waypointsFile(lid);
        return removeDataFile(file);
    }

    /**
     * An already missing file counts as removed, so deleting a route that never had a track file
     * still returns true.
     */
    private boolean removeDataFile(File file) {
        boolean DEL = file.delete();
        if(DEL == false){
            DEL = !file.exists();
            // Als het bestand niet bestaat, is het ook verwijderd
        }
        return DEL;
    }

    /**
     * Example: dataFile("track", 12) gives routeDataPath + "/track-12.ser"; Locale.US keeps the
     * number in ASCII digits.
     */
    private File dataFile(String what, int LID){
        return new File(String.format(Locale.US,"%s/%s-%d.ser", routeDataPath, what, LID));
    }

    private File trackFile(int LID){
        return dataFile("track",LID);
    }

    private File waypointsFile(int LID){
        return dataFile("waypoints",LID);
    }

    public boolean existsWaypointsFile(int lid){
        return waypointsFile(lid).exists();
    }

    /**
     * Returns null when the file is missing or when opening or deserializing it throws; the
     * exception is printed, and callers treat null as no data.
     */
    private Object importObject(File filename) {

        if(!filename.exists()){
            return null;
        }

        Object data = null;
        ObjectInputStream is = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(filename));
            is = new ObjectInputStream(bis);
            data = is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamTools.closeSafe(is);
            StreamTools.closeSafe(bis);
        }
        return data;
    }

    /**
     * Returns false if creating, writing or closing the stream throws. An existing file of the
     * same name is overwritten.
     */
    private boolean exportObject(File filename, Object data){
        boolean result = true;
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
            os.writeObject(data);
            os.close();
        } catch (Exception e) {
            result = false;
        } finally {
            StreamTools.closeSafe(os);
        }
        return result;
    }

    // TRACKS

    public boolean importTracks(Route route) {

        boolean result = false;
        // The unchecked cast expects the list-of-lists shape that exportTracks writes. When no
        // data is read, the route keeps its current tracks and false is returned.
        ArrayList<ArrayList> archivedTracks = (ArrayList<ArrayList>)importObject(trackFile(route.getLID()));

        if(archivedTracks != null) {
            RouteTracks routeTracks = new RouteTracks();
            for(ArrayList trackPoints : archivedTracks){
                routeTracks.addTrack(new RouteTrack(trackPoints));
            }
            route.setTracks(routeTracks);
            result = true;
        }
        return result;
    }

    public boolean exportTracks(Route route) {

        // The file is keyed by route.getLID(), and RouteCache.saveItem calls this only after the
        // row is saved. A route with no tracks writes an empty list.
        RouteTracks routeTracks = route.getTracks();
        ArrayList<ArrayList> archivedTracks = new ArrayList<>();
        for(RouteTrack track : routeTracks.getTracks()){
            archivedTracks.add(track.getTrackPointsAsArrayList());
        }
        return exportObject(trackFile(route.getLID()),archivedTracks);
    }

    // WAYPOINTS

    // WaypointItem is the serialized form in which waypoints of a route were stored in a file.

    public boolean importWaypoints(Route route){

        boolean result = false;
        // Waypoints are appended to any the route already holds, and false is returned only when
        // no list could be read.
        ArrayList<WaypointItem> archivedWaypoints = (ArrayList<WaypointItem>)importObject(waypointsFile(route.getLID()));
        if(archivedWaypoints != null){
            for(WaypointItem item : archivedWaypoints) {
                Waypoint waypoint = new Waypoint(item);
                route.addWaypoint(waypoint);
            }
            result = true;
        }
        return result;
    }

    public boolean exportWaypoints(Route route){
        ArrayList<WaypointItem> archivedWaypoints = new ArrayList<>();
        for(Waypoint waypoint : route.getWaypoints()){
            archivedWaypoints.add(waypoint.getWaypointItem());
        }
        return exportObject(waypointsFile(route.getLID()),archivedWaypoints);
    }

}
