/*
 * Manages the app layers shown on a MapView. For each added AppLayerID it checks access via
 * BaseMapAccess, opens the layer's database through AppLayerDatabaseManager, wraps it in a
 * NetworkDatabaseLayer attached to the map, and has AppLayerMarkerManager add its markers.
 * loadedAppLayerIDs records what was requested, while layers holds only currently open layers;
 * base-layer changes close the layers and later rebuild them from that list. Call
 * willChangeBaseLayer before didChangeBaseLayer, and follow prepareForInstallation with one of the
 * installer's completion callbacks.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

import android.content.Context;

import java.util.HashSet;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.NetworkDatabaseLayer;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader.AppLayerInstaller;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class AppLayerManager implements AppLayerInstaller.Listener {

    private final BaseMapAccess mapAccess;

    private final AppLayerDatabaseManager databaseManager;
    private final AppLayerMarkerManager markerManager;

    // Top level of loaded layers:
    private       FList<AppLayerID> loadedAppLayerIDs = new FList<>();

    private final FList<AppLayerManagerListener> listeners = new FList<>();
    private       MapView mapView;

    /**
     * Tap radius in pixels: 10 until a MapView is set, then 30 points converted for the screen
     * density.
     */
    private double normalizedMaximalTapDistance = 10;

    /**
     * Holds one open layer per ID; the entry's database is closed whenever the entry is dropped.
     */
    private final FMap<AppLayerID, NetworkDatabaseLayer> layers      = new FMap<>();

    /**
     * IDs removed by prepareForInstallation that should be re-added once their installation
     * completes.
     */
    private final HashSet<AppLayerID> toBeReloadedAppLayerIDs = new HashSet<>();

    public AppLayerManager(Context context, BaseMapAccess mapAccess) {
        this.mapAccess = mapAccess;

        this.databaseManager = new AppLayerDatabaseManager(context);
        // The marker manager gets isLoaded as a predicate, so its view of loaded layers follows
        // loadedAppLayerIDs.
        this.markerManager = new AppLayerMarkerManager(databaseManager, this::isLoaded);
    }

    /**
     * A listener already registered is ignored, so each listener receives each event once.
     */
    public void addListener(AppLayerManagerListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(AppLayerManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Closes and forgets every open layer before switching views but keeps loadedAppLayerIDs.
     * Passing null, as destroy does, only tears down.
     */
    public void setMapView(MapView mapView) {

        for (NetworkDatabaseLayer layer : layers.values()) {
            NetworkDatabase networkDatabase = layer.getDatabase();
            networkDatabase.close();
        }
        layers.clear();

        this.mapView = mapView;
        markerManager.setMapView(mapView);

        if (mapView != null) {
            PointsPixels pd = new PointsPixels(mapView.getPixelDensity());
            this.normalizedMaximalTapDistance = pd.pixels(30.0f);
        }
    }

    /**
     * Zooms in only when the current scale is below the minimum scale for the layer's maximum
     * level; it never zooms out.
     */
    public void setVisibleMapViewScale(AppLayerID appLayerID) {

        if (mapView == null) {
            return;
        }
        int maxLayerLevel = AppLayerLayout.getMaxLayerLevel(appLayerID, mapView);
        double minimumZoomScale = mapView.getMinimumZoomScale(maxLayerLevel);
        if (minimumZoomScale > mapView.getScale()) {
            mapView.setScaleFromCenter(minimumZoomScale);
        }
    }

    public void destroy() {
        setMapView(null);
        markerManager.destroy();
    }

    /**
     * Drops markers and open layers but keeps loadedAppLayerIDs, so didChangeBaseLayer can rebuild
     * the same set.
     */
    public void willChangeBaseLayer() {
        TL.v(this, "PLANNER applayermanager will change baselayer");
        markerManager.removeAllMarkers(false);

        for (NetworkDatabaseLayer layer : layers.values()) {
            NetworkDatabase networkDatabase = layer.getDatabase();
            networkDatabase.close();
        }
        layers.clear();
    }

    /**
     * Re-adds without access checks or listener calls; an ID whose database fails to open stays in
     * loadedAppLayerIDs with no open layer.
     */
    public void didChangeBaseLayer() {
        TL.v(this, "PLANNER applayermanager did change baselayer");
        for(AppLayerID appLayerID : loadedAppLayerIDs) {
            markerManager.addMarkers(appLayerID);
            addLayer(appLayerID);
        }
    }

    /**
     * Access is checked first. The silent remove clears any earlier copy without a didRemove
     * callback. The ID joins loadedAppLayerIDs before addMarkers, so the isLoaded predicate
     * already returns true. If addLayer then fails, including when no MapView is set, the ID is
     * left unloaded and NOT_AVAILABLE is returned.
     */
    public AppLayerAddResult add(AppLayerID appLayerID) {

        TL.v(this, "PLANNER applayerManger add: " + appLayerID);

        if (mapAccess.hasAccess(appLayerID) == false) {
            return AppLayerAddResult.NO_ACCESS;
        }
        remove(appLayerID, false);

        if (addLayer(appLayerID) == false) {
            return AppLayerAddResult.NOT_AVAILABLE;
        }
        if (loadedAppLayerIDs.contains(appLayerID) == false) {
            loadedAppLayerIDs.add(appLayerID);
        }
        markerManager.addMarkers(appLayerID);

        listeners.performEach((listener)-> {
            listener.appLayerManagerDidAdd(appLayerID);
        });

        return AppLayerAddResult.SUCCESS;
    }

    public void remove(AppLayerID appLayerID) {
        remove(appLayerID, true);
    }

    public boolean isLoaded(AppLayerID appLayerID) {
        return loadedAppLayerIDs.contains(appLayerID);
    }

    /**
     * Rebuilds loadedAppLayerIDs by filtering rather than changing it in place. removeLayer
     * detaches the layer and closes its database, and markers are removed with true, unlike the
     * false used on base-layer changes.
     */
    private void remove(AppLayerID appLayerID, boolean sendListenerRemoveMessage) {

        TL.v(this, "PLANNER applayerManger remove: " + appLayerID);

        loadedAppLayerIDs = loadedAppLayerIDs.filter((loadedAppLayerID)-> loadedAppLayerID != appLayerID);
        removeLayer(appLayerID);
        markerManager.removeMarkers(appLayerID,true);

        if (sendListenerRemoveMessage) {
            listeners.performEach((listener)-> {
                listener.appLayerManagerDidRemove(appLayerID);
            });
        }
    }

    public void removeAll() {
        for (AppLayerID appLayerID : loadedAppLayerIDs) {
            remove(appLayerID, true);
        }
        // loadedAppLayerIDs is emptied in remove()
    }

    /**
     * Returns false when there is no MapView or when anything throws while opening or building the
     * layer. The maximum level is computed from the map's resolution at this moment, and this
     * class never updates it later.
     */
    private boolean addLayer(AppLayerID appLayerID) {

        if (mapView == null) {
            return false;
        }
        try {
            NetworkDatabase networkDatabase = databaseManager.getNetworkDatabase(appLayerID,"Networkdatabaselayer");

            NetworkDatabaseLayer layer = new NetworkDatabaseLayer(mapView.getContext(), mapView.getDetailManager(), mapView.getPixelDensity(), mapView.getTileWidth(), mapView.getMap().getProjectionParameters(), networkDatabase);

            layer.setStrokeColor(AppLayerLayout.getLineStringColor(appLayerID));

            int level = AppLayerLayout.getMaxLayerLevel(appLayerID, mapView);
            layer.setMaxLevel(level);

            layers.put(appLayerID, layer);
            mapView.addLayer(layer);

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing for an ID without an open layer.
     */
    private void removeLayer(AppLayerID appLayerID) {

        final NetworkDatabaseLayer layer = layers.get(appLayerID);
        if (layer != null) {
            if (mapView != null) {
                mapView.removeLayer(layer);
            }
            NetworkDatabase networkDatabase = layer.getDatabase();
            networkDatabase.close();
            layers.remove(appLayerID);
        }
    }

    /**
     * Example: a 60-pixel radius at normalizedPixelSize 2 searches within 30 map units. Only
     * markers with source APPLAYER_MANAGER qualify; their parentID holds the layer's unique ID set
     * by AppLayerMarkerCreator and is parsed back into an AppLayerID. Listeners are asked in
     * order.
     */
    public boolean mapViewDidPressSingleTap(DBPoint tappedXY, double normalizedPixelSize, int level) {
        if (mapView == null) {
            return false;
        }
        double maximalTapDistanceInMeters = normalizedMaximalTapDistance / normalizedPixelSize;
        MarkerIconView tappedMarkerView = mapView.getMarkerManager().findClosestActiveIconViewNear(
                tappedXY,
                maximalTapDistanceInMeters,
                (view) -> view.getMarkerIdentifier().source == MarkerSource.APPLAYER_MANAGER
        );
        if (tappedMarkerView == null) {
            return false;
        }
        String appLayerIDString = tappedMarkerView.getMarkerIdentifier().parentID;
        if (appLayerIDString == null) {
            return false;
        }
        AppLayerID appLayerID = AppLayerID.createWithUnqiueID(appLayerIDString);
        if (appLayerID == null) {
            return false;
        }
        for (AppLayerManagerListener listener : listeners) {
            if (listener.appLayerManagerDidPress(tappedMarkerView, appLayerID)) {
                return true; // only the first listener that handles the press gets it
            }
        }
        return false;
    }

    /**
     * Callers get shallowCopy() of the list rather than the field itself, which remove replaces
     * anyway.
     */
    public FList<AppLayerID> getLoadedAppLayerIDs() {
        return loadedAppLayerIDs.shallowCopy();
    }

    @Override
    public void didUpdateProgress(AppLayerID appLayerID, double progress) {
    }

    @Override
    public void didCompleteInstallation(AppLayerID appLayerID) {
        // Re-adding goes through add, so access is checked again and listeners receive didAdd; the
        // pending mark is cleared whatever add returns.
        if (toBeReloadedAppLayerIDs.contains(appLayerID)) {
            add(appLayerID);
            toBeReloadedAppLayerIDs.remove(appLayerID);
        }
    }

    @Override
    public void didFailInstallation(AppLayerID appLayerID, AppLayerInstaller.AppLayerDataInstallerError error) {
        // Only the pending reload is dropped, so the layer stays removed.
        toBeReloadedAppLayerIDs.remove(appLayerID);
    }

    @Override
    public void prepareForInstallation(AppLayerID appLayerID) {
        // Only loaded layers are removed, which closes their database and notifies listeners, and
        // they are marked for reload.
        if (isLoaded(appLayerID)) {
            remove(appLayerID);
            toBeReloadedAppLayerIDs.add(appLayerID);
        }
    }

}
