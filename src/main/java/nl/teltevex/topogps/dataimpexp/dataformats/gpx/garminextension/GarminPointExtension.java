/*
 * Holds optional per-point speed and course values; isEmpty is true only when both are null.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.garminextension;

public class GarminPointExtension {
    public Double speed;
    public Double course;

    public GarminPointExtension() {
    }

    public GarminPointExtension(Double speed, Double course) {
        this.speed = speed;
        this.course = course;
    }

    public boolean isEmpty() {
        return speed == null && course == null;
    }
}
