/*
 * Turns a ProjectionID into a newly constructed ProjectionBase that the rest of the coordinate
 * code can use to convert and format positions. Everything happens in one static switch: each enum
 * constant picks a concrete projection class, and some cases also fix constructor arguments such
 * as a zone number, hemisphere, datum, coordinate order or variant type. No state is kept between
 * calls, so the order of calls does not matter and every call returns a new object. Any ID without
 * its own case falls back to a plain WGS84 projection, and a null ID fails at the switch before
 * any case is reached.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Hemisphere;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.datum.DatumID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.krovak.ProjectionSJTSK_CZ_SK_EN;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert.ProjectionEstonia1997;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert.ProjectionLambert2008;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert.ProjectionLambert93;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.lambert.ProjectionMSLC2000;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionRDNL;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionUTMZones;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWGS84;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWGS84DegreeMinutes;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWGS84DegreeMinutesSeconds;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWGS84Geographic;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.ProjectionWebMercator;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.Switzerland.ProjectionLV03;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.other.Switzerland.ProjectionLV95;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionLuxembourg1930;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionMGRSWorld;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionOSNG;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionRT90;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionSWEREF99TM;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionSWEREF99TMReversed;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionSlovenia1996;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionTransverseMercator;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMDenmark;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMFaroe;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMFinland;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMGermany;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMNorway;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMNorwayShifted;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.ProjectionUTMWorld;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.RT90GonType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.gk3.ProjectionGK3Germany;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.gk3.ProjectionGK3GermanyMerged;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionAntipodesIslandsTM2000;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionAucklandIslandTM2000;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionCampbellIslandTM2000;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionChathamIslandTM2000;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionNZTM2000;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionNZTM2000Reversed;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.transverseMercator.nz.ProjectionRaoulIslandTM2000;

/**
 * Holds no fields and exposes a single static factory method, so it is never instantiated.
 * Supporting a new coordinate system means adding a ProjectionID constant and a matching case
 * below; otherwise the default branch maps that constant to WGS84.
 */
public class ProjectionSelector {

