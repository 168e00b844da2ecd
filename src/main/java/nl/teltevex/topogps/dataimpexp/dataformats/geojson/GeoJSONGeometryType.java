/*
 * The six GeoJSON geometry kinds, each tied to the exact type string written in the JSON, with
 * lookups from that string back to the constant.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public enum GeoJSONGeometryType {
    POINT("Point"),
    MULTI_POINT("MultiPoint"),
    LINE_STRING("LineString"),
    MULTI_LINE_STRING("MultiLineString"),
    POLYGON("Polygon"),
    MULTI_POLYGON("MultiPolygon");

    private @NonNull String rawValue;

    GeoJSONGeometryType(@NonNull String rawValue) {
        this.rawValue = rawValue;
    }

    public @NonNull String getRawValue() {
        return rawValue;
    }

    /**
     * Linear, case-sensitive scan: "LineString" matches, while "linestring" gives null.
     */
    public static @Nullable GeoJSONGeometryType createWithRawValue(@NonNull String rawValue) {
        for (GeoJSONGeometryType item : GeoJSONGeometryType.values()) {
            if (item.getRawValue().equals(rawValue)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Falls back to defaultValue when nothing matches; the contract states that a non-null default
     * always gives a non-null result.
     */
    @Contract("_, !null -> !null")
    public static @Nullable GeoJSONGeometryType createWithRawValue(@NonNull String rawValue, @Nullable GeoJSONGeometryType defaultValue) {
        @Nullable GeoJSONGeometryType result = createWithRawValue(rawValue);
        return result != null ? result : defaultValue;
    }
}
