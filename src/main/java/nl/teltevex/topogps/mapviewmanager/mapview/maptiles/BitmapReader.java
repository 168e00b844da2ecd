/*
 * Decodes tile image files into bitmaps, either straight from disk or through a decrypting stream.
 * The overloads chain together: the key overload builds a decrypt cipher and passes it to the
 * cipher overload. A null key or cipher falls through to the plain-file overload, so unencrypted
 * files take the same entry points. I/O and decryption failures come back as a null bitmap rather
 * than being thrown.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;

import nl.teltevex.topogps.tools.StreamTools;

public class BitmapReader {
    /**
     * Every BitmapFactory call in this class shares this object. Only inPreferredConfig is set, so
     * 32-bit ARGB output is requested and all other decode options keep their defaults.
     */
    private static final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();

    static{
        OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    public enum BitmapAllocatorType {HARDWARE_IF_POSSIBLE, SOFTWARE;

        /**
         * HARDWARE_IF_POSSIBLE maps to ALLOCATOR_DEFAULT, which lets the platform choose hardware
         * memory where it can; SOFTWARE forces the pixels into ordinary memory.
         */
        public int getImageDecoderAllocatorType() {
            switch (this) {
                case SOFTWARE:
                    return ImageDecoder.ALLOCATOR_SOFTWARE;
                default:
                    return ImageDecoder.ALLOCATOR_DEFAULT;
            }
        }
    }

    public static Bitmap getBitmap(String filePath, BitmapAllocatorType bitmapAllocatorType){
        Bitmap returnObject;
        // ImageDecoder exists from API 28 (P) and is used there so that the allocator can be
        // chosen; older versions decode with BitmapFactory and the shared options.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            ImageDecoder.Source source = ImageDecoder.createSource(new File(filePath));
            try{
                returnObject = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> decoder.setAllocator(bitmapAllocatorType.getImageDecoderAllocatorType()));
            }
            catch(IOException e){
                returnObject = null;
            }
        }else{
            returnObject = BitmapFactory.decodeFile(filePath, OPTIONS);
        }
        return returnObject;
    }

    public static Bitmap getBitmap(String filePath, Cipher decodeCipher, BitmapAllocatorType bitmapAllocatorType) {
        if(decodeCipher == null) return getBitmap(filePath, bitmapAllocatorType);
        Bitmap returnObject;
        BufferedInputStream bis = null;
        try {
            // The file is decrypted while it is read, so no decrypted copy is ever written to
            // disk.
            bis = new BufferedInputStream(new CipherInputStream(new FileInputStream(new File(filePath)), decodeCipher));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                returnObject = BitmapFactory.decodeStream(bis, null, OPTIONS);
            }else{
                returnObject = BitmapFactory.decodeStream(bis, null, OPTIONS);
            }
        } catch (Exception e) {
            returnObject = null;
        }finally{
            // Closing the outer stream also closes the cipher and file streams beneath it, on
            // success and on failure alike.
            StreamTools.closeSafe(bis);
        }
        return returnObject;
    }

    public static Bitmap getBitmap(String filePath, SecretKey secretKey, BitmapAllocatorType bitmapAllocatorType) {
        if(secretKey == null) return getBitmap(filePath, bitmapAllocatorType);
        Bitmap returnObject;
        try {
            // A new cipher is built for every call, so concurrent reads never share cipher state.
            Cipher decodeCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decodeCipher.init(Cipher.DECRYPT_MODE,secretKey);
            returnObject = getBitmap(filePath, decodeCipher, bitmapAllocatorType);
        } catch (Exception e) {
            returnObject = null;
        }
        return returnObject;
    }

}
