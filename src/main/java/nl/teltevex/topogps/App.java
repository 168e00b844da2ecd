/*
 * Supplies app-wide defaults: metric units, the launcher icon resource, and the fallback map used
 * when no other map can be chosen.
 */
package nl.teltevex.topogps;

import nl.teltevex.topo.gps.R;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;

public class App {
    public static FormatSystemOfMeasurement getDefaultSystemOfMeasurement(){
        return FormatSystemOfMeasurement.METRIC;
    }
    public static final int LAUNCHER_ICON = R.drawable.ic_tgps;
    public static MapID getDefaultMapID(){
        return MapID.FR_TOPO;
    }
}
