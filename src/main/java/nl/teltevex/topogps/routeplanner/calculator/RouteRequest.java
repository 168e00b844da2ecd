/*
 * Carries the two endpoints and the transportation type for one route calculation as immutable
 * values. isValid checks only the coordinates of both endpoints through WGSPoint.isValid and
 * ignores any accuracy. Both isValid and toString dereference origin and destination, so neither
 * may be null.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.routeplanner.TransportationType;

/**
 * RouteRequest describes a route to be calculated between 2 points
 */
public class RouteRequest {

    private final WGSPointWithAccuracy origin;
    private final WGSPointWithAccuracy destination;
    private final TransportationType transportationType;

    public RouteRequest(WGSPointWithAccuracy origin,
                        WGSPointWithAccuracy destination,
                        TransportationType transportationType) {
        this.origin = origin;
        this.destination = destination;
        this.transportationType = transportationType;
    }

    public TransportationType getTransportationType() {
        return transportationType;
    }



    public WGSPointWithAccuracy getOrigin() {
        return origin;
    }

    public WGSPointWithAccuracy getDestination() {
        return destination;
    }

    /**
     * True only when both points pass, so one bad endpoint makes the whole request invalid.
     */
    public boolean isValid() {
        return WGSPoint.isValid(origin.getWGS()) && WGSPoint.isValid(destination.getWGS());
    }

    @Override
    public String toString() {
        return "Route request origin=" + origin.getWGS() + " destination=" + destination.getWGS() ;
    }
}
