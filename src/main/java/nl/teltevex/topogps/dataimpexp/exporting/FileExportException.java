/*
 * Checked exception carrying a FileExportError, whose name forms the message.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

public class FileExportException extends Exception {
    public final FileExportError exportError;
    public FileExportException(FileExportError errorNumber){
        super(errorNumber.name());
        exportError = errorNumber;
    }
    public FileExportException(FileExportError errorNumber, String filePathSubPart){
        // The message is the name, a space, then the path part, e.g. "COULD_NOT_WRITE_FILE
        // a/b.gpx".
        super(errorNumber.name() + " " + filePathSubPart);
        exportError = errorNumber;
    }

}
