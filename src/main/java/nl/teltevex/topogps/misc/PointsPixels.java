/*
 * Converts between points and pixels by multiplying or dividing by a settable density and rounding
 * to the nearest whole number: 10 points at density 2.5 give 25 pixels.
 */
package nl.teltevex.topogps.misc;

public class PointsPixels {

    private float pixelDensity;

    public PointsPixels(float pixelDensity){
        this.pixelDensity  = pixelDensity;
    }

    public float getPixelDensity(){
        return pixelDensity;
    }

    public void setPixelDensity(float pixelDensity){
        this.pixelDensity = pixelDensity;
    }
    public int pixels(float points){
        return Math.round(points * pixelDensity);
    }

    public float pixelsF (float points){
        return Math.round(points * pixelDensity);
    }

    public float points(int pixels){
        return Math.round(pixels / pixelDensity);
    }

}
