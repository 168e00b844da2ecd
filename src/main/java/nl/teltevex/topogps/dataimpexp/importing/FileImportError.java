/*
 * Describes one import failure and turns it into localized text. Instances come only from the
 * static factories, one per failure type, and each fills just the fields that type needs (file
 * name, parser position, or URL and exception). getDescription picks the message resource from the
 * type and inserts the file name when it looks usable.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.io.IOException;
import java.net.URL;

import nl.teltevex.topogps.tools.NT;

public class FileImportError {

    private int parserError_lineNumber = 0;
    private int parserError_columnNumber = 0;
    private String filename = null;
    private URL url;
    private IOException exception;

    private final FileImportErrorType type;

    private FileImportError(FileImportErrorType type){
        this.type = type;
    }

    public FileImportErrorType getType() {
        return type;
    }

    /**
     * EMPTY_ARCHIVE and NO_CONTENTS produce the same message; any type not handled in the switch
     * falls through to the generic unknown-error text.
     */
    public String getDescription(Resources res){
        switch (type){
            case EMPTY_ARCHIVE:
                return getNoContentsDescription(res);
            case PARSER_ERROR:
                return getParserErrorDescription(res);
            case READING_FAILURE:
                return getReadingFailureDescription(res);
            case DOWNLOAD_FAILURE:
                return getDownloadFailureDescription(res);
            case NO_CONTENTS:
                return getNoContentsDescription(res);
        }
        return res.getString(R.string.general_UnknownError);
    }

    /**
     * The file name is used only if it is longer than one character and contains a dot; for
     * example "track.gpx" gets the file-name message with the line number, while "track" or null
     * gets the plain message.
     */
    private String getParserErrorDescription(Resources res){
        if (filename != null && filename.contains(".") && filename.length() > 1){
            return String.format(res.getString(R.string.importError_parse_filename), filename, parserError_lineNumber);
        }
        else{
            return String.format(res.getString(R.string.importError_parse), parserError_lineNumber);
        }
    }

    private String getNoContentsDescription(Resources res){
        if (filename != null && filename.contains(".") && filename.length() > 1){
            return String.format(res.getString(R.string.importError_no_data_filename), filename);
        }
        else{
            return res.getString(R.string.importError_no_data);
        }
    }

    private String getReadingFailureDescription(Resources res){
        if (filename != null && filename.contains(".") && filename.length() > 1){
            return String.format(res.getString(R.string.importError_process_filename), filename);
        }
        else{
            return res.getString(R.string.importError_process);
        }
    }

    /**
     * Uses the exception's localized message; with no exception the generic unknown-error text is
     * returned.
     */
    private String getDownloadFailureDescription(Resources res){
        if (exception != null){
            return NT.nonNull(exception.getLocalizedMessage(), res.getString(R.string.general_UnknownError));
        }
        return res.getString(R.string.general_UnknownError);
    }

    /**
     * The line number is what appears in the parse message.
     */
    public static FileImportError createParseError(String filename, int lineNumber, int columnNumber){
        FileImportError e = new FileImportError(FileImportErrorType.PARSER_ERROR);
        e.filename = filename;
        e.parserError_lineNumber = lineNumber;
        e.parserError_columnNumber = columnNumber;
        return e;
    }

    public static FileImportError createNoContentsError(String filename){
        FileImportError e = new FileImportError(FileImportErrorType.NO_CONTENTS);
        e.filename = filename;
        return e;
    }

    public static FileImportError createEmptyArchiveError(String filename){
        FileImportError e = new FileImportError(FileImportErrorType.EMPTY_ARCHIVE);
        e.filename = filename;
        return e;
    }

    public static FileImportError createReadingError(String filename){
        FileImportError e = new FileImportError(FileImportErrorType.READING_FAILURE);
        e.filename = filename;
        return e;
    }

    /**
     * Download errors carry the URL and exception but no file name.
     */
    public static FileImportError createDownloadError(URL url, IOException exception){
        FileImportError e = new FileImportError(FileImportErrorType.DOWNLOAD_FAILURE);
        e.exception = exception;
        e.url = url;
        return e;
    }
}
