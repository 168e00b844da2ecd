/*
 * Notified with the new value after auto-centering or auto-rotation changes.
 */
package nl.teltevex.topogps.mapviewmanager;

public interface MapViewPositionManagerAutoCenterAndRotateListener {

    void mapViewManagerDidSetAutoCenterOnLocation(boolean autoCenter);
    void mapViewManagerDidSetAutoRotateToDirection(boolean autoRotate);

}
