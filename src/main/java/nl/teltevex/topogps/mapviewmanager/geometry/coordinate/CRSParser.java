/*
 * Turns a coordinate reference system name into a ProjectionID. Two fixed names map straight to
 * WGS84 and to the merged GK3 input. Any other name has its EPSG number pulled out by trying a
 * list of regular expressions in order, and that number is looked up with
 * ProjectionID.withEPSGCode. A name that matches nothing yields null.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.tools.IntTools;

public class CRSParser {

    public static ProjectionID parse(String srsName) {
        // Both fixed names are compared after lower-casing, so they match in any letter case.
        if (srsName.toLowerCase().equals("urn:ogc:def:crs:ogc:1.3:crs84")) {
            return ProjectionID.WGS84;
        } else if (srsName.toLowerCase().equals("topogps:gk3")) {
            return ProjectionID.GK3_DHDN_MERGED_INPUT;
        }
        Integer epsgCode = extractEPSGCode(srsName);
        if (epsgCode == null) {
            return null;
        } else {
            return ProjectionID.withEPSGCode(epsgCode);
        }
    }

    public static Integer extractEPSGCode(final String srsName) {

        // The patterns are tried top to bottom and the first hit wins. The last one is not
        // anchored at the start, so any name ending in "epsg:" and digits matches; for example
        // "EPSG:28992" gives 28992. In "urn:ogc:def:crs:EPSG::4326" the group captures the digits
        // after the last colon, 4326.
        final String[] patterns = {"^urn:ogc:def:crs:epsg[0-9.:]*:([0-9]+)$",
                "^http://www.opengis.net/def/crs/epsg/0/([0-9]+)$",
                "^urn:x-ogc:def:crs:epsg[0-9.:]*:([0-9]+)$",
                "epsg:([0-9]+)$"
        };

        for (String pattern : patterns) {
            Integer result = extractEPSGCode(srsName.toLowerCase(Locale.US), pattern);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static Integer extractEPSGCode(final String srsName, final String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(srsName.toLowerCase());
        if (matcher.find()) {
            if (matcher.groupCount() != 1) {
                return null;
            }
            String code = matcher.group(1);
            return IntTools.parseNullableInteger(code);
        } else {
            return null;
        }
    }
}
