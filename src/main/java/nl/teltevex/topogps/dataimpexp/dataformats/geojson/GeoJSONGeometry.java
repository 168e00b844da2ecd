/*
 * GeoJSON geometry of one of six kinds, created through static factories and serialised as a
 * type-and-coordinates JSONObject. Each kind keeps its coordinates in its own final field at the
 * nesting depth GeoJSON uses: one point, a list of points, a list of point lists, or three levels
 * for MultiPolygon. Serialisation walks that nesting with three helpers, each one level deeper
 * than the last, and the type's raw string names the kind.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.teltevex.topogps.tools.functional.FList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoJSONGeometry {
    private final @NonNull GeoJSONGeometryType type;

    /**
     * Only the field matching type is set; each factory passes null for the other five.
     */
    private final @Nullable GeoJSONPoint point;
    private final @Nullable FList<GeoJSONPoint> multiPoint;
    private final @Nullable FList<GeoJSONPoint> lineString;
    private final @Nullable FList<FList<GeoJSONPoint>> multiLineString;
    private final @Nullable FList<FList<GeoJSONPoint>> polygon;
    private final @Nullable FList<FList<FList<GeoJSONPoint>>> multiPolygon;

    private GeoJSONGeometry(@NonNull GeoJSONGeometryType type,
                            @Nullable GeoJSONPoint point,
                            @Nullable FList<GeoJSONPoint> multiPoint,
                            @Nullable FList<GeoJSONPoint> lineString,
                            @Nullable FList<FList<GeoJSONPoint>> multiLineString,
                            @Nullable FList<FList<GeoJSONPoint>> polygon,
                            @Nullable FList<FList<FList<GeoJSONPoint>>> multiPolygon
                            ) {
        this.type = type;
        this.point = point;
        this.multiPoint = multiPoint;
        this.lineString = lineString;
        this.multiLineString = multiLineString;
        this.polygon = polygon;
        this.multiPolygon = multiPolygon;
    }

    public @NonNull GeoJSONGeometryType getType() { return type; }

    /**
     * The factories store the list they receive without copying it, so later changes to that list
     * appear in the JSON.
     */
    public static @NonNull GeoJSONGeometry point(@NonNull GeoJSONPoint point) {
        return new GeoJSONGeometry(GeoJSONGeometryType.POINT, point, null, null, null, null, null);
    }

    public static @NonNull GeoJSONGeometry multiPoint(@NonNull FList<GeoJSONPoint> multiPoint) {
        return new GeoJSONGeometry(GeoJSONGeometryType.MULTI_POINT, null, multiPoint, null, null, null, null);
    }

    public static @NonNull GeoJSONGeometry lineString(@NonNull FList<GeoJSONPoint> lineString) {
        return new GeoJSONGeometry(GeoJSONGeometryType.LINE_STRING, null, null, lineString, null, null, null);
    }

    public static @NonNull GeoJSONGeometry multiLineString(@NonNull FList<FList<GeoJSONPoint>> multiLineString) {
        return new GeoJSONGeometry(GeoJSONGeometryType.MULTI_LINE_STRING, null, null, null, multiLineString, null, null);
    }

    public static @NonNull GeoJSONGeometry polygon(@NonNull FList<FList<GeoJSONPoint>> polygon) {
        return new GeoJSONGeometry(GeoJSONGeometryType.POLYGON, null, null, null, null, polygon, null);
    }

    public static @NonNull GeoJSONGeometry multiPolygon(@NonNull FList<FList<FList<GeoJSONPoint>>> multiPolygon) {
        return new GeoJSONGeometry(GeoJSONGeometryType.MULTI_POLYGON, null, null, null, null, null, multiPolygon);
    }

    /**
     * The output has the form {"type": rawValue, "coordinates": array}; for example, a point gives
     * {"type":"Point","coordinates":[x,y]}.
     */
    public @NonNull JSONObject getJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.getRawValue());
        json.put("coordinates", getCoordinatesArray());
        return json;
    }

    /**
     * Arrow cases do not fall through: when the field for the type is null, control leaves the
     * switch and an empty array is returned instead of throwing.
     */
    private @NonNull JSONArray getCoordinatesArray() {
        switch (type) {
            case POINT -> {
                if (point != null) {
                    return point.getJSONArray();
                }
            }
            case MULTI_POINT -> {
                if (multiPoint != null) {
                    return getJSONArray(multiPoint);
                }
            }
            case LINE_STRING -> {
                if (lineString != null) {
                    return getJSONArray(lineString);
                }
            }
            case MULTI_LINE_STRING -> {
                if (multiLineString != null) {
                    return getJSONArray2(multiLineString);
                }
            }
            case POLYGON -> {
                if (polygon != null) {
                    return getJSONArray2(polygon);
                }
            }
            case MULTI_POLYGON -> {
                if (multiPolygon != null) {
                    return getJSONArray3(multiPolygon);
                }
            }
        }
        return new JSONArray();
    }

    /**
     * One level: a list of points becomes [[x,y],[x,y],...], and each point adds its height when
     * one is set.
     */
    private @NonNull JSONArray getJSONArray(@NonNull FList<GeoJSONPoint> geoJSONPoints) {
        JSONArray array = new JSONArray();
        for (GeoJSONPoint geoJSONPoint : geoJSONPoints) {
            array.put(geoJSONPoint.getJSONArray());
        }
        return array;
    }

    /**
     * Two levels, used by MultiLineString and Polygon; for example, two lines of 2 and 3 points
     * give [[p,p],[p,p,p]].
     */
    private @NonNull JSONArray getJSONArray2(@NonNull FList<FList<GeoJSONPoint>> geoJSONPointsList) {
        JSONArray array = new JSONArray();
        for (FList<GeoJSONPoint> geoJSONPoints : geoJSONPointsList) {
            array.put(getJSONArray(geoJSONPoints));
        }
        return array;
    }

    /**
     * Three levels for MultiPolygon: one array of polygons, each an array of rings.
     */
    private @NonNull JSONArray getJSONArray3(@NonNull FList<FList<FList<GeoJSONPoint>>> geoJSONPointsListList) {
        JSONArray array = new JSONArray();
        for (FList<FList<GeoJSONPoint>> geoJSONPointsList : geoJSONPointsListList) {
            array.put(getJSONArray2(geoJSONPointsList));
        }
        return array;
    }
}
