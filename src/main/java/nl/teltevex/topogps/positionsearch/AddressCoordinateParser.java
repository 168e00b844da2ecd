/*
 * Turns a typed query into waypoints, trying coordinate formats first on the calling thread and
 * falling back to an address lookup queued on a single background thread. A coordinate match is
 * reported to the listener at once; otherwise an AddressParserTask reports later through the same
 * listener. Each new parse cancels the address task before it. destroy must be called to detach
 * listeners, cancel tasks and stop the worker thread.
 */
package nl.teltevex.topogps.positionsearch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * Parse a given string for address / coordinate.
 * Requires:
 * - a network connection manager
 * - bounds to search in
 * - application context
 */
public class AddressCoordinateParser {

    private final Context context;
    private final FList<ProjectionID> preferredRDProjectionIDs;
    private final NetworkConnection networkConnection;
    private final DisplayCoordinates displayCoordinates;
    private AddressParserTask addressParserTask;
    /**
     * Holds every task ever submitted, not only the latest, so destroy can silence and cancel ones
     * still queued or running.
     */
    private final List<AddressParserTask> addressParserTasks = new ArrayList<>();
    /**
     * One worker thread runs the lookups one at a time in submit order, so an earlier cancelled
     * task runs and exits before the newer one starts.
     */
    private final ExecutorService excecutor = Executors.newSingleThreadExecutor();
    private AddressCoordinateParserListener listener;

    public AddressCoordinateParser(Context context, FList<ProjectionID> preferredRDProjectionIDs, NetworkConnection networkConnection, DisplayCoordinates displayCoordinates){
        this.context = context.getApplicationContext();
        this.networkConnection = networkConnection;
        this.displayCoordinates = displayCoordinates;
        this.preferredRDProjectionIDs = preferredRDProjectionIDs;
    }

    public void setListener(AddressCoordinateParserListener listener){
        this.listener = listener;
    }

    public void parse(String query, WGSBounds wgsBounds){

        // cancel previous address parsing
        if(addressParserTask != null){
            addressParserTask.cancel();
        }

        // try coordinate projections
        FList<Waypoint> coordinateWaypoints = CoordinateParser.parse(query,
                false,
                preferredRDProjectionIDs,
                displayCoordinates);


        if(coordinateWaypoints.size() > 0){
            if(listener != null) {
                listener.didParseSuccessfully(query, coordinateWaypoints);
            }
        } else {
            addressParserTask = new AddressParserTask(query, wgsBounds, context, networkConnection);
            // The listener is copied into the task when it is created, so a later setListener call
            // does not reach tasks already queued.
            addressParserTask.setListener(listener);
            addressParserTasks.add(addressParserTask);
            excecutor.submit(addressParserTask);
        }

    }

    public void destroy(){
        if(addressParserTask != null){
            addressParserTask.setListener(null);
            addressParserTask.cancel();
        }
        for(AddressParserTask task : addressParserTasks){
            task.setListener(null);
            task.cancel();
        }
        excecutor.shutdownNow();
    }

}
