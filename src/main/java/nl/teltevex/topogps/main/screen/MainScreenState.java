package nl.teltevex.topogps.main.screen;

/**
 * Properties of the state of the main screen.
 */

public class MainScreenState {
    /**
     * Defaults: the menu is closed and the first panels are selected.
     */
    public boolean isMenuOpen = false;
    public int dashboardPanelIndex = 0;
    public int coordinatePanelIndex = 0;
}
