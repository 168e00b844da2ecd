package nl.teltevex.topogps.dataimpexp.dataformats.xml;

import java.util.Locale;

import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Builds XML piece by piece and passes each piece to the listener. Without a listener the output
 * is dropped. E carries the listener's exception type.
 */
public class XMLBuilder<E extends Exception> {
    private XMLBuilderListener<E> listener = null;
    public void setListener(XMLBuilderListener<E> listener) {
        this.listener = listener;
    }
    public void appendToXML(String text) throws E {
        if(listener == null) {
            return;
        }
        listener.addToXML(text);
    }
    /**
     * A null value writes nothing, not even an empty element.
     */
    public void append(String tag, String value) throws E {
        if(value == null) {
            return;
        }
        String encodedValue = xmlEncode(value);
        appendTagWithLiteral(tag, encodedValue);
    }
    public void append(String tag, Integer value) throws E {
        if(value == null) {
            return;
        }
        appendTagWithLiteral(tag,String.valueOf(value));
    }
    /**
     * NaN is also skipped. Other values are rounded to nDecimals.
     */
    public void append(String tag, Double value, int nDecimals) throws E {
        if(value == null) {
            return;
        }
        if(Double.isNaN(value)) {
            return;
        }
        String stringValue = DoubleTools.roundToString(value, nDecimals);
        appendTagWithLiteral(tag,stringValue);
    }

    public void appendXMLHeader() throws E {
        String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        appendToXML(xmlHeader);
    }

    public void startTag(String tag) throws E {
        startTag(tag,false);
    }
    public void startTag(String tag, boolean addNewline) throws E {
        startTag(tag,null, addNewline);
    }
    public void startTag(String tag, FList<XMLAttribute> attributes, boolean addNewline) throws E {
        String tagLine = String.format(Locale.US,"<%s",tag);
        if(attributes != null) {
            for (XMLAttribute attribute : attributes) {
                tagLine += String.format(Locale.US, " %s=\"%s\"", attribute.key, attribute.value);
            }
        }
        tagLine += ">";
        if(addNewline) {
            tagLine += "\n";
        }
        appendToXML(tagLine);
    }
    public void startAndFinishTag(String tag, FList<XMLAttribute> attributes) throws E {
        String tagLine = String.format(Locale.US,"<%s",tag);
        if(attributes != null) {
            for (XMLAttribute attribute : attributes) {
                tagLine += String.format(Locale.US, " %s=\"%s\"", attribute.key, attribute.value);
            }
        }
        tagLine += "/>\n";
        appendToXML(tagLine);
    }
    public void finishTag(String tag) throws E {
        String tagLine = String.format(Locale.US,"</%s>\n",tag);
        appendToXML(tagLine);
    }

    /**
     * Encode a string to use within between tags and within attributes in XML. Double, single quotes, ampersand, less than and greater than are encoded.
     * @param st the string to make XML safe
     * @return XML safe representation of string
     */
    public String xmlEncode(String st) {
        // "&" goes first; otherwise the ampersands of the later entities would be encoded again,
        // e.g. "<" would become "&amp;lt;".
        String escapedXML = st
                .replace("&", "&amp;")
                .replace("\"", "&quot;") // " -> &quot; (needed for attributes only, optional for content)
                .replace("'", "&#x27;") // ' -> &#x27; (needed for attributes only, optional for content)
                .replace(">", "&gt;")
                .replace("<", "&lt;")
        ;
        return escapedXML;
    }

    private void appendTagWithLiteral(String tag, String stringValue) throws E {
        // An empty tag name writes nothing.
        if(tag.isEmpty()) {
            return;
        }
        String tagLine = String.format(Locale.US,"<%s>%s</%s>\n",tag,stringValue,tag);
        appendToXML(tagLine);
    }
}
