/*
 * Lists the geo-products a feedback report may name, each with the raw string written to the JSON
 * "product" property and to a Parcel, and converts raw strings back to constants.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

public enum MapFeedbackNLGeoProduct {

    TOP_10 ("TOP10"),
    TOP_25 ("TOP25"),
    TOP_50 ("TOP50"),
    TOP_100 ("TOP100")
    ;

    private String rawValue;

    MapFeedbackNLGeoProduct(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return this.rawValue;
    }

    /**
     * Matches exactly and case-sensitively over all constants; an unknown or null raw value
     * returns null.
     */
    static public MapFeedbackNLGeoProduct createWithRawValue(String rawValue) {
        for (MapFeedbackNLGeoProduct s : values()) {
            if (s.getRawValue().equals(rawValue)) {
                return s;
            }
        }
        return null;
    }

    static public MapFeedbackNLGeoProduct createWithRawValue(String rawValue, MapFeedbackNLGeoProduct defaultValue) {
        MapFeedbackNLGeoProduct product = createWithRawValue(rawValue);
        return (product == null ? defaultValue : product);
    }

}
