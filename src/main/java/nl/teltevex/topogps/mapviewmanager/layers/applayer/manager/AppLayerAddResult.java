/*
 * Outcome of AppLayerManager.add: added, denied access, or layer unavailable.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.manager;

public enum AppLayerAddResult {
    SUCCESS,
    NO_ACCESS,
    NOT_AVAILABLE
}
