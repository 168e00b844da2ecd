/*
 * Immutable latitude/longitude box held as north, south, west and east, where a DBPoint's x is
 * latitude and its y is longitude. When east_lon is below west_lon, the box crosses the 180-degree
 * meridian, and getCenter and both contains methods split or shift the longitude range to match.
 * createWithPoints builds a box from a list of points, and inset and merge derive new boxes.
 * equals and hashCode both go through Double, so they agree on NaN and signed zero.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect;

import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public final class WGSBounds
{

    public final double north_lat;
    public final double south_lat;
    public final double west_lon;
    public final double east_lon;


    /**
     * A single point gives a box of zero size, with north equal to south and east equal to west.
     */
    public WGSBounds(DBPoint point)
    {
        north_lat = point.x;
        south_lat = point.x;
        east_lon = point.y;
        west_lon = point.y;
    }

    /**
     * height spans latitude and width spans longitude; e.g. center (52, 5), height 2, width 4
     * gives north 53, south 51, east 7, west 3.
     */
    public WGSBounds(DBPoint pointCenter, double height, double width)
    {
        this.north_lat = pointCenter.x + height / 2.0;
        this.south_lat = pointCenter.x - height / 2.0;

        this.east_lon = pointCenter.y + width / 2.0;
        this.west_lon = pointCenter.y - width / 2.0;
    }

    /**
     * The arguments are taken in the order north, south, west, east.
     */
    public WGSBounds(double topLeftLat, double bottomLeftLat, double topLeftLon, double bottomRightLon)
    {
        this.north_lat = topLeftLat;
        this.south_lat = bottomLeftLat;
        this.west_lon = topLeftLon;
        this.east_lon = bottomRightLon;
    }



    /**
     * Returns null for an empty list. When clockwise is false, west takes the maximum longitude,
     * so any points with differing longitudes give a box that crosses the meridian.
     */
    public static WGSBounds createWithPoints(List<DBPoint> points, boolean clockwise)
    {
        if (points.size()==0)
        {
            return null;
        }
        DBPoint first = points.get(0);
        double minLat = first.x;
        double maxLat = first.x;
        double minLon = first.y;
        double maxLon = first.y;

        for (int i=1; i<points.size(); i++)
        {
            DBPoint p = points.get(i);
            if (p.x>maxLat) maxLat = p.x;
            if (p.x<minLat) minLat = p.x;
            if (p.y>maxLon) maxLon = p.y;
            if (p.y<minLon) minLon = p.y;
        }
        double westLon;
        double eastLon;

        if (clockwise)
        {
            westLon      = minLon;
            eastLon      = maxLon;
        }
        else
        {
            westLon      = maxLon;
            eastLon      = minLon;
        }

        return new WGSBounds(maxLat, minLat, westLon, eastLon);
    }


    public DBPoint getTopLeft()
    {
        return new DBPoint(north_lat, west_lon);
    }

    public DBPoint getTopRight()
    {
        return new DBPoint(north_lat, east_lon);
    }

    public DBPoint getBottomLeft()
    {
        return new DBPoint(south_lat, west_lon);
    }

    public DBPoint getBottomRight()
    {
        return new DBPoint(south_lat, east_lon);
    }


    /**
     * For a crossing box the plain average lands on the far side of the globe, so it is shifted by
     * 180; e.g. west 170 and east -160 average to 5, which becomes -175, the middle of the
     * 30-degree span.
     */
    public DBPoint getCenter()
    {
        double wgsCenterLon;
        double wgsCenterLat;
        double clockwiseWGsCenterLon = (east_lon + west_lon) / 2.0;
        wgsCenterLon = clockwiseWGsCenterLon;
        if (east_lon < west_lon)
        {
            if (clockwiseWGsCenterLon>0.0)
            {
                // Center is calculated outside the 'bounds'. Let's correct that.
                wgsCenterLon = clockwiseWGsCenterLon-180.0;
            }
            else
            {
                // Center is calculated outside the 'bounds'. Let's correct that.
                wgsCenterLon = clockwiseWGsCenterLon+180.0;
            }
        }
        wgsCenterLat     = (south_lat + north_lat) / 2.0;
        return new DBPoint(wgsCenterLat, wgsCenterLon);
    }

    /**
     * The order is bottom-left, bottom-right, top-left, top-right, then center.
     */
    public FList<DBPoint> getCornersAndCenter()
    {
        return new FList<>(new DBPoint[]{getBottomLeft(), getBottomRight(), getTopLeft(), getTopRight(), getCenter()});
    }

    public boolean passes180DegreesLongitudeMeridian()
    {
        return east_lon < west_lon;
    }

    /**
     * Latitude is checked inclusively first. For a crossing box the longitude may lie in either
     * [west, 180] or [-180, east]; e.g. west 170 and east -170 accept 175 and -175 but not 0.
     */
    public boolean contains(DBPoint pt)
    {
        if (!DoubleTools.inClosedRange(pt.x, south_lat, north_lat))
        {
            return false;
        }
        if (!passes180DegreesLongitudeMeridian())
        {
            return DoubleTools.inClosedRange(pt.y, west_lon, east_lon);
        }
        else
        {
            boolean inWest = DoubleTools.inClosedRange(pt.y, west_lon, 180.0);
            boolean inEast = DoubleTools.inClosedRange(pt.y, -180.0, east_lon);
            if (inWest||inEast)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Positive insets shrink every side; e.g. north 52 and south 50 with an inset of 0.5 give 51.5
     * and 50.5. Longitudes are not wrapped.
     */
    public WGSBounds inset( double insetLat, double insetLon )
    {
        double nLat = north_lat - insetLat;
        double sLat = south_lat + insetLat;
        double wLon = west_lon + insetLon;
        double eLon = east_lon - insetLon;
        return new WGSBounds(nLat, sLat, wLon, eLon);
    }

    public WGSBounds merge(WGSBounds other)
    {
        double nLat = Math.max(other.north_lat, this.north_lat);
        double sLat = Math.min(other.south_lat, this.south_lat);
        double wLon = Math.min(other.west_lon, this.west_lon);
        double eLon = Math.max(other.east_lon, this.east_lon);

        if (!this.passes180DegreesLongitudeMeridian())
        {
            if (!other.passes180DegreesLongitudeMeridian())
            {
                // TODO Define what lat/lon means in this case.
                wLon = Math.min(other.west_lon, this.west_lon);
                eLon = Math.max(other.east_lon, this.east_lon);
            }
        }
        else
        {
            if (other.passes180DegreesLongitudeMeridian())
            {
                // TODO Define what lat/lon means in this case.
                wLon = Math.min(other.west_lon, this.west_lon);
                eLon = Math.max(other.east_lon, this.east_lon);
            }
        }
        return new WGSBounds(nLat, sLat, wLon, eLon);
    }

    /**
     * Same test as contains(DBPoint), but each edge is pushed out by margin. On a crossing box the
     * outer limits stay at 180 and -180.
     */
    public boolean contains(DBPoint point, double margin)
    {
        if (!DoubleTools.inClosedRange(point.x, south_lat - margin, north_lat + margin))
        {
            return false;
        }
        if (!passes180DegreesLongitudeMeridian())
        {
            return DoubleTools.inClosedRange(point.y, west_lon - margin, east_lon + margin);
        }
        else
        {
            boolean inWest = DoubleTools.inClosedRange(point.y, west_lon - margin, 180.0);
            boolean inEast = DoubleTools.inClosedRange(point.y, -180.0, east_lon + margin);
            if (inWest||inEast)
            {
                return true;
            }
        }
        return false;

    }

    /**
     * Through WGSRect's positional constructor, left receives north, top receives west, right
     * receives south and bottom receives east.
     */
    public WGSRect convertToWGSRect()
    {
        DBPoint topLeft = getTopLeft();
        DBPoint bottomRight = getBottomRight();
        return new WGSRect(topLeft.x,topLeft.y,bottomRight.x,bottomRight.y);
    }

    @Override
    public String toString()
    {
        return "north_lat="+north_lat+" south_lat="+south_lat + " west_lon="+west_lon+" east_lon="+east_lon;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WGSBounds wgsBounds = (WGSBounds) o;

        return Double.compare(wgsBounds.north_lat, north_lat) == 0 &&
                Double.compare(wgsBounds.west_lon, west_lon) == 0 &&
                Double.compare(wgsBounds.south_lat, south_lat) == 0 &&
                Double.compare(wgsBounds.east_lon, east_lon) == 0;
    }

    @Override
    public int hashCode()
    {
        int result = Double.valueOf(north_lat).hashCode();
        result = 31 * result + Double.valueOf(west_lon).hashCode();
        result = 31 * result + Double.valueOf(south_lat).hashCode();
        result = 31 * result + Double.valueOf(east_lon).hashCode();
        return result;
    }

}
