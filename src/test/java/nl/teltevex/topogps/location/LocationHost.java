/*
 * Shared set-up and input helpers for the position tests. startMain resets the app, grants both
 * location permissions, and adds an accelerometer and a magnetometer only where none exist. It
 * then turns on wifi through AppHost and starts MainActivity through its whole set-up. fix builds
 * a Location and hands it, wrapped in ExtendedLocation, straight to the LocationService found by
 * binding. compassPointingEast and compassAccuracy push readings and accuracy changes through the
 * shadow SensorManager. Each input helper drains the main looper before returning, so callers can
 * assert right away.
 */
package nl.teltevex.topogps.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.location.service.LocationService;
import nl.teltevex.topogps.location.service.LocationServiceBinder;

/**
 * Host help for the position tests: the device has compass sensors and location permission, fixes
 * enter through the bound LocationService as its provider would deliver them, and controls are
 * found on screen.
 */
public final class LocationHost {
    /**
     * The private constructor prevents instances; only the static helpers are used.
     */
    private LocationHost() {}

    /**
     * The order matters: app reset, permissions and sensors must all be in place before setup
     * creates and resumes MainActivity. The final looper pass runs whatever the activity posted
     * while starting.
     */
    public static ActivityController<MainActivity> startMain(Intent intent) throws Exception {
        AppHost.freshApp();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            // Sensors are added only when missing, so repeated calls in one process do not
            // register a second default sensor.
            if (sensors.getDefaultSensor(type) == null) shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        AppHost.wifi();
        ActivityController<MainActivity> controller = intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The LocationService the app's connectors are bound to. */
    public static LocationService service() {
        Application application = RuntimeEnvironment.getApplication();
        // The one-element array lets the anonymous connection store the service; it stays null if
        // the connection has not happened by the time the looper is drained.
        LocationService[] bound = new LocationService[1];
        application.bindService(new Intent(application, LocationService.class), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((LocationServiceBinder) binder).getService();
            }
            @Override public void onServiceDisconnected(ComponentName name) {}
        }, Context.BIND_AUTO_CREATE);
        // The connection callback runs on the main looper, so the service is only available after
        // this pass.
        ShadowLooper.idleMainLooper();
        return bound[0];
    }

    /** A fix as the location provider hands it to the service. */
    public static Location fix(double lat, double lon, float accuracy, float speed, double altitude) {
        // The fix gets the current time, and its altitude is passed to ExtendedLocation as well.
        // The service's onLocationChanged is called directly rather than through a location
        // provider.
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setAltitude(altitude);
        location.setTime(System.currentTimeMillis());
        service().onLocationChanged(new ExtendedLocation(location, altitude));
        ShadowLooper.idleMainLooper();
        return location;
    }

    /** Readings of a device lying flat with its top pointing magnetic east, as the sensors send them. */
    public static void compassPointingEast() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Gravity of 9.81 along +z means the device lies flat, face up. The magnetic reading is
        // −20 along x and 0 along y, so horizontal magnetic north points to the device's left and
        // its top points east; −40 is the vertical part.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {-20f, 0f, -40f}).build());
        ShadowLooper.idleMainLooper();
    }

    /** The sensor service reporting an accuracy for both compass sensors. */
    public static void compassAccuracy(int accuracy) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Every registered listener gets both calls, whatever sensor it registered for, so any
        // screen listening for accuracy sees the new value.
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            listener.onAccuracyChanged(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), accuracy);
            listener.onAccuracyChanged(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), accuracy);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root showing exactly this text. */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
