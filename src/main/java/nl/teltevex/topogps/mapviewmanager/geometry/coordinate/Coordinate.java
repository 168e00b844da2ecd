/*
 * Converts points between three coordinate spaces of a map layer: WGS84, the layer's projected
 * coordinates (the "rd" methods) and pixel coordinates ("xy"). Projected and pixel space are
 * linked by an origin X0/Y0 and a pixelInMeter scale, with the y axis flipped. WGS and projected
 * space are linked through the current ProjectionBase. The combined conversions chain these two
 * steps, and the rectangle, list and angle helpers are built from the single-point ones. Until
 * setProjectionParameters is called, the projection is WGS84 with origin 0 and scale 1.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSRect;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.tools.Angle;

public class Coordinate {
    private ProjectionBase projection = ProjectionSelector.getProjection(ProjectionID.WGS84);

    private double X0 = 0, Y0 = 0;
    private double pixelInMeter = 1.0;
    /**
     * Holds 1/pixelInMeter so that pixel conversion multiplies instead of divides;
     * setProjectionParameters keeps the two values in step.
     */
    private double pixelInMeterInverse = 1.0;

    public Coordinate() {
    }

    public Coordinate(MapLayerProjectionParameters projectionParameters) {
        setProjectionParameters(projectionParameters);
    }

    public void setProjectionParameters(MapLayerProjectionParameters projectionParameters) {
        // A new projection is fetched only when the ID changes, while the origin and scale are
        // copied every time.
        if (this.projection.getProjectionID() != projectionParameters.projectionID) {
            this.projection = ProjectionSelector.getProjection(projectionParameters.projectionID);
        }

        this.X0 = projectionParameters.X0;
        this.Y0 = projectionParameters.Y0;
        this.pixelInMeter = projectionParameters.pixelInMeter;
        // A pixelInMeter of 0 makes this value infinite.
        this.pixelInMeterInverse = 1.0 / this.pixelInMeter;
    }

    public ProjectionBase getProjection() {
        return projection;
    }
    public double getPixelInMeter() { return pixelInMeter; };

    public DBPoint xyFromRD(DBPoint rdPoint) {
        // Pixel y grows as projected y shrinks. For example, with X0=100000, Y0=500000 and
        // pixelInMeter=2, projected (100010, 499990) gives pixel (5, 5).
        return new DBPoint((rdPoint.x - this.X0) * this.pixelInMeterInverse, (this.Y0 - rdPoint.y) * this.pixelInMeterInverse);
    }

    public DBPoint rdFromXY(DBPoint xyPoint) {
        // This is the exact inverse of xyFromRD: pixel (5, 5) with the same parameters gives back
        // (100010, 499990).
        return new DBPoint(xyPoint.x * this.pixelInMeter + this.X0, this.Y0 - xyPoint.y * this.pixelInMeter);
    }

    public DBPoint rdFromWGS(DBPoint wgsPoint) {
        return this.projection.fromWGS84(wgsPoint);
    }

    public DBPoint wgsFromRD(DBPoint rdPoint) {
        return this.projection.toWGS84(rdPoint);
    }

    public DBPoint xyFromWGS(DBPoint wgsPoint) {
        return xyFromRD(rdFromWGS(wgsPoint));
    }

    public DBPoint wgsFromXY(DBPoint xyPoint) {
        return wgsFromRD(rdFromXY(xyPoint));
    }

    public GPoint truePositionFromXY(DBPoint xyPoint) {
        DBPoint rdPoint = rdFromXY(xyPoint);
        return new GPoint(rdPoint, this.projection.getProjectionID());
    }

    public DBPoint xyFromTruePosition(GPoint gPoint) {
        // A position stored in a different projection cannot be placed on this layer and yields
        // null; no reprojection is attempted.
        if (gPoint.srsID != this.projection.getProjectionID()) {
            return null;
        }
        return xyFromRD(gPoint.point);
    }

    public double trueNorthAngleInRadiansWithWGS(DBPoint wgsPoint) {
        // Shifts the point by 0.01 in x, projects both ends to pixels and measures the segment's
        // angle from north with Angle.euclideanBetweenNorthAndLineSegment. A NaN angle is reported
        // as 0.
        DBPoint wgsPointSlightlyEast = new DBPoint(wgsPoint.x + .01, wgsPoint.y);
        DBPoint p0 = xyFromWGS(wgsPoint);
        DBPoint p1 = xyFromWGS(wgsPointSlightlyEast);

        double a = Angle.euclideanBetweenNorthAndLineSegment(p0, p1);
        return Double.isNaN(a) ? 0 : a;

    }

    public double trueNorthAngleInDegreesWithWGS(DBPoint wgsPoint) {
        return Math.toDegrees(trueNorthAngleInRadiansWithWGS(wgsPoint));
    }

    /**
     * North comes from the two top corners, south from the two bottom corners, east from the
     * right side and west from the left side.
     */
    public WGSBounds wgsBoundsWithXYRect(DBRect xyRect) {
        DBPoint topLeft = wgsFromXY(xyRect.getTopLeft());
        DBPoint bottomLeft = wgsFromXY(xyRect.getBottomLeft());
        DBPoint bottomRight = wgsFromXY(xyRect.getBottomRight());
        DBPoint topRight = wgsFromXY(xyRect.getTopRight());

        // The x of each WGS point is read as latitude and its y as longitude. Taking the extreme
        // of each corner pair keeps the bounds around the rectangle even when the projection turns
        // or bends its edges.
        double northLat = Math.max(topLeft.x, topRight.x);
        double southLat = Math.min(bottomLeft.x, bottomRight.x);
        double eastLon = Math.max(bottomRight.y, topRight.y);
        double westLon = Math.min(bottomLeft.y, topLeft.y);

        return new WGSBounds(northLat, southLat, westLon, eastLon);
    }

    public WGSRect xyRect2wgsRect(DBRect xyRect) {
        WGSRect wgsRect = new WGSRect();

        // Only the origin and the right/bottom corner are converted, so under a rotating
        // projection the result need not cover the other two corners.
        wgsRect.setOrigin(wgsFromXY(xyRect.getOrigin()));
        DBPoint bottomRightWGSPoint = wgsFromXY(new DBPoint(xyRect.right, xyRect.bottom));
        wgsRect.right = bottomRightWGSPoint.x;
        wgsRect.bottom = bottomRightWGSPoint.y;

        return wgsRect;
    }

    public DBRect wgsRect2xyRect(DBRect wgsRect) {
        DBRect xyRect = new DBRect();

        xyRect.setOrigin(xyFromWGS(wgsRect.getOrigin()));
        DBPoint bottomRightXYPoint = xyFromWGS(new DBPoint(wgsRect.right, wgsRect.bottom));
        xyRect.bottom = bottomRightXYPoint.y;
        xyRect.right = bottomRightXYPoint.x;

        return xyRect;
    }

    public DBRect rdRect2xyRect(final DBRect rdRect) {
        DBRect xyRect = new DBRect();

        xyRect.setOrigin(xyFromRD(rdRect.getOrigin()));
        DBPoint bottomRightXYPoint = xyFromRD(new DBPoint(rdRect.right, rdRect.bottom));
        xyRect.bottom = bottomRightXYPoint.y;
        xyRect.right = bottomRightXYPoint.x;

        return xyRect;
    }

    public ArrayList<DBPoint> xyPoints(List<DBPoint> wgsPoints) {
        ArrayList<DBPoint> xyPoints = new ArrayList<>(wgsPoints.size());
        for (DBPoint p : wgsPoints) {
            xyPoints.add(xyFromWGS(p));
        }
        return xyPoints;
    }

    public ArrayList<DBPoint> wgsPoints(List<DBPoint> xyPoints) {
        ArrayList<DBPoint> wgsPoints = new ArrayList<>(xyPoints.size());
        for (DBPoint p : xyPoints) {
            wgsPoints.add(wgsFromXY(p));
        }
        return wgsPoints;
    }

    public DBRect boundingBox(final List<DBPoint> points) {
        // An empty list yields null rather than a rectangle with infinite edges.
        if (points.size() == 0) {
            return null;
        }
        double minX = Double.MAX_VALUE;
        // This uses -MAX_VALUE, not Double.MIN_VALUE; MIN_VALUE is the smallest positive double
        // and would wrongly win for all-negative coordinates.
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (DBPoint p : points) {
            if (p.x < minX) minX = p.x;
            if (p.x > maxX) maxX = p.x;
            if (p.y < minY) minY = p.y;
            if (p.y > maxY) maxY = p.y;
        }
        DBRect boundingRect = new DBRect();
        boundingRect.left = minX;
        boundingRect.right = maxX;
        // top takes the smallest y and bottom the largest, which matches pixel space where y grows
        // downward. A single point gives a zero-size rectangle.
        boundingRect.top = minY;
        boundingRect.bottom = maxY;
        return boundingRect;
    }

}
