package nl.teltevex.topogps.tools.mime;

import java.io.File;
import java.util.Collection;

import nl.teltevex.topogps.tools.FilesTools;

public class MimeType {

    public TopLevelMimeType  topType;
    public String            subType;

    public MimeType(TopLevelMimeType topType, String subType) {
        this.topType = topType;
        this.subType = subType;
    }

    public String toString() {
        return topType.getTopLevelName() + "/" + this.subType;
    }


    public static
    MimeType getWithFile(File file) {

        String extension = FilesTools.getExtension(file);
        // A null extension returns the wildcard before toLowerCase can be reached.
        if (extension == null) {
            return getMimeTypeForAnything();
        }
        return getWithExtension(extension);
    }

    public static
    MimeType getMimeTypeForAnything() {
        return new MimeType(TopLevelMimeType.ANYTHING, "*");
    }

    /**
     * Define mimetypes for know file extensions.
     * Preferably use a specifc IANA registered name.
     * Only use x- prefix if unknown
     */
    public static
    MimeType getWithExtension(String extension) {
        // Matching ignores case, so PNG and png both give image/png.
        switch (extension.toLowerCase()) {
            case "gpx"  : return new MimeType(TopLevelMimeType.APPLICATION, "gpx+xml");
            case "kml"  : return new MimeType(TopLevelMimeType.APPLICATION, "vnd.google-earth.kml+xml");
            case "kmz"  : return new MimeType(TopLevelMimeType.APPLICATION, "vnd.google-earth.kmz");
            case "geojson" : return new MimeType(TopLevelMimeType.APPLICATION, "geo+json");
            case "zip"  : return new MimeType(TopLevelMimeType.APPLICATION, "zip");

            // jpg falls through to the jpeg case, so both extensions give image/jpeg.
            case "jpg" :
            case "jpeg" : return new MimeType(TopLevelMimeType.IMAGE, "jpeg");
            case "png"  : return new MimeType(TopLevelMimeType.IMAGE, "png");
            case "webp" : return new MimeType(TopLevelMimeType.IMAGE, "webp");

            case "csv" : return new MimeType(TopLevelMimeType.TEXT, "csv");

        }

        return MimeType.getMimeTypeForAnything();
    }

    /**
     * Get filename extension based on mime type
     * @return filename extension
     */
    public String getFilenameExtension() {
        // Subtypes without an entry below are returned unchanged, so image/jpeg gives jpeg and the
        // wildcard gives *.
        String extension = subType;

        switch (subType) {
            case "gpx+xml" : extension = "gpx"; break;
            case "vnd.google-earth.kml+xml" : extension = "kml"; break;
            case "vnd.google-earth.kmz" : extension = "kmz"; break;
            case "geo+json" : extension = "geojson"; break;
        }
        return extension;
    }

    public static
    MimeType getWithFiles(Collection<File> files) {
        if (files.size() == 0) {
            return getMimeTypeForAnything();
        }
        // Starts as the first file's type and can only widen as more files are seen.
        MimeType commonType = null;
        for (File file : files) {
            MimeType type = getWithFile(file);
            if (commonType == null) {
                commonType = type;
                continue;
            }
            if (type.topType == commonType.topType) {
                if (! type.subType.equals(commonType.subType)) {
                    commonType.subType = "*";
                }
            }
            else {
                return getMimeTypeForAnything();
            }
        }
        return commonType;
    }

}
