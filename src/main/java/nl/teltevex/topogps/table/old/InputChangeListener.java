/*
 * Callback giving the row, the view ID and the new text after an input change.
 */
package nl.teltevex.topogps.table.old;

public interface InputChangeListener
{
    void inputDidChange(TableRow changedRow, int viewID, CharSequence text);
}
