/*
 * Reads a UTF-8 CSV stream of waypoints, maps each header label to a field kind and turns each
 * later row into a Waypoint with a WGS84 position. The parse method buffers the whole input and
 * hands it to CSVParser, which calls processCSV back once per row. The first row, read while the
 * field list is empty, becomes the header, and every later row goes through processData. A
 * position comes either from latitude/longitude text, tried as DMS, then DM, then decimal degrees,
 * or from easting/northing in a named reference system, with one cached projection reused across
 * rows. The collected waypoints go to didReadWaypoints only if at least one was read.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.dataimpexp.dataformats.BaseParser;
import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.CRSParser;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DegreeMinutes;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DegreeMinutesSeconds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.OSNGPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.positionsearch.CoordinateParser;
import nl.teltevex.topogps.tools.DateFormatterTools;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class WaypointCSVParser extends BaseParser implements CSVParser.Listener {

    /**
     * getField lowercases each label before looking it up here, so every entry must be lowercase,
     * and the first array in getField's order that matches decides the kind.
     */
    private static String[] latitudeKeys = new String[] {"lat", "lat.", "latitude", "latitude (degrees)", "lat (deg)", "lat. (deg.)", "lat. (deg)"};
    private static String[] longitudeKeys = new String[] {"lon", "lon.", "longitude", "longitude (degrees)", "lon (deg)", "lon. (deg.)", "lon. (deg)"};
    private static String[] eastingKeys = new String[] {"e", "easting", "e (m)", "easting (m)", "r"};
    private static String[] northingKeys = new String[] {"n", "northing", "n (m)", "northing (m)", "h"};
    private static String[] xKeys = new String[] {"x", "x (m)"};
    private static String[] yKeys = new String[] {"y", "y (m)"};
    private static String[] titleKeys = new String[] {"title", "titel", "name", "naam"};
    private static String[] descriptionKeys = new String[] {"description", "desc.","omschrijving"};
    private static String[] srsKeys = new String[] {"srs", "crs"};
    private static String[] idKeys = new String[] {"id", "index"};
    private static String[] dateKeys = new String[] {"date", "creation date", "creation", "created"};
    private static String[] altitudeKeys = new String[] {"alt.", "altitude"};
    private static String[] gridIDKeys = new String[] {"grid id.", "grid identifier", "grid", "grid id"};

    /**
     * Waypoints gathered from the data rows of the current input; rows that give no position are
     * never added.
     */
    private FList<Waypoint> waypoints = new FList<>();
    /**
     * Column kinds in header order; an empty list tells processCSV that the next row is the
     * header.
     */
    private FList<CSVField> fields = new FList<>();
    /**
     * Cached projection, kept while consecutive rows name the same reference system and replaced
     * when a row names another one.
     */
    private ProjectionBase projection = null;

    /**
     * parseDate tries these two formats in this order.
     */
    private SimpleDateFormat secondsDateFormat = DateFormatterTools.iso8601_secondsAccuracy();
    private SimpleDateFormat dateDateFormat = DateFormatterTools.iso8601_dateAccuracy();

    @Override
    protected void parse(ProgressInputStream progressInputStream) throws Exception {
        // read input into string
        char[] buf = new char[1024];
        StringBuilder csvString_builder = new StringBuilder();
        // Decodes as UTF-8 and appends chunks of up to 1024 chars until read returns 0 or -1.
        Reader reader = new InputStreamReader(progressInputStream, "UTF-8");
        int nread = 0;
        while ((nread = reader.read(buf, 0, buf.length)) > 0) {
            csvString_builder.append(buf, 0, nread);
        }

        String csvString = csvString_builder.toString();

        // Both lists must be emptied first so that the first row of this input is taken as the
        // header, not data matched against columns from an earlier parse.
        waypoints.clear();
        fields.clear();
        CSVParser csvParser = new CSVParser();
        csvParser.setListener(this);
        csvParser.process(csvString);
        csvParser.finish();
        if (waypoints.size() > 0) {
            didReadWaypoints(waypoints, null);
        }
    }

    @Override
    public void processCSV(FList<String> fields, int rowNumber) throws Exception {
        // Header detection depends only on the field list being empty, so the first row is always
        // treated as labels.
        if (this.fields.size() == 0) {
            processHeader(fields);
        } else {
            Waypoint waypoint = processData(fields, rowNumber);
            waypoints.addIfNotNull(waypoint);
        }
    }

    private void processHeader(FList<String> fieldLabels) throws Exception
    {
        // Duplicate labels are allowed; for two columns of the same kind, processData keeps the
        // value of the later one.
        this.fields = fieldLabels.map(this::getField);

        if (this.fields.contains(CSVField.LATITUDE) && this.fields.contains(CSVField.LONGITUDE)) {
            // Lat / Lon fields found, OK.
            return;
        }

        // Easting/northing only pass with a reference-system column; for example, the header
        // "x,y,crs" maps to EASTING, NORTHING, SPATIAL_REFERENCE_SYSTEM and is accepted.
        if (this.fields.contains(CSVField.EASTING) && this.fields.contains(CSVField.NORTHING)) {
            // Easting / Northing fields found. Check if SRS is given.
            if (!this.fields.contains(CSVField.SPATIAL_REFERENCE_SYSTEM)) {
                throw new WaypointCSVParserException("Missing fields: spatial reference system");
            }
            // Spatial reference system given. OK
            return;
        }

        // Reached when neither coordinate pair is complete; only the missing LONGITUDE and
        // LATITUDE names are reported, even if easting or northing columns exist.
        FList<CSVField> missingFields = new FList<>();
        if (!this.fields.contains(CSVField.LONGITUDE)) {
            missingFields.add(CSVField.LONGITUDE);
        }
        if (!this.fields.contains(CSVField.LATITUDE)) {
            missingFields.add(CSVField.LATITUDE);
        }

        String missingFieldsString = missingFields.map(Enum::name).collapse(", ");
        throw new WaypointCSVParserException("Missing fields: " + missingFieldsString);

    }

    /**
     * An unknown code throws rather than skipping the row, so a single bad SRS value aborts the
     * whole import.
     */
    private ProjectionID processSRSID(String crsField, int rowNumber) throws WaypointCSVParserException {
        ProjectionID projectionID = CRSParser.parse(crsField);
        if (projectionID == null) {
            throw new WaypointCSVParserException("Unknown SRS: " + crsField + " linenumber: " + rowNumber);
        } else {
            return projectionID;
        }
    }

    private Waypoint processData(FList<String> data, int rowNumber) throws Exception {
        // A row whose column count differs from the header throws CSVParserException with the row
        // number, so in the loop below the min always equals both sizes.
        if (data.size() == fields.size()) {
            Waypoint waypoint = new Waypoint();

            Integer id = null;
            String latitude = null;
            String longitude = null;
            Double easting = null;
            Double northing = null;
            String easting_str = null;
            String northing_str = null;
            ProjectionID crs = null;
            String gridID = null;

            for (int i = 0; i < Math.min(fields.size(), data.size()); i++) {
                CSVField field = fields.get(i);
                String data_s = data.get(i);
                switch (field) {
                    case TITLE:
                        waypoint.setTitle(data_s);
                        break;
                    case DESCRIPTION:
                        waypoint.setDescription(data_s);
                        break;
                    case LATITUDE:
                        latitude = data_s;
                        break;
                    case LONGITUDE:
                        longitude = data_s;
                        break;
                    case EASTING:
                        // The raw text is kept as well, because the OSNG path below reads the
                        // strings together with the grid id.
                        easting = DoubleTools.parseNullableDouble(data_s);
                        easting_str = data_s;
                        break;
                    case NORTHING:
                        northing = DoubleTools.parseNullableDouble(data_s);
                        northing_str = data_s;
                        break;
                    case SPATIAL_REFERENCE_SYSTEM:
                        crs = processSRSID(data_s, rowNumber);
                        break;
                    case ALTITUDE:
                        // An empty or unparsable altitude leaves the waypoint's altitude unset.
                        if (!data_s.isEmpty()) {
                            Double altitude = DoubleTools.parseNullableDouble(data_s);
                            if (altitude != null) {
                                waypoint.setAltitude(altitude);
                            }
                        }
                        break;
                    case CREATION_DATE:
                        // parseDate returns null when neither format matches, and that null is
                        // stored.
                        waypoint.setCreationDate(parseDate(data_s));
                        break;
                    case GRID_ID:
                        gridID = data_s;
                        break;
                    case ID:
                        // The id is used only to find the image folder below.
                        id = IntTools.parseNullableInteger(data_s);
                        break;
                    case OTHER:
                        break;
                }
            }

            // Images are looked up in the folder baseImageFilePath/<id>. If that is not a
            // directory, listFiles returns null, the loop throws, and the catch leaves the
            // waypoint without images. Paths are sorted as strings, so ".../7/a.jpg" comes before
            // ".../7/b.jpg".
            if (id != null && baseImageFilePath != null) {
                try {
                    File[] files = new File(baseImageFilePath, String.valueOf(id)).listFiles();
                    FList<String> imagePaths = new FList<>();
                    for (File file : files) {
                        String absolutePath = file.getAbsolutePath();
                        imagePaths.add(absolutePath);
                    }
                    imagePaths.fsort(String::compareTo);
                    FList<ImageItem> imageItems = imagePaths.map(path -> {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(path);
                        return imageItem;
                    });
                    waypoint.setImageItems(imageItems);
                } catch (Exception e) {
                    // ignore
                }
            }

            // Latitude/longitude takes precedence. If the row names a system other than WGS84, or
            // the parsed position is not valid, the code falls through and tries easting/northing.
            if (latitude != null && longitude != null) {
                // parse latitude & longitude
                DBPoint position = parse(latitude, longitude);
                if (crs == null || crs == ProjectionID.WGS84) { // no explicit srs
                    if (WGSPoint.isValid(position)) {
                        waypoint.setPositionWGS(position);
                        return waypoint;
                    }
                }
            }
            // For example, a row with easting 155000, northing 463000 and a known CRS is projected
            // with that CRS, and the waypoint is kept only if the WGS84 result is valid.
            if (easting != null && northing != null && crs != null) {
                if (projection == null || projection.getProjectionID() != crs) {
                    projection = ProjectionSelector.getProjection(crs);
                }
                DBPoint truePosition = new DBPoint(easting, northing);
                // For OSNG rows that carry a grid id, the grid letters plus the raw
                // easting/northing strings replace the numeric pair. Any failure in that path
                // drops the row by returning null instead of throwing.
                if (projection.getProjectionID() == ProjectionID.OSNG && easting_str != null && northing_str != null && gridID != null) {
                    // Uppercased so that a lowercase grid id in the file is handled the same way
                    // as an uppercase one.
                    gridID = gridID.toUpperCase();
                    OSNGPoint osngPoint = new OSNGPoint();
                    if (osngPoint.set(gridID, easting_str, northing_str)) {
                        if (!osngPoint.isValid()) {
                            return null;
                        }
                        DBPoint rdPoint = osngPoint.getRD();
                        if (rdPoint == null) {
                            return null;
                        }
                        truePosition = rdPoint;
                    } else {
                        return null;
                    }
                }
                DBPoint wgsPosition = projection.toWGS84(truePosition);
                if (WGSPoint.isValid(wgsPosition)) {
                    // The waypoint stores both the coordinates in their own system and the
                    // converted WGS84 position.
                    waypoint.setTruePosition(new GPoint(truePosition, projection.getProjectionID()));
                    waypoint.setPositionWGS(wgsPosition);
                    return waypoint;
                }
            }
            // A row with no usable position yields null, which addIfNotNull in processCSV skips.
            return null;
        } else {
            throw new CSVParserException(rowNumber);
        }
    }

    private CSVField getField(String label) {
        // Matching ignores case, but the label is not trimmed here, so exact spelling and spacing
        // matter.
        label = label.toLowerCase();
        if (StringTools.containsInArray(latitudeKeys, label)) {
            return CSVField.LATITUDE;
        }
        if (StringTools.containsInArray(longitudeKeys, label)) {
            return CSVField.LONGITUDE;
        }
        if (StringTools.containsInArray(eastingKeys, label)) {
            return CSVField.EASTING;
        }
        if (StringTools.containsInArray(northingKeys, label)) {
            return CSVField.NORTHING;
        }
        // x/y labels are checked after the e/n arrays and map to the same easting/northing kinds.
        if (StringTools.containsInArray(xKeys, label)) {
            return CSVField.EASTING;
        }
        if (StringTools.containsInArray(yKeys, label)) {
            return CSVField.NORTHING;
        }
        if (StringTools.containsInArray(titleKeys, label)) {
            return CSVField.TITLE;
        }
        if (StringTools.containsInArray(descriptionKeys, label)) {
            return CSVField.DESCRIPTION;
        }
        if (StringTools.containsInArray(srsKeys, label)) {
            return CSVField.SPATIAL_REFERENCE_SYSTEM;
        }
        if (StringTools.containsInArray(dateKeys, label)) {
            return CSVField.CREATION_DATE;
        }
        if (StringTools.containsInArray(idKeys, label)) {
            return CSVField.ID;
        }
        if (StringTools.containsInArray(altitudeKeys, label)) {
            return CSVField.ALTITUDE;
        }
        if (StringTools.containsInArray(gridIDKeys, label)) {
            return CSVField.GRID_ID;
        }
        // Unrecognised labels become OTHER, and processData ignores those columns.
        return CSVField.OTHER;
    }

    /**
     * Tries the seconds-accuracy ISO 8601 format first and then the date-only one; returns null
     * when both throw.
     */
    private Date parseDate(String dateString) {
        Date date;
        try {
            date = secondsDateFormat.parse(dateString);
            return date;
        } catch (Exception e) { }

        try {
            date = dateDateFormat.parse(dateString);
            return date;
        } catch (Exception e) { }

        return null;
    }

    private DBPoint parse(String latitude, String longitude) {
        // Decimal commas become dots before every attempt, so "52,1" is read as 52.1.
        latitude = latitude.replaceAll(",", ".");
        longitude = longitude.replaceAll(",", ".");

        // try to parse points as dms
        DegreeMinutesSeconds dms_lat = CoordinateParser.parseNS_dmsPoint(latitude);
        DegreeMinutesSeconds dms_lng = CoordinateParser.parseEW_dmsPoint(longitude);

        // Both parts must parse and the combined point must be valid; otherwise the next notation
        // is tried.
        if (dms_lat != null && dms_lng != null) {
            DMSPoint dmsPoint = new DMSPoint(dms_lat, dms_lng);
            if (dmsPoint.isValid()) {
                return dmsPoint.getWGS();
            }
        }

        // try to parse points as dm
        DegreeMinutes dm_lat = CoordinateParser.parseNS_dmPoint(latitude);
        DegreeMinutes dm_lng = CoordinateParser.parseEW_dmPoint(longitude);

        if (dm_lat != null && dm_lng != null) {
            DMPoint dmPoint = new DMPoint(dm_lat, dm_lng);
            if (dmPoint.isValid()) {
                return dmPoint.getWGS();
            }
        }

        // try to parse points as d.d
        try {
            // Last resort: plain decimal degrees with latitude first. Range checks are left to the
            // caller, and a NumberFormatException gives null.
            double d_lat = Double.parseDouble(latitude);
            double d_lng = Double.parseDouble(longitude);
            DBPoint position = new DBPoint(d_lat, d_lng);
            return position;
        } catch (Exception e) { }

        return null;
    }
}
