/*
 * Hosts its own MapViewManager on which the user draws freehand lines with a long press and drag,
 * and keeps those lines in a DrawingState with a short undo history. The long-press start, move
 * and release callbacks turn view positions into map XY. They extend a live RoutePath for instant
 * feedback and gather the points, converted with rdFromXY, into currentLine. On release the
 * gathered points become a LineString that is added to the state. setDrawingState copies a state,
 * passes it to the MapViewManager's DrawingManager to redraw the path layer, adopts the RoutePath
 * that comes back, and notifies the listener.
 */
package nl.teltevex.topogps.mapviewmanager.drawing;

import android.content.Context;
import android.graphics.Point;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.mapview.MapScrollView;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.route.RoutePath;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class DrawableMapViewManager implements MapScrollView.TileViewLongPressListener {

    /**
     * Listener for receiving events from a DrawableMapViewManager
     *
     */
    @FunctionalInterface
    public interface Listener {

        /**
         * Called from setDrawingState with the state that was passed in, and after each finished
         * stroke with this manager's own state object.
         */
        void drawableMapViewManagerDidUpdateDrawingState(DrawingState drawingState);

    }

    private Listener                listener = null;

    private final MapViewManager    mapViewManager;


    /**
     * The constructor overwrites its width and color from preferences, then reset() replaces it
     * with an empty state that keeps those two values.
     */
    private DrawingState state = new DrawingState(1.0f, 0);
    /**
     * Copies of the state taken before each stroke is added; undo pops from the end and
     * saveCurrentState drops from the front.
     */
    private final FList<DrawingState> previousStates = new FList<>();

    /**
     * Points of the stroke in progress, in the form rdFromXY returns; cleared at press start and
     * after release.
     */
    private final FList<DBPoint> currentLine = new FList<>();
    /**
     * Last XY accepted into the stroke; later moves are measured against it.
     */
    private DBPoint previous_xy = new DBPoint(0.0, 0.0);

    /**
     * The path that strokes are appended to while drawing; replaced whenever the DrawingManager
     * returns a RoutePath, so new strokes land on the path that already shows the earlier lines.
     */
    private RoutePath routePath;


    private final DBPoint initialWGS;



    public DrawableMapViewManager(Context context, MapID mapID, GridID gridID, DBPoint position, GPoint positionRD, BaseMapAccess mapAccess, MapBoundaries mapBoundaries){


        DisplayProperties displayProperties = new DisplayProperties(context.getResources());

        TopoGPSApp app = TopoGPSApp.getInstance(context);

        this.state.lineColor = app.getPreferences().getPlanLineColor();
        this.state.lineWidth = app.getPreferences().getPlanLineWidth();

        BaseLayerManagerParameters startupParameters = new BaseLayerManagerParameters();
        // The container size is an estimate: 300 points converted to pixels for the height, and
        // the full display width.
        startupParameters.estimatedContainerHeightInPixels = displayProperties.pointsToPixels(300);
        startupParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();
        startupParameters.pixelDensity = displayProperties.getPixelDensity();
        startupParameters.manageCache = false;

        this.mapViewManager = new MapViewManager(context, mapAccess, mapBoundaries, mapID, app.getCacheDirectoriesManager().getCacheDirectories(), NetworkConnection.getInstance(context),app.getMapUsageRegisterers(), app.getPreferences(), startupParameters, true);

        MapView mapView = mapViewManager.getBaseLayerManager().getMapView();

        routePath = new RoutePath(mapView.getMap(), mapView.getPixelDensity(), false, false, FormatSystemOfMeasurement.METRIC, AngleFormat.DEGREES,null, null);

        mapView.setTileViewLongPressListener(this);

        // Enforce a fast capture of long press events.
        mapView.setLongPressTimeThreshold(200);

        double minimumScale = mapView.getMap().getLayerParameters().minimumZoomScale;
        // Allows zooming in to four times the map's own maximum, e.g. a maximumZoomScale of 2
        // gives a limit of 8.
        double maximumScale = mapView.getMap().getLayerParameters().maximumZoomScale * 4;
        mapViewManager.getBaseLayerManager().getMapView().setScaleLimits(minimumScale,maximumScale);

        // A grid layer is only set when a grid ID is given.
        if (gridID != null){
            mapViewManager.getBaseLayerManager().getMapView().setGridLayer(gridID);
        }

        this.initialWGS = position;
        // Applies an empty state with the preference width and color through the DrawingManager;
        // no listener can be set yet, so no event is sent here.
        this.reset();
    }

    /**
     * Centers on the WGS position given to the constructor at the caller's scale.
     */
    public void setInitialLayout(double scale){
        mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(this.initialWGS, scale);
    }


    public void setListener(Listener listener){
        this.listener = listener;
    }

    /**
     * Removes all lines but keeps the width and color; no undo entry is saved and the history
     * stays as it is.
     */
    public void reset(){

        this.setDrawingState(new DrawingState(this.state.lineWidth, this.state.lineColor));
    }

    public void setDrawingState(DrawingState drawingState) {


        // this.state gets its own copy, while the DrawingManager and the listener receive the
        // caller's object.
        this.state = new DrawingState(drawingState);

        // The DrawingManager returns null when it has no map view or the state is null; the
        // current live path is then kept.
        RoutePath routePath = mapViewManager.getDrawingManager().setDrawingState(drawingState);

        if (routePath != null){
            this.routePath = routePath;
        }

        Listener listener = this.listener;
        if (listener != null) {
            listener.drawableMapViewManagerDidUpdateDrawingState(drawingState);
        }
    }

    public DrawingState getDrawingState() {
        return this.state;
    }

    public MapViewManager getMapViewManager(){
        return this.mapViewManager;
    }

    /**
     * The restored state is not saved again, so there is no redo.
     */
    public void undo() {

        if (this.previousStates.size() > 0) {
            DrawingState previousState = previousStates.removeLast();
            if (previousState != null) {
                setDrawingState(previousState);
            }
        }
    }

    public boolean canUndo(){
        return previousStates.size() > 0;
    }

    public boolean canReset(){
        return !state.isEmpty();
    }


    /**
     * The check runs before adding, so the history peaks at 11 entries: at size 11 the oldest is
     * dropped, and the new copy brings it back to 11.
     */
    private void saveCurrentState(){

        final int maxNumberStoredStates = 10;

        if (previousStates.size() > maxNumberStoredStates){
            previousStates.removeFirst();
        }

        previousStates.add(new DrawingState(state));
    }



    ////////////////////////////////////////////////////////////////////////////////////
    //   Touch handling
    ////////////////////////////////////////////////////////////////////////////////////

    private void updateCurrentLine(DBPoint xy){

        final Coordinate coordinate = mapViewManager.getBaseLayerManager().getMapView().getCoordinate();
        DBPoint point = coordinate.rdFromXY(xy);

        currentLine.add(point);
    }

    /**
     * Uses the RD point only when its srsID matches the current projection; in every other case,
     * including a null RD, it converts from WGS.
     */
    private DBPoint getXY(DBPoint WGS, GPoint RD){

        final Coordinate coordinate = mapViewManager.getBaseLayerManager().getMapView().getCoordinate();

        if(RD != null) {
            if (RD.srsID == coordinate.getProjection().getProjectionID()) {
                return coordinate.xyFromRD(RD.point);
            }
        }

        return coordinate.xyFromWGS(WGS);
    }



    /**
     * Maps the touch into the rotatable layer's coordinates, so strokes follow a rotated map.
     */
    private DBPoint xyFromViewPosition(Point viewPosition){
        DBPoint positionInRotableLayer = new DBPoint(viewPosition.x, viewPosition.y);
        MapView mapView = mapViewManager.getBaseLayerManager().getMapView();
        return mapView.getRotableLayer().xyFromParentCoordinates(positionInRotableLayer);
    }

    @Override
    public void onLongPressStart(Point viewPosition, Point startPosition) {

        currentLine.clear();
        // Starts a new segment in the live path; the press point goes only into currentLine, and
        // the path gets points only from moves.
        routePath.startPath(0);

        DBPoint xy = xyFromViewPosition(viewPosition);
        updateCurrentLine(xy);
        previous_xy = xy;

    }

    @Override
    public void onLongPressMove(Point viewPosition, Point movePosition) {


        DBPoint xy = xyFromViewPosition(viewPosition);

        // Filters jitter: a move from (10, 10) to (10.3, 10.3) covers about 0.42 and is ignored,
        // so neither the path nor currentLine grows.
        if (Distance.euclidean(previous_xy, xy) > 0.5) {
            routePath.addXYPoint(xy);
            mapViewManager.getBaseLayerManager().getMapView().getPathLayer().invalidate();
            updateCurrentLine(xy);
            previous_xy = xy;
        }
    }

    @Override
    public void onLongPressRelease(Point viewPosition, Point releasePosition) {

        DBPoint xy = xyFromViewPosition(viewPosition);
        routePath.finishPath();

        // The release point is always added to currentLine, even when it is closer than 0.5, but
        // it is never added to the live path.
        updateCurrentLine(xy);

        if (currentLine.size() > 1) {
            LineString lineString = new LineString(currentLine, mapViewManager.getBaseLayerManager().getMapView().getCoordinate().getProjection().getProjectionID(), CopyMode.SHALLOW_COPY);

            // The state before this stroke is saved first, so a single undo removes exactly this
            // line.
            saveCurrentState();
            state.linestrings.add(lineString);
        }
        currentLine.clear();

        // The listener receives this.state itself, not a copy.
        Listener listener = this.listener;
        if (listener != null) {
            listener.drawableMapViewManagerDidUpdateDrawingState(state);
        }
    }


    /**
     * A cancel leaves currentLine as it is; it is cleared at the next press start.
     */
    @Override
    public void onLongPressCancelled() {

    }


}
