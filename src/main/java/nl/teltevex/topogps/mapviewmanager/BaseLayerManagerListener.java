package nl.teltevex.topogps.mapviewmanager;

/**
 * Used to keep UI in sync with a new baselayer
 */
public interface BaseLayerManagerListener {
    /**
     * Called before the old MapView is torn down.
     */
    void baseLayerManagerWillChangeBaseLayer();
    /**
     * Called after the new MapView is in the container, and also on first construction if a
     * listener was already set.
     */
    void baseLayerManagerDidChangeBaseLayer();
}
