/*
 * Maps each KML altitudeMode keyword to an enum constant and back.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public enum KMLAltitudeMode {
    CLAMP_TO_GROUND         ("clampToGround"),
    /** for paths, use ABSOLUTE **/
    ABSOLUTE                ("absolute"),
    RELATIVE_TO_GROUND      ("relativeToGround");

    private String rawValue;

    KMLAltitudeMode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    /**
     * Scans the three constants and compares their raw values exactly, so matching is
     * case-sensitive. An unknown keyword or a null argument returns null.
     */
    public static KMLAltitudeMode createWithRawValue(String rawValue) {
        for (KMLAltitudeMode altitudeMode : KMLAltitudeMode.values()) {
            if (altitudeMode.getRawValue().equals(rawValue)) {
                return altitudeMode;
            }
        }
        return null;
    }

    /**
     * Falls back to defaultValue when nothing matches, e.g. "ground" with CLAMP_TO_GROUND as the
     * default yields CLAMP_TO_GROUND.
     */
    public static KMLAltitudeMode createWithRawValue(String rawValue, KMLAltitudeMode defaultValue) {
        KMLAltitudeMode rv = createWithRawValue(rawValue);
        return rv == null ? defaultValue : rv;
    }
}
