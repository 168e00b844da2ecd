/*
 * Turns a byte stream into numbered text lines for subclasses, decoding with the given charset or
 * UTF-8 by default. parse reads 128-character chunks and splits each on \n or \r\n. The unfinished
 * tail of a chunk is carried in lastReadString until a later chunk completes it. Subclasses
 * receive didStartReading, then didReadLine once per line with numbers counted from 1, then
 * didFinishReading.
 */
package nl.teltevex.topogps.dataimpexp.dataformats;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.tools.StringTools;

public abstract class BaseLineReaderParser extends BaseParser {

    private static final int BUFFER_SIZE = 128;
    private static final int INITIAL_LINE_NUMBER = 1;

    private int lineNumber = INITIAL_LINE_NUMBER;
    private String lastReadString = null;
    private final Charset charset;

    public BaseLineReaderParser(Charset charset) {
        this.charset = charset;
    }

    public BaseLineReaderParser() {
        this(Charset.forName("UTF-8"));
    }

    @Override
    public void parse(ProgressInputStream progressInputStream) throws Exception {
        resetLineNumber();
        didStartReading();
        lastReadString = null; // reset from possible previous read
        // decode through a reader so multi-byte characters are never split between buffers
        Reader reader = new InputStreamReader(progressInputStream, charset);
        char[] buffer = new char[BUFFER_SIZE];
        while(true) {
            int charsRead = reader.read(buffer);
            if (charsRead <= 0) {
                break; // EOF
            }
            String readText = new String(buffer, 0, charsRead);
            // A "\r\n" pair may be split between two reads; drop the pending carriage return.
            if (lastReadString != null && lastReadString.endsWith("\r") && readText.startsWith("\n")) {
                lastReadString = lastReadString.substring(0, lastReadString.length() - 1);
            }
            // The -1 limit keeps trailing empty strings. A chunk ending in a newline therefore
            // leaves an empty pending tail instead of losing the line break.
            String[] lines = readText.split("\\r?\\n", -1);
            process(lines);
        }
        // An unterminated last line is delivered here. An empty tail, as after a final newline,
        // produces no extra line.
        if (!StringTools.isNullOrEmpty(lastReadString)) {
            didReadLine(lastReadString);
        }
        didFinishReading();
    }

    private void process(String[] lines) throws Exception {
        if(lines.length <= 0) {
            return;
        }
        if (StringTools.isNullOrEmpty(lastReadString)) {
            lastReadString = lines[0];
        } else {
            lastReadString += lines[0];
        }
        if (lines.length <= 1) {
            return;
        }
        didReadLine(lastReadString);
        for(int i = 1; i < lines.length-1; i++) {
            didReadLine(lines[i]);
        }
        lastReadString = lines[lines.length-1];
    }

    /**
     * The number is advanced after the callback, so getLineNumber called inside didReadLine
     * returns the current line's number.
     */
    private void didReadLine(String lineText) throws Exception {
        didReadLine(lineNumber, lineText);
        lineNumber++;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    private void resetLineNumber() {
        lineNumber = INITIAL_LINE_NUMBER;
    }

    public abstract void didStartReading() throws Exception;

    public abstract void didReadLine(int lineNumber, String lineText) throws Exception;

    public abstract void didFinishReading() throws Exception;
}
