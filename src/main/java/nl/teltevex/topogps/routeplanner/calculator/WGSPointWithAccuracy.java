/*
 * Pairs an immutable point with an optional accuracy radius in kilometres, where null means no
 * accuracy was given.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

/**
 * WGSPointWithAccuracy is a WGS point and an optional accuracy in km.
 */
public class WGSPointWithAccuracy {
    private final Double accuracyInKM;
    private final DBPoint wgs;

    public WGSPointWithAccuracy(DBPoint wgs, Double accuracyInKM) {
        this.accuracyInKM = accuracyInKM;
        this.wgs = wgs;
    }

    /**
     * Leaves accuracy null, exactly as passing null to the two-argument constructor would.
     */
    public WGSPointWithAccuracy(DBPoint wgs) {
        this.accuracyInKM = null;
        this.wgs = wgs;
    }

    public Double getAccuracyInKM() {
        return accuracyInKM;
    }

    public DBPoint getWGS() {
        return wgs;
    }
}
