/*
 * Builds a legend of map symbols entirely inside its constructor, using the inherited addSection
 * and addItem methods in reading order under nine section headings. Each item pairs a drawable
 * with one or more string resource ids and ends with a Swedish label, and Swedish is registered in
 * the inherited official-translation list before any section is added. Items with several ids take
 * one of two forms: some pass a pattern whose %s slots take the ids in array order, and others
 * pass the ids with the Swedish label only. Each section call passes a heading id and three
 * integers whose meaning is defined by Legend, so copy an existing section's numbers when adding
 * one rather than inventing new ones.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Adds no fields or methods of its own, and all configuration goes through members inherited from
 * Legend.
 */
public class LegendSE50 extends Legend {

    /**
     * Does the whole setup at construction, so a new instance needs no further calls before use.
     */
    public LegendSE50() {
        // Is registered before any section or item, and matches the language of the last string
        // argument in every addItem call below.
        languageCodesForOfficialTranslations.add(LanguageCode.SWEDISH); // Svenska

        /////////////////// ROADS AND PATHS

        addSection(R.string.L_roadsAndPaths, 115, 280, 45);
        // Uses the simplest item form, with one drawable, one string id and the Swedish label,
        // under the roads and paths heading.
        addItem(R.drawable.se_motorway,                   R.string.L_motorWay, "Motorväg");
        // Uses the array form with a pattern: the road id fills the first %s and the width id the
        // second, giving a label shaped like road, width: > 7 m, where the bound is literal text
        // in the pattern rather than a resource.
        addItem(R.drawable.se_road_7m,                    new int[]{R.string.L_road, R.string.L_width},        "%s, %s: > 7 m",          "Allmän väg, minst 7 m bred");
        addItem(R.drawable.se_road_5_7m,                  new int[]{R.string.L_road, R.string.L_width},        "%s, %s: 5-7 m",          "Allmän väg, 5-7 m bred");
        // Together with the two items above, only the literal width bound differs, splitting roads
        // into above 7 m, 5 to 7 m and below 5 m.
        addItem(R.drawable.se_road_5m,                    new int[]{R.string.L_road, R.string.L_width},        "%s, %s: < 5 m",          "Allmän väg, mindre än 5 m bred");
        addItem(R.drawable.se_thoroughfare,               R.string.L_thoroughfare,                             "Genomfartsgata");
        // The pattern joins its two ids with a single space and no punctuation, unlike the comma
        // and semicolon separators in the other patterns.
        addItem(R.drawable.se_road_construction,          new int[]{R.string.L_road, R.string.L_underConstruction}, "%s %s",             "Allmän väg under byggnad");
        // Three ids fill three semicolon-separated slots, and the road barrier id here is reused
        // by its own item in the last section.
        addItem(R.drawable.se_main_street,                new int[]{R.string.L_mainStreet, R.string.L_street, R.string.L_roadBarrier}, "%s; %s; %s", "Större gata; gata; vägbom");
        // Five ids fill five slots in order, and the private road id appears twice because it
        // fills both the first and the fourth slot. The label comes out as private road, good
        // quality; milestone; private road; turning place.
        addItem(R.drawable.se_private_road_good,          new int[]{R.string.L_privateRoad, R.string.L_goodQuality, R.string.L_mileStone, R.string.L_privateRoad, R.string.L_turningPlace}, "%s, %s; %s; %s; %s", "Enskild ba\u0308ttre bilva\u0308g; milstolpe; enskild bilva\u0308g; va\u0308ndplan");
        // Three ids match three slots, with the comma binding the quality to the private road and
        // the semicolon setting off the tractor track.
        addItem(R.drawable.se_private_road_poor,          new int[]{R.string.L_privateRoad, R.string.L_poorQuality, R.string.L_tractorTrack}, "%s, %s; %s", "Sa\u0308mre enskild bilva\u0308g; traktorva\u0308g");
        // Passes two ids but no pattern, so Java picks the overload that takes an id array and the
        // Swedish label only, unlike the neighbouring items that pass %s patterns.
        addItem(R.drawable.se_cycle_path,                 new int[]{R.string.L_cycleRoad, R.string.L_parkRoad}, "Cykelva\u0308g; Parkva\u0308g");
        addItem(R.drawable.se_foot_path,                  R.string.L_footPath,                                 "Ga\u030angstig");
        addItem(R.drawable.se_hiking_trail,               R.string.L_hikingTrail,                              "Vandringsled");
        addItem(R.drawable.se_trail_sommer_winter,        R.string.L_wellDefinedTrailSummerWinter,             "Markerad sommar och vinterled, fa\u030angstarm till led");
        // The Swedish label also names the unmarked route that has its own item right after, while
        // the English side gets one id.
        addItem(R.drawable.se_trail_sommer,               R.string.L_wellDefinedTrailSummerOnly,               "Markerad sommarled; la\u0308mplig fa\u0308rdva\u0308g, omarkerad");
        addItem(R.drawable.se_unmarked_trail,             R.string.L_recommendedTrailUnmarked,                 "La\u0308mplig fa\u0308rdva\u0308g, omarkerad");
        // The pattern has exactly two slots for its two ids. When editing any array-form item,
        // keep the count of %s equal to the array length.
        addItem(R.drawable.se_trail_winter,               new int[]{R.string.L_wellDefinedTrailWinterOnly, R.string.L_boatTrail}, "%s; %s", "Markerad vinterled; ruskmarkering, trafikerad ba\u030atled");
        // Like the cycle path item, passes two ids with no pattern.
        addItem(R.drawable.se_rowing_trail,               new int[]{R.string.L_rowingTrail, R.string.L_boatRamp}, "Roddled; ba\u030atdrag");
        // Two ids fill a semicolon-separated pattern, covering the snowmobile route and its
        // mandatory variant with one drawable.
        addItem(R.drawable.se_trail_snow_mobiles,         new int[]{R.string.L_snowmobilesTrail, R.string.L_mandatorySnowmobilesTrail}, "%s; %s", "Fa\u0308rdva\u0308g vid skotera\u030akning; Pa\u030abjuden fa\u0308rdva\u0308g vid skotera\u030akning");
        addItem(R.drawable.se_skiing_trail,               R.string.L_skiingTrail,                              "Skidspa\u030ar");
        addItem(R.drawable.se_illuminated_track,          R.string.L_illuminatedTrack,                         "Elljusspa\u030ar");
        addItem(R.drawable.se_tunnel,                     R.string.L_tunnel,                                   "Tunnel");
        addItem(R.drawable.se_flyover,                    R.string.L_flyover,                                  "Planskild korsning");

        /////////////////// RAILWAYS

        addSection(R.string.L_railways, 120, 280, 30);
        // Opens the railways group, where only this item builds its label from two ids, and the
        // rest use the single-id form.
        addItem(R.drawable.se_railway_double_track,       new int[]{R.string.L_doubleTrackNormalGauge, R.string.L_railwayStation}, "%s; %s", "Dubbelspa\u030arig; ja\u0308rnva\u0308gsstation");
        addItem(R.drawable.se_railway_single_track,       R.string.L_singleTrackNormalGauge,                   "Enkelspa\u030arig");
        addItem(R.drawable.se_railway_narrow_gauge,       R.string.L_singleTrackNarrowGauge,                   "Smalspa\u030arig; fo\u0308rortsbana");
        addItem(R.drawable.se_railway_under_construction, R.string.L_railwayUnderConstruction,                 "Ja\u0308rnva\u0308g under byggnation");

        /////////////////// INFRASTRUCTURE

        addSection(R.string.L_transport, 120, 280, 30);
        // Opens the transport heading. Hospital and helipad in this group appear again, with
        // identical arguments, under buildings.
        addItem(R.drawable.se_main_airport,               R.string.L_airport,                                  "Trafikflygplats");
        addItem(R.drawable.se_other_airport,              R.string.L_otherAirport,                             "Annan flygplats");
        addItem(R.drawable.se_military_airport,           R.string.L_militaryAirport,                          "Milita\u0308rflygplats");
        addItem(R.drawable.se_runway,                     R.string.L_runway,                                   "Flygbana");
        addItem(R.drawable.se_helipad,                    R.string.L_heliport,                                 "Helikopterlandningsplats");
        addItem(R.drawable.se_hospital,                   R.string.L_hospital,                                 "Sjukhus");
        addItem(R.drawable.se_ferry,                      R.string.L_ferryRoute,                               "Fa\u0308rjeled");
        // Two ids with no pattern; the Swedish label joins cableway and ski lift with a comma.
        addItem(R.drawable.se_cableway,                   new int[]{R.string.L_cableway, R.string.L_skiLift},  "Linbana, skidlift");
        // All three power line items share the transmission line id as the first array entry and
        // differ only in the second id. None of them passes a pattern.
        addItem(R.drawable.se_power_line_national,        new int[]{R.string.L_powerTransmissionLine, R.string.L_national}, "Kraftledning, stamledning");
        addItem(R.drawable.se_power_line_regional,        new int[]{R.string.L_powerTransmissionLine, R.string.L_regional}, "Kraftledning, regionledning; transformator");
        addItem(R.drawable.se_power_line_local,           new int[]{R.string.L_powerTransmissionLine, R.string.L_local},    "Kraftledning, fo\u0308rdelningsledning");

        ////////////// SOIL USAGE

        addSection(R.string.L_soilUsage, 60, 260, 30);
        // Opens the soil usage group, where this is the only item with more than one id and the
        // rest pass a single id.
        addItem(R.drawable.se_forest_coniferous,          new int[]{R.string.L_coniferousForest, R.string.L_mixedForest}, "Barr- och blandskog");
        addItem(R.drawable.se_forest_decidious,           R.string.L_deciduousForest,                          "Lo\u0308vskog");
        addItem(R.drawable.se_forest_mountain,            R.string.L_forestMountainType,                       "Skog av fja\u0308lltyp");
        addItem(R.drawable.se_dense_vegetation,           R.string.L_denseVegation,                            "Ta\u0308t vegetation");
        addItem(R.drawable.se_scattered_trees,            R.string.L_scatteredTrees,                           "Stro\u0308skog");
        // Uses a precomposed escape for the capital O with diaeresis, while the other labels write
        // a base letter followed by a combining mark. Both render alike, but compare unequal as
        // raw Java strings.
        addItem(R.drawable.se_open_land,                  R.string.L_openLand,                                 "\u00d6ppen mark");
        addItem(R.drawable.se_above_tree_line,            R.string.L_areaAboveTreeLine,                        "Kalfja\u0308ll");
        addItem(R.drawable.se_arable_land,                R.string.L_arableLand,                               "A\u030akermark");
        addItem(R.drawable.se_orchard,                    R.string.L_orchard,                                  "Fruktodling");
        addItem(R.drawable.se_rock_outcrop,               R.string.L_rockOutcrop,                              "Berg-i-dagen");
        addItem(R.drawable.se_boulders,                   R.string.L_boulders,                                 "Blockig mark");
        addItem(R.drawable.se_glacier,                    R.string.L_glacier,                                  "Glacia\u0308r");
        addItem(R.drawable.se_marsh,                      R.string.L_marsh,                                    "Sankmark");
        addItem(R.drawable.se_marsh_flooding,             R.string.L_marshFlooding,                            "Sva\u030arframkomlig sankmark");
        addItem(R.drawable.se_marsh_forest,               R.string.L_marshForest,                              "Sankmark, skogkla\u0308dd");
        addItem(R.drawable.se_peat_cutting,               R.string.L_peat,                                     "Torvta\u0308kt");
        addItem(R.drawable.se_limestone_bog,              R.string.L_limeStoneBog,                             "Blekva\u0308t");
        // Starts three built-up density items that sit in the soil usage group rather than under
        // buildings.
        addItem(R.drawable.se_highrise,                   R.string.L_highRiseBuildings,                        "Ho\u0308g bebyggelse");
        addItem(R.drawable.se_lowrise,                    R.string.L_lowRiseBuildings,                         "La\u030ag bebyggelse");
        addItem(R.drawable.se_precincts,                  R.string.L_precincts,                                "Sluten bebyggelse");
        addItem(R.drawable.se_industrial_area,            R.string.L_industrialArea,                           "Industriomra\u030ade");

        /////////////////// BUILDINGS

        addSection(R.string.L_buildings, 45, 220, 25);
        // Repeats the transport group's hospital item with the same drawable, id and label, so the
        // symbol is listed under both headings.
        addItem(R.drawable.se_hospital,                   R.string.L_hospital,                                 "Sjukhus");
        // Also repeats the transport group's helipad item unchanged.
        addItem(R.drawable.se_helipad,                    R.string.L_heliport,                                 "Helikopterlandningsplats");
        // Three ids with no pattern, covering three lodging kinds with one drawable.
        addItem(R.drawable.se_mountain_lodge,             new int[]{R.string.L_mountainLodge, R.string.L_hotel, R.string.L_boardingHouse}, "Fja\u0308llstation, hotell, pensionat");
        addItem(R.drawable.se_hostel,                     R.string.L_hostel,                                   "Vandrarhem");
        addItem(R.drawable.se_holiday_cottages,           R.string.L_holidayCottages,                          "Stugby");
        addItem(R.drawable.se_tourist_hut,                R.string.L_touristHut,                               "Turiststuga, o\u0308vernattningsstuga");
        addItem(R.drawable.se_other_hut,                  R.string.L_otherHut,                                 "Annan stuga");
        addItem(R.drawable.se_hut,                        R.string.L_hut,                                      "Raststuga, rastskydd");
        addItem(R.drawable.se_windshelter,                R.string.L_windShelter,                              "Vindskydd");
        // The string id name is used as it stands.
        addItem(R.drawable.se_lapp_cot,                   R.string.L_goathi,                                   "Ka\u030ata");
        addItem(R.drawable.se_castle,                     R.string.L_castle,                                   "Slott");
        addItem(R.drawable.se_manor,                      R.string.L_manor,                                    "Herrga\u030ard");
        addItem(R.drawable.se_farm,                       R.string.L_farm,                                     "Ga\u030ard");
        addItem(R.drawable.se_dwelling_house,             R.string.L_dwellingHouse,                            "Bostadshus");
        addItem(R.drawable.se_other_major_building,       R.string.L_otherMajorBuilding,                       "Annan sto\u0308rre byggnad");
        addItem(R.drawable.se_parish_church,              R.string.L_parishChurch,                             "Fo\u0308rsamlingskyrka");
        addItem(R.drawable.se_other_church,               R.string.L_otherChurch,                              "Annan kyrka");
        addItem(R.drawable.se_bell_tower,                 R.string.L_bellTower,                                "Klockstapel");
        addItem(R.drawable.se_tower,                      R.string.L_tower,                                    "Torn");
        addItem(R.drawable.se_mast,                       R.string.L_mast,                                     "Mast");
        addItem(R.drawable.se_chimney,                    R.string.L_chimney,                                  "Skorsten");
        addItem(R.drawable.se_cistern,                    R.string.L_cistern,                                  "Cistern");
        addItem(R.drawable.se_wind_turbine,               R.string.L_windTurbine,                              "Vindkraftverk");
        addItem(R.drawable.se_windmill,                   R.string.L_windmill,                                 "Va\u0308derkvarn");
        addItem(R.drawable.se_sawmill,                    R.string.L_sawmill,                                  "Sa\u030ag");
        addItem(R.drawable.se_ruin,                       R.string.L_ruins,                                    "Ruin");
        // Ends the buildings group, which apart from the lodging item above uses single ids
        // throughout.
        addItem(R.drawable.se_settlement_remains,         R.string.L_settlementRemains,                        "Bebyggelsela\u0308mning");

        /////////////////// HYDROGRAPHY

        addSection(R.string.L_hydrography, 100, 280, 40);
        // Opens hydrography with a two-id item that passes no pattern.
        addItem(R.drawable.se_water,                      new int[]{R.string.L_waterBody, R.string.L_shoreLine}, "Vatten; strandlinje");
        // Four ids fill four slots: watercourse and width share the first clause, and the 10 m
        // bound is literal text, followed by footbridge and movable bridge after semicolons.
        addItem(R.drawable.se_water_course_min_10m,       new int[]{R.string.L_waterCourse, R.string.L_width, R.string.L_footbridge, R.string.L_movableBridge}, "%s, %s > 10 m; %s; %s", "Vattendrag, > 10m bred; ga\u030angbro; ro\u0308rlig bro");
        // Same first two ids as the item above, but the pattern flips the bound to below 10 m and
        // has only two slots.
        addItem(R.drawable.se_water_course_max_10m,       new int[]{R.string.L_waterCourse, R.string.L_width}, "%s, %s < 10 m",              "Vattendrag, mindre a\u0308n 10 m brett");
        addItem(R.drawable.se_waterfall,                  new int[]{R.string.L_waterFall, R.string.L_rapid},   "%s; %s",                     "Vattenfall; fors");
        addItem(R.drawable.se_underground_water_course,   new int[]{R.string.L_waterCourseUnderground, R.string.L_chute},  "%s; %s",          "Vattendrag under jord; vattentub");
        // Three ids fill three semicolon-separated slots, grouping lock, dam and flow direction
        // under one drawable.
        addItem(R.drawable.se_lock_dam,                   new int[]{R.string.L_lock, R.string.L_dam, R.string.L_directionOfFlow}, "%s; %s; %s", "Sluss; dammbyggnad; stro\u0308mriktningspil");
        // Three ids fill three slots, with lighthouse, landing stage and pier each set off by a
        // semicolon.
        addItem(R.drawable.se_lighthouse,                 new int[]{R.string.L_lighthouse, R.string.L_landingStage, R.string.L_pier}, "%s; %s; %s", "Fyr; ango\u0308ringsbrygga; pir");

        /////////////////// RELIEF

        addSection(R.string.L_relief, 60, 280, 40);
        // The pattern fixes the intervals and the regional name as literal text, and translates
        // only the three ids. The contour id fills the first slot, the interval id the second and
        // the mountains id the third, inside the parentheses before 20 m.
        addItem(R.drawable.se_height_contours,            new int[]{R.string.L_heightContour, R.string.L_verticalInterval, R.string.L_mountains}, "%s, %s 5 m (Norrland: 10 m, %s: 20 m)", "Ho\u0308jdkurvor, ekvidistans 5 m, i Norrlands inland 10 m och i fja\u0308llomra\u030ade 20 m");
        addItem(R.drawable.se_cutting,                    R.string.L_excavation,                               "Ska\u0308rning");
        addItem(R.drawable.se_depression,                 R.string.L_depression,                               "Naturlig grop");
        addItem(R.drawable.se_triangulation_point,        R.string.L_triangulationPoint,                       "Triangelpunkt");
        // Ends the relief group, where only the contour item uses the array form.
        addItem(R.drawable.se_height,                     R.string.L_height,                                   "Ho\u0308jdbesta\u0308md punkt eller yta");

        /////////////////// BORDERS

        addSection(R.string.L_borders, 100, 280, 35);
        // Opens borders with a single id, though the Swedish label has three semicolon-separated
        // parts.
        addItem(R.drawable.se_border_country,             R.string.L_borderCountry,                            "Riksgra\u0308ns; riksro\u0308se; riksro\u0308sebeteckning");
        addItem(R.drawable.se_border_county,              R.string.L_borderCounty,                             "La\u0308nsgra\u0308ns");
        addItem(R.drawable.se_border_municipal,           R.string.L_borderMunicipal,                          "Kommungra\u0308ns");
        // Two ids with no pattern, covering the national park and nature reserve boundaries with
        // one drawable.
        addItem(R.drawable.se_border_national_park,       new int[]{R.string.L_borderNationalPark, R.string.L_borderNaturePark}, "Gra\u0308ns fo\u0308r nationalpark; naturreservat");
        addItem(R.drawable.se_border_other,               R.string.L_borderOtherArea,                          "Gra\u0308ns fo\u0308r annat omra\u030ade");
        addItem(R.drawable.se_border_vehicles_forbidden,  R.string.L_borderAreaForbiddenCrossCountryVehicles, "Gra\u0308ns fo\u0308r fo\u0308rbud mot terra\u0308ngfordon");
        // A ban symbol placed in the borders group next to the boundary items.
        addItem(R.drawable.se_tent_fire_ban,              R.string.L_tentAndFireBan,                           "Ta\u0308lt- och eldningsfo\u0308rbud");
        addItem(R.drawable.se_border_firing_range,        R.string.L_borderFiringRange,                        "Gra\u0308ns fo\u0308r skjutfa\u0308lt, skjutomra\u030ade");
        addItem(R.drawable.se_border_military_training_area, R.string.L_borderMilitaryTrainingArea,            "Gra\u0308ns fo\u0308r milita\u0308rt o\u0308vningsfa\u0308lt");
        // Ends the borders group with a single-id item.
        addItem(R.drawable.se_reindeer_fence,             R.string.L_reindeerFence,                            "Rensta\u0308ngsel");

        /////////////////// OTHER

        addSection(R.string.L_otherSymbols, 50, 250, 30);
        // Opens the last group, in which every item uses the single-id form.
        addItem(R.drawable.se_emergency_phone,            R.string.L_emergencyPhone,                           "Hja\u0308lptelefon");
        addItem(R.drawable.se_information,                R.string.L_information,                              "Information");
        addItem(R.drawable.se_parking,                    R.string.L_parkingArea,                              "Parkering");
        addItem(R.drawable.se_camp_site,                  R.string.L_campSite,                                 "Campingplats");
        addItem(R.drawable.se_lay_by,                     R.string.L_restArea,                                 "Rastplats");
        addItem(R.drawable.se_bathing,                    R.string.L_bathingPlace,                             "Badplats");
        addItem(R.drawable.se_marina,                     R.string.L_marina,                                   "Ga\u0308sthamn");
        addItem(R.drawable.se_bridge,                     R.string.L_bridge,                                   "Bro");
        addItem(R.drawable.se_ford,                       R.string.L_ford,                                     "Vad");
        // Reuses the road barrier id already used in the street item of the roads section, here as
        // a standalone symbol.
        addItem(R.drawable.se_barrier,                    R.string.L_roadBarrier,                              "Va\u0308gbom");
        addItem(R.drawable.se_place_tourist,              R.string.L_placeOfTouristInterest,                   "Seva\u0308rdhet");
        addItem(R.drawable.se_monument,                   R.string.L_monument,                                 "Minnessten");
        addItem(R.drawable.se_ancient_monument,           R.string.L_ancientMonumentOfSpecialInterest,         "Ma\u0308rklig fast fornla\u0308mning");
        addItem(R.drawable.se_natural_monument,           R.string.L_naturalMonumentBotanical,                 "Naturminne, botaniskt");
        addItem(R.drawable.se_natural_monument_geological, R.string.L_naturalMonumentGeological,               "Naturminne, geologiskt");
        addItem(R.drawable.se_cultural_heritage,          R.string.L_culturalHeritage,                         "Kulturminne");
        addItem(R.drawable.se_cemetry,                    R.string.L_cemetery,                                 "Begravningsplats");
        addItem(R.drawable.se_sports_field,               R.string.L_sportsField,                              "Idrottsplats");
        addItem(R.drawable.se_football_field,             R.string.L_footballGround,                           "Fotbollsplan");
        addItem(R.drawable.se_golf_course,                R.string.L_golfCourse,                               "Golfbana");
        // This item and the next use separate drawables and ids for the large and small variants.
        addItem(R.drawable.se_shooting_range_large,       R.string.L_shootingRangeLarge,                       "Skjutbana, stor");
        addItem(R.drawable.se_shooting_range_small,       R.string.L_shootingRangeSmall,                       "Skjutbana, liten");
        addItem(R.drawable.se_trotting_track,             R.string.L_trottingTrack,                            "Travbana");
        addItem(R.drawable.se_mine_shaft,                 R.string.L_mineShaft,                                "Gruvha\u030al");
        addItem(R.drawable.se_timber_depot,               R.string.L_timberDepot,                              "Bra\u0308dga\u030ard");
        // Is the last call of the constructor, so an item appended after it would follow the
        // other-symbols heading in call order.
        addItem(R.drawable.se_reindeer_corral,            R.string.L_reindeerCorral,                           "Renga\u0308rde");
    }
}
