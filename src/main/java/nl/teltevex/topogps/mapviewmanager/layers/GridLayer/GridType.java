/*
 * Kinds of grid, each with an integer raw value: 0 for standard, 1 to 4 for the square sizes and
 * 1002 or 1003 for the RD atlas squares. Lookup by raw value searches all constants and returns
 * null for an unknown value, or the given default in the two-argument form.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

public enum GridType {
    STANDARD(0),
    SQUARES_100M(1),
    SQUARES_1KM(2),
    SQUARES_5KM(3),
    SQUARES_10KM(4),
    RD_ATLAS_1KM(1002),
    RD_ATLAS_5KM(1003);

    private int rawValue;

    GridType(int rawValue)
    {
        this.rawValue = rawValue;
    }

    public int getRawValue()
    {
        return rawValue;
    }

    public static GridType createWithRawValue(int rawValue)
    {
        for (GridType gridType : GridType.values())
        {
            if (gridType.getRawValue() == rawValue)
                return gridType;
        }
        return null;
    }

    /**
     * For example, raw value 7 with default STANDARD returns STANDARD, and 1002 returns
     * RD_ATLAS_1KM.
     */
    public static GridType createWithRawValue(int rawValue, GridType defaultValue)
    {
        GridType returnValue = GridType.createWithRawValue(rawValue);
        if (returnValue != null)
            return returnValue;
        return defaultValue;
    }

}
