/*
 * Turns period strings such as "P1Y" or "P10D" into a Period by searching for each unit on its
 * own. Units that are not found keep their zero default.
 */
package nl.teltevex.topogps.purchase.store;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Sample inputs: "P1Y" = 1 year, "P2M" = 2 months, "P3W" = 3 weeks, "P10D" = 10 days
public class PeriodParser {
    // match a regex
    private static Integer matchInteger(String regexString, String str){
        // Returns the captured digits of the first match that parses as an int. Numbers too large
        // for int throw, are caught, and the search moves on; null means no usable match.
        Pattern pattern = Pattern.compile(regexString);
        Matcher m = pattern.matcher(str);
        while (m.find()) {
            try{
                int result = Integer.parseInt(m.group(1)); // group 0 is entire match
                return result;
            }
            catch (Exception ex) {

            }
        }
        return null;
    }
    /**
     * Every pattern needs "P" directly before the digits, so a combined string keeps only its
     * first unit. "P1Y2M" gives years 1 and months 0, because "2M" has no "P" in front.
     */
    public static Period parsePeriodString(String str){
        Period period = new Period();
        Integer value;
        value = matchInteger("P([0-9]+)D", str);
            if(value != null){ period.days = value; }
        value = matchInteger("P([0-9]+)W", str);
            if(value != null){ period.weeks = value; }
        value = matchInteger("P([0-9]+)Y", str);
            if(value != null){ period.years = value; }
        value = matchInteger("P([0-9]+)M", str);
            if(value != null){ period.months = value; }
        return period;
    }
}
