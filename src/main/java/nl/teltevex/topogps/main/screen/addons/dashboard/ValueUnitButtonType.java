/*
 * Selects which formatter and unit ValueUnitButton uses for its value.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

public enum ValueUnitButtonType {
    LENGTH,
    ALTITUDE,
    SPEED,
    TIME
}
