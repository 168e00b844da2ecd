package nl.teltevex.topogps.dataimpexp.exporting.DataWriters;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import nl.teltevex.topogps.dataimpexp.dataformats.xml.XMLBuilderListener;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportError;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportException;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

/**
 * Generic data writer class.
 * When writing to compressed file, is the byte stream compressed before
 * written to disk. Derived classes are specialized for (compressed) archive files.
 * When writing to non-compressed file structure, is the byte stream written
 * as-is to disk. In this case, the derived class is specialized for a file system.
 */
public abstract class FileExportDataWriter implements XMLBuilderListener<FileExportException> {
    /**
     * setBasePath keeps this invariant.
     */
    private String basePath = ""; // empty, or path with a trailing slash "/"
    private final FilenameManager filenameManager = new FilenameManager();

    public final String getBasePath() {
        return basePath;
    }

    public final FilenameManager getFilenameManager() {
        return filenameManager;
    }

    /**
     * @param basePath: path (surrounding slashes are trimmed) or empty string to reset the base path
     */
    public final void setBasePath(String basePath) {
        // An empty argument resets the path. Otherwise slashes are trimmed from both ends and one
        // slash is appended, so "/a/b/" becomes "a/b/". A null argument throws on isEmpty.
        if (basePath.isEmpty()) {
            this.basePath = "";
        }
        else {
            this.basePath = StringTools.trimStringByString(basePath, "/") + "/";
        }
        // The hook receives the raw argument, not the normalized this.basePath.
        didSetBasePath(basePath);
    }

    public void didSetBasePath(String basePath) {}
    public abstract boolean canProcessImages();
    public abstract FileExportCompressionMethod getCompressionMethod();
    public final boolean writesToCompressedFile() {
        return getCompressionMethod() != FileExportCompressionMethod.NONE;
    }

    public abstract void close() throws FileExportException;

    public abstract void write(byte[] buffer, int nBytes) throws IOException;

    public abstract void write(byte[] buffer) throws IOException;

    public abstract boolean createFile(String filePath) throws FileExportException;

    /**
     * Creates a (zip-)file with automatically generated path.
     * @param filename: raw name used for the file name.
     * @param fileExtension: the ".txt" part of the file to write.
     * @return the path of the file
     * @throws FileExportException creating file failed
     */
    public final String createFile(String filename, String fileExtension) throws FileExportException {
        return createFile(basePath, filename, fileExtension);
    }

    /**
     * Creates a (zip-)file with automatically generated path.
     * @param folderName: raw name used for the folder name where the file resides.
     * @param filename: raw name used for the file name.
     * @param fileExtension: the ".txt" part of the file to write.
     * @return the path of the file
     * @throws FileExportException
     */
    public final String createFile(String folderName, String filename, String fileExtension) throws FileExportException {
        // FilenameManager makes the path unique within this writer. Subclass failure becomes
        // COULD_NOT_CREATE_FILE carrying that path.
        final String absolutePath = filenameManager.generateFilePath(folderName, filename, fileExtension);
        if (createFile(absolutePath)) {
            return absolutePath;
        }
        else {
            throw new FileExportException(FileExportError.COULD_NOT_CREATE_FILE, absolutePath);
        }
    }

    /**
     * Writes data to the current file.
     * @param string, the data to write. This string is converted to an UTF8 byte sequence.
     * @throws IOException
     */
    public final void write(String string) throws IOException {
        try {
            // Every Java platform must support UTF-8, so the catch below is not reached in
            // practice.
            byte[] utf8Data = string.getBytes("UTF-8");
            write(utf8Data);
        }
        catch (UnsupportedEncodingException e) {
            // Ignore
        }
    }

    /**
     * Writes the content of given file to the current file of this writer.
     * @param file
     * @throws IOException
     */
    public final void write(File file) throws IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int n;
            // Only the n bytes actually read are passed on, because the last chunk is usually
            // shorter than the buffer.
            while ((n = in.read(buffer)) > 0) {
                write(buffer, n);
            }
        }
        finally {
            if (in != null) {
                // Close failures are swallowed so an exception from reading or writing is the one
                // that propagates.
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    /**
     * Function to write photos to zip archive
     * @param photoPaths
     * @param relativeFolder folder title for this export
     * @param photoSubFolder (optional) sub folder to put images in
     * @param useRelativePaths : true = use relative path to zip file, false = absolute path
     * @return map of written images, keys: original photo file paths, values: written file paths in export
     * @throws FileExportException
     */
    public FMap<File, String> export(FList<File> photoPaths, String relativeFolder, String photoSubFolder, boolean useRelativePaths) throws FileExportException {
        FMap<File, String> writtenPhotoPaths = new FMap<File, String>();
        // With no photos, nothing is created, not even the image folder.
        if (photoPaths.size() == 0) {
            return writtenPhotoPaths;
        }
        // This local shadows the field. With field "exp/", relativeFolder "Trip" and sub folder
        // "s", it becomes "exp/Trip_images/s/".
        String basePath = this.basePath + imageFolderTitle(relativeFolder) + "/";
        if (photoSubFolder != null) {
            basePath += photoSubFolder + "/";
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            File photoPath = photoPaths.get(i);
            // Missing or extensionless photos are skipped, but i still advances, so names can skip
            // numbers (img_0000, img_0002).
            if (!photoPath.exists()) {
                continue;
            }
            final String photoExtension = FilesTools.getExtension(photoPath);
            if (photoExtension == null) {
                continue;
            }
            // Locale.US keeps the digits ASCII. %04d zero-pads, so index 7 gives "img_0007".
            // Indexes above 9999 simply get wider.
            final String rawName = String.format(Locale.US, "img_%04d", i);
            try {
                final String exportedPhotoPath = createFile(basePath, rawName, photoExtension);
                write(photoPath);
                if (useRelativePaths) {
                    // Relative mode drops as many leading characters as this.basePath holds.
                    writtenPhotoPaths.put(photoPath, exportedPhotoPath.substring(this.basePath.length()));
                } else {
                    writtenPhotoPaths.put(photoPath, exportedPhotoPath);
                }
            }
            catch (IOException e) {
                // One failed photo aborts the whole export. Photos written before it stay in the
                // output.
                throw new FileExportException(FileExportError.COULD_NOT_WRITE_FILE, photoPath.toString());
            }
        }
        return writtenPhotoPaths;
    }

    private String imageFolderTitle(String relativeFolder){
        final String photosFolderTitle;
        // A blank or whitespace-only folder gives "images"; otherwise the trimmed name gets
        // "_images" appended.
        if (relativeFolder.trim().isEmpty()) {
            photosFolderTitle = "images";
        } else {
            photosFolderTitle = String.format("%s_images", relativeFolder.trim());
        }
        return photosFolderTitle;
    }

    public abstract FList<File> getGeodataFilePaths();


    @Override
    public void addToXML(String string) throws FileExportException {
        try {
            write(string);
        }
        catch (IOException ioe) {
            throw new FileExportException(FileExportError.COULD_NOT_WRITE_FILE, ioe.getMessage());
        }
    }

}
