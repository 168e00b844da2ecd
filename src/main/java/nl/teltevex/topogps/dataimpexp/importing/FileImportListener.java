/*
 * Callback that receives map items saved during a file import and the errors collected when the
 * import finishes.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.tools.functional.FList;

// Purpose: listener for file import operations
//
public interface FileImportListener {
    void didImportMapItems(FList<MapItem> mapItems);
    void didFinishImporting(FList<FileImportError> errors);
}
