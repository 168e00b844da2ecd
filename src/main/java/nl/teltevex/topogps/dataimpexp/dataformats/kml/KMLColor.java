/*
 * Stores a color as an Android ARGB int and converts it to and from KML's aabbggrr hex text, where
 * blue and red swap places compared with ARGB.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import android.graphics.Color;

import java.util.Locale;

public class KMLColor {

    /**
     * Defaults to 0, which getKMLColorString writes as "#00000000".
     */
    int colorValue = 0;

    public KMLColor() {}
    public KMLColor(int colorValue) {
        this.colorValue = colorValue;
    }

    /**
     * Accepts eight hex digits with or without a leading '#'. Any other length throws before
     * parsing. For example, "ff0000ff" and "#ff0000ff" both give alpha ff, blue 00, green 00, red
     * ff, which is opaque red.
     */
    public static KMLColor createWithKMLColorString(String kmlColorString)
            throws IllegalArgumentException {
        int colorlen = 8;
        int offset = 0;
        if (kmlColorString.startsWith("#")) {
            offset += 1;
        }
        if (kmlColorString.length() != offset + colorlen) {
            throw new IllegalArgumentException("Invalid kml color value: " + kmlColorString);
        }
        // KML colors are written as aabbggrr
        String colorAlphaStr = kmlColorString.substring(offset, offset + 2);
        String colorBlueStr = kmlColorString.substring(offset + 2, offset + 4);
        String colorGreenStr = kmlColorString.substring(offset + 4, offset + 6);
        String colorRedStr = kmlColorString.substring(offset + 6, offset + 8);
        try {
            int colorAlpha = Integer.parseInt(colorAlphaStr, 16);
            int colorBlue = Integer.parseInt(colorBlueStr, 16);
            int colorGreen = Integer.parseInt(colorGreenStr, 16);
            int colorRed = Integer.parseInt(colorRedStr, 16);
            int argbColor = Color.argb(colorAlpha, colorRed, colorGreen, colorBlue);
            return new KMLColor(argbColor);
        }
        catch (Exception parseException) {
            throw new IllegalArgumentException("Invalid kml color value: " + kmlColorString);
        }
    }

    /**
     * Always writes a leading '#' and lowercase two-digit fields in a, b, g, r order. For example,
     * opaque red gives "#ff0000ff", which createWithKMLColorString parses back to the same value.
     */
    public String getKMLColorString() {
        int a = Color.alpha(colorValue);
        int r = Color.red(colorValue);
        int g = Color.green(colorValue);
        int b = Color.blue(colorValue);
        return String.format(Locale.US, "#%02x%02x%02x%02x", a, b, g, r);
    }

}
