/*
 * Holds one map update job: a map ID, a level range, an update date and an RD rectangle given as
 * origin plus width and height.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;

public class MapUpdateJob {
    public int fromLevel;
    public int toLevel;
    public int mapID;
    public double rdOriginX;
    public double rdOriginY;
    public double rdWidth;
    public double rdHeight;
    public Date updateDate;


    /**
     * Adds the width to the origin x and subtracts the height from the origin y. Example: origin
     * (100, 500), width 50, height 20 gives (100, 500, 150, 480).
     */
    public DBRect getRDRect(){
        return new DBRect(rdOriginX,rdOriginY,rdOriginX+rdWidth,rdOriginY-rdHeight);
    }

    @Override
    public String toString(){
        return "Update job: mapID="+mapID+" rdRect = " + getRDRect() + " updateDate="+updateDate+" fromL="+fromLevel+" toL="+toLevel;
    }
}
