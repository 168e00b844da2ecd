/*
 * Callbacks that Menu invokes as soon as it starts opening or closing.
 */
package nl.teltevex.topogps.main.screen.addons.menu;

public interface MenuListener {
    void didOpenMenu();
    void didCloseMenu();
}
