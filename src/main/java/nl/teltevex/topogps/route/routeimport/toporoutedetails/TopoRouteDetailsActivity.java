/*
 * Shows the details of one route out of a list of route metadata and lets the user step through
 * the list with next and previous buttons in a bottom bar. The pager holds the list and current
 * index, and every move calls setup. setup rebuilds the table through a new handler: a map row
 * first, then rows from the cached full route or, when none is cached, from the metadata alone
 * while a preview import starts. When that import delivers, the route is cached and setup runs
 * again, now with the full route. onDestroy cancels the running task, shuts down the background
 * thread and deletes the temporary folder.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomappbar.BottomAppBar;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.dataimpexp.importing.TopoRoutePreviewImportListener;
import nl.teltevex.topogps.dataimpexp.importing.TopoRoutePreviewImportTask;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotDataType;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.profile.ProfileActivity;
import nl.teltevex.topogps.route.routeimport.TopoRouteMetaData;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.MenuItemTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.details.MapElementDetailsMapView;

public class TopoRouteDetailsActivity extends TableRowActivity {

    private TopoRouteDetailsPager pager = null;
    private MapElementDetailsMapView mapView = null;
    private TopoRouteDetailsHandler handler = null;
    private TopoRoutePreviewImportTask importTask = null;
    private File tempImagesDirectory = null;
    /**
     * A single thread, so submitted preview imports run one at a time in submission order.
     */
    private ExecutorService excecutor = Executors.newSingleThreadExecutor();
    private final SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);
    /**
     * Holds at most 10 imported routes; older ones are evicted as described in
     * TopoRouteDetailsCache.
     */
    private final TopoRouteDetailsCache cache = new TopoRouteDetailsCache(10);

    protected int getLayoutResourceID() {
        // With no pager or exactly one route, the layout without the bottom bar is chosen.
        // onCreate assigns the pager before super.onCreate, so this check can already see the
        // route count.
        return this.pager == null || pager.getCount() == 1 ? R.layout.map_element_details_activity_no_bottom_bar : R.layout.map_element_details_activity;
    }

    @Nullable
    private BottomAppBar getBottomAppBar() {
        // Null when the current layout has no view with this ID; each caller checks for that
        // before using the bar.
        return this.findViewById(R.id.map_element_details_bottom_bar);
    }

    protected int getListID() {
        return R.id.map_element_details_list;
    }

    protected void onCreate(Bundle savedInstanceState) {
        this.pager = this.getPager(savedInstanceState);
        if (this.pager == null) {
            // super.onCreate is still called before finish, because Android requires an activity's
            // onCreate to call through to its superclass even when it closes at once.
            super.onCreate(savedInstanceState);
            this.finish();
        } else {
            super.onCreate(savedInstanceState);
            TopoRouteMetaData metaData = this.pager.getItem();
            // With no current item there is nothing to show, so the screen closes without building
            // a map view.
            if (metaData == null) {
                this.finish();
            } else {
                MapID suggestedMapID = MapElementDetailsMapView.suggestedInitialMapID(this, metaData);
                // The map view must exist before setup, because setup returns early without one.
                this.mapView = new MapElementDetailsMapView(this, suggestedMapID);
                this.setupBottomBar();
                this.setup(metaData);
            }
        }
    }

    /**
     * A saved-state bundle takes priority over the launch intent, so after recreation the user
     * stays on the route they had paged to. When neither yields parameters, null is returned and
     * onCreate finishes the activity.
     */
    private TopoRouteDetailsPager getPager(Bundle bundle) {
        TopoRouteDetailsActivityParameters defaultParameters;
        if (bundle != null && (defaultParameters = TopoRouteDetailsActivityParameters.createFromBundle(bundle)) != null) {
            return new TopoRouteDetailsPager(defaultParameters.getInitialIndex(), defaultParameters.getRoutes());
        } else {
            defaultParameters = TopoRouteDetailsActivityParameters.createFromIntent(this.getIntent());
            return defaultParameters == null ? null : new TopoRouteDetailsPager(defaultParameters.getInitialIndex(), defaultParameters.getRoutes());
        }
    }

    /**
     * Re-reads the current item from the pager; used after paging and when a preview import
     * completes.
     */
    private void setup() {
        if (this.pager == null) return;
        Object mapElement = this.pager.getItem();
        if (mapElement == null) return;
        this.setup((TopoRouteMetaData) mapElement);
    }

    private void setup(@NonNull TopoRouteMetaData metaData) {
        if (this.pager != null) {
            // The buttons are updated even when the map view is missing, because that check comes
            // after this block.
            this.setEnabledNextButton(this.pager.hasNext());
            this.setEnabledPreviousButton(this.pager.hasPrevious());
        }
        if (this.mapView == null) return;

        this.rows.clear();

        // The previous handler is detached from the activity before it is replaced.
        if (this.handler != null) {
            this.handler.destroy();
        }

        this.handler = new TopoRouteDetailsHandler(metaData, this.getResources(), formatter);
        this.handler.setParentActivity(this);
        this.rows.add(this.mapView.getTableRow());

        // A cache hit shows the full route at once. On a miss, the map zooms to the metadata and
        // route stays null, so the rows come from the metadata until the import calls setup again.
        Route route = this.cache.getRoute(metaData.uid);
        if (route != null) {
            this.mapView.setRoute(route);
        } else {
            this.mapView.clearAndZoomTo(metaData);
            this.importRoute(metaData.uid);
        }

        this.rows.addAll(this.handler.getRows(route));

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.mapView != null) {
            // The base layer manager listens for network changes only while the screen is started;
            // onStop removes the listener again.
            NetworkConnection.getInstance(this).addNetworkConnectionListener(this.mapView.getMapViewManager().getBaseLayerManager());
        }
    }

    protected void onStop() {
        super.onStop();
        if (this.mapView != null) {
            NetworkConnection.getInstance(this).removeNetworkConnectionListener(this.mapView.getMapViewManager().getBaseLayerManager());
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.destroy();
        }
        if (this.mapView != null) {
            this.mapView.getMapViewManager().destroy();
        }
        if (this.importTask != null) {
            this.importTask.cancel();
        }
        // shutdown still runs tasks that were already submitted but accepts no new ones.
        this.excecutor.shutdown();
        try {
            File tempImagesDirectory = TopoRoutePreviewImportTask.getBaseTemporaryDirectory(this);
            // Errors during deletion are swallowed so that teardown always completes.
            FilesTools.deleteRecursively(tempImagesDirectory);
        } catch (Exception e) {
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.pager != null) {
            // Only the pager's list and index are saved; the cache starts empty in a recreated
            // activity, so the preview is imported again.
            this.pager.saveState(outState);
        }
    }

    private void setEnabledNextButton(boolean enabled) {
        BottomAppBar bottomBar = this.getBottomAppBar();
        if (bottomBar == null) return;
        Menu menu = bottomBar.getMenu();
        MenuItem item = menu.findItem(R.id.map_element_details_next);
        if (item == null) return;
        MenuItemTools.setEnabled(this.getResources(), item, enabled);
    }

    private void setEnabledPreviousButton(boolean enabled) {
        BottomAppBar bottomBar = this.getBottomAppBar();
        if (bottomBar == null) return;
        Menu menu = bottomBar.getMenu();
        MenuItem item = menu.findItem(R.id.map_element_details_previous);
        if (item == null) return;
        MenuItemTools.setEnabled(this.getResources(), item, enabled);
    }

    private void setupBottomBar() {
        BottomAppBar bar = this.getBottomAppBar();
        if (bar == null) return;
        bar.replaceMenu(R.menu.map_element_details_bottom);
        // Returning true marks every bottom bar click as handled.
        bar.setOnMenuItemClickListener((MenuItem item) -> {
            this.didPressBottomMenuItem(item);
            return true;
        });
    }

    private void didPressBottomMenuItem(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.map_element_details_next) {
            this.setNextItem();
        } else if (itemID == R.id.map_element_details_previous) {
            this.setPreviousItem();
        }
    }

    private void setNextItem() {
        if (this.pager == null) return;
        int count = this.pager.getCount();
        if (count == 0) return;
        --count;
        // With count 3 the last index is 2. At index 2 the method returns unchanged; at index 1 it
        // moves to 2 and rebuilds.
        if (this.pager.getIndex() >= count) return;
        this.pager.setIndex(this.pager.getIndex() + 1);
        this.setup();
    }

    private void setPreviousItem() {
        if (this.pager == null) return;
        if (this.pager.getCount() == 0) return;
        // Index 0 is the first route, so there is nothing before it.
        if (this.pager.getIndex() < 1) return;
        this.pager.setIndex(this.pager.getIndex() - 1);
        this.setup();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        if (id == R.id.route_details_import) {
            if (this.handler != null) {
                this.handler.importRoute();
            }
        }
        // Returns true for every item, including items it does not act on.
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.topo_route_details, menu);
        return true;
    }

    private void importRoute(int uid) {
        // Only one preview import is tracked at a time, and the previous task is cancelled before
        // the field is replaced.
        if (this.importTask != null) {
            this.importTask.cancel();
        }

        this.importTask = new TopoRoutePreviewImportTask(this, uid);
        this.importTask.setListener(new TopoRoutePreviewImportListener() {
            public void didReadRoutes(FList<Route> routes) {
                // Only the first route read is used. It gets the metadata uid as both UID and LID,
                // so cache lookups by uid will find it.
                Route route = routes.getFirst();
                if (route != null) {
                    route.setUID(uid);
                    route.setLID(uid);
                    route.setMetadataTrackInfo();
                    // The route is cached before setup runs, so setup finds it and shows the full
                    // rows instead of starting another import.
                    TopoRouteDetailsActivity.this.cache.addRoute(route, uid, TopoRouteDetailsActivity.this.importTask.getTempDirectory());
                    TopoRouteDetailsActivity.this.setup();
                }
            }

            public void didUpdateProgress(double progress) {
            }
        });
        this.excecutor.submit(this.importTask);
    }

    protected void onListItemClick(@NonNull ListView listView, @NonNull View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
        // This method acts only once the current route's full data is in the cache; before that,
        // clicks on the detail rows do nothing here.
        if (this.pager == null) return;
        TopoRouteMetaData meta = this.pager.getItem();
        if (meta == null) return;
        int uid = meta.uid;
        Route route = this.cache.getRoute(uid);
        if (route == null) return;
        RouteTracks tracks = route.getTracks();
        // OSM is used as the fallback when there is no map view to take the current base layer
        // from.
        MapID suggestedMapID = MapID.OSM;
        if (this.mapView != null) {
            suggestedMapID = this.mapView.getMapViewManager().getBaseLayerManager().getBaseLayerMapID();
        }

        // Elevation and altitude profiles follow the route's reverse setting, while the speed and
        // distance plots always pass false.
        boolean reverse = route.getSettings().getReverseDirection();
        switch ((int) id) {
            case TopoRouteDetailsRows.ELEVATION_ROW_ID:
                ProfileActivity.startFromActivity(this, tracks, reverse, new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.ELEVATION), suggestedMapID);
                break;
            case TopoRouteDetailsRows.ALTITUDE_ROW_ID:
                ProfileActivity.startFromActivity(this, tracks, reverse, new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.ALTITUDE), suggestedMapID);
                break;
            case TopoRouteDetailsRows.SPEED_ROW_ID:
                ProfileActivity.startFromActivity(this, tracks, false, new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.COMPUTED_SPEED), suggestedMapID);
                break;
            case TopoRouteDetailsRows.DISTANCE_ROW_ID:
                // Distance is plotted against duration, unlike the other rows, which plot against
                // distance.
                ProfileActivity.startFromActivity(this, tracks, false, new PlotDataType(PlotHorizontalData.DURATION, PlotVerticalData.DISTANCE), suggestedMapID);
        }

    }

}
