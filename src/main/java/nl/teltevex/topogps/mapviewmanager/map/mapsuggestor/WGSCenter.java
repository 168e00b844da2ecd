/*
 * Supplies the current WGS center point that MapSuggestor consults.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapsuggestor;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public interface WGSCenter {
    DBPoint getWGSCenter();
}
