/*
 * Holds one file's bytes, MIME type and optional name; the submitter builds a name from the MIME
 * type when it is null.
 */
package nl.teltevex.topogps.tools.multipartform;

import nl.teltevex.topogps.tools.mime.MimeType;

public class MultiPartFormFileData {

    public byte[]   data;
    public MimeType mimeType;
    public String   filename; // optional

    public MultiPartFormFileData(byte[] data, MimeType mimeType, String filename) {
        this.data = data;
        this.mimeType = mimeType;
        this.filename = filename;
     }
}
