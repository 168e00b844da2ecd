/*
 * Works out which grid lines and grid boxes cover a screen frame that has been widened by a
 * margin. The constructor maps the four widened corners through the given mapper and takes the
 * smallest and largest value on each axis. It clamps that extent to the given bounds, then snaps
 * it outward to multiples of the grid width, kept inside the multiples that lie within those
 * bounds. The getters only read the fields set by the constructor and return evenly spaced values
 * that step by the grid width.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.plot.data.Bounds;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Mapper;

public class GridBoundingBox {
    /*
    convenience class for gathering all data for the process of displaying a grid
     */

    double              minX;
    double              maxX;
    double              minY;
    double              maxY;

    DBPoint             gridWidth;

    /**
     * Multiples of the grid width that lie inside xBounds and yBounds: the ceiling is used for the
     * minimum and the floor for the maximum, so no grid line falls outside the bounds.
     */
    double              minGridX;
    double              maxGridX;
    double              minGridY;
    double              maxGridY;
    
    /**
     * The mapped extent snapped outward to grid multiples and then clamped to the range above; for
     * example, with width 1000, minX 2350 and maxX 4100 become 2000 and 5000.
     */
    double              grid_minX;
    double              grid_maxX;
    double              grid_minY;
    double              grid_maxY;

    public GridBoundingBox(DBRect frame, double margin, Mapper<DBPoint, DBPoint> map, DBPoint gridWidth, Bounds xBounds, Bounds yBounds) {

        // The four corners of the frame, each pushed out by margin on its side.
        DBPoint p0 = new DBPoint(frame.left - margin, frame.top - margin);
        DBPoint p1 = new DBPoint(frame.left - margin, frame.bottom + margin);
        DBPoint p2 = new DBPoint(frame.right + margin, frame.bottom + margin);
        DBPoint p3 = new DBPoint(frame.right + margin, frame.top - margin);

        // All four corners are mapped, not just two opposite ones, so the extent still holds when
        // the mapped shape is not axis-aligned.
        DBPoint mpMin = map.map(p0);
        DBPoint mpMax = map.map(p2);
        DBPoint mpUR1 = map.map(p3);
        DBPoint mpLD1 = map.map(p1);

        double[] xParts = {mpMin.x, mpMax.x, mpUR1.x, mpLD1.x};
        minX = bound(min(xParts), xBounds.min, xBounds.max);
        maxX = bound(max(xParts), xBounds.min, xBounds.max);

        double[] yParts = {mpMin.y, mpMax.y, mpUR1.y, mpLD1.y};
        minY = bound(min(yParts), yBounds.min, yBounds.max);
        maxY = bound(max(yParts), yBounds.min, yBounds.max);
        
        this.gridWidth      = new DBPoint(gridWidth);
        // For example, with bounds -500 to 9500 and width 1000, this gives minGridX 0 and maxGridX
        // 9000.
        this.minGridX = Math.ceil(xBounds.min / gridWidth.x) * gridWidth.x;
        this.maxGridX = Math.floor(xBounds.max / gridWidth.x) * gridWidth.x;
        this.minGridY = Math.ceil(yBounds.min / gridWidth.y) * gridWidth.y;
        this.maxGridY = Math.floor(yBounds.max / gridWidth.y) * gridWidth.y;

        this.grid_minX = Math.floor(minX / gridWidth.x) * gridWidth.x;
        this.grid_maxX = Math.ceil(maxX / gridWidth.x) * gridWidth.x;

        this.grid_minY = Math.floor(minY / gridWidth.y) * gridWidth.y;
        this.grid_maxY = Math.ceil(maxY / gridWidth.y) * gridWidth.y;

        // Clamping after snapping stops the outward rounding from going past the in-bounds
        // multiples.
        this.grid_minX = bound(this.grid_minX, this.minGridX, this.maxGridX);
        this.grid_maxX = bound(this.grid_maxX, this.minGridX, this.maxGridX);

        this.grid_minY = bound(this.grid_minY, this.minGridY, this.maxGridY);
        this.grid_maxY = bound(this.grid_maxY, this.minGridY, this.maxGridY);
    }

    /**
     * Lists each grid-line x from grid_minX to grid_maxX, both ends included, by adding the width
     * again and again; gridWidth.x must be positive or the loop never ends.
     */
    public FList<Double> getIntersectingGridXValues() {
        FList<Double> result = new FList<>();
        for (double x = grid_minX; x <= grid_maxX; x += this.gridWidth.x) {
            result.add(x);
        }
        return result;
    }

    public FList<Double> getIntersectingGridYValues() {
        FList<Double> result = new FList<>();
        for (double y = grid_minY; y <= grid_maxY; y += this.gridWidth.y) {
            result.add(y);
        }
        return result;
    }

    /**
     * Corners of grid boxes, widened by one box on each side (still clamped) and inclusive at both
     * ends; for example, grid_minX 2000, grid_maxX 5000 and width 1000 give x from 1000 to 6000,
     * which is six values.
     */
    public FList<DBPoint> getMinimalGridBoxPositions() {
        FList<DBPoint> result = new FList<>();
        double x0 = bound(grid_minX - gridWidth.x, minGridX, maxGridX);
        double x1 = bound(grid_maxX + gridWidth.x, minGridX, maxGridX);
        double y0 = bound(grid_minY - gridWidth.y, minGridY, maxGridY);
        double y1 = bound(grid_maxY + gridWidth.y, minGridY, maxGridY);
        for (double x = x0; x <= x1; x += this.gridWidth.x) {
            for (double y = y0; y <= y1; y += this.gridWidth.y) {
                result.add(new DBPoint(x, y));
            }
        }
        return result;
    }

    /**
     * The strict < stops one box before grid_maxX, so each center lies inside the range; for
     * example, x from 1000 up to but not including 5000 gives centers 1500 to 4500.
     */
    public FList<DBPoint> getCenterGridBoxPositions() {
        FList<DBPoint> result = new FList<>();
        double x0 = bound(grid_minX - gridWidth.x, minGridX, maxGridX);
        double x1 = bound(grid_maxX, minGridX, maxGridX);
        double y0 = bound(grid_minY - gridWidth.y, minGridY, maxGridY);
        double y1 = bound(grid_maxY, minGridY, maxGridY);
        for (double x = x0; x < x1; x += this.gridWidth.x) {
            for (double y = y0; y < y1; y += this.gridWidth.y) {
                result.add(new DBPoint(x + (gridWidth.x / 2.0), y + (gridWidth.y / 2.0)));
            }
        }
        return result;
    }

    /* private methods */

    private double min(double[] set) {
        // Starting at Double.MAX_VALUE means an empty array returns that value, and NaN entries
        // are never picked because comparisons with NaN are false.
        double result = Double.MAX_VALUE;
        for (double v : set) {
            if (v < result) {
                result = v;
            }
        }
        return result;
    }

    private double max(double[] set) {
        double result = -Double.MAX_VALUE;
        for (double v : set) {
            if (v > result) {
                result = v;
            }
        }
        return result;
    }

    /**
     * Clamps v into [min, max]; if min is greater than max, the result is min.
     */
    private double bound(double v, double min, double max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }
}
