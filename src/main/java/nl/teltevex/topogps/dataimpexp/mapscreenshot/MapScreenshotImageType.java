/*
 * Maps a stored integer to one of three screenshot image formats and back, and gives each format
 * its file extension and its Android bitmap compression format. createWithRawValue scans every
 * constant for a matching raw value, and the two-argument overload substitutes the caller's
 * default when nothing matches.
 */
package nl.teltevex.topogps.dataimpexp.mapscreenshot;

import android.graphics.Bitmap;

public enum MapScreenshotImageType {
    JPG(0),
    PNG(1),
    WEBP(2);

    private int rawValue;

    MapScreenshotImageType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() { return rawValue;}

    /**
     * Returns null for any raw value other than 0, 1 or 2; callers that need a non-null result use
     * the overload below.
     */
    public static MapScreenshotImageType createWithRawValue(int rawValue) {
        for (MapScreenshotImageType e: MapScreenshotImageType.values()) {
            if (e.getRawValue() == rawValue) return e;
        }
        return null;
    }

    public static MapScreenshotImageType createWithRawValue(int rawValue, MapScreenshotImageType defaultValue) {
        MapScreenshotImageType t = createWithRawValue(rawValue);
        if (t != null) return t;
        return defaultValue;
    }

    public String getFilenameExtension() {
        switch (this) {
            case JPG:
                return "jpg";
            case WEBP:
                return "webp";
            default:
                return "png";
        }
    }

    public Bitmap.CompressFormat getBitmapCompressionFormat() {
        switch (this) {
            case JPG:
                return Bitmap.CompressFormat.JPEG;
            case PNG:
                return Bitmap.CompressFormat.PNG;
            case WEBP:
                return Bitmap.CompressFormat.WEBP;
            default:
                return Bitmap.CompressFormat.PNG;
        }
    }
}
