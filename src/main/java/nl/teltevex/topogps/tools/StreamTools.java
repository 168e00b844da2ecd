/*
 * Stream helpers: close without throwing, copy an input stream into a file (optionally through a
 * cipher), and read a whole stream as UTF-8 text. None of them close the input stream they read
 * from.
 */
package nl.teltevex.topogps.tools;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class StreamTools {

    /**
     * Any exception from close is swallowed.
     */
    public static void closeSafe(InputStream inputStream){
        if (inputStream == null){
            return;
        }
        try{
            inputStream.close();
        }
        catch (Exception e){

        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. The file is created or truncated, and it is
     * closed even when copying fails.
     */
    public static void writeToFile(InputStream fromInput, File toFile) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(toFile);
            int read;
            byte[] buffer = new byte[8192];
            while ((read = fromInput.read(buffer)) != -1){
                output.write(buffer, 0, read);
            }
        } finally {
            StreamTools.closeSafe(output);
        }
    }

    public static void writeToFile(InputStream fromInput, File toFile, Cipher cipher) throws IOException {
        OutputStream output = null;
        try {
            output = new CipherOutputStream(new FileOutputStream(toFile), cipher);
            int read;
            byte[] buffer = new byte[8192];
            while ((read = fromInput.read(buffer)) != -1){
                output.write(buffer, 0, read);
            }
            // Closed here rather than in finally, so that errors from writing the cipher's final
            // block reach the caller. Nulling it stops the finally block from closing it twice.
            output.close();
            output = null;
        } finally {
            StreamTools.closeSafe(output);
        }
    }

    public static void closeSafe(OutputStream outputStream){
        if (outputStream == null){
            return;
        }
        try{
            outputStream.close();
        }
        catch (Exception e){

        }
    }

    /**
     * Reads 1024 chars at a time until read reports end of stream, keeping the whole text in
     * memory.
     */
    public static String readUTF8String(InputStream utf8stream) throws IOException {

        int bufferSize = 1024;

        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();

        Reader in;
        // StandardCharsets needs API 19; the name-based constructor serves older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            in = new InputStreamReader(utf8stream, StandardCharsets.UTF_8);
        }
        else {
            in = new InputStreamReader(utf8stream, "UTF-8");
        }
        for (;;) {
            int rsz = in.read(buffer, 0, buffer.length);
            if (rsz <= 0)
                break;
            out.append(buffer, 0, rsz);
        }

        return out.toString();
    }
}
