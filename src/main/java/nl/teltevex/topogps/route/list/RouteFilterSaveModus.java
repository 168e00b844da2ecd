/*
 * Maps each way of saving a route filter to a fixed integer and back, so the choice can be stored
 * as a number. Lookup scans all constants in order.
 */
package nl.teltevex.topogps.route.list;

public enum RouteFilterSaveModus {
    DO_NOT_SAVE(0),
    SAVE_AS_ROUTES(1),
    SAVE_AS_IMPORT(2);

    private int rawValue;

    RouteFilterSaveModus(int rawValue){
        this.rawValue = rawValue;
    }

    public int getRawValue(){
        return rawValue;
    }

    public static RouteFilterSaveModus createWithRawValue(int rawValue){
        for (RouteFilterSaveModus iVal : RouteFilterSaveModus.values()){
            if (iVal.getRawValue() == rawValue){
                return iVal;
            }
        }
        return null;
    }
    /**
     * A raw value such as 5 matches none of 0, 1 or 2, so the default is returned instead of null.
     */
    public static RouteFilterSaveModus createWithRawValue(int rawValue, RouteFilterSaveModus defaultValue){
        RouteFilterSaveModus saveModus = createWithRawValue(rawValue);
        return saveModus != null ? saveModus : defaultValue;
    }
}
