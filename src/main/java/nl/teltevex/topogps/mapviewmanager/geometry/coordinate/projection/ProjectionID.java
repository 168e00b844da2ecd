/*
 * Enumerates the projections and coordinate formats the app knows, each with an integer raw value.
 * getEPSGCode remaps a few country and format entries onto the code of a related constant, so a
 * lookup by raw value and a lookup by EPSG code can return different constants. withRawValue and
 * withEPSGCode both scan values() in declaration order and return the first match or null, and
 * their overloads substitute a default instead of null. getWGSBounds returns a fixed box in
 * degrees for some projections and null for the rest.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;

/**
 * ProjectionID identifies a projection. The raw value is the EPSG code where one exists;
 * negative values are used for custom projections and formats.
 */

public enum ProjectionID {
    /**
     * Declared first, so withEPSGCode(4326) returns this constant even though the two
     * degree-format constants below also report 4326 from getEPSGCode.
     */
    WGS84(4326),
    WGS84_DEGREE_MINUTES(-1), // WGS84 in degree minutes format - 'EPSG' is 4326
    WGS84_DEGREE_MINUTES_SECONDS(-11), // WGS84 in degree minutes seconds format - 'EPSG' is 4326
    /**
     * getEPSGCode has no case for this constant, so it reports its own raw value, -12, and
     * withEPSGCode(4326) never returns it.
     */
    WGS84_GEOGRAPHIC(-12),
    UTM_WORLD(-2), // Universal Transverse Mercator
    MGRS_WORLD(-3), // Military Grid Reference System
    UTM_ZONES(-4), // Universal Transverse Mercator zones
    /**
     * getEPSGCode maps UTM_DENMARK and UTM_GERMANY to 25832, UTM_FINLAND to 25835 and UTM_NORWAY
     * to 25833, the raw values of the matching ETRS89 zone constants further down;
     * UTM_NORWAY_SHIFTED has no such case and keeps -8.
     */
    UTM_DENMARK(-6),
    UTM_GERMANY(-7),
    UTM_NORWAY_SHIFTED(-8),
    UTM_FINLAND(-9),
    UTM_NORWAY(-10),
    /**
     * getEPSGCode has no mapping for the two merged GK3 constants, so their EPSG code equals their
     * negative raw value.
     */
    GK3_DHDN_MERGED_INPUT(-13),
    GK3_DHDN_MERGED_GRID(-14),

    RD(28992),                        // Netherlands
    WEBMERCATOR(3857),             // World
    LAMBERT2008(3812),             // Belgium
    LAMBERT93(2154),               // France
    OSNG(27700),                   // Britain
    SWITZERLAND_LV95(2056),        // Switzerland
    SWITZERLAND_LV03(21781),        // Switzerland
    SWEREF99TM(3006),              // Sweden
    /**
     * The reversed variant stores the negated code and getEPSGCode keeps -3006, so
     * withEPSGCode(3006) always yields SWEREF99TM; getWGSBounds gives both the same box.
     */
    SWEREF99TM_REVERSED(-3006),    // Sweden N/E
    RT90_7D5_GON_V(3019),          // Sweden
    RT90_5_GON_V(3020),            // Sweden
    RT90_2D5_GON_V(3021),          // Sweden
    RT90_0_GON(3022),              // Sweden
    RT90_2D5_GON_O(3023),          // Sweden
    RT90_5_GON_O(3024),            // Sweden
    LUXEMBOURG1930(2169),          // Luxembourg
    ESTONIA97(3301),               // Estonia
    SLOVENIA96(3794),              // Slovenia
    SJTSK_CZ_SK_EN(5514),
    FAROE_TM(5316),                // Faroe Islands
    NZTM2000(2193),                 // New Zealand
    /**
     * Same pattern as SWEREF99TM_REVERSED: raw value and EPSG code are both -2193, so a lookup by
     * 2193 finds NZTM2000.
     */
    NZTM2000_REVERSED(-2193),       // New Zealand, reversed order
    /**
     * These five island constants are grouped in getWGSBounds but fall through to its default and
     * return null.
     */
    AUCKLAND_ISLAND_TM2000(3788),
    CHATHAM_ISLAND_TM2000(3793),
    CAMPBELL_ISLAND_TM2000(3789),
    ANTIPODES_ISLANDS_TM2000(3790),
    RAOUL_ISLAND_TM2000(3791),
    MSLC2000(5479),

