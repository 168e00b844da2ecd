/*
 * Lists the columns the CSV exporter can write and gives each one its header text. For easting and
 * northing, the header is the projection's own axis title, with plain defaults when no projection
 * is passed.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;

public enum CSVField {
    ID,
    TITLE,
    CREATION_DATE,
    MODIFICATION_DATE,
    DESCRIPTION,
    LATITUDE,
    LONGITUDE,
    SPATIAL_REFERENCE_SYSTEM,
    ALTITUDE,
    GRID_ID,
    EASTING,
    NORTHING,
    OTHER;

    /**
     * OTHER, and any constant without a case, yields an empty header cell. For example, NORTHING
     * with a null projection gives Northing, and with a projection gives its
     * getAxisTitles().northing.
     */
    public String getName(ProjectionBase projection){
        switch(this) {
            case ID:
                return "ID";
            case TITLE:
                return "Title";
            case CREATION_DATE:
                return "Creation date";
            case MODIFICATION_DATE:
                return "Modification date";
            case DESCRIPTION:
                return "Description";
            case LATITUDE:
                return "Latitude";
            case LONGITUDE:
                return "Longitude";
            case EASTING:
                if (projection == null) {
                    return "Easting";
                }
                return projection.getAxisTitles().easting;
            case NORTHING:
                if (projection == null) {
                    return "Northing";
                }
                return projection.getAxisTitles().northing;
            case SPATIAL_REFERENCE_SYSTEM:
                return "SRS";
            case ALTITUDE:
                return "Altitude";
            case GRID_ID:
                return "Grid ID";
            default:
                return "";
        }
    }
}
