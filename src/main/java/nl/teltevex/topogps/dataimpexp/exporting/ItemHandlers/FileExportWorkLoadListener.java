/*
 * Callback through which export code reports completed work as a double amount.
 */
package nl.teltevex.topogps.dataimpexp.exporting.ItemHandlers;

public interface FileExportWorkLoadListener {
    void didPerformWorkLoad(double workLoad);
}
