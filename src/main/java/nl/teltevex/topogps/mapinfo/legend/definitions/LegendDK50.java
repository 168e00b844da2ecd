/*
 * Fills the inherited Legend with the symbols of a map legend whose artwork is the dk50 drawables,
 * all within the constructor, so a new instance is complete as soon as it is built. Each
 * addSection call opens a titled group and the addItem calls after it supply that group's entries,
 * pairing a drawable with one or more string resources, an optional format pattern and the Danish
 * wording. Entries are registered in the order of these calls, so moving a line moves the entry.
 * The class holds no state of its own and only writes to inherited members.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

public class LegendDK50 extends Legend {

    public LegendDK50() {
        // The Legend constructor runs before the body, so the inherited list used on the next line
        // must already exist by then, or the add would throw.
        super();

        // Marks Danish as an official language, in line with the Danish text passed as the last
        // string to every item below.
        languageCodesForOfficialTranslations.add(LanguageCode.DANISH);

        // Each item in this section passes the same three trailing integers as the section call.
        // Where an item differs, the change is made on that item only.
        addSection(R.string.L_roadsAndPaths, 90, 280, 30);
        addItem(R.drawable.dk50_motorway, R.string.L_motorWay, "Motorvej med frakørselsnummer", 90, 280, 30);
        // When a format string is given, its count of %s matches the number of string ids, in the
        // same order. Read as a Formatter pattern with resolved names such as "Road" and "width",
        // this gives "Road: width > 6 m". The measures are literal text and are not translated.
        addItem(R.drawable.dk50_road_6m, new int[]{R.string.L_road, R.string.L_width}, "%s: %s > 6 m", "Vej, bredde 6 m og derover", 90, 280, 30);
        addItem(R.drawable.dk50_road_3t6m, new int[]{R.string.L_road, R.string.L_width}, "%s: %s 3 - 6 m", "Vej, bredde 3 - 6 m, god", 90, 280, 30);
        addItem(R.drawable.dk50_other_road, R.string.L_otherRoad, "Anden vej", 90, 280, 30);
        addItem(R.drawable.dk50_path, R.string.L_path, "Sti", 90, 280, 30);
        addItem(R.drawable.dk50_km_mark, R.string.L_kilometerMarking, "Kilometerafmærkning", 90, 280, 30);
        addItem(R.drawable.dk50_euro_route, R.string.L_euroRouteNumber, "Europavej", 90, 280, 30);
        addItem(R.drawable.dk50_primary_route, R.string.L_primaryRouteNumber, "Nummer for primær vejrute", 90, 280, 30);
        addItem(R.drawable.dk50_secondary_route, R.string.L_secondaryRouteNumber, "Nummer for sekundærvejrute", 90, 280, 30);

        addSection(R.string.L_transport, 90, 280, 25);
        // Items without a format pattern may still pass several string ids. How these are combined
        // is left to Legend.
        addItem(R.drawable.dk50_railway_single, new int[]{R.string.L_railway, R.string.L_singleTrackNormalGauge}, "Jernbane, enkeltsporet", 90, 280, 25);
        addItem(R.drawable.dk50_railway_multiple, new int[]{R.string.L_railway, R.string.L_multipleTrackNormalGauge}, "Jernbane, flersporet", 90, 280, 25);
        addItem(R.drawable.dk50_railway_station, new int[]{R.string.L_railwayStation, R.string.L_electrified}, "%s; %s", "Standsningsted; Eldrift", 90, 280, 25);
        addItem(R.drawable.dk50_airport, R.string.L_airport, "Flyveplads", 90, 280, 25);
        addItem(R.drawable.dk50_airfield, R.string.L_airfield, "Landingsplads", 90, 280, 25);
        addItem(R.drawable.dk50_heliport, R.string.L_heliport, "Helikopterlandingsplads", 90, 280, 25);
        addItem(R.drawable.dk50_power, R.string.L_powerTransmissionLine, "Højspændingsledning", 90, 280, 25);
        addItem(R.drawable.dk50_substation, R.string.L_substation, "Transformatorstation", 90, 280, 25);

        addSection(R.string.L_soilUsage, 90, 280, 35);
        addItem(R.drawable.dk50_built_up_area, R.string.L_builtUpArea, "Bebyggelse", 90, 280, 35);
        addItem(R.drawable.dk50_tall_buildings, R.string.L_highRiseBuildings, "Høj bebyggelse", 90, 280, 35);
        addItem(R.drawable.dk50_town_center, R.string.L_townCenter, "Bykerne", 90, 280, 35);
        addItem(R.drawable.dk50_industrial_area, R.string.L_industrialArea, "Industri", 90, 280, 35);
        addItem(R.drawable.dk50_technical_area, R.string.L_technicalArea, "Teknisk areal", 90, 280, 35);
        addItem(R.drawable.dk50_forest, R.string.L_forest, "Skov", 90, 280, 35);
        addItem(R.drawable.dk50_heath, R.string.L_heath, "Hede", 90, 280, 35);
        addItem(R.drawable.dk50_sand, R.string.L_sand, "Sand", 90, 280, 35);
        // The å here is written as a plain a followed by the combining ring U+030A, while other
        // strings use precomposed letters. When editing, keep each string's form, since the two
        // forms are different char sequences and do not compare equal.
        addItem(R.drawable.dk50_wetlands, R.string.L_wetlands, "Va\u030adomra\u030ade", 90, 280, 35);
        addItem(R.drawable.dk50_dry_low_water, R.string.L_dryAtLowTide, "Tørt ved lavvande", 90, 280, 35);
        // Three ids are passed with no pattern, one for each kind of land use that this single
        // drawable covers.
        addItem(R.drawable.dk50_market_garden, new int[]{R.string.L_marketGarden, R.string.L_treeNursery, R.string.L_orchard}, "Gartneri, planteskole, frugtplantage", 90, 280, 35);
        addItem(R.drawable.dk50_raw_materials, R.string.L_areaWithRawMaterials, "Ra\u030astofomra\u030ade", 90, 280, 35);
        addItem(R.drawable.dk50_park, new int[]{R.string.L_garden, R.string.L_park, R.string.L_recreationalArea}, "Have, park, rekreativt omra\u030ade", 90, 280, 35);
        addItem(R.drawable.dk50_cemetery, R.string.L_cemetery, "Kirkega\u030ard", 90, 280, 35);

        addSection(R.string.L_buildings, 45, 220, 25);
        addItem(R.drawable.dk50_hospital, R.string.L_hospital, "Sygehus, hospital", 45, 220, 25);
        addItem(R.drawable.dk50_school, R.string.L_school, "Skole", 45, 220, 25);
        addItem(R.drawable.dk50_regional_council, R.string.L_regionalCouncilOffices, "Regionsga\u030ard", 45, 220, 25);
        addItem(R.drawable.dk50_town_hall, R.string.L_townHall, "Ra\u030adhus", 45, 220, 25);
        addItem(R.drawable.dk50_hall, R.string.L_hall, "Hal", 45, 220, 25);
        addItem(R.drawable.dk50_church, R.string.L_church, "Kirke", 45, 220, 25);
        addItem(R.drawable.dk50_mosque, R.string.L_mosque, "Moske", 45, 220, 25);
        addItem(R.drawable.dk50_synagogue, R.string.L_synagogue, "Synagoge", 45, 220, 25);
        addItem(R.drawable.dk50_lighthouse, R.string.L_lighthouse, "Fyrta\u030arn", 45, 220, 25);
        addItem(R.drawable.dk50_wind_turbine, R.string.L_windTurbine, "Vindm\u00f8lle", 45, 220, 25);
        addItem(R.drawable.dk50_windmill, R.string.L_windmill, "Vejrm\u00f8lle", 45, 220, 25);
        addItem(R.drawable.dk50_beacon, R.string.L_beacon, "Ba\u030ake", 45, 220, 25);
        addItem(R.drawable.dk50_open_tank, R.string.L_openTank, "A\u030aben beholder", 45, 220, 25);
        addItem(R.drawable.dk50_silo, new int[]{R.string.L_silo, R.string.L_tank}, "Silo, tank", 45, 220, 25);
        // This is the only item in its section whose last integer differs from the section's, 40
        // against 25. Its one id fills the single %s, and the height bands stay as fixed text.
        addItem(R.drawable.dk50_mast, R.string.L_radioMastOrAntenna, "%s: > 100 m, 60 - 100 m, < 60 m", "Telemast, -ta\u030arn: > 100 m, 60 - 100 m, < 60 m", 45, 220, 40);

        // Only the depth contour item repeats this section's triple 150, 280, 100. The watercourse
        // items that follow pass 90, 280, 40 instead.
        addSection(R.string.L_hydrography, 150, 280, 100);
        // The drawable comes from the fully qualified nl.teltevex.topo.gps.R and is a dk25 resource,
        // while every other drawable uses the imported R. Changing either package breaks this
        // reference independently.
        addItem(nl.teltevex.topo.gps.R.drawable.dk25_depth_contours, new int[]{R.string.L_depthContour, R.string.L_depth, R.string.L_breakWater, R.string.L_shipChannel}, "Dybde konturer, Dybdetal i meter, Høfde, Sejlløb", 150, 280, 100);
        addItem(R.drawable.dk50_watercourse_large, new int[]{R.string.L_waterCourse, R.string.L_width}, "%s: %s > 12 m", "Vandløb, bredde 12 m og derover", 90, 280, 40);
        // Because the pattern is fixed text, the decimal separator stays a point in every
        // language, while the Danish text writes 2,5.
        addItem(R.drawable.dk50_watercourse_intermediate, new int[]{R.string.L_waterCourse, R.string.L_width}, "%s: %s 2.5 - 12 m", "Vandløb, bredde 2,5 - 12 m", 90, 280, 40);
        // Three ids fill three placeholders in order, which gives roughly "brook, watercourse:
        // width < 2.5 m".
        addItem(R.drawable.dk50_watercourse_small, new int[]{R.string.L_brookOrDitch, R.string.L_waterCourse, R.string.L_width}, "%s, %s: %s < 2.5 m", "Grøft, vandløb 0 - 2,5 m", 90, 280, 40);
        addItem(R.drawable.dk50_spring, R.string.L_waterSpringNatural, "Kilde", 90, 280, 40);
        addItem(R.drawable.dk50_fish_farm, R.string.L_fishFarm, "Dambrug", 90, 280, 40);

        addSection(R.string.L_relief, 90, 280, 35);
        // The contour item passes 60 as its last integer instead of the section's 35. The contour
        // interval of 5 m is fixed text in the pattern.
        addItem(R.drawable.dk50_height_contours, new int[]{R.string.L_heightContours, R.string.L_verticalInterval}, "%s, %s 5 m", "Højde konturer. Kurveinterval: 5 m", 90, 280, 60);
        // Only the unit is appended to the single resolved name. The actual heights come from the
        // map itself.
        addItem(R.drawable.dk50_spot_elevation, R.string.L_spotElevation, "%s (m)", "Højdetal i meter", 90, 280, 35);
        addItem(R.drawable.dk50_steep_slope, R.string.L_steepSlope, "Skrænt", 90, 280, 35);
        addItem(R.drawable.dk50_dam, R.string.L_dam, "Dæmning", 90, 280, 35);
        addItem(R.drawable.dk50_dike, new int[]{R.string.L_dike, R.string.L_stoneWall}, "Dige", 90, 280, 35);

        addSection(R.string.L_borders, 90, 280, 25);
        addItem(R.drawable.dk50_border_country, R.string.L_borderCountry, "Rigsgr\u00e6nse", 90, 280, 25);
        addItem(R.drawable.dk50_border_municipal, R.string.L_borderMunicipal, "Kommunegr\u00e6nse", 90, 280, 25);

        addSection(R.string.L_otherSymbols, 90, 280, 30);
        // Every entry in this last group repeats the section's triple 90, 280, 30, and each passes
        // one string id with no pattern.
        addItem(R.drawable.dk50_trees, R.string.L_groupOfTrees, "Trægruppe", 90, 280, 30);
        // Like the å strings, the é is built from an e followed by the combining acute accent
        // U+0301.
        addItem(R.drawable.dk50_treelined_avenue, R.string.L_treelinedAvenue, "Alle\u0301-træer", 90, 280, 30);
        addItem(R.drawable.dk50_hedge, R.string.L_hedge, "Levende hegn", 90, 280, 30);
        addItem(R.drawable.dk50_overnight_accomodation, R.string.L_overnightAccomodation, "Overnatning", 90, 280, 30);
        addItem(R.drawable.dk50_campsite, R.string.L_campSite, "Campingplads", 90, 280, 30);
        addItem(R.drawable.dk50_golfcourse, R.string.L_golfCourse, "Golfbane", 90, 280, 30);
        addItem(R.drawable.dk50_shooting_range, R.string.L_shootingRange, "Skydebane", 90, 280, 30);
        addItem(R.drawable.dk50_sea_rescue_station, R.string.L_seaRescueStation, "Søredningsstation", 90, 280, 30);
        addItem(R.drawable.dk50_stone, R.string.L_stone, "Sten", 90, 280, 30);
        addItem(R.drawable.dk50_ancient_monument, R.string.L_ancientMonumentOfSpecialInterest, "Fredet fortidsminde", 90, 280, 30);
        // This is the final entry, and the constructor returns once it is added. Any symbol added
        // after it would appear under the "other symbols" section.
        addItem(R.drawable.dk50_burial_mound, R.string.L_burialMound, "Gravhøj", 90, 280, 30);
    }
}
