/*
 * Holds a two-letter grid reference (500 km square, 100 km square) with an easting and northing of
 * nDigits digits, and converts it to and from metre coordinates in a DBPoint. set parses text and
 * toString formats it; getRD maps a reference to metres and setRD does the inverse, always storing
 * five digits. Failing calls return false or null.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import java.util.Locale;

import nl.teltevex.topogps.tools.IntTools;

/*
 * Grid of 500km squares, named by the main char:
 *  _______
 * |   |   |
 * | H | J |
 * |___|___|
 * | N | O |
 * |___|___|
 * | S | T |
 * |___|___|
 *
 * Each 500km square is divided into 5 x 5 squares of 100km, named by the sub char
 * (A..E in the top row, V..Z in the bottom row; the letter I is not used).
 */

public class OSNGPoint {

    public final static String MAIN_CHARS = "HJNOST";
    /**
     * The index encodes the 100 km square: index % 5 is the column from the west, index / 5 the
     * row from the north.
     */
    public final static String SUB_CHARS  = "ABCDEFGHJKLMNOPQRSTUVWXYZ";

    public char mainChar = 'S';
    public char subChar  = 'P';
    public int easting = 0;
    public int northing = 0;
    /**
     * Digit count; it sets the zero padding when formatting and the metre scale 10^(5 - nDigits)
     * in getRD.
     */
    public int nDigits = 5;

    public boolean isValid() {
        return    (MAIN_CHARS.contains(String.valueOf(mainChar)))  // 6 main chars
                &&  (SUB_CHARS.contains(String.valueOf(subChar)))    // 25 secondary chars, letter I is missing
                &&  isValidEasting()
                &&  isValidNorthing();
    }

    public String toString() {
        return String.format(Locale.US,"%s %s %s", getZone(), getEastingString(), getNorthingString());
    }

    public boolean isValidEasting() {
        return true;
    }

    public boolean isValidNorthing() {
        return true;
    }

    public String getEastingString() {
        String intFormat =  String.format(Locale.US,"%%0%dd", nDigits);
        return String.format(Locale.US, intFormat, easting);
    }

    public String getNorthingString() {
        String intFormat =  String.format(Locale.US,"%%0%dd", nDigits);
        return String.format(Locale.US, intFormat, northing);
    }
    public String getZone() {
        return String.format(Locale.US,"%c%c", mainChar, subChar);
    }

    /**
     * Fields are written only after every check and both parses succeed, so a false return leaves
     * the point unchanged.
     */
    public boolean set(String osngZone, String eastingString, String northingString) {
        if (osngZone.length() != 2)
        { return false;}
        char mainChar = osngZone.charAt(0);
        char subChar = osngZone.charAt(1);
        if (!(MAIN_CHARS.contains(String.valueOf(mainChar))))  // 6 main chars
        { return false;} // fout in eerste letter
        if (!(SUB_CHARS.contains(String.valueOf(subChar))))
        { return false;} // 25 secondary chars, letter I is missing
        if (eastingString.length() != northingString.length())
        { return false;} // uncheven hoeveelheden cijfers voor easting en northing
        try {
            int easting = Integer.parseInt(eastingString);
            int northing = Integer.parseInt(northingString);
            this.mainChar = mainChar;
            this.subChar = subChar;
            this.easting = easting;
            this.northing = northing;
            nDigits = eastingString.length();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public DBPoint getRD() {
        if (!isValid()) {return null;}
        // The +0.5 puts the point in the middle of the named cell (nDigits 3, easting 123 gives
        // 12350 m); the 400000 lifts the top row to the top of the 500 km square, and the row step
        // below moves lower rows down.
        double rdX = ((double)easting + 0.5) * Math.pow(10.0, 5 - nDigits);
        double rdY = ((double)northing + 0.5) * Math.pow(10.0, 5 - nDigits) + 400000;
        if ((mainChar == 'T') || (mainChar == 'O') || (mainChar == 'J')) rdX += 500000;
        if ((mainChar == 'N') || (mainChar == 'O')) rdY += 500000;
        if ((mainChar == 'H') || (mainChar == 'J')) rdY += 1000000;
        // For SU 12345 67890, U is index 19: x = 12345.5 + 4 * 100000 = 412345.5, y = 467890.5 - 3
        // * 100000 = 167890.5.
        int subCharIndex = SUB_CHARS.indexOf(subChar);
        if (subCharIndex < 0) { return null; }
        rdX += (subCharIndex % 5) * 100000;
        rdY -= (subCharIndex / 5) * 100000;
        return new DBPoint(rdX,rdY);
    }

    public boolean setRD(DBPoint point) {
        // Only two columns and three rows of 500 km squares exist, so negative coordinates or an x
        // of 1000000 or more return false.
        int cornerX = (int)Math.floor(point.x / 500000);
        int cornerY = (int)Math.floor(point.y / 500000);
        if (!IntTools.inClosedRange(cornerX, 0, 1)) {return false;}
        if (!IntTools.inClosedRange(cornerY, 0, 2)) {return false;}
        char mainChar;
        if ((cornerX == 0) && (cornerY == 0))
        { mainChar = 'S'; } else
        if ((cornerX == 1) && (cornerY == 0))
        { mainChar = 'T'; } else
        if ((cornerX == 0) && (cornerY == 1))
        { mainChar = 'N'; } else
        if ((cornerX == 1) && (cornerY == 1))
        { mainChar = 'O'; } else
        if ((cornerX == 0) && (cornerY == 2))
        { mainChar = 'H'; } else
        if ((cornerX == 1) && (cornerY == 2))
        { mainChar = 'J'; } else
        { mainChar = 'X';}
        double easting = point.x - cornerX * 500000;
        double northing = point.y - cornerY * 500000;
        int cornerE = (int)Math.floor(easting / 100000);
        int cornerN = (int)Math.floor(northing / 100000);
        double e100 = easting - cornerE * 100000;
        double n100 = northing - cornerN * 100000;
        // Rows count up from the south here, so the bottom row starts at 20 (V); 412345.5,
        // 167890.5 gives index 4 + 20 - 5 = 19, U 12345 67890, inverting getRD.
        int subCharIndex = cornerE + 20 - cornerN*5;
        if (subCharIndex < 0) { return false;}
        if (subCharIndex >= 25) { return false;}
        char subChar = SUB_CHARS.charAt(subCharIndex);
        this.easting = (int)Math.floor(e100);
        this.northing = (int)Math.floor(n100);
        this.mainChar = mainChar;
        this.subChar = subChar;
        this.nDigits = 5;
        return true;
    }

}
