/*
 * Generates unique file paths for an export and records each one it hands out. A path joins the
 * root base path, the caller's folder and a sanitized file name with slashes. If that path was
 * already issued, an _1, _2 suffix is added to the name until it is new.
 */
package nl.teltevex.topogps.dataimpexp.exporting.DataWriters;

import java.util.Locale;

import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class FilenameManager {
    private String defaultFilenameTitle = "data";
    private String rootBasePath = "";
    private FList<String> usedFilePaths = new FList<>();

    public FilenameManager() {
    }

    public FList<String> getUsedFilePaths() {
        return usedFilePaths;
    }

    public void setRootBasePath(String rootBasePath) {
        if (rootBasePath == null) {
            return;
        }
        this.rootBasePath = StringTools.trimStringByString(rootBasePath, "/");
    }

    public String getRootBasePath() {
        return rootBasePath;
    }

    public void setDefaultFilenameTitle(String defaultFilenameTitle) {
        if (defaultFilenameTitle.length() == 0) {
            return;
        }
        this.defaultFilenameTitle = defaultFilenameTitle;
    }

    public String generateFilePath(String basePath, String name, String fileExtension) {
        int fileNum = 0;
        String filepath;
        do {
            // Example: asking twice for the name track in the same folder yields a path built from
            // track, then one built from track_1. Uniqueness is checked after sanitizing, so
            // distinct names that sanitize alike also get suffixes.
            filepath = generateFilePath(basePath, name, fileExtension, fileNum++);
        }
        while(usedFilePaths.contains(filepath));
        usedFilePaths.add(filepath);
        return filepath;
    }

    private String generateFilePath(String basePath, String name, String fileExtension, int fileNum) {
        String filename;
        if (fileNum != 0) {
            name = String.format(Locale.US, "%s_%d", name, fileNum);
        }
        filename = FilesTools.makeValidFilename(name, defaultFilenameTitle, fileExtension);
        final String fullBasePath = appendPathComponent(rootBasePath, basePath);
        return appendPathComponent(fullBasePath, filename);
    }

    /**
     * Slashes are trimmed from the base only, and an empty base returns the component unchanged;
     * for example, ("/a/", "b.gpx") gives a/b.gpx.
     */
    static String appendPathComponent(String base, String component) {
        base = StringTools.trimStringByString(base, "/");
        if (base.length() == 0) {
            return component;
        }
        return String.format("%s/%s", base, component);
    }

    /**
     * Uses the fixed fallback data rather than the instance's default title, because it is static.
     */
    static String makeValidFileName(String filename, String fileExtension) {
        return FilesTools.makeValidFilename(filename, "data", fileExtension);
    }

}
