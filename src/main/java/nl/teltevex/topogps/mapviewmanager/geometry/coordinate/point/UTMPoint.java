/*
 * Holds a UTM position as zone number, latitude band letter, easting and northing in metres, with
 * range checks that isValid combines and a hemisphere and central meridian derived from the zone.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Hemisphere;

public class UTMPoint  {

    public static final String ACCEPTABLE_ZONE_CHARS = "CDEFGHJKLMNPQRSTUVWX";

    public double easting = 0.0;
    public double northing = 0.0;
    public char zoneChar;
    public int zoneNumber;

    public UTMPoint(char zc, int zn) { zoneChar = zc; zoneNumber = zn; }

    public String toString() {
        // Rounds to whole metres, e.g. 31U  612345  5801234.
        return String.format(Locale.US, "%d%c  %d  %d", zoneNumber, zoneChar, Math.round(easting), Math.round(northing));
    }

    public boolean isValidNorthing() {  return  (northing >= 0) && (northing < 10000000);  }

    /**
     * Easting is accepted from 100000 up to but excluding 900000 metres.
     */
    public boolean isValidEasting() {   return  (easting >= 100000) && (easting < 900000);  }

    public boolean isValidZoneNumber() {
        return (zoneNumber >= 1) && (zoneNumber <= 60);
    }

    public boolean isValidZoneChar() {
        return ACCEPTABLE_ZONE_CHARS.contains(String.valueOf(zoneChar));
    }

    public Hemisphere getHemisphere() {
        // returns null if no valid zone char!
        String zoneChar = String.valueOf(this.zoneChar);
        // Bands C to M lie south of the equator and N to X north.
        if ("CDEFGHJKLM".contains(zoneChar)) {return Hemisphere.SOUTHERN;}
        if ("NPQRSTUVWX".contains(zoneChar)) {return Hemisphere.NORTHERN;}
        return null;
    }

    public double centralMeridianInDegrees() {
        // Zone 31 gives 6 * 31 - 183 = 3 degrees east.
        return 6*zoneNumber - 183.0;
    }

    public boolean isValid() {
        return   isValidEasting() &&   isValidNorthing() &&   isValidZoneChar() &&   isValidZoneNumber();
    }
}
