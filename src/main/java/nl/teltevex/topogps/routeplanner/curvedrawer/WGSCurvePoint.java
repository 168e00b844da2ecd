/*
 * Mutable holder that pairs a point with the style used to draw it.
 */
package nl.teltevex.topogps.routeplanner.curvedrawer;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public class WGSCurvePoint {
    public DBPoint wgs;
    public CurvePointStyle style;
    public WGSCurvePoint(DBPoint wgs, CurvePointStyle style){
        this.wgs = wgs;
        this.style = style;
    }
}
