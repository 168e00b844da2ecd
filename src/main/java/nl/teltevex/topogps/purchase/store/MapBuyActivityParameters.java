/*
 * Carries the arguments for MapBuyActivity: the map to show, the list of maps to page through with
 * a starting index, a display order, waypoints, route items, and the last map center, position and
 * scale. Callers build it with the constructor and setters, then turn it into an Intent with
 * createStartIntent or createIntentFromContext. The activity rebuilds it with createFromIntent,
 * which reads back the same extra keys that fillIntent writes.
 */
package nl.teltevex.topogps.purchase.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapBuyActivityParameters {
    /**
     * Extra keys shared by fillIntent and createFromIntent; a value survives the trip only if both
     * sides use the same key.
     */
    public static final String MAP_ID_KEY = "mapIDKey";
    public static final String MAP_IDS_KEY = "mapIDSKey";
    public static final String ORDER_KEY = "order";
    public static final String WAYPOINTS_KEY = "wpKey";
    public static final String MAP_ITEMS_KEY = "mapItemsKey";
    private static final String LAST_MAP_CENTER_WGS_KEY = "lmwgs";
    private static final String LAST_KNOWN_POSITION_KEY = "lkpos";
    private static final String LAST_MAP_SCALE = "lmscale";


    private final MapID mapID;
    private final FList<MapID> mapIDs;
    /**
     * Position of mapID within mapIDs; it is not written to the Intent but is recomputed by the
     * constructor when createFromIntent rebuilds the object.
     */
    private final int initialIndex;
    private MapBuyActivity.MapBuyActivityOrder order = MapBuyActivity.MapBuyActivityOrder.TILES_FIRST;

    private DBPoint lastKnownMapCenterWGS;
    private DBPoint lastKnownPositionWGS;
    /**
     * Stays 0 unless set, whereas createFromIntent falls back to 0.5 when the extra is absent.
     */
    private double lastKnownMapScale;

    private final ArrayList<Waypoint> waypoints = new ArrayList<>();
    /**
     * Routes are kept as MapItem LIDs, and getRoutes loads the Route objects only when asked.
     */
    private final ArrayList<MapItem> mapItems = new ArrayList<>();

    /**
     * Ensures mapID is in mapIDs with initialIndex pointing at it. If found, the index of its
     * first occurrence is used and the list is taken via shallowCopy: with [A, B, C] and mapID B
     * the index is 1. Otherwise mapID is put in front of a new list: mapID D gives [D, A, B, C]
     * with index 0.
     */
    public MapBuyActivityParameters(MapID mapID, FList<MapID> mapIDs) {
        this.mapID = mapID;
        Integer firstIndex = mapIDs.getFirstIndex(mapID);
        if (firstIndex != null){
            this.initialIndex = firstIndex;
            this.mapIDs = mapIDs.shallowCopy();
        } else {
            this.initialIndex = 0;
            this.mapIDs = new FList<>();
            this.mapIDs.add(mapID);
            this.mapIDs.addAll(mapIDs);
        }
    }

    /// Getters
    public MapID getMapID() {
        return mapID;
    }
    public FList<MapID> getAllMapIDs(){
        return mapIDs;
    }
    public int getInitialIndex(){
        return initialIndex;
    }
    public MapBuyActivity.MapBuyActivityOrder getOrder() {
        return order;
    }
    public DBPoint getLastKnownPositionWGS(){
        return lastKnownPositionWGS;
    }
    public DBPoint getLastKnownMapCenterWGS(){
        return lastKnownMapCenterWGS;
    }
    public double getLastKnownMapScale(){
        return lastKnownMapScale;
    }

    /// Setters

    public void setOrder(MapBuyActivity.MapBuyActivityOrder order) {
        this.order = order;
    }
    public void setLastKnownPositionWGS(DBPoint lastKnownPositionWGS) {
        this.lastKnownPositionWGS = lastKnownPositionWGS;
    }
    public void setLastKnownMapCenterWGS(DBPoint lastKnownMapCenterWGS) {
        this.lastKnownMapCenterWGS = lastKnownMapCenterWGS;
    }
    public void setLastKnownMapScale(double lastKnownMapScale) {
        this.lastKnownMapScale = lastKnownMapScale;
    }
    public void addWaypoint(Waypoint waypoint){
        this.waypoints.add(waypoint);
    }
    public void addWaypoints(List<Waypoint> waypoints){
        this.waypoints.addAll(waypoints);
    }
    public void addRouteWithLID(int routeLID) { this.mapItems.add( new MapItem(routeLID, MapElementType.ROUTE)); }
    public void addMapItems(List<MapItem> mapItems){
        this.mapItems.addAll(mapItems);
    }
    public void addRoutesWithLIDs(List<Integer> routeLIDs) {
        // Each LID is wrapped as a ROUTE MapItem, the same form addRouteWithLID stores.
        FList<MapItem> routes = new FList<>(routeLIDs).map(routeLID -> new MapItem(routeLID, MapElementType.ROUTE));
        this.mapItems.addAll(routes);
    }


    // -------------------------------------------------------------------------------
    public ArrayList<Waypoint> getWaypoints() {
        return waypoints;
    }

    /**
     * Opens a RouteCache and loads each ROUTE item by its LID, skipping loads that return null;
     * other MapItem types are ignored. Any exception ends the loading and returns the routes
     * gathered so far, possibly an empty list but never null.
     */
    public FList<Route> getRoutes(Context context){
        FList<Route> result = new FList<>();
        try {
            RouteCache routeCache = new RouteCache(context);
            for (MapItem m : mapItems){
                if (m.getMapElementType() == MapElementType.ROUTE){
                    result.addIfNotNull(routeCache.loadItemWithLID(m.getLID()));
                }
            }
            routeCache.close();
        } catch (Exception ignored) {}
        return result;
    }

    // -------------------------------------------------------------------------------

    public static MapBuyActivityParameters createFromIntent(Intent intent){
        // A missing extra reads as -1; when createWithInt yields null, no parameters can be built
        // and null is returned, so callers must check for it.
        int mapIDInt = intent.getIntExtra(MAP_ID_KEY, -1);
        MapID mapID = MapID.createWithInt(mapIDInt);
        if (mapID == null) return null;

        ArrayList<Integer> mapIDIntegers = NT.nonNull(intent.getIntegerArrayListExtra(MAP_IDS_KEY), new ArrayList<>());
        // Raw ints are turned back into MapIDs with the same factory as the main ID; a missing
        // list reads as an empty one.
        FList<MapID> mapIDs = new FList<>(mapIDIntegers).compactMap( i -> MapID.createWithInt(i));

        // A missing order reads as raw value 0, and TILES_FIRST is passed as the fallback to
        // createWithRawValue.
        MapBuyActivity.MapBuyActivityOrder order = MapBuyActivity.MapBuyActivityOrder.createWithRawValue(intent.getIntExtra(ORDER_KEY, 0), MapBuyActivity.MapBuyActivityOrder.TILES_FIRST);

        // The constructor recomputes initialIndex from the decoded list, because the index itself
        // is not stored in the Intent.
        MapBuyActivityParameters parameters = new MapBuyActivityParameters(mapID, mapIDs);
        parameters.setOrder(order);
        ArrayList<Waypoint> waypoints = intent.getParcelableArrayListExtra(WAYPOINTS_KEY);
        if (waypoints != null) parameters.addWaypoints(waypoints);
        ArrayList<MapItem> mapItems = intent.getParcelableArrayListExtra(MAP_ITEMS_KEY);
        if (mapItems != null) parameters.mapItems.addAll(mapItems);
        parameters.setLastKnownMapCenterWGS((DBPoint) intent.getParcelableExtra(LAST_MAP_CENTER_WGS_KEY));
        parameters.setLastKnownPositionWGS((DBPoint) intent.getParcelableExtra(LAST_KNOWN_POSITION_KEY));
        // 0.5 applies only when the extra is missing; fillIntent always writes the scale, even an
        // unset 0.
        parameters.setLastKnownMapScale(intent.getDoubleExtra(LAST_MAP_SCALE, 0.5));
        return parameters;
    }

    public Intent createStartIntent(Activity activity){
        Intent startIntent = new Intent(activity, MapBuyActivity.class);
        fillIntent(startIntent);
        return startIntent;
    }

    /**
     * Writes every field except initialIndex; MapIDs and the order go as raw ints so
     * createFromIntent can rebuild them with their factories.
     */
    private void fillIntent(Intent intent){
        intent.putExtra(MAP_ID_KEY, mapID.getRawValue());
        intent.putIntegerArrayListExtra(MAP_IDS_KEY, mapIDs.map( m -> m.getRawValue()));
        intent.putExtra(ORDER_KEY, order.getRawValue());
        intent.putParcelableArrayListExtra(WAYPOINTS_KEY, waypoints);
        intent.putParcelableArrayListExtra(MAP_ITEMS_KEY, mapItems);
        intent.putExtra(LAST_MAP_CENTER_WGS_KEY, lastKnownMapCenterWGS);
        intent.putExtra(LAST_KNOWN_POSITION_KEY, lastKnownPositionWGS);
        intent.putExtra(LAST_MAP_SCALE, lastKnownMapScale);
    }

    /**
     * The application context plus FLAG_ACTIVITY_NEW_TASK let the activity be started from a
     * Context that is not an Activity, which Android otherwise rejects.
     */
    public Intent createIntentFromContext(Context context){
        Intent startIntent = new Intent(context.getApplicationContext(), MapBuyActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fillIntent(startIntent);
        return startIntent;
    }
}
