/*
 * Projects one or more tracks into map XY coordinates and feeds each point to one RoutePathTiles
 * per zoom level, so the line can be drawn tile by tile at any level. Alongside the tiles, it
 * optionally feeds distance and course markers, places direction arrows at spaced intervals and
 * grows a bounding box. Callers bracket each track with startPath and finishPath; startPath hands
 * out an increasing path ID that removePathWithID later uses to drop that track's tile segments
 * and arrows. setMap and reset rebuild the per-level tiles and clear everything gathered so far.
 */
package nl.teltevex.topogps.route;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.paths.PathCourseMarkers;
import nl.teltevex.topogps.paths.PathDistanceMarkers;
import nl.teltevex.topogps.paths.PathPaint;
import nl.teltevex.topogps.paths.PathTile;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.PointAndPixel;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * A Overlay Path is a projection of a Route or Track to a map. A can be drawn on a canvas at a specific level and with a specific map-window.
 */

public class RoutePath implements PointAndPixel {

    // static objects:
    private final float pixelDensity; //used for computing number of pixels by computing points-to-pixels
    private final PathDistanceMarkers pathDistanceMarkers;
    private final PathCourseMarkers pathCourseMarkers;
    /**
     * When a flag is false, the matching marker object is never started or fed points, though
     * reset still resets it.
     */
    private final boolean computeDistanceMarkers;
    private final boolean computeCourseMarkers;

    // variables that can change:
    private int baseTileWidth;
    private int numberOfZoomLevels;
    private Coordinate coordinate;

    /**
     * Holds one entry per zoom level, with list index equal to level; level z uses tile width
     * baseTileWidth * 2^z, so a base of 256 gives 256, 512 and 1024 at levels 0, 1 and 2.
     */
    private ArrayList<RoutePathTiles> routePathTilesCollection;

    // drawing arrows:
    private float directionLineWidthInPixels;
    private float lineWidthInPixels;
    /**
     * Set to white once in the constructor; only its width follows setLineWidth, at a quarter of
     * the route line width.
     */
    private PathPaint directionPaint = new PathPaint();
    /**
     * The same PathPaint object is passed to every RoutePathTiles built in reset, so setColor and
     * setLineWidth change it in place rather than replacing it.
     */
    private PathPaint pathPaint = new PathPaint();

    // other variables that can change:

    private double minArrowDistance = 250.0;
    /**
     * Stays null until setMap runs reset, which is why setLineWidth checks for null when the
     * constructor calls it first.
     */
    private ArrayList<DirectionArrow> directionArrows = null;
    private double directionArrowDistance = 0.0;
    private DBPoint previousDirectionArrowPosition = null;
    /**
     * Last point seen, used as the tail of the next arrow; it is cleared per path so an arrow
     * never spans from one track into the next.
     */
    private DBPoint previousPoint = null;
    /**
     * Last XY point of the current path, used only to compute the step distance passed to the
     * tiles.
     */
    private DBPoint previousTrackPoint = null;
    private int pathTileModus = 0;
    /**
     * Starts at -1 so the first startPath after a reset hands out ID 0.
     */
    private int currentPathID = -1;
    /**
     * Evaluated once at construction from the initial 250.0, giving 62500; it does not follow
     * later changes to minArrowDistance.
     */
    private double minArrowDistanceSquared = minArrowDistance * minArrowDistance;

