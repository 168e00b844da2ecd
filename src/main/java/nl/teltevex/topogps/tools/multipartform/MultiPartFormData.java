package nl.teltevex.topogps.tools.multipartform;

import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

/**
 * MultiPartFormData.
 * Use when submitting a form via a POST.
 * Implemetation does NOT support "Content-transfer-encoding: base64" of file data.
 *
 */
public class MultiPartFormData {

    public FMap<String, String> parameters;    //parameter key and value
    public FList<MultiPartFormFileData> fileData;    //list of files

    /**
     * Form field name for files; when null no file part is written at all, even if fileData has
     * entries.
     */
    public String fileKey;
    /**
     * In single mode only the first entry of fileData is sent.
     */
    public MultiPartFormFileModus  fileModus;  // default modus is single file.

    public MultiPartFormData() {
        parameters = new FMap<String, String>();
        fileData = new FList<MultiPartFormFileData>();
        fileKey = null;
        fileModus = MultiPartFormFileModus.SINGLE_FILE;
    }
}
