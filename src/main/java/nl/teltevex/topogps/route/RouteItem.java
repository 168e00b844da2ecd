/*
 * Holds one recorded route point: a WGS latitude and longitude plus optional altitude, elevation,
 * their accuracies, horizontal accuracy, speed and a time stamp. A number that was never set stays
 * NaN, so callers test it with Double.isNaN. getWGSPoint3D and getAltitudeOrElevation do this to
 * prefer altitude and fall back to elevation.
 */
package nl.teltevex.topogps.route;

import java.io.Serializable;
import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint3D;

/**
 * The smallest part of a route. 
 * It represents a point on the route as visited, provides additional route information
 * like accuracy and speed. 
 */

public class RouteItem implements Serializable{

	private static final long serialVersionUID = 1;

	private double lat = Double.NaN; 
	private double lon = Double.NaN; 
	private double altitude = Double.NaN; 
	private double elevation = Double.NaN;
	private double horizontalAccuracy = Double.NaN;
	private double altitudeAccuracy = Double.NaN;
	private double elevationAccuracy = Double.NaN;
	private double speed = Double.NaN;
	private Date timeStamp;

	public RouteItem(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public RouteItem(DBPoint position) {
		this.setPositionWGS(position);
	}

	/**
	 * Copies every field through the setters, so the time stamp gets its own Date and the position
	 * goes through the null handling of setPositionWGS.
	 */
	public RouteItem(RouteItem o) {
		this.setPositionWGS(o.getPositionWGS());
		this.setAltitude(o.getAltitude());
		this.setElevation(o.getElevation());
		this.setTimeStamp(o.getTimeStamp());
		this.setHorizontalAccuracy(o.getHorizontalAccuracy());
		this.setSpeed(o.getSpeed());
		this.setAltitudeAccuracy(o.getAltitudeAccuracy());
		this.setElevationAccuracy(o.getElevationAccuracy());
	}

	/**
	 * A DBPoint carries latitude in x and longitude in y; a null position resets both to NaN.
	 */
	public void setPositionWGS(DBPoint position) {
		if (position==null) {
			this.lat = Double.NaN;
			this.lon = Double.NaN;
			return;
		}
		this.lat = position.x;
		this.lon = position.y;
	}

	public DBPoint getPositionWGS() {
		// A new point is built on each call, so changing the returned point leaves this item
		// unchanged.
		return new DBPoint(this.lat, this.lon);
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public Date getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		if (timeStamp==null) {
			this.timeStamp = null;
		}
		else {
            // Make a copy of the argument
            this.timeStamp = new Date(timeStamp.getTime());
        }
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setElevation(double elevation) {
		this.elevation = elevation;
	}

	public double getAltitude() {
		return this.altitude;
	}

	public double getElevation() {
		return this.elevation;
	}

	public void setHorizontalAccuracy(double horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}

	public void setAltitudeAccuracy(double altitudeAccuracy) {
		this.altitudeAccuracy = altitudeAccuracy;
	}

	public void setElevationAccuracy(double elevationAccuracy) {
		this.elevationAccuracy = elevationAccuracy;
	}

	public double getHorizontalAccuracy() {
		return this.horizontalAccuracy;
	}

	public double getAltitudeAccuracy() {
		return this.altitudeAccuracy;
	}

	public double getElevationAccuracy() {
		return this.elevationAccuracy;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public WGSPoint3D getWGSPoint3D() {
		// With altitude NaN and elevation 12.0, the point's height is 12.0; when both are NaN, the
		// height is NaN.
		if (!Double.isNaN(this.altitude)) {
			return new WGSPoint3D(this.lat, this.lon, this.altitude);
		}
		else {
			return new WGSPoint3D(this.lat, this.lon, this.elevation);
		}
	}

	public double getAltitudeOrElevation() {
		if (!Double.isNaN(this.altitude)) {
			return this.altitude;
		}
		else {
			return this.elevation;
		}
	}

	@Override
	public String toString() {
		// Only the position, horizontal accuracy and speed are listed.
		return
		"lat="+this.lat+
		" lon="+this.lon+
		" hAcc="+this.horizontalAccuracy+
		" speed="+this.speed;
	}
}
