/*
 * Builds a small map preview: a MapViewManager driven by preview map access, fed live location and
 * compass updates, and wrapped in a table row 150 points high. After construction, setMapID
 * switches the shown base map, disables user interaction for maps with restricted access and
 * centers on the map's default screenshot position. destroy stops the location updates and tears
 * down the manager.
 */
package nl.teltevex.topogps.purchase.store;

import android.content.Context;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.purchase.MapAccess.MapPreviewMapAccess;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.ViewRow;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class MapBuyMapView {

    private final ViewRow mapViewRow;
    private final MapViewManager mapViewManager;
    private final LocationServiceConnector locationServiceConnector;
    private final MapPreviewMapAccess mapPreviewMapAccess;

    /**
     * Location updates and the compass start before the manager exists; the manager's position
     * manager is registered as their listener only once the manager is built.
     */
    public MapBuyMapView(Context context, MapID mapID) {

        locationServiceConnector = new LocationServiceConnector(context);
        locationServiceConnector.setActivateCompass(true);
        locationServiceConnector.activate();

        DisplayProperties displayProperties = new DisplayProperties(context.getResources());

        // ---------------------------------------------
        mapPreviewMapAccess = new MapPreviewMapAccess(context);

        // Caching and downloading are on and the purchase layer is off; the container is estimated
        // as 150 points high and as wide as the display, and the same height is later given to the
        // row.
        BaseLayerManagerParameters mapViewManagerParameters = new BaseLayerManagerParameters();
        mapViewManagerParameters.pixelDensity = displayProperties.getPixelDensity();
        mapViewManagerParameters.manageCache = true;
        mapViewManagerParameters.allowDownloading = true;
        mapViewManagerParameters.addPurchaseLayer = false;
        mapViewManagerParameters.estimatedContainerHeightInPixels = displayProperties.pointsToPixels(150);
        mapViewManagerParameters.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();

        TopoGPSApp app = TopoGPSApp.getInstance(context);

        mapViewManager = new MapViewManager(context,
                mapPreviewMapAccess,
                app.getMapBoundaries(),
                mapID,
                app.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context),
                app.getMapUsageRegisterers(),
                app.getPreferences(),
                mapViewManagerParameters,
                true);
        mapViewManager.setShowCacheLabel(false);

        locationServiceConnector.addLocationListener(mapViewManager.getPositionManager(), true);
        locationServiceConnector.getCompass().addCompassListener(mapViewManager.getPositionManager());

        mapViewRow = new ViewRow(0);
        mapViewRow.setHeight(mapViewManagerParameters.estimatedContainerHeightInPixels);
        mapViewRow.setMyView(mapViewManager.getMapViewContainer());
    }


    /**
     * Checks the base layer currently shown rather than a passed ID, so after setMapID it reflects
     * the newly selected map.
     */
    public boolean isRestricted(){
        MapID mapID = mapViewManager.getBaseLayerManager().getBaseLayerMapID();
        return mapPreviewMapAccess.hasRestrictedAccess(mapID);
    }

    /**
     * Stops the location service activated in the constructor before destroying the manager whose
     * position manager listens to it.
     */
    public void destroy(){
        locationServiceConnector.deactivate();
        mapViewManager.destroy();
    }

    /**
     * The base layer must be changed first, because isRestricted reads the map ID back from it;
     * both branches end at the default screenshot position.
     */
    public void setMapID(MapID mapID){
        mapViewManager.getBaseLayerManager().setBaseLayer(mapID, false);

        boolean restricted = isRestricted();
        mapViewManager.getBaseLayerManager().getMapView().setAllowUserInteraction(!restricted);
        if (restricted){
            mapViewManager.getBaseLayerManager().getMapView().getTileImageLayer().setTileAccessTable(null);
            setPreferredPositionOfRestrictedMap();
        } else {
            setPreferredPositionOfNormalMap();
        }
    }



    /**
     * Kept apart from the restricted case, though both apply the same default screenshot position.
     */
    private void setPreferredPositionOfNormalMap() {
        setDefaultScreenshotPosition();
    }

    private void setPreferredPositionOfRestrictedMap(){
        setDefaultScreenshotPosition();
    }

    /**
     * Centers on the current base map's default screenshot position at its default scale; when the
     * map has no such position, the view is left where it is.
     */
    private void setDefaultScreenshotPosition(){
        BaseMap baseMap = mapViewManager.getBaseLayerManager().getMap();
        DBPoint wgsPosition = baseMap.defaultScreenshotPosition;
        double scale = baseMap.defaultScreenshotScale;
        if (wgsPosition == null) return;
        mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(wgsPosition, scale);
    }

    public TableRow getTableRow() {
        return mapViewRow;
    }

    public LocationServiceConnector getLocationServiceConnector() { return locationServiceConnector; }

    public MapViewManager getMapViewManager() {
        return mapViewManager;
    }
}
