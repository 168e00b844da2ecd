/*
 * Groups the FastBoundary parts of one boundary and answers point, point-set and rectangle
 * containment plus distance estimates over them. A point is inside when any part contains it, and
 * the rectangle and distance queries build on that point test.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapboundaries;

import java.util.Collection;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.FastBoundary;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.tools.functional.FList;

public class MapBoundaryCollection {

    private final FList<FastBoundary> boundaries = new FList<>();

    public FList<FastBoundary> getBoundaries() {
        return boundaries;
    }


    public boolean contains(DBPoint wgsPoint){
        for (FastBoundary fastBoundary: boundaries){
            if (fastBoundary.contains(wgsPoint)){
                return true;
            }
        }
        return false;
    }


    public boolean containsAtLeastOnePoint(Collection<DBPoint> wgsPoints){
        for (DBPoint wgs : wgsPoints){
            if (contains(wgs)){
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when the center or one of the corners of a WGS rect
     * is within the boundary.
     */
    public boolean contains(DBRect wgsRect){

        // A rect reporting NaN is treated as outside.
        if (wgsRect.isNan()){
            return false;
        }

        // Five samples are tested in order, stopping at the first hit: centre, origin, origin plus
        // width, origin plus width and height, origin plus height. For origin (4, 50), width 2 and
        // height 1 that is (5, 50.5), (4, 50), (6, 50), (6, 51), (4, 51).
        DBPoint p = wgsRect.getOrigin();
        double midLongitude = p.x + wgsRect.getWidth()/2;
        double midLatitude = p.y + wgsRect.getHeight()/2;
        if (this.contains(new DBPoint(midLongitude, midLatitude))){
            return true;
        }
        if (this.contains(wgsRect.getOrigin())){
            return true;
        }
        double eastLongitude = p.x + wgsRect.getWidth();
        double southLatitude = p.y;
        if (this.contains(new DBPoint(eastLongitude, southLatitude))){
            return true;
        }
        eastLongitude = p.x + wgsRect.getWidth();
        southLatitude = p.y + wgsRect.getHeight();
        if (this.contains(new DBPoint(eastLongitude, southLatitude))){
            return true;
        }
        // Subtracting the width brings the longitude back to the origin's, keeping the latitude of
        // the previous corner.
        double westLongitude = eastLongitude - wgsRect.getWidth();
        double northLatitude = southLatitude;
        return this.contains(new DBPoint(westLongitude, northLatitude));
    }






    /**
     * Minimal distance between the boundary of a map and a set of GPS points. Returns 0
     * if one of the GPS points is inside the map boundary.
     */
    public double minDistance(Collection<DBPoint> wgsPoints){
        // Stays at Double.MAX_VALUE for an empty collection; a point inside any part ends the loop
        // with 0.
        double min = Double.MAX_VALUE;
        for (DBPoint p : wgsPoints){
            if (this.contains(p)){
                return 0;
            }
            min = Math.min(estimatedDistanceToInteriorBoundary(p), min);
        }
        return min;
    }

    public double minDistance(DBPoint wgsPoint){
        if( this.contains(wgsPoint) ){
            return 0;
        }
        return estimatedDistanceToInteriorBoundary(wgsPoint);
    }


    /** Estimates the distance to the closest point of the interior boundaries. */
    public double estimatedDistanceToInteriorBoundary(DBPoint p){
        // Measures only to the vertices of each part's interior outline, not to the edges between
        // them, hence an estimate; with no parts the result is Double.MAX_VALUE.
        double minDistance1 = Double.MAX_VALUE;
        for( FastBoundary fastBoundary: boundaries){
            minDistance1 = Math.min(minDistance1, fastBoundary.getInterior().getBoundaryPoints().minimizeDouble(i -> Distance.wgs(p, i)));
        }
        return minDistance1;
    }

}
