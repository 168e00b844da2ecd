package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

/**
 * Interface to define methods that convert latitude-longitude pairs from a datum to WGS84 and back.
 */
public interface DatumTransformation {
    /**
     * Takes and returns x as latitude and y as longitude, in degrees.
     */
    DBPoint wgs84(final DBPoint latlon);
    DBPoint latlon(final DBPoint wgs84ll);
}
