/*
 * Callbacks that show, hide and advance a progress bar by step.
 */
package nl.teltevex.topogps.dataimpexp;

public interface ProgressBarListener {

    void makeProgressBarVisible();
    void makeProgressBarInVisible();
    void updateProgressBar(int step);

}
