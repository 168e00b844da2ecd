package nl.teltevex.topogps.tools;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.teltevex.topogps.crytpo.Crypto;

public class FilesTools {

    /**
     * Gets the extension of a file.
     * @param file the file to determine the extension of
     * @return extension without dot or null if there is no extension or the file is a directory
     */
    public static String getExtension(@NonNull File file) {
        if(file.isDirectory()) {
            return null;
        }
        final String filename = file.getName();
        if(!filename.contains(".")) {
            return null;
        }
        // "track.tar.gz" gives "gz". A trailing dot gives an empty string.
        return filename.substring(filename.lastIndexOf(".")+1);
    }

    /**
     * Gets the filename excluding extension
     * @param file the file to determine the filename of
     * @return filename without extension, or empty String if there is no extension
     */
    public static String getNameBeforeExtension(@NonNull File file) {
        final String fileNameWithOfWithoutExtension = file.getName();
        if(file.isDirectory()) {
            return fileNameWithOfWithoutExtension;
        }
        final int position = fileNameWithOfWithoutExtension.lastIndexOf(".");
        // position > 0 makes a name starting with a dot, such as ".profile", give "", the same as
        // a name without a dot. "track.gpx" gives "track".
        return position > 0 ? fileNameWithOfWithoutExtension.substring(0, position) : "";
    }

    /**
     * Deletes the file or directory recursively
     * @param file the file or directory to delete
     */
    public static void deleteRecursively(File file) throws IOException {
        // Children go first because a non-empty directory cannot be deleted. listFiles returns
        // null on an I/O error.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if(children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Stops at the first failure, leaving whatever was already deleted gone.
        if(!file.delete()){
            throw new FileNotFoundException("Failed to delete file: " + file);
        }
    }

    /**
     * Returns true if the file exists and is a directory OR if the file does not yet exist, but
     * could be created, and the directory was created OK.
     * @param directory the directory file to be tested and/or created.
     */
    public static boolean checkIfExistsOrCreateDirectory(File directory) {
        if(directory.exists()){
            return directory.isDirectory();
        } else {
            // The mkdirs result is ignored. isDirectory is rechecked, so a directory created
            // concurrently still counts as success. An existing regular file gives false.
            directory.mkdirs();
            return directory.isDirectory();
        }
    }

    /**
     * Returns a file-system valid string representation of the directoryName. All non word characters
     * will be replaced by an underscore. After de-spacing it will be trimmed of underscore characters,
     * after which the extension is optionally appended.
     * @param inputString the directoryName to be converted to a valid directoryName
     * @param defaultDirectory the default name to return if no valid directoryName remains after the conversion
     * @param extension optional extension, may be null. Can be used for creating a valid filename based on the
     *                  given directoryName. If not null the extension (without dot) will be appended to the
     *                  directoryName.
     * @return a 'cleaned' version of the directoryName, or defaultDirectory if no valid characters are left
     */
    public static String makeValidFilename(@NonNull String inputString, @NonNull String defaultDirectory, String extension){
        // Order: drop invalid characters, turn spaces into underscores, collapse every run of
        // non-word characters (anything outside [A-Za-z0-9_], accented letters included) into one
        // underscore, then trim underscores. " Tour du Mont-Blanc! " becomes
        // "_Tour_du_Mont_Blanc_" before the trim.
        final StringBuilder filenameBuilder = new StringBuilder();
        for (int i = 0; i < inputString.length(); i++) {
            final char character = inputString.charAt(i);
            if(isValidFilenameChar(character)) {
                filenameBuilder.append(character);
            }
        }
        String directoryName = filenameBuilder.toString().replace(" ", "_");
        try {
            directoryName = directoryName.replaceAll("\\W+", "_").replaceAll("_+", "_");
        } catch (Exception e) {
            directoryName = defaultDirectory;
        }
        directoryName = directoryName.replace("__", "_").replace("__", "_");
        directoryName = StringTools.trimStringWithCharactersInString(directoryName, "_");
        // The default also gets the extension appended.
        if(directoryName.isEmpty()){
            directoryName = defaultDirectory;
        }
        return extension == null || extension.isEmpty() ?
                directoryName : String.format("%s.%s",directoryName,extension);
    }

