/*
 * Holds the state the map screen starts from: the map, grid and scale, the menu and dashboard
 * panel positions, and the last GPS position and map centre in WGS coordinates. The constructor
 * fills in defaults, load overwrites them from Preferences, and save writes them back.
 * getSuggestedMapCenterWGS picks a starting centre that lies inside the chosen map's boundaries.
 */
package nl.teltevex.topogps;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;

public class InitialParameters {

    enum MapCenterPreference{
        LAST_KNOWN_POSITION,
        LAST_KNOWN_MAP_CENTER
    }
    public MapID     mapID;
    public GridID    gridID;
    public DBPoint   lastKnownMapCenterWGS;  // position of map center
    public DBPoint   lastKnownPositionWGS;   // position of GPS in map
    public double    scale;
    public boolean   isMenuOpen;
    public int       dashboardPanelIndex;
    public int       coordinatePanelIndex;

    public InitialParameters(){
        this.mapID                  = App.getDefaultMapID();
        this.gridID                 = null;
        this.lastKnownMapCenterWGS  = null;
        this.lastKnownPositionWGS   = null;
        this.scale                  = 1.0;
        this.isMenuOpen             = false;
        this.dashboardPanelIndex    = 0;
        this.coordinatePanelIndex   = 0;
    }

    public void load(Preferences prefs, MapAccess mapAccess){
        this.dashboardPanelIndex = prefs.getLastOpenedDashboardPanelIndex();
        this.coordinatePanelIndex= prefs.getLastOpenedDashboardCoordinatePanelIndex();
        this.isMenuOpen         = prefs.shouldOpenMenuInitially();
        this.mapID              = prefs.getLastOpenedMapID();
        this.scale              = prefs.getLastKnownMapScale();
        this.gridID             = prefs.getLastUsedGridID();
        // The stored map is replaced by the default when mapAccess reports no access to it, so
        // such a map is never restored. The stored grid and scale are kept even in that case.
        if (! mapAccess.hasAccess(this.mapID)){
            this.mapID = App.getDefaultMapID();
        }
        this.lastKnownMapCenterWGS = prefs.getLastKnownCenterMapPositionWGS();
        this.lastKnownPositionWGS = prefs.getLastKnownPositionWGS();
    }

    public DBPoint getSuggestedMapCenterWGS(MapBoundaries mapBoundaries, MapCenterPreference mapCenterPreference){

        DBPoint firstMapCenterPosition=null;
        DBPoint secondMapCenterPosition=null;
        // The preference only decides which of the two stored points is tried first; the other one
        // is the fallback. A null preference makes this switch throw a NullPointerException.
        switch (mapCenterPreference){
            case LAST_KNOWN_POSITION:
                firstMapCenterPosition = this.lastKnownPositionWGS;
                secondMapCenterPosition = this.lastKnownMapCenterWGS;
                break;
            case LAST_KNOWN_MAP_CENTER:
                firstMapCenterPosition = this.lastKnownMapCenterWGS;
                secondMapCenterPosition = this.lastKnownPositionWGS;
                break;
        }

        // Example: with LAST_KNOWN_POSITION, a GPS point outside the map's true boundary and a map
        // centre inside it, the map centre is returned. If neither point is usable, null is
        // returned and the caller must choose a centre.
        if (isValidMapPosition(firstMapCenterPosition, this.mapID, mapBoundaries)){
            return firstMapCenterPosition;
        }
        if (isValidMapPosition(secondMapCenterPosition, this.mapID, mapBoundaries)){
            return secondMapCenterPosition;
        }
        return null;
    }
    public void save(Preferences prefs){
        // Saving is switched off while the fields are set and switched back on before the single
        // saveChanges call, so any new setting belongs inside this bracket.
        prefs.setCanSaveChanges(false);
        prefs.setLastKnownPositionWGS(this.lastKnownPositionWGS);
        prefs.setLastKnownCenterMapPositionWGS(this.lastKnownMapCenterWGS);
        prefs.setLastKnownMapScale(this.scale);
        prefs.setLastOpenedMapID(this.mapID);
        prefs.setLastUsedGridID(this.gridID);
        prefs.setLastOpenedDashboardPanelIndex(this.dashboardPanelIndex);
        prefs.setLastOpenedDashboardCoordinatePanelIndex(this.coordinatePanelIndex);
        prefs.setShouldOpenMenuInitially(this.isMenuOpen);
        prefs.setCanSaveChanges(true);
        prefs.saveChanges();
    }

    // Private Methods

    private static boolean isValidMapPosition(DBPoint pointWGS, MapID mapID, MapBoundaries mapBoundaries){
        // A point counts only if it is present, passes WGSPoint.isValid, and lies inside the true
        // boundary of the given map.
        if (pointWGS==null){ return false; }
        if (!WGSPoint.isValid(pointWGS)){ return false; }
        return mapBoundaries.contains(mapID, pointWGS, MapBoundaryType.TRUE_BOUNDARY);
    }
}
