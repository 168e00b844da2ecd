/*
 * Converts between density-independent points and pixels using the density an implementer
 * supplies. With density 2, 10 points are 20 pixels, and 15 pixels round to 8 points.
 */
package nl.teltevex.topogps.tools;

public interface PointAndPixel {
    /* Pixel density w.r.t. points, e.g. context.getResources().getDisplayMetrics().density */
    float getPixelDensity();

    default int pointsToPixels(float points){
        return Math.round(points*getPixelDensity());
    }

    default float pointsToPixelsF(float points){
        return Math.round(points*getPixelDensity());
    }

    default int pixelsToPoints(int pixels){
        return Math.round(pixels/getPixelDensity());
    }

}
