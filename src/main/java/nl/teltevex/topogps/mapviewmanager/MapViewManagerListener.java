/*
 * Callbacks for map center changes, position marker presses, and moments before and after a base
 * layer change.
 */
package nl.teltevex.topogps.mapviewmanager;

public interface MapViewManagerListener {
    public abstract void mapViewManagerDidChangeCenter();
    public abstract void mapViewManagerDidPressPositionMarker();
    public abstract void mapViewManagerWillChangeBaseLayer();
    public abstract void mapViewManagerDidChangeBaseLayer();
}
