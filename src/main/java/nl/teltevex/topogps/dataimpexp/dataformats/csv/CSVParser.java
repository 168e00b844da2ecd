/*
 * Parses CSV text character by character with a small state machine and hands each complete
 * record, with its line number, to a listener. Input may arrive in several process calls, because
 * the current element, quote mode and any pending run of quotes persist between calls. finish must
 * be called after the last chunk to deliver the final record and to detect an unclosed quote. The
 * first non-empty record fixes the column count, and any later record of a different width throws
 * CSVParserException. reset clears all state so that one instance can parse another document.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.csv;

import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class CSVParser {
    private final char separator = ',';
    private final char quote = '"';
    private final char newLine = '\n';

    /**
     * Holds the fields of the record being built. The same list object is passed to the listener
     * and then cleared, so a listener must copy it to keep it.
     */
    private final FList<String> result = new FList<>();

    private boolean isInQuoteMode = false;
    private StringBuilder element = new StringBuilder();

    private CSVParser.Listener listener;

    /**
     * Counts physical lines starting at 1, and advances on every newline, including newlines
     * inside quoted values.
     */
    private int lineNumber = 1;
    /**
     * Stays zero until the first delivered record sets it.
     */
    private int columnCount = 0;
    /**
     * Length of a run of consecutive quotes not yet interpreted. processQuoteCount decodes the run
     * only after a non-quote character or finish ends it, so a run can span two process calls.
     */
    private int quoteCount = 0;

    public void setListener(CSVParser.Listener listener) {
        this.listener = listener;
    }

    @FunctionalInterface
    public interface Listener {
        void processCSV(FList<String> line, int lineNumber) throws Exception;
    }

    public CSVParser() {
        reset();
    }

    public void reset() {
        result.clear();
        element = new StringBuilder();
        lineNumber = 1;
        isInQuoteMode = false;
        columnCount = 0;
        quoteCount = 0;
    }

    /**
     * Counts consecutive quotes from offset. The Boolean is true when a non-quote character ends
     * the run, and false when the run reaches the end of input and may continue in the next chunk.
     * For example, two quotes followed by a, read from offset 0, give (2, true).
     */
    private FPair<Integer,Boolean> countQuotes(String input, int offset) {
        int quoteCount = 0;
        int index = offset;
        while (StringTools.isValidCharIndex(input, index)) {
            if (input.charAt(index) != quote) {
                return new FPair<>(quoteCount,true);
            }
            quoteCount++;
            index++;
        }
        return new FPair<>(quoteCount, false);
    }

    public void process(String input) throws Exception {
        int index = 0;

        // Every carriage return is removed, including those inside quoted values, so CRLF and LF
        // line endings parse alike.
        String scrubbedInput = input.replaceAll("\r",""); // remove carriage return

        while (StringTools.isValidCharIndex(scrubbedInput, index)) {
            char c = scrubbedInput.charAt(index);

            // Decodes a quote run left pending by the previous chunk before the first following
            // non-quote character is handled.
            if ((c!=quote) && (quoteCount>0)) {
                processQuoteCount();
            }

            // new line

            if (c==newLine) {
                if (isInQuoteMode) {
                    element.append(c);
                } else {
                    result.add(element.toString());
                    element = new StringBuilder();
                    // An empty line still delivers a one-element record holding an empty string,
                    // which passes the width check only when the column count is one.
                    process(result, lineNumber);
                    result.clear();
                }
                lineNumber++;
            } else {

                // quote

                if (c==quote) {
                    FPair<Integer,Boolean> quoteCountIncompatible = countQuotes(scrubbedInput,index);
                    quoteCount += quoteCountIncompatible.first;
                    if (quoteCountIncompatible.second) {
                        processQuoteCount();
                    }
                    // Skips the rest of the run, and the index++ at the end of the loop then moves
                    // past its last quote. For example, a run of 3 quotes at index 5 leaves index
                    // at 7, then 8.
                    index += (quoteCountIncompatible.first -1);
                } else {

                    // separator

                    if (c == separator) {
                        if (isInQuoteMode) {
                            element.append(c);
                        } else {
                            result.add(element.toString());
                            element = new StringBuilder();
                        }
                    } else {

                        // normal character

                        element.append(c);
                    }
                }
            }
            index++;
        }
    }

    /**
     * Decodes a run of n quotes. Inside a quoted value, each pair is one literal quote and an odd
     * leftover closes the value, so a run of 3 appends one quote and closes. Outside, an odd run
     * opens quoted mode and keeps (n-1)/2 quotes. An even run drops any text already in the
     * element and keeps n/2-1 quotes, so a run of 2 gives an empty element.
     */
    private void processQuoteCount() {
        boolean isQuotePairs = (quoteCount%2==0);

        if (isInQuoteMode) {
            if (isQuotePairs) {
                for (int i=0; i<(quoteCount/2);i++) {
                    element.append(quote);
                }
            } else {
                for (int i=0; i<((quoteCount-1)/2);i++) {
                    element.append(quote);
                }
                isInQuoteMode = false;
            }
        } else {
            if (isQuotePairs) {
                element = new StringBuilder();
                for (int i=0; i<(quoteCount/2 -1);i++) {
                    element.append(quote);
                }
            } else {
                isInQuoteMode = true;
                for (int i=0; i<((quoteCount-1)/2);i++) {
                    element.append(quote);
                }
            }
        }
        quoteCount = 0;
    }

    /**
     * Must follow the last process call; it does not reset state. No record is delivered when the
     * input ended exactly at a newline, because element and result are then both empty.
     */
    public void finish() throws Exception {
        if (quoteCount>0) {
            processQuoteCount();
        }
        if (isInQuoteMode) {
            throw new CSVParserException(lineNumber);
        }
        if (element.length()==0 && result.size()==0) {
            return;
        }
        result.add(element.toString());
        process(result,lineNumber);
    }

    /**
     * The width check and the listener receive the line number of the record's last physical line.
     */
    private void process(FList<String> elements, int lineNumber) throws Exception {
        if (elements.size()==0) {
            return;
        }
        if (columnCount==0) {
            columnCount = elements.size();
        } else if (elements.size()!=columnCount) {
            throw new CSVParserException(lineNumber);
        }

        if (listener != null) {
            listener.processCSV(elements, lineNumber);
        }
    }
}
