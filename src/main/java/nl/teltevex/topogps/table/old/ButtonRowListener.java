/*
 * Callback that receives the int id of the clicked button row.
 */
package nl.teltevex.topogps.table.old;

public interface ButtonRowListener {
    void onButtonClick(int buttonID);
}
