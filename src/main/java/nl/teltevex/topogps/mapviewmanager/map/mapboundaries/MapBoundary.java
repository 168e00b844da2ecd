/*
 * Holds one map's boundary as an authoritative collection, always present, and an optional true
 * collection that falls back to the authoritative one when unset. Containment queries pick a
 * collection by MapBoundaryType and delegate to it, so the two types give different answers only
 * after setTrueBoundary was given a non-null collection.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapboundaries;

import java.util.Collection;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class MapBoundary {

    private final MapID mapID;
    private MapBoundaryCollection _authorativeBoundary = new MapBoundaryCollection();
    /**
     * Null means the true boundary is the authoritative one; getTrueBoundary then returns that
     * same object, so adding parts through it changes the authoritative collection too.
     */
    private MapBoundaryCollection _trueBoundary = null;

    public MapBoundary(MapID mapID){
        this.mapID = mapID;
    }

    public MapID getMapID(){
        return mapID;
    }

    public MapBoundaryCollection getAuthorativeBoundary() {
        return _authorativeBoundary;
    }

    public MapBoundaryCollection getTrueBoundary(){
        if (_trueBoundary==null){
            return _authorativeBoundary;
        } else {
            return _trueBoundary;
        }
    }

    /**
     * True only after a non-null true collection was set; the importer uses this to decide where
     * true parts are added.
     */
    public boolean isTrueBoundaryDifferentFromAuthorativeBoundary(){
        return _trueBoundary!=null;
    }

    public void setAuthorativeBoundary(MapBoundaryCollection authorativeBoundary) {
        _authorativeBoundary = authorativeBoundary;
    }

    public void setTrueBoundary(MapBoundaryCollection trueBoundary) {
        _trueBoundary = trueBoundary;
    }



    public boolean contains(DBPoint wgsPoint, MapBoundaryType boundaryType){
        switch (boundaryType){
            case TRUE_BOUNDARY:
                return getTrueBoundary().contains(wgsPoint);
            case AUTHORIATIVE_BOUNDARY:
                return getAuthorativeBoundary().contains(wgsPoint);
        }
        // Reached only when the switch matches neither constant.
        return false;
    }

    public boolean containsAtLeastOnePoint(Collection<DBPoint> wgsPoints, MapBoundaryType boundaryType){
        switch (boundaryType){
            case TRUE_BOUNDARY:
                return getTrueBoundary().containsAtLeastOnePoint(wgsPoints);
            case AUTHORIATIVE_BOUNDARY:
                return getAuthorativeBoundary().containsAtLeastOnePoint(wgsPoints);
        }
        return false;
    }


    public boolean contains(DBRect wgsRect, MapBoundaryType boundaryType){
        switch (boundaryType){
            case TRUE_BOUNDARY:
                return getTrueBoundary().contains(wgsRect);
            case AUTHORIATIVE_BOUNDARY:
                return getAuthorativeBoundary().contains(wgsRect);
        }
        return false;
    }


}
