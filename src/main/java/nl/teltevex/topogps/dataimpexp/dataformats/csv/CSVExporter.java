/*
 * Turns a list of indexed waypoints into CSV text and hands each finished line to a listener: the
 * header first, then one line per exportable waypoint. The public export picks the column list
 * from the chosen projection. The private overloads then build the header and each row by mapping
 * every field through getValue and csvEscape. Projected coordinates come from a waypoint's stored
 * true position when it already uses the target projection; otherwise they are converted from its
 * WGS84 position. The parameters field is read as rows are written, so its values at call time
 * decide projection, rounding and line endings.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.OSNGPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.tools.DateFormatterTools;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.IndexedWaypoint;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * E is the checked exception type the listener may throw; export declares it only so that
 * exception can pass through append unchanged.
 */
public class CSVExporter<E extends Exception> {

    /**
     * Public and mutable; it is read again for every row, so changing it during an export would
     * mix settings between rows.
     */
    public CSVExportParameters parameters = new CSVExportParameters();

    /**
     * May be null, in which case append drops every line and export produces no output.
     */
    private Listener<E> listener;
    private FMap<File,String> archiveImagePaths = new FMap<>();

    /**
     * One formatter is shared by all rows, and SimpleDateFormat keeps mutable state, so a single
     * exporter instance should not run exports on several threads at once.
     */
    private SimpleDateFormat dateFormatter = DateFormatterTools.iso8601_secondsAccuracy();

    public void setListener(Listener<E> listener) {
        this.listener = listener;
    }

    /**
     * The columns always start with ID, title, description and both dates, and always end with
     * altitude and SRS; only the middle depends on the projection. For example, OSNG with
     * isInterChangedCoordinateOrder false gives GRID_ID, EASTING, NORTHING in the middle.
     */
    public void export(FList<IndexedWaypoint> waypoints) throws E {

        // Default:
        FList<CSVField> fields = new FList<>();
        fields.add(CSVField.ID);
        fields.add(CSVField.TITLE);
        fields.add(CSVField.DESCRIPTION);
        fields.add(CSVField.CREATION_DATE);
        fields.add(CSVField.MODIFICATION_DATE);
        // WGS84 is the fallback used when no preferred projection is set.
        ProjectionBase projection = ProjectionSelector.getProjection(ProjectionID.WGS84);

        if (parameters.preferredProjectionID != null) {
            projection = ProjectionSelector.getProjection(parameters.preferredProjectionID);
        }

        // All three WGS84 variants share latitude and longitude columns; they differ only in the
        // text formatLatLong produces.
        if (    (projection.getProjectionID() == ProjectionID.WGS84) ||
                (projection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES) ||
                (projection.getProjectionID() == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS)
           ) {
            fields.add(CSVField.LATITUDE);
            fields.add(CSVField.LONGITUDE);
        } else {
            // Only OSNG adds a GRID_ID column, which is filled from OSNGPoint.getZone.
            if (projection.getProjectionID() == ProjectionID.OSNG) {
                fields.add(CSVField.GRID_ID);
            }
            // Header and rows use the same field list, so this order puts NORTHING before EASTING
            // consistently in both.
            if (projection.isInterChangedCoordinateOrder()) {
                fields.add(CSVField.NORTHING);
                fields.add(CSVField.EASTING);
            } else {
                fields.add(CSVField.EASTING);
                fields.add(CSVField.NORTHING);
            }
        }
        fields.add(CSVField.ALTITUDE);
        fields.add(CSVField.SPATIAL_REFERENCE_SYSTEM);
        export(waypoints,fields,projection);
    }

    private void append(String line) throws E {
        if (listener != null) {
            listener.addToCSV(line);
        }
    }

    /**
     * The header is written before the loop, so an empty waypoint list still yields exactly one
     * line.
     */
    private void export(FList<IndexedWaypoint> waypoints, FList<CSVField> fields, ProjectionBase projection) throws E {
        append(createHeader(fields,projection) +  parameters.lineSeparator);
        for (IndexedWaypoint indexedWaypoint : waypoints) {
            export(indexedWaypoint,fields,projection);
        }
    }

    /**
     * Folders and waypoints without a WGS84 position are skipped silently, so there can be fewer
     * rows than list entries. ID values come from iWP.index, not from the row position.
     */
    private void export(IndexedWaypoint iWP, FList<CSVField> fields, ProjectionBase projection) throws E {
        if (iWP.waypoint.isFolder()) {
            return;
        }
        if (iWP.waypoint.getPositionWGS() == null) {
            return;
        }
        // Each field is fetched and escaped on its own, so LATITUDE and LONGITUDE each call
        // formatLatLong for the same position, and EASTING and NORTHING each call getRD.
        append(fields.map(f -> csvEscape(getValue(iWP, f, projection),alwaysAddQuotes(f,projection))).collapse(",") + parameters.lineSeparator);
    }

