/*
 * Describes where one screenshot file goes and how it is encoded: JPG at quality 70 unless
 * changed, stored in baseFilePath.
 */
package nl.teltevex.topogps.dataimpexp.mapscreenshot;

import java.io.File;

import nl.teltevex.topogps.tools.FilesTools;

public class MapScreenshotCaptureParameters {
    public MapScreenshotImageType imageType = MapScreenshotImageType.JPG;
    public int imageQuality = 70;
    public File baseFilePath;
    public String imageName;

    public MapScreenshotCaptureParameters(File baseFilePath, String imageName){
        this.baseFilePath = baseFilePath;
        this.imageName = imageName;
    }

    /**
     * FilesTools.makeValidFilename receives the image name, the fallback base name and the image
     * type's extension.
     */
    public String getFilename(String defaultImageBaseName){
        return FilesTools.makeValidFilename(imageName, defaultImageBaseName, this.imageType.getFilenameExtension());
    }

    public File getFilePath(String defaultImageBaseName){
        String filename = getFilename(defaultImageBaseName);
        return new File(this.baseFilePath, filename);
    }
}
