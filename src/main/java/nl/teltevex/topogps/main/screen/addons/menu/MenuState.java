/*
 * The two states Menu keeps, which decide toggling and its target translation.
 */
package nl.teltevex.topogps.main.screen.addons.menu;

public enum MenuState {
    OPEN,
    CLOSED
}
