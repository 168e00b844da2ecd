/*
 * Wraps an Android Location together with an altitude above mean sea level. That altitude is
 * either given directly or computed from the location's GPS altitude with an EGM96 geoid model.
 * The wrapped Location is copied through Location's copy constructor, so later changes to the
 * caller's object do not reach it. A flag records whether the sea-level altitude holds a real
 * value.
 */
package nl.teltevex.topogps.location;

import android.location.Location;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.geoid.EarthGravitationalModelFloat;

public class ExtendedLocation {

  private Location location;
  private double altitudeAboveMeanSeaLevel = 0;
  private boolean hasAltitudeAboveMeanSeaLevel = false;

  public ExtendedLocation(Location l, double altitudeAboveMSL) {
    location = new Location(l);
    hasAltitudeAboveMeanSeaLevel = true;
    altitudeAboveMeanSeaLevel = altitudeAboveMSL;
  }

  /**
   * Without a GPS altitude or a model, the flag stays false and the altitude stays 0.
   */
  public ExtendedLocation(Location l, EarthGravitationalModelFloat egm96) {
    location = new Location(l);
    if (l.hasAltitude() && egm96 != null) {
      try {
        // heightOffset takes longitude before latitude; subtracting the offset turns the GPS
        // altitude into a sea-level one, e.g. 120 with an offset of 45 gives 75.
        double altitudeOffset = egm96.heightOffset((float) l.getLongitude(), (float) l.getLatitude(), (float) l.getAltitude());
        altitudeAboveMeanSeaLevel = l.getAltitude() - altitudeOffset;
        hasAltitudeAboveMeanSeaLevel = true;
      } catch (Exception e) {
        // A failed geoid lookup leaves the location without a sea-level altitude instead of
        // propagating the exception.
        altitudeAboveMeanSeaLevel = 0;
        hasAltitudeAboveMeanSeaLevel = false;
      }
    }
  }

  public Location getLocation() {
    return location;
  }

  public double getAltitudeAboveMeanSeaLevel() {
    return altitudeAboveMeanSeaLevel;
  }

  public boolean hasAltitudeAboveMeanSeaLevel() {
    return hasAltitudeAboveMeanSeaLevel;
  }

  public void setAltitudeAboveMeanSeaLevel(double altitudeAboveMSL) {
    altitudeAboveMeanSeaLevel = altitudeAboveMSL;
    hasAltitudeAboveMeanSeaLevel = true;

  }

  public DBPoint getPositionWGS() {
    return new DBPoint(location.getLatitude(), location.getLongitude());
  }

}
