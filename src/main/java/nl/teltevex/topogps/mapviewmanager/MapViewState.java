package nl.teltevex.topogps.mapviewmanager;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Mutable properties that describe details about the current application state that are helpful for restoring the application state at a later moment.
 */
public class MapViewState {


    /**
     * Preference to use when requesting a suggested mapCenter
     */
    public enum MapCenterPreference {
        LAST_KNOWN_POSITION,
        LAST_KNOWN_MAP_CENTER,
    }


    /**
     * These lists start empty rather than null. The getters return the stored list itself, so
     * changes made through a getter affect this state directly.
     */
    private FList<AppLayerID> loadedAppLayerIDs = new FList<>();
    private FList<Integer> loadedWaypointLIDs = new FList<>();
    private FList<Integer> loadedRouteLIDs = new FList<>();

    private MapID mapID;
    private GridID gridID;

    private DBPoint lastKnownMapCenterWGS;
    private DBPoint lastKnownPositionWGS;
    private double scale;


    /**
     * Defaults are the app's default map, no grid, no known map center or position, and scale 1.
     */
    public MapViewState(){
        mapID = App.getDefaultMapID();
        gridID = null;
        lastKnownMapCenterWGS = null;
        lastKnownPositionWGS = null;
        scale = 1;
    }

    //
    // Getters / setters
    //
    public MapID getMapID() {
        return mapID;
    }

    public GridID getGridID() {
        return gridID;
    }

    public FList<AppLayerID> getLoadedAppLayerIDs() {
        return loadedAppLayerIDs;
    }

    public DBPoint getLastKnownMapCenterWGS() {
        return lastKnownMapCenterWGS;
    }

    public DBPoint getLastKnownPositionWGS() {
        return lastKnownPositionWGS;
    }

    public double getScale() {
        return scale;
    }


    public void setGridID(GridID gridID) {
        this.gridID = gridID;
    }

    public void setMapID(MapID mapID) {
        this.mapID = mapID;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setLastKnownMapCenterWGS(DBPoint lastKnownMapCenterWGS) {
        this.lastKnownMapCenterWGS = lastKnownMapCenterWGS;
    }

    public void setLastKnownPositionWGS(DBPoint lastKnownPositionWGS) {
        this.lastKnownPositionWGS = lastKnownPositionWGS;
    }

    public void setLoadedAppLayerIDs(FList<AppLayerID> loadedAppLayerIDs) {
        this.loadedAppLayerIDs = loadedAppLayerIDs;
    }

    public FList<Integer> getLoadedRouteLIDs() {
        return loadedRouteLIDs;
    }

    public void setLoadedRouteLIDs(FList<Integer> loadedRouteLIDs) {
        this.loadedRouteLIDs = loadedRouteLIDs;
    }

    public FList<Integer> getLoadedWaypointLIDs() {
        return loadedWaypointLIDs;
    }

    public void setLoadedWaypointLIDs(FList<Integer> loadedWaypointLIDs) {
        this.loadedWaypointLIDs = loadedWaypointLIDs;
    }

    /**
     * GetSuggestedMapCenter return a DBPoint or null, depending on the lastKnownMapCenterWGS and MapCenterPreference.
     *
     * @param mapBoundaries boundaries the mapCenter needs to be in. A position outside the boundaries is not suggested.
     * @param mapCenterPreference preference returning last known map center
     * @return suggestedMapCenter from mapCenterPreference. Return position can be null if no valid center is found.
     */
    public  DBPoint getSuggestedMapCenterWGS(MapBoundaries mapBoundaries, MapCenterPreference mapCenterPreference){

        // One candidate is tried first and the other serves as fallback. Which is which depends on
        // the preference.
        DBPoint preferedCenterPosition;
        DBPoint alternativeCenterPosition;

        switch (mapCenterPreference) {
            case LAST_KNOWN_POSITION: {
                preferedCenterPosition = lastKnownPositionWGS;
                alternativeCenterPosition = lastKnownMapCenterWGS;
                break;
            }
            case LAST_KNOWN_MAP_CENTER: {
                preferedCenterPosition = lastKnownMapCenterWGS;
                alternativeCenterPosition = lastKnownPositionWGS;
                break;
            }
            // With both candidates null, both validity checks fail and the method returns null.
            default:{
                preferedCenterPosition = null;
                alternativeCenterPosition = null;
                break;
            }
        }

        // The fallback is used only when the preferred point is null, not a valid WGS point, or
        // outside the true boundary of the current mapID.
        if (isValidMapPosition(preferedCenterPosition,mapID,mapBoundaries)){
            return preferedCenterPosition;
        }

        if (isValidMapPosition(alternativeCenterPosition,mapID,mapBoundaries)){
            return alternativeCenterPosition;
        }

        return null;
    }


    /**
     * @param mapPosition position of interest
     * @param mapID ID of map related to mapPosition
     * @param mapBoundaries A non-null list of all valid boundaries
     * @return true if mapPosition is valid and contained by mapID and mapBoundaries. Otherwise false
     */
    private static boolean isValidMapPosition(DBPoint mapPosition, MapID mapID, MapBoundaries mapBoundaries){
        // Null is rejected before WGSPoint.isValid, so isValid never receives null.
        if(mapPosition == null){
            return false;
        }
        if(!WGSPoint.isValid(mapPosition)){
            return false;
        }
        // Only the TRUE_BOUNDARY type of the current mapID decides containment.
        return mapBoundaries.contains(mapID,mapPosition, MapBoundaryType.TRUE_BOUNDARY);
    }


}
