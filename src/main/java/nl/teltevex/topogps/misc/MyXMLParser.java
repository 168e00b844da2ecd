/*
 * Base for XML readers built on a pull parser. parseWithInputStream reads a UTF-8 stream through
 * processParser, which keeps a stack of open tag names and calls the hooks didStartParsing,
 * didStartTag, didEndTag and didEndParsing in document order; the value from didEndParsing becomes
 * the result. Subclasses override the hooks, use isTreeTop to check where they are, and use the
 * tolerant number and date converters. Any exception is logged and null is returned.
 */
package nl.teltevex.topogps.misc;

import android.util.Xml;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract public class MyXMLParser<T> {

    /**
     * Open tag names, root first; rebuilt on each parse.
     */
    private ArrayList<String> tagTree;

    protected SimpleDateFormat dateFormat = null;

    public abstract void initDateFormat();

    public MyXMLParser(){
        // Runs before the subclass's field initializers, so an implementation cannot rely on its
        // own fields here.
        initDateFormat();
    }

    public T parseWithInputStream(InputStream inputStream){

        try {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8" );

            return processParser(parser);

        } catch (XmlPullParserException e) {
            TL.v(this, "parser exception: " + e);
        } catch (Exception e) {
            TL.v(this, "exception: " + e);
        }

        return null;
    }

    /**
     * Matches tagList against the last entries of the tree: with tree [gpx, trk, trkpt],
     * {"trk","trkpt"} gives true and {"gpx"} gives false; inside didStartTag and didEndTag the
     * current tag is the last entry.
     */
    protected boolean isTreeTop(String[] tagList){

        int tagTreeIndex = tagTree.size() - tagList.length;

        if (tagTreeIndex < 0){
            return false;
        }

        for (String tag : tagList) {
            if (tag.compareTo(tagTree.get(tagTreeIndex)) != 0) {
                return false;
            }
            tagTreeIndex++;
        }

        return true;
    }


    private T processParser(XmlPullParser parser) throws Exception {

        tagTree = new ArrayList<>();

        int eventType = parser.getEventType();

        // Holds only the last TEXT event and is reset only at a start tag, so in <a><b>x</b></a>
        // both b and a end with "x".
        String currentTagText = null;

        didStartParsing();

        while(eventType!=XmlPullParser.END_DOCUMENT){

            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    tagTree.add(parser.getName());
                    didStartTag(parser.getName());
                    currentTagText = null;
                    break;

                case XmlPullParser.TEXT:
                    currentTagText = parser.getText();
                    break;

                case XmlPullParser.END_TAG:
                    didEndTag(parser.getName(), currentTagText);
                    // Popped after the hook so didEndTag still sees its own tag on the tree.
                    tagTree.remove(tagTree.size()-1);
                    break;
            }

            eventType = parser.next();
        }

        return didEndParsing();
    }

    protected void didStartParsing(){
    }

    protected void didStartTag(String tag){
    }

    protected void didEndTag(String tag, String tagText){
    }

    /**
     * Default result when a subclass builds nothing.
     */
    protected T didEndParsing(){
        return null;
    }

    protected int getIntFromString(String str) {
        return getIntFromString(str, 0);
    }

    /**
     * Null or malformed input returns defaultValue: "12" gives 12, "1.5" gives the default.
     */
    protected int getIntFromString(String str, int defaultValue){

        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    /**
     * A parse failure or an unset dateFormat is caught and gives null.
     */
    protected Date getDateFromString(String str){

        try {
            return dateFormat.parse(str);
        } catch (Exception e) {
            return null;
        }

    }

    protected double getDoubleFromString(String str, double defaultValue) {

        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }


    }

    protected double getDoubleFromString(String str) {
        return getDoubleFromString(str,0.0);
    }

    /**
     * Returns null instead of a default so callers can tell a missing value from zero.
     */
    protected Double getNullableDoubleFromString(String str) {

        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return null;
        }

    }

}
