/*
 * The base class for the tabs of the position search screen. The host activity supplies the
 * context, the parent activity and a listener, then drives lifecycle hooks that do nothing by
 * default. Subclasses use the shared helpers to save waypoints to the current folder's cache, show
 * waypoints on the app's main map, and return a result item to the activity that started the
 * search. Every helper that uses the parent activity does nothing when it is null, which is the
 * state after destroy.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public abstract class PositionSearchTab {

    /**
     * The extra key under which setIntentResult stores the result item. The caller reads the item
     * back with this key.
     */
    public static final String POSITION_SEARCH_TAB_RESULT_KEY = "postabres";

    protected final Resources r;
    protected final TopoGPSApp app;
    protected final Context context;
    protected final DisplayProperties displayProperties;
    protected PositionSearchTabListener listener;
    protected Activity parentActivity;

    /**
     * savedInstanceState is not used here; subclasses restore their own state from it.
     */
    public PositionSearchTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState) {
        this.displayProperties = displayProperties;
        this.r = context.getResources();
        this.app = TopoGPSApp.getInstance(context);
        this.context = context;
    }

    public void setListener(PositionSearchTabListener listener) {
        this.listener = listener;
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     * Clears the listener and the activity, so later helper calls that need them do nothing.
     */
    public void destroy() {
        listener = null;
        parentActivity = null;
    }

    //
    // Lifecycle
    //

    public void didOpen() {
    }

    public void open(LinearLayout frameLayout) {
    }

    public void close() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }


    //
    // Runtime Permission
    //

    public void onActivityResult(final int requestCode, int resultCode, Intent data){
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //
    // Options menu
    //

    public abstract void updateMenu(Menu menu, MenuInflater menuInflater);

    public boolean onOptionsItemSelected(int itemID) {
        return false;
    }

    //
    // Action bar info
    //

    public abstract String getTabTitle() ;

    public String getActionBarTitle() {
        return null;
    }


    //
    // Waypoint handling
    //
    protected void saveWaypoint(Waypoint waypoint) {

        // A cache for the current folder is opened per call and closed after the single item is
        // saved. The creation date is stamped only when missing, so saving again keeps the first
        // date.
        final WaypointCache waypointCache = new WaypointCache(context, this.app.getCurrentFolder().waypointFolderLID);
        if (waypoint.getCreationDate() == null) {
            final Date now = new Date();
            waypoint.setCreationDate(now);
        }
        waypointCache.saveItem(waypoint);
        waypointCache.close();
    }

    protected void loadWaypoint(Waypoint waypoint) {
        if (waypoint == null) {
            return;
        }

        final FList<Waypoint> waypoints = new FList<>();
        waypoints.add(waypoint);
        loadWaypoints(waypoints);
    }

    /**
     * Null and empty lists are ignored. The main map switches to the best map for the waypoints:
     * when it opens, the view zooms to all of them; when it cannot, the purchase screen starts
     * with the suggested map; other result types do neither.
     */
    protected void loadWaypoints(FList<Waypoint> waypoints) {
        if (waypoints == null) {
            return;
        }
        if (waypoints.size() == 0) {
            return;
        }

        BestMapResult bestMapResult = this.app.getMapViewManager().getBaseLayerManager().changeToBestMapForWaypoints(waypoints);

        switch (bestMapResult.getType()) {
            case COULD_OPEN_BEST_MAP:
                // Zoom to all waypoints
                this.app.getMapViewManager().getBaseLayerManager().getMapView().zoomToWaypoints(waypoints);
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                if (this.parentActivity != null) {
                    MapBuyActivity.startWithWaypoints(this.parentActivity, bestMapResult.getSuggestedMapID(), waypoints);
                }
                break;
            default:
                break;
        }

        // The waypoints are added to the main map whichever map result came back.
        this.app.getMapViewManager().getWaypointManager().addWaypoints(waypoints, true);
    }


    //
    // Helpers
    //

    protected void resetActionBar() {

        // Acts only when the activity is an AppCompatActivity that has a support action bar. It
        // drops any custom view and restores the title, logo and up button.
        if (this.parentActivity instanceof AppCompatActivity) {

            ActionBar supportActionBar = ((AppCompatActivity) this.parentActivity).getSupportActionBar();
            if (supportActionBar == null) {
                return;
            }

            supportActionBar.setCustomView(null);
            supportActionBar.setDisplayUseLogoEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(false);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * A null item is treated as a cancellation. Without a parent activity the result is dropped.
     */
    protected void setIntentResult(PositionSearchResultItem resultItem) {
        if (resultItem == null) {
            this.setIntentResultCancelled();
            return;
        }

        Intent result = new Intent();
        result.putExtra(POSITION_SEARCH_TAB_RESULT_KEY, resultItem);
        if (this.parentActivity != null) {
            this.parentActivity.setResult(Activity.RESULT_OK, result);
        }
    }

    protected void setIntentResultCancelled() {
        if (this.parentActivity != null) {
            this.parentActivity.setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Finishing delivers whichever result was set before; when none was set, the activity's
     * default result is delivered.
     */
    protected void finishParentActivity() {
        if (this.parentActivity != null) {
            this.parentActivity.finish();
        }
    }

}
