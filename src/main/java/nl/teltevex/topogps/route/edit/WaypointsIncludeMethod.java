/*
 * Holds the chosen way of including waypoints, a type plus a distance in kilometres used by the
 * within-distance type, and builds a display label with an optional count.
 */
package nl.teltevex.topogps.route.edit;

import android.content.res.Resources;

import java.util.Locale;

public class WaypointsIncludeMethod {


    /**
     * Default of 10 km applies until a valid distance is set.
     */
    private double distanceInKM = 10.0;
    public WaypointsIncludeType type;

    public WaypointsIncludeMethod(){
        this.type = WaypointsIncludeType.ALL_LOADED;
    }

    public double getDistanceInKM() {
        return distanceInKM;
    }

    public void setDistanceInKM(double distanceInKM){
        // NaN and negative values are ignored and the previous distance stays; zero is accepted.
        if (Double.isNaN(distanceInKM)) return;
        if (distanceInKM < 0) return;
        this.distanceInKM = distanceInKM;
    }

    /**
     * With type ALL_LOADED and count 7 this returns the type's label plus " (7)"; type NONE or a
     * negative count gives the bare label, and Locale.US keeps the digits ASCII.
     */
    public String getDescription(Resources r, int count){
        String countSuffix = String.format(Locale.US," (%d)", count);
        String description = type.getDescription(r);
        switch (type){
            case NONE: return description;
            default:
                if (count < 0) return description;
                return description + countSuffix;
        }
    }
}
