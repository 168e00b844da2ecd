/*
 * Lists the ways of joining tracks; each constant carries an integer raw value for converting to
 * and from a stored number.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx;

public enum TracksJoinMethod {

    NONE(0),
    JOIN_CONSECUTIVE(1);

    private int rawValue;

    TracksJoinMethod(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear search over the constants. It returns null for an unknown number, e.g. 2.
     */
    public static TracksJoinMethod createWithRawValue(int rawValue) {
        for (TracksJoinMethod enumVal : TracksJoinMethod.values()) {
            if (enumVal.getRawValue() == rawValue) {
                return enumVal;
            }
        }
        return null;
    }

    /**
     * Same lookup, but an unknown number yields the given default instead of null.
     */
    public static TracksJoinMethod createWithRawValue(int rawValue, TracksJoinMethod defaultValue) {
        TracksJoinMethod result = createWithRawValue(rawValue);
        return result != null ? result : defaultValue;
    }
}