    /**
     * Returns a file-system valid string representation of the filename, excluding extension in the
     * result.
     * @param inputString the filename to be converted to a valid filename
     * @param defaultName the default name to return if no valid filename remains after the conversion
     * @return a 'cleaned' version of the filename, or defaultName if no valid characters are left
     */
    public static String makeValidDirectoryName(@NonNull String inputString, @NonNull String defaultName) {
        return makeValidFilename(inputString, defaultName, null);
    }

    /**
     * Returns character constrained to be characters which are valid within a filename.
     * @param c the character to test
     * @return true if the Character can be used in a valid filename
     */
    public static boolean isValidFilenameChar(char c) {
        // Rejects control characters, DEL, and characters reserved on common file systems.
        // Characters above 127 pass here but become underscores in makeValidFilename.
        return c > 31 && (c != '\"' && c != '*' && c != '/' && c != ':' && c != '<'
                    && c != '\\' && c != '|'&& c != 127 && c != '>' && c != '?');
    }


    /**
     * Copies the value of src to the file dest
     * @param src file to copy
     * @param dest destination file
     * @return true: copy completed; false: some exception occurred
     */
    public static boolean copyFile(File src, File dest) {
        // On failure dest may be left partially written.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copyStreamWithException(in, out, true);
            return true;
        } catch(Exception e) {
            return false;
        } finally {
            // Also covers a failure while opening dest, when the copy never ran. Closing an
            // already closed stream again has no effect.
            StreamTools.closeSafe(in);
            StreamTools.closeSafe(out);
        }
    }

    /**
     * Copies the value of src to the file dest
     * @param src file to copy
     * @param dest destination file
     * @throws IOException exceptions
     */
    public static void copyFileWithException(File src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copyStreamWithException(in, out, true);
        } finally {
            StreamTools.closeSafe(in);
            StreamTools.closeSafe(out);
        }
    }

    /**
     * Copies an asset located in assets to a file
     * @param assetManager the AssetManager instance
     * @param sourceFilename the filename of the asset to copy
     * @param destFile destination file
     * @return true: copy completed; false: some exception occurred
     */
    public static boolean copyAssetToFile(AssetManager assetManager, String sourceFilename, File destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(sourceFilename);
            out = new FileOutputStream(destFile);
            // The streams are left open by copyStream and closed in the finally block below.
            return copyStream(in, out);
        } catch(Exception e) {
            return false;
        } finally {
            StreamTools.closeSafe(in);
            StreamTools.closeSafe(out);
        }
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            copyStreamWithException(inputStream, outputStream, false);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    public static void copyStreamWithException(InputStream inputStream, OutputStream outputStream, boolean closeStreams) throws IOException {
        inputStream = new BufferedInputStream(inputStream);
        outputStream = new BufferedOutputStream(outputStream);
        try {
            byte[] buffer = new byte[128 * 1024];
            int count;
            // read returns -1 at end of stream. With a non-empty buffer it blocks rather than
            // returning 0.
            while((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            // the buffered wrapper is not closed when closeStreams is false
            outputStream.flush();
        } finally {
            // Closing the buffered wrappers also closes the streams passed in.
            if(closeStreams) {
                StreamTools.closeSafe(inputStream);
                StreamTools.closeSafe(outputStream);
            }
        }
    }

    /**
     * The returned directory does not exist yet and is not created here, so its name is only free
     * at the time of the check.
     */
    public static File generateRandomEmptyDirectory(File parentDirectory){
        File directory;
        do {
            String randomDirectoryName = Crypto.randomLowerCaseStringOfLength(6);
            directory = new File(parentDirectory, randomDirectoryName);
        } while(directory.exists());
        return directory;
    }

    /**
     * A missing file counts as success. Any exception thrown by delete is reported as false.
     */
    public static boolean deleteIfExists(File file){
        if(file.exists()) {
            try {
                return file.delete();
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The whole file is held in memory.
     */
    public static byte[] readBytes(File file) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream in = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            in = new FileInputStream(file);
            int read;
            while((read = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer,0,read);
            }
        } finally {
            StreamTools.closeSafe(in);
            StreamTools.closeSafe(byteArrayOutputStream);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works. If opening
        // fails, the exception propagates before this line.
        return byteArrayOutputStream.toByteArray();
    }
}
