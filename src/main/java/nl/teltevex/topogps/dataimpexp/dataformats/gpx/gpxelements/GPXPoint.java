/*
 * Single GPX point that converts between the app's RouteItem and the GPX point fields.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import java.util.Date;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.garminextension.GarminPointExtension;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.DoubleTools;

public class GPXPoint {
    public final DBPoint wgs;
    public Double elevation;
    public Double geoidHeight;
    public Date time;
    public GarminPointExtension garminPointExtension;

    public GPXPoint(DBPoint wgs) {
        this.wgs = wgs;
    }

    /**
     * Export direction: elevation, time and speed come from the route item, while course is left
     * null and geoidHeight stays unset.
     */
    public GPXPoint(RouteItem routeItem) {
        this.wgs = routeItem.getPositionWGS();
        this.elevation = DoubleTools.nanIsNull(routeItem.getAltitudeOrElevation());
        this.time = routeItem.getTimeStamp();
        this.garminPointExtension = new GarminPointExtension(DoubleTools.nanIsNull(routeItem.getSpeed()), null);
    }

    /**
     * Import direction. With a timestamp, elevation is stored as altitude and geoidHeight is
     * ignored. Without one, geoidHeight wins when the flag allows it, and otherwise elevation is
     * used. For example, with time null, flag true, geoidHeight 12 and elevation 10, the elevation
     * set is 12.
     */
    public RouteItem makeTrackPoint(boolean geoidHeightCanContainElevation) {
        RouteItem routeItem = new RouteItem(wgs.x, wgs.y);
        routeItem.setTimeStamp(time);
        if (time != null) {
            if (elevation != null) {
                routeItem.setAltitude(elevation);
            }
        } else if (geoidHeightCanContainElevation && geoidHeight != null) {
            routeItem.setElevation(geoidHeight);
        } else if (elevation != null) {
            routeItem.setElevation(elevation);
        }
        if (garminPointExtension != null && garminPointExtension.speed != null) {
            routeItem.setSpeed(garminPointExtension.speed);
        }
        return routeItem;
    }
}
