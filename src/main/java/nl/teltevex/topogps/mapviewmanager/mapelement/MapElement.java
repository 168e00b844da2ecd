/*
 * Contract for map elements: a string ID, an element type and an integer LID.
 */
package nl.teltevex.topogps.mapviewmanager.mapelement;

public interface MapElement
{
    public String getUniqueID();
    public MapElementType getMapElementType();
    public int getLID();
}
