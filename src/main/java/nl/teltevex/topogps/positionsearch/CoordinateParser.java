/*
 * Reads typed coordinate text into candidate waypoints by matching one notation at a time with
 * regular expressions. parse pads the input with a trailing space and then tries these notations
 * in turn: MGRS, UTM, degree-minute-second, degree-minute, decimal degrees with a degree sign,
 * plain decimal degrees, OSNG grid references, and finally bare projected number pairs. It stops
 * at the first notation that yields any waypoint. Each notation parser walks every match, builds
 * the matching point type and converts it to a WGS84 point, dropping matches that fail validation
 * or throw. The multi-value patterns all end in a non-digit class, so direct callers need
 * prepareForParsing first, while the four single-component helpers read only their first match.
 */
package nl.teltevex.topogps.positionsearch;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DMSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DegreeMinutes;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DegreeMinutesSeconds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.MGRSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.OSNGPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTMPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.UTM_WGS_Convertor;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.CoordinateOrder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class CoordinateParser {

    /**
     * Returns the waypoints of the first notation that produces any, or an empty list when none
     * does. accept0forO drives both the MGRS W-to-VV retry and the OSNG zero-for-O option.
     * preferedProjections and displayCoordinates are only used by the last, projected-number step.
     */
    public static FList<Waypoint> parse(String s, boolean accept0forO, FList<ProjectionID> preferedProjections, DisplayCoordinates displayCoordinates) {

        // Padding is done once here, so every parser below sees the same trailing space.
        s = prepareForParsing(s);

        FList<Waypoint> result = new FList<>();

        // The order decides how ambiguous text is read. For example, "52.1 5.2" has no letters and
        // no degree or minute marks, so MGRS, UTM, both degree-minute parsers and parseWGSd find
        // nothing, and it reaches parseWGSdec.
        result.addAll(parseMGRS(s, accept0forO));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseUTM(s));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseWGSdms(s));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseWGSdm(s));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseWGSd(s));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseWGSdec(s));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseOSNG(s, accept0forO));

        if (result.size() > 0) {
            return result;
        }

        result.addAll(parseRD(s, preferedProjections, displayCoordinates));

        return result;
    }

    /**
    * Adds a final space at the end of an inputs. This is resolves a problem in the regular expression parser that need a
    * white space behind the input text match. Text at the end of the input would never be found as match if the expression
    * endeds with
    *
    *                          [0-9]{1,8})[^0-9]
    *
    * as it is in
    *
    *                            parseWGSd
    *                            parseWGSdm
    **/
    public static String prepareForParsing(String s) {
        // No trimming or case change is done, so lowercase letters never match the uppercase-only
        // patterns; a null s becomes the text "null " through string concatenation.
        return s + ' ';
    }

    /**
     * Returns the waypoints of the MGRS patterns found in the input String.
     * Returns an empty list otherwise.
     */
    // Example: 30TUM6524175576
    public static FList<Waypoint> parseMGRS(String s, boolean tryWAsVV) {

        // The first pass always runs on the unchanged text; the retry only happens when tryWAsVV
        // is true and that pass found nothing.
        FList<Waypoint> result = parseMGRS(s);

        if (tryWAsVV) {
            if (result.size() > 0) {
                return result;
            }
            else {
                // Retry with every W read as VV
                s = s.replace("W", "VV");
                // The replaced string is local to this call, so later parsers in parse still see
                // the original W.
                return parseMGRS(s);
            }
        }
        else {
            return result;
        }

    }

    private static FList<Waypoint> parseMGRS(String s) {
        FList<Waypoint> result = new FList<>();

        // Groups are the zone number (1–2 digits), the zone letter, two square letters and two
        // runs of up to five digits. For "30TUM6524175576 " the first run greedily takes 65241 and
        // the second 75576. For "30TUM123 " the second run matches nothing, so
        // Integer.parseInt("") throws and the catch drops that match.
        String pattern = "([0-9]{1,2})[ ]*([A-Z])[ ]*([A-Z])([A-Z])[ ]*([0-9]{0,5})[ ]*([0-9]{0,5})[^0-9]";
        // Important: there most be at least one characters that is not a digit behind the MGRS numbers.

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        // Every non-overlapping match is tried, so one input can yield several waypoints; a
        // failing match never ends the loop.
        while (matcher.find()) {
            try {
                MGRSPoint mgrsPoint = new MGRSPoint();
                // 32 N PC 19 44

                mgrsPoint.zoneNumber = Integer.parseInt(matcher.group(1));
                mgrsPoint.zoneChar = matcher.group(2).charAt(0);
                mgrsPoint.colChar = matcher.group(3).charAt(0);
                mgrsPoint.rowChar = matcher.group(4).charAt(0);
                mgrsPoint.easting = Integer.parseInt(matcher.group(5));
                mgrsPoint.northing = Integer.parseInt(matcher.group(6));

                UTMPoint utmPoint = mgrsPoint.utmCenterOfSquare();
                // A square that gives no UTM point, or a UTM point with no WGS84 conversion, is
                // skipped with continue.
                if (utmPoint == null) {
                    continue;
                }

                DBPoint wgsPoint = UTM_WGS_Convertor.getInstance().wgs(utmPoint);
                if (wgsPoint == null) {
                    continue;
                }

                Waypoint wp = new Waypoint(wgsPoint);
                wp.setTitle(mgrsPoint.toString());
                result.add(wp);

            } catch (Exception e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Returns the waypoints of the UTM patterns found in the input String.
     * Returns an empty list otherwise.
     */
    public static FList<Waypoint> parseUTM(String s) {
        FList<Waypoint> result = new FList<>();

        // Needs at least one space after the zone letter, an easting of exactly six digits not
        // starting with 0 (100000–999999), and a northing of 2 to 9 digits. For example, "31U
        // 500000 5700000 " gives zone 31, letter U, easting 500000.0 and northing 5700000.0.
        // MGRS-style text does not fit, because a digit must follow the spaces after the zone
        // letter.
        String pattern = "([0-9]{1,2})[ ]*([A-Z])[ ]+([1-9][0-9]{5})[ ]+([0-9][0-9]{1,8})[^0-9]";
        // Important: there most be at least one characters that is not a digit behind the UTM numbers.

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        while (matcher.find()) {
            try {
                double eastingMeters = text2double(matcher.group(3));
                double northingMeters = text2double(matcher.group(4));

                char zoneChar = matcher.group(2).charAt(0);
                int numChar = Integer.parseInt(matcher.group(1));

                // The constructor takes the letter first and the zone number second; isValid then
                // decides whether the values are kept.
                UTMPoint utmPoint = new UTMPoint(zoneChar, numChar);
                utmPoint.easting = eastingMeters;
                utmPoint.northing = northingMeters;

                if (!utmPoint.isValid()) {
                    continue;
                }

                DBPoint wgsPoint = UTM_WGS_Convertor.getInstance().wgs(utmPoint);
                if (wgsPoint == null) {
                    continue;
                }

                Waypoint wp = new Waypoint(wgsPoint);
                wp.setTitle(utmPoint.toString());
                result.add(wp);
            } catch (Exception e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Returns the waypoints of the WGS84 decimal degree patterns found in the input String.
     * Returns an empty list otherwise.
     */
    // Example: 52.254558515979  6.1666669999993
    public static FList<Waypoint> parseWGSdec(String s) {

        FList<Waypoint> result = new FList<>();

        // Each number splits into a signed integer part of 1–3 digits and an optional fraction
        // that keeps its leading separator. A single comma may follow the first number, and at
        // least one space must separate the two. For example, "52.25, 6.17 " gives the groups
        // "52", ".25", "6" and ".17".
        String pattern = "([-]?[0-9]{1,3})([.|,][0-9]*)?[,]?[ ]+([-]?[0-9]{1,3})([.|,][0-9]*)?[^0-9]";
        // Important: there most be at least one characters that is not a digit behind the decimal degrees numbers.

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        while (matcher.find()) {
            try {

                double xLg = text2double(matcher.group(1));
                // The sign is read from the text rather than the parsed value, because "-0" parses
                // to -0.0, which a less-than-zero test would miss; "-0.5" thus becomes -0.0 minus
                // 0.5.
                boolean xLgIsNegative = (matcher.group(1).charAt(0) == '-');
                // An absent fraction counts as 0.0, so "52 6" gives 52 and 6. A lone separator, as
                // in "52. 6", makes text2double(".") throw, and the match is dropped.
                double xLgDec = ((matcher.group(2) == null) || matcher.group(2).isEmpty()) ? 0.0D : text2double(matcher.group(2));

                double yLt = text2double(matcher.group(3));
                boolean yLtIsNegative = (matcher.group(3).charAt(0) == '-');
                double yLtDec = ((matcher.group(4) == null) || matcher.group(4).isEmpty()) ? 0.0D : text2double(matcher.group(4));

                // The fraction moves the value away from zero: "-4.25" gives -4 minus 0.25 =
                // -4.25, and "4.25" gives 4 plus 0.25.
                if (!xLgIsNegative) {
                    xLg += xLgDec;
                }
                else {
                    xLg -= xLgDec;
                }
                if (!yLtIsNegative) {
                    yLt += yLtDec;
                }
                else {
                    yLt -= yLtDec;
                }

                // The first number typed becomes the first coordinate of DBPoint; pairs that
                // WGSPoint.isValid rejects are dropped.
                DBPoint wgsPoint = new DBPoint(xLg, yLt);
                if (!WGSPoint.isValid(wgsPoint)) {
                    continue;
                }

                Waypoint wp = new Waypoint(wgsPoint);
                wp.setTitle(DisplayCoordinates.formatDecimalWithShortDescription(wgsPoint));
                result.add(wp);
            } catch (Exception e) {
                // ignore
            }
        }

        return result;

    }

    /**
     * Returns the waypoints of the WGS84 Degree/Minute patterns found in the input String.
     * Returns an empty list otherwise.
     */
    // Example: N52°20.680' E5°1.536'
    public static FList<Waypoint> parseWGSdm(String s) {

        // Tries hemisphere letters before the numbers first. For "N52°20.680' E5°1.536' " groups
        // 1–6 are N, 52, 20.680, E, 5 and 1.536, so the indices 1, 2, 4 and 5 point at the
        // hemisphere and degree groups. A space may stand in for the degree sign, and the minutes
        // need an integer part below 60.
        FList<Waypoint> result = parseWGSdm(s,
            "([N|S])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)['|′|’]?[,]?[ ]+([E|W])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)['|′|’]?[^0-9]",
            1, 2, 4, 5
        );
        if (result.size() > 0) {
            return result;
        }

        // Reached only when the letter-first form finds nothing. Here the letters follow the
        // numbers, as in "52°20.680'N 5°1.536'E", so the hemispheres sit in groups 3 and 6 and the
        // degrees in groups 1 and 4.
        result = parseWGSdm(s,
            "([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)['|′|’]?[ ]?([N|S])?[,]?[ ]+([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)['|′|’]?[ ]?([E|W])?[^0-9]",
            3, 1, 6, 4
        );
        return result;

    }

    /**
     * The caller passes the group of each hemisphere letter and of each degree value; the minutes
     * are always read from the group right after the degrees. x takes the N/S value and y the E/W
     * value.
     */
    private static FList<Waypoint> parseWGSdm(String s, String pattern, int hemX, int intX, int hemY, int intY) {

        FList<Waypoint> result = new FList<>();

        // Important: there most be at least one characters that is not a digit behind the minutes at the end of the regex

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        while (matcher.find()) {
            try {

                int xDgIntVal = Integer.parseInt(matcher.group(intX));
                double xDgDecVal = text2double(matcher.group(intX + 1));

                int yDgIntVal = Integer.parseInt(matcher.group(intY));
                double yDgDecVal = text2double(matcher.group(intY + 1));

                DMPoint dmPoint = new DMPoint();
                // The minus is read from the text, because Integer.parseInt("-0") and Math.abs
                // both lose it: "-0°30'" still gives a negative value with 0 degrees and 30
                // minutes.
                dmPoint.x.isNegative = matcher.group(intX).startsWith("-");
                dmPoint.x.degrees = Math.abs(xDgIntVal);
                dmPoint.x.minutes = xDgDecVal;

                dmPoint.y.isNegative = matcher.group(intY).startsWith("-");
                dmPoint.y.degrees = Math.abs(yDgIntVal);
                dmPoint.y.minutes = yDgDecVal;

                // An S or W letter only sets the negative flag; it never clears a minus typed
                // before the degrees.
                if ((matcher.group(hemX) != null) && (matcher.group(hemX).length() > 0) &&
                    (matcher.group(hemX).charAt(0) == 'S')) {
                    dmPoint.x.isNegative = true;
                }
                if ((matcher.group(hemY) != null) && (matcher.group(hemY).length() > 0) &&
                    (matcher.group(hemY).charAt(0) == 'W')) {
                    dmPoint.y.isNegative = true;
                }

                // A point that DMPoint.isValid rejects is skipped, and the scan goes on with the
                // next match.
                if (!dmPoint.isValid()) {
                    continue;
                }

                Waypoint wp = new Waypoint(dmPoint.getWGS());
                wp.setTitle(dmPoint.toString());
                result.add(wp);
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Returns the waypoints of the WGS84 Degree/Minute/Second patterns found in the input String.
     * Returns an empty list otherwise.
     */
    // Example: N52°25'31.4262" E 4°56'4.5222"
    public static FList<Waypoint> parseWGSdms(String s) {

        // Double single quotes are read as a double quote
        s = s.replace("''", "\"")
            .replace("′′", "\"")
            .replace("’’", "\"");

        String pattern;
        FList<Waypoint> result;

        // The letter-first form. For N52°25'31.4262" E 4°56'4.5222" groups 1–8 are N, 52, 25,
        // 31.4262, E, 4, 56 and 4.5222, so the indices 1, 2, 5 and 6 point at the hemispheres and
        // degrees. Minutes may end in one of the accepted minute marks or a space, and seconds
        // need an integer part below 60.
        pattern = "([N|S])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9])['|′|’| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)[\"|″|”]?[,]?[ ]+([E|W])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9])['|′|’| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)[\"|″|”]?[^0-9]";
        result = parseWGSdms(s, pattern, 1, 2, 5, 6);
        if (result.size() > 0) {
            return result;
        }

        // The letters-after form, tried only when the first finds nothing; the hemispheres are in
        // groups 4 and 8 and the degrees in groups 1 and 5.
        pattern = "([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9])['|′|’| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)[\"|″|”]?[ ]?([N|S])?[,]?[ ]+([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9])['|′|’| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)[\"|″|”]?[ ]?([E|W])?[^0-9]";
        return parseWGSdms(s, pattern, 4, 1, 8, 5);

    }

    /**
     * Minutes are the group after the degrees and are parsed as a whole number; seconds are the
     * group after that and are parsed as a decimal. The sign and hemisphere handling is the same
     * as in parseWGSdm.
     */
    private static FList<Waypoint> parseWGSdms(String s, String pattern, int hemX, int intX, int hemY, int intY) {

        FList<Waypoint> result = new FList<>();

        // Important: there most be at least one characters that is not a digit behind the seconds at the end of the regex

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        while (matcher.find()) {
            try {

                DMSPoint dmsPoint = new DMSPoint();

                // x:
                int xDgIntVal = Integer.parseInt(matcher.group(intX));
                // The minutes pattern has no decimal part, so Integer.parseInt always receives one
                // or two digits here.
                int xMiIntVal = Integer.parseInt(matcher.group(intX + 1));
                double xSeDecVal = text2double(matcher.group(intX + 2));

                dmsPoint.x.isNegative = matcher.group(intX).startsWith("-");
                dmsPoint.x.degrees = Math.abs(xDgIntVal);
                dmsPoint.x.minutes = xMiIntVal;
                dmsPoint.x.seconds = xSeDecVal;

                if ((matcher.group(hemX) != null) && (matcher.group(hemX).length() > 0) &&
                    (matcher.group(hemX).charAt(0) == 'S')) {
                    dmsPoint.x.isNegative = true;
                }

                // y:
                int yDgIntVal = Integer.parseInt(matcher.group(intY));
                int yMiIntVal = Integer.parseInt(matcher.group(intY + 1));
                double ySeDecVal = text2double(matcher.group(intY + 2));

                dmsPoint.y.isNegative = matcher.group(intY).startsWith("-");
                dmsPoint.y.degrees = Math.abs(yDgIntVal);
                dmsPoint.y.minutes = yMiIntVal;
                dmsPoint.y.seconds = ySeDecVal;

                if ((matcher.group(hemY) != null) && (matcher.group(hemY).length() > 0) &&
                    (matcher.group(hemY).charAt(0) == 'W')) {
                    dmsPoint.y.isNegative = true;
                }

                if (!dmsPoint.isValid()) {
                    continue;
                }

                Waypoint wp = new Waypoint(dmsPoint.getWGS());
                wp.setTitle(dmsPoint.toString());
                result.add(wp);
            } catch (Exception e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Returns the waypoints of the WGS84 decimal degree patterns found in the input String.
     * Returns an empty list otherwise.
     */
    // Example: N52.254558459°  E4.934589804°
    private static FList<Waypoint> parseWGSd(String s) {

        // Both numbers need a decimal separator and a degree sign, so plain pairs like "52.25
        // 6.17" do not match here and fall through to parseWGSdec. For example, "N52.254558459°
        // E4.934589804° " gives the groups N, 52.254558459, E and 4.934589804.
        FList<Waypoint> result = parseWGSd(s,
             "([N|S])?[ ]?([-]?[0-9]{1,3}[.|,][0-9]*)[°][,]?[ ]+([E|W])?[ ]?([-]?[0-9]{1,3}[.|,][0-9]*)[°][^0-9]",
             1, 2, 3, 4
        );
        if (result.size() > 0) {
            return result;
        }

        // The letters-after form, tried only when the first finds nothing; the indices 2, 1, 4 and
        // 3 swap the roles of the groups.
        result = parseWGSd(s,
            "([-]?[0-9]{1,3}[.|,][0-9]*)[°][ ]?([N|S])?[,]?[ ]+([-]?[0-9]{1,3}[.|,][0-9]*)[°][ ]?([E|W])?[^0-9]",
            2, 1, 4, 3
        );

        return result;

    }

    /**
     * Each number is parsed whole, minus included, and an S or W letter multiplies it by -1, so
     * "S33.5°" yields -33.5.
     */
    private static FList<Waypoint> parseWGSd(String s, String pattern, int hemX, int dgX, int hemY, int dgY) {

        FList<Waypoint> result = new FList<>();

        // Important: there most be at least one characters that is not a digit behind the decimals at the end of the regex

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        while (matcher.find()) {
            try {
                double xDec = text2double(matcher.group(dgX));
                double yDec = text2double(matcher.group(dgY));

                if ((matcher.group(hemX) != null) && (matcher.group(hemX).length() > 0) &&
                    (matcher.group(hemX).charAt(0) == 'S')) {
                    xDec *= -1;
                }
                if ((matcher.group(hemY) != null) && (matcher.group(hemY).length() > 0) &&
                    (matcher.group(hemY).charAt(0) == 'W')) {
                    yDec *= -1;
                }

                DBPoint wgsPoint = new DBPoint(xDec, yDec);
                if (!WGSPoint.isValid(wgsPoint)) {
                    continue;
                }

                Waypoint wp = new Waypoint(wgsPoint);
                wp.setTitle(DisplayCoordinates.formatDecimalWithShortDescription(wgsPoint));
                result.add(wp);
            } catch (Exception e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Returns the waypoints of the projected coordinate patterns found in the input String.
     * Returns an empty list otherwise.
     */
    // Example: 580759 6303968
    public static FList<Waypoint> parseRD(String s, FList<ProjectionID> preferedProjections, DisplayCoordinates displayCoordinates) {

        // Matches two runs of digits, each with an optional E or N suffix, and hands each pair to
        // displayCoordinates.parse. That call may return several waypoints for one match, and all
        // of them are added.
        FList<Waypoint> result = new FList<>();

        FList<ProjectionID> defaultProjections = new FList<>();
        // OSNG is always passed as the fallback list, next to the caller's preferred projections.
        defaultProjections.add(ProjectionID.OSNG);

        String pattern = "([0-9]+)([EN])?[ ]+([0-9]+)([EN])?[^0-9]";
        // Important: there most be at least one characters that is not a digit behind the numbers.

        Matcher matcher = Pattern.compile(pattern).matcher(s);

        while (matcher.find()) {

            try {

                double x = text2double(matcher.group(1));
                double y = text2double(matcher.group(3));

                // For example, "12 6303968" is skipped because 12 < 1000, while "580759 6303968"
                // is kept.
                if ((x < 1000) || (y < 1000)) {
                    // Skip values below 1000
                    continue;
                }

                DBPoint p = new DBPoint(x, y);

                CoordinateOrder coordinateOrder = null;

                String xSuffix = matcher.group(2);
                String ySuffix = matcher.group(4);

                // An order is only set when both suffixes are present and differ. "580759E
                // 6303968N" gives EASTING_NORTHING and "6303968N 580759E" gives NORTHING_EASTING.
                // Any other case, such as a single suffix or E twice, leaves it null.
                if ((xSuffix != null) && (ySuffix != null)) {
                    if ((xSuffix.equals("E")) && (ySuffix.equals("N"))) {
                        coordinateOrder = CoordinateOrder.EASTING_NORTHING;
                    }
                    else if ((xSuffix.equals("N")) && (ySuffix.equals("E"))) {
                        coordinateOrder = CoordinateOrder.NORTHING_EASTING;
                    }
                }

                result.addAll(displayCoordinates.parse(p, coordinateOrder, preferedProjections, defaultProjections));
            }

            catch (Exception e) {
                // Unlike the other parsers, a failure here prints the stack trace before the scan
                // moves on.
                e.printStackTrace();
            }
        }

        return result;

    }

    public static FList<Waypoint> parseOSNG(String s, boolean matchZero) {

        FList<Waypoint> result = new FList<>();

        Pattern pattern;
        // With matchZero, a digit 0 may take the place of either letter, so "N0 12345 67890" is
        // read as square NO with digit runs of 1–5 digits each.
        if (matchZero) {
            pattern = Pattern.compile("([HJNOST0])([A-Z|0])[ ]*([0-9]{1,5})[ ]*([0-9]{1,5})[^0-9]");
        }
        else {
            pattern = Pattern.compile("([HJNOST])([A-Z])[ ]*([0-9]{1,5})[ ]*([0-9]{1,5})[^0-9]");
        }
        // Important: there most be at least one characters that is not a digit behind the numbers

        Matcher matcher = pattern.matcher(s);

        while (matcher.find()) {
            try {

                char zone1 = matcher.group(1).charAt(0);
                char zone2 = matcher.group(2).charAt(0);

                if (zone1 == '0') {
                    zone1 = 'O';
                }
                if (zone2 == '0') {
                    zone2 = 'O';
                }

                String eastingS = matcher.group(3);
                String northingS = matcher.group(4);

                // After the swap, the first letter must be one of H, J, N, O, S or T, and the
                // second any capital except I; any other match is skipped.
                if (
                    !"HJNOST".contains(String.valueOf(zone1)) ||
                    !"ABCDEFGHJKLMNOPQRSTUVWXYZ".contains(String.valueOf(zone2))
                ) {
                    continue;
                }

                OSNGPoint sgPoint = new OSNGPoint();
                // set returning false skips the match; the easting and northing are passed on as
                // the typed strings.
                if (!sgPoint.set(String.format(Locale.US, "%c%c", zone1, zone2), eastingS, northingS)) {
                    continue;
                }

                // The projection comes from the shared DisplayCoordinates instance, not from the
                // displayCoordinates argument of parse. When it is absent, or the point fails
                // isValidRD, the match is dropped before toWGS84 is called.
                ProjectionBase projection = DisplayCoordinates.getInstance().getProjection(ProjectionID.OSNG);
                if (projection == null) {
                    continue;
                }
                if (!projection.isValidRD(sgPoint.getRD())) {
                    continue;
                }

                DBPoint wgsPoint = projection.toWGS84(sgPoint.getRD());

                Waypoint wp = new Waypoint(wgsPoint);
                wp.setTitle(sgPoint.toString());
                result.add(wp);
            } catch (Exception e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Accepts a comma as the decimal separator, so "20,680" becomes 20.68. Text that is still not
     * a number makes Double.parseDouble throw NumberFormatException, which every caller catches.
     */
    private static double text2double(String s) {
        s = s.replace(',', '.');
        return Double.parseDouble(s);
    }

    // Degree+Minute

    public static DegreeMinutes parseNS_dmPoint(String s) {
        // Reads one N/S degree-minute value from the first match only; the pattern has no trailing
        // non-digit, so no padding is needed. It returns null when nothing matches or a number
        // fails to parse, and makes no isValid check. For example, "S52° 20.12345'" gives 52
        // degrees, 20.12345 minutes and negative.
        try {

            // Examples: N52° 20.12345' N5° 20.12345'

            Matcher matcher;

            String patt = "([N|S])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)";
            matcher = Pattern.compile(patt).matcher(s);

            if (!matcher.find()) {
                return null;
            }

            DegreeMinutes dmPoint = new DegreeMinutes();

            int lat_degrees = Integer.parseInt(matcher.group(2));
            double lat_minutes = text2double(matcher.group(3));

            // As in parseWGSdm, the minus comes from the text so that "-0" keeps its sign.
            dmPoint.isNegative = matcher.group(2).startsWith("-");
            dmPoint.degrees = Math.abs(lat_degrees);
            dmPoint.minutes = lat_minutes;

            if ((matcher.group(1) != null) && (matcher.group(1).length() > 0) &&
                (matcher.group(1).charAt(0) == 'S')) {
                dmPoint.isNegative = true;
            }

            return dmPoint;

        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * The E/W counterpart of parseNS_dmPoint, where W marks the value negative: "W120° 20.12345'"
     * gives 120 degrees, 20.12345 minutes and negative.
     */
    public static DegreeMinutes parseEW_dmPoint(String s) {
        try {

            // Examples: E5° 20.12345' W120° 20.12345'

            Matcher matcher;

            String patt = "([E|W])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)";
            matcher = Pattern.compile(patt).matcher(s);

            if (!matcher.find()) {
                return null;
            }

            DegreeMinutes dmPoint = new DegreeMinutes();

            int lon_degrees = Integer.parseInt(matcher.group(2));
            double lon_minutes = text2double(matcher.group(3));

            dmPoint.isNegative = matcher.group(2).startsWith("-");
            dmPoint.degrees = Math.abs(lon_degrees);
            dmPoint.minutes = lon_minutes;

            if ((matcher.group(1) != null) && (matcher.group(1).length() > 0) &&
                (matcher.group(1).charAt(0) == 'W')) {
                dmPoint.isNegative = true;
            }

            return dmPoint;

        } catch (Exception e) {
            // ignore
        }

        return null;

    }

    // Degree+Minute+Second

    public static DegreeMinutesSeconds parseNS_dmsPoint(String s) {
        // Reads one N/S degree-minute-second value from the first match. The minutes end in a
        // straight quote or a space only, and the seconds are a decimal with an integer part below
        // 60. For example, "N52°25'31.4262" gives 52, 25 and 31.4262, and the method returns null
        // on no match or a failed parse.
        try {

            // Example: N52°25'31.4262"

            Matcher matcher;

            String patt = "([N|S])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9])['| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)";

            matcher = Pattern.compile(patt).matcher(s);

            if (!matcher.find()) {
                return null;
            }

            DegreeMinutesSeconds dmsPoint = new DegreeMinutesSeconds();

            int lat_degrees = Integer.parseInt(matcher.group(2));
            int lat_minutes = Integer.parseInt(matcher.group(3));
            double lat_seconds = text2double(matcher.group(4));

            dmsPoint.isNegative = matcher.group(2).startsWith("-");
            dmsPoint.degrees = Math.abs(lat_degrees);
            dmsPoint.minutes = lat_minutes;
            dmsPoint.seconds = lat_seconds;

            if ((matcher.group(1) != null) && (matcher.group(1).length() > 0) &&
                (matcher.group(1).charAt(0) == 'S')) {
                dmsPoint.isNegative = true;
            }

            return dmsPoint;

        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * The E/W counterpart, where a W letter or a leading minus makes the value negative:
     * "E4°56'4.5222" gives 4, 56 and 4.5222, positive.
     */
    public static DegreeMinutesSeconds parseEW_dmsPoint(String s) {

        try {

            // Example: E4°56'4.5222"

            Matcher matcher;

            String patt = "([E|W])?[ ]?([-]?[0-9]{1,3})[°| ][ ]?([0-5]?[0-9])['| ][ ]?([0-5]?[0-9][.|,]?[0-9]*)";

            matcher = Pattern.compile(patt).matcher(s);

            if (!matcher.find()) {
                return null;
            }

            DegreeMinutesSeconds dmsPoint = new DegreeMinutesSeconds();

            int long_degrees = Integer.parseInt(matcher.group(2));
            int long_minutes = Integer.parseInt(matcher.group(3));
            double long_seconds = text2double(matcher.group(4));

            dmsPoint.isNegative = matcher.group(2).startsWith("-");
            dmsPoint.degrees = Math.abs(long_degrees);
            dmsPoint.minutes = long_minutes;
            dmsPoint.seconds = long_seconds;

            if ((matcher.group(1) != null) && (matcher.group(1).length() > 0) &&
                (matcher.group(1).charAt(0) == 'W')) {
                dmsPoint.isNegative = true;
            }

            return dmsPoint;

        } catch (Exception e) {
            // ignore
        }

        return null;
    }

}
