/*
 * Maps stored integer codes to marker colours, and each colour to the ARGB value
 * PositionMarker.setColor applies.
 */
package nl.teltevex.topogps.marker;

import android.graphics.Color;

public enum PositionMarkerColor {

    NORMAL (0),
    PURPLE (1),
    BLUE (2),
    GREEN (3),
    YELLOW (4);

    private int rawValue;

    PositionMarkerColor(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear search over values(); a code that matches no constant, such as 9, gives null.
     */
    public static PositionMarkerColor createWithRawValue(int rawValue) {
        for (PositionMarkerColor color: PositionMarkerColor.values()) {
            if (color.getRawValue() == rawValue) {
                return color;
            }
        }
        return null;
    }

    /**
     * Same lookup, but an unmatched code falls back to defaultColor, which may itself be null.
     */
    public static PositionMarkerColor createWithRawValue(int rawValue, PositionMarkerColor defaultColor) {
        PositionMarkerColor color = createWithRawValue(rawValue);
        return (color != null) ? color : defaultColor;
    }

    public int getColor() {
        switch (this) {
            case NORMAL: return Color.argb(166, 255, 0, 0);
            case PURPLE: return Color.argb(216, 230, 51, 255);
            case BLUE: return Color.argb(216, 163, 184, 255);
            case GREEN: return Color.argb(216, 163, 255, 184);
            case YELLOW: return Color.argb(216, 255, 255, 59);
        }
        return Color.argb(255, 0, 0, 0);
    }
}
