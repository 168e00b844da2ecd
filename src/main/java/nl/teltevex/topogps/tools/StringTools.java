/*
 * Static string helpers for validating numbers, joining, trimming, and handling file names and
 * slash-separated paths. The regex-based number checks accept the empty string, and the path
 * helpers split on '/' only.
 */
package nl.teltevex.topogps.tools;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {

    // works for radix 2 (binary), 8 (octal), 10 (decimal), and 16 (hex)
    public static boolean isInteger(String string, int radix){
        if (string.isEmpty()) {
            return false;
        }
        for (int i = 0; i < string.length(); ++i) {
            if (i == 0 && string.charAt(i) == '-') {
                if (string.length() == 1) return false;
                else continue;
            }
            if (Character.digit(string.charAt(i),radix) < 0){
                return false;
            }
        }
        return true;
    }

    public static boolean isValidCharIndex(String string, int charIndex){
        return (charIndex >= 0) && (charIndex < string.length());
    }

    /**
     * Null entries are skipped and get no delimiter, so ["a", null, "b"] with "," gives "a,b".
     */
    public static String collapse(Collection<String> strings, String delimiter){
        if (strings.size() == 0){
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String string:strings){
            if (string == null){
                continue;
            }
            if (stringBuilder.length() > 0){
                stringBuilder.append(delimiter);
            }
            stringBuilder.append(string);
        }
        return stringBuilder.toString();
    }

    /**
     * Elements must be non-null; a null search string simply never matches.
     */
    public static boolean containsInArray(String[] strings, String string){
        for (String string_i:strings){
            if (string_i.equals(string)){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses find, so the regex must anchor itself with ^ and $ to test the whole string. The
     * pattern is compiled on every call.
     */
    public static boolean matchesRegex(String string, String regex){
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return (matcher.find());
    }

    /**
     * Every part is optional, so "" and "-" also match. "3,5" passes as well as "3.5".
     */
    public static boolean isDecimalNumber(String string){
        return StringTools.matchesRegex(string,"^[-]?[0-9]*([.|,][0-9]*)?$");
    }

    public static boolean isUnsignedDecimalNumber(String string){
        return StringTools.matchesRegex(string,"^[0-9]*([.|,][0-9]*)?$");
    }

    public static boolean isInteger(String string){
        // The same optional parts apply here, so "", "-" and "-12" all match.
        return StringTools.matchesRegex(string,"^[-]?[0-9]*$");
    }

    public static boolean isUnsignedInteger(String string){
        return StringTools.matchesRegex(string,"^[0-9]*$");
    }

    /**
     * Group 1 includes the separator, hence length - 1. So "3.25" gives 2, "3." gives 0, and text
     * that is not a number gives 0.
     */
    public static int numberOfDecimals(String string){
        String regex = "^[-]?[0-9]*([.|,][0-9]*)?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()){
            String decimals = matcher.group(1);
            if (decimals == null){
                return 0;
            }
            return decimals.length()-1;
        }
        return 0;
    }

    /**
     * Strips whole repeated occurrences from both ends: ("//a/b//", "/") gives "a/b", and a string
     * made only of them gives "".
     */
    public static String trimStringByString(String string, String trimString){
        int leftIndex = 0;
        int rightIndex = string.length();
        while (string.substring(leftIndex,rightIndex).startsWith(trimString)){
            leftIndex += trimString.length();
        }
        while (string.substring(leftIndex,rightIndex).endsWith(trimString)){
            rightIndex -= trimString.length();
        }
        return string.substring(leftIndex,rightIndex);
    }

    /**
     * Strips any character contained in charactersString from both ends, so ("  -a- ", " -") gives
     * "a".
     */
    public static String trimStringWithCharactersInString(String string, String charactersString){
        if (string.length() == 0){
            return "";
        }
        int firstIndex = 0;
        int lastIndex = string.length();
        while (firstIndex < string.length()){
            String char_i = string.substring(firstIndex,firstIndex+1);
            if (charactersString.contains(char_i)){
                firstIndex++;
            }
            else break;
        }
        while (lastIndex > 0){
            String char_i = string.substring(lastIndex-1,lastIndex);
            if (charactersString.contains(char_i)){
                lastIndex--;
            }
            else break;
        }
        // Reached when every character was in the set and the two scans crossed.
        if (lastIndex <= firstIndex){
            return "";
        }
        if (firstIndex >= string.length()){
            return "";
        }
        String trimmedString = string.substring(firstIndex,lastIndex);
        return trimmedString;
    }

    public static boolean isNullOrEmpty(String string){
        return (string == null) || string.isEmpty();
    }

    public static boolean equals(String string1, String string2){
        if (string1 == null){
            return (string2 == null);
        }
        return string1.equals(string2);
    }

    /**
     * Returns the text after the last dot, or null if there is none. So "a.tar.gz" gives "gz" and
     * "file." gives "".
     */
    public static String getExtension(String fileName){
        int delimiterIndex = fileName.lastIndexOf(".");
        if (delimiterIndex < 0){
            return null;
        }
        return fileName.substring(delimiterIndex+1);
    }

    public static String getLowercasedExtension(String fileName){
        String extension = getExtension(fileName);
        if (extension == null){
            return null;
        }
        // Locale.US keeps the result independent of the device language, for example Turkish
        // casing of I.
        return extension.toLowerCase(Locale.US);
    }

    /**
     * Without a dot the name is returned unchanged; "a.tar.gz" gives "a.tar".
     */
    public static String stripExtension(String fileName){
        int delimiterIndex = fileName.lastIndexOf(".");
        if (delimiterIndex < 0){
            return fileName;
        }
        return fileName.substring(0,delimiterIndex);
    }

    /**
     * A trailing slash gives "", no slash gives the whole path, and "a/b" gives "b".
     */
    public static String lastPathComponent(String path){
        int delimiterIndex = path.lastIndexOf("/");
        if (delimiterIndex < 0){
            return path;
        }
        if (delimiterIndex+1 >= path.length()){
            return "";
        }
        return path.substring(delimiterIndex+1);
    }

    /**
     * Outer slashes are trimmed first, so no empty first or last component appears: "/a/b/" gives
     * ["a", "b"].
     */
    public static String[] splitPathIntoComponents(String path){
        String trimmedPath = StringTools.trimStringByString(path,"/");
        String[] pathComponents = trimmedPath.split("/");
        return pathComponents;
    }

    /**
     * A slash at index 0, or no slash at all, gives "". The rest is slash-trimmed, so "/a/b" gives
     * "a", while "a/b/" only loses its trailing slash and gives "a/b".
     */
    public static String removeLastPathComponent(String path){
        int delimiterIndex = path.lastIndexOf("/");
        if (delimiterIndex < 1){
            return "";
        }
        String trimmedPath = path.substring(0, delimiterIndex);
        return trimStringByString(trimmedPath,"/");
    }

    /**
     * Convenience method to return a non-null value, or a fallback value if the original
     * value is null
     *
     * @param original
     * @param fallback
     */
    public static String nonNull(String original, String fallback){
        return original == null ? fallback : original;
    }
}
