package nl.teltevex.topogps.positionsearch;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public interface AddressCoordinateParserListener {
    /**
     * Waypoints are the result of coordinate projections or Geocoder addresses.
     */
    void didParseSuccessfully(String query, FList<Waypoint> waypoints);

    void didFailParsing(String query, AddressParserError error);

    /**
     * Called when a lookup is cancelled before it starts, or after it finished but before its
     * results were posted.
     */
    void didCancelParsing(String query);

}
