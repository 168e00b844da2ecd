/*
 * Zoom choices: start and finish points, the whole route, or no zoom.
 */
package nl.teltevex.topogps.routeplanner;

public enum RoutePlannerZoomModus {
  START_FINISH_POINTS,
  ROUTE,
  NONE
}
