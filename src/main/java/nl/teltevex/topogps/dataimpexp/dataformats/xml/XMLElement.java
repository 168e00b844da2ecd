/*
 * Filled by BaseXMLParser at each end tag with the element's name, parent, text and prefix.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.xml;

public class XMLElement {
    public String name = "";
    public String parent = "";
    public String value = "";
    public String prefix = null;
}
