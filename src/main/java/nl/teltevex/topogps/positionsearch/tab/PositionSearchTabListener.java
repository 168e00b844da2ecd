/*
 * Callbacks through which a tab asks its host to hide or show the tab bar.
 */
package nl.teltevex.topogps.positionsearch.tab;

public interface PositionSearchTabListener {

    void hideTabToolbar();

    void showTabToolbar();

}
