/*
 * Key and value that XMLBuilder writes into a tag as key="value".
 */
package nl.teltevex.topogps.dataimpexp.dataformats.xml;

public class XMLAttribute {
    public String key;
    public String value;

    public XMLAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