    /**
     * Each GK3 zone appears twice, once per axis order, each with its own positive code, so
     * lookups by raw value or EPSG code keep the two orders apart.
     */
    GK3_ZONE_2_DHDN_EASTING_NORTHING(5676),
    GK3_ZONE_3_DHDN_EASTING_NORTHING(5677),
    GK3_ZONE_4_DHDN_EASTING_NORTHING(5678),
    GK3_ZONE_5_DHDN_EASTING_NORTHING(5679),
    GK3_ZONE_2_DHDN_NORTHING_EASTING(31466),
    GK3_ZONE_3_DHDN_NORTHING_EASTING(31467),
    GK3_ZONE_4_DHDN_NORTHING_EASTING(31468),
    GK3_ZONE_5_DHDN_NORTHING_EASTING(31469),
    /**
     * The raw value is 25800 plus the zone number, for example 25832 for zone 32N, which is also
     * what getEPSGCode reports for UTM_DENMARK and UTM_GERMANY. Because those two are declared
     * earlier, withEPSGCode(25832) returns UTM_DENMARK rather than ETRS89_UTM_ZONE_32N.
     */
    ETRS89_UTM_ZONE_28N(25828),
    ETRS89_UTM_ZONE_29N(25829),
    ETRS89_UTM_ZONE_30N(25830),
    ETRS89_UTM_ZONE_31N(25831),
    ETRS89_UTM_ZONE_32N(25832),
    ETRS89_UTM_ZONE_33N(25833),
    ETRS89_UTM_ZONE_34N(25834),
    ETRS89_UTM_ZONE_35N(25835),
    ETRS89_UTM_ZONE_36N(25836),
    ETRS89_UTM_ZONE_37N(25837),
    /**
     * Northern zones 1 to 60 use 32600 plus the zone number; zone 31N, for example, is 32631.
     */
    WGS84_UTM_ZONE_1N(32601),
    WGS84_UTM_ZONE_2N(32602),
    WGS84_UTM_ZONE_3N(32603),
    WGS84_UTM_ZONE_4N(32604),
    WGS84_UTM_ZONE_5N(32605),
    WGS84_UTM_ZONE_6N(32606),
    WGS84_UTM_ZONE_7N(32607),
    WGS84_UTM_ZONE_8N(32608),
    WGS84_UTM_ZONE_9N(32609),
    WGS84_UTM_ZONE_10N(32610),
    WGS84_UTM_ZONE_11N(32611),
    WGS84_UTM_ZONE_12N(32612),
    WGS84_UTM_ZONE_13N(32613),
    WGS84_UTM_ZONE_14N(32614),
    WGS84_UTM_ZONE_15N(32615),
    WGS84_UTM_ZONE_16N(32616),
    WGS84_UTM_ZONE_17N(32617),
    WGS84_UTM_ZONE_18N(32618),
    WGS84_UTM_ZONE_19N(32619),
    WGS84_UTM_ZONE_20N(32620),
    WGS84_UTM_ZONE_21N(32621),
    WGS84_UTM_ZONE_22N(32622),
    WGS84_UTM_ZONE_23N(32623),
    WGS84_UTM_ZONE_24N(32624),
    WGS84_UTM_ZONE_25N(32625),
    WGS84_UTM_ZONE_26N(32626),
    WGS84_UTM_ZONE_27N(32627),
    WGS84_UTM_ZONE_28N(32628),
    WGS84_UTM_ZONE_29N(32629),
    WGS84_UTM_ZONE_30N(32630),
    WGS84_UTM_ZONE_31N(32631),
    WGS84_UTM_ZONE_32N(32632),
    WGS84_UTM_ZONE_33N(32633),
    WGS84_UTM_ZONE_34N(32634),
    WGS84_UTM_ZONE_35N(32635),
    WGS84_UTM_ZONE_36N(32636),
    WGS84_UTM_ZONE_37N(32637),
    WGS84_UTM_ZONE_38N(32638),
    WGS84_UTM_ZONE_39N(32639),
    WGS84_UTM_ZONE_40N(32640),
    WGS84_UTM_ZONE_41N(32641),
    WGS84_UTM_ZONE_42N(32642),
    WGS84_UTM_ZONE_43N(32643),
    WGS84_UTM_ZONE_44N(32644),
    WGS84_UTM_ZONE_45N(32645),
    WGS84_UTM_ZONE_46N(32646),
    WGS84_UTM_ZONE_47N(32647),
    WGS84_UTM_ZONE_48N(32648),
    WGS84_UTM_ZONE_49N(32649),
    WGS84_UTM_ZONE_50N(32650),
    WGS84_UTM_ZONE_51N(32651),
    WGS84_UTM_ZONE_52N(32652),
    WGS84_UTM_ZONE_53N(32653),
    WGS84_UTM_ZONE_54N(32654),
    WGS84_UTM_ZONE_55N(32655),
    WGS84_UTM_ZONE_56N(32656),
    WGS84_UTM_ZONE_57N(32657),
    WGS84_UTM_ZONE_58N(32658),
    WGS84_UTM_ZONE_59N(32659),
    WGS84_UTM_ZONE_60N(32660),
    /**
     * Southern zones use 32700 plus the zone number; zone 1S is 32701 and zone 60S is 32760.
     */
    WGS84_UTM_ZONE_1S(32701),
    WGS84_UTM_ZONE_2S(32702),
    WGS84_UTM_ZONE_3S(32703),
    WGS84_UTM_ZONE_4S(32704),
    WGS84_UTM_ZONE_5S(32705),
    WGS84_UTM_ZONE_6S(32706),
    WGS84_UTM_ZONE_7S(32707),
    WGS84_UTM_ZONE_8S(32708),
    WGS84_UTM_ZONE_9S(32709),
    WGS84_UTM_ZONE_10S(32710),
    WGS84_UTM_ZONE_11S(32711),
    WGS84_UTM_ZONE_12S(32712),
    WGS84_UTM_ZONE_13S(32713),
    WGS84_UTM_ZONE_14S(32714),
    WGS84_UTM_ZONE_15S(32715),
    WGS84_UTM_ZONE_16S(32716),
    WGS84_UTM_ZONE_17S(32717),
    WGS84_UTM_ZONE_18S(32718),
    WGS84_UTM_ZONE_19S(32719),
    WGS84_UTM_ZONE_20S(32720),
    WGS84_UTM_ZONE_21S(32721),
    WGS84_UTM_ZONE_22S(32722),
    WGS84_UTM_ZONE_23S(32723),
    WGS84_UTM_ZONE_24S(32724),
    WGS84_UTM_ZONE_25S(32725),
    WGS84_UTM_ZONE_26S(32726),
    WGS84_UTM_ZONE_27S(32727),
    WGS84_UTM_ZONE_28S(32728),
    WGS84_UTM_ZONE_29S(32729),
    WGS84_UTM_ZONE_30S(32730),
    WGS84_UTM_ZONE_31S(32731),
    WGS84_UTM_ZONE_32S(32732),
    WGS84_UTM_ZONE_33S(32733),
    WGS84_UTM_ZONE_34S(32734),
    WGS84_UTM_ZONE_35S(32735),
    WGS84_UTM_ZONE_36S(32736),
    WGS84_UTM_ZONE_37S(32737),
    WGS84_UTM_ZONE_38S(32738),
    WGS84_UTM_ZONE_39S(32739),
    WGS84_UTM_ZONE_40S(32740),
    WGS84_UTM_ZONE_41S(32741),
    WGS84_UTM_ZONE_42S(32742),
    WGS84_UTM_ZONE_43S(32743),
    WGS84_UTM_ZONE_44S(32744),
    WGS84_UTM_ZONE_45S(32745),
    WGS84_UTM_ZONE_46S(32746),
    WGS84_UTM_ZONE_47S(32747),
    WGS84_UTM_ZONE_48S(32748),
    WGS84_UTM_ZONE_49S(32749),
    WGS84_UTM_ZONE_50S(32750),
    WGS84_UTM_ZONE_51S(32751),
    WGS84_UTM_ZONE_52S(32752),
    WGS84_UTM_ZONE_53S(32753),
    WGS84_UTM_ZONE_54S(32754),
    WGS84_UTM_ZONE_55S(32755),
    WGS84_UTM_ZONE_56S(32756),
    WGS84_UTM_ZONE_57S(32757),
    WGS84_UTM_ZONE_58S(32758),
    WGS84_UTM_ZONE_59S(32759),
    WGS84_UTM_ZONE_60S(32760);

