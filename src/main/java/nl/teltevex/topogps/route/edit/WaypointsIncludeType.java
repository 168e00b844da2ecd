/*
 * Lists the three waypoint inclusion modes with fixed int raw values, looks a mode up by raw value
 * with a caller-chosen fallback, and gives each mode a localized label.
 */
package nl.teltevex.topogps.route.edit;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum WaypointsIncludeType {


    /**
     * The raw values double as row ids in the picker screen, so changing them changes which row
     * maps to which mode.
     */
    LOADED_WITHIN_DISTANCE(0), ALL_LOADED(1), NONE(2);

    private final int rawValue;

    WaypointsIncludeType(int rawValue){
        this.rawValue = rawValue;
    }

    public final int getRawValue(){
        return this.rawValue;
    }

    /**
     * Linear scan over the constants: 1 gives ALL_LOADED, while 5 matches nothing and returns
     * defaultValue.
     */
    public static WaypointsIncludeType createWithRawValue(int value, WaypointsIncludeType defaultValue){
        for (WaypointsIncludeType type : WaypointsIncludeType.values()){
            if (type.getRawValue() == value) return type;
        }
        return defaultValue;
    }

    public String getDescription(Resources r){
        switch (this){
            case LOADED_WITHIN_DISTANCE:
                return r.getString(R.string.waypointsIncludeMethod_NearRoute);
            case ALL_LOADED:
                return r.getString(R.string.waypointsIncludeMethod_All);
            case NONE:
                return r.getString(R.string.waypointsIncludeMethod_None);
        }
        // Reached by no current constant; the compiler requires a return after the switch.
        return "";
    }
}
