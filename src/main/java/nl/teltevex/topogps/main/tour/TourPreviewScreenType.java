/*
 * Package-private kinds that tag each TourPreviewScreen.
 */
package nl.teltevex.topogps.main.tour;

enum TourPreviewScreenType {
    MAIN,
    LEGEND,
    CURRENT_POSITION,
    MAPS
}