    /**
     * Returns true only for EASTING and NORTHING under OSNG. Every other value is quoted only when
     * csvEscape finds a quote, comma or newline in it.
     */
    private boolean alwaysAddQuotes(CSVField f, ProjectionBase projection) {
        if (projection.getProjectionID() == ProjectionID.OSNG) {
            if (f == CSVField.EASTING) {
                return true;
            } else if (f == CSVField.NORTHING) {
                return true;
            }
        }
        return false;
    }

    /**
     * A value containing a quote, comma or newline is wrapped in quotes with each inner quote
     * doubled. For example, a"b,c becomes "a""b,c". The string must not be null; getValue turns
     * missing titles, dates and positions into empty strings before this call.
     */
    private String csvEscape(String string, boolean alwaysAddQuotes) {
        if ((!string.contains("\"") && !string.contains(",") && !string.contains("\n"))) { // no quotes, no separators, no new lines
            if (alwaysAddQuotes) {
                return "\"" + string + "\"";
            } else {
                return string;
            }
        } else {
            return "\"" + string.replaceAll("\"","\"\"") + "\"";
        }
    }

    /**
     * Reads the zone from the stored true position when it is already OSNG, which avoids a WGS84
     * conversion. Otherwise it converts wgsPos. Any point that the projection or OSNGPoint rejects
     * yields null, which getValue writes as an empty cell.
     */
    private String getGridID(DBPoint wgsPos, GPoint truePosition, ProjectionBase projection) {
        if (projection.getProjectionID() != ProjectionID.OSNG) {
            return null;
        }

        OSNGPoint osngPoint = new OSNGPoint();

        if ((truePosition != null) && (truePosition.srsID == ProjectionID.OSNG)) {
            if (!osngPoint.setRD(truePosition.point)) {
                return null;
            }
            return osngPoint.getZone();
        }

        if (!projection.isValidWGS84(wgsPos)) {
            return null;
        }

        if (!osngPoint.setRD(projection.fromWGS84(wgsPos))) {
            return null;
        }
        return osngPoint.getZone();
    }

    /**
     * Returns coordinates in the target projection: the stored true position when its srsID
     * matches, otherwise wgsPos converted by the projection. Returns null when the projection
     * reports wgsPos as invalid.
     */
    private DBPoint getRD(DBPoint wgsPos, GPoint truePosition, ProjectionBase projection) {
        if ((truePosition != null) && (truePosition.srsID == projection.getProjectionID())) {
            return truePosition.point;
        }
        if (!projection.isValidWGS84(wgsPos)) {
            return null;
        } else {
            return projection.fromWGS84(wgsPos);
        }
    }

    /**
     * Under OSNG the text comes from OSNGPoint's own easting formatting and ignores
     * eastingNorthingDecimals. Other projections round rd.x to eastingNorthingDecimals.
     */
    private String getEasting(DBPoint wgsPos, GPoint truePosition, ProjectionBase projection) {
        DBPoint rd = getRD(wgsPos,truePosition,projection);
        if (rd == null) {
            return null;
        }
        if (projection.getProjectionID() == ProjectionID.OSNG) {
            OSNGPoint osngPoint = new OSNGPoint();
            if (!osngPoint.setRD(rd)) {
                return null;
            }
            return osngPoint.getEastingString();
        } else {
            return DoubleTools.roundToString(rd.x, parameters.eastingNorthingDecimals);
        }
    }

    /**
     * Mirrors getEasting for the y coordinate, and returns null under the same conditions.
     */
    private String getNorthing(DBPoint wgsPos, GPoint truePosition, ProjectionBase projection) {
        DBPoint rd = getRD(wgsPos,truePosition,projection);
        if (rd == null) {
            return null;
        }
        if (projection.getProjectionID() == ProjectionID.OSNG) {
            OSNGPoint osngPoint = new OSNGPoint();
            if (!osngPoint.setRD(rd)) {
                return null;
            }
            return osngPoint.getNorthingString();
        } else {
            return DoubleTools.roundToString(rd.y, parameters.eastingNorthingDecimals);
        }
    }

