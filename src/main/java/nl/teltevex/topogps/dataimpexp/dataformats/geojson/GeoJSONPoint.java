/*
 * Coordinate tuple that holds x, y and an optional height as BigDecimal, built from doubles by
 * rounding each to its own decimal count and written as a GeoJSON position array.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import nl.teltevex.topogps.tools.DoubleTools;

import org.json.JSONArray;

public class GeoJSONPoint {
    public @NonNull BigDecimal x;
    public @NonNull BigDecimal y;
    public @Nullable BigDecimal height;

    public GeoJSONPoint(
            double x,
            double y,
            int coordinateDecimals,
            @Nullable Double h,
            int hDecimals) {
        // Parsing the rounded string into a BigDecimal keeps exactly that string's digits rather
        // than the binary value of a double.
        this.x = new BigDecimal(DoubleTools.roundToString(x, coordinateDecimals));
        this.y = new BigDecimal(DoubleTools.roundToString(y, coordinateDecimals));
        if (h != null) {
            this.height = new BigDecimal(DoubleTools.roundToString(h, hDecimals));
        } else {
            this.height = null;
        }
    }

    /**
     * The array has two elements, or three when a height was given. Order is x then y as stored,
     * so callers swap the axes beforehand.
     */
    public @NonNull JSONArray getJSONArray() {
        JSONArray array = new JSONArray();
        array.put(x);
        array.put(y);
        if (height != null) {
            array.put(height);
        }
        return array;
    }
}
