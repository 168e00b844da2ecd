/*
 * Enum of the two kinds of exported item, route and waypoint, each stored as an integer;
 * createWithRawValue finds the constant by scanning all values and returns null, or the given
 * default in the overload, when none matches.
 */
package nl.teltevex.topogps.dataimpexp.share;

public enum ExportedItemType {
    ROUTE(0),
    WAYPOINT(1);

    private int rawValue;

    ExportedItemType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() { return rawValue;}

    public static ExportedItemType createWithRawValue(int rawValue) {
        for (ExportedItemType e: ExportedItemType.values()) {
            if (e.getRawValue() == rawValue) return e;
        }
        return null;
    }

    public static ExportedItemType createWithRawValue(int rawValue, ExportedItemType defaultValue) {
        ExportedItemType t = createWithRawValue(rawValue);
        if (t != null) return t;
        return defaultValue;
    }
}
