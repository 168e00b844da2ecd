/*
 * Callbacks a Compass sends for heading updates and sensor-accuracy changes.
 */
package nl.teltevex.topogps.location.compass;

public interface CompassListener {
    void didUpdateCompasHeading(float heading);
    void didUpdateCompassSensorAccuracy(SensorType sensorType, SensorAccuracy sensorAccuracy);
}
