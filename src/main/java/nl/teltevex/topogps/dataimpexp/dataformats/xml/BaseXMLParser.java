/*
 * Runs an XmlPullParser over a ProgressInputStream and turns its events into subclass hooks:
 * didStartParsing, then didStartElement and didEndElement for each element, then didFinishParsing.
 * Between events it keeps a stack of open element names, the text collected since the last tag and
 * the current element's parent name. End events pass these on in an XMLElement. The first
 * element's name must be one of the names given to the constructor, unless none were given.
 * isTreeTop lets subclasses test the path of open elements.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.xml;

import android.util.Xml;

import java.util.HashSet;

import nl.teltevex.topogps.dataimpexp.dataformats.BaseParser;
import nl.teltevex.topogps.dataimpexp.tools.ProgressInputStream;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

import org.xmlpull.v1.XmlPullParser;

// Basis voor XML-parsers die de tagtree van de huidige positie bijhouden.


public abstract class BaseXMLParser extends BaseParser {
    /**
     * An empty set accepts any root element.
     */
    private final HashSet<String> rootElementNames = new HashSet<>();
    private final FList<String> tagTree = new FList<>();
    /**
     * Reset at every start and end tag, so for <a>x<b>y</b>z</a> element b gets "y" and a gets
     * only "z".
     */
    private String currentElementValue = ""; // -> XMLElement
    /**
     * Parent name of the innermost open element, "" at the root.
     */
    private String parentElementName = ""; // -> XMLElement
    /**
     * Becomes true at the first start tag; parse resets it to false before reading.
     */
    private boolean isXML = false;

    public BaseXMLParser(String[] possibleRootElementNames) {
        for(String rootElementName : possibleRootElementNames) {
            rootElementNames.add(rootElementName);
        }
    }
    public BaseXMLParser(String rootElementName) {
        this(new String[] {rootElementName});
    }

    // tagtree readonly
    public FList<String> getTagTree() {
        return tagTree.shallowCopy();
    }
    public boolean isValidRootElementName(String name) {
        if(rootElementNames.size() == 0) {
            return true;
        }
        return rootElementNames.contains(name);
    }

    @Override
    protected void parse(ProgressInputStream progressInputStream) throws Exception{
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the pull parser detect the encoding from the stream.
        parser.setInput(progressInputStream, null);
        // All state is reset before didStartParsing, so one instance can parse several inputs in
        // turn.
        currentElementValue = "";
        parentElementName = "";
        tagTree.clear();
        isXML = false;
        didStartParsing();

        int eventType = parser.getEventType();
        // The current event is handled before advancing, so START_DOCUMENT comes first and the
        // switch ignores it; END_DOCUMENT ends the loop without being handled.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            processXMLEvent(eventType, parser);
            eventType = parser.next();
        }
        // Reached only without an exception; a throwing hook leaves the listener attached and
        // skips didFinishParsing.
        progressInputStream.setListener(null);
        didFinishParsing();
    }

    public boolean isXML() {
        return isXML;
    }

    // Hierna: private defs die niet overriden hoeven te worden ////////////////

    private void processXMLEvent(int eventType, XmlPullParser parser) throws Exception {
        switch(eventType) {
            case XmlPullParser.START_TAG: {
                isXML = true;
                processXMLStartTagEvent(parser);
            } break;
            case XmlPullParser.TEXT: {
                // Text can arrive in several events, so it is appended instead of assigned.
                currentElementValue += parser.getText();
            } break;
            case XmlPullParser.END_TAG: {
                processXMLEndTagEvent(parser);
            } break;
        }
    }

    // Hierna: private defs die de tagtree up-to-date houden
    
    private void processXMLStartTagEvent(XmlPullParser parser) throws Exception {
        String elementName = parser.getName();
        // Only the outermost element is checked, before any hook sees it.
        if ((tagTree.size() == 0) && (!isValidRootElementName(elementName))) {
            throw new InvalidXMLRootElementException(rootElementNames, elementName);
        }
        currentElementValue = "";
        // The last open name is the new element's parent; the root has none, so "" is used.
        parentElementName = StringTools.nonNull(tagTree.getLast(), "");
        tagTree.add(elementName);
        FMap<String, String> attributes = getAttributes(parser);
        didStartElement(elementName, attributes);
    }
    private FMap<String, String> getAttributes(XmlPullParser parser) throws Exception {
        int numberOfAttributes = parser.getAttributeCount();
        FMap<String, String> attributes = new FMap<>();
        for (int i = 0; i < numberOfAttributes; i++) {
            String value = parser.getAttributeValue(i);
            attributes.put(parser.getAttributeName(i), value);
        }
        return attributes;
    }

    private void processXMLEndTagEvent(XmlPullParser parser) throws Exception {
        String name = parser.getName();
        XMLElement xmlElement = new XMLElement();
        xmlElement.name = name;
        xmlElement.parent = parentElementName;
        xmlElement.value = currentElementValue;
        xmlElement.prefix = parser.getPrefix();
        // The hook runs while the ended element is still on tagTree, so isTreeTop called there
        // still sees it as the top.
        didEndElement(xmlElement);
        currentElementValue = "";
        tagTree.popLast();
        // After the pop, the parent of the new innermost element is second from the end: popping
        // Placemark from [kml, Document, Placemark] leaves parent "kml" for Document.
        if(tagTree.size() > 1) {
            parentElementName = tagTree.get(tagTree.size() - 2);
        } else {
            parentElementName = "";
        }
    }

    // true als tagTree eindigt met pathString
    protected boolean isTreeTop(String[] pathString) {
        // Example: with [kml, Document, Placemark, name] and {"Placemark","name"}, n starts at 2
        // and both names match, giving true; an empty path always gives true.
        int n = tagTree.size() - pathString.length;
        // A path longer than the stack cannot match.
        if(n < 0) {
            return false;
        }
        for(String aPathString : pathString) {
            String elementName = tagTree.get(n);
            if(aPathString.compareTo(elementName) == 0) {
                n++;
            } else {
                return false;
            }
        }
        return true;
    }

    public abstract void didStartParsing();
    public abstract void didFinishParsing();
    public abstract void didStartElement(String elementName, FMap<String, String> attributes) throws Exception;
    public abstract void didEndElement(XMLElement xmlElement) throws Exception;
}
