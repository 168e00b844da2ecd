/*
 * Compresses a point list by storing each point as an integer offset from the previous one. The
 * path is: point deltas are scaled and rounded to longs, Nibbles encodes each long with a length
 * prefix, and NibbleByte packs two nibbles into each byte. Deserializing runs the same steps
 * backward and adds the deltas up again.
 */
package nl.teltevex.topogps.tools.dataserialization;

import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.functional.FList;

public class PointArrayNibbleSerializer {

    public static byte[] serializePointArray(List<DBPoint> points, double multiplier){
        long[] longIntegers = convertPointsToLongIntegerArray(points, multiplier);
        byte[] nibbleBytes = Nibbles.convertLongIntegersToNibbles(longIntegers);
        return NibbleByte.mergeNibblesIntoBytes(nibbleBytes);
    }

    public static FList<DBPoint> deserializePointArray(byte[] source, int offset, int count, double multiplier){
        // count is a number of source bytes, each giving two nibbles.
        byte[] nibbleBytes = NibbleByte.extractNibblesFromBytes(source, offset, count);
        long[] longIntegers = Nibbles.convertNibblesToLongIntegers(nibbleBytes);
        return extractPointsFromLongIntegerArray(longIntegers, multiplier);
    }

    public static FList<DBPoint> deserializePointArray(byte[] source, double multiplier){
        return deserializePointArray(source, 0, source.length, multiplier);
    }

    // delta's: original -> delta -> multiply -> round -> zipping -> unzipping -> divide -> add -> deltas -> original
    public static long[] convertPointsToLongIntegerArray(List<DBPoint> points, double multiplier){

        // Two longs per point, x delta then y delta.
        long[] longIntegers = new long[points.size()*2];
        int n = 0;
        // The previous point starts at the origin, so the first entry is the first point's scaled
        // coordinates.
        DBPoint previousPoint = new DBPoint(0.0,0.0);
        for(DBPoint p : points){
            double dx = p.x - previousPoint.x;
            double dy = p.y - previousPoint.y;
            long lx = Math.round(dx * multiplier);
            long ly = Math.round(dy * multiplier);
            longIntegers[n] = lx;
            n++;
            longIntegers[n] = ly;
            n++;
            // The reference advances to the rounded position the decoder will rebuild, not to the
            // true point, so rounding errors do not add up. Example with multiplier 10: x = 0.04
            // gives round(0.4) = 0 and a reference of 0; then x = 0.08 gives round(0.8) = 1,
            // decoded as 0.1.
            DBPoint updatedPoint = new DBPoint(previousPoint.x+(lx / multiplier), previousPoint.y+(ly / multiplier));
            previousPoint = updatedPoint;
        }
        return longIntegers;
    }

    public static FList<DBPoint> extractPointsFromLongIntegerArray(long[] longIntegers, double multiplier){
        FList<DBPoint> points = new FList<>();
        points.ensureCapacity(longIntegers.length / 2);
        int n = 0;
        DBPoint previousPoint = new DBPoint(0.0,0.0);
        // An unpaired trailing value is ignored.
        while (n+1 < longIntegers.length){
            long lx = longIntegers[n];
            long ly = longIntegers[n+1];
            double x = previousPoint.x + (lx / multiplier);
            double y = previousPoint.y + (ly / multiplier);
            DBPoint newPoint = new DBPoint(x,y);
            points.add(newPoint);
            previousPoint = new DBPoint(newPoint);
            n += 2;
        }
        return points;
    }

}
