/*
 * Names the two Android sensor types the compass uses, mapping their integer constants to enum
 * values, with UNKNOWN for any other type.
 */
package nl.teltevex.topogps.location.compass;

import android.hardware.Sensor;

public enum SensorType {
    MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD),
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER),
    /**
     * -1 is the fallback for sensor types not listed above.
     */
    UNKNOWN(-1);
    private int rawValue = 0;

    SensorType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Linear search; an unlisted sensor type returns UNKNOWN.
     */
    public static SensorType createWithRawValue(int rawValue) {
        for (SensorType x : SensorType.values()) {
            if (x.getRawValue() == rawValue) {
                return x;
            }
        }
        return UNKNOWN;
    }
}
