package nl.teltevex.topogps.route.track.height;

/**
 * Definition of type of movement
 */

public enum HeightDirection {
    /**
     * Direction of a total movement, and also the running state of the ascent and descent scans.
     */
    ASCENDING, DESCENDING
};
