/*
 * Holds one network line string row: title, text, a lat/lon bounding box, a length and its
 * geometry kept as serialized bytes.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.entities;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.geometry.database.daos.OneWay;
import nl.teltevex.topogps.tools.dataserialization.DataSerializer;

public class NetworkLineString {

    public  int id;
    public  int    index;
    public  String title;
    public  String text;
    public  double   south_lat;
    public  double   north_lat;
    public  double   west_lon;
    public  double   east_lon;
    public  double   length;
    public  byte[]   lineStringData;

    /**
     * Starts as OneWay(0), so getOneWay returns a non-null value until setOneWay replaces it.
     */
    private OneWay   oneWay=new OneWay(0);

    public OneWay getOneWay() {return oneWay;}
    public void   setOneWay(OneWay oneWay) {this.oneWay=oneWay;}

    /**
     * Builds a new bounds object from the four edge fields, passed in north, south, west, east
     * order.
     */
    public WGSBounds getWGSBounds() {
        return new WGSBounds(this.north_lat, this.south_lat, this.west_lon, this.east_lon);
    }

    public LineString getLineString() {
        // No stored bytes gives null; otherwise each call deserializes a fresh LineString, and so
        // does every toString.
        if (lineStringData ==null) {
            return null;
        }
        return DataSerializer.deserializeLineString(lineStringData);
    }

    @Override
    public String toString() {
        return  "index = " + index +
                " bounds = " + getWGSBounds() +
                " length = " + length +
                " lineString = " + getLineString();
    }
}
