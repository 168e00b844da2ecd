/*
 * Models a polygon as an ordered list of points, with an optional edge from the last point back to
 * the first, and answers geometric queries on it. Points come from a whitespace-separated number
 * string or from a list held as passed in. Point containment uses the even-odd rule: a ray from
 * the query point toward larger x is tested against each edge, and an odd crossing count means
 * inside. The rect overlap test combines that rule with checks against the rect's four sides, and
 * lineIntegrateInRect sums trapezoid terms along the polygon's part inside a rect, closing gaps
 * along the rect's sides.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * A boundary is a number of points forming a polygon
 */

public class Boundary {
	/**
	 * Vertices in order: consecutive entries form edges, and the queries that close the loop also
	 * join the last entry back to the first.
	 */
	private final FList<DBPoint> boundaryPoints;

    public Boundary(){
        this.boundaryPoints = new FList<>();
    }

    /**
     * The list is stored as given, so later changes to it by the caller show up in this boundary.
     */
    public Boundary(FList<DBPoint> boundaryPoints){
        this.boundaryPoints = boundaryPoints;
    }

    /**
     * Values alternate: the first of each pair becomes the first DBPoint argument and the second
     * the second, so "1 2 3 4" yields two points. A trailing unpaired value is dropped. Any value
     * Double.parseDouble rejects makes the whole result an empty Boundary, and that includes blank
     * input, since split then yields one empty string.
     */
    public static Boundary createFromPointsString(String points){
    	String[] pointsArray = points.trim().split("\\s+");
    	FList<DBPoint> newBoundaryPoints = new FList<>(pointsArray.length / 2);
    	try {
    		double latitude = 0;
    		// True when the next value read is the first of a pair.
    		boolean latitudeOrNot = true;
    		for (String point : pointsArray) {
    			double parsedDouble = Double.parseDouble(point);
    			if (latitudeOrNot){
    				latitude = parsedDouble;
    				latitudeOrNot = false;
    			} else {
    				newBoundaryPoints.add(new DBPoint(latitude, parsedDouble));
    				latitudeOrNot = true;
    			}
    		}
    	} catch (Exception e) {
    		return new Boundary();
    	}
        return new Boundary(newBoundaryPoints);
    }

    public FList<DBPoint> getBoundaryPoints(){
        return boundaryPoints;
    }

    /**
     * Even-odd rule: a ray crossing the boundary once gives 1, which is odd, so the point is
     * inside, while two crossings mean it entered and left. A boundary with fewer than two points
     * yields 0 and so false.
     */
    public boolean containsPoint(DBPoint point){
    	int nrOfXRayIntersections = numberOfIntersectionsWithXRay(point, true);
    	if (nrOfXRayIntersections == -1) return false;
    	if (nrOfXRayIntersections % 2 == 0) return false;
        return true;
    }

    /**
     * With closeLoop false, the last-to-first edge is skipped, which gives the count for an open
     * path.
     */
    public final int numberOfIntersectionsWithXRay(DBPoint point, boolean closeLoop){
    	int nrOfIntersectionPoints = 0;
    	if (boundaryPoints.size() <= 1) return 0;
    	DBPoint lastPoint = boundaryPoints.get(0);
        DBPoint nextPoint;
        for (int i=1; i < boundaryPoints.size(); i++){
            nextPoint = boundaryPoints.get(i);
            if (doesXRayIntersectWithLine(point, lastPoint, nextPoint)) nrOfIntersectionPoints++;
            lastPoint = nextPoint;
        }
        if (closeLoop) { // Close the polygon by connecting the last point with the first one
        	if (doesXRayIntersectWithLine(point, lastPoint, boundaryPoints.get(0))) nrOfIntersectionPoints++;
        }
        return nrOfIntersectionPoints;
    }

