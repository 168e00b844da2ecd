/*
 * Lists the geo-registrations a feedback report refers to, each with the raw string sent as the
 * JSON "registratie" property and stored in a Parcel.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

public enum MapFeedbackNLGeoRegistration {

    BGT ("BGT"),
    BRT ("BRT"),
    BAG ("BAG")
    ;

    private String rawValue;

    MapFeedbackNLGeoRegistration(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return this.rawValue;
    }

    static public MapFeedbackNLGeoRegistration createWithRawValue(String rawValue) {
        for (MapFeedbackNLGeoRegistration s : values()) {
            if (s.getRawValue().equals(rawValue)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Used when reading a Parcel, with BRT as the fallback, so an unknown or null raw value never
     * leaves the registration null.
     */
    static public MapFeedbackNLGeoRegistration createWithRawValue(String rawValue, MapFeedbackNLGeoRegistration defaultValue) {
        MapFeedbackNLGeoRegistration registration = createWithRawValue(rawValue);
        return (registration == null ? defaultValue : registration);
    }

}
