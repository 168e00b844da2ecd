/*
 * Callback receiving the ID of the row whose more button was clicked.
 */
package nl.teltevex.topogps.table.old;

public interface OnMoreClickListener
{
    void didClickOnMoreButtonWithID(long ID);
}
