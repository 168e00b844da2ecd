/*
 * Turns a heading measured against the device's portrait top into one measured against the current
 * screen orientation, and pushes it to registered listeners. Subclasses feed raw headings in
 * degrees through updateHeading and accuracy changes through
 * informListenersAboutSensorAccuracyChange. Each orientation change re-sends the last raw heading
 * with the new offset. The constructor first picks an orientation from the configuration, then
 * refines it from the display rotation when given an Activity.
 */
package nl.teltevex.topogps.location.compass;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.Surface;

import nl.teltevex.topogps.mapviewmanager.InterfaceOrientation;
import nl.teltevex.topogps.tools.functional.FList;

public abstract class Compass {

    protected final SensorManager mSensorManager;

    /**
     * Last raw heading in degrees from the subclass, kept so an orientation change can re-notify
     * without a new sensor reading.
     */
    private float headingWithRespectToPortraitTop = 0;
    /**
     * Degrees added to the raw heading: 0 for portrait, -90 for landscape left, +90 for landscape
     * right.
     */
    private float interfaceRotationAngle = 0;

    protected final FList<CompassListener> compassListeners = new FList<>();

    public Compass(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // If the configuration is neither portrait nor landscape, the offset stays 0.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setInterfaceOrientation(InterfaceOrientation.PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setInterfaceOrientation(InterfaceOrientation.LANDSCAPE_LEFT);
        }

        if (context instanceof Activity) {
            updateInterfaceOrientation((Activity) context);
        }
    }

    public abstract void activate();

    public abstract void deactivate();

    public abstract boolean shouldShowCompassCalibrationPopup();

    public void updateInterfaceOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setInterfaceOrientation(InterfaceOrientation.PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only ROTATION_90 counts as landscape right; every other rotation, including 270, is
            // treated as landscape left.
            final int displayorientation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (displayorientation == Surface.ROTATION_90) {
                setInterfaceOrientation(InterfaceOrientation.LANDSCAPE_RIGHT);
            } else {
                setInterfaceOrientation(InterfaceOrientation.LANDSCAPE_LEFT);
            }
        }
    }

    public void setInterfaceOrientation(InterfaceOrientation interfaceOrientation) {
        switch (interfaceOrientation) {
            case PORTRAIT:
                interfaceRotationAngle = 0.0f;
                break;
            case LANDSCAPE_LEFT:
                interfaceRotationAngle = -90.0f;
                break;
            case LANDSCAPE_RIGHT:
                interfaceRotationAngle = 90.0f;
                break;
            default:
                throw new RuntimeException();
        }
        // Listeners get the re-offset heading at once, so a rotated display updates before the
        // next sensor sample.
        updateHeading(headingWithRespectToPortraitTop);
    }

    public float getCurrentHeading() {
        // The sum is not wrapped: a raw 30 in landscape left gives -60, and a raw 10 gives -80.
        return headingWithRespectToPortraitTop + interfaceRotationAngle;
    }

    protected void updateHeading(float headingWithRespectToPortraitTop) {
        this.headingWithRespectToPortraitTop = headingWithRespectToPortraitTop;
        compassListeners.performEach(compassListener -> compassListener.didUpdateCompasHeading(getCurrentHeading()));
    }

    protected void informListenersAboutSensorAccuracyChange(SensorType sensorType, SensorAccuracy sensorAccuracy) {
        compassListeners.performEach(compassListener -> compassListener.didUpdateCompassSensorAccuracy(sensorType, sensorAccuracy));
    }

    public void addCompassListener(CompassListener compassListener) {
        // Duplicates are ignored, so a listener never receives the same update twice.
        if (compassListeners.contains(compassListener)) {
            return;
        }
        compassListeners.add(compassListener);
    }

    public void removeCompassListener(CompassListener compassListener) {
        compassListeners.remove(compassListener);
    }

}
