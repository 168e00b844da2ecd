/*
 * Callback fired when the user taps the route plan text box.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

public interface RoutePlanTextBoxListener {
    void didPressRoutePlanTextBox();
}
