/*
 * Extracts the integer mapUpdatesVersion value from key/value XML. The text of each closing key
 * tag becomes the current key, and the next closing tag after that key is parsed as the result,
 * which stays -1 when absent.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

import nl.teltevex.topogps.misc.MyXMLParser;

public class DynamicSettingsParser extends MyXMLParser<Integer> {

    private String currentKey;
    int result = -1;

    @Override
    protected void didStartParsing() {
    }

    @Override
    protected void didEndTag(String localName, String string) {

        if("key".equals(localName)){
            this.currentKey = string;
        }
        else if("mapUpdatesVersion".equals(this.currentKey)){
            this.result = getIntFromString(string);
            this.currentKey = null;
        }
    }


    @Override
    protected Integer didEndParsing() {
        return result;
    }

    @Override
    public void initDateFormat() {
    }
}
