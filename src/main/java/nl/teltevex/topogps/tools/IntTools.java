package nl.teltevex.topogps.tools;

public class IntTools {

    /**
     * Parses an integer, returning null instead of throwing.
     *
     * @param str
     * @return the parsed value, or null if value was null or could not be parsed
     */
    public static Integer parseNullableInteger(String str){
        if (str == null){
            return null;
        }
        try {
            int value = Integer.parseInt(str);
            return value;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Clamps nr to [min, max]. Assumes min <= max.
     */
    public static int bound(int nr, int min, int max){
        if (nr < min){
            return min;
        }
        if (nr > max){
            return max;
        }
        return nr;
    }

    /**
     * Both ends are included.
     */
    public static boolean inClosedRange(int nr, int min, int max){
        return (nr >= min) && (nr <= max);
    }

    /**
     * Both ends are excluded, so inOpenRange(5, 5, 10) is false.
     */
    public static boolean inOpenRange(int nr, int min, int max){
        return (nr > min) && (nr < max);
    }
}
