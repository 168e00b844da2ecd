/*
 * Builds a straight route from a start waypoint along a compass bearing for a set distance.
 * Callers set the distance, bearing and start waypoint first. plan() then projects the start into
 * Web Mercator and steps along the bearing in projected meters. It measures each step as a ground
 * distance between WGS84 points, so the summed length closes in on the requested distance. The
 * result is a new route with one track and two waypoints, start and end, titled from the bearing
 * and distance.
 */
package nl.teltevex.topogps.routeplanner;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWebMercator;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.AngleFormatter;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.waypoint.Waypoint;

public class CompassDirectionPlanner
{
  private Resources r;
  private ProjectionBase projection;
  private FormatSystemOfMeasurement systemOfMeasurement;
  private AngleFormat angleFormat;

  double _distance; // Distance to walk
  double degrees; // degrees from north
  /**
   * A copy of the waypoint passed to setStartWaypoint; plan() copies it again when adding it to
   * the route.
   */
  Waypoint startWaypoint;

  // Constructor
  public CompassDirectionPlanner(Resources r, FormatSystemOfMeasurement systemOfMeasurement, AngleFormat angleFormat)
  {
    this.r = r;
    this.projection = new ProjectionWebMercator();
    this.systemOfMeasurement = systemOfMeasurement;
    this.angleFormat = angleFormat;
  }
  //Methods
  public void setDistance(double distance)
  { _distance = distance; }
  
  /**
   * The bearing passes through Angle.mapTo0to360 before it is stored, so getDegrees and the titles
   * return the mapped value.
   */
  public void setDegrees(double degrees)
  { this.degrees = Angle.mapTo0to360(degrees); }
  
  public void setStartWaypoint(Waypoint wp)
  { startWaypoint = new Waypoint(wp); }
  
  public double getDistance()
  { return _distance; }
  
  public double getDegrees()
  { return degrees; }
  
  public Waypoint getStartWaypoint()
  { return startWaypoint; }
  
  public Route plan()
  { // Returns null when no route is found
    // Returns null unless there is a positive distance, a start waypoint, and a valid WGS position
    // for that waypoint.
    if (_distance <= 0)
    { return null; }
    if (startWaypoint == null)
    { return null; }
    DBPoint startPositionWGS = startWaypoint.getPositionWGS();
    if (!WGSPoint.isValid(startPositionWGS))
    { return null; }
    
    Route newRoute = new Route();
    String title = makeTitle()
                   + " " + r.getString(R.string.routeSearch_from_position)
                   + " " + this.startWaypoint.getTitle();
    newRoute.setTitle(title);
    newRoute.setType(RouteType.COMPASS_DIRECTION);
    newRoute.setCreationDate(new Date());
    newRoute.setUpdatedDate(newRoute.getCreationDate());
    newRoute.getTracks().startTrack();
    
    // Steps are taken in the projected plane, where moving along a bearing is a straight x/y
    // offset.
    DBPoint xy = this.projection.fromWGS84(startPositionWGS);
    
    double size = 500; // meter for initial step
    // The bearing is measured from north, so its sine drives the x (east) offset and its cosine
    // the y (north) offset; 90 degrees gives a purely eastward step.
    double sinA = Math.sin(degrees * Math.PI / 180);
    double cosA = Math.cos(degrees * Math.PI / 180);
    DBPoint tpXY = new DBPoint(xy);
    DBPoint tpWGS = startPositionWGS;
    // Add startpoint
    RouteItem tp = new RouteItem(tpWGS);
    newRoute.getTracks().addTrackPoint(tp);
    double length = 0;
    do
    { 
      DBPoint nextXY = new DBPoint(tpXY.x + size * sinA, tpXY.y + size * cosA);
      DBPoint nextWGS = this.projection.toWGS84(nextXY);
      // The length is summed from ground distances between WGS points, not from size, because a
      // projected step generally differs from the distance it covers on the ground.
      double nextLength = length + Distance.wgs(tpWGS, nextWGS);
      // A step is kept only while the total stays below the target; otherwise the step is halved
      // and retried from the same point. For a 1200 m target with steps of about 500 m, 500 and
      // 1000 are kept, 1500 and 1250 are rejected, then 1125 is kept, and so on with ever smaller
      // steps.
      if (nextLength < _distance)
      { // Yes, use it
        length = nextLength;
        tpXY = nextXY;
        tpWGS = nextWGS;
        // Add trackpoint
        tp = new RouteItem(tpWGS);
        newRoute.getTracks().addTrackPoint(tp);
      }
      else
      { // Distance too far
        size = size / 2;
      }
    }
    // Stops once the length is within 0.0003 of the target or the step has shrunk to 0.0001 or
    // below. Because accepted lengths always stay below the target, the route ends just short of
    // it.
    while (   Math.abs(length - _distance) > 0.0003 // Tolerance for length of route
           && size > 0.0001); // Minimum step size
    // Ready
    // Add Waypoints:
    newRoute.addWaypoint(new Waypoint(startWaypoint));
    // The end waypoint sits at the last accepted point and gets only the bearing-and-distance
    // title.
    Waypoint wp = new Waypoint(tpWGS);
    String wpTitle = makeTitle();
    wp.setTitle(wpTitle);
    newRoute.addWaypoint(wp);
    return newRoute;
  }
  
  /**
   * Formats the bearing with the chosen angle format and the requested distance (not the length
   * reached) in the chosen system of measurement, joined by a space.
   */
  protected String makeTitle()
  {
    SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter(systemOfMeasurement);
    return AngleFormatter.format(degrees, angleFormat).getDescription()
           + " " + formatter.formatLength(_distance).getDescription();
  }
}