    /**
     * The first two branches need the edge to strictly straddle the ray's y. With dy = lineEnd.y -
     * lineStart.y, the start lies on one side and the end strictly on the other: for a start above
     * going down, fpstartY < -dy means lineEnd.y < point.y. An end lying exactly on the ray's y is
     * not counted here. It counts once, through the next edge whose start lies there.
     */
    private boolean doesXRayIntersectWithLine(DBPoint point, DBPoint lineStart, DBPoint lineEnd){
    	double startX = point.x;
    	double startY = point.y;
    	double endX = lineEnd.x;
    	double endY = lineEnd.y;
        double fpstartY = lineStart.y - startY; // y of the line start relative to the start of the x-ray
        double lpstartY = endY - lineStart.y; // y of the line end relative to the line start
        if ((fpstartY > 0) && (lpstartY < 0)){
            double startXShift;
            if (fpstartY < (-lpstartY)){
                startXShift = endX - lineStart.x;
                // endX is reused as the start's x offset from the query point; an edge moving
                // right from a start already right of the point must cross to the right of it.
                endX = lineStart.x - startX;
                if ((startXShift > 0) && (endX > 0)) return true;
                // xpoint equals (crossing x - point.x) * dy, and multiplying by the sign of dy
                // leaves that offset times |dy|, positive exactly when the crossing is right of
                // the point. For point (0,0) and edge (2,1) to (2,-1): dx is 0, the offset is 2
                // and dy is -2, so xpoint = 2 * -2 = -4, and times -1 that gives 4, so the ray
                // crosses.
                double xpoint = -startXShift * fpstartY + endX * lpstartY;
                xpoint *= DoubleTools.sign(lpstartY);
                if (xpoint > 0) return true;
            }
        }else if ((fpstartY < 0) && (lpstartY > 0)) {
            double startXShift;
            if ((-fpstartY) < lpstartY){
                startXShift = endX - lineStart.x;
                endX = lineStart.x - startX;
                if ((startXShift > 0) && (endX > 0)) return true;
                double xpoint = -startXShift * fpstartY + endX * lpstartY;
                xpoint *= DoubleTools.sign(lpstartY);
                if (xpoint > 0) return true;
            }
        }else if (fpstartY == 0){
            return lineStart.x > startX;
        }
        return false;
    }

    /**
     * north takes the smallest y and south the largest; east takes the largest x and west the
     * smallest. An empty boundary returns the seed values unchanged.
     */
    public DBRect enclosingRect(){
    	double north = 180.0, east = -90.0, south = -180.0, west = 90.0;
        for(DBPoint p : boundaryPoints){
        	double x = p.x;
        	double y = p.y;
            if (x > east) east = x;
            if (x < west) west = x;
            if (y > south) south = y;
            if (y < north) north = y;
        }
        return new DBRect(east, north, west, south);
    }

    /**
     * Returns true when rect and polygon overlap in one of three ways. A rect corner lies inside
     * the polygon, or a rect side meets an edge as the helpers define it, or the polygon's first
     * vertex lies in the rect, which catches a polygon wholly inside the rect. An empty boundary
     * gives false.
     */
    public boolean containsRect(DBRect rect){
    	if (containsPoint(rect.getTopLeft())) return true;
    	if (containsPoint(rect.getBottomLeft())) return true;
    	if (containsPoint(rect.getBottomRight())) return true;
    	if (containsPoint(rect.getTopRight())) return true;
    	
    	// Each side is an interval that starts at a corner and runs by width or height toward
    	// larger x or y. Top and bottom start from the left corners, left and right from the top
    	// corners.
    	DBPoint topLeftPoint = rect.getTopLeft();
    	if (intersectsWithHorizontalLine(topLeftPoint, rect.getWidth())) return true;
    	if (intersectsWithVerticalLine(topLeftPoint, rect.getHeight())) return true;
    	if (intersectsWithVerticalLine(rect.getTopRight(), rect.getHeight())) return true;
    	if (intersectsWithHorizontalLine(rect.getBottomLeft(), rect.getWidth())) return true;
    	
    	if (boundaryPoints.size() == 0) return false;
    	if (rect.containsPoint(boundaryPoints.get(0))) return true;
    	return false;
    }

    /**
     * Tests the span from startPoint.x to startPoint.x + length at startPoint.y against each edge,
     * including the closing one; a negative length leaves an empty x range and so gives false.
     */
    public boolean intersectsWithHorizontalLine(DBPoint startPoint, double length){
    	if (boundaryPoints.size() < 2) return false;
    	DBPoint firstPoint = boundaryPoints.get(0);
    	DBPoint lastPoint = firstPoint;
    	double startX = startPoint.x;
    	double endX = startX + length;
        for (int i=1; i < boundaryPoints.size(); i++){
            DBPoint newPoint = boundaryPoints.get(i);
            if (doesHorizontalLineIntersectWithLine(startX, endX, startPoint.y, lastPoint, newPoint)) return true;
            lastPoint = newPoint;
        }
        if (doesHorizontalLineIntersectWithLine(startX, endX, startPoint.y, lastPoint, firstPoint)) return true;
        return false;
    }

