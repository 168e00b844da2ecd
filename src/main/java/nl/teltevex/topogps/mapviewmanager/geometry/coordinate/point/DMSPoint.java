/*
 * Pairs two DegreeMinutesSeconds values, x for latitude and y for longitude, converting to and
 * from a DBPoint through each component. Signs are held in the components' isNegative flags, so
 * isValid bounds only the magnitudes. toString formats latitude with N/S and longitude with E/W.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

public class DMSPoint {
    public DegreeMinutesSeconds x; // Latitude
    public DegreeMinutesSeconds y; // Longitude

    public DMSPoint(){
        this.x = new DegreeMinutesSeconds();
        this.y = new DegreeMinutesSeconds();
    }

    /**
     * Keeps the passed objects by reference, so edits to them are visible here.
     */
    public DMSPoint(DegreeMinutesSeconds x, DegreeMinutesSeconds y){
        this.x = x;
        this.y = y;
    }

    public DMSPoint( DBPoint wgs84 ){
        this.x = new DegreeMinutesSeconds( wgs84.x );
        this.y = new DegreeMinutesSeconds( wgs84.y );
    }


    public DBPoint getWGS(){
        return ( new DBPoint( this.x.getDoubleValue(), this.y.getDoubleValue() ));
    }

    public void setWGS( DBPoint wgs84 ){
        this.x = new DegreeMinutesSeconds( wgs84.x );
        this.y = new DegreeMinutesSeconds( wgs84.y );
    }

    /**
     * Degrees 90 for latitude and 180 for longitude are accepted only when minutes and seconds are
     * both zero, so 180°00'00.1" fails.
     */
    public boolean isValid(){
        if (! this.x.isValid() ) return false;
        if (! this.y.isValid() ) return false;
        if ( this.x.degrees < 0 ) return false;
        if ( this.x.degrees > 90 ) return false;
        if ( this.y.degrees < 0 ) return false;
        if ( this.y.degrees > 180 ) return false;
        if ( this.x.degrees == 90 && ( this.x.minutes != 0 || this.x.seconds != 0 ) )  return false;
        if ( this.y.degrees == 180 && ( this.y.minutes != 0 || this.y.seconds != 0) )  return false;
        return true;
    }

    public String toString(){
        return( this.x.format("N", "S") + "  " + this.y.format("E", "W") );
    }
}
