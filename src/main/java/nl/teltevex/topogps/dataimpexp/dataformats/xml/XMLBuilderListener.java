/*
 * Receives the XML text XMLBuilder produces and may throw exception type E.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.xml;

public interface XMLBuilderListener<E extends Exception> {
    void addToXML(String xml) throws E;
}
