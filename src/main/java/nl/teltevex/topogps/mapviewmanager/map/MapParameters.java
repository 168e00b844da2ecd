/*
 * Declares MapParameters, a subclass adding no members to MapDescriptionParameters.
 */
package nl.teltevex.topogps.mapviewmanager.map;

public class MapParameters extends MapDescriptionParameters {

}
