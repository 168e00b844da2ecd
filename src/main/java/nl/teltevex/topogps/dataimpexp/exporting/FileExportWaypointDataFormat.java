/*
 * Lists the file formats that waypoints can be exported to, with a stable integer for storing the
 * choice and a way to read it back. It builds the file extension from the format and compression
 * method in the same way as the route formats, and it records that CSV is the only format that
 * takes a custom spatial reference system.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public enum FileExportWaypointDataFormat {
    GPX(0),
    KML(1),
    CSV(2);

    /**
     * Stable number for each constant, used for storing and restoring the choice instead of
     * ordinal().
     */
    private int rawValue;

    FileExportWaypointDataFormat(int rawValue) {
        this.rawValue = rawValue;
    }

    public String filenameExtension() {
        switch (this) {
            case GPX: return "gpx";
            case KML: return "kml";
            case CSV: return "csv";
            default: return "";
        }
    }

    /**
     * KML with ZIP always gives "kmz"; CSV with ZIP and includeCompressionExtension true gives
     * "csv" plus a dot plus the compression extension, or plain "csv" if that is null.
     * compressionMethod must be non-null whenever includeCompressionExtension is true.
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
     * Only CSV returns true; GPX and KML always return false.
     */
    public boolean supportsCustomSRS() {
        switch (this) {
            case CSV: return true;
            default: return false;
        }
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear search over values(); returns null for a raw value no constant uses.
     */
    static public FileExportWaypointDataFormat createWithRawValue(int rawValue) {
        for (FileExportWaypointDataFormat e : values()) {
            if (e.getRawValue() == rawValue) {
                return e;
            }
        }
        return null;
    }

    /**
     * Falls back to defaultValue when the raw value is unknown.
     */
    static public FileExportWaypointDataFormat createWithRawValue(int value, FileExportWaypointDataFormat defaultValue) {
        FileExportWaypointDataFormat e = createWithRawValue(value);
        if (e != null) {
            return e;
        }
        return defaultValue;
    }
}
