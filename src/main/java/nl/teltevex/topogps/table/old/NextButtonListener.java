/*
 * Callback telling a listener which row's next button was pressed.
 */
package nl.teltevex.topogps.table.old;

public interface NextButtonListener
{
    void didPressNextButton(TableRow nextButtonRow);
}
