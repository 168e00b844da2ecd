/*
 * Builds string predicates for TextInputFilter that accept a complete value or a prefix the user
 * may still be typing. Every predicate except maxLengthPredicate accepts the empty string, so a
 * field can always be cleared. Each predicate checks the format first, then parses the value and
 * checks its range.
 */
package nl.teltevex.topogps.tools;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Predicate;

public class TextInputFilterPredicate {

    public static Predicate<String> unsignedIntegerPredicate(final long maximumLong) {
        return s -> {
            if (s.isEmpty()) {
                return true;
            }
            if (!StringTools.isUnsignedInteger(s)){
                return false;
            }
            long number;
            try{
                // Values too large for a long fail to parse and are rejected.
                number = Long.parseLong(s);
            } catch (Exception e){
                return false;
            }
            if (number < 0){
                return false;
            }
            if (number > maximumLong){
                return false;
            }
            return true;
        };
    }

    public static Predicate<String> unsignedIntegerPredicate(final int minimumInt, final int maximumInt){
        return s -> {
            if (s.isEmpty()){
                return true;
            }
            if (!StringTools.isUnsignedInteger(s)){
                return false;
            }
            try{
                int number = Integer.parseInt(s);
                // The minimum cannot be checked directly here, because a value below it may still
                // grow into the range as more digits are typed.
                return canReachClosedRange(number,minimumInt,maximumInt);
            } catch (Exception e) {
                return false;
            }
        };
    }

    // True when the number, or the number with more digits typed after it, can lie in [minimum, maximum].
    private static boolean canReachClosedRange(long number, int minimum, int maximum) {
        // A leading zero is not extended: "0" passes only when 0 itself is in range, as before.
        if (number == 0) {
            return IntTools.inClosedRange(0, minimum, maximum);
        }
        // Appending k digits to number gives values from number·10^k to number·10^k + 10^k − 1.
        // The loop tries k = 0, 1, 2… while the lowest such value does not exceed maximum. If
        // number is already above maximum, the loop never runs and the result is false.
        for (long scale = 1; number * scale <= maximum; scale *= 10) {
            long low = number * scale;
            long high = low + scale - 1;
            // Example with range [10, 50]: "3" gives 3..3 and then 30..39, and 39 ≥ 10, so it is
            // accepted. "6" gives 6..6, and then 60 > 50 ends the loop, so it is rejected.
            if (high >= minimum) {
                return true;
            }
        }
        return false;
    }

    public static Predicate<String> unsignedDoublePredicateExclusive(final double exclusiveMaximum, final int decimals) {
        return s -> {
            // Logs every candidate string on each edit.
            TL.v(null, "S: " + s);
            if (s.isEmpty()){
                return true;
            }
            if (!StringTools.isUnsignedDecimalNumber(s)){
                return false;
            }
            // Too many fraction digits are rejected before parsing, so "1.234" fails when decimals
            // is 2 even if it is in range.
            if (StringTools.numberOfDecimals(s) > decimals){
                return false;
            }
            double d;
            try {
                // A comma is accepted as the decimal separator by turning it into a dot for
                // Double.parseDouble.
                d = Double.parseDouble(s.replace(",","."));
            } catch (Exception e){
                return false;
            }
            if (d < 0){
                return false;
            }
            // The maximum itself is excluded: with exclusiveMaximum 360, "359.9" passes and "360"
            // fails.
            if (d >= exclusiveMaximum){
                return false;
            }
            return true;
        };
    }

    public static Predicate<String> doublePredicate(final double minimum, final double maximum, final int decimals){
        return s -> {
            if (s.isEmpty()){
                return true;
            }
            if (!StringTools.isDecimalNumber(s)){
                return false;
            }
            if (StringTools.numberOfDecimals(s) > decimals){
                return false;
            }
            if (s.equals("-")){ // still OK for intermediate input
                return true;
            }
            if (s.equals(".")){ // still OK for intermediate input
                return true;
            }
            double d;
            try {
                d = Double.parseDouble(s.replace(",","."));
            } catch (Exception e){
                return false;
            }
            // Both bounds are inclusive. A negative minimum allows input such as "-5", but a
            // positive minimum also blocks typed prefixes below it.
            if (d < minimum){
                return false;
            }
            if (d > maximum){
                return false;
            }
            return true;
        };
    }

    // Takes FList with allowed chars for each position
    public static Predicate<String> characterPredicate(final FList<String> list){
        return s -> {
            if (s.isEmpty()){
                return true;
            }
            // Input longer than the list of positions is rejected, so the list size is also the
            // maximum length.
            if (s.length() > list.size()){
                return false;
            }
            for (int i = 0 ; i < s.length() ; i++){
                char c = s.charAt(i);
                String allowed = list.get(i);
                // Position i accepts only characters found in list.get(i). Example: with ["AB",
                // "12"], "A1" passes, "C" fails and "A12" is too long.
                if (!allowed.contains(String.valueOf(c))){
                    return false;
                }
            }
            return true;
        };
    }

    public static Predicate<String> maxLengthPredicate(final int length) {
        // Unlike the other predicates this one does no format check; empty passes whenever length
        // is zero or more.
        return s -> s.length() <= length;
    }

}
