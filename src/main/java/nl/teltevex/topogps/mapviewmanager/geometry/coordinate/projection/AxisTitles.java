/*
 * Holds the two axis labels a projection shows; the no-argument constructor sets them to "E" and
 * "N".
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection;

public class AxisTitles {
    public String easting;
    public String northing;

    public AxisTitles(){
        easting  = "E";
        northing = "N";
    }

    public AxisTitles(String easting, String northing){
        this.easting  = easting;
        this.northing = northing;
    }
}
