/*
 * Lists the file formats that routes can be exported to, with a stable integer for storing the
 * choice and a way to read it back. It also builds the file extension, which depends on the
 * compression method: zipped KML becomes KMZ, and other formats may get the compression extension
 * appended.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public enum FileExportRouteDataFormat {
    GPX(0),
    KML(1);

    /**
     * Stable number for each constant, used by getRawValue and createWithRawValue instead of
     * ordinal().
     */
    private int rawValue;

    FileExportRouteDataFormat(int rawValue) {
        this.rawValue = rawValue;
    }

    public String filenameExtension() {
        switch (this) {
            case GPX: return "gpx";
            case KML: return "kml";
            default: return "";
        }
    }

    /**
     * KML with ZIP always gives "kmz", even when includeCompressionExtension is false; GPX with
     * ZIP and true gives "gpx" plus a dot plus compressionMethod.filenameExtension(), or plain
     * "gpx" if that returns null. compressionMethod must be non-null whenever
     * includeCompressionExtension is true.
     */
    public String filenameExtension(FileExportCompressionMethod compressionMethod, boolean includeCompressionExtension) {
        String fileExtension = filenameExtension();
        if (compressionMethod == FileExportCompressionMethod.ZIP) {
            if (this == KML) {
                return "kmz";
            }
        }
        if (includeCompressionExtension) {
            String compressionExtension = compressionMethod.filenameExtension();
            if (compressionExtension != null) {
                return fileExtension + '.' + compressionExtension;
            }
        }
        return fileExtension;
    }

    /**
     * No route format accepts a custom SRS; the switch has only a default branch.
     */
    public boolean supportsCustomSRS() {
        switch (this) {
            default: return false;
        }
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear search over values(); returns null when no constant has this raw value.
     */
    static public FileExportRouteDataFormat createWithRawValue(int rawValue) {
        for (FileExportRouteDataFormat e : values()) {
            if (e.getRawValue() == rawValue) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same as the one-argument lookup, but falls back to defaultValue for an unknown raw value.
     */
    static public FileExportRouteDataFormat createWithRawValue(int value, FileExportRouteDataFormat defaultValue) {
        FileExportRouteDataFormat e = createWithRawValue(value);
        if (e != null) {
            return e;
        }
        return defaultValue;
    }
}
