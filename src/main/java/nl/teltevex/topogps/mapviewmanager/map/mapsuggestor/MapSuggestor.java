/*
 * Picks which map to show for a point, a list of points, routes, waypoints or an app layer. A
 * MapSuggestor is built with the user's map access, the current map and the map boundaries. From
 * these, setup caches a projection coordinate and a tile access table for each tile-buy map, and
 * the parent of each region sub map. Every public suggestion ends in the three-argument
 * suggestedMapID. It keeps the current detailed map while the point stays inside it, otherwise
 * tries the preferred maps in order, and falls back to the last accessed world map. Callers keep
 * the state current through setCurrentMapID and reloadTileAccessTable(s).
 */
package nl.teltevex.topogps.mapviewmanager.map.mapsuggestor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerSelector;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapSuggestor {

    private final BaseMapAccess mapAccess;
    private MapID currentMapID;

    private WGSCenter wgsCenterSource;
    private MapBoundaries mapBoundaries;

    /**
     * Maps each region sub map to its parent map; filled once in setup and read only by the list
     * suggestion.
     */
    private HashMap<MapID,MapID> regionParentMapIDs = new HashMap<>();

    /**
     * Projection helpers per tile-buy map, used to turn a WGS point into that map's own
     * coordinates before the bought-tile check.
     */
    private HashMap<MapID,Coordinate> tileBuyMapCoordinates = new HashMap<>();
    /**
     * Tile access tables per tile-buy map; cleared and rebuilt by reloadTileAccessTables, with no
     * entry for maps whose ID reports no tile-buy possibility.
     */
    private HashMap<MapID,TileAccessTable> tileBuyMapTileAccessTables = new HashMap<>();

    /**
     * When true and the current map is a world map, suggestedMapID returns the current map at
     * once, so no detailed map is suggested.
     */
    private boolean doNotChangeFromWorldMapToTopographicMap = false;

    public MapSuggestor(BaseMapAccess mapAccess, MapID currentMapID, MapBoundaries mapBoundaries){
        this.mapAccess = mapAccess;
        this.currentMapID = currentMapID;
        this.mapBoundaries = mapBoundaries;
        setup();
    }

    public void setDoNotChangeFromWorldMapToTopographicMap(boolean doNotChangeFromWorldMapToTopographicMap){
        this.doNotChangeFromWorldMapToTopographicMap = doNotChangeFromWorldMapToTopographicMap;
    }

    public void setMapBoundaries(MapBoundaries mapBoundaries){
        this.mapBoundaries = mapBoundaries;
    }

    public void setWGSCenterSource(WGSCenter wgsCenterSource){
        this.wgsCenterSource = wgsCenterSource;
    }

    /**
     * Runs once from the constructor; parents are looked up in the map descriptions here so later
     * suggestions need no description lookup.
     */
    private void setup(){
        setTileBuyMapCoordinates();
        reloadTileAccessTables();
        for(MapID mapID : MapSets.regionSubMaps){
            regionParentMapIDs.put(mapID, MapSelector.getMapDescriptionWithID(mapID).getParentMapID());
        }
    }

    private void setTileBuyMapCoordinates(){
        for(MapID mapID : MapSets.tileBuyMaps){
            BaseMap map = MapSelector.getMapWithID(mapID);
            tileBuyMapCoordinates.put(mapID, new Coordinate(map.getProjectionParameters()));
        }
    }


    public void reloadTileAccessTables(){
        tileBuyMapTileAccessTables.clear();
        for(MapID mapID : MapSets.tileBuyMaps){
            reloadTileAccessTable(mapID);
        }
    }

    /**
     * Replaces the cached table for one map without clearing the others. Maps without tile-buy
     * possibility get no table, and suggestedMapID then lets the boundary check alone decide for
     * them.
     */
    public void reloadTileAccessTable(MapID mapID){
        if(!mapID.hasTileBuyPossibility()){
            return;
        }
        TileAccessTable tileAccessTable = mapAccess.tileAccessTable(mapID);
        tileBuyMapTileAccessTables.put(mapID,tileAccessTable);
    }

    /**
     * With world map access only the detailed maps the user can open are offered; otherwise every
     * detailed map is. The list is sorted by ascending raw map type value, and suggestedMapID
     * returns the first match, so lower type values win where boundaries overlap.
     */
    public final FList<MapID> getPreferredMapIDs(){
        FList<MapID> preferredIDs = new FList<>();
        if(mapAccess.hasAccessToWorldMap()){
            preferredIDs.addAll(mapAccess.getAccessibleDetailedMapIDs());
        }
        else{
            preferredIDs.addAll(MapSets.detailedMaps);
        }
        preferredIDs.fsort((mapID1, mapID2) -> Integer.compare(mapID1.getType().getRawValue(), mapID2.getType().getRawValue()));
        return preferredIDs;
    }


    /**
     * Single-point suggestion using the current preferred maps and, if a center source is set, the
     * current view center.
     */
    public MapID suggestedMapID(DBPoint wgsPoint){
        return suggestedMapID(wgsPoint,getPreferredMapIDs(),getCurrentCenterWGS());
    }

    private DBPoint getCurrentCenterWGS(){
        if(wgsCenterSource == null){
            return null;
        }
        else{
            return wgsCenterSource.getWGSCenter();
        }
    }

    /**
     * All points must agree. Each point is suggested on its own, and a region sub map the user can
     * open is lifted to its parent. As soon as one result differs from the first, the last
     * accessed world map is returned. Example: points suggesting A, A, B give the world map; A, A
     * give A. An empty list, or any exception while suggesting, gives the current map.
     */
    public MapID suggestedMapID(List<DBPoint> unprojectedPoints){

        FList<MapID> preferredMapIDs = getPreferredMapIDs();
        DBPoint currentCenterWGS = getCurrentCenterWGS();

        MapID lastResult = null;
        MapID resultSoFar = currentMapID;

        try {
            for (DBPoint wgsPoint : unprojectedPoints) {
                MapID suggestedMapID = suggestedMapID(wgsPoint, preferredMapIDs, currentCenterWGS);

                if (suggestedMapID.isRegionSubMap()) {
                    if (mapAccess.hasAccess(suggestedMapID)){
                        MapID mapID = regionParentMapIDs.get(suggestedMapID);
                        if(mapID != null){
                            suggestedMapID = mapID;
                        }
                    }
                }

                // lastResult is null only for the first point, which sets the result every later
                // point is compared with.
                if(lastResult != null) {
                    if((suggestedMapID != resultSoFar)) {
                        return mapAccess.getLastAccessedWorldMapID();
                    }
                }
                else {
                    resultSoFar = suggestedMapID;
                }
                lastResult = suggestedMapID;
            }

        }
        catch (Exception e){
            resultSoFar = currentMapID;
        }
        return resultSoFar;
    }

    public MapID suggestedMapIDForRoutes(List<Route> routes){
        FList<DBPoint> unprojectedPoints = PointsSurvey.surveyRoutes(routes);
        return suggestedMapID(unprojectedPoints);
    }


    public MapID suggestedMapIDForWaypoints(List<Waypoint> waypoints){
        FList<DBPoint> unprojectedPoints = PointsSurvey.surveyWaypoints(waypoints);
        return suggestedMapID(unprojectedPoints);
    }


    public MapID suggestedMapIDForRoute(Route route){
        FList<DBPoint> unprojectedPoints = PointsSurvey.surveyRoute(route);
        return suggestedMapID(unprojectedPoints);
    }


    public MapID suggestedMapIDForWaypoint(Waypoint waypoint){
        DBPoint waypointPositionGW = waypoint.getPositionWGS();
        // An invalid position leaves the map unchanged instead of being suggested.
        if(WGSPoint.isValid(waypointPositionGW)){
            return suggestedMapID(waypointPositionGW);
        }
        else {
            return currentMapID;
        }
    }

    /**
     * Suggests a map for the point first, then checks it against the layer's compatible maps: a
     * null list allows any map, and a map outside the list is replaced by OSM.
     */
    public MapID suggestedMapIDForAppLayerID(AppLayerID appLayerID, DBPoint point){
        MapID mapID = suggestedMapID(point);
        FList<MapID> compatibleMapIDs = AppLayerSelector.getLayer(appLayerID).getCompatibleMapIDs();
        if(compatibleMapIDs == null){
            return mapID; //no restrictions
        }
        else if(!compatibleMapIDs.contains(mapID)){
            return MapID.OSM;
        }
        return mapID;
    }

    public void setCurrentMapID(MapID mapID){
        this.currentMapID = mapID;
    }


    /**
     * Two boundary kinds are used: the true boundary decides whether to stay on the current
     * detailed map, and the authoritative boundary decides whether a preferred map may be chosen.
     */
    public final MapID suggestedMapID(DBPoint pointWGS, Collection<MapID> preferredMapIDs, DBPoint optionalCurrentCenterWGS){

        // stay on the current detailed map as long as the point is inside its boundary

        if(currentMapID.isWorldMap()) {
            if(doNotChangeFromWorldMapToTopographicMap){
                return currentMapID;
            }
        }
        else if (mapBoundaries.contains(currentMapID,pointWGS, MapBoundaryType.TRUE_BOUNDARY)){
            return currentMapID;
        }

        // Preferred maps are tried in the given order and the first that passes wins.
        for(MapID mapID : preferredMapIDs){
            // With world map access, a tile-buy map that has a loaded table qualifies only where
            // the projected point lies in a bought tile; with no table, the boundary check alone
            // decides.
            if(mapID.hasTileBuyPossibility() && mapAccess.hasAccessToWorldMap()){
                //handle tile buy maps for specific tiles
                TileAccessTable tileAccessTable = tileBuyMapTileAccessTables.get(mapID);
                if(tileAccessTable != null){
                    Coordinate tileBuyMapCoordinate = tileBuyMapCoordinates.get(mapID);
                    if(tileBuyMapCoordinate == null){
                        continue;
                    }
                    DBPoint projectedPoint = tileBuyMapCoordinate.xyFromWGS(pointWGS);
                    boolean tileRectIsBoughtAtScale21 = tileAccessTable.containsPoint(projectedPoint);
                    if(!tileRectIsBoughtAtScale21){
                        continue;
                    }
                }
            }

            if(mapBoundaries.contains(mapID,pointWGS, MapBoundaryType.AUTHORIATIVE_BOUNDARY)) {
                if (currentMapID.isWorldMap()) {
                    //from the world map, only switch when the current center is not yet inside this map
                    if (optionalCurrentCenterWGS == null || mapBoundaries.contains(mapID,optionalCurrentCenterWGS, MapBoundaryType.AUTHORIATIVE_BOUNDARY)) {
                        continue;
                    }
                }
                return mapID;
            }
        }

        // Reached when no preferred map qualified, including every case where the current map is a
        // world map and the center is unknown.
        return mapAccess.getLastAccessedWorldMapID();
    }

    public MapBoundaries getMapBoundaries() {return mapBoundaries;}
}
