/*
 * Represents an MGRS grid reference: a UTM zone number and band letter, a 100 km column and row
 * letter, and easting and northing inside that square at nDigits precision. The static mgrs method
 * builds one from a UTMPoint by splitting each coordinate into a 100 km index and a remainder and
 * mapping the indexes to letters. utmCenterOfSquare inverts that mapping, using the band letter to
 * pick which 2000 km row cycle applies. The parsing, formatting and centering helpers all read
 * nDigits to scale the easting and northing.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point;

import java.util.Locale;

public class MGRSPoint {

	public static final String ACCEPTABLE_ZONE_CHARS = "CDEFGHJKLMNPQRSTUVWX";
	public static final String ACCEPTABLE_COL_CHARS  = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	public static final String ACCEPTABLE_ROW_CHARS  = "ABCDEFGHJKLMNPQRSTUV";

	public int    zoneNumber  = 1;
	public char   zoneChar    = 'C';
	public char   rowChar     = 'A';
	public char   colChar     = 'A';
	public int    easting     = 0;
	public int    northing    = 0;
	/**
	 * Digits per coordinate, 0 to 5; 5 means metres and each step lower multiplies the cell size
	 * by ten.
	 */
	public int    nDigits     = 5;

	/**
	 * Parses a combined digit string whose first half is easting and second half northing:
	 * "12345678" gives nDigits 4, easting 1234 and northing 5678.
	 */
	public boolean setEastingNorthing(String en){
		en = en.trim();
		int strLength = en.length();
		// Odd lengths cannot split evenly and are rejected without changing any field.
		if (strLength % 2 != 0) return(false);
		nDigits = strLength / 2;
		// An empty or blank string is accepted as precision 0 with both values zero.
		if (nDigits == 0 ){
			easting  = 0;
			northing = 0;
			return(true);
		}
		String eas = en.substring(0, nDigits);
		String nor = en.substring(nDigits, strLength);
		// Integer.parseInt throws NumberFormatException for non-digit text, and that exception
		// reaches the caller; nDigits has already been updated at that point.
		easting  = Integer.parseInt(eas);
		northing = Integer.parseInt(nor);
		return(true);
	}//----------------------------------------------------------------------------------------------------------------------


	public String getEastingNorthingString(){
		return( formatElement( this.easting, this.nDigits) + formatElement( this.northing, this.nDigits) );
	}//----------------------------------------------------------------------------------------------------------------------


	/**
	 * Converts an element at nDigits precision to metres at the middle of its cell: with nDigits
	 * 2, element 34 gives 34500. With nDigits 0 it gives 50000, the middle of the 100 km square,
	 * and with 5 or more the value passes through unchanged.
	 */
	private int centerElement(int element ){
		if (this.nDigits == 0) return(50000);
		if (this.nDigits == 1){
			return( (element * 10000) + 5000);
		}
		if (this.nDigits == 2){
			return( (element * 1000) + 500);
		}
		if (this.nDigits == 3){
			return( (element * 100) + 50);
		}
		if (this.nDigits == 4){
			return( (element * 10) + 5);
		}
		return(element);
	}//----------------------------------------------------------------------------------------------------------------------


	/**
	 * Returns a copy whose easting and northing are the metre centre of this point's cell.
	 */
	public MGRSPoint centerOfSquare(){
		MGRSPoint out = new MGRSPoint();
		out.easting   = this.centerElement(this.easting);
		out.northing  = this.centerElement(this.northing);
		out.zoneNumber = this.zoneNumber;
		out.zoneChar   = this.zoneChar;
		out.colChar    = this.colChar;
		out.rowChar    = this.rowChar;
		// The centred values are already metres, so the copy is marked as 5-digit precision.
		out.nDigits    = 5;
		return(out);
	}//----------------------------------------------------------------------------------------------------------------------




	/**
	 * Checks zone number, band letter, column and row letters, then the digit ranges; each letter
	 * must be in its alphabet.
	 */
	public boolean isValid(){
		if ( ! this.isValidZoneNumber() )   return(false);
		if ( ! this.isValidZoneChar() )     return(false);
		if ( ! this.isValidColChar() )      return(false);
		if ( ! this.isValidRowChar() )      return(false);
		if ( ! this.isValidEastingNorthing())   return(false);
		return(true);
	}//----------------------------------------------------------------------------------------------------------------------

	public boolean isValidEastingNorthing() {
		if ( this.nDigits < 0 ) return(false);
		if ( this.nDigits > 5 ) return(false);
		if ( this.easting  < 0 ) return(false);
		if ( this.northing < 0 ) return(false);

		// Each element must fit in nDigits digits: nDigits 3 allows 0..999, and nDigits 0 gives
		// nn=1, so only 0 passes.
		int nn = (int) Math.round( Math.pow(10, nDigits ) );
		if ( this.easting  >= nn ) return(false);
		if ( this.northing >= nn ) return(false);

		return(true);
	}//----------------------------------------------------------------------------------------------------------------------


    public boolean isValidZoneNumber(){
        if (this.zoneNumber <  1) return(false);
        if (this.zoneNumber > 60) return(false);
        return(true);
    }//----------------------------------------------------------------------------------------------------------------------

    public boolean isValidZoneChar(){
        if (ACCEPTABLE_ZONE_CHARS.contains( String.valueOf(this.zoneChar) )) return(true);
        return(false);
    }//----------------------------------------------------------------------------------------------------------------------

    public boolean isValidRowChar(){
        if (ACCEPTABLE_ROW_CHARS.contains( String.valueOf(this.rowChar) )) return(true);
        return(false);
    }//----------------------------------------------------------------------------------------------------------------------

    public boolean isValidColChar(){
        if (ACCEPTABLE_COL_CHARS.contains( String.valueOf(this.colChar) )) return(true);
        return(false);
    }//----------------------------------------------------------------------------------------------------------------------



	/**
	 * Zero-pads el to nDigits: 42 with 5 gives "00042"; values with more digits than nDigits print
	 * in full, and nDigits 0 or less gives an empty string.
	 */
	private String formatElement( int el, int nDigits) {
		if ( nDigits <= 0 ) return("");
		// The doubled %% yields a literal percent sign, so nDigits 5 builds the pattern %05d.
		String format = String.format(Locale.US, "%%0%dd",nDigits);
		String s;
		s=String.format(Locale.US, format, el);
		return( s );
	}//----------------------------------------------------------------------------------------------------------------------


	public String toString(){
		String en  = formatElement( this.easting, this.nDigits);
		String se  = formatElement( this.northing, this.nDigits);
        // Gives text like "31U  DQ  12345  67890"; trim drops the trailing spaces left when
        // nDigits is 0.
        return(String.format(Locale.US, "%d%c  %c%c  %s  %s", this.zoneNumber, this.zoneChar, this.colChar, this.rowChar, en, se).trim());
	}//----------------------------------------------------------------------------------------------------------------------



	/**
	 * Builds a two-line label: the zone and square letters, then the leading showDigits digits of
	 * easting and northing run together.
	 */
	public String formatGridLabel(int showDigits){
        String out = String.format(Locale.US, "%d%c  %c%c", this.zoneNumber, this.zoneChar, this.colChar, this.rowChar);
		if (showDigits <= 0) return(out);
		// Drops the trailing digits by dividing by 10^(nDigits-showDigits): nDigits 5, showDigits
		// 2 and easting 12345 give 12. A showDigits above nDigits makes sc a fraction and scales
		// the value up instead.
		double sc = Math.pow(10, this.nDigits - showDigits);
		int    e  = (int) Math.floor(this.easting  / sc);
		int    n  = (int) Math.floor(this.northing / sc);
		String se = formatElement( e, showDigits);
		String sn = formatElement( n, showDigits);
        out = String.format(Locale.US, "%s\n%s%s", out, se, sn);
		return(out);
	}//----------------------------------------------------------------------------------------------------------------------

    /*
        UTM related functions
    */

	/**
	 * Converts a valid UTM point to an MGRS point with 5 digits (1 m precision).
	 * Returns null if the UTM point is invalid or no column/row letter exists for it.
	 */
	public static MGRSPoint mgrs( UTMPoint utmPoint ) {
		// Only UTM points that pass their own isValid are converted; others return null.
		if (! utmPoint.isValid()) return(null);

		MGRSPoint out = new MGRSPoint();

		out.zoneChar   = utmPoint.zoneChar;
		out.zoneNumber = utmPoint.zoneNumber;
		out.nDigits    = 5;

		// Splits each UTM coordinate into a 100 km index and a metre remainder: easting 432123.7
		// gives zone_east 4 and easting 32123.
		int zone_east  = (int) Math.floor(utmPoint.easting  / 100000);
		int zone_north = (int) Math.floor(utmPoint.northing / 100000);

		out.easting    = (int) Math.floor( utmPoint.easting  - (zone_east * 100000) );
		out.northing   = (int) Math.floor( utmPoint.northing - (zone_north * 100000) );

		// A letter index outside its alphabet makes charAt throw IndexOutOfBoundsException, which
		// turns into a null result.
		try {
			out.colChar = colChar( out.zoneNumber, zone_east );
			out.rowChar = rowChar( out.zoneNumber, zone_north );
		} catch (IndexOutOfBoundsException e){
			return null;
		}

		return(out);
	}//----------------------------------------------------------------------------------------------------------------------



	/**
	 * Maps a 100 km easting index to a column letter for the zone's column set.
	 */
	public static char colChar(int zoneNumber, int zone_east) throws IndexOutOfBoundsException{
		return( ACCEPTABLE_COL_CHARS.charAt( colCharsIndex(zoneNumber, zone_east) ) );
	}//----------------------------------------------------------------------------------------------------------------------

	/**
	 * Zones cycle through three column sets chosen by zoneNumber % 3: zone_east 1 maps to A for
	 * zones 1, 4, 7…, J for zones 2, 5, 8… and S for zones 3, 6, 9….
	 */
	private static int colCharsIndex( int zoneNumber, int zone_east ){
		switch( zoneNumber % 3 )  {
			case  0:
				return ((zone_east + 15) % 24);
			case 1:
				return ((zone_east + 23) % 24) ;
			default:
				// This branch does not wrap, so zone_east 17 or more yields an index of 24 or more
				// and makes colChar throw.
				return zone_east + 7;
		}
	}//----------------------------------------------------------------------------------------------------------------------


	private static char rowChar(int zoneNumber, int zone_north) throws IndexOutOfBoundsException{
		return( ACCEPTABLE_ROW_CHARS.charAt( rowCharsIndex(zoneNumber, zone_north) ));
	}//----------------------------------------------------------------------------------------------------------------------


	/**
	 * Row letters repeat every 20 squares of 100 km; odd zones start at A for index 0 and even
	 * zones at F, five letters later.
	 */
	private static int rowCharsIndex(int zoneNumber, int zone_north) {
		if ((zoneNumber % 2) == 1) {
			return ((zone_north % 20));
		} else {
			// Example: zone 32 with zone_north 53 gives (13+5)%20=18, the letter U.
			return ((zone_north %  20 + 5) % 20);
		}
	}//----------------------------------------------------------------------------------------------------------------------



	/**
	 * Returns the UTM coordinate of the centre of this square at its precision, or null when the
	 * point is invalid or its letters map to no column or row.
	 */
	public final UTMPoint utmCenterOfSquare(){
		if ( ! this.isValid() ) return(null);
		UTMPoint out = new UTMPoint(this.zoneChar, this.zoneNumber );

		int col   = utmCol();
		int row   = utmRow();
		// Negative indexes come from letters utmCol and utmRow cannot place.
		if (col  < 0) return(null);
		if (row < 0) return(null);

		MGRSPoint mgrsC = this.centerOfSquare();

		// Adds the 100 km offset to the metre centre plus half a metre: col 4 and a 2-digit
		// easting of 12 give 412500.5.
		out.easting   = (double) mgrsC.easting  + ( (double) col * 100000 ) + 0.5;
		out.northing  = (double) mgrsC.northing + ( (double) row * 100000 ) + 0.5;
		return(out);
	}//----------------------------------------------------------------------------------------------------------------------

    /**
     * Index of the zone in the zone chars.
     */
    private int zoneIndex(){
        // Returns -1 for a band letter outside ACCEPTABLE_ZONE_CHARS.
        return( ACCEPTABLE_ZONE_CHARS.indexOf(this.zoneChar));
    }//----------------------------------------------------------------------------------------------------------------------


	// 100 km column index in the UTM zone, derived from the column letter
	private int utmCol(){
		// Inverts colCharsIndex: A in zone 31 (31%3=1) gives 1, S in a zone divisible by 3 gives
		// (16+9)%24=1, and J in the third set gives 8-7=1.
		int col_east = ACCEPTABLE_COL_CHARS.indexOf(this.colChar);
		if (col_east < 0) return(col_east);
		switch ((zoneNumber % 3)) {
			case 1:
				return ( (col_east + 1) % 24 );
			case 0:
				col_east += 9;
				return ( col_east % 24);
			default:
				// Letters before J give a negative index here, which utmCenterOfSquare turns into
				// null.
				return ( col_east  -7 );
		}
	} //----------------------------------------------------------------------------------------------------------------------

	// 100 km row index in the UTM zone, derived from the row letter and the zone letter
	private int utmRow(){
		// The row letter alone is ambiguous over a 2000 km cycle, so the band letter is needed to
		// pick the cycle.
		int col_north = ACCEPTABLE_ROW_CHARS.indexOf(this.rowChar);
		int zone_char_index = this.zoneIndex();
		// A row or band letter outside its alphabet yields -1.
		if (col_north < 0) return(-1);
		if (zone_char_index < 0) return(-1);
		return(utmRow(this.zoneNumber, zone_char_index, col_north));
	}//----------------------------------------------------------------------------------------------------------------------


	/**
	 * Returns the 100 km row index of the UTM northing, given the zone number,
	 * the index of the zone char in ACCEPTABLE_ZONE_CHARS and the index of the row char.
	 */
	public static int utmRow(int zoneNumber, int zone_char_index, int col_north) {
		// Band indexes 0..9 are C..M and 10..19 are N..X; each case adds 0, 20, 40, 60 or 80
		// cycles of rows, and its threshold decides whether a letter lies in the lower cycle or
		// wraps into the next.
		if (zoneNumber % 2 == 1){
			switch (zone_char_index)  {
				case 0:
					// Example: an odd zone in band U (16) with row N (12) takes 40+12=52, a
					// northing of 5,200,000 m before the in-square offset.
					return  (col_north > 6) ? col_north : (20 + col_north);
				case 1:
					return  (col_north > 14) ? col_north : (20 + col_north);
				case 2:
					return  (col_north > 4) ? (20 + col_north) : (40 + col_north);
				case 3:
					return  (col_north > 12) ? (20 + col_north) : (40 + col_north);
				case 4:
					return  (40 + col_north);
				case 5:
					return  (col_north > 9) ? (40 + col_north) : (60 + col_north);
				case 6:
					return  (60 + col_north);
				case 7:
					return  (col_north > 9) ? (60 + col_north) : (80 + col_north);
				case 8:
					return  (col_north > 15) ? (60 + col_north) : (80 + col_north);
				case 9:
					return  (80 + col_north);
				case 10:
					// Bands N and P in odd zones start at the first row cycle, so the letter index
					// is the row itself.
					return  col_north;
				case 11:
					return  col_north;
				case 12:
					return  (col_north > 14) ? col_north : (20 + col_north);
				case 13:
					return  (20 + col_north);
				case 14:
					return  (col_north > 10) ? (20 + col_north) : (40 + col_north);
				case 15:
					return  (40 + col_north);
				case 16:
					return  (col_north > 8) ? (40 + col_north) : (60 + col_north);
				case 17:
					return  (col_north > 16) ? (40 + col_north) : (60 + col_north);
				case 18:
					return  (col_north > 4) ? (60 + col_north) : (80 + col_north);
				case 19:
					return  (col_north > 14) ? (60 + col_north) : (80 + col_north);
				default:
					return  col_north;
			}
		} else {
			// Even zones undo the five-letter shift of rowCharsIndex by subtracting 5; +15, +35,
			// +55, +75 and +95 are the same shift plus one to five cycles of 20.
			switch (zone_char_index)  {
				case 0:
					return   (col_north > 12) ? (col_north - 5) : (col_north + 15);
				case 1:
					return   (col_north + 15);
				case 2:
					return   (col_north > 9) ? (col_north + 15) : (col_north + 35);
				case 3:
					return   (col_north > 18) ? (col_north + 15) : (col_north + 35);
				case 4:
					return   (col_north > 6) ? (col_north + 35) : (col_north +  55);
				case 5:
					return   (col_north > 16) ? (col_north + 35) : (col_north +  55);
				case 6:
					return   (col_north > 4) ? (col_north + 55) : (col_north + 75);
				case 7:
					return   (col_north > 15) ? (col_north + 55) : (col_north + 75);
				case 8:
					return   (col_north > 2) ? (col_north + 75) : (col_north + 95);
				case 9:
					return   (col_north > 12) ? (col_north + 75) : (col_north + 95);
				case 10:
					// In band N, even zones map F (5) to row 0, and letters A to E give negative
					// rows, which utmCenterOfSquare rejects.
					return   col_north - 5;
				case 11:
					return   (col_north > 8) ? (col_north - 5) : (col_north + 15);
				case 12:
					return   (col_north > 17) ? (col_north - 5) : (col_north + 15);
				case 13:
					return   (col_north > 6) ? (col_north + 15) : (col_north + 35);
				case 14:
					return   (col_north > 16) ? (col_north + 15) : (col_north + 35);
				case 15:
					return   (col_north > 4) ? (col_north + 35) : (col_north + 55);
				case 16:
					return   (col_north > 13) ? (col_north + 35) : (col_north + 55);
				case 17:
					return   (col_north > 2) ? (col_north + 55) : (col_north + 75);
				case 18:
					return   (col_north > 10) ? (col_north + 55) : (col_north + 75);
				case 19:
					return   (col_north > 3) ? (col_north + 75) : (col_north + 95);
				// A zone_char_index outside 0..19 can arrive only through this public static
				// method, since the instance caller screens out -1; the letter index is then
				// returned unchanged.
				default:
					return   col_north;
			}
		}
	}//----------------------------------------------------------------------------------------------------------------------
}