    /**
     * Set once per constant by the constructor and not changed anywhere in this enum; withRawValue
     * matches on it, and withEPSGCode matches on it too unless getEPSGCode remaps the constant.
     */
    private int rawValue;

    /**
     * Enum constructors are implicitly private, so the values come only from the constant list
     * above.
     */
    ProjectionID(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Returns the stored value without any EPSG remapping: UTM_GERMANY gives -7 here but 25832
     * from getEPSGCode.
     */
    public int getRawValue() {
        return this.rawValue;
    }


    /**
     * Six constants are remapped; every other constant, including negative-valued ones such as
     * UTM_WORLD or MGRS_WORLD, leaves the switch through the break and returns its raw value.
     */
    public int getEPSGCode() {
        switch (this) {

            case UTM_DENMARK:
                return ETRS89_UTM_ZONE_32N.rawValue;
            case UTM_GERMANY:
                return ETRS89_UTM_ZONE_32N.rawValue;
            case UTM_FINLAND:
                return ETRS89_UTM_ZONE_35N.rawValue;
            case UTM_NORWAY:
                return ETRS89_UTM_ZONE_33N.rawValue;

            // Both degree formats report 4326, the same value WGS84 itself returns.
            case WGS84_DEGREE_MINUTES:
                return WGS84.rawValue;
            case WGS84_DEGREE_MINUTES_SECONDS:
                return WGS84.rawValue;
            default:
                break;
        }
        return this.rawValue;
    }

    /**
     * Linear scan in declaration order; it returns null when nothing matches, for example for 0,
     * which no constant uses.
     */
    public static ProjectionID withRawValue(int rawValue) {
        for (ProjectionID each: values()) {
            if (each.getRawValue() == rawValue) {
                return each;
            }
        }
        return null;
    }

    /**
     * Returns defaultProjectionID, which may itself be null, when the raw value is unknown;
     * withRawValue(0, RD) returns RD.
     */
    public static ProjectionID withRawValue(int rawValue, ProjectionID defaultProjectionID){
        ProjectionID each = ProjectionID.withRawValue(rawValue);
        if (each != null){
            return each;
        }
        else {
            return defaultProjectionID;
        }
    }

    /** Several ProjectionIDs can share an EPSG code; the first one in declaration
     * order is returned.
     *
     * @param rawValue - EPSG code
     * @return projection id, or null if none matches
     */

    public static ProjectionID withEPSGCode(int rawValue) {

        // Compares against getEPSGCode rather than the raw value, so withEPSGCode(25833) returns
        // UTM_NORWAY, while withEPSGCode(-7) returns null because UTM_GERMANY reports 25832
        // instead of -7.
        for (ProjectionID each: values()) {
            if (each.getEPSGCode() == rawValue) {
                return each;
            }
        }
        return null;
    }

    /**
     * Same as the one-argument lookup but substitutes defaultProjectionID when no constant
     * matches.
     */
    public static ProjectionID withEPSGCode(int rawValue, ProjectionID defaultProjectionID){
        ProjectionID each = ProjectionID.withEPSGCode(rawValue);
        if (each != null){
            return each;
        }
        else {
            return defaultProjectionID;
        }
    }

    /**
     * WGSBounds gives the approximate WGS84 lat/lon bounds (in degrees)
     * @return WGSBounds or null
     */

    public WGSBounds getWGSBounds() {
        // Each non-null result is a new WGSBounds built from four fixed degree values; callers
        // must handle null, which covers the world-wide entries and every constant without a
        // listed box.
        switch (this) {
            // The five world-wide entries share one null result through fall-through.
            case WGS84:
            case WGS84_DEGREE_MINUTES:
            case WGS84_DEGREE_MINUTES_SECONDS:
            case UTM_WORLD:
            case MGRS_WORLD:
                return null;
            case UTM_ZONES:
                return null;
            // The UTM country constants get boxes here although the zone constants their EPSG
            // codes point to return null; UTM_NORWAY_SHIFTED has no case and gets null from the
            // default branch.
            case UTM_NORWAY:
                return new WGSBounds(81.1, 57.5, 2.5, 32.0);
            case UTM_GERMANY:
                return new WGSBounds(55.0, 47.3, 5.9, 15.2);
            case UTM_FINLAND:
                return new WGSBounds(70.3, 59.7, 19.4, 32.4);
            case UTM_DENMARK:
                return new WGSBounds(58.0, 54.5, 7.5, 15.3);
            case LAMBERT93:
                return new WGSBounds(51.2, 41.1, -6.6, 8.9);
            case LAMBERT2008:
                return new WGSBounds(51.6, 49.4, 2.2, 6.5);
            // Both New Zealand variants build their boxes from the same four values, so axis order
            // does not change the bounds.
            case NZTM2000:
                return new WGSBounds(-32.0, -49.0, 165.0, 179.0);
            case NZTM2000_REVERSED:
                return new WGSBounds(-32.0, -49.0, 165.0, 179.0);
            case OSNG:
                return new WGSBounds(61.6, 49.7, -9.5, 2.5);
            case RD:
                return new WGSBounds(54.4, 50.6, 2.9, 7.6);
            case WEBMERCATOR:
                return null;
            case SLOVENIA96:
                return new WGSBounds(46.88, 45.42, 13.38, 16.61);
            // Five Swedish constants share one box through fall-through; RT90_5_GON_O has no case
            // and gets null from the default branch, as RT90_5_GON_V and RT90_7D5_GON_V do
            // explicitly below.
            case SWEREF99TM:
            case SWEREF99TM_REVERSED:
            case RT90_0_GON:
            case RT90_2D5_GON_O:
            case RT90_2D5_GON_V:
                return new WGSBounds(70.2, 55.0, 11.0, 25.0);
            case SWITZERLAND_LV03:
                return new WGSBounds(47.85, 45.14, 5.0, 11.0);
            case SWITZERLAND_LV95:
                return new WGSBounds(47.85, 45.14, 5.0, 11.0);
            case LUXEMBOURG1930:
                return new WGSBounds(50.2, 49.4, 5.6, 6.6);
            case ESTONIA97:
                return new WGSBounds(60.0, 55.0, 21.0, 29.0);
            case MSLC2000:
                return new WGSBounds(-74.5, -81.6, 151.0, 175.0);
            case FAROE_TM:
                return null;
            case RT90_5_GON_V:
                return null;
            case RT90_7D5_GON_V:
                return null;
            // No GK3 variant, merged or per zone, has bounds.
            case GK3_DHDN_MERGED_GRID:
            case GK3_DHDN_MERGED_INPUT:
            case GK3_ZONE_2_DHDN_EASTING_NORTHING:
            case GK3_ZONE_3_DHDN_EASTING_NORTHING:
            case GK3_ZONE_4_DHDN_EASTING_NORTHING:
            case GK3_ZONE_5_DHDN_EASTING_NORTHING:
            case GK3_ZONE_2_DHDN_NORTHING_EASTING:
            case GK3_ZONE_3_DHDN_NORTHING_EASTING:
            case GK3_ZONE_4_DHDN_NORTHING_EASTING:
            case GK3_ZONE_5_DHDN_NORTHING_EASTING:
                return null;

            // Every ETRS89 and WGS84 UTM zone constant returns null.
            case ETRS89_UTM_ZONE_28N:
            case ETRS89_UTM_ZONE_29N:
            case ETRS89_UTM_ZONE_30N:
            case ETRS89_UTM_ZONE_31N:
            case ETRS89_UTM_ZONE_32N:
            case ETRS89_UTM_ZONE_33N:
            case ETRS89_UTM_ZONE_34N:
            case ETRS89_UTM_ZONE_35N:
            case ETRS89_UTM_ZONE_36N:
            case ETRS89_UTM_ZONE_37N:
                return null;

            case WGS84_UTM_ZONE_1N:
            case WGS84_UTM_ZONE_2N:
            case WGS84_UTM_ZONE_3N:
            case WGS84_UTM_ZONE_4N:
            case WGS84_UTM_ZONE_5N:
            case WGS84_UTM_ZONE_6N:
            case WGS84_UTM_ZONE_7N:
            case WGS84_UTM_ZONE_8N:
            case WGS84_UTM_ZONE_9N:
            case WGS84_UTM_ZONE_10N:
            case WGS84_UTM_ZONE_11N:
            case WGS84_UTM_ZONE_12N:
            case WGS84_UTM_ZONE_13N:
            case WGS84_UTM_ZONE_14N:
            case WGS84_UTM_ZONE_15N:
            case WGS84_UTM_ZONE_16N:
            case WGS84_UTM_ZONE_17N:
            case WGS84_UTM_ZONE_18N:
            case WGS84_UTM_ZONE_19N:
            case WGS84_UTM_ZONE_20N:
            case WGS84_UTM_ZONE_21N:
            case WGS84_UTM_ZONE_22N:
            case WGS84_UTM_ZONE_23N:
            case WGS84_UTM_ZONE_24N:
            case WGS84_UTM_ZONE_25N:
            case WGS84_UTM_ZONE_26N:
            case WGS84_UTM_ZONE_27N:
            case WGS84_UTM_ZONE_28N:
            case WGS84_UTM_ZONE_29N:
            case WGS84_UTM_ZONE_30N:
            case WGS84_UTM_ZONE_31N:
            case WGS84_UTM_ZONE_32N:
            case WGS84_UTM_ZONE_33N:
            case WGS84_UTM_ZONE_34N:
            case WGS84_UTM_ZONE_35N:
            case WGS84_UTM_ZONE_36N:
            case WGS84_UTM_ZONE_37N:
            case WGS84_UTM_ZONE_38N:
            case WGS84_UTM_ZONE_39N:
            case WGS84_UTM_ZONE_40N:
            case WGS84_UTM_ZONE_41N:
            case WGS84_UTM_ZONE_42N:
            case WGS84_UTM_ZONE_43N:
            case WGS84_UTM_ZONE_44N:
            case WGS84_UTM_ZONE_45N:
            case WGS84_UTM_ZONE_46N:
            case WGS84_UTM_ZONE_47N:
            case WGS84_UTM_ZONE_48N:
            case WGS84_UTM_ZONE_49N:
            case WGS84_UTM_ZONE_50N:
            case WGS84_UTM_ZONE_51N:
            case WGS84_UTM_ZONE_52N:
            case WGS84_UTM_ZONE_53N:
            case WGS84_UTM_ZONE_54N:
            case WGS84_UTM_ZONE_55N:
            case WGS84_UTM_ZONE_56N:
            case WGS84_UTM_ZONE_57N:
            case WGS84_UTM_ZONE_58N:
            case WGS84_UTM_ZONE_59N:
            case WGS84_UTM_ZONE_60N:
            case WGS84_UTM_ZONE_1S:
            case WGS84_UTM_ZONE_2S:
            case WGS84_UTM_ZONE_3S:
            case WGS84_UTM_ZONE_4S:
            case WGS84_UTM_ZONE_5S:
            case WGS84_UTM_ZONE_6S:
            case WGS84_UTM_ZONE_7S:
            case WGS84_UTM_ZONE_8S:
            case WGS84_UTM_ZONE_9S:
            case WGS84_UTM_ZONE_10S:
            case WGS84_UTM_ZONE_11S:
            case WGS84_UTM_ZONE_12S:
            case WGS84_UTM_ZONE_13S:
            case WGS84_UTM_ZONE_14S:
            case WGS84_UTM_ZONE_15S:
            case WGS84_UTM_ZONE_16S:
            case WGS84_UTM_ZONE_17S:
            case WGS84_UTM_ZONE_18S:
            case WGS84_UTM_ZONE_19S:
            case WGS84_UTM_ZONE_20S:
            case WGS84_UTM_ZONE_21S:
            case WGS84_UTM_ZONE_22S:
            case WGS84_UTM_ZONE_23S:
            case WGS84_UTM_ZONE_24S:
            case WGS84_UTM_ZONE_25S:
            case WGS84_UTM_ZONE_26S:
            case WGS84_UTM_ZONE_27S:
            case WGS84_UTM_ZONE_28S:
            case WGS84_UTM_ZONE_29S:
            case WGS84_UTM_ZONE_30S:
            case WGS84_UTM_ZONE_31S:
            case WGS84_UTM_ZONE_32S:
            case WGS84_UTM_ZONE_33S:
            case WGS84_UTM_ZONE_34S:
            case WGS84_UTM_ZONE_35S:
            case WGS84_UTM_ZONE_36S:
            case WGS84_UTM_ZONE_37S:
            case WGS84_UTM_ZONE_38S:
            case WGS84_UTM_ZONE_39S:
            case WGS84_UTM_ZONE_40S:
            case WGS84_UTM_ZONE_41S:
            case WGS84_UTM_ZONE_42S:
            case WGS84_UTM_ZONE_43S:
            case WGS84_UTM_ZONE_44S:
            case WGS84_UTM_ZONE_45S:
            case WGS84_UTM_ZONE_46S:
            case WGS84_UTM_ZONE_47S:
            case WGS84_UTM_ZONE_48S:
            case WGS84_UTM_ZONE_49S:
            case WGS84_UTM_ZONE_50S:
            case WGS84_UTM_ZONE_51S:
            case WGS84_UTM_ZONE_52S:
            case WGS84_UTM_ZONE_53S:
            case WGS84_UTM_ZONE_54S:
            case WGS84_UTM_ZONE_55S:
            case WGS84_UTM_ZONE_56S:
            case WGS84_UTM_ZONE_57S:
            case WGS84_UTM_ZONE_58S:
            case WGS84_UTM_ZONE_59S:
            case WGS84_UTM_ZONE_60S:
                return null;

            // SPECIAL ISLANDS
            case AUCKLAND_ISLAND_TM2000:
            case CHATHAM_ISLAND_TM2000:
            case CAMPBELL_ISLAND_TM2000:
            case ANTIPODES_ISLANDS_TM2000:
            case RAOUL_ISLAND_TM2000:

            // WGS84_GEOGRAPHIC shares the default branch, so it gets null like the island
            // constants above and any constant not named in this switch.
            case WGS84_GEOGRAPHIC:
            default:
                return null;
        }
    }

}