    /**
     * Together with maxY, these start at opposite extremes in reset so the first added point sets
     * all four.
     */
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    public RoutePath(BaseMap map, float pixelDensity, boolean computeDistanceMarkers, boolean computeCourseMarkers,
                     final FormatSystemOfMeasurement formatSystemOfMeasurement, final AngleFormat angleFormat,
                     final String pathDistanceMarkerDot, final Double pathCourseMarkerThresholdInM) {
        directionPaint.setColor(Color.WHITE);
        coordinate = new Coordinate(map.getProjectionParameters());
        this.pixelDensity = pixelDensity;
        this.pathDistanceMarkers = new PathDistanceMarkers(formatSystemOfMeasurement, pathDistanceMarkerDot);
        this.pathCourseMarkers = new PathCourseMarkers(formatSystemOfMeasurement, angleFormat, pathDistanceMarkerDot, pathCourseMarkerThresholdInM);
        this.computeDistanceMarkers = computeDistanceMarkers;
        this.computeCourseMarkers = computeCourseMarkers;
        // Runs before setMap, so directionArrows is still null here and only the two paints
        // receive the width; the default is 10 points.
        setLineWidth(10.0f);
        setMap(map);
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public PathDistanceMarkers getPathDistanceMarkers() {
        return pathDistanceMarkers;
    }

    public PathCourseMarkers getPathCourseMarkers() {
        return pathCourseMarkers;
    }

    @Override
    public float getPixelDensity() {
        return pixelDensity;
    }

    /**
     * Calling this discards every path added so far, because reset rebuilds the tiles for the new
     * tile width and zoom level count.
     */
    public void setMap(BaseMap map){
        coordinate.setProjectionParameters(map.getProjectionParameters());

        baseTileWidth = map.getLayerParameters().tileWidth;
        numberOfZoomLevels = map.getLayerParameters().numberOfZoomLevels;
        pathTileModus = map.pathTileModus;
        reset();
    }

    public void reset(){
        // Clearing the old list before replacing it means anyone still holding it sees it empty.
        currentPathID = -1; //start by 0
        if(routePathTilesCollection != null){
            for(RoutePathTiles rpt : routePathTilesCollection) {
                rpt.reset();
            }
            routePathTilesCollection.clear();
        }

        routePathTilesCollection = new ArrayList<>(numberOfZoomLevels);
        int currentTileWidth = baseTileWidth;
        // Tile width doubles per level, so deeper levels hold fewer, larger tiles in XY units.
        for(int z=0;z<numberOfZoomLevels;++z){
            routePathTilesCollection.add(new RoutePathTiles(z,currentTileWidth,pathPaint,pathTileModus));
            currentTileWidth *= 2;
        }
        directionArrows = new ArrayList<>();
        pathCourseMarkers.reset();
        pathDistanceMarkers.reset();

        directionArrowDistance = 0.0;
        previousDirectionArrowPosition = null;
        previousPoint = null;
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
    }

    public void setColor(int color){
        pathPaint.setColor(color);
    }

    public int getAlpha(){
        return pathPaint.getAlpha();
    }

    /**
     * The route line uses the full converted width and the arrow paint a quarter of it: 10 points
     * gives a route width of pointsToPixelsF(10) and an arrow stroke of pointsToPixelsF(2.5).
     * Existing arrows receive the full route width, not the quarter.
     */
    public void setLineWidth(float points){
        lineWidthInPixels = pointsToPixelsF(points);
        pathPaint.setWidth(lineWidthInPixels);

        directionLineWidthInPixels = pointsToPixelsF(points / 4f);
        directionPaint.setWidth(directionLineWidthInPixels);

        if(directionArrows == null){
            return;
        }
        for (DirectionArrow da : directionArrows) {
            da.setLineWidth(lineWidthInPixels);
        }
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a level outside 0 to numberOfZoomLevels -
     * 1, so callers must pass a valid level.
     */
    public RoutePathTiles getRoutePathTiles(int level) {
        RoutePathTiles rpt = routePathTilesCollection.get(level);
        if(rpt == null){
            return null;
        }
        return rpt;
    }

    public double getMinimalSquaredDistance(DBPoint mapPoint, int level){
        // Out-of-range levels answer Double.MAX_VALUE, so a caller comparing against a threshold
        // treats them as having no nearby path.
        if(level < 0 || level >= routePathTilesCollection.size()){
            return Double.MAX_VALUE;
        }
        return routePathTilesCollection.get(level).getMinimalSquaredDistance(mapPoint);
    }

    /**
     * Returns the map's live value view with no range check on level.
     */
    public Collection<PathTile> getAllPathTilesAtLevel(int level){
        return routePathTilesCollection.get(level).getPathTiles();
    }

    public ArrayList<DirectionArrow> getDirectionArrows() {
        return directionArrows;
    }

    public DBRect getBoundingBox(){
        // Null until a point has been added since the last reset; a single point gives a zero-size
        // rectangle.
        if(minX == Double.MAX_VALUE || maxX == -Double.MAX_VALUE || minY == Double.MAX_VALUE || maxY == -Double.MAX_VALUE){
            return null;
        }
        return new DBRect(minX,minY,maxX,maxY);
    }

    // adding points and tracks

    public int startPath(double minimalDistanceThresholdInKM){
        // IDs run 0, 1, 2 and so on after each reset; the returned value is what removePathWithID
        // expects. previousDirectionArrowPosition is not cleared here, so arrow spacing carries
        // over from the previous track.
        ++currentPathID;
        previousTrackPoint = null;
        previousPoint = null;
        for (RoutePathTiles rpt : routePathTilesCollection) {
            rpt.startPath(currentPathID);
        }
        if(computeDistanceMarkers) {
            pathDistanceMarkers.startPath(minimalDistanceThresholdInKM);
        }
        if(computeCourseMarkers) {
            pathCourseMarkers.startPath(minimalDistanceThresholdInKM);
        }
        return currentPathID;
    }

    /**
     * Lets every level close its open segment, including a final point that thinning had skipped.
     */
    public void finishPath(){
        for (RoutePathTiles rpt : routePathTilesCollection) {
            rpt.finishPath();
        }
    }

    public void addPointToPath(DBPoint positionWGS){
        // An invalid WGS position is dropped entirely: it reaches no tile, marker, arrow or
        // bounding box.
        if(!WGSPoint.isValid(positionWGS)){
            return;
        }
        DBPoint xyPoint = coordinate.xyFromWGS(positionWGS);

        // The first point of a path sends 0, since previousTrackPoint was cleared by startPath.
        float squaredDistance = 0;
        if(previousTrackPoint != null){
            squaredDistance = RoutePathTiles.squaredDistance(xyPoint,previousTrackPoint);
        }

        for (RoutePathTiles rpt : routePathTilesCollection) {
            rpt.addPointToPath(xyPoint, squaredDistance);
        }

        previousTrackPoint = xyPoint;

        if(computeDistanceMarkers) {
            pathDistanceMarkers.wgsTraverse(positionWGS, xyPoint);
        }

        if(computeCourseMarkers) {
            pathCourseMarkers.wgsTraverse(positionWGS, xyPoint);
        }

        addPointForDirectionArrows(xyPoint);
        updateBoundingBox(xyPoint);
    }

    /**
     * Same steps as addPointToPath but starting from XY, with the WGS position derived for the
     * markers; no validity check is made, and the caller must still bracket calls with startPath
     * and finishPath.
     */
    public void addXYPoint(DBPoint xyPoint){
        DBPoint wgsPoint = coordinate.wgsFromXY(xyPoint);

        float squaredDistance = 0;
        if(previousTrackPoint != null){
            squaredDistance = RoutePathTiles.squaredDistance(xyPoint,previousTrackPoint);
        }

        for (RoutePathTiles rpt : routePathTilesCollection) {
            rpt.addPointToPath(xyPoint, squaredDistance);
        }

        previousTrackPoint = xyPoint;

        if(computeDistanceMarkers) {
            pathDistanceMarkers.wgsTraverse(wgsPoint, xyPoint);
        }

        if(computeCourseMarkers) {
            pathCourseMarkers.wgsTraverse(wgsPoint, xyPoint);
        }

        addPointForDirectionArrows(xyPoint);
        updateBoundingBox(xyPoint);
    }

    public void addRouteTracks(RouteTracks routeTracks){
        for(RouteTrack routeTrack : routeTracks.getTracks()){
            addRouteTrack(routeTrack);
        }
    }

    public void addRouteTrack(RouteTrack routeTrack){
        // An empty track is skipped before startPath, so it consumes no path ID.
        if(routeTrack.isEmpty()){
            return;
        }
        // Path IDs for these tracks are not returned, so callers that need removePathWithID must
        // use startPath directly.
        startPath(routeTrack.getRecommendedMinimalDistanceThresholdInKM());
        for(RouteItem routeItem : routeTrack.getTrackPoints()){
            addPointToPath(routeItem.getPositionWGS());
        }
        finishPath();
    }

    public void addWGSPointTracks(FList<FList<DBPoint>> wgsPointTracks, double minimalDistanceThresholdInKM){
        for(FList<DBPoint> wgsPointList : wgsPointTracks){
            addWGSPointTrack(wgsPointList,minimalDistanceThresholdInKM);
        }
    }

    public void addWGSPointTrack(FList<DBPoint> wgsPointList, double minimalDistanceThresholdInKM){
        // An empty list is skipped before startPath, so it consumes no path ID.
        if(wgsPointList.size() == 0){
            return;
        }
        startPath(minimalDistanceThresholdInKM);
        for(DBPoint wgsPoint : wgsPointList){
            addPointToPath(wgsPoint);
        }
        finishPath();
    }

    /**
     * Only tile segments and arrows are removed; markers and the bounding box keep what the
     * removed path contributed.
     */
    public void removePathWithID(int pathID){
        for (RoutePathTiles rpt : routePathTilesCollection) {
            rpt.removePathWithID(pathID);
        }
        removeDirectionArrowsWithID(pathID);
    }

    private void removeDirectionArrowsWithID(int pathID) {
        // Removing through the iterator avoids the ConcurrentModificationException a for-each loop
        // would raise.
        Iterator<DirectionArrow> iterator = directionArrows.iterator();
        while(iterator.hasNext()){
            DirectionArrow directionArrow = iterator.next();
            if(directionArrow.getID() == pathID){
                iterator.remove();
            }
        }
    }

    private void updateBoundingBox(DBPoint xyPoint){
        if(xyPoint.x > maxX) { maxX = xyPoint.x; }
        if(xyPoint.x < minX) { minX = xyPoint.x; }
        if(xyPoint.y > maxY) { maxY = xyPoint.y; }
        if(xyPoint.y < minY) { minY = xyPoint.y; }
    }

    /**
     * An arrow runs from the point just before to the current point once the current point lies
     * farther than 250 units from the last arrow. For points along x = 0, 100, 200, 300, the arrow
     * appears at 300 (90000 > 62500), pointing from 200 to 300, and the next arrow is measured
     * from 300.
     */
    private void addPointForDirectionArrows(DBPoint xyPoint){
        if(previousPoint == null){
            previousPoint = new DBPoint(xyPoint);
        }
        if(previousDirectionArrowPosition == null){
            previousDirectionArrowPosition = new DBPoint(xyPoint);
        }
        if(Distance.euclideanSquared(previousDirectionArrowPosition, xyPoint) > minArrowDistanceSquared){
            DirectionArrow directionArrow = new DirectionArrow(previousPoint, xyPoint, lineWidthInPixels, currentPathID);
            directionArrows.add(directionArrow);
            previousDirectionArrowPosition = xyPoint;
        }
        previousPoint = new DBPoint(xyPoint);
    }

    public void drawDirectionArrowsInCanvasAtLevel(Canvas canvas, double scaleValue, int level, int xInScaledCanvas, int yInScaledCanvas) {
        // At level L only one arrow in 2^L is drawn: every arrow at level 0, every fourth at level
        // 2.
        int zoomTwoBasedToPowerOfLevel = 1 << level;
        float halfLineWidth = directionLineWidthInPixels / 2f;
        int dCounter = zoomTwoBasedToPowerOfLevel - directionArrows.size() / 2; // a differnt start at every series of arrows
        // dCounter is only used to make a decimation: only draw one from N
        canvas.save();
        // save and restore keep this scaling from affecting anything drawn later on the same
        // canvas.
        canvas.scale((float) scaleValue, (float) scaleValue);
        for (DirectionArrow da : directionArrows) {
            // Java's % keeps the sign, so a negative counter matches only at exact multiples:
            // level 2 with 10 arrows starts dCounter at 4 - 5 = -1 and draws arrows 1, 5 and 9.
            if (dCounter % zoomTwoBasedToPowerOfLevel == 0) {
                da.drawAtScale(canvas, directionPaint.getPathPaint(), scaleValue, xInScaledCanvas, yInScaledCanvas, halfLineWidth);
            }
            ++dCounter;
        }
        canvas.restore();
    }
}
