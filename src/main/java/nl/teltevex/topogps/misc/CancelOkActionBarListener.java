/*
 * Receives the OK and cancel presses from CancelOkActionBar.
 */
package nl.teltevex.topogps.misc;

public interface CancelOkActionBarListener {
    void didPressOk();
    void didPressCancel();
}
