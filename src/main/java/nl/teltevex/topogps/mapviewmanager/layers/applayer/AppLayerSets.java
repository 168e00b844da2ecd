/*
 * Declares an empty class with no fields or methods.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer;

public class AppLayerSets
{
}
