/*
 * Streams GeoJSON FeatureCollection text to a Listener in chunks, converting routes, waypoints and
 * line strings into the chosen coordinate system. Callers either run export(), or call
 * appendHeader(), then append() for each item or feature, then appendFooter(); the header opens
 * the features array and the footer closes it along with the top-level object. Every coordinate
 * goes through geoJSONPoint(), which reprojects via WGS84 when source and target differ, checks
 * the result against the target, orders the axes and rounds. exportedFeatureCount, shared by the
 * header and append(), decides where commas go.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.DateFormatterTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.IndexedWaypoint;
import nl.teltevex.topogps.waypoint.Waypoint;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoJSONExporter {
    /**
     * Projection of the point currently being converted. geoJSONPoint() replaces it only when a
     * point's srsID differs, so a run of points in one system reuses the same instance.
     */
    private @NonNull ProjectionBase projection  = ProjectionSelector.getProjection(ProjectionID.WGS84);
    /**
     * Number of features written since the last header; append() writes a comma before every
     * feature except the first.
     */
    private int exportedFeatureCount = 0;
    /**
     * Formats the creationDate property of waypoints and routes.
     */
    private @NonNull SimpleDateFormat dateFormatter = DateFormatterTools.iso8601_secondsAccuracy();

    private final @NonNull GeoJSONExportParameters parameters;
    private final @NonNull ProjectionBase exportedProjection;
    private final int coordinateDecimals;
    /**
     * Receives each text chunk in order. While it is null, add() drops the chunks, so it must be
     * set before appendHeader() or the output is incomplete.
     */
    private Listener listener;

    @FunctionalInterface
    public interface Listener {
        void addToGeoJSON(@NonNull String feature);
    }

    public GeoJSONExporter(@NonNull GeoJSONExportParameters parameters) {
        this.parameters = parameters;

        @NonNull ProjectionID srsID = parameters.srsID;
        if (srsID == ProjectionID.WGS84_DEGREE_MINUTES) {
            srsID = ProjectionID.WGS84; // GeoJSON wordt altijd in WGS84 ("degrees") opgeslagen
        }
        if (srsID == ProjectionID.WGS84_DEGREE_MINUTES_SECONDS) {
            srsID = ProjectionID.WGS84; // GeoJSON wordt altijd in WGS84 ("degrees") opgeslagen
        }
        this.exportedProjection = ProjectionSelector.getProjection(srsID);

        // The choice uses the mapped srsID, so the degree-minute variants also get wgsDecimals.
        // With the default parameters, WGS84 gives 6 decimals and any projected system gives 1.
        this.coordinateDecimals = srsID == ProjectionID.WGS84 ? parameters.wgsDecimals : parameters.eastingNorthingDecimals;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void add(@NonNull String data) {
        if (listener != null) {
            listener.addToGeoJSON(data);
        }
    }

    /**
     * Resets the feature count and writes the collection's opening up to the open features array.
     * WGS84 is written without a crs member; any other target needs a non-negative EPSG code,
     * otherwise INVALID_SRS is thrown before anything is written. For example, a code of 1234
     * yields the name urn:ogc:def:crs:EPSG::1234.
     */
    public void appendHeader() throws GeoJSONExportException {
        exportedFeatureCount = 0;
        @NonNull String header;

        if (exportedProjection.getProjectionID() == ProjectionID.WGS84) {
            header = "{\"type\":\"FeatureCollection\",";
        } else {
            int epsgCode = exportedProjection.getProjectionID().getEPSGCode();
            if (epsgCode < 0) {
                throw new GeoJSONExportException(GeoJSONExportException.Type.INVALID_SRS, exportedProjection.getProjectionID());
            }
            header = "{\"type\":\"FeatureCollection\",\"crs\": { \"type\": \"name\", \"properties\": { \"name\": \"urn:ogc:def:crs:EPSG::" + epsgCode + "\" } },";
        }
        // The features array stays open here; appendFooter() must close it.
        add(header + "\"features\":[");
    }

    /**
     * Closes the features array, optionally adds a properties member, splices the members of
     * globalMetaData directly into the top-level object, and then closes that object.
     */
    public void appendFooter(@Nullable JSONObject collectionProperties, @Nullable JSONObject globalMetaData) {
        add("]");
        if (collectionProperties != null) {
            add(",\"properties\":");
            add(collectionProperties.toString());
        }
        if (globalMetaData != null) {
            @NonNull String globalMetaDataJSON = globalMetaData.toString();
            // Stripping the outer braces puts the members beside type and features. An empty
            // object prints as {} (length 2) and is skipped, which avoids a dangling comma;
            // {"k":1} is written as ,"k":1.
            if (globalMetaDataJSON.length() > 3) {
                add(",");
                add(globalMetaDataJSON.substring(1, globalMetaDataJSON.length() - 1));
            }
        }
        add("}");
    }

    /**
     * One-shot run over a list, without global metadata. A header failure throws before any
     * output, and if any item throws, the footer is never written.
     */
    public void export(@NonNull FList<GeoJSONExportItem> geoJSONExportItems, @Nullable JSONObject collectionProperties) throws JSONException, GeoJSONExportException {
        exportedFeatureCount = 0;
        appendHeader();
        for (GeoJSONExportItem geoJSONExportItem : geoJSONExportItems) {
            append(geoJSONExportItem);
        }
        appendFooter(collectionProperties, null);
    }

    /**
     * Items that yield no feature, such as a waypoint with no position or a route without
     * non-empty tracks, are skipped without output or error.
     */
    public void append(@NonNull GeoJSONExportItem geoJSONExportItem) throws JSONException, GeoJSONExportException {
        append(feature(geoJSONExportItem));
    }

    /**
     * Dispatches on the item's type and returns null for a missing payload or for any type other
     * than WAYPOINT, INDEXED_WAYPOINT and ROUTE. Exceptions from point conversion pass straight
     * through.
     */
    private @Nullable GeoJSONFeature feature(@NonNull GeoJSONExportItem geoJSONExportItem) throws GeoJSONExportException {
        @Nullable GeoJSONFeature feature = null;
        switch (geoJSONExportItem.getType()) {
            case WAYPOINT -> {
                @Nullable Waypoint waypoint = geoJSONExportItem.getWaypoint();
                if (waypoint == null) {
                    return null;
                }
                return geoJSONFeature(waypoint, null);
            }
            case INDEXED_WAYPOINT -> {
                @Nullable IndexedWaypoint indexedWaypoint = geoJSONExportItem.getIndexedWaypoint();
                if (indexedWaypoint == null) {
                    return null;
                }
                return geoJSONFeature(indexedWaypoint.waypoint, indexedWaypoint.index);
            }
            case ROUTE -> {
                @Nullable Route route = geoJSONExportItem.getRoute();
                if (route == null) {
                    return null;
                }
                return geoJSONFeature(route);
            }
        }
        return feature;
    }

    /**
     * The feature is serialised completely before anything is written, so a JSONException leaves
     * both the output and the count unchanged. A null feature is ignored and is not counted.
     */
    public void append(@Nullable GeoJSONFeature feature) throws JSONException {
        if (feature == null) {
            return;
        }
        @NonNull String jsonText = feature.getJSONObject().toString();
        if (exportedFeatureCount > 0) {
            add(",");
        }
        add(jsonText);
        this.exportedFeatureCount += 1;
    }

    /**
     * Dry run that builds the item's feature and discards it, writing nothing. It returns false
     * when the target has no positive EPSG code or when building throws, for example when
     * geoJSONPoint() rejects a converted point. As a side effect it can change the cached source
     * projection.
     */
    public boolean validateCoordinatesForExportedSRS(@NonNull GeoJSONExportItem geoJSONExportItem) {
        if (exportedProjection.getProjectionID().getEPSGCode() <= 0) {
            return false;
        }
        try {
            feature(geoJSONExportItem);
            return true;
        } catch (Exception ignored) {
            // seems exportedProjection is inappropriate for the coordinates
            return false;
        }
    }

    /**
     * Plain LineString feature with no id and no properties; each point is converted from the line
     * string's own projection.
     */
    public @NonNull GeoJSONFeature geoJSONFeature(@NonNull LineString lineString) throws GeoJSONExportException {
        @NonNull FList<GeoJSONPoint> geoJSONPoints = geoJSONPointsWithLineString(lineString);
        @NonNull GeoJSONGeometry geoJSONGeometry = GeoJSONGeometry.lineString(geoJSONPoints);
        return new GeoJSONFeature(geoJSONGeometry, null);
    }

    /**
     * Builds a Point feature, or returns null when the waypoint has neither a true position nor a
     * WGS position.
     */
    public @Nullable GeoJSONFeature geoJSONFeature(@NonNull Waypoint waypoint, @Nullable Integer index) throws GeoJSONExportException {

        // Altitude is preferred over elevation, and NaN means absent; when both are NaN, the point
        // is written without a height.
        @Nullable Double heightMeters = null;
        if (!Double.isNaN(waypoint.getAltitude())) {
            heightMeters = waypoint.getAltitude();
        } else if (!Double.isNaN(waypoint.getElevation())) {
            heightMeters = waypoint.getElevation();
        }

        @NonNull GeoJSONGeometry geoJSONGeometry;
        @Nullable GPoint truePosition = waypoint.getTruePosition();
        @Nullable DBPoint wgsPosition = waypoint.getPositionWGS();
        // The true position, with its own srsID, is used in preference to the WGS position.
        if (truePosition != null) {
            @NonNull GeoJSONPoint geojsonPoint = geoJSONPoint(truePosition.point, truePosition.srsID, heightMeters);
            geoJSONGeometry = GeoJSONGeometry.point(geojsonPoint);
        } else if (wgsPosition != null) {
            GeoJSONPoint geojsonPoint = geoJSONPoint(wgsPosition, ProjectionID.WGS84, heightMeters);
            geoJSONGeometry = GeoJSONGeometry.point(geojsonPoint);
        } else {
            return null;
        }

        // Only indexed waypoints get an id, for example index 7 gives "7".
        @Nullable String id = index != null ? String.valueOf(index) : null;
        @NonNull GeoJSONFeature geoJSONFeature = new GeoJSONFeature(geoJSONGeometry, id);

        // properties
        geoJSONFeature.setProperties(GeoJSONPropertiesKey.TITLE, waypoint.getTitle());

        // properties / description
        @Nullable String waypointDescription = waypoint.getDescription();
        // An empty description is left out, whereas the title is always set.
        if (waypointDescription != null && !waypointDescription.isEmpty()) {
            geoJSONFeature.setProperties(GeoJSONPropertiesKey.DESCRIPTION, waypointDescription);
        }

        // properties / creationDate
        @Nullable Date waypointCreationDate = waypoint.getCreationDate();
        if (waypointCreationDate != null) {
            @NonNull String waypointCreationDateString = dateFormatter.format(waypointCreationDate);
            geoJSONFeature.setProperties(GeoJSONPropertiesKey.CREATION_DATE, waypointCreationDateString);
        }

        return geoJSONFeature;
    }

    /**
     * Builds a MultiLineString feature with one line per track, or returns null when
     * containsNonEmptyTracks() is false. Unlike for waypoints, the description is set even when it
     * is empty.
     */
    public @Nullable GeoJSONFeature geoJSONFeature(@NonNull Route route) throws GeoJSONExportException {
        @Nullable GeoJSONGeometry geoJSONGeometry = geojsonGeometryWithTracks(route.getTracks());
        if (geoJSONGeometry == null) {
            return null;
        }
        @NonNull GeoJSONFeature geoJSONFeature = new GeoJSONFeature(geoJSONGeometry, null);

        // properties
        geoJSONFeature.setProperties(GeoJSONPropertiesKey.TITLE, route.getTitle());
        geoJSONFeature.setProperties(GeoJSONPropertiesKey.DESCRIPTION, route.getDescription());

        // properties / creationDate
        @Nullable Date routeCreationDate = route.getCreationDate();
        if (routeCreationDate != null) {
            @NonNull String routeCreationDateString = dateFormatter.format(routeCreationDate);
            geoJSONFeature.setProperties(GeoJSONPropertiesKey.CREATION_DATE, routeCreationDateString);
        }

        // properties / routeType
        geoJSONFeature.setProperties(GeoJSONPropertiesKey.ROUTE_TYPE, route.getType().getRawValue());

        return geoJSONFeature;
    }

    /**
     * Once any track is non-empty, every track is converted, so an empty track still becomes an
     * empty inner array.
     */
    public @Nullable GeoJSONGeometry geojsonGeometryWithTracks(@NonNull RouteTracks tracks) throws GeoJSONExportException {
        if (!tracks.containsNonEmptyTracks()) {
            return null;
        }
        @NonNull FList<FList<GeoJSONPoint>> geoJSONPoints = geoJSONPointsWithRouteTracks(tracks);
        return GeoJSONGeometry.multiLineString(geoJSONPoints);
    }

    public @NonNull GeoJSONPoint geoJSONPointWithWGS(@NonNull DBPoint wgsPoint) throws GeoJSONExportException {
        return geoJSONPoint(wgsPoint, ProjectionID.WGS84, null);
    }

    /**
     * The height is passed on only when the point reports an altitude.
     */
    public @NonNull GeoJSONPoint geoJSONPointWithWGS3D(@NonNull WGSPoint3D point) throws GeoJSONExportException {
        return geoJSONPoint(point.getWGS(), ProjectionID.WGS84, point.hasAltitude() ? point.altitude : null);
    }

    public @NonNull GeoJSONPoint geoJSONPointWithGPoint(@NonNull GPoint point) throws GeoJSONExportException {
        return geoJSONPoint(point.point, point.srsID, null);
    }

    public @NonNull FList<GeoJSONPoint> geoJSONPointsWithLineString(@NonNull LineString lineString) throws GeoJSONExportException {
        // The list is sized to the point count up front, and every point is converted from the
        // line string's projection.
        @NonNull FList<GeoJSONPoint> geoJSONPoints = new FList<>(lineString.getPoints().size());
        for (DBPoint point : lineString.getPoints()) {
            @NonNull GeoJSONPoint geoJSONPoint = geoJSONPoint(point, lineString.getProjectionID(), null);
            geoJSONPoints.add(geoJSONPoint);
        }
        return geoJSONPoints;
    }

    public @NonNull FList<FList<GeoJSONPoint>> geoJSONPointsWithLineStrings(@NonNull FList<LineString> lineStrings) throws GeoJSONExportException {
        FList<FList<GeoJSONPoint>> geoJSONPointLists = new FList<>(lineStrings.size());
        for (LineString lineString : lineStrings) {
            FList<GeoJSONPoint> geoJSONPoints = geoJSONPointsWithLineString(lineString);
            geoJSONPointLists.add(geoJSONPoints);
        }
        return geoJSONPointLists;
    }

    /**
     * Track points are always converted from WGS84 and carry their altitude when one is present.
     */
    public @NonNull FList<GeoJSONPoint> geoJSONPointsWithRouteTrack(@NonNull RouteTrack routeTrack) throws GeoJSONExportException {
        @NonNull FList<GeoJSONPoint> geoJSONPoints = new FList<>(routeTrack.getTrackPoints().size());
        for (RouteItem routeItem : routeTrack.getTrackPoints()) {
            @NonNull GeoJSONPoint geojsonPoint = geoJSONPointWithWGS3D(routeItem.getWGSPoint3D());
            geoJSONPoints.add(geojsonPoint);
        }
        return geoJSONPoints;
    }

    public @NonNull FList<FList<GeoJSONPoint>> geoJSONPointsWithRouteTracks(@NonNull RouteTracks tracks) throws GeoJSONExportException {
        @NonNull FList<FList<GeoJSONPoint>> tracksList = new FList<>(tracks.getTracks().size());
        for (RouteTrack routeTrack : tracks.getTracks()) {
            @NonNull FList<GeoJSONPoint> geojsonPoints = geoJSONPointsWithRouteTrack(routeTrack);
            tracksList.add(geojsonPoints);
        }
        return tracksList;
    }

    /**
     * Single path for every coordinate. When source equals target, the point passes through
     * unchanged; otherwise it goes from source to WGS84 to target. isValidRD() on the target then
     * decides acceptance and throws COORDINATES_NOT_SUITED_FOR_REQUIRED_SRS on failure, so one bad
     * point aborts the whole feature.
     */
    public @NonNull GeoJSONPoint geoJSONPoint(@NonNull DBPoint point, @NonNull ProjectionID srsID, @Nullable Double height) throws GeoJSONExportException {
        // Comparing IDs before the lookup keeps the cached projection when consecutive points
        // share a system.
        if (projection.getProjectionID() != srsID) {
            projection = ProjectionSelector.getProjection(srsID);
        }
        DBPoint convertedPoint;
        if (exportedProjection.getProjectionID() == projection.getProjectionID()) {
            convertedPoint = point;
        } else {
            convertedPoint = exportedProjection.fromWGS84(projection.toWGS84(point));
        }
        if (!exportedProjection.isValidRD(convertedPoint)) {
            throw new GeoJSONExportException(GeoJSONExportException.Type.COORDINATES_NOT_SUITED_FOR_REQUIRED_SRS, exportedProjection.getProjectionID());
        }
        // For example, in WGS84 a converted point with x=52.1 and y=5.1 is written as [5.1, 52.1],
        // while other projections keep x first. Both axes are rounded to coordinateDecimals and
        // the height to heightDecimals.
        if (exportedProjection.isInterChangedCoordinateOrder() || exportedProjection.getProjectionID() == ProjectionID.WGS84) {
            // x and y are swapped for WGS84 and for projections with interchanged coordinate order
            return new GeoJSONPoint(convertedPoint.y, convertedPoint.x, coordinateDecimals, height, parameters.heightDecimals);
        } else {
            return new GeoJSONPoint(convertedPoint.x, convertedPoint.y, coordinateDecimals, height, parameters.heightDecimals);
        }
    }
}
