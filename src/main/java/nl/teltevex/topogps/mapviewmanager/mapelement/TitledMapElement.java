/*
 * MapElement that also exposes a display title string.
 */
package nl.teltevex.topogps.mapviewmanager.mapelement;

public interface TitledMapElement extends MapElement
{
    String getTitle();
}
