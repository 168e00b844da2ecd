/*
 * Plain holder for one piece of data to import: local path, byte size, name and extension, plus an
 * optional source URL and suggested import properties.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import java.io.File;

public class FileImportParameters {
    public File dataPath;
    public long dataSize;
    public String filename = null;
    public String fileExtension;
    public String sourceURL = null;
    public SuggestedImportProperties suggestedImportProperties = null;

    public FileImportParameters(File dataPath, long dataSize, String filename, String fileExtension) {
        this.dataPath = dataPath;
        this.dataSize = dataSize;
        this.filename = filename;
        this.fileExtension = fileExtension;
    }
}