    /**
     * An edge counts only when its y range includes lineY and both endpoints' x lie within
     * [startX, endX], bounds included. For example, with startX 0, endX 10 and lineY 5, edge
     * (2,0)-(4,9) counts but (-1,0)-(4,9) does not.
     */
    final boolean doesHorizontalLineIntersectWithLine(double startX, double endX, double lineY, DBPoint lineStart, DBPoint lineEnd){
    	if ((((lineStart.y >= lineY) && (lineEnd.y <= lineY)) || ((lineStart.y <= lineY) && (lineEnd.y >= lineY))) &&
    			(lineStart.x >= startX) && (lineStart.x <= endX) &&
    			(lineEnd.x >= startX) && (lineEnd.x <= endX)){
    		return true;
    	}
    	return false;
    }

    /**
     * Same rule with the axes swapped: the edge's x range must include lineX and both endpoints' y
     * must lie within [startY, endY].
     */
    final boolean doesVerticalLineIntersectWithLine(double startY, double endY, double lineX, DBPoint lineStart, DBPoint lineEnd){
    	if ((((lineStart.x >= lineX) && (lineEnd.x <= lineX)) || ((lineStart.x <= lineX) && (lineEnd.x >= lineX))) &&
    			(lineStart.y >= startY) && (lineStart.y <= endY) &&
    			(lineEnd.y >= startY) && (lineEnd.y <= endY)){
    		return true;
    	}
    	return false;
    }

    /**
     * Mirror of intersectsWithHorizontalLine, covering startPoint.y to startPoint.y + length at
     * startPoint.x.
     */
    public boolean intersectsWithVerticalLine(DBPoint startPoint, double length){
    	if (boundaryPoints.size() < 2) return false;
    	DBPoint firstPoint = boundaryPoints.get(0);
    	DBPoint lastPoint = firstPoint;
    	double startY = startPoint.y;
    	double endY = startY + length;
        for (int i=1; i < boundaryPoints.size(); i++){
            DBPoint newPoint = boundaryPoints.get(i);
            if (doesVerticalLineIntersectWithLine(startY, endY, startPoint.x, lastPoint, newPoint)) return true;
            lastPoint = newPoint;
        }
        if (doesVerticalLineIntersectWithLine(startY, endY, startPoint.x, lastPoint, firstPoint)) return true;
        return false;
    }

