/*
 * Holds a WGS center point that callers can replace with setWGSCenter, and returns it as the
 * center for map suggestions.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapsuggestor;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class WGSCenterSource implements WGSCenter{

    private DBPoint wgs;

    public WGSCenterSource(DBPoint wgs){
        this.wgs = wgs;
    }

    @Override
    public DBPoint getWGSCenter(){
        return wgs;
    }

    public void setWGSCenter(DBPoint wgs){this.wgs = wgs;}
}
