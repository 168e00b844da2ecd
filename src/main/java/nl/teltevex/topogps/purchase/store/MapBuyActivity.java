/*
 * Presents a purchase screen for one map at a time: a list whose first row is a map preview
 * (MapBuyMapView), followed by purchase rows built by MapBuyRows. A bottom bar with previous and
 * next buttons steps through the list of map IDs carried in MapBuyActivityParameters. onCreate
 * reads the parameters from the intent and finishes if there are none. It then builds the preview,
 * adds any launch waypoints and routes to it, and calls setupWithIndex, which replaces the rows
 * and positions the preview for the chosen map. While started, the activity listens to the product
 * provider and the store details manager: new store details reload the rows, and a delivered map
 * or subscription that matches the shown map makes it the app's base layer and returns to
 * MainActivity. The static start overloads pack their arguments into parameters and launch through
 * an intent.
 */
package nl.teltevex.topogps.purchase.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;

import com.google.android.material.bottomappbar.BottomAppBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.inapp.provider.AppProductProviderListener;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetailsListener;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.tools.MenuItemTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapBuyActivity
        extends TableRowActivity
        implements AppProductProviderListener, StoreDetailsListener {

    /**
     * Chooses which group of purchase rows comes first; the value is passed to
     * MapBuyRows.createRows each time the rows are rebuilt.
     */
    public enum MapBuyActivityOrder {
        TILES_FIRST(0),
        SUBSCRIPTIONS_FIRST(1);

        private final int rawValue;

        MapBuyActivityOrder(int rawValue) {
            this.rawValue = rawValue;
        }

        public int getRawValue() {
            return rawValue;
        }

        /**
         * Linear scan over the constants; a raw value that matches none of them, such as 5, yields
         * defaultValue instead of throwing.
         */
        public static MapBuyActivityOrder createWithRawValue(int rawValue, MapBuyActivityOrder defaultValue) {
            for (MapBuyActivityOrder v : MapBuyActivityOrder.values()) {
                if (v.getRawValue() == rawValue) {
                    return v;
                }
            }
            return defaultValue;
        }
    }

    /**
     * Preview shown as the first list row; it is created once in onCreate and keeps its map view,
     * routes and waypoints while the shown map changes.
     */
    private @Nullable MapBuyMapView mapBuyMapView;
    /**
     * Replaced by a new instance every time a different map is set up, so it always describes the
     * map currently shown.
     */
    private @Nullable MapBuyRows mapBuyRows;
    private @Nullable MapBuyActivityParameters parameters;
    /**
     * Keeps store details from being requested more than once per activity instance, even while
     * the user steps through several maps.
     */
    private boolean didRequestStoreDetails = false;

    /**
     * Position of the shown map within the parameters' getAllMapIDs list; it changes only when
     * setupWithIndex finds a map at the requested index.
     */
    private int mapIDindex = 0;

    private BottomAppBar getBottomAppBar() {
        return findViewById(R.id.map_buy_bottom_bar);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.map_buy_activity;
    }

    @Override
    protected int getListID() {
        return R.id.map_buy_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without valid launch parameters there is nothing to show, so the activity closes before
        // any view or listener is set up.
        this.parameters = MapBuyActivityParameters.createFromIntent(getIntent());
        MapBuyActivityParameters prms = parameters;

        if (prms == null) {
            finish();
            return;
        }

        mapBuyMapView = new MapBuyMapView(this, prms.getMapID());
        // This first rows object is overwritten in setupWithMapID, but onCreateOptionsMenu may
        // read it, so it must exist before the menu is built.
        this.mapBuyRows = new MapBuyRows(prms.getMapID(), app.getMapAccess(), app.getPurchaseManager(), getResources());
        mapBuyRows.setParentActivity(this);


        setupAppBar();
        // The bottom bar menu must be inflated here, before setupWithIndex enables or disables its
        // previous and next items.
        setupBottomBar();
        // Routes and waypoints are added before setupWithIndex, because the zoom logic in
        // setupWithMapID checks whether any are loaded.
        addRoutesAndWaypoints();

        setupWithIndex(parameters.getInitialIndex());
    }


    //Add waypoints and routes given in the launch parameters to the map
    private void addRoutesAndWaypoints() {

        MapBuyActivityParameters prms = parameters;
        if (prms == null)
            return;

        if (mapBuyMapView == null)
            return;

        ArrayList<Waypoint> waypoints = prms.getWaypoints();
        // The second argument is passed as false for waypoints here and for each route below.
        mapBuyMapView.getMapViewManager().getWaypointManager().addWaypoints(waypoints, false);
        TL.v(this, "ADD WAYPOINTS:" + waypoints);

        List<Route> routes = prms.getRoutes(this);
        for (Route route : routes)
            mapBuyMapView.getMapViewManager().getRouteManager().addRoute(route, false);

        // Called once after every waypoint and route has been added, rather than once per item.
        mapBuyMapView.getMapViewManager().getWaypointManager().updateMarkerManagerMinimumScales();
    }


    /*
     * Setup the activity with the given mapID number (an index in the allMapIDs in the parameters).
     * Resets view center and scale. Also sets up the list-rows.
     * */
    private void setupWithIndex(int preferredIndex) {

        MapBuyActivityParameters prms = parameters;
        if (prms == null)
            return;

        //See if index exists in allMapIDs
        MapID preselectedMapID = prms.getAllMapIDs().getSafe(preferredIndex);

        //Do nothing if index doesn't exist
        if (preselectedMapID == null)
            return;

        mapIDindex = preferredIndex;

        //Enable / disable 'previous' and 'next' buttons.
        setEnabledPreviousButton(preferredIndex > 0);
        // With three map IDs and index 2, previous is enabled because 2 > 0, and next is disabled
        // because 2 is not below 3 - 1.
        setEnabledNextButton(preferredIndex < prms.getAllMapIDs().size() - 1);

        //Setup mapRows for this mapID, with routes, waypoints, etc.
        setupWithMapID(preselectedMapID);
    }

    //Rebuild the table rows: the map view row followed by the purchase rows.
    private void reloadRows() {

        // Every required part must exist; otherwise the list keeps its current rows.
        if (mapBuyMapView == null)
            return;
        if (mapBuyRows == null)
            return;
        if (adapter == null)
            return;
        MapBuyActivityParameters prms = parameters;
        if (prms == null)
            return;

        // The preview row is always placed first and the purchase rows follow in the order taken
        // from the parameters.
        rows.clear();
        rows.add(mapBuyMapView.getTableRow());
        rows.addAll(mapBuyRows.createRows(prms.getOrder()));
        adapter.notifyDataSetChanged();
    }


    //setup the table rows with the given mapID.
    private void setupWithMapID(MapID mapID) {
        if (mapBuyMapView == null)
            return;
        if (parameters == null)
            return;

        // Fresh rows for the new map replace those of the previous map; the parent activity must
        // be set again on each new instance.
        this.mapBuyRows = new MapBuyRows(mapID, app.getMapAccess(), app.getPurchaseManager(), getResources());
        mapBuyRows.setParentActivity(this);

        this.mapBuyMapView.setMapID(mapID);

        boolean didZoomToSomething = false;

        // In a restricted preview, loaded routes and waypoints are not used for zooming, and the
        // code falls through to the preferred position or the map bounds.
        if (!mapBuyMapView.isRestricted()) {
            // Zoom priority is routes first, then waypoints, then the preferred initial position,
            // and finally the full map bounds.
            if (mapBuyMapView.getMapViewManager().getRouteManager().getRoutes().size() > 0) {
                mapBuyMapView.getMapViewManager().getRouteManager().zoomToLoadedRoutes();
                didZoomToSomething = true;
            }

            //Zoom to waypoints
            if (!didZoomToSomething) {
                if (mapBuyMapView.getMapViewManager().getWaypointManager().getCount() > 0) {
                    // The waypoints are copied into an FList and fitted into view with a factor of
                    // 1.0.
                    mapBuyMapView.getMapViewManager().getBaseLayerManager().getMapView().zoomToWaypoints(new FList<>(mapBuyMapView.getMapViewManager().getWaypointManager().getWaypoints()), 1.0);

                    didZoomToSomething = true;
                }
            }

        }

        if (!didZoomToSomething) {
            Pair<DBPoint, Double> positionAndScale = getPreferredInitialPositionAndScale();
            if (positionAndScale!=null && positionAndScale.first!=null && positionAndScale.second!=null) {
                mapBuyMapView.getMapViewManager().getBaseLayerManager().getMapView().setWGSCenter(positionAndScale.first, positionAndScale.second);
            } else {
                mapBuyMapView.getMapViewManager().getBaseLayerManager().zoomToBounds();
            }
        }

        // The title comes from the rows built for the new map, so it follows every previous or
        // next step.
        setAppBarTitle(mapBuyRows.getTitle());

        // The rows are rebuilt only after the preview has been positioned, because the preview
        // itself is the first row.
        reloadRows();

        //Request store details for purchase prices
        if (mapBuyRows.getShouldRequestStoreDetails() && !didRequestStoreDetails) {
            app.getPurchaseManager().getStoreDetailsManager().resetLastUpdateDate(); //Ensures the most recent prices are shown
            app.getPurchaseManager().getStoreDetailsManager().requestDetails();
            didRequestStoreDetails = true;
        }
    }

    //Get an initial position. The screenshot-location, or the last-known position if valid, or the last-known map center if valid
    private Pair<DBPoint, Double> getPreferredInitialPositionAndScale() {
        if (mapBuyMapView==null)
            return null;
        // The map's own screenshot scale and position are the defaults when the preview is
        // restricted or no candidate position qualifies.
        double scale = mapBuyMapView.getMapViewManager().getBaseLayerManager().getMap().defaultScreenshotScale;
        DBPoint position = mapBuyMapView.getMapViewManager().getBaseLayerManager().getMap().defaultScreenshotPosition;

        if (!mapBuyMapView.isRestricted() && parameters!=null) {
            DBPoint lastKnownPositionWGS = mapBuyMapView.getLocationServiceConnector().getLastKnownPositionWGS();
            if (lastKnownPositionWGS==null)
                lastKnownPositionWGS = parameters.getLastKnownPositionWGS();
            if (isValidInitialPosition(lastKnownPositionWGS)) {
                position = lastKnownPositionWGS;
                // The larger of the two numbers is kept; for example, a default of 25000 and a
                // last scale of 10000 give 25000.
                scale = Math.max(scale, parameters.getLastKnownMapScale());
            } else {
                lastKnownPositionWGS = parameters.getLastKnownMapCenterWGS();
                if (isValidInitialPosition(lastKnownPositionWGS)) {
                    position = lastKnownPositionWGS;
                    scale = Math.max(scale, parameters.getLastKnownMapScale());
                }
            }
        }
        // A null result tells setupWithMapID to zoom to the map bounds instead.
        if (position!=null) {
            return new Pair<>(position, scale);
        } else {
            return null;
        }
    }

    //Return true when the input position is a valid starting position for showing the map.
    private boolean isValidInitialPosition(@Nullable DBPoint positionWGS) {
        if (positionWGS == null)
            return false;
        //Return if the map view hasn't been set up
        if (mapBuyMapView==null)
            return false;
        //Check if position is inside the current boundaries
        return mapBuyMapView.getMapViewManager().getBaseLayerManager().getMapSuggestor().getMapBoundaries()
                    .contains(mapBuyMapView.getMapViewManager().getBaseLayerManager().getBaseLayerMapID(), positionWGS, MapBoundaryType.TRUE_BOUNDARY);
    }

    /**
     * The action bar comes from the AppCompat delegate, and its up arrow reaches didPressMenuItem
     * as the home item.
     */
    private void setupAppBar() {
        ActionBar ab = getDelegate().getSupportActionBar();
        if (ab!=null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.show();
        }
    }

    private void setupBottomBar() {
        getBottomAppBar().replaceMenu(R.menu.map_buy_bottom);
        // Every bottom bar item goes through the same handler as the action bar items, and the
        // click is always reported as handled.
        getBottomAppBar().setOnMenuItemClickListener(menuItem -> {
            didPressMenuItem(menuItem);
            return true;
        });
    }

    private void setAppBarTitle(String title) {
        ActionBar ab = getDelegate().getSupportActionBar();
        if (ab!=null)
            ab.setTitle(title);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is inflated only if the map of the current rows can be shared.
        if (mapBuyRows != null && MapURLSharePopup.canShow(mapBuyRows.getMapID())) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.map_buy, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The location connector is activated here and deactivated in onStop, so location updates
        // run only while the screen is visible.
        if (mapBuyMapView!=null) {
            mapBuyMapView.getLocationServiceConnector().activate();
            mapBuyMapView.getMapViewManager().setParentActivity(this);
        }
        // Both listeners registered here are removed in onStop, and the provider listener can also
        // be removed early on back or after a delivery.
        TopoGPSApp.getInstance(this).getPurchaseManager().getAppProductProvider().addListener(this);
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().addListener(this);
        // The base layer manager receives network changes while the activity is started and is
        // unregistered in onStop.
        NetworkConnection.getInstance(this).addNetworkConnectionListener(mapBuyMapView.getMapViewManager().getBaseLayerManager());
    }


    @Override
    protected void onStop() {
        // Listeners are removed before super.onStop, so no purchase callback reaches an activity
        // that is stopping.
        clearAppProductProviderListener();
        TopoGPSApp.getInstance(this).getPurchaseManager().getStoreDetailsManager().removeListener(this);

        super.onStop();
        if (mapBuyMapView!=null) {
            mapBuyMapView.getLocationServiceConnector().deactivate();
            NetworkConnection.getInstance(this).removeNetworkConnectionListener(mapBuyMapView.getMapViewManager().getBaseLayerManager());
        }


    }

    private void clearAppProductProviderListener() {
        // Removing the listener means a later map or subscription delivery no longer moves the
        // user from this screen to MainActivity.
        TopoGPSApp.getInstance(this).getPurchaseManager().getAppProductProvider().removeListener(this);
    }


    @Override
    protected void onDestroy() {
        // The preview's map view is released when the activity ends.
        if (mapBuyMapView!=null)
            mapBuyMapView.destroy();
        super.onDestroy();
    }



    private void didPressMenuItem(MenuItem item) {
        // The index is moved by one in either direction without a bounds check; setupWithIndex
        // ignores an index that lies outside the list.
        if (item.getItemId() == R.id.map_buy_next) {
            setupWithIndex(mapIDindex+1);
        } else if (item.getItemId() == R.id.map_buy_previous) {
            setupWithIndex(mapIDindex-1);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.map_buy_share) {
            if (mapBuyMapView!=null && mapBuyRows!=null) {
                // The shared link uses the preview's current centre and scale, so it reflects any
                // panning or zooming the user has done.
                DBPoint wgsCenter = mapBuyMapView.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();
                double scale = mapBuyMapView.getMapViewManager().getBaseLayerManager().getMapView().getScale();
                new MapURLSharePopup(getResources()).show(this, mapBuyRows.getMapID(), wgsCenter, scale);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The provider listener is removed before leaving, so a delivery that completes afterwards
        // does not start MainActivity from this screen.
        clearAppProductProviderListener();
        super.onBackPressed();
    }

    private void setEnabledNextButton(boolean isEnabled) {
        // Returns quietly if the bottom bar menu does not contain the item.
        MenuItem item = getBottomAppBar().getMenu().findItem(R.id.map_buy_next);
        if (item == null) {
            return;
        }
        MenuItemTools.setEnabled(getResources(), item, isEnabled);

    }


    private void setEnabledPreviousButton(boolean isEnabled) {
        MenuItem item = getBottomAppBar().getMenu().findItem(R.id.map_buy_previous);
        if (item == null) {
            return;
        }
        MenuItemTools.setEnabled(getResources(), item, isEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Action bar items are routed to the same handler as the bottom bar and are always
        // reported as handled.
        didPressMenuItem(menuItem);
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (mapBuyRows != null) {
            // The row id of the clicked item is passed to the current rows, which decide what the
            // click does.
            mapBuyRows.onListItemClick(id);
        }
    }

    @Override
    public void didProvideMap(MapID mapID) {
        // Only a delivery of the map currently shown counts; a delivery of any other map is
        // ignored.
        if (mapBuyRows != null && mapID == mapBuyRows.getMapID()) {
            //Map has been provided. Show it in the main activity.
            TopoGPSApp.getInstance(this).getMapViewManager().getBaseLayerManager().setBaseLayer(mapID);
            clearAppProductProviderListener();
            MainActivity.startFromSourceActivity(this);
        }
    }

    @Override
    public void didProvideSubscription(MapID mapID) {
        if (mapBuyRows == null) {
            return;
        }

        if (mapID == mapBuyRows.getMapID()) {
            TopoGPSApp instance = TopoGPSApp.getInstance(this);

            //Subscription has been ordered. Remove the tile purchase layer, if any...
            instance.getMapViewManager().getBaseLayerManager().removeTilePurchaseLayerIfAllowed();
            instance.getMapViewManager().getBaseLayerManager().reloadTileAccessTable();
            //And go to the mapview.
            instance.getMapViewManager().getBaseLayerManager().setBaseLayer(mapID);
            clearAppProductProviderListener();
            MainActivity.startFromSourceActivity(this);
        }
    }

    @Override
    public void didProvideAppLayer(AppLayerID appLayerID) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Start MapBuyActivity with parameters
     *
     * @param sourceActivity the activity starting the intent
     * @param parameters     parameters for this session
     */
    public static void start(Activity sourceActivity, MapBuyActivityParameters parameters) {
        // The parameters travel inside the intent and are read back by
        // MapBuyActivityParameters.createFromIntent in onCreate.
        sourceActivity.startActivity(parameters.createStartIntent(sourceActivity));
    }


    //Start MapBuyActivity for a specific map
    public static void start(Activity activity, MapID mapID, DBPoint lastKnownPositionWGS, DBPoint lastKnownMapCenterWGS, double lastKnownMapScale) {
        //Create parameters with main record (as a one-member list of maps)
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, new FList<>());
        parameters.setLastKnownMapScale(lastKnownMapScale);
        parameters.setLastKnownPositionWGS(lastKnownPositionWGS);
        parameters.setLastKnownMapCenterWGS(lastKnownMapCenterWGS);

        start(activity, parameters);
    }

    //Start MapBuyActivity for a specific map, with other maps for the same region
    public static void start(Activity activity, MapID preferredMapID, FList<MapID> mapIDsForSameRegion, DBPoint lastKnownPositionWGS, DBPoint lastKnownMapCenterWGS, double lastKnownMapScale) {
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(preferredMapID, mapIDsForSameRegion);
        parameters.setLastKnownMapScale(lastKnownMapScale);
        parameters.setLastKnownPositionWGS(lastKnownPositionWGS);
        parameters.setLastKnownMapCenterWGS(lastKnownMapCenterWGS);

        start(activity, parameters);
    }

    //Start MapBuyActivity for a specific map, with other maps for the same region
    //Uses the current position, center and scale of the given map view manager
    public static void start(Activity activity, MapID preferredMapID, FList<MapID> mapIDsForSameRegion, MapViewManager mapViewManager) {
        // When there is no last-known location, null is passed and the position falls back to the
        // last map centre or the map defaults.
        ExtendedLocation lastKnownLocation = mapViewManager.getPositionManager().getLastKnownLocation();
        start(activity, preferredMapID, mapIDsForSameRegion,
                lastKnownLocation!=null ? lastKnownLocation.getPositionWGS() : null,
                mapViewManager.getBaseLayerManager().getMapView().getWGSCenter(),
                mapViewManager.getBaseLayerManager().getMapView().getScale());
    }


    //Start MapBuyActivity for a specific map
    //Uses the current position, center and scale of the given map view manager
    public static void start(Activity activity, MapID mapID, MapViewManager mapViewManager) {
        ExtendedLocation lastKnownLocation = mapViewManager.getPositionManager().getLastKnownLocation();
        start(activity, mapID,
                lastKnownLocation!=null ? lastKnownLocation.getPositionWGS() : null,
                mapViewManager.getBaseLayerManager().getMapView().getWGSCenter(),
                mapViewManager.getBaseLayerManager().getMapView().getScale());
    }

    //Start MapBuyActivity for a specific map
    //Starts from the row given in 'order'
    public static void start(Activity activity, MapID mapID, MapBuyActivityOrder order) {
        //Create parameters with main record (as a one-member list of maps)
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, new FList<>());
        // Only the row order is set; with no last-known position or centre, the preview starts at
        // the map's default screenshot position.
        parameters.setOrder(order);

        start(activity, parameters);
    }


    @SuppressWarnings("unused")
    public static void startWithWaypoint(Activity activity, MapID mapID, Waypoint waypoint) {
        //Create parameters with main record (as a one-member list of maps)
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, new FList<>());
        // The waypoint is added to the preview in onCreate, and because it exists, an unrestricted
        // preview zooms to it.
        parameters.addWaypoint(waypoint);

        start(activity, parameters);
    }

    public static void startWithWaypoints(Activity activity, MapID mapID, List<Waypoint> waypoints) {
        //Create parameters with main record (as a one-member list of maps)
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, new FList<>());
        parameters.addWaypoints(waypoints);

        start(activity, parameters);
    }

    //Start MapBuyActivity with one route
    public static void startWithRouteLID(Activity activity, MapID mapID, int routeLID) {
        //Create parameters with main record (as a one-member list of maps)
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, new FList<>());
        // Routes are passed by their LID and resolved by getRoutes when the activity starts; a
        // loaded route takes zoom priority over waypoints.
        parameters.addRouteWithLID(routeLID);

        start(activity, parameters);
    }

    //Start MapBuyActivity with one or more routes
    public static void startWithRouteLIDs(Activity activity, MapID mapID, List<Integer> routeLIDs) {
        //Create parameters with main record (as a one-member list of maps)
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, new FList<>());
        parameters.addRoutesWithLIDs(routeLIDs);

        start(activity, parameters);
    }


    @Override
    public void didUpdateStoreDetails(StoreDetails storeDetails) {
        // New prices become visible by rebuilding the rows; nothing happens if the adapter or rows
        // are not set up yet.
        reloadRows();

    }
}