    /**
     * Walks each edge, the closing one included, and sums (y1 + y2) / 2 * (x1 - x2), the trapezoid
     * value of minus the integral of y dx, over the parts inside the rect. Where the boundary
     * leaves and re-enters, the gap is closed by walking the rect's sides from departure to
     * arrival in the order top, right, bottom, left. Over a closed loop these terms add up to its
     * signed area. Fewer than two points give 0.
     */
    public double lineIntegrateInRect(DBRect fillerRect){
    	double left   = fillerRect.left;
    	double right  = fillerRect.right;
    	double top    = fillerRect.top;
    	double bottom = fillerRect.bottom;

        if (boundaryPoints.size() < 2) return 0;
    	DBPoint lastPoint = boundaryPoints.get(0);
    	// Decides whether the first departure closes at once or waits for the final step.
    	boolean startsInsideFillerArea = fillerRect.containsPoint(lastPoint);
    	boolean insideFillerArea = startsInsideFillerArea;
    	double integral = 0;

        DBPoint nextPoint;
        // side of the rect where the boundary arrives or departs: 0 top, 1 right, 2 bottom, 3 left
        int arrivalArea = 0, departureArea = 0;
        double x1 = 0, y1 = 0, x2 = 0, y2 = 0;		// current segment while moving along the boundary
        double xarr = 0, xdep = 0;					// x of arrival and departure
        double xr = 0;								// x of the first departure
        int firstDepartureArea = 0;					// side of the first departure
        // True only while a boundary that starts inside has not yet departed; its first departure
        // is stored in xr and firstDepartureArea instead of being closed then.
        boolean firstArrival = insideFillerArea;

        // Runs one step past the last index so the final step handles the edge back to point 0.
        for (int i=1; i <= boundaryPoints.size(); i++) {
        	if (i == boundaryPoints.size()){
        		nextPoint = boundaryPoints.get(0);
        	} else {
        		nextPoint = boundaryPoints.get(i);
        	}
        	boolean nextInsideFillerArea = fillerRect.containsPoint(nextPoint);
            boolean update = false;

            if ((!insideFillerArea) && nextInsideFillerArea){       
                // Arrival
                if (Math.round(lastPoint.y) == Math.round(nextPoint.y)){ // horizontal boundary line
                    y1 = lastPoint.y;
                    // determine filled area left or right
                    if (Math.round(lastPoint.x) >= right){
                        x1 = right;
                        arrivalArea = 1;
                    }else{
                        x1 = left;
                        arrivalArea = 3;
                    }
                }else{
                    x1 = lastPoint.x;
                    // determine filled area top or bottom
                    if (Math.round(lastPoint.y) >= bottom){
                        y1 = bottom;
                        arrivalArea = 2;
                    }else{
                        y1 = top;
                        arrivalArea = 0;
                    }
                }
                // start integrating towards the next point (+x, +y downwards)
                x2 = nextPoint.x;
                y2 = nextPoint.y;
                // The arrival term itself is added at the shared integration step, because
                // insideFillerArea is now true.
                xarr = x1;
                insideFillerArea = true;
            } else if (insideFillerArea && !nextInsideFillerArea){
                // Departure
                if (Math.round(lastPoint.y) == Math.round(nextPoint.y)){
                    // Departure mirrors arrival using nextPoint: a horizontal edge exits at
                    // nextPoint's y on the right or left side, and any other edge at nextPoint's x
                    // on the bottom or top.
                    y2 = nextPoint.y;
                    // determine filled area left or right
                    if (Math.round(nextPoint.x) >= right){
                        xdep = right;
                        departureArea = 1;
                    }else{
                        xdep = left;
                        departureArea = 3;
                    }
                }else{
                    xdep = nextPoint.x;
                    // determine filled area top or bottom
                    if (Math.round(nextPoint.y) >= bottom){
                        y2 = bottom;
                        departureArea = 2;
                    }else{
                        y2 = top;
                        departureArea = 0;
                    }
                }
                // continue integrating up to the departure point (+x, +y downwards)
                x1 = lastPoint.x;
                y1 = lastPoint.y;
                // The term from lastPoint to the exit point is added here because insideFillerArea
                // turns false before the shared step; -(y1 + y2) / 2 * (xdep - x1) equals (y1 +
                // y2) / 2 * (x1 - xdep).
                integral -= (y1 + y2) / 2.0 * (xdep - x1);
                // A boundary that began outside closes each departure against its latest arrival
                // straight away.
                update = !firstArrival;
                if (firstArrival) {
                	xr = xdep;
                	firstDepartureArea = departureArea;
                	firstArrival = false;
                }
                x2 = xdep;
                insideFillerArea = false;        
            } else if (!insideFillerArea){
            	// the segment crosses the rect completely without a point inside it
                if ((Math.round(lastPoint.x) == Math.round(nextPoint.x)) && ((lastPoint.x > left) && (lastPoint.x < right))){ // vertical crossing
                	if ((lastPoint.y > bottom) && (nextPoint.y < top)){
                    	xarr = Math.round(lastPoint.x);
                    	xdep = Math.round(nextPoint.x);
                    	arrivalArea = 2;
                        update = true;
                        departureArea = 0;
                	}else if ((lastPoint.y < top) && (nextPoint.y > bottom)){
                    	xarr = Math.round(lastPoint.x);
                    	xdep = Math.round(nextPoint.x);
                    	arrivalArea = 0;
                        update = true;
                        departureArea = 2;
                	}
                }else if ((Math.round(lastPoint.y) == Math.round(nextPoint.y)) && ((lastPoint.y > top) && (lastPoint.y < bottom))){ // horizontal crossing
                	if ((lastPoint.x < left) && (nextPoint.x > right)){
                        // Inline trapezoid term for the whole pass along the rounded y. With y 20,
                        // left 0 and right 50 it gives -1000, and the right-to-left pass below
                        // gives +1000.
                        double rectHeight = Math.round(lastPoint.y);
                        double rectWidth  = right - left;
                        integral -= rectHeight * rectWidth;
                    	xarr = left;
                    	xdep = right;
                    	arrivalArea = 3;
                        update = true;
                        departureArea = 1;
                	}else if ((lastPoint.x > right) && (nextPoint.x < left)){
                        double rectHeight = Math.round(lastPoint.y);
                        double rectWidth  = left - right;
                        integral -= rectHeight * rectWidth;
                    	xdep = left;
                    	xarr = right;
                    	arrivalArea = 1;
                        update = true;
                        departureArea = 3;
                	}
                }
            }
            else if(insideFillerArea) {
                // both points inside the rect
                x1 = lastPoint.x;
                y1 = lastPoint.y;
                x2 = nextPoint.x;
                y2 = nextPoint.y;
            }

            // Shared step for arrivals (entry point to nextPoint) and for edges with both ends
            // inside. For example, (0,10) to (4,10) adds 10 * (0 - 4) = -40.
            if (insideFillerArea){
                // integrate along the segment (+x, +y downwards)
                integral += (y1 + y2) / 2 * (x1 - x2);
            }

           	// On the last step of a boundary that started inside, the walk runs from the stored
           	// first departure to the latest arrival.
           	if (i==boundaryPoints.size() && startsInsideFillerArea){
           		// close the polygon by connecting to the first departure
                xdep = xr;
                departureArea = firstDepartureArea;
           		update = true;
           	}
           	
           	// Each top stretch subtracts width * top and each bottom stretch subtracts width *
           	// bottom, matching the trapezoid term of a horizontal move. Leaving by the top at x 30
           	// and arriving by the bottom at x 10, in a rect spanning x 0 to 50 and y 0 to 40,
           	// gives -(50 - 30) * 0 = 0, then -(10 - 50) * 40 = +1600.
           	if (update){
           		// close the area along the sides of the rect from departure to arrival
               if (arrivalArea != 0 || departureArea != 0){
                   // Both on the bottom: a direct stretch from xdep to xarr, not a full circuit.
                   if (arrivalArea == 2 && departureArea == 2){
                       double rectWidth  = xarr - xdep;
                       double rectHeight = bottom;
                       integral -= rectWidth * rectHeight;
                   }else if (arrivalArea != departureArea){
                   	
                       // Top departure: finish the top to the right corner, then add the bottom up
                       // to xarr or, for a left arrival, the whole bottom.
                       if (departureArea == 0){
                           double rectWidth = right - xdep;
                           integral -= rectWidth * top;

                           if (arrivalArea == 2){
                               rectWidth  = xarr - right;
                               double rectHeight = bottom;
                               integral -= rectWidth * rectHeight;
                           }else if (arrivalArea == 3){
                               rectWidth  = left - right;
                               double rectHeight = bottom;
                               integral -= rectWidth * rectHeight;
                           }
                       }else if (departureArea == 1){
                       	
                           // Right departure: the bottom up to xarr, or else the whole bottom
                           // plus, for a top arrival, the top from left to xarr.
                           if (arrivalArea == 2){
                               double rectWidth  = xarr - right;
                               double rectHeight = bottom;
                               integral -= rectWidth * rectHeight;
                           }else{
                               double rectWidth = left - right;
                               double rectHeight = bottom;
                               integral -= rectWidth * rectHeight;

                               if (arrivalArea == 0){
                                   rectWidth  = xarr - left;
                                   rectHeight = top;
                                   integral -= rectWidth * rectHeight;
                               }
                           }
                       }else if (departureArea == 2){
                           // Bottom departure: the bottom from xdep to the left corner, then the
                           // top from left to xarr, or the whole top for a right arrival.
                           double rectWidth  = left - xdep;
                           double rectHeight = bottom;
                           integral -= rectWidth * rectHeight;

                           if (arrivalArea == 0){
                               rectWidth  = xarr - left;
                               rectHeight = top;
                               integral -= rectWidth * rectHeight;
                           }

                           if (arrivalArea == 1){
                               rectWidth  = right - left;
                               rectHeight = top;
                               integral -= rectWidth * rectHeight;
                           }
                       }else if (departureArea == 3){
                           // Left departure: the top from left to xarr, or else the whole top
                           // plus, for a bottom arrival, the bottom from right to xarr.
                           if (arrivalArea == 0){
                               double rectWidth  = xarr - left;
                               double rectHeight = top;
                               integral -= rectWidth * rectHeight;
                           }else{
                               double rectWidth  = right - left;
                               double rectHeight = top;
                               integral -= rectWidth * rectHeight;

                               if (arrivalArea == 2){
                                   rectWidth  = xarr - right;
                                   rectHeight = bottom;
                                   integral -= rectWidth * rectHeight;
                               }
                           }
                       }
                   }
               }else{
               	// arrival and departure both at the top side
                   double rectWidth  = xarr - xdep;
                   double rectHeight = top;
                   integral -= rectWidth * rectHeight;
               }
           	}
        	lastPoint = nextPoint;
        }
    	return integral;
    }
}
