/*
 * Holds a map's MapID together with a parent MapID, in public mutable fields.
 */
package nl.teltevex.topogps.mapviewmanager.map;

public class MapDescriptionParameters {
    public MapID         mapID;
    public MapID         parentMapID;
}
