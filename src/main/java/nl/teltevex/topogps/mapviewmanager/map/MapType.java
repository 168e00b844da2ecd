/*
 * Five map kinds, each tied to a fixed integer code that getRawValue returns and
 * createWithRawValue maps back to its constant.
 */
package nl.teltevex.topogps.mapviewmanager.map;

public enum MapType {
    TOPOGRAPHIC_HIGH_DETAIL(0),
    TOPOGRAPHIC_MEDIUM_DETAIL(1),
    TOPOGRAPHIC_LOW_DETAIL(2),
    STREETMAP(3),
    AERIAL_IMAGERY(4);

    private int rawValue;
    private MapType(int rawValue){ this.rawValue=rawValue;}
    public int getRawValue(){ return rawValue;}

    public static MapType createWithRawValue(int rawValue){
        for (MapType v:MapType.values())
            if (v.getRawValue() == rawValue) return v;
        // An unknown code yields null, which the two-argument overload replaces with its default.
        return null;
    }

    public static MapType createWithRawValue(int rawValue, MapType defaultValue){
        MapType v = createWithRawValue(rawValue);
        return (v != null) ? v:defaultValue;
    }
}
