/*
 * Two filter states stored as raw integers, ENABLED = 1 and DISABLED = 0. A raw value can be
 * mapped back by a linear search over the constants, giving null for an unknown value or a
 * caller-supplied default.
 */
package nl.teltevex.topogps.folder;

public enum FilterState {
    ENABLED(1),
    DISABLED(0);


    private int rawValue;

    FilterState(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static FilterState createWithRawValue(int rawValue) {
        for (FilterState type : FilterState.values()) {
            if (type.getRawValue() == rawValue) return type;
        }
        return null;
    }

    /**
     * For example, a raw value of 5 with a default of DISABLED returns DISABLED.
     */
    public static FilterState createWithRawValue(int rawValue, FilterState defaultValue) {
        FilterState result = FilterState.createWithRawValue(rawValue);
        return result != null ? result : defaultValue;
    }
}
