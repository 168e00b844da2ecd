/*
 * Builds a standalone map view that shows a single red marker at a requested position and lets the
 * user drag it with a long press. The marker's position is kept as map xy and is converted on
 * demand to WGS or the map's projected true position through the map view's current Coordinate.
 * While a drag is in progress the marker sits in the screen-space visible marker manager. On
 * release or cancel it goes back to the rotatable marker manager at the last xy. An optional
 * listener receives both converted positions on each move.
 */
package nl.teltevex.topogps.waypoint;

import android.content.Context;
import android.graphics.Point;

import com.jalralio.tileview.markers.VisibleMarkerManager;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.mapview.MapScrollView;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.MarkerColor;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class MovableMarkerMapViewHandler implements MapScrollView.TileViewLongPressListener
{

    @FunctionalInterface
    public interface Listener
    {
        /**
         * Called on every long-press move with positions converted from the freshly updated xy.
         */
        void didMoveMovableMarker(DBPoint newWGSPosition, GPoint newTruePosition);
    }

    private Listener listener = null;

    private final MapViewManager mapViewManager;

    private final DisplayProperties displayProperties;
    private final MarkerIconView dynamicMarker;
    /**
     * Marker width and height in pixels, 22 display points, used for every placement.
     */
    private int longPressMarkerWidth;

    /**
     * Single source of truth for the marker position in map xy; every position getter converts
     * from it.
     */
    private DBPoint xy;   // xy of movable marker
    /**
     * Only used by setInitialLayout to center the map; it is not updated when the marker moves.
     */
    private final DBPoint initialWGS;   // Initial (requested) wgs point for movable dynamicMarker

    public MovableMarkerMapViewHandler(Context context, MapID mapID, GridID gridID, DBPoint requestedWGS, GPoint requestedTruePosition, BaseMapAccess mapAccess, MapBoundaries mapBoundaries)
    {

        this.displayProperties = new DisplayProperties(context.getResources());
        this.longPressMarkerWidth = displayProperties.pointsToPixels(22);

        // create dynamicMarker
        dynamicMarker = new MarkerIconView(context, displayProperties.getPixelDensity());
        dynamicMarker.setFillColor(MarkerColor.RED.intValue(), false);


        // create MapViewManager
        TopoGPSApp app = TopoGPSApp.getInstance(context);
        BaseLayerManagerParameters baseLayerManagerParameters = new BaseLayerManagerParameters();
        // 300 points matches the map row height that MoveWaypointActivity sets, and the width is
        // the full display width.
        baseLayerManagerParameters.estimatedContainerHeightInPixels = displayProperties.pointsToPixels(300);
        baseLayerManagerParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();
        baseLayerManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        baseLayerManagerParameters.manageCache = false;
        // The shared NetworkConnection is passed in, created here if no earlier caller has done
        // so.
        this.mapViewManager = new MapViewManager(context, mapAccess, mapBoundaries, mapID,
                app.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context), app.getMapUsageRegisterers(),
                app.getPreferences(), baseLayerManagerParameters,
                true);


        // Must follow construction of mapViewManager, because getXY reads the map view's
        // Coordinate.
        this.xy = getXY(requestedWGS, requestedTruePosition);

        // TILE VIEW: Register as longpress listener with TileView
        mapViewManager.getBaseLayerManager().getMapView().setTileViewLongPressListener(this);

        // GRID: Set grid
        if (gridID != null)
        {
            mapViewManager.getBaseLayerManager().getMapView().setGridLayer(gridID);
        }

        // VISIBLE MARKERS
        VisibleMarkerManager vmm = mapViewManager.getBaseLayerManager().getMapView().getRotatableVisibleMarkerManager();
        // The initial placement uses the same offsets as release and cancel; only a drag in
        // progress uses -3 vertically.
        vmm.addMarker(dynamicMarker, xy.rx(), xy.ry(), -0.5f, -0.5f, longPressMarkerWidth, longPressMarkerWidth);

        // Remember initial wgs position
        initialWGS = requestedWGS;

    }

    /**
     * Call after construction to center on the requested WGS point at the given scale, even when
     * xy came from the true position.
     */
    public void setInitialLayout(double scale)
    {
        // Center the map on the initial wgs position
        mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(initialWGS, scale);
    }

    public void setListener(Listener mapViewHandlerListener){
        this.listener = mapViewHandlerListener;
    }

    public MapViewManager getMapViewManager()
    {
        return mapViewManager;
    }

    public DBPoint getPositionWGS()
    {
        Coordinate coordinate = mapViewManager.getBaseLayerManager().getMapView().getCoordinate();
        // Converted on each call, so the result follows the map's current Coordinate rather than a
        // cached value.
        return coordinate.wgsFromXY(xy);
    }

    public GPoint getTruePosition(){
        Coordinate coordinate = mapViewManager.getBaseLayerManager().getMapView().getCoordinate();
        return coordinate.truePositionFromXY(xy);
    }

    private DBPoint getXY(DBPoint requestedWGS, GPoint truePosition)
    {
        Coordinate coordinate = mapViewManager.getBaseLayerManager().getMapView().getCoordinate();
        // The true position is used directly only when its srsID equals the map projection's ID;
        // if it is absent or in another projection, xy is derived from WGS instead.
        if (truePosition == null || truePosition.srsID != coordinate.getProjection().getProjectionID())
        {
            return coordinate.xyFromWGS(requestedWGS);
        }
        return coordinate.xyFromRD(truePosition.point);
    }




    // -------------------------------------------------
    @Override
    public void onLongPressStart(Point componentPoint, Point screenPoint)
    {
        // TILE VIEW: Long press was recognized, add long press marker
        if (dynamicMarker.getParent() != null)
        {
            // If the marker is visible in rotatableVMM, remove it
            VisibleMarkerManager vmm = mapViewManager.getBaseLayerManager().getMapView().getRotatableVisibleMarkerManager();
            // A non-null parent means the marker is attached to the rotatable manager; it is
            // detached there first so it is never held by two managers.
            vmm.removeMarker(dynamicMarker);
        }
        // Add the marker in visibleMarkerManager
        VisibleMarkerManager visibleMarkerManager = mapViewManager.getBaseLayerManager().getMapView().getVisibleMarkerManager();
        // During the drag the marker follows the touch point in component coordinates.
        visibleMarkerManager.addMarker(dynamicMarker, componentPoint.x, componentPoint.y, -0.5f, -3f, longPressMarkerWidth, longPressMarkerWidth);

    }

    @Override
    public void onLongPressMove(Point componentPoint, Point screenPoint)
    {
        // TILE VIEW: Long press dynamicMarker was moved, update dynamicMarker location
        int longPressMarkerVerticalOffset = (int) Math.round((dynamicMarker.getWidth() * -2.5f) / (mapViewManager.getBaseLayerManager().getMapView().getScale()));

        // Move marker
        mapViewManager.getBaseLayerManager().getMapView().getVisibleMarkerManager().moveMarker(dynamicMarker, componentPoint.x, componentPoint.y);

        // TILE VIEW: Get coordinate of center of visible long press bubble
        DBPoint xypLpBubble = new DBPoint(componentPoint.x, componentPoint.y + longPressMarkerVerticalOffset);
        // xy is converted into the rotatable layer's coordinates, the same space that placement in
        // the rotatable manager and the Coordinate conversions use.
        xy = mapViewManager.getBaseLayerManager().getMapView().getRotableLayer().xyFromParentCoordinates (xypLpBubble);

        // The WGS and true-position conversions run only when a listener is set.
        if (listener != null){
            // Get current position from coordinate and update field
            DBPoint movedPositionWGS = getPositionWGS();

            // Get true position
            GPoint truePosition = getTruePosition();

            listener.didMoveMovableMarker(movedPositionWGS, truePosition);
        }
    }

    @Override
    public void onLongPressRelease(Point componentPoint, Point screenPoint)
    {
        MapView mapView =  mapViewManager.getBaseLayerManager().getMapView();

        // Remove from visible marker manager
        mapView.getVisibleMarkerManager().removeMarker(dynamicMarker);

        // drop marker in rotatable layout.
        VisibleMarkerManager vmm = mapView.getRotatableVisibleMarkerManager();
        // Re-anchored at the final xy in the rotatable manager, so after release the marker moves
        // with the map again.
        vmm.addMarker(dynamicMarker, xy.rx(), xy.ry(), -0.5f, -0.5f, longPressMarkerWidth, longPressMarkerWidth);
    }

    @Override
    public void onLongPressCancelled()
    {
        if (dynamicMarker == null)
        {
            return;
        }
        mapViewManager.getBaseLayerManager().getMapView().getVisibleMarkerManager().removeMarker(dynamicMarker);
        // Restores the marker at the last xy, which is the original position if no move event
        // arrived.
        mapViewManager.getBaseLayerManager().getMapView().getRotatableVisibleMarkerManager().addMarker(dynamicMarker, xy.rx(), xy.ry(), -0.5f, -0.5f, longPressMarkerWidth, longPressMarkerWidth);
    }


}
