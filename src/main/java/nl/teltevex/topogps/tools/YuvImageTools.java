/*
 * Turns a camera Image in YUV_420_888 format into NV21 bytes, then optionally into JPEG and a
 * rotated Bitmap. Each step builds on the one before: toYuvImage feeds the JPEG step, and the JPEG
 * step feeds the Bitmap step. Any format other than YUV_420_888 is rejected with
 * IllegalArgumentException.
 */
package nl.teltevex.topogps.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

// Converts an Image with YUV_420_888 format (3 planes) into an NV21 YuvImage.
// Row stride is important.

public class YuvImageTools {

    public static YuvImage toYuvImage(Image image) throws IllegalArgumentException {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("invalid format");
        }

        final int width = image.getWidth();
        final int height = image.getHeight();

        Image.Plane yPlane = image.getPlanes()[0];
        Image.Plane cbPlane = image.getPlanes()[1];
        Image.Plane crPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer cbBuffer = cbPlane.getBuffer();
        ByteBuffer crBuffer = crPlane.getBuffer();

        // NV21 holds one full-size Y plane followed by interleaved V/U samples at half width and
        // half height. Example: 640×480 gives 307200 Y bytes plus 153600 VU bytes, 460800 in all.
        byte[] bytes = new byte[(int) (width * height * 1.5f)];

        int yRowStride = yPlane.getRowStride();
        int yPixelStride = yPlane.getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            // The row stride may exceed the width because of padding, so each row start comes from
            // the stride and not from col × width.
            int bufferPos = row * yRowStride;
            for (int col = 0; col < width; col++) {
                bytes[pos] = yBuffer.get(bufferPos);
                pos += 1;
                bufferPos += yPixelStride;
            }
        }

        // The strides are read from the Cb plane only and applied to the Cr buffer as well.
        int cbCrRowStride = cbPlane.getRowStride();
        int cbCrPixelStride = cbPlane.getPixelStride();

        int hHeight = height / 2;
        int hWidth = width / 2;
        // With an odd width or height, the halves are truncated, so the last chroma column or row
        // is skipped.
        for (int row = 0; row < hHeight; row++) {
            int bufferPos = row * cbCrRowStride;
            for (int col = 0; col < hWidth; col++) {
                int bufferCrPos = bufferPos + col * cbCrPixelStride;
                // NV21 stores V (Cr) before U (Cb) in each pair, so the order of these two writes
                // matters.
                bytes[pos++] = crBuffer.get(bufferCrPos);
                bytes[pos++] = cbBuffer.get(bufferCrPos);
            }
        }

        // Passing null strides tells YuvImage the rows are tightly packed, which matches the array
        // filled above.
        return new YuvImage(bytes, ImageFormat.NV21, width, height, null);
    }

    public static byte[] convertYuvImageToJPEG(Image image, int quality) throws IOException, IllegalArgumentException {
        YuvImage yuvImage = toYuvImage(image);
        final int width = image.getWidth();
        final int height = image.getHeight();

        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // The full frame is compressed; quality is the JPEG quality passed to compressToJpeg.
            yuvImage.compressToJpeg(new Rect(0, 0, width, height),
                    quality, out);
            return out.toByteArray();
        }
    }

    public static Bitmap convertYuvImageToBitmap(Image image, int quality, int rotationDegrees) throws IOException, IllegalArgumentException {
        byte[] jpegByteBuffer = convertYuvImageToJPEG(image, quality);
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(jpegByteBuffer));
        if (rotationDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            // Rotation creates a new bitmap with filtering, and its size changes for 90 and 270
            // degrees. A rotation of 0 returns the decoded bitmap as it is.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

}
