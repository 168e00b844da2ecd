/*
 * Declares an empty public class with no fields or methods.
 */
package nl.teltevex.topogps.mapaddons;

public class MapButton {

}
