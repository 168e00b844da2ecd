/*
 * Downloads a URL's body to a file or to a UTF-8 string. The address is first passed through
 * ServerURLRewriter, and both the connect and read timeouts are 10 seconds. The file variants can
 * pass the bytes through a Cipher while writing. They return false and delete any partial file on
 * any exception. The string variant returns null instead.
 */
package nl.teltevex.topogps.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.URLConnectionTools;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

public class URLDownloader {
    public static boolean downloadURLtoFile(URL url, File file) {
        try {
            URLConnection urlConnection = ServerURLRewriter.rewrite(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            BufferedInputStream in = null;
            try {
                // Setup connections
                in = new BufferedInputStream(urlConnection.getInputStream());
                // Write stuff
                StreamTools.writeToFile(in, file);
            } finally {
                // The stream and connection are released whether or not the write succeeds; `in`
                // may still be null if getInputStream threw.
                StreamTools.closeSafe(in);
                URLConnectionTools.disconnect(urlConnection);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // A failed or partial download must not leave a file behind that callers would treat
            // as complete.
            FilesTools.deleteIfExists(file);
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            FilesTools.deleteIfExists(file);
            return false;
        }
        return true;
    }


    public static boolean downloadURLtoFile(URL url, File file, Cipher cipher) {
        // A null cipher falls back to the plain download, so callers can pass an optional cipher
        // directly.
        if (cipher == null) {
            return downloadURLtoFile(url, file);
        }
        BufferedInputStream in = null;
        try {
            URLConnection urlConnection = ServerURLRewriter.rewrite(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            try {
                // Setup connections
                in = new BufferedInputStream(urlConnection.getInputStream());
                // Write stuff
                StreamTools.writeToFile(in, file, cipher);
            } finally {
                StreamTools.closeSafe(in);
                URLConnectionTools.disconnect(urlConnection);
            }
        } catch (IOException e) {
            e.printStackTrace();
            FilesTools.deleteIfExists(file);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            FilesTools.deleteIfExists(file);
            return false;
        }
        return true;
    }



    /**
     * Builds an AES cipher in encrypt mode from the key and delegates to the cipher overload. A
     * null key means a plain download. If the cipher cannot be created or initialised, the result
     * is false and the download is never attempted.
     */
    public static boolean downloadURLtoFile(URL url, File file, SecretKey secretKey) {
        if (secretKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                return downloadURLtoFile(url, file, cipher);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return downloadURLtoFile(url, file);
    }

    public static String downloadURLToString(URL url) {
        try {
            URLConnection urlConnection = ServerURLRewriter.rewrite(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            BufferedInputStream in = null;
            try {
                // Setup connections
                in = new BufferedInputStream(urlConnection.getInputStream());
                // Make string
                return StreamTools.readUTF8String(in);
            } finally {
                StreamTools.closeSafe(in);
                URLConnectionTools.disconnect(urlConnection);
            }
        }
        catch (Exception e) {
           return null;
        }
    }

}
