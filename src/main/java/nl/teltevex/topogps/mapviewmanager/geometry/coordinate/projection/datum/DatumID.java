package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum;

/**
 * Codes for the datums that MapViewManager understands.
 */
public enum DatumID  {
    /**
     * WGS84 has no case in DatumTransformationSelector, which returns null for it.
     */
    WGS84,
    OSGB36,
    LUXEMBOURG_1930,
    RT90,
    LAMBERT_1972_BELGIUM,
    DHDN_GERMANY,
    SUTCN_CZ_SK
}
