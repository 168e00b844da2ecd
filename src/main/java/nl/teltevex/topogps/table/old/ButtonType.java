/*
 * Button styles; ButtonRow maps each one to its own layout.
 */
package nl.teltevex.topogps.table.old;

public enum ButtonType {
    NORMAL, OUTLINED, TEXT
}
