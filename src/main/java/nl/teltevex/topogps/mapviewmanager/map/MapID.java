/*
 * Enumerates the map layers the app knows, each tied to a fixed integer code, and gives each layer
 * a MapType and a display name. Lookup goes from string to int to constant: createWithString
 * parses the text, createWithInt scans values() for the matching code, and the overloads that take
 * a default replace a null result with that fallback. The questions about grouping and buying
 * (world, detailed, region sub-map, and tile, region, full or subscription purchase) are passed on
 * to MapSets, so the membership rules live there. Display names join Android string resources with
 * fixed text, and scaleString supplies the scale suffixes.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Map identification
 */
@SuppressWarnings({"DanglingJavadoc", "WeakerAccess"})
public enum MapID {
	// Each raw value below is distinct, so createWithInt can return the first match; a constant
	// that reused an existing code would never be returned by lookup. Codes are neither ordered
	// nor contiguous (0, 101, 2, 802 and so on), so they cannot be used as array indexes.
	NL_TOPO(0),
	NL_TOPO_50(101),
	NL_TOPO_100(102),
	NL_AERIAL(103),
	OSM(2),
	NZ_TOPO(5),
	FR_TOPO(6),
	BE_TOPO(7),
	DK_TOPO(8),
	DK_AERIAL(802),
	FI_TOPO(10),
	NO_TOPO(11),
	UK_TOPO(12),
	IM_TOPO(1210),
	SE_TOPO(13),
	DE_TOPO(14),
	DE_NW_TOPO(1401),
	DE_NS_TOPO(1402),
	DE_RP_TOPO(1403),
	DE_BY_TOPO(1405),
	DE_TH_TOPO(1409),
	DE_BKG_TOPO(1499),
	CH_TOPO(16),
	LU_TOPO(17),
	ES_TOPO(18),
	ES_AERIAL(1801),
	AU_QLD_TOPO(1901),
	AU_NSW_TOPO(1902),
	AU_NATMAP_250(1990),
	FO_TOPO_OLD(20),
	FO_TOPO(2000),
	FO_AERIAL(2001),
	EE_TOPO(21),
	SK_TOPO(22),
	SK_AERIAL(2201),
	SK_TOPO25(2202),
	SI_TOPO(23),
	AT_TOPO(24),
	US_TOPO(25),
	US_AERIAL(2501),
	US_AERIAL_TOPO(2502),
	CZ_TOPO(26),
	JP_TOPO(27),
	JP_AERIAL(2701),
	NZ_TOPO_ANTARTICA(501),
	NZ_TOPO_ANTIPODES_ISLANDS(502),
	NZ_TOPO_AUCKLAND_ISLANDS(503),
	NZ_TOPO_BOUNTY_ISLANDS(504),
	NZ_TOPO_CAMPBELL_ISLANDS(505),
	NZ_TOPO_CHATHAM_ISLANDS(506),
	NZ_TOPO_COOK_ISLANDS_EAST(507),
	NZ_TOPO_COOK_ISLANDS_WEST(508),
	NZ_TOPO_KERMADEC(509),
	NZ_TOPO_NIUE(510),
	NZ_TOPO_SNARES(511),
	NZ_TOPO_TOKELAU(512),
	NZ_AERIAL(550),;
	
	// The integer code that createWithInt and createWithString match against; it is fixed per
	// constant and unrelated to ordinal(), e.g. NL_TOPO_50 has ordinal 1 but raw value 101.
	private final int rawValue;
	MapID(int rawValue) {
    	this.rawValue = rawValue;
    }
	public final int getRawValue() {
    	return rawValue;
    }
	
	// This check and the buy-possibility checks below hold no logic of their own and only ask
	// MapSets.
	public final boolean isWorldMap () {
		return MapSets.worldMaps.contains(this);
    }
	
	public final boolean isDetailedMap() {
		return MapSets.detailedMaps.contains(this);
	}
	
	public final boolean hasTileBuyPossibility() {
		return MapSets.hasTileBuyPossibility(this);
	}
	
	public final boolean hasRegionBuyPossibility() {
		return MapSets.hasRegionBuyPossibility(this);
	}
	
	public final boolean hasFullBuyPossibility() {
		return MapSets.hasFullBuyPossibility(this);
	}
	
	public final boolean hasSubscriptionBuyPossibility() {
		return MapSets.hasSubscriptionPossibility(this);
	}
	
	public final boolean isRegionSubMap() {
		return MapSets.regionSubMaps.contains(this);
	}
	
	// Returns defaultMap when the string is null, not an integer, or an integer with no matching
	// constant; defaultMap may itself be null.
	public static MapID createWithString(String mapRawString, final MapID defaultMap) {
		MapID mapID = createWithString(mapRawString);
		if (mapID == null) {
			mapID = defaultMap;
		}
		return mapID;
	}
	
