/*
 * Holds named ExtendedData entries keyed by name, and reads or writes the route type entry as its
 * integer raw value.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import android.content.res.Resources;

import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.functional.FMap;

public class KMLExtendedData {

    public static final String ROUTE_TYPE_KEY = "TopoGPSRouteType";
    public FMap <String, KMLExtendedDataElement> elements = new FMap<>();

    public RouteType getRouteType() {
        // Returns null when the entry is missing, when its value isn't an integer (e.g. "abc"), or
        // when createWithRawValue throws.
        KMLExtendedDataElement element = elements.get(ROUTE_TYPE_KEY);
        if (element == null) {
            return null;
        }
        try {
            return RouteType.createWithRawValue(Integer.parseInt(element.value));
        } catch (Exception ex) {
            return null;
        }
    }

    public void setRouteType(RouteType routeType, Resources resources) {
        if (routeType == null) {
            elements.remove(ROUTE_TYPE_KEY);
        }
        else {
            // Stored as decimal text, e.g. raw value 3 becomes "3". put replaces any earlier route
            // type entry, and displayName stays null when no resources are given.
            int value = routeType.getRawValue();
            String displayName = null;
            if (resources != null) {
                displayName = routeType.getName(resources);
            }
            KMLExtendedDataElement element = new KMLExtendedDataElement(ROUTE_TYPE_KEY, String.valueOf(value), displayName);
            elements.put(ROUTE_TYPE_KEY, element);
        }
    }
}
