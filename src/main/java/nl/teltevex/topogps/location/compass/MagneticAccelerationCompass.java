/*
 * Derives a compass heading from averaged accelerometer and magnetometer readings and hands it to
 * Compass.updateHeading with magnetic declination added. Sensor samples are summed per sensor
 * until more than average_time milliseconds have passed since the last heading and both sensors
 * have data; then the averages give a rotation matrix and azimuth. Declination comes from
 * GeomagneticField at the last location passed in and stays 0 until one is given. Accuracy
 * callbacks are stored per sensor and forwarded to listeners.
 */
package nl.teltevex.topogps.location.compass;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;

public class MagneticAccelerationCompass extends Compass implements SensorEventListener {

    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    /**
     * Wall-clock milliseconds of the last emitted heading; starting at 0 lets the first window
     * close on the first event with both sensors sampled.
     */
    private long resetTime = 0;
    /**
     * Averaging window in milliseconds.
     */
    private long average_time = 100;
    private int mGravityCount = 0;
    private int mGeomagneticCount = 0;

    /**
     * 3x3 rotation matrix reused on every computation.
     */
    private float[] R = new float[9];

    private float[] orientation = new float[3];

    /**
     * Degrees east of north added to the magnetic azimuth.
     */
    private float declination = 0f;
    private DBPoint declinationPoint = null;
    private float declinationAltitude = 0;

    private SensorAccuracy magnetometerAccuracy = SensorAccuracy.UNKNOWN;
    private SensorAccuracy acceleratorAccuracy = SensorAccuracy.UNKNOWN;

    /**
     * Field initializers run after super(context) has set mSensorManager; either sensor is null on
     * devices without it, and activate then skips it.
     */
    private Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    private Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);


    public MagneticAccelerationCompass(Context context) {
        super(context);

    }

    public void updateLocation(Location location) {
        updateDeclinationIfNecessary(new DBPoint(location.getLatitude(), location.getLongitude()), (float) location.getAltitude());
    }

    public void updateDeclinationIfNecessary(DBPoint point, float altitude) {
        if (declinationPoint != null) {
            // Keeps the old declination while the altitude differs by under 100 and Distance.wgs
            // gives under 10 from where it was last computed.
            boolean takeOldDeclination = (Math.abs(altitude - declinationAltitude) < 100) && (Distance.wgs(point, declinationPoint) < 10);
            if (takeOldDeclination) {
                return;
            }
        }
        updateDeclination(point, altitude);
    }

    public void updateDeclination(DBPoint point, float altitudeInMeter) {
        // An invalid point leaves the previous declination and its point unchanged.
        if (!WGSPoint.isValid(point)) {
            return;
        }
        Date date = new Date();
        declinationPoint = new DBPoint(point);
        declinationAltitude = altitudeInMeter;
        // x holds latitude and y longitude, as built in updateLocation.
        GeomagneticField geomagneticField = new GeomagneticField((float) declinationPoint.x, (float) declinationPoint.y, declinationAltitude, date.getTime());
        declination = geomagneticField.getDeclination();
    }

    public float getDeclination() {
        return declination;
    }

    @Override
    public void activate() {
        // Clears sums so samples from before a deactivate do not enter the first new average.
        resetAccelerometerMeasurement();
        resetMagneticMeasurement();
        if (magnetometer != null) {
            mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (accelerometer != null) {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void deactivate() {
        // Unregisters this listener from both sensors in one call.
        mSensorManager.unregisterListener(this);
    }

    private void resetMagneticMeasurement() {
        mGeomagneticCount = 0;
        mGeomagnetic[0] = 0;
        mGeomagnetic[1] = 0;
        mGeomagnetic[2] = 0;
    }

    private void resetAccelerometerMeasurement() {
        mGravityCount = 0;
        mGravity[0] = 0;
        mGravity[1] = 0;
        mGravity[2] = 0;
    }

    public void setAverageTime(long average_time) {
        this.average_time = average_time;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each sample is added to a running sum; dividing by the count later gives the window
        // average.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && event.values != null) {
            mGravity[0] += event.values[0];
            mGravity[1] += event.values[1];
            mGravity[2] += event.values[2];
            ++mGravityCount;
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && event.values != null) {
            mGeomagnetic[0] += event.values[0];
            mGeomagnetic[1] += event.values[1];
            mGeomagnetic[2] += event.values[2];
            ++mGeomagneticCount;
        }

        long now = (new Date()).getTime();
        // Example with average_time 100: four accelerometer samples whose z values sum to 39.2
        // average to 9.8 once more than 100 ms have passed since the last heading.
        if (now - resetTime > average_time) {
            if (mGravityCount > 0 && mGeomagneticCount > 0) {
                float gravity[] = new float[3];
                float geomagnetic[] = new float[3];
                gravity[0] = mGravity[0] / mGravityCount;
                gravity[1] = mGravity[1] / mGravityCount;
                gravity[2] = mGravity[2] / mGravityCount;

                geomagnetic[0] = mGeomagnetic[0] / mGeomagneticCount;
                geomagnetic[1] = mGeomagnetic[1] / mGeomagneticCount;
                geomagnetic[2] = mGeomagnetic[2] / mGeomagneticCount;

                // When the matrix cannot be built, sums and resetTime are kept, so the next event
                // retries with more samples.
                boolean success = SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
                if (success) {
                    SensorManager.getOrientation(R, this.orientation);
                    // orientation[0] is the azimuth in radians. For example, 0.5236 rad is 30
                    // degrees, and with a declination of 2 (east) the true heading becomes 32.
                    updateHeading((float) Math.toDegrees(orientation[0]) + declination);
                    // Starts a new window only after a heading was actually emitted.
                    resetTime = now;
                    resetMagneticMeasurement();
                    resetAccelerometerMeasurement();
                }
            }
        }
    }

    public SensorAccuracy getAcceleratorAccuracy() {
        return acceleratorAccuracy;
    }

    public SensorAccuracy getMagnetometerAccuracy() {
        return magnetometerAccuracy;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Android's accuracy constants 0 to 3 match the enum's raw values; any other value, such
        // as -1 for no contact, becomes UNKNOWN.
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            acceleratorAccuracy = SensorAccuracy.createWithRawValue(accuracy);
            informListenersAboutSensorAccuracyChange(SensorType.ACCELEROMETER, acceleratorAccuracy);
        }
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerAccuracy = SensorAccuracy.createWithRawValue(accuracy);
            informListenersAboutSensorAccuracyChange(SensorType.MAGNETIC_FIELD, magnetometerAccuracy);
        }
    }

    @Override
    public boolean shouldShowCompassCalibrationPopup() {
        SensorAccuracy compassAcceleratorAccuracy = getAcceleratorAccuracy();
        SensorAccuracy compassMagnetometerAccuracy = getMagnetometerAccuracy();
        return (compassAcceleratorAccuracy == SensorAccuracy.LOW) ||
                (compassAcceleratorAccuracy == SensorAccuracy.UNRELIABLE) ||
                (compassAcceleratorAccuracy == SensorAccuracy.UNKNOWN) ||
                (compassMagnetometerAccuracy == SensorAccuracy.UNRELIABLE) ||
                (compassMagnetometerAccuracy == SensorAccuracy.LOW) ||
                (compassMagnetometerAccuracy == SensorAccuracy.MEDIUM) ||
                (compassMagnetometerAccuracy == SensorAccuracy.UNKNOWN);
    }
}
