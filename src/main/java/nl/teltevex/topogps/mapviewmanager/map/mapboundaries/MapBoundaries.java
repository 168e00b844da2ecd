package nl.teltevex.topogps.mapviewmanager.map.mapboundaries;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.FastBoundary;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.ScreenshotBoundaryDE;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Maps each MapID to its boundary. A map with no entry counts as covering everything only if it is
 * the world map, and as infinitely far away for distances.
 */
public class MapBoundaries {

    public static final String MAPBOUNDARIES_FILENAME = "boundaries/mapboundaries.plist";

    private final HashMap<MapID,MapBoundary> mapBoundaries;

    public MapBoundaries(){
        this.mapBoundaries = new HashMap<>();
    }

    public MapBoundaries(HashMap<MapID,MapBoundary> mapBoundaries){
        // Keeps the given map itself rather than a copy, so later changes to it show here.
        this.mapBoundaries = mapBoundaries;
    }

    public MapBoundaries createScreenshotMapBoundaries(){
        // Copies the map so this instance is left unchanged; only DE_TOPO is replaced.
        HashMap<MapID,MapBoundary> newBoundaries = new HashMap<>(this.mapBoundaries);
        newBoundaries.put(MapID.DE_TOPO, ScreenshotBoundaryDE.getMapBoundary());
        return new MapBoundaries(newBoundaries);
    }

    public FList<MapID> getMapIDs(DBPoint wgsPoint, MapBoundaryType boundaryType){

        FList<MapID> retval = new FList<>();

        // HashMap order is unspecified, so the order of the returned IDs is not stable.
        for (Map.Entry<MapID,MapBoundary> entry : mapBoundaries.entrySet()){
            if (entry.getValue().contains(wgsPoint, boundaryType)){
                retval.add(entry.getKey());
            }
        }

        return retval;
    }


    public boolean contains(MapID mapID, DBPoint wgsPoint, MapBoundaryType boundaryType){
        MapBoundary mapBoundary = mapBoundaries.get( mapID );
        if (mapBoundary==null){
            // The map boundary is not known. The world map claims to contain
            // everything, but other maps do not.
            return mapID.isWorldMap();
        }
        return mapBoundary.contains(wgsPoint, boundaryType);
    }

    public boolean containsAtLeastOnePoint(MapID mapID, Collection<DBPoint> wgsPoints, MapBoundaryType boundaryType){
        MapBoundary mapBoundary = mapBoundaries.get( mapID );
        if (mapBoundary==null){
            // The map boundary is not known. The world map claims to contain
            // everything, but other maps do not.
            return mapID.isWorldMap();
        }
        return mapBoundary.containsAtLeastOnePoint(wgsPoints, boundaryType);
    }


    public boolean contains(MapID mapID, DBRect wgsRect, MapBoundaryType boundaryType){
        MapBoundary mapBoundary = mapBoundaries.get( mapID );
        if (mapBoundary==null){
            // The map boundary is not known. The world map claims to contain
            // everything, but other maps do not.
            return mapID.isWorldMap();
        }
        return mapBoundary.contains(wgsRect, boundaryType);
    }


    public double estimatedDistanceToInteriorBoundary(MapID mapID, DBPoint wgsPoint){
        MapBoundary mapBoundary = mapBoundaries.get( mapID );
        if (mapBoundary==null){
            // The map boundary is not known. Assume infinite distance.
            return Double.MAX_VALUE;
        }

        // Uses the authoritative boundary, whereas minDistance uses the true boundary.
        double interiorDistance =
                mapBoundary.getAuthorativeBoundary().estimatedDistanceToInteriorBoundary(wgsPoint);

        return interiorDistance;
    }


    /**
     * Minimal distance between the boundary of a map and a set of GPS points. Returns 0
     * if one of the GPS points is inside the map boundary.
     */
    public double minDistance(MapID mapID, Collection<DBPoint> wgsPoints){
        MapBoundary mapBoundary = mapBoundaries.get( mapID );
        if (mapBoundary==null){
            // The map boundary is not known. Assume infinite distance.
            return Double.MAX_VALUE;
        }
        // An empty collection of points gives Double.MAX_VALUE.
        return mapBoundary.getTrueBoundary().minDistance(wgsPoints);
    }

    /**
     * Minimal distance between the boundary of a map and a GPS point. Returns 0
     * if the GPS point is inside the map boundary.
     */
    public double minDistance(MapID mapID, DBPoint wgsPoint){
        FList<DBPoint> list = new FList<>();
        list.add(wgsPoint);
        return minDistance(mapID, list);
    }


    public DBRect defaultWGSRect(MapID mapID){
        // Fallback when no boundary is known or the authoritative collection has no first
        // boundary.
        DBRect defaultWgsRect = new DBRect(60,-130,-60,130);
        MapBoundary mapBoundary = getBoundary(mapID);
        if (mapBoundary==null){
            return defaultWgsRect;
        }
        MapBoundaryCollection boundaryCollection = mapBoundary.getAuthorativeBoundary();
        // Only the first boundary's exterior is used, so other parts of a multi-part map are left
        // out.
        FastBoundary fastBoundary = boundaryCollection.getBoundaries().getFirst();
        if (fastBoundary==null){
            return defaultWgsRect;
        } else {
            return fastBoundary.getExterior().enclosingRect();
        }
    }



    public MapBoundary getBoundary(MapID mapID){
        return mapBoundaries.get(mapID);
    }


}
