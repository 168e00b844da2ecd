/*
 * A GeoJSON Feature under construction: a fixed geometry and an optional id, plus a mutable
 * property map filled through setProperties(). getJSONObject() builds a new JSONObject from all
 * three on each call.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoJSONFeature {
    /**
     * Keys are the raw values of GeoJSONPropertiesKey, so setting the same key twice keeps the
     * last value, whether it is a String or an int.
     */
    private final @NonNull HashMap<String, Object> properties = new HashMap<>();
    private final @NonNull GeoJSONGeometry geometry;
    private final @Nullable String id;

    public GeoJSONFeature(@NonNull GeoJSONGeometry geometry, @Nullable String id) {
        this.geometry = geometry;
        this.id = id;
    }

    public @Nullable String getID() { return id; }

    public @NonNull GeoJSONGeometry getGeometry() { return geometry; }

    /**
     * Returns the live map, so edits made through it appear in later JSON output.
     */
    public @NonNull HashMap<String, Object> getProperties() { return properties; }

    /**
     * Geometry coordinates come from the geometry's own conversion, which rebuilds them on every
     * call.
     */
    public @NonNull JSONObject getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "Feature");
        jsonObject.put("geometry", geometry.getJSONObject());
        // An empty map writes an empty properties object, and a null id omits id.
        if (properties.size() > 0) {
            JSONObject jsonProperties = new JSONObject();
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                jsonProperties.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("properties", jsonProperties);
        } else {
            jsonObject.put("properties", new JSONObject());
        }
        if (id != null) {
            jsonObject.put("id", id);
        }
        return jsonObject;
    }

    public void setProperties(@NonNull GeoJSONPropertiesKey geoJSONPropertiesKey, @NonNull String value) {
        properties.put(geoJSONPropertiesKey.getRawValue(), value);
    }

    public void setProperties(@NonNull GeoJSONPropertiesKey geoJSONPropertiesKey, int value) {
        properties.put(geoJSONPropertiesKey.getRawValue(), value);
    }
}
