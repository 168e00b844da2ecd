/*
 * Accuracy levels for a sensor, keyed by Android's integer accuracy values, each with a display
 * colour and a string resource. Unmatched values resolve to UNKNOWN.
 */
package nl.teltevex.topogps.location.compass;

import android.content.res.Resources;
import android.graphics.Color;

import fr.rdzl.topo.gps.R;

public enum SensorAccuracy {
    UNRELIABLE(0),
    LOW(1),
    MEDIUM(2),
    HIGH(3),
    /**
     * -2 matches none of Android's accuracy values, so it serves as the fallback and the state
     * before any callback.
     */
    UNKNOWN(-2);
    /**
     * Android accuracy integer; getCompassAccuracy compares these numerically.
     */
    private int rawValue = 0;

    SensorAccuracy(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear search over the constants; 0 gives UNRELIABLE, 5 gives UNKNOWN.
     */
    public static SensorAccuracy createWithRawValue(int rawValue) {
        for (SensorAccuracy x : SensorAccuracy.values()) {
            if (x.getRawValue() == rawValue) {
                return x;
            }
        }
        return UNKNOWN;
    }

    /**
     * Red for UNKNOWN, UNRELIABLE and LOW, orange for MEDIUM, green for HIGH.
     */
    public int getLabelColor() {
        switch (this) {
            case UNKNOWN:
                return Color.argb(255, 210, 0, 0);
            case UNRELIABLE:
                return Color.argb(255, 210, 0, 0);
            case LOW:
                return Color.argb(255, 210, 0, 0);
            case MEDIUM:
                return Color.argb(255, 255, 160, 0);
            case HIGH:
                return Color.argb(255, 0, 180, 0);
        }
        return Color.argb(255, 180, 0, 0);
    }

    /**
     * UNKNOWN has no case and falls through to the unknown string.
     */
    public int getLabelResourceID() {
        switch (this) {
            case UNRELIABLE:
                return R.string.sensor_accuracy_Unreliable;
            case LOW:
                return R.string.sensor_accuracyLow;
            case MEDIUM:
                return R.string.sensor_accuracyMedium;
            case HIGH:
                return R.string.sensor_accuracyHigh;
        }
        return R.string.sensor_accuracyUnknown;
    }

    public String getLabel(Resources resources) {
        return resources.getString(getLabelResourceID());
    }
}