    /**
     * Maps one field of one waypoint to its raw, unescaped text. Missing titles, descriptions,
     * positions, dates and NaN altitudes become empty strings rather than null.
     */
    private String getValue(IndexedWaypoint iWP, CSVField field, ProjectionBase projection) {
        Waypoint wp = iWP.waypoint;

        switch (field) {
            case ID:
                return String.valueOf(iWP.index);
            case TITLE:
                return StringTools.nonNull(wp.getTitle(), "");
            case DESCRIPTION:
                return StringTools.nonNull(wp.getDescription(), "");
            // Yields an empty cell when the projection is not a WGS84 variant, because
            // formatLatLong then returns null.
            case LATITUDE: {
                FPair<String, String> geogrCoor = formatLatLong(wp.getPositionWGS(),projection);
                return (geogrCoor!=null) ? geogrCoor.first : "";
            }
            case LONGITUDE: {
                FPair<String, String> geogrCoor = formatLatLong(wp.getPositionWGS(),projection);
                return (geogrCoor!=null) ? geogrCoor.second : "";
            }
            case GRID_ID: {
                DBPoint wgsPos = wp.getPositionWGS();
                if (wgsPos == null) {
                    return "";
                }
                return StringTools.nonNull(getGridID(wgsPos, wp.getTruePosition(), projection),"");
            }
            case EASTING: {
                DBPoint wgsPos = wp.getPositionWGS();
                if (wgsPos == null) {
                    return "";
                }
                return NT.nonNull(getEasting(wgsPos, wp.getTruePosition(), projection), "");
            }
            case NORTHING:
                DBPoint wgsPos = wp.getPositionWGS();
                if (wgsPos == null) {
                    return "";
                }
                return NT.nonNull(getNorthing(wgsPos, wp.getTruePosition(), projection), "");
            case CREATION_DATE:
                return StringTools.nonNull(getStringFromDate(wp.getCreationDate()), "");
            case MODIFICATION_DATE:
                return StringTools.nonNull(getStringFromDate(wp.getUpdatedDate()), "");
            // Depends only on the projection, so every row carries the same SRS text.
            case SPATIAL_REFERENCE_SYSTEM:
                return getSRSDescription(projection.getProjectionID());
            // NaN marks an unknown altitude and becomes an empty cell instead of the text NaN.
            case ALTITUDE:
                double altitude = wp.getAltitude();
                if (Double.isNaN(altitude)) {
                    return "";
                } else {
                    return DoubleTools.roundToString(altitude, parameters.altitudeDecimals);
                }
        }
        // Reached only for OTHER, the one constant without a case above.
        return "";
    }

    /**
     * GK3_DHDN_MERGED_INPUT gets its own label. Every other projection uses its EPSG code: a code
     * of 4326 yields EPSG:4326, while a code of zero or less yields an empty cell.
     */
    private String getSRSDescription(ProjectionID projectionID) {
        switch (projectionID) {
            case GK3_DHDN_MERGED_INPUT:
                return "TOPOGPS:GK3";
            default:
                int epsg = projectionID.getEPSGCode();
                if (epsg > 0) {
                    return("EPSG:" + epsg);
                }
                return "";
        }
    }

    /**
     * Here wgsPos.x is the latitude and wgsPos.y the longitude. Only the decimal-degree form uses
     * wgsDecimals; the DM and DMS forms take their precision and N/S/E/W letters from DMPoint and
     * DMSPoint formatting.
     */
    private FPair<String,String> formatLatLong(DBPoint wgsPos, ProjectionBase projection) {
        if (wgsPos == null) {
            return null;
        }

        switch (projection.getProjectionID()) {
            case WGS84:
                String lat  = DoubleTools.roundToString(wgsPos.x, parameters.wgsDecimals);
                String longt = DoubleTools.roundToString(wgsPos.y, parameters.wgsDecimals);
                return new FPair<>(lat, longt);
            case WGS84_DEGREE_MINUTES:
                DMPoint dm = new DMPoint(wgsPos);
                lat = dm.x.format("N","S");
                longt = dm.y.format("E","W");
                return new FPair<>(lat, longt);
            case WGS84_DEGREE_MINUTES_SECONDS:
                DMSPoint dms = new DMSPoint(wgsPos);
                lat = dms.x.format("N","S");
                longt = dms.y.format("E","W");
                return new FPair<>(lat, longt);
            default:
                return null;
        }
    }

    private String getStringFromDate(Date date){
        if(date == null){
            return null;
        } else {
            return dateFormatter.format(date);
        }
    }

    /**
     * Header cells are built from the same field list as the rows, which keeps the columns
     * aligned.
     */
    private String createHeader(FList<CSVField> fields, ProjectionBase projection) {
        return fields.map(field -> field.getName(projection)).collapse(",");
    }

    /**
     * Receives each complete line with the line separator already appended.
     */
    public interface Listener<E extends Exception> {
        void addToCSV(String line) throws E;
    }

}
