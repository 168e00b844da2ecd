/*
 * Enumerates three interface orientations: one portrait and two distinct landscape values.
 */
package nl.teltevex.topogps.mapviewmanager;

public enum  InterfaceOrientation {
    PORTRAIT,
    LANDSCAPE_LEFT,
    LANDSCAPE_RIGHT
}
