/*
 * Thrown by BaseXMLParser when the first element's name is not among the allowed root names; it
 * carries that set and the name found, and has no message.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.xml;

import java.util.HashSet;

public class InvalidXMLRootElementException extends Exception {
    private final HashSet<String> rootElementNames;
    private final String foundRootElement;

    public InvalidXMLRootElementException(HashSet<String> rootElementNames, String foundRootElement) {
        super();
        this.rootElementNames = rootElementNames;
        this.foundRootElement = foundRootElement;
    }

    public HashSet<String> getRootElementNames() {
        return rootElementNames;
    }

    public String getFoundRootElement() {
        return foundRootElement;
    }
}
