/*
 * Where a label can be placed relative to its marker icon.
 */
package nl.teltevex.topogps.marker;

public enum MarkerLabelPosition {
    CENTER, RIGHT_OF_ICON, BELOW_ICON, LEFT_OF_ICON, ABOVE_ICON;
}
