/*
 * Element callbacks shaped like BaseXMLParser's hooks, each returning a boolean to its caller.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.xml;

import nl.teltevex.topogps.tools.functional.FMap;

public interface XMLNameSpaceParser {
    boolean didStartElement(String elementName, FMap<String,String> attributes) throws Exception;
    boolean didEndElement(XMLElement xmlElement) throws Exception;
}