	// Parse failures such as "abc" or " 5" with a leading space are caught and become null, as do
	// codes like "9999" that parse but match no constant; "101" yields NL_TOPO_50.
	public static MapID createWithString(String mapRawString) {
		if (mapRawString == null) {
			return null;
		}
		int mapRawInt;
		try {
			mapRawInt = Integer.parseInt(mapRawString);
		} catch (Exception e) {
			return null;
		}
		return createWithInt(mapRawInt);
	}

	// Scans all constants on every call and returns null rather than throwing when nothing
	// matches, e.g. for 4, which no constant uses.
	public static MapID createWithInt(int mapRawInt) {
		for (MapID mapID : MapID.values()) {
			if (mapID.getRawValue() == mapRawInt) {
				return mapID;
			}
		}
		return null;
	}
	
	// Same fallback rule as the string overload: only an unmatched code leads to defaultMap.
	public static MapID createWithInt(int mapRawInt, final MapID defaultMap) {
		MapID mapID = createWithInt(mapRawInt);
		if (mapID == null) {
			mapID = defaultMap;
		}
		return mapID;
	}
	
	// Every constant has an explicit case, so default is reached only by a constant added without
	// one, which would then be classed as STREETMAP, the type OSM gets. Most country maps are high
	// detail; NL_TOPO_50, SK_TOPO25 and US_TOPO are medium, NL_TOPO_100 and AU_NATMAP_250 are low,
	// and US_AERIAL_TOPO counts as aerial imagery.
	public MapType getType() {
		switch (this) {
		case NL_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case NL_AERIAL:
			return MapType.AERIAL_IMAGERY;
			
		case NL_TOPO_50:
			return MapType.TOPOGRAPHIC_MEDIUM_DETAIL;
			
		case NL_TOPO_100:
			return MapType.TOPOGRAPHIC_LOW_DETAIL;
			
		case OSM:
			return MapType.STREETMAP;
			
		case DK_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case DK_AERIAL:
			return MapType.AERIAL_IMAGERY;
			
		case FI_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case NO_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case NZ_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case NZ_TOPO_ANTARTICA:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_ANTIPODES_ISLANDS:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_AUCKLAND_ISLANDS:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_BOUNTY_ISLANDS:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_CAMPBELL_ISLANDS:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_CHATHAM_ISLANDS:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_COOK_ISLANDS_EAST:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_COOK_ISLANDS_WEST:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_KERMADEC:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_NIUE:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_SNARES:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case NZ_TOPO_TOKELAU:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case NZ_AERIAL:
			return MapType.AERIAL_IMAGERY;
			
		case SE_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case DE_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case DE_BY_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case DE_NS_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case DE_NW_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case DE_RP_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case DE_TH_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
		case DE_BKG_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case UK_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case IM_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case FR_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case BE_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case LU_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case ES_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case ES_AERIAL:
			return MapType.AERIAL_IMAGERY;
			
		case CH_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;

		case AU_NSW_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case AU_QLD_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case AU_NATMAP_250:
			return MapType.TOPOGRAPHIC_LOW_DETAIL;

		case FO_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;

		case FO_TOPO_OLD:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case FO_AERIAL:
			return MapType.AERIAL_IMAGERY;
			
		case EE_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case SI_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case AT_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case SK_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case SK_TOPO25:
			return MapType.TOPOGRAPHIC_MEDIUM_DETAIL;
			
		case SK_AERIAL:
			return MapType.AERIAL_IMAGERY;

		case JP_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		case JP_AERIAL:
			return MapType.AERIAL_IMAGERY;
		
		case US_TOPO:
			return MapType.TOPOGRAPHIC_MEDIUM_DETAIL;
		case US_AERIAL:
			return MapType.AERIAL_IMAGERY;
		case US_AERIAL_TOPO:
			return MapType.AERIAL_IMAGERY;

		case CZ_TOPO:
			return MapType.TOPOGRAPHIC_HIGH_DETAIL;
			
		default:
			return MapType.STREETMAP;
		}
	}
	
	// Builds the country name, a space, then the aerial-imagery label, both from resources; the
	// space separator is the same in every locale.
	private String getAerialName (Resources resources, int countryName) {
		return resources.getString(countryName) + " " + resources.getString(R.string.map_aerialImagery);
	}
	
	// Appends the formatted scale to the country name, e.g. scale 50000 under an English locale
	// gives the country name followed by "1:50,000".
	private String getScaleName (Resources resources, int countryName, int scale) {
		return resources.getString(countryName) + " " + scaleString(scale);
	}
	
