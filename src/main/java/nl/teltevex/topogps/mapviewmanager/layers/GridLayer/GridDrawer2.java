/*
 * Draws a coordinate grid, whose lines are straight in one projection, over a map drawn in another
 * projection, and labels the grid. draw picks a grid spacing for the zoom level and builds a
 * GridBoundingBox for the visible rect in grid coordinates. It then draws the lines and the
 * labels, in an order set by clipOutLineLabelRect. A grid line can bend on the map, so each one is
 * split by projecting midpoints through xy until the curve is smooth enough, then drawn as short
 * segments. Labels go on grid lines or in cell centres, as Grid decides; each is checked for fit,
 * rotated to follow the grid, and drawn with a white halo. The xy and grid methods convert between
 * map XY and grid coordinates: directly when both use the same projection, and through WGS84
 * otherwise.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.plot.data.Bounds;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Mapper;

public class GridDrawer2 {

    /**
     * Projection in which grid lines are straight. Its ID is compared with the map projection's ID
     * to choose a direct conversion or one through WGS84.
     */
    private final ProjectionBase gridProjection;
    private final Grid grid;
    private boolean drawLabels = true;
    private int labelColor = Color.argb(255,255, 0x1A,  0x4D);
    private int gridColor = Color.argb(255,255, 0x1A, 0x4D);
    private final Paint labelPaint = new Paint();
    private final Paint gridPaint = new Paint();
    /**
     * When true, label rects are cut out of the canvas clip, and labels are drawn before the lines
     * so that the lines leave gaps around them.
     */
    private boolean clipOutLineLabelRect = true;
    /**
     * Same clip-out choice for centre labels. It does not change the drawing order in draw.
     */
    private boolean clipOutCenterLabelRect = false;
    /**
     * Offsets are in the unscaled units of the map rect. drawGridLines subtracts them before
     * scaling, and drawLabel multiplies them by scale for pixel positions.
     */
    private int horizontalOffset = 0;
    private int verticalOffset = 0;
    private final float pixelDensity;
    private final Coordinate mapCoordinate;
    /**
     * Taken from the grid projection. When true, the cell side that is compared with label width
     * or height is swapped, and so is the π/2 correction of label angles.
     */
    private final boolean interchangedCoordinateOrder;
    /**
     * Map XY to grid conversion, handed to GridBoundingBox so it can express the visible rect in
     * grid coordinates.
     */
    private final Mapper<DBPoint,DBPoint> xy2grid;

    /**
     * Throws IllegalArgumentException when the projection has no grid for the requested type. The
     * paints are set up last because they need pixelDensity.
     */
    public GridDrawer2(MapLayerProjectionParameters params, GridID gridID, float pixelDensity) throws IllegalArgumentException {
        super();
        this.pixelDensity = pixelDensity;
        this.gridProjection = ProjectionSelector.getProjection(gridID.getProjectionID());
        Grid grid = gridProjection.getGrid(gridID.getType());
        if (grid == null) throw new IllegalArgumentException("No grid defined");
        this.grid = grid;
        this.mapCoordinate = new Coordinate(params);
        this.xy2grid = this::grid;
        this.interchangedCoordinateOrder = gridProjection.isInterChangedCoordinateOrder();
        setupLabelPaint();
        setupGridPaint();
    }

    /**
     * Set the offsets before draw; they shift lines, labels and the clip-out rects alike.
     */
    public void setOffsets(int horizontalOffset, int verticalOffset) {
        // horizontalOffset en verticalOffset worden bij het tekenen van teksten van de x en y coordinaat afgehaald
        this.verticalOffset = verticalOffset;
        this.horizontalOffset = horizontalOffset;
    }

    private void setupLabelPaint() {
        labelPaint.setTypeface(Typeface.SANS_SERIF);
        // 18 density-independent units, so on a density of 2.0 the text is 36 px.
        labelPaint.setTextSize(18.0f * pixelDensity);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(labelColor);
    }

    private void setupGridPaint() {
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        // This initial width is replaced on every drawGridLines call by lineWidth divided by
        // scale.
        gridPaint.setStrokeWidth(1.5f * pixelDensity);
        gridPaint.setAntiAlias(true);
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        labelPaint.setColor(labelColor);
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        gridPaint.setColor(gridColor);
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setClipOutCenterLabelRect(boolean clipOutCenterLabelRect) {
        this.clipOutCenterLabelRect = clipOutCenterLabelRect;
    }

    public void setClipOutLineLabelRect(boolean clipOutLineLabelRect) {
        this.clipOutLineLabelRect = clipOutLineLabelRect;
    }

    public Grid getGrid() {
        return grid;
    }

    /**
     * Grid to map XY. When both share a projection it calls xyFromRD directly; otherwise the point
     * goes through WGS84. Inverse of grid().
     */
    private DBPoint xy(DBPoint gridProjectionPoint) {
        if(mapCoordinate.getProjection().getProjectionID() == ProjectionID.NZTM2000 &&
                (gridProjection.getProjectionID() == ProjectionID.WGS84 ||
                        gridProjection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES ||
                        gridProjection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS) &&
                gridProjectionPoint.y > 180.0){
            // Voor de transformatie naar NZTM worden waarden boven 180 graden met -360.0 graden verschoven.
            gridProjectionPoint = new DBPoint(gridProjectionPoint.x, gridProjectionPoint.y-360.0);
        }
        if(gridProjection.getProjectionID() == mapCoordinate.getProjection().getProjectionID()){
            return mapCoordinate.xyFromRD(gridProjectionPoint);
        } else {
            DBPoint wgs = gridProjection.toWGS84(gridProjectionPoint);
            return mapCoordinate.xyFromWGS(wgs);
        }
    }

    /**
     * Map XY to grid, used through xy2grid. It is the inverse of xy(), including the NZTM wrap.
     */
    private DBPoint grid(DBPoint xyPoint) {
        if (gridProjection.getProjectionID() == mapCoordinate.getProjection().getProjectionID()) {
            return mapCoordinate.rdFromXY(xyPoint);
        } else {
            DBPoint wgs = mapCoordinate.wgsFromXY(xyPoint);
            if( mapCoordinate.getProjection().getProjectionID() == ProjectionID.NZTM2000 &&
                    ( gridProjection.getProjectionID() == ProjectionID.WGS84 ||
                            gridProjection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES ||
                            gridProjection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS) &&
                    wgs.y < 0.0){
                // For an NZTM map with a WGS84 grid, negative y is moved up by 360, e.g. -175
                // becomes 185, so values stay in 0..360 and the grid stays continuous across ±180.
                wgs = new DBPoint(wgs.x, wgs.y+360);
            }
            return gridProjection.fromWGS84(wgs);
        }
    }

    /**
     * Snaps the map rotation to the nearest quarter turn and returns the opposite angle in
     * radians. For example, 100 gives floor(145/90)=1, which returns -π/2; -50 gives
     * floor(-5/90)=-1, which returns +π/2; 30 gives 0.
     */
    public static float additionalLabelRotationAngle(float mapRotation){
        float ceiled = (float) Math.floor((mapRotation+45.0f)/90.0f);
        return -(float)Math.toRadians(90.0*ceiled);
    }


    public void draw(Canvas canvas, DBRect rect, double lineWidth, int zoomLevel, double scale, float mapRotation) {

        // An NZTM grid on a Web Mercator map is not drawn above zoom level 10.
        if(gridProjection.getProjectionID() == ProjectionID.NZTM2000 &&
                mapCoordinate.getProjection().getProjectionID() == ProjectionID.WEBMERCATOR){
            if(zoomLevel > 10){
                return;
            }
        }

        DBPoint gridWidth = grid.gridWidth(zoomLevel, mapCoordinate.getPixelInMeter());
        // Grid returns no spacing for this zoom, so nothing is drawn.
        if (gridWidth == null) {
            return;
        }
        float additionalRotation = additionalLabelRotationAngle(mapRotation);

        Bounds xBounds = new Bounds(gridProjection.getMinX(), gridProjection.getMaxX());
        Bounds yBounds = new Bounds(gridProjection.getMinY(), gridProjection.getMaxY());
        Bounds yBoundsForRotatedGrid = yBounds;
        // With the wrap done in grid(), y bounds for the box must be 0..360 instead of the
        // projection's own range.
        if( mapCoordinate.getProjection().getProjectionID() == ProjectionID.NZTM2000 &&
                (gridProjection.getProjectionID() == ProjectionID.WGS84 ||
                gridProjection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES ||
                gridProjection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS)){
            // De values worden gewrapped, hierdoor liggen ze tussen 0 en 360.
            yBoundsForRotatedGrid = new Bounds(0, 360);
        }
        // The box is widened by twice the line width in map units (lineWidth/scale), so that lines
        // at the rect edge are included.
        final GridBoundingBox box = new GridBoundingBox(rect, 2.0*lineWidth/scale, xy2grid, gridWidth,
                xBounds,
                yBoundsForRotatedGrid);
        if (drawLabels) {
            // clipOutRect in drawLabel stays in effect after its restore, so drawing labels first
            // makes the following lines skip the label areas.
            if (clipOutLineLabelRect) {
                drawGridLabels(canvas, box, zoomLevel, scale, rect.getTopLeft(), additionalRotation);
                drawGridLines(canvas, box, zoomLevel, scale, rect.getTopLeft(), lineWidth);
            } else {
                drawGridLines(canvas, box, zoomLevel, scale, rect.getTopLeft(), lineWidth);
                drawGridLabels(canvas, box, zoomLevel, scale, rect.getTopLeft(), additionalRotation);
            }
        } else {
            drawGridLines(canvas, box, zoomLevel, scale, rect.getTopLeft(), lineWidth);
        }
    }


    public void drawGridLines(Canvas canvas, GridBoundingBox bbox, int zoomLevel, double scale, DBPoint origin, double lineWidth) {
        // Tolerance grows with zoom: zoom 3 gives 8*0.5 = 4, and it is passed squared (16) because
        // the midpoint test compares squared distances.
        double accuracyPixels = (1 << zoomLevel)*0.5;

        Path path = new Path();

        canvas.save();
        // Scale first, then translate: each point is drawn at p - origin, so after the translate
        // it lands at p - offset, multiplied by scale in pixels.
        canvas.scale((float)scale, (float)scale);
        canvas.translate((float)(origin.x-horizontalOffset), (float)(origin.y-verticalOffset));
        // Dividing by scale keeps the on-screen width equal to lineWidth; e.g. 3 at scale 2 is a
        // 1.5 unit stroke that shows as 3 px.
        gridPaint.setStrokeWidth((float)lineWidth / (float)scale);

        drawFixedXGridLines(canvas, path, gridPaint, bbox, accuracyPixels*accuracyPixels, origin, scale);
        drawFixedYGridLines(canvas, path, gridPaint, bbox, accuracyPixels*accuracyPixels, origin, scale);

        canvas.restore();
    }

    /**
     * One line per grid x value crossing the box, spanning the box's full y range in grid
     * coordinates.
     */
    private void drawFixedXGridLines(Canvas canvas, Path path, Paint paint, GridBoundingBox bbox,
                                             double accuracyPixels, DBPoint origin, double scale) {
        // Draw the vertical lines
        for (double minX : bbox.getIntersectingGridXValues()) {
            DBPoint verticalStart = new DBPoint(minX, bbox.minY);
            DBPoint verticalEnd = new DBPoint(minX, bbox.maxY);
            drawGridLine(canvas, path, paint, verticalStart, verticalEnd, accuracyPixels, origin, scale);
        }
    }

    /**
     * One line per grid y value crossing the box, spanning the box's full x range.
     */
    private void drawFixedYGridLines(Canvas canvas, Path path, Paint paint, GridBoundingBox bbox,
                                             double accuracyPixels, DBPoint origin, double scale) {
        // Draw the horizontal lines
        for (double minY : bbox.getIntersectingGridYValues()) {
            DBPoint horizontalStart = new DBPoint(bbox.minX, minY);
            DBPoint horizontalEnd = new DBPoint(bbox.maxX, minY);
            drawGridLine(canvas, path, paint, horizontalStart, horizontalEnd, accuracyPixels, origin, scale);
        }
    }

    /**
     * Subdivides the grid line into map XY points, then draws them as a polyline.
     */
    private void drawGridLine(Canvas canvas, Path path, Paint paint, DBPoint start, DBPoint end, double accuracyPixels, DBPoint origin, double scale) {
        FList<DBPoint> linePath = getGridPointsAlongLine(start, end, accuracyPixels);
        drawCurveWithLines(canvas, linePath, paint, origin, scale);
    }

    private void drawCurveWithPath(Canvas canvas, Path path, FList<DBPoint> linePath, Paint paint, DBPoint origin, double scale) {
        path.reset();
        boolean moveToPoint=true;
        double mx=origin.x;
        double my=origin.y;
        for(DBPoint p:linePath){
            if(moveToPoint) {
                path.moveTo((float) (p.x - mx), (float) (p.y - my));
                moveToPoint=false;
            } else {
                path.lineTo((float) (p.x - mx), (float) (p.y - my));
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Draws n points as n-1 separate line segments, each relative to origin to match the translate
     * in drawGridLines.
     */
    private void drawCurveWithLines(Canvas canvas, FList<DBPoint> linePath, Paint paint, DBPoint origin, double scale) {

        double mx=origin.x;
        double my=origin.y;

        // An empty or single-point list has no segment to draw.
        if(linePath.size() < 2){
            return;
        }

        DBPoint previousPoint = linePath.get(0);
        float lastX = (float) (previousPoint.x - mx);
        float lastY = (float) (previousPoint.y - my);
        for (int index=1; index<linePath.size(); index++){
            DBPoint p=linePath.get(index);
            float px = (float)(p.x - mx);
            float py = (float)(p.y - my);
            canvas.drawLine(lastX,lastY, px, py, paint);
            lastX = px;
            lastY = py;
        }
    }

    /**
     * Adaptive subdivision of a straight grid line into map XY points. The list holds (grid, XY)
     * pairs, starting with the two ends. At each index, midpoints keep being inserted between the
     * current point and its successor until a midpoint is close enough. Because each inserted
     * midpoint becomes the new successor, the gap next to the current point is halved repeatedly.
     * The index then moves on.
     */
    public FList<DBPoint> getGridPointsAlongLine(DBPoint start, DBPoint end, double accuracySquaredInPixels) {

        FList<FPair<DBPoint, DBPoint>> gridPoints = new FList<>();
        DBPoint xyStart = xy(start);
        DBPoint xyEnd = xy(end);

        gridPoints.add(new FPair<>(start, xyStart));
        gridPoints.add(new FPair<>(end, xyEnd));
        int index = 0;
        // Caps on the work: the outer loop stops once the list reaches 200 entries, but one index
        // can add up to 100 more before that check runs.
        final int maxNumberOfPoints=200;
        final int maxNumberOfIterations=100;
        do {
            int iterationCount = 0;
            // Always makes 100 attempts at the current index. Once one returns null the pair is
            // unchanged, so the later attempts return null as well.
            do {
                FPair<DBPoint, DBPoint> point = gridPoints.get(index);
                FPair<DBPoint, DBPoint> nextPoint = gridPoints.get(index + 1);
                FPair<DBPoint, DBPoint> middle = intermediateGridPoint(point, nextPoint, accuracySquaredInPixels);
                if (middle != null) {
                    gridPoints.add(index + 1, middle);
                }
                iterationCount++;
            } while (iterationCount < maxNumberOfIterations);
            index++;
        } while (index < gridPoints.size() - 1 && gridPoints.size() < maxNumberOfPoints);
        // Only the map XY half of each pair is returned, in order from start to end.
        return gridPoints.compactMap(d -> d.second);
    }


    /**
     * Takes the midpoint in grid coordinates and projects it. It compares
     * Distance.euclideanSquared of that projected point against the projected end pair with the
     * squared tolerance. Below the tolerance it returns null and the segment needs no split;
     * otherwise it returns the new pair.
     */
    public FPair<DBPoint, DBPoint> intermediateGridPoint(FPair<DBPoint, DBPoint> first, FPair<DBPoint, DBPoint> last, double accuracySquaredInPixels) {
        double mx=(first.first.x+last.first.x)/2.0;
        double my=(first.first.y+last.first.y)/2.0;
        DBPoint m = new DBPoint(mx, my);
        DBPoint xyPoint = xy(m);
        FPair<DBPoint, DBPoint> middle = new FPair<>(m, xyPoint);
        double dist2 = Distance.euclideanSquared(middle.second,new FPair<>(first.second, last.second));
        if(dist2<accuracySquaredInPixels)
            return null;
        else
            return middle;
    }



    /**
     * mapRotation here is the quarter-turn angle from additionalLabelRotationAngle, added to every
     * label's own angle. A LINE or CENTER position is chosen by Grid from the horizontal grid
     * spacing.
     */
    public void drawGridLabels(Canvas canvas, GridBoundingBox boundingBox, int zoomLevel, double scale, DBPoint origin, float mapRotation) {
        GridLabelPosition labelPosition = grid.labelPosition(boundingBox.gridWidth.x);
        switch (labelPosition) {
            case LINE:
                drawLabelsOnGridLines(canvas, boundingBox, zoomLevel, scale, origin, mapRotation);
                break;
            case CENTER:
                drawLabelsOnGridCenter(canvas, boundingBox, zoomLevel, scale, origin, mapRotation);
                break;
            default:
                break;

        }
    }

    private void drawLabelsOnGridLines(Canvas canvas, GridBoundingBox boundingBox, int zoomLevel, double scale, DBPoint canvasOrigin, float mapRotation) {
        for (DBPoint gridPosition : boundingBox.getMinimalGridBoxPositions()) {
            drawLabelsOnGridLines(canvas, gridPosition, boundingBox.gridWidth, zoomLevel, scale, canvasOrigin, mapRotation);
        }
    }

    private void drawLabelsOnGridCenter(Canvas canvas, GridBoundingBox boundingBox, int zoomLevel, double scale, DBPoint canvasOrigin, float mapRotation) {
        for (DBPoint gridPosition : boundingBox.getCenterGridBoxPositions()) {
            drawLabelsOnGridCenter(canvas, gridPosition, boundingBox.gridWidth, zoomLevel, scale, canvasOrigin, mapRotation);
        }
    }

    /**
     * The WGS84 position of the box corner is passed to Grid so it can format the labels. The x
     * and y labels are placed and checked independently.
     */
    private void drawLabelsOnGridLines(Canvas canvas, DBPoint topLeftGridBoxPosition, DBPoint gridWidth, int zoomLevel, double scale, DBPoint canvasOrigin, float mapRotation) {
        DBPoint xyPoint = xy(topLeftGridBoxPosition);
        DBPoint wgs = mapCoordinate.wgsFromXY(xyPoint);
        // Each label is drawn only when it is not null.
        String labelX = grid.xLabel(topLeftGridBoxPosition, wgs, gridWidth);
        if (labelX != null) {
            drawLabelAlongFixedXLine(canvas, labelX, topLeftGridBoxPosition, gridWidth, zoomLevel, scale, canvasOrigin, mapRotation);
        }
        String labelY = grid.yLabel(topLeftGridBoxPosition, wgs, gridWidth);
        if (labelY != null) {
            drawLabelAlongFixedYLine(canvas, labelY, topLeftGridBoxPosition, gridWidth, zoomLevel, scale, canvasOrigin, mapRotation);
        }
    }

    /**
     * Places the label of a fixed-x line half a cell north of the corner and rotates it to follow
     * the projected line.
     */
    private void drawLabelAlongFixedXLine(Canvas canvas, String label, DBPoint topLeftGridBoxPosition, DBPoint gridWidth, int zoomLevel, double scale, DBPoint canvasOrigin, float mapRotation) {
        DBPoint verticalLineNorth = new DBPoint(topLeftGridBoxPosition.x, topLeftGridBoxPosition.y + gridWidth.y/2.0);
        DBPoint verticalLineNorthXY = xy(verticalLineNorth);
        // A point one grid unit further along y gives the local direction of the line on the map.
        DBPoint verticalLineNorthStepNorthXY = xy(new DBPoint(verticalLineNorth.x, verticalLineNorth.y + 1));

        Rect textRect = getLabelBounds(label);
        // Text pixel size divided by scale gives the label's size in map units, the same units as
        // the projected cell sides it is compared with.
        DBRect boundingBox = DBRect.rectWithCenter(verticalLineNorthXY, textRect.width()/scale,textRect.height()/scale);

        // Skip top labels that do not fit within the grid projection bounds.
        if (!DoubleTools.inClosedRange(verticalLineNorth.y, gridProjection.getMinY(), gridProjection.getMaxY())) {
            return;
        }
        if (!shouldDrawAlongFixedXLine(boundingBox, topLeftGridBoxPosition, gridWidth)) {
            return;
        }
        if (!grid.shouldDrawLabel(boundingBox, mapCoordinate)) {
            return;
        }

        double angle = Angle.euclideanBetweenNorthAndLineSegment(verticalLineNorthXY, verticalLineNorthStepNorthXY);

        // When the coordinate order is interchanged, the label is turned a further quarter turn
        // back.
        double drawAngle = mapRotation + (interchangedCoordinateOrder ? angle - Math.PI/2.0 : angle);

        // Centre and origin are multiplied by scale, because drawLabel works on the unscaled pixel
        // canvas.
        drawLabel(canvas, label, verticalLineNorthXY.scale(scale), canvasOrigin.scale(scale), drawAngle, scale, labelPaint, clipOutLineLabelRect, true);
    }

    /**
     * A label fits when each of its dimensions is under 60% of the matching projected cell side;
     * 0.36 is 0.6 squared. For example, a side of 100 units gives 10000*0.36 = 3600, so the label
     * height must be under 60. Without interchanged order, height is compared with the cell side
     * along y and width with the side along x; with it, the two are swapped.
     */
    private boolean shouldDrawAlongFixedXLine(DBRect boundingBox, DBPoint cornerPosition, DBPoint gridWidth) {
        DBPoint cornerXY = xy( new DBPoint(cornerPosition.x , cornerPosition.y));
        DBPoint horizontalXY = xy( new DBPoint(cornerPosition.x + gridWidth.x, cornerPosition.y));
        DBPoint adjacentCornerXY = xy( new DBPoint(cornerPosition.x, cornerPosition.y + gridWidth.y));
        double horizontalDist = Distance.euclideanSquared(
                cornerXY,
                adjacentCornerXY);
        double verticalDist = Distance.euclideanSquared(
                cornerXY,
                horizontalXY);
        double labelViewHeightSquared = Math.pow(boundingBox.getHeight(), 2.0);
        double labelViewWidthSquared = Math.pow(boundingBox.getWidth(), 2.0);

        if(interchangedCoordinateOrder){

            if (labelViewHeightSquared >= verticalDist*0.36) {
                // Don't draw the label when the grid size is too small.
                return false;
            }

            if (labelViewWidthSquared >= horizontalDist*0.36) {
                // Don't draw the label when the grid size is too small.
                return false;
            }

        } else{

            if (labelViewHeightSquared >= horizontalDist*0.36) {
                // Don't draw the label when the grid size is too small.
                return false;
            }

            if (labelViewWidthSquared >= verticalDist*0.36) {
                // Don't draw the label when the grid size is too small.
                return false;
            }
        }
        return true;
    }

    /**
     * Places the label of a fixed-y line half a cell along x from the corner. The range check runs
     * before the text is measured.
     */
    private void drawLabelAlongFixedYLine(Canvas canvas, String label, DBPoint gridPosition, DBPoint gridWidth, int zoomLevel, double scale, DBPoint canvasOrigin, float mapRotation) {
        DBPoint horizontalLineWest = new DBPoint(gridPosition.x + gridWidth.x/2.0, gridPosition.y);
        DBPoint horizontalLineWestXY = xy(horizontalLineWest);

        // Skip left labels that do not fit within the grid projection bounds.
        if (!DoubleTools.inClosedRange(horizontalLineWest.x, gridProjection.getMinX(), gridProjection.getMaxX())) {
            return;
        }

        // Skip left labels that are too big
        Rect textRect = getLabelBounds(label);
        DBRect boundingBox = DBRect.rectWithCenter(horizontalLineWestXY, textRect.width()/scale,textRect.height()/scale);
        if (!shouldDrawLabelALongFixedYLine(boundingBox, gridPosition, gridWidth)) {
            return;
        }

        if (!grid.shouldDrawLabel(boundingBox, mapCoordinate)) {
            return;
        }

        double angle = Angle.euclideanBetweenNorthAndLineSegment(
                horizontalLineWestXY,
                xy(new DBPoint(horizontalLineWest.x + 1, horizontalLineWest.y)));
        // The opposite π/2 correction from the fixed-x labels, since this line runs across them.
        double drawAngle = mapRotation + (interchangedCoordinateOrder ? angle : angle - Math.PI/2.0);
        drawLabel(canvas, label, horizontalLineWestXY.scale(scale), canvasOrigin.scale(scale), drawAngle, scale, labelPaint, clipOutLineLabelRect, true);

    }

    /**
     * Only the label width is checked: it must be under 60% of the cell side along x, or along y
     * when the order is interchanged.
     */
    private boolean shouldDrawLabelALongFixedYLine(DBRect boundingBox, DBPoint cornerPosition, DBPoint gridWidth) {
        double horizontalDist;
        if(interchangedCoordinateOrder){
             horizontalDist = Distance.euclideanSquared(
                    xy( new DBPoint(cornerPosition.x , cornerPosition.y)),
                    xy( new DBPoint(cornerPosition.x, cornerPosition.y + gridWidth.y)));
        } else {
            horizontalDist = Distance.euclideanSquared(
                    xy( new DBPoint(cornerPosition.x , cornerPosition.y)),
                    xy( new DBPoint(cornerPosition.x + gridWidth.x, cornerPosition.y)));
        }
        double labelViewWidthSquared = Math.pow(boundingBox.getWidth(), 2.0);


        // Mask labels when grid pixels are too low
        if (labelViewWidthSquared >= horizontalDist*0.36) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * The given position is used as the cell centre: the corners are found half a grid width away
     * on each side.
     */
    private void drawLabelsOnGridCenter(Canvas canvas, DBPoint topLeftGridBoxPosition, DBPoint gridWidth, int zoomLevel, double scale, DBPoint canvasOrigin, float mapRotation) {

        DBPoint xyPoint = xy(topLeftGridBoxPosition);
        DBPoint wgs = mapCoordinate.wgsFromXY(xyPoint);
        String label = grid.centerLabel(topLeftGridBoxPosition, wgs, gridWidth);
        if (label == null) {
            return;
        }
        DBPoint centerPositionXY = xy(topLeftGridBoxPosition);
        DBPoint centerStepNorthPositionXY = xy(new DBPoint(topLeftGridBoxPosition.x + 1, topLeftGridBoxPosition.y));
        double angle = Angle.euclideanBetweenNorthAndLineSegment(centerPositionXY, centerStepNorthPositionXY);
        double drawAngle = interchangedCoordinateOrder ? angle : angle - Math.PI/2.0;
        drawAngle = drawAngle + mapRotation;

        // Check if the label fits into the grid box in XY coordinates.
        Rect textRect = getLabelBounds(label);
        DBRect multipliedTextBox = DBRect.rectWithCenter(centerPositionXY, textRect.width()/scale,textRect.height()/scale);
        // Corners in grid coordinates, projected below to measure the cell's extent on the map.
        DBPoint bottomLeftXY = new DBPoint(topLeftGridBoxPosition.x-gridWidth.x/2.0,topLeftGridBoxPosition.y-gridWidth.y/2.0);
        DBPoint topRightXY = new DBPoint(topLeftGridBoxPosition.x+gridWidth.x/2.0,topLeftGridBoxPosition.y+gridWidth.y/2.0);
        DBPoint bottomLeftPointXY = xy(bottomLeftXY);
        DBPoint topRightPointXY = xy(topRightXY);
        double xyHorizontalDistanceBetweenCorners = Math.abs(topRightPointXY.x - bottomLeftPointXY.x);
        double xyVerticalDistanceBetweenCorners = Math.abs(topRightPointXY.y - bottomLeftPointXY.y);
        // Requires 10% spare room in each direction; e.g. a label 50 units wide needs a projected
        // cell wider than 55.
        if (xyHorizontalDistanceBetweenCorners <= multipliedTextBox.getWidth()*1.1) {
            // The label does not fit into the grid box.
            return;
        }
        if (xyVerticalDistanceBetweenCorners <= multipliedTextBox.getHeight()*1.1) {
            // The label does not fit into the grid box.
            return;
        }

        if (!grid.shouldDrawLabel(multipliedTextBox, mapCoordinate)) {
            return;
        }
        // Centre labels follow clipOutCenterLabelRect instead of the line-label flag.
        drawLabel(canvas, label, centerPositionXY.scale(scale), canvasOrigin.scale(scale), drawAngle, scale, labelPaint, clipOutCenterLabelRect, true);
    }

    /**
     * Pixel bounds at the current label text size.
     */
    private Rect getLabelBounds(String label){
        Rect boundingRect = new Rect();
        labelPaint.getTextBounds(label, 0, label.length(), boundingRect);
        return boundingRect;
    }


    /**
     * Draws text centred on centerPoint in pixels, rotated by angle in radians. With haloEnabled,
     * a white halo is drawn first. With clipOut, the rect around the text is then cut out of the
     * canvas clip.
     */
    private void drawLabel(Canvas canvas, String label, DBPoint centerPoint, DBPoint canvasOrigin, double angle, double scale, Paint labelPaint, boolean clipOut, boolean haloEnabled) {
        Rect textBoundingBox = new Rect();
        labelPaint.getTextBounds(label, 0, label.length(), textBoundingBox);

        float mx = (float) canvasOrigin.x;
        float my = (float) canvasOrigin.y;
        float textCenterX = (float)centerPoint.x - mx;
        // Align.CENTER centres the text horizontally; subtracting exactCenterY centres it
        // vertically. E.g. bounds with top -14 and bottom 4 give -5, so the baseline lies 5 px
        // below the centre.
        float textCenterY = (float)centerPoint.y - textBoundingBox.exactCenterY() - my;

        canvas.save();
        canvas.translate(mx - (int)(horizontalOffset*scale), my - (int)(verticalOffset*scale));
        if (angle != 0) {
            // Rotates about the label centre, so the text turns in place.
            canvas.rotate((float)Math.toDegrees(angle), (float)centerPoint.x - mx, (float)centerPoint.y-my);
        }

        if (haloEnabled){
            int color = labelPaint.getColor();
            labelPaint.setColor(Color.WHITE);
            // 16 white copies at the diagonal offsets of a 5x5 square, drawn under the final text
            // to outline it.
            for (int xOffset = -2; xOffset <=2; xOffset = xOffset+1) {
                for (int yOffset = -2; yOffset <=2; yOffset = yOffset+1) {
                    if( xOffset != 0 && yOffset != 0) {
                        // Skip offsets where either component is zero.
                        canvas.drawText(label, textCenterX + xOffset, textCenterY + yOffset, labelPaint);
                    }
                }
            }
            // The caller's colour is restored, since labelPaint is shared by every label.
            labelPaint.setColor(color);
        }
        canvas.drawText(label, textCenterX, textCenterY, labelPaint);

        canvas.restore();

        // Applied after restore, so the clip stays on the canvas and affects everything drawn
        // later, including grid lines drawn after the labels.
        if (clipOut) {

            /*
            The textCenterX, textCenterY, translate and rotate is what is used in the canvas.
            After moving and rotating the canvas, the absolute coordinates of the rectangle before the text is drawn are calculated.
            The sine and cosine of the angle are used.
             */
            final int haloWidth = 4;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // Half extents of the text after rotation, plus a 4 px halo margin. At angle 0, a
            // 60x20 text centred at (200,100) with no offsets clips x 166..234 and y 86..114.
            int rectangleWidth = (int)Math.abs(textBoundingBox.width() * cos + textBoundingBox.height() * sin)/2 ;
            int rectangleHeight = (int)Math.abs(-textBoundingBox.width()*sin + textBoundingBox.height()*cos)/2;
            int xLow = (int) Math.floor(centerPoint.x - (horizontalOffset * scale) - rectangleWidth - haloWidth);
            int xHigh = (int) Math.ceil(centerPoint.x - (horizontalOffset * scale) + rectangleWidth + haloWidth);
            int yLow = (int) Math.floor(centerPoint.y - (verticalOffset * scale) - rectangleHeight - haloWidth);
            int yHigh = (int) Math.ceil(centerPoint.y - (verticalOffset * scale) + rectangleHeight + haloWidth);
            // clipOutRect exists only from API 26, so older devices get no clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutRect(xLow, yLow, xHigh, yHigh);
            }
        }

    }




}
