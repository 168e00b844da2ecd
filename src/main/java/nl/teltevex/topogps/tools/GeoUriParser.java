/*
 * Parses geo: URIs into a GeoUriParseResult by trying two forms on the scheme-specific part, in
 * order. The first is a bare lat,lon pair at the start. The second is the 0,0?q= form, which holds
 * either a coordinate with a parenthesised title or a free-text query. A parse failure, or a
 * coordinate rejected by WGSPoint.isValid, gives null rather than an exception.
 */
package nl.teltevex.topogps.tools;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;

public class GeoUriParser {

    public static GeoUriParseResult parse(Uri uri) {
        if (uri.getScheme() == null) {
            return null;
        }
        if (!uri.getScheme().equals("geo")) {
            return null;
        }
        GeoUriParseResult parseResult;
        //          #####
        //          ##### geo:lat,lon
        parseResult = parsePointFromBase(uri.getSchemeSpecificPart());
        if (parseResult != null){
            return parseResult;
        }
        //          #####
        //          ##### <locationQuery>+[(<title>)]
        parseResult = parseQueryFromBase(uri.getSchemeSpecificPart());
        if (parseResult != null){
            return parseResult;
        }
        // unsupported
        return null;
    }

    private static GeoUriParseResult parseQueryFromBase(String base){
        ///       ##### 0,0?q=<locationQuery or lat,long>(<title>)
        String pattern = "0,0?q=";
        if (!base.startsWith(pattern)){
            return null;
        }
        // Removes the prefix and turns '+' into spaces, so 0,0?q=Main+Street becomes the query
        // "Main Street".
        String locationQuery = base.replace(pattern, "").replace("+", " ");
        GeoUriParseResult parseResult = new GeoUriParseResult();
        // Groups 1 and 3 hold the signed whole parts, groups 2 and 4 their optional fractions, and
        // group 5 the title. The parentheses are required, so 52.1,5.3(Home) yields a point titled
        // Home, while 52.1,5.3 alone stays a query.
        Matcher matcher = Pattern.compile("^([-]?[0-9]+)([.][0-9]*)?,([-]?[0-9]+)([.][0-9]*)?[(](.+)?[)]").matcher(locationQuery);
        if (matcher.find()) {
            try {
                DBPoint wgsPoint = parseWGSPoint(matcher, 1);
                // An out-of-range coordinate fails the whole URI instead of becoming a query.
                if (wgsPoint == null) {
                    return null;
                }
                parseResult.wgs = wgsPoint;
                parseResult.title = matcher.group(5);
                return parseResult;
            } catch (Exception e) {
                return null;
            }
        }
        parseResult.locationQuery = locationQuery;
        return parseResult;
    }

    private static GeoUriParseResult parsePointFromBase(String base){
        // Anchored only at the start, so trailing parts such as ?z=12 are ignored.
        Matcher matcher = Pattern.compile("^([-]?[0-9]+)([.][0-9]*)?,([-]?[0-9]+)([.][0-9]*)?").matcher(base);
        if (matcher.find()) {
            try {
                DBPoint wgs = parseWGSPoint(matcher, 1);
                if (wgs != null) {
                    if ((wgs.x == 0) && (wgs.y == 0)){
                        return null; // assuming these coordinates are not intentional but an error instead
                    }
                    GeoUriParseResult parseResult = new GeoUriParseResult();
                    parseResult.wgs = wgs;
                    return parseResult;
                }
            }
            catch(Exception e){
                // ignored... number parsing failed
            }
        }
        return null;
    }

    /**
     * The first number comes from group offset plus its fraction at offset+1; the second from
     * offset+2 plus offset+3.
     */
    private static DBPoint parseWGSPoint(Matcher matcher, int offset) throws Exception {
        double lat = readDecimal(matcher, offset);
        double lon = readDecimal(matcher, offset+2);
        DBPoint wgsPoint = new DBPoint(lat, lon);
        if (WGSPoint.isValid(wgsPoint)) {
            return wgsPoint;
        }
        return null;
    }

    /**
     * Parses the whole part, then adds or subtracts the fraction according to the sign character,
     * so "-12" and ".5" give -12.5. The sign is read from the text because "-0" parses to -0.0,
     * which does not compare below zero; testing the value would turn -0.5 into 0.5.
     */
    private static double readDecimal(Matcher matcher, int groupIndex) throws Exception {
        double value = text2double(matcher.group(groupIndex));
        final char firstChar = matcher.group(groupIndex).charAt(0);
        boolean numberIsNegative = firstChar == '-';

        int decimalsIndex = groupIndex+1;
        // A fraction of just "." makes parseDouble throw; callers catch that and return null.
        if (matcher.group(decimalsIndex) != null) {
            if (!matcher.group(decimalsIndex).isEmpty()) {
                double decimals = text2double(matcher.group(decimalsIndex));
                if (!numberIsNegative) {
                    value = value + decimals;
                } else {
                    value = value - decimals;
                }
            }
        }
        return value;
    }

    private static double text2double(String text) {
        return Double.parseDouble(text);
    }
}
