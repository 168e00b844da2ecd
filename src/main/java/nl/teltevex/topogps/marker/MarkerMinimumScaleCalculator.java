/*
 * Computes, for geometries sorted by x, the smallest scale at which each marker's box overlaps no
 * higher-order marker, taking the largest need over all such neighbours. Each marker scans left,
 * then right, through the sorted list, stopping when the x gap exceeds a bound that shrinks as the
 * required scale grows. A marker with no colliding higher-order neighbour gets 0.
 */
package nl.teltevex.topogps.marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerMinimumScaleCalculator {

    /**
     * Bounds the scan: with combined half widths at most this, a neighbour more than
     * MAX_ICON_WIDTH / s away in x needs a scale below s.
     */
    public static final double MAX_ICON_WIDTH  = 50;

    /**
     * Input must be sorted by x; result i belongs to geometry i.
     */
    public static ArrayList<Double> computeMinimumScales(List<MarkerGeometry> orderedMarkerGeometries){
        ArrayList<Double> resultList = new ArrayList<>(orderedMarkerGeometries.size());
        for(int index = 0; index < orderedMarkerGeometries.size(); index++ ){
            double minimumScale = computeMinimumScale( index, orderedMarkerGeometries );
            resultList.add( minimumScale );
        }
        return resultList;
    }


    public static double computeMinimumScale(int index, List<MarkerGeometry> orderedMarkerGeometries ){
        MarkerGeometry activeMarkerObject = orderedMarkerGeometries.get(index);

        double trColl       = 0;

        // With minimalMinimumScale 0.5, neighbours beyond 100 in x are never reached; at zero or
        // below, the scan is unbounded.
        double maxDistX     = Double.MAX_VALUE;
        if( activeMarkerObject.minimalMinimumScale > 0d){
            maxDistX = MAX_ICON_WIDTH / activeMarkerObject.minimalMinimumScale;
        }

        double markerWidth  = activeMarkerObject.minimumWidth;
        double markerHeight = activeMarkerObject.minimumHeight;

        for(int idx1 = index - 1; idx1 >= 0; idx1--){
            MarkerGeometry o2 = orderedMarkerGeometries.get(idx1);
            // Only higher orders push this marker's scale up; the other marker of the pair is left
            // visible.
            if( o2.order <= activeMarkerObject.order ){
                continue;
            }

            double distX = activeMarkerObject.xy.x - o2.xy.x;

            // Sorted by x, every later neighbour on this side is farther still.
            if(distX > maxDistX){
                break;
            }

            double distY = Math.abs((activeMarkerObject.xy.y - o2.xy.y));
            if(distY > maxDistX){
                continue;
            }
            double neededMinimumScale = computeMinimumScale(
                    markerWidth  + o2.minimumWidth,
                    markerHeight + o2.minimumHeight,
                    distX,
                    distY
            );
            // Raising the need to 1.5 shrinks the bound to 50 / 1.5, about 33.3.
            if(neededMinimumScale > trColl){
                trColl = neededMinimumScale;
                if( trColl > 0d ){
                    maxDistX = MAX_ICON_WIDTH / trColl;
                }
            }
        }
        for(int idx2 = index + 1; idx2 < orderedMarkerGeometries.size(); idx2++){
            MarkerGeometry o2 = orderedMarkerGeometries.get(idx2);
            if( o2.order <= activeMarkerObject.order ){
                continue;
            }
            double distX = o2.xy.x - activeMarkerObject.xy.x;

            if(distX > maxDistX){
                break;
            }

            double distY = Math.abs(activeMarkerObject.xy.y - o2.xy.y);
            if(distY > maxDistX){
                continue;
            }

            double neededMinimumScale = computeMinimumScale(
                    markerWidth  + o2.minimumWidth,
                    markerHeight + o2.minimumHeight,
                    distX,
                    distY
            );
            if(neededMinimumScale > trColl){
                trColl = neededMinimumScale;
                if( trColl > 0d ){
                    maxDistX = MAX_ICON_WIDTH / trColl;
                }
            }
        }
        return trColl;
    }

    /**
     * At scale s the boxes overlap while both scaled gaps are below the half sums, so separating
     * one axis is enough and the smaller scale wins. Widths summing 30, heights 20, distX 10,
     * distY 5 give 1.5 and 2, so 1.5. A zero gap yields Double.MAX_VALUE for that axis.
     */
    private static double computeMinimumScale(double markerWidth, double markerHeight, double distX0, double distY0){
        final double markerWidthDiv2   = markerWidth  * 0.5;
        final double markerHeightDiv2  = markerHeight * 0.5;
        final double distX = Math.abs(distX0);
        final double distY = Math.abs(distY0);
        double minimumScaleX = distX == 0d ? Double.MAX_VALUE : markerWidthDiv2  / distX;
        double minimumScaleY = distY == 0d ? Double.MAX_VALUE : markerHeightDiv2 / distY;
        return Math.min(minimumScaleX, minimumScaleY);
    }

}
