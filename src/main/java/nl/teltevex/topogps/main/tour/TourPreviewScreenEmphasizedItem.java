/*
 * Nine plain constants naming main-screen controls, with no fields.
 */
package nl.teltevex.topogps.main.tour;

public enum TourPreviewScreenEmphasizedItem {
        POSITION_MARKER, CENTER_BUTTON, ROUTE_BUTTON, CACHE_BUTTON, MENU, MENU_MAPS, MENU_WAYPOINTS, MENU_LAYERS, DASHBOARD_RECORD_BUTTON
}