	// Names are not unique: all seven German constants return the same country name, and several
	// cases return hard-coded English text instead of a resource. Every constant has a case, so
	// the empty string after the switch is returned only for a constant added without one.
	public String getName(Resources resources) {
		switch (this) {
		case NL_TOPO:
			return resources.getString(R.string.countryName_NL);
		case NL_AERIAL:
			return getAerialName(resources, R.string.countryName_NL);
		case NL_TOPO_50:
			return getScaleName(resources, R.string.countryName_NL, 50000);
		case NL_TOPO_100:
			return getScaleName(resources, R.string.countryName_NL, 100000);
		case OSM:
			return "OpenStreetMap";

		case BE_TOPO:
			return resources.getString(R.string.countryName_BE);
		case CH_TOPO:
			return resources.getString(R.string.countryName_CH);
		case DE_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DE_BY_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DE_NS_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DE_NW_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DE_RP_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DE_TH_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DE_BKG_TOPO:
			return resources.getString(R.string.countryName_DE);
		case DK_TOPO:
			return resources.getString(R.string.countryName_DK);
		case DK_AERIAL:
			return getAerialName(resources, R.string.countryName_DK);
		case FI_TOPO:
			return resources.getString(R.string.countryName_FI);
		case FO_TOPO:
			return resources.getString(R.string.countryName_FO);
		case SK_TOPO25:
			return getScaleName(resources, R.string.countryName_SK, 25000);
		case SK_TOPO:
			return resources.getString(R.string.countryName_SK);
		case SK_AERIAL:
			return getAerialName(resources, R.string.countryName_SK);
		case SI_TOPO:
			return resources.getString(R.string.countryName_SI);
		case AT_TOPO:
			return resources.getString(R.string.countryName_AT);
		// Differs from FO_TOPO's name only by the fixed year suffix appended to the same country
		// name.
		case FO_TOPO_OLD:
			return resources.getString(R.string.countryName_FO) + " (2018)";
		case FO_AERIAL:
			return getAerialName(resources, R.string.countryName_FO);
		case NO_TOPO:
			return resources.getString(R.string.countryName_NO);
		case SE_TOPO:
			return resources.getString(R.string.countryName_SE);
		case UK_TOPO:
			return resources.getString(R.string.countryName_GB);
		case IM_TOPO:
			return resources.getString(R.string.countryName_im);
		case FR_TOPO:
			return resources.getString(R.string.countryName_FR);
		case LU_TOPO:
			return resources.getString(R.string.countryName_LU);
		case ES_TOPO:
			return resources.getString(R.string.countryName_ES);
		case AU_NSW_TOPO:
			return "New South Wales";
		case AU_QLD_TOPO:
			return "Queensland";
		case AU_NATMAP_250:
			return resources.getString(R.string.mapAU_250_name) + " (2008)";
		case ES_AERIAL:
			return getAerialName(resources, R.string.countryName_ES);
		case NZ_TOPO:
			return resources.getString(R.string.countryName_NZ);
		case NZ_TOPO_TOKELAU:
			return "Tokelau";
		case NZ_TOPO_CHATHAM_ISLANDS:
			return "Chatham Islands";
		case NZ_TOPO_NIUE:
			return "Niue";
		case NZ_TOPO_ANTIPODES_ISLANDS:
			return "Antipodes Islands";
		case NZ_TOPO_ANTARTICA:
			return "Ross Island / McMurdo dry valleys";
		case NZ_TOPO_KERMADEC:
			return "Kermadec Islands";
		case NZ_TOPO_CAMPBELL_ISLANDS:
			return "Campbell Islands";
		case NZ_TOPO_BOUNTY_ISLANDS:
			return "Bounty Islands";
		case NZ_TOPO_COOK_ISLANDS_EAST:
			return "Cook Islands (east)";
		case NZ_TOPO_COOK_ISLANDS_WEST:
			return "Cook Islands (west)";
		case NZ_TOPO_AUCKLAND_ISLANDS:
			return "Auckland Islands";
		case NZ_TOPO_SNARES:
			return "Snares Islands";
		case NZ_AERIAL:
			return getAerialName(resources, R.string.countryName_NZ);
			
		case EE_TOPO:
			return resources.getString(R.string.countryName_EE);
			
		case JP_TOPO:
			return resources.getString(R.string.countryName_JP);
			
		case JP_AERIAL:
			return getAerialName(resources, R.string.countryName_JP);
		
		case US_TOPO:
			return resources.getString(R.string.countryName_USA);
		case US_AERIAL:
			return getAerialName(resources, R.string.countryName_USA);
		// Reuses the aerial name and appends a literal suffix, so it differs from US_AERIAL's name
		// only by that text.
		case US_AERIAL_TOPO:
			return getAerialName(resources, R.string.countryName_USA) + " + topo";

		case CZ_TOPO:
			return resources.getString(R.string.countryName_CZ);
			
		}
		return "";
	}
	
	// Uses the default locale's integer grouping, so 25000 becomes "1:25,000" in English and
	// "1:25.000" in a locale that groups with dots; the output follows the device locale at the
	// moment of each call.
	public static String scaleString (int scale) {
		NumberFormat nf = NumberFormat.getIntegerInstance(Locale.getDefault());
		String scaleString = String.format(Locale.getDefault(), "1:%s", nf.format(scale));
		return scaleString;
	}
}
