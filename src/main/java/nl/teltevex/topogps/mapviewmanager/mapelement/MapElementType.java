/*
 * Kinds of map element, each with a fixed integer raw value, which MapItem writes to and reads
 * back from a parcel.
 */
package nl.teltevex.topogps.mapviewmanager.mapelement;

public enum MapElementType
{
    ROUTE(0),
    NORMAL_WAYPOINT(1),
    ROUTE_WAYPOINT(2),
    SEARCH_WAYPOINT(3),
    GRID_LAYER(4),
    TOPO_ROUTE(5),
    MAP(6),
    NORMAL_WAYPOINT_IMAGE(7),
    ROUTE_WAYPOINT_IMAGE(8),
    UNSPECIFIED(9)
    ;

    private final int rawValue;
    MapElementType(int rawValue) {this.rawValue = rawValue;}
    public final int getRawValue() { return rawValue; }

    /**
     * Linear scan over values(); any unmatched raw value, such as 42 or -1, maps to UNSPECIFIED,
     * as does 9 itself.
     */
    public static MapElementType createWithRawValue(int rawValue)
    {
        for (MapElementType current: MapElementType.values())
        {
            if (current.getRawValue() == rawValue)
            {
                return current;
            }
        }
        return UNSPECIFIED;
    }
}
