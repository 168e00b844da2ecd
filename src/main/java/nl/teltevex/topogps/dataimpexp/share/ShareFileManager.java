/*
 * Manages a "share" folder inside the app's private files directory: hands out fresh, randomly
 * named subdirectories for exports, deletes the whole folder, and turns file paths into content
 * URIs through the androidx FileProvider with a fixed authority. The URI methods return null when
 * the file does not exist or FileProvider rejects the path.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.tools.FilesTools;

public class ShareFileManager {

    public static File getShareDirectoryFilePath(Context context) {
        final File appDir = context.getFilesDir();
        final File shareDir = new File(appDir,"share");
        return shareDir;
    }

    /**
     * Draws six-letter lowercase names until one does not exist yet and returns it without
     * creating it, so the caller must make the directory.
     */
    public static File generateRandomSharableExportDirectory(Context context) {
        final File shareDir = getShareDirectoryFilePath(context);
        final int stringLen = 6;
        File tmpSubDir;
        do {
            final String randomString = Crypto.randomLowerCaseStringOfLength(stringLen);
            tmpSubDir = new File(shareDir,randomString);
        } while (tmpSubDir.exists());
        return tmpSubDir;
    }

    public static void cleanShareDirectory(Context context) {
        try {
            File shareDir = getShareDirectoryFilePath(context);
            FilesTools.deleteRecursively(shareDir);
        } catch(IOException e) {
            // ignore errors
        }
    }

    public static Uri getUriOfPath(String path, Context context) {
        File file = new File(path);
        return getUriOfFilePath(file,context);
    }

    public static Uri getUriOfFilePath(File filePath, Context context) {
        if (!(filePath.exists())) {
            return null;
        }
        Uri uri = null;
        try {
            uri = FileProvider.getUriForFile(context,getFileProviderAuthority(),filePath);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static String getFileProviderAuthority() {
        return "fr.rdzl.topo.gps.fileprovider";
    }
}
