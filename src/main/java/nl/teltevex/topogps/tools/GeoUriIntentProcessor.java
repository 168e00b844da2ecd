/*
 * Turns a geo: URI from an incoming intent into a waypoint on the map. GeoUriParser yields either
 * a coordinate, which is handled at once, or a location query. An AddressParserTask resolves the
 * query on a single background thread and then calls back into didParseSuccessfully. Both paths
 * end in the same step: save the waypoint, switch to the best map for it, show it, then either
 * center the map or open the map purchase screen. The activity passed to processIntent is kept for
 * that asynchronous callback, and destroy clears it so that late results are ignored.
 */
package nl.teltevex.topogps.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.positionsearch.AddressCoordinateParserListener;
import nl.teltevex.topogps.positionsearch.AddressParserError;
import nl.teltevex.topogps.positionsearch.AddressParserTask;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointSaveManager;

public class GeoUriIntentProcessor implements AddressCoordinateParserListener {

    private final Context context;
    /**
     * Runs address lookups one after another off the calling thread. destroy shuts it down, after
     * which submitting a task throws RejectedExecutionException, so no intent may be processed
     * after destroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MapViewManager mapViewManager;
    private Activity parentActivity;
    /**
     * The lookup currently in flight, if any; each new query cancels and replaces it.
     */
    private AddressParserTask addressParserTask;

    public GeoUriIntentProcessor(MapViewManager mapViewManager, Context context) {
        this.mapViewManager = mapViewManager;
        this.context = context.getApplicationContext(); // don't leak activity (store application context)
    }

    /**
     * Detaching the listener stops a cancelled lookup from calling back. Clearing parentActivity
     * makes any result that still arrives a no-op in didParseSuccessfully.
     */
    public void destroy(){
        if (addressParserTask != null){
            addressParserTask.cancel();
            addressParserTask.setListener(null);
        }
        executor.shutdown();
        parentActivity = null;
    }

    /**
     * Returns false when the intent carries no URI or the URI is not a parsable geo URI. True
     * means the point was handled or a lookup was started, and the lookup's outcome is not
     * reported here.
     */
    public boolean processIntent(Intent intent, Activity parentActivity){
        this.parentActivity = parentActivity;
        Uri uri = intent.getData();
        if (uri == null){
            return false;
        }
        return processUri(uri, parentActivity );
    }

    private boolean processUri(Uri uri, Activity parentActivity){
        if (!validateScheme(uri)) {
            return false;
        }
        // parse geo Uri
        final GeoUriParseResult result = GeoUriParser.parse(uri);
        if (result == null){
            return false;
        }
        DBPoint wgs = result.wgs;
        // The parser sets either an already validated wgs or a locationQuery, so exactly one
        // branch runs for any non-null result.
        if (WGSPoint.isValid(wgs)){
            process(wgs, result.title, result.zoomLevel, parentActivity);
        }
        else if (result.locationQuery != null) {
            processLocationQuery(result.locationQuery);
        }
        return true;
    }

    private void process(DBPoint point, String title, int zoomLevel, Activity parentActivity){
        process(createWaypoint(point,title), parentActivity);
    }

    /**
     * A waypoint without a WGS position is dropped before anything is saved. Otherwise it is saved
     * first, then the base map is switched, and only then is the waypoint added and acted on.
     */
    private void process(Waypoint waypoint, Activity parentActivity){
        DBPoint point = waypoint.getPositionWGS();
        if (point == null){
            return;
        }
        // make sure the waypoint is stored
        WaypointSaveManager.saveWaypoint(waypoint, parentActivity);

        // find a suitable map
        BestMapResult bestMapResult = mapViewManager.getBaseLayerManager().changeToBestMap(point);

        // make waypoint visible
        mapViewManager.getWaypointManager().addWaypoint(waypoint, true, true);

        // react on returned result
        switch(bestMapResult.getType()) {
            // Any other result type leaves the map as changeToBestMap set it, without centering on
            // the point.
            case COULD_OPEN_BEST_MAP:
                mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(point);
                break;
            case COULD_NOT_OPEN_BEST_MAP: // suggested map is ID of a map to buy
                MapBuyActivity.startWithWaypoint(parentActivity, bestMapResult.getSuggestedMapID(), waypoint);
                break;
        }
    }

    private void processLocationQuery(String locationQuery){
        // The listener is removed before cancelling, so the replaced task cannot deliver its
        // results.
        if (addressParserTask != null) {
            addressParserTask.setListener(null);
            addressParserTask.cancel();
        }
        addressParserTask = new AddressParserTask(locationQuery, null, context, NetworkConnection.getInstance(context));
        addressParserTask.setListener(this);
        executor.submit(addressParserTask);
    }

    /**
     * An untitled point gets its coordinates, formatted as decimals, as its title. The creation
     * time is the moment of processing.
     */
    private Waypoint createWaypoint(DBPoint point, String title){
        Waypoint newWaypoint = new Waypoint(point);
        if (title != null){
            newWaypoint.setTitle(title);
        }
        else {
            newWaypoint.setTitle(DisplayCoordinates.formatDecimal(point));
        }
        newWaypoint.setCreationDate(new Date());
        return newWaypoint;
    }

    private boolean validateScheme(Uri uri){
        return StringTools.equals(uri.getScheme(),"geo");
    }

    /**
     * Checks only the scheme, so it can accept a geo URI that processIntent later rejects, such as
     * geo:0,0 with no query.
     */
    public static boolean canHandleIntent(Intent intent){
        Uri uri = intent.getData();
        if (uri == null){
            return false;
        }
        return StringTools.equals(uri.getScheme(),"geo");
    }

    @Override
    public void didParseSuccessfully(String query, FList<Waypoint> waypoints) {
        Waypoint first = waypoints.getFirst();
        if (first == null){
            return;
        }
        if (parentActivity == null){
            return;
        }
        process(first, parentActivity);
    }

    @Override
    public void didCancelParsing(String query) {

    }

    @Override
    public void didFailParsing(String query, AddressParserError error) {

    }
}
