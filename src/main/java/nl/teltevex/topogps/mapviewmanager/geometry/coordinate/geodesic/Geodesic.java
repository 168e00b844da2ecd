/*
 * Declares an empty public class with no fields or methods.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.geodesic;

public class Geodesic {
}
