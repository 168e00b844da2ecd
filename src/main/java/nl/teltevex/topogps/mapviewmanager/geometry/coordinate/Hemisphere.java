/*
 * Two constants naming the northern and southern half of the globe.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate;

public enum Hemisphere {
    NORTHERN,
    SOUTHERN
}
