/*
 * Callback receiving the ID of the row whose about button was clicked.
 */
package nl.teltevex.topogps.table.old;

public interface OnAboutClickListener
{
    void didClickOnAboutButtonWithID(long ID);
}
