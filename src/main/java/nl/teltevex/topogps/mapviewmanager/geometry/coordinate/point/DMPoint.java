/*
 * Pairs two DegreeMinutes values, x for latitude and y for longitude. It converts to and from a
 * DBPoint through each component's double constructor and getDoubleValue. The sign lives in each
 * component's isNegative flag, so degrees stay non-negative and isValid checks only magnitudes,
 * while toString picks N/S and E/W from those flags.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

public class DMPoint {

    public DegreeMinutes x; // Latitude
    public DegreeMinutes y; // Longitude

    public DMPoint(){
        this.x = new DegreeMinutes();
        this.y = new DegreeMinutes();
    }

    /**
     * Stores the given objects themselves, so later edits to them show through this point.
     */
    public DMPoint(DegreeMinutes x, DegreeMinutes y){
        this.x = x;
        this.y = y;
    }

    public DMPoint( DBPoint wgs84 ){
        this.x = new DegreeMinutes( wgs84.x );
        this.y = new DegreeMinutes( wgs84.y );
    }


    public DBPoint getWGS(){
        return ( new DBPoint( this.x.getDoubleValue(), this.y.getDoubleValue() ));
    }

    /**
     * Replaces both components with fresh objects instead of editing the old ones, so references
     * obtained earlier keep their old values.
     */
    public void setWGS( DBPoint wgs84 ){
        this.x = new DegreeMinutes( wgs84.x );
        this.y = new DegreeMinutes( wgs84.y );
    }

    /**
     * Latitude magnitude may reach 90 and longitude 180 only with zero minutes: 90°00.000' passes,
     * while 90°00.500' is rejected.
     */
    public boolean isValid(){
        if (! this.x.isValid() ) return false;
        if (! this.y.isValid() ) return false;
        if ( this.x.degrees < 0 ) return false;
        if ( this.x.degrees > 90 ) return false;
        if ( this.y.degrees < 0 ) return false;
        if ( this.y.degrees > 180 ) return false;
        if ( this.x.degrees == 90 && ( this.x.minutes != 0 ) )  return false;
        if ( this.y.degrees == 180 && ( this.y.minutes != 0 ) )  return false;
        return true;
    }

    public String toString(){
        return( this.x.format("N", "S") + "  " + this.y.format("E", "W") );
    }


}
