/*
 * Stores the same scaled point deltas as PointArrayNibbleSerializer, but as fixed 8-byte values
 * inside a single ZIP entry named "a". The zip compression takes the place of nibble packing.
 */
package nl.teltevex.topogps.tools.dataserialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.functional.FList;

public class PointArrayZipSerializer {

    public static byte[] serializePointArray(List<DBPoint> points, double multiplier) throws IOException{
        long[] longIntegers = PointArrayNibbleSerializer.convertPointsToLongIntegerArray(points, multiplier);
        ByteArrayOutputStream bytes = null;
        ZipOutputStream zipOutputStream = null;
        try {
            bytes = new ByteArrayOutputStream(80);
            zipOutputStream = new ZipOutputStream(bytes);
            ZipEntry zipEntry = new ZipEntry("a");
            zipOutputStream.putNextEntry(zipEntry);
            for (long x : longIntegers) {
                // The upper 32 bits of each long are written first, then the lower 32 bits, each
                // group least significant byte first.
                int low = (int)((x >>> 32) & 0x0FFFFFFFFL);
                int high = (int)((x) & 0x0FFFFFFFFL);
                zipOutputStream.write(new byte[]{(byte)low, (byte)(low >>> 8), (byte)(low >>> 16), (byte)(low >>> 24)});
                zipOutputStream.write(new byte[]{(byte)high, (byte)(high >>> 8), (byte)(high >>> 16), (byte)(high >>> 24)});
            }
            // Closing writes the entry and the ZIP central directory, so it must happen before the
            // bytes are read.
            zipOutputStream.close();
            byte[] data = bytes.toByteArray();
            return data;
        } finally {
            // Runs on every exit, including after the close above or an exception from write.
            StreamTools.closeSafe(zipOutputStream);
            StreamTools.closeSafe(bytes);
        }
    }

    public static FList<DBPoint> deserializePointArray(byte[] source, double multiplier) throws IOException{
        // Not implemented: always returns an empty list.
        return new FList<>();
    }

}
