/*
 * Reads a LineString from a byte record with a little-endian header followed by packed nibble
 * point data. The header holds a 2-byte method code at offset 0, a 4-byte EPSG code at offset 2
 * and a 4-byte count at offset 6. The data starts at offset 10. An unknown projection or method
 * yields null rather than an exception.
 */
package nl.teltevex.topogps.tools.dataserialization;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.functional.FList;

public class DataSerializer {

    private static final PointArraySerializationMethod defaultSerializationMethod = PointArraySerializationMethod.NIBBLE_DECIMETER_ACCURACY;

    public static LineString deserializeLineString(byte[] source){
        int methodRaw = readShort(source,0);
        int projectionRaw = readInt(source,2);
        int countOfPointsRaw = readInt(source,6);

        ProjectionID projectionID = ProjectionID.withEPSGCode(projectionRaw);
        if (projectionID == null){
            return null;
        }
        PointArraySerializationMethod method = PointArraySerializationMethod.createWithRawValue((short) methodRaw);
        if (method == null){
            return null;
        }
        double multiplier = getMultiplier(method, projectionID);
        // The int read at offset 6 is used as the number of bytes of packed data to read from
        // offset 10.
        FList<DBPoint> points = PointArrayNibbleSerializer.deserializePointArray(source, 10, countOfPointsRaw, multiplier);
        return new LineString(points, projectionID, CopyMode.REFERENCE);
    }

    // Little-endian
    public static int readShort(byte[] source, int offset){
        // Example: bytes 0x01, 0x02 give 0x0201 = 513. The result stays in 0..65535.
        return (source[offset] & 0xFF) | ((source[offset+1] & 0xFF)<<8);
    }

    // Little-endian
    public static int readInt(byte[] source, int offset){
        // The top byte is shifted into the sign bit, so values of 2^31 and above come back
        // negative.
        return (source[offset] & 0xFF) | ((source[offset+1] & 0xFF)<<8) | ((source[offset+2] & 0xFF)<<16) | ((source[offset+3] & 0xFF)<<24);
    }

    private static double getMultiplier(PointArraySerializationMethod method, ProjectionID projectionID){
        double multiplier = 1.0;
        switch(method){
            case NIBBLE_DECIMETER_ACCURACY:
                // WGS84 deltas are stored in millionths of a degree, and other projections in
                // tenths of a unit. Methods other than NIBBLE_DECIMETER_ACCURACY keep a multiplier
                // of 1.0.
                multiplier = projectionID == ProjectionID.WGS84 ? 1000000.0 : 10.0;
                break;
        }
        return multiplier;
    }

}
