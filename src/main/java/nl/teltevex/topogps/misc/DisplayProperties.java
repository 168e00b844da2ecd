/*
 * Holds screen metrics and converts between density-independent points and pixels. The Resources
 * constructors read real metrics and the status bar height, while the float constructor only sets
 * the density.
 */
package nl.teltevex.topogps.misc;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class DisplayProperties {

    private DisplayMetrics metrics;
    private int statusBarHeight = 0;
    private float pixelDensity;

    public DisplayProperties(float pixelDensity){
        // Screen sizes here come from a fresh metrics object, not the device.
        this.metrics = new DisplayMetrics();
        this.pixelDensity = pixelDensity;
    }

    public DisplayProperties(Resources resources){
        this.metrics = resources.getDisplayMetrics();
        this.pixelDensity = metrics.density;
        // Looks up the platform's status bar dimension; the height stays 0 if it is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    public DisplayProperties(Activity activity){
        this(activity.getResources());
    }

    public void setPixelDensity(float pixelDensity){
        this.pixelDensity = pixelDensity;
    }

    public float getPixelDensity() {
        return pixelDensity;
    }

    public int getStatusBarHeight(){
        return statusBarHeight;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getDisplayWidth() {
        return getScreenWidth();
    }

    public int getDisplayWidthInPoints() {
        return pixelsToPoints(getDisplayWidth());
    }

    public int getDisplayHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getScreenHeight();
        }else{
            // Below Lollipop the status bar height is subtracted, for example 1920 - 63 = 1857.
            return getScreenHeight() - getStatusBarHeight();
        }
    }

    public int pointsToPixels(float points){
        return Math.round(points * pixelDensity);
    }

    public float pointsToPixelsF(float points){
        // Rounded but returned as a float: 5 points at density 1.5 gives 8.0.
        return Math.round(points * pixelDensity);
    }

    public int pixelsToPoints(int pixels){
        // 1080 pixels at density 3 gives 360 points.
        return Math.round((float)pixels / pixelDensity);
    }

    public float scaledPointsToPixels(float scaledPixels){
        return metrics.scaledDensity * scaledPixels;
    }

}