    /**
     * Builds the projection by switching on the enum and constructing the matching class. Every
     * branch uses new, so two calls with the same ID return two distinct objects. Because Java
     * throws NullPointerException when switching on a null enum reference, callers must pass a
     * non-null ID. An unknown constant does not raise an error; it is quietly turned into
     * ProjectionWGS84 by the default branch.
     */
    public static ProjectionBase getProjection (ProjectionID projectionID) {
        // Every case label is an exact enum constant and every case returns at once, so no case
        // falls through and the order of the labels has no effect on which branch runs.
        switch (projectionID){
            // The first four cases build WGS84-based classes with no arguments. All their settings
            // come from the class chosen, not from projectionID.
            case WGS84:
                return new ProjectionWGS84();
            // Degree-minutes and degree-minutes-seconds get separate classes rather than one class
            // with a format flag, so each format is selected only by its own enum constant.
            case WGS84_DEGREE_MINUTES:
                return new ProjectionWGS84DegreeMinutes();
            case WGS84_DEGREE_MINUTES_SECONDS:
                return new ProjectionWGS84DegreeMinutesSeconds();
            case WGS84_GEOGRAPHIC:
                return new ProjectionWGS84Geographic();
            // UTM_WORLD, MGRS_WORLD and UTM_ZONES each map to a no-argument class, so any zone or
            // band selection happens inside those classes and not here.
            case UTM_WORLD:
                return new ProjectionUTMWorld();
            case MGRS_WORLD:
                return new ProjectionMGRSWorld();
            case UTM_ZONES:
                return new ProjectionUTMZones();
            // Web Mercator has its own case even though WGS84 is the default, so it is never
            // confused with the fallback branch.
            case WEBMERCATOR:
                return new ProjectionWebMercator();
            // From here down to UTM_GERMANY each national or regional grid has a dedicated class
            // built with no arguments. Its parameters live inside that class, so changing one of
            // these cases means swapping the class, not editing arguments.
            case RD:
                return new ProjectionRDNL();
            case LUXEMBOURG1930:
                return new ProjectionLuxembourg1930();
            case OSNG:
                return new ProjectionOSNG();
            case LAMBERT93:
                return new ProjectionLambert93();
            case LAMBERT2008:
                return new ProjectionLambert2008();
            case NZTM2000:
                return new ProjectionNZTM2000();
            // The reversed New Zealand variant is a separate class from ProjectionNZTM2000, so the
            // two IDs give objects of different types.
            case NZTM2000_REVERSED:
                return new ProjectionNZTM2000Reversed();
            // The outlying-island grids each have their own no-argument class. They are not built
            // from the generic transverse Mercator constructor used for UTM zones further down.
            case ANTIPODES_ISLANDS_TM2000:
                return new ProjectionAntipodesIslandsTM2000();
            case AUCKLAND_ISLAND_TM2000:
                return new ProjectionAucklandIslandTM2000();
            case CAMPBELL_ISLAND_TM2000:
                return new ProjectionCampbellIslandTM2000();
            case CHATHAM_ISLAND_TM2000:
                return new ProjectionChathamIslandTM2000();
            case RAOUL_ISLAND_TM2000:
                return new ProjectionRaoulIslandTM2000();
            case MSLC2000:
                return new ProjectionMSLC2000();
            case UTM_DENMARK:
                return new ProjectionUTMDenmark();
            // UTM_NORWAY_SHIFTED and UTM_NORWAY map to two different classes. Because labels are
            // matched exactly, listing the shifted variant first does not shadow the plain one.
            case UTM_NORWAY_SHIFTED:
                return new ProjectionUTMNorwayShifted();
            case UTM_NORWAY:
                return new ProjectionUTMNorway();
            case UTM_FINLAND:
                return new ProjectionUTMFinland();
            case UTM_GERMANY:
                return new ProjectionUTMGermany();

            // GK3 based
            case GK3_DHDN_MERGED_INPUT:
                // Both merged GK3 cases share ProjectionGK3GermanyMerged and pass projectionID
                // along. They differ only in the two boolean arguments: the INPUT ID passes false
                // then true, and the GRID ID passes true then false. Swapping those literals would
                // make each ID behave like the other.
                return new ProjectionGK3GermanyMerged(projectionID, false, true);
            case GK3_DHDN_MERGED_GRID:
                return new ProjectionGK3GermanyMerged(projectionID, true, false);
            case GK3_ZONE_2_DHDN_EASTING_NORTHING:
                // Single-zone GK3 grids on the DHDN datum take four arguments: the ID, the datum,
                // the zone number and the coordinate order. The ID is spelled out as the constant,
                // which equals projectionID inside this case. For example,
                // GK3_ZONE_3_DHDN_EASTING_NORTHING gives zone 3 with EASTING_NORTHING order.
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_2_DHDN_EASTING_NORTHING, DatumID.DHDN_GERMANY, 2, CoordinateOrder.EASTING_NORTHING);
            case GK3_ZONE_3_DHDN_EASTING_NORTHING:
                // Zones 2 to 5 each appear twice, once per coordinate order, giving eight cases.
                // When copying a line, the constant in the label, the constant passed first and
                // the zone number must all be changed together.
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_3_DHDN_EASTING_NORTHING, DatumID.DHDN_GERMANY, 3, CoordinateOrder.EASTING_NORTHING);
            case GK3_ZONE_4_DHDN_EASTING_NORTHING:
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_4_DHDN_EASTING_NORTHING, DatumID.DHDN_GERMANY, 4, CoordinateOrder.EASTING_NORTHING);
            case GK3_ZONE_5_DHDN_EASTING_NORTHING:
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_5_DHDN_EASTING_NORTHING, DatumID.DHDN_GERMANY, 5, CoordinateOrder.EASTING_NORTHING);
            case GK3_ZONE_2_DHDN_NORTHING_EASTING:
                // The NORTHING_EASTING group repeats zones 2 to 5 with the same datum. Only the ID
                // and the CoordinateOrder argument differ from the matching EASTING_NORTHING case,
                // so both orders share one projection class.
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_2_DHDN_NORTHING_EASTING, DatumID.DHDN_GERMANY, 2, CoordinateOrder.NORTHING_EASTING);
            case GK3_ZONE_3_DHDN_NORTHING_EASTING:
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_3_DHDN_NORTHING_EASTING, DatumID.DHDN_GERMANY, 3, CoordinateOrder.NORTHING_EASTING);
            case GK3_ZONE_4_DHDN_NORTHING_EASTING:
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_4_DHDN_NORTHING_EASTING, DatumID.DHDN_GERMANY, 4, CoordinateOrder.NORTHING_EASTING);
            case GK3_ZONE_5_DHDN_NORTHING_EASTING:
                // This is the last GK3 case. The closing marker comment below only groups the
                // lines and has no effect on control flow.
                return new ProjectionGK3Germany(ProjectionID.GK3_ZONE_5_DHDN_NORTHING_EASTING, DatumID.DHDN_GERMANY, 5, CoordinateOrder.NORTHING_EASTING);

                // End GK3

            case SWITZERLAND_LV03:
                // The two Swiss grids, LV03 and LV95, are separate no-argument classes, so each is
                // picked only by its own ID.
                return new ProjectionLV03();
            case SWITZERLAND_LV95:
                return new ProjectionLV95();
            // SWEREF99TM and its reversed variant are distinct classes, in the same way as the New
            // Zealand TM2000 pair above.
            case SWEREF99TM:
                return new ProjectionSWEREF99TM();
            case SWEREF99TM_REVERSED:
                return new ProjectionSWEREF99TMReversed();
            case RT90_7D5_GON_V:
                // The six RT90 cases all build ProjectionRT90 and differ only in the RT90GonType
                // constant, which has the same name as the case label. For example, RT90_2D5_GON_O
                // passes RT90GonType.RT90_2D5_GON_O. A new RT90 variant therefore needs both a
                // ProjectionID constant and an RT90GonType constant.
                return new ProjectionRT90(RT90GonType.RT90_7D5_GON_V);
            case RT90_5_GON_V:
                return new ProjectionRT90(RT90GonType.RT90_5_GON_V);
            case RT90_2D5_GON_V:
                return new ProjectionRT90(RT90GonType.RT90_2D5_GON_V);
            case RT90_0_GON:
                return new ProjectionRT90(RT90GonType.RT90_0_GON);
            case RT90_2D5_GON_O:
                return new ProjectionRT90(RT90GonType.RT90_2D5_GON_O);
            case RT90_5_GON_O:
                return new ProjectionRT90(RT90GonType.RT90_5_GON_O);
            // The Estonian and Slovenian grids come from different packages, lambert and
            // transverseMercator, but are built in the same way, with no arguments.
            case ESTONIA97:
                return new ProjectionEstonia1997();
            case SLOVENIA96:
                return new ProjectionSlovenia1996();

            // The S-JTSK case is the only one that uses the krovak package.
            case SJTSK_CZ_SK_EN:
                return new ProjectionSJTSK_CZ_SK_EN();

            // FAROE_TM is built with the ProjectionUTMFaroe class, so the class name does not
            // match the enum constant here.
            case FAROE_TM:
                return new ProjectionUTMFaroe();

            case ETRS89_UTM_ZONE_28N:
                // ETRS89 UTM zones 28N to 37N, ten cases, use the generic
                // ProjectionTransverseMercator with projectionID, zone number and hemisphere. The
                // WGS84 zones further down pass the same zone numbers and hemisphere, so
                // projectionID is the only argument that tells ETRS89_UTM_ZONE_32N apart from
                // WGS84_UTM_ZONE_32N.
                return new ProjectionTransverseMercator(projectionID, 28, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_29N:
                return new ProjectionTransverseMercator(projectionID, 29, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_30N:
                return new ProjectionTransverseMercator(projectionID, 30, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_31N:
                return new ProjectionTransverseMercator(projectionID, 31, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_32N:
                return new ProjectionTransverseMercator(projectionID, 32, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_33N:
                // The zone number in each call follows the number in the constant name:
                // ETRS89_UTM_ZONE_33N passes 33 with NORTHERN.
                return new ProjectionTransverseMercator(projectionID, 33, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_34N:
                return new ProjectionTransverseMercator(projectionID, 34, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_35N:
                return new ProjectionTransverseMercator(projectionID, 35, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_36N:
                return new ProjectionTransverseMercator(projectionID, 36, Hemisphere.NORTHERN);
            case ETRS89_UTM_ZONE_37N:
                // This is the last ETRS89 zone. The ETRS89 group does not go beyond 37N or into
                // the southern hemisphere, so any other ETRS89 zone ID would reach the default
                // branch.
                return new ProjectionTransverseMercator(projectionID, 37, Hemisphere.NORTHERN);

            // WGS84 northern UTM zones 1N to 60N, sixty cases, all use the same three-argument
            // constructor. Only the ID and the zone number change from line to line, and the
            // hemisphere is always NORTHERN.
            case WGS84_UTM_ZONE_1N:
                return new ProjectionTransverseMercator(projectionID, 1, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_2N:
                return new ProjectionTransverseMercator(projectionID, 2, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_3N:
                return new ProjectionTransverseMercator(projectionID, 3, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_4N:
                return new ProjectionTransverseMercator(projectionID, 4, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_5N:
                return new ProjectionTransverseMercator(projectionID, 5, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_6N:
                return new ProjectionTransverseMercator(projectionID, 6, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_7N:
                return new ProjectionTransverseMercator(projectionID, 7, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_8N:
                return new ProjectionTransverseMercator(projectionID, 8, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_9N:
                return new ProjectionTransverseMercator(projectionID, 9, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_10N:
                return new ProjectionTransverseMercator(projectionID, 10, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_11N:
                return new ProjectionTransverseMercator(projectionID, 11, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_12N:
                return new ProjectionTransverseMercator(projectionID, 12, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_13N:
                return new ProjectionTransverseMercator(projectionID, 13, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_14N:
                return new ProjectionTransverseMercator(projectionID, 14, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_15N:
                return new ProjectionTransverseMercator(projectionID, 15, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_16N:
                return new ProjectionTransverseMercator(projectionID, 16, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_17N:
                return new ProjectionTransverseMercator(projectionID, 17, Hemisphere.NORTHERN);
            // The pattern is the same throughout: WGS84_UTM_ZONE_18N passes 18 and NORTHERN. A
            // mismatch between the name and the number would not be caught by the compiler.
            case WGS84_UTM_ZONE_18N:
                return new ProjectionTransverseMercator(projectionID, 18, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_19N:
                return new ProjectionTransverseMercator(projectionID, 19, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_20N:
                return new ProjectionTransverseMercator(projectionID, 20, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_21N:
                return new ProjectionTransverseMercator(projectionID, 21, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_22N:
                return new ProjectionTransverseMercator(projectionID, 22, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_23N:
                return new ProjectionTransverseMercator(projectionID, 23, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_24N:
                return new ProjectionTransverseMercator(projectionID, 24, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_25N:
                return new ProjectionTransverseMercator(projectionID, 25, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_26N:
                return new ProjectionTransverseMercator(projectionID, 26, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_27N:
                return new ProjectionTransverseMercator(projectionID, 27, Hemisphere.NORTHERN);
            // Zones 28N to 37N here repeat the numbers used by the ETRS89 cases above. The objects
            // are told apart only by the projectionID passed in.
            case WGS84_UTM_ZONE_28N:
                return new ProjectionTransverseMercator(projectionID, 28, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_29N:
                return new ProjectionTransverseMercator(projectionID, 29, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_30N:
                return new ProjectionTransverseMercator(projectionID, 30, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_31N:
                return new ProjectionTransverseMercator(projectionID, 31, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_32N:
                return new ProjectionTransverseMercator(projectionID, 32, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_33N:
                return new ProjectionTransverseMercator(projectionID, 33, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_34N:
                return new ProjectionTransverseMercator(projectionID, 34, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_35N:
                return new ProjectionTransverseMercator(projectionID, 35, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_36N:
                return new ProjectionTransverseMercator(projectionID, 36, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_37N:
                return new ProjectionTransverseMercator(projectionID, 37, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_38N:
                return new ProjectionTransverseMercator(projectionID, 38, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_39N:
                return new ProjectionTransverseMercator(projectionID, 39, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_40N:
                return new ProjectionTransverseMercator(projectionID, 40, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_41N:
                return new ProjectionTransverseMercator(projectionID, 41, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_42N:
                return new ProjectionTransverseMercator(projectionID, 42, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_43N:
                return new ProjectionTransverseMercator(projectionID, 43, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_44N:
                return new ProjectionTransverseMercator(projectionID, 44, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_45N:
                return new ProjectionTransverseMercator(projectionID, 45, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_46N:
                return new ProjectionTransverseMercator(projectionID, 46, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_47N:
                return new ProjectionTransverseMercator(projectionID, 47, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_48N:
                return new ProjectionTransverseMercator(projectionID, 48, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_49N:
                return new ProjectionTransverseMercator(projectionID, 49, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_50N:
                return new ProjectionTransverseMercator(projectionID, 50, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_51N:
                return new ProjectionTransverseMercator(projectionID, 51, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_52N:
                return new ProjectionTransverseMercator(projectionID, 52, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_53N:
                return new ProjectionTransverseMercator(projectionID, 53, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_54N:
                return new ProjectionTransverseMercator(projectionID, 54, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_55N:
                return new ProjectionTransverseMercator(projectionID, 55, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_56N:
                return new ProjectionTransverseMercator(projectionID, 56, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_57N:
                return new ProjectionTransverseMercator(projectionID, 57, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_58N:
                return new ProjectionTransverseMercator(projectionID, 58, Hemisphere.NORTHERN);
            case WGS84_UTM_ZONE_59N:
                return new ProjectionTransverseMercator(projectionID, 59, Hemisphere.NORTHERN);
            // Zone 60 is the highest zone built in either hemisphere, and the northern group ends
            // here.
            case WGS84_UTM_ZONE_60N:
                return new ProjectionTransverseMercator(projectionID, 60, Hemisphere.NORTHERN);
            // WGS84 southern UTM zones 1S to 60S, sixty more cases, mirror the northern block. The
            // only differences are the ID and Hemisphere.SOUTHERN. For example, WGS84_UTM_ZONE_31S
            // passes 31 with SOUTHERN, while WGS84_UTM_ZONE_31N passes 31 with NORTHERN.
            case WGS84_UTM_ZONE_1S:
                return new ProjectionTransverseMercator(projectionID, 1, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_2S:
                return new ProjectionTransverseMercator(projectionID, 2, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_3S:
                return new ProjectionTransverseMercator(projectionID, 3, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_4S:
                return new ProjectionTransverseMercator(projectionID, 4, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_5S:
                return new ProjectionTransverseMercator(projectionID, 5, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_6S:
                return new ProjectionTransverseMercator(projectionID, 6, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_7S:
                return new ProjectionTransverseMercator(projectionID, 7, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_8S:
                return new ProjectionTransverseMercator(projectionID, 8, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_9S:
                return new ProjectionTransverseMercator(projectionID, 9, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_10S:
                return new ProjectionTransverseMercator(projectionID, 10, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_11S:
                return new ProjectionTransverseMercator(projectionID, 11, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_12S:
                return new ProjectionTransverseMercator(projectionID, 12, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_13S:
                return new ProjectionTransverseMercator(projectionID, 13, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_14S:
                return new ProjectionTransverseMercator(projectionID, 14, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_15S:
                return new ProjectionTransverseMercator(projectionID, 15, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_16S:
                return new ProjectionTransverseMercator(projectionID, 16, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_17S:
                return new ProjectionTransverseMercator(projectionID, 17, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_18S:
                return new ProjectionTransverseMercator(projectionID, 18, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_19S:
                return new ProjectionTransverseMercator(projectionID, 19, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_20S:
                return new ProjectionTransverseMercator(projectionID, 20, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_21S:
                return new ProjectionTransverseMercator(projectionID, 21, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_22S:
                return new ProjectionTransverseMercator(projectionID, 22, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_23S:
                return new ProjectionTransverseMercator(projectionID, 23, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_24S:
                return new ProjectionTransverseMercator(projectionID, 24, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_25S:
                return new ProjectionTransverseMercator(projectionID, 25, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_26S:
                return new ProjectionTransverseMercator(projectionID, 26, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_27S:
                return new ProjectionTransverseMercator(projectionID, 27, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_28S:
                return new ProjectionTransverseMercator(projectionID, 28, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_29S:
                return new ProjectionTransverseMercator(projectionID, 29, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_30S:
                return new ProjectionTransverseMercator(projectionID, 30, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_31S:
                return new ProjectionTransverseMercator(projectionID, 31, Hemisphere.SOUTHERN);
            // The southern zones keep the same name-to-number pattern: WGS84_UTM_ZONE_32S passes
            // 32 and SOUTHERN. An edit that copies a northern line must also change the
            // hemisphere.
            case WGS84_UTM_ZONE_32S:
                return new ProjectionTransverseMercator(projectionID, 32, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_33S:
                return new ProjectionTransverseMercator(projectionID, 33, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_34S:
                return new ProjectionTransverseMercator(projectionID, 34, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_35S:
                return new ProjectionTransverseMercator(projectionID, 35, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_36S:
                return new ProjectionTransverseMercator(projectionID, 36, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_37S:
                return new ProjectionTransverseMercator(projectionID, 37, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_38S:
                return new ProjectionTransverseMercator(projectionID, 38, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_39S:
                return new ProjectionTransverseMercator(projectionID, 39, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_40S:
                return new ProjectionTransverseMercator(projectionID, 40, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_41S:
                return new ProjectionTransverseMercator(projectionID, 41, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_42S:
                return new ProjectionTransverseMercator(projectionID, 42, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_43S:
                return new ProjectionTransverseMercator(projectionID, 43, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_44S:
                return new ProjectionTransverseMercator(projectionID, 44, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_45S:
                return new ProjectionTransverseMercator(projectionID, 45, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_46S:
                return new ProjectionTransverseMercator(projectionID, 46, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_47S:
                return new ProjectionTransverseMercator(projectionID, 47, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_48S:
                return new ProjectionTransverseMercator(projectionID, 48, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_49S:
                return new ProjectionTransverseMercator(projectionID, 49, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_50S:
                return new ProjectionTransverseMercator(projectionID, 50, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_51S:
                return new ProjectionTransverseMercator(projectionID, 51, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_52S:
                return new ProjectionTransverseMercator(projectionID, 52, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_53S:
                return new ProjectionTransverseMercator(projectionID, 53, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_54S:
                return new ProjectionTransverseMercator(projectionID, 54, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_55S:
                return new ProjectionTransverseMercator(projectionID, 55, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_56S:
                return new ProjectionTransverseMercator(projectionID, 56, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_57S:
                return new ProjectionTransverseMercator(projectionID, 57, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_58S:
                return new ProjectionTransverseMercator(projectionID, 58, Hemisphere.SOUTHERN);
            case WGS84_UTM_ZONE_59S:
                return new ProjectionTransverseMercator(projectionID, 59, Hemisphere.SOUTHERN);
            // This is the last explicit case. All UTM zone IDs handled here run from 1 to 60 in
            // each hemisphere.
            case WGS84_UTM_ZONE_60S:
                return new ProjectionTransverseMercator(projectionID, 60, Hemisphere.SOUTHERN);
            // Any ProjectionID without a case above ends up here, including IDs added to the enum
            // later without a matching case.
            default:
                // The fallback returns a new ProjectionWGS84 instead of null or an exception.
                // Callers always get a usable object, but a missing case shows up only as WGS84
                // output, not as an error.
                return new ProjectionWGS84();
        }
    }

}
