/*
 * Builds the one-line subtitle for a waypoint in a folder list. It joins the town, the date text
 * and the distance text with " - ", and leaves out any part that is null. For example, a waypoint
 * without a position shows only its town and date.
 */
package nl.teltevex.topogps.waypoint;

import android.content.res.Resources;

import nl.teltevex.topogps.folder.FolderItemSubtitleCreator;
import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilter;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.functional.FList;

public class WaypointSubtitleCreator extends FolderItemSubtitleCreator {

    public WaypointSubtitleCreator(Resources aResources){
       super(aResources);
    }

    public String makeSubtitleForWaypoint( Waypoint aWaypoint, WaypointFilter aWaypointFilter, SystemOfMeasurementFormatter formatter){
        String dateString     = getDateString(aWaypoint);
        // Null when the waypoint has no WGS position, so the distance part is then dropped.
        String distanceString = getDistanceString(aWaypoint, aWaypointFilter, formatter);
        FList<String> strings = new FList<>();
        strings.addIfNotNull(aWaypoint.getTown());
        strings.addIfNotNull(dateString);
        strings.addIfNotNull(distanceString);
        return strings.collapse(" - ");
    }

    public String getDistanceString(Waypoint aWaypoint, Filter aWaypointFilter, SystemOfMeasurementFormatter formatter){
        DBPoint wpPos = aWaypoint.getPositionWGS();
        if( wpPos == null ){
            return null;
        }
        // The filter supplies the current point and formats the result. This code only provides
        // the WGS distance from the waypoint to that point.
        return(aWaypointFilter.getLocationSubTitle(r
                , currentPoint -> Distance.wgs(wpPos, currentPoint)
                , formatter));
    }
}
