/*
 * Holds the points of a KML LineString or LinearRing with the altitude mode that applies to them.
 * The default constructor starts with an empty list clamped to the ground. getRouteTrack turns
 * each point into a route item.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.functional.FList;

public class KMLLineString
{
    public KMLAltitudeMode altitudeMode;
    public final FList<WGSPoint3D> points;

    public KMLLineString()
    {
        points = new FList<>();
        altitudeMode = KMLAltitudeMode.CLAMP_TO_GROUND;
    }
    public KMLLineString(final FList<WGSPoint3D> points, final KMLAltitudeMode altitudeMode)
    {
        this.altitudeMode = altitudeMode;
        this.points = points;
    }

    public RouteTrack getRouteTrack()
    { return new RouteTrack(points.compactMap(WGSPoint3D::getRouteItem)); }

}
