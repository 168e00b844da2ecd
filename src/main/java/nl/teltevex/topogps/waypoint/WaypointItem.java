package nl.teltevex.topogps.waypoint;

import java.io.Serializable;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

/**
 * Serializable form of the basic properties of a Waypoint.
 * Attributes that are not set keep their default values.
 */

@SuppressWarnings("nls")
public class WaypointItem implements Serializable{

    /**
     * Must change if the fields change incompatibly, or stored serialized items will fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String title;           // waypoint title

    /**
     * Defaults to 0.0, so an item whose position was never set reads as (0, 0) rather than as
     * absent.
     */
    private double lat = 0.0d;      // latitude of the WGS84 position
    private double lon = 0.0d;      // longitude of the WGS84 position

    private String description;     // waypoint description

    private String street;          // street
    private String town;            // city/village
    private String state;           // state or province
    private String country;         // country

    private double altitude =  Double.NaN;    // altitude (h), optional
    private double elevation = Double.NaN;    // elevation (H), optional
    private double direction = Double.NaN;    // direction, optional
    private double horizontalAccuracyParallelToDirection =  Double.NaN;
    private double horizontalAccuracyPerpendicularToDirection =  Double.NaN;
    private double altitudeAccuracy =  Double.NaN;
    private double elevationAccuracy =  Double.NaN;
    private double directionAccuracy =  Double.NaN;
    /**
     * These values match Waypoint.ACCURACY_SHAPE_ELLIPS and ACCURACY_SHAPE_RECTANGULAR and are not
     * checked on set.
     */
    private int accuracyShape = 0; // 0 ellipse, 1 rectangular

    private int type;
    /**
     * Not filled by Waypoint.getWaypointItem and not read back by Waypoint(WaypointItem).
     */
    private int RID;                // remote ID


    /**
     *
     * Set the position on a WGS84 coordinate system.
     *
     * @param positionWGS Position in a WGS84 coordinate system.
     */

    public void setPositionWGS(DBPoint positionWGS) {
        // x is stored as latitude and y as longitude, and getPositionWGS restores the same order.
        // A null argument throws NullPointerException.
        this.lat = positionWGS.x;
        this.lon = positionWGS.y;
    }

    /**
     *
     * Retrieve the position on a WGS84 coordinate system.
     *
     * @return Position of the waypoint in a WGS84 coordinate system.
     */

    public DBPoint getPositionWGS() {
        // Always returns a new point and never null.
        return new DBPoint(lat, lon);
    }

    /**
     *
     * Set the description of the waypoint.
     *
     * @param description Description of the waypoint.
     */

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * Get the description of the waypoint.
     *
     * @return Description of the waypoint.
     */

    public String getDescription() {
        return description;
    }

    /**
     *
     * Set the title of the waypoint.
     *
     * @param title Title of the waypoint.
     */

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * Get the title of the waypoint.
     *
     * @return Title of the waypoint..
     */

    public String getTitle() {
        return title;
    }

    /**
     * Set the type of the waypoint.
     *
     * @param type type of the waypoint.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Get the type of the waypoint.
     *
     * @return Type of the waypoint.
     */
    public int getType() {
        return type;
    }


    /**
     *
     * Set the remote identifier of the waypoint.
     *
     * @param RID Remote identifier.
     */

    public void setRID(int RID) {
        this.RID = RID;
    }

    /**
     *
     * Get the remote identifier of the waypoint.
     *
     */

    public int getRID() {
        return RID;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTown (String town) {
        this.town = town;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public String getStreet(){
        return street;
    }
    public String getTown(){
        return town;
    }
    public String getState() {
        return state;
    }
    public String getCountry() {
        return country;
    }

    public double getAltitude(){ return altitude;}

    public double getElevation(){return elevation;}

    public double getDirection(){return direction;}

    public double getHoriziontalAccuracyParallelToDirection(){return horizontalAccuracyParallelToDirection;}

    public double getHoriziontalAccuracyPerpendicularToDirection(){return horizontalAccuracyPerpendicularToDirection;}

    public double getAltitudeAccuracy(){return altitudeAccuracy;}

    public double getElevationAccuracy(){return elevationAccuracy;}

    public int getAccuracyShape(){return accuracyShape;}

    public void setAltitude(double altitude){this.altitude = altitude;}

    public void setDirection(double direction){this.direction = direction;}

    public void setElevation(double elevation){this.elevation = elevation;}

    public void setHorizontalAccuracyParallelToDirection(double horizontalAccuracyParallelToDirection){this.horizontalAccuracyParallelToDirection = horizontalAccuracyParallelToDirection;}

    public void setHorizontalAccuracyPerpendicularToDirection(double horizontalAccuracyPerpendicularToDirection){
        this.horizontalAccuracyPerpendicularToDirection = horizontalAccuracyPerpendicularToDirection;}

    public void setAltitudeAccuracy(double altitudeAccuracy) {this.altitudeAccuracy = altitudeAccuracy;}

    public void setElevationAccuracy(double elevationAccuracy) {this.elevationAccuracy = elevationAccuracy;}

    public void setAccuracyShape(int accuracyShape) {this.accuracyShape = accuracyShape;} // 0 ellipse, 1 rectangular

    public double getDirectionAccuracy() {
        return directionAccuracy;
    }

    public void setDirectionAccuracy(double directionAccuracy) {
        this.directionAccuracy = directionAccuracy;
    }
}
