/*
 * Builds a fixed map legend entirely in its constructor by calling inherited Legend methods one
 * after another. Each addSection call passes a section-title resource, and the addItem calls
 * written after it pair a drawable symbol with one or more string resources, sometimes adding an
 * English literal or a format pattern. Optional addSectionFooter calls close some groups with
 * explanatory text resources and a parallel String array. Layout is passed with every call as
 * three numbers, x0, x1 and labelHeight, held in local variables that are reassigned between
 * groups, so each call uses whatever values were assigned last. The calls are handed to Legend in
 * the order they appear here, so moving a line moves its entry to another group or position.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Declares no fields of its own. Everything it contributes is passed to the superclass while the
 * constructor runs.
 */
public class LegendGB25 extends Legend {

    /**
     * Takes no arguments and repeats the whole sequence of calls for each new instance, so every
     * instance is filled with the same entries in the same order.
     */
    public LegendGB25() {
        // Adds English to the inherited list of official-translation languages. It is the only
        // language code this class adds.
        languageCodesForOfficialTranslations.add(LanguageCode.ENGLISH);

        // x0 = 145 and labelHeight = 45 hold for the first three groups and are first reassigned
        // before the Scotland group. x1 is assigned once, to 280, and every call below passes it
        // unchanged.
        int x0 = 145;
        int x1 = 280;
        int labelHeight = 45;

        // Starts the roads group. Like every call in this constructor, it passes the current x0,
        // x1 and labelHeight.
        addSection(R.string.L_roadsAndPaths, x0, x1, labelHeight);
        addItem(R.drawable.gb25_motorway, R.string.L_motorWay, x0, x1, labelHeight);
        addItem(R.drawable.gb25_dual_carriageway, R.string.L_dualCarriageway, x0, x1, labelHeight);
        addItem(R.drawable.gb25_main_road, R.string.L_mainRoad, x0, x1, labelHeight);
        addItem(R.drawable.gb25_secondary_road, R.string.L_secondaryRoad, x0, x1, labelHeight);
        addItem(R.drawable.gb25_narrow_road, R.string.L_narrowRoadWithPassingPlaces, x0, x1, labelHeight);
        // The two resources fill the two %s placeholders in array order, and the width bound
        // follows as fixed text. Every call of this form here passes an empty String array as its
        // fourth argument.
        addItem(R.drawable.gb25_road_wide, new int[] {R.string.L_road, R.string.L_width}, "%s: %s > 4 m", new String[0], x0, x1, labelHeight);
        addItem(R.drawable.gb25_road_small, new int[] {R.string.L_road, R.string.L_width}, "%s: %s < 4 m", new String[0], x0, x1, labelHeight);
        addItem(R.drawable.gb25_road_under_construction, R.string.L_roadUnderConstruction, x0, x1, labelHeight);
        addItem(R.drawable.gb25_other_road, R.string.L_otherRoad, x0, x1, labelHeight);
        // L_otherRoad serves three different drawables here, and L_path and L_serviceArea are each
        // used twice just below, so a label resource does not identify a single symbol.
        addItem(R.drawable.gb25_other_road_b, R.string.L_otherRoad, x0, x1, labelHeight);
        // This overload adds an English literal next to the resource. Here the literal is a plain
        // phrase with no placeholder, whereas later calls pass a pattern such as "%s (Cadw)" in
        // the same position.
        addItem(R.drawable.gb25_track, R.string.L_otherRoad, "Track", x0, x1, labelHeight);
        addItem(R.drawable.gb25_path_a, R.string.L_path, x0, x1, labelHeight);
        addItem(R.drawable.gb25_path_b, R.string.L_path, x0, x1, labelHeight);
        addItem(R.drawable.gb25_ferry, R.string.L_carFerry, x0, x1, labelHeight);
        addItem(R.drawable.gb25_foot_ferry, R.string.L_footFerry, x0, x1, labelHeight);
        // In format-pattern syntax %% stands for one literal percent sign, so this pattern renders
        // as "<gradient label>: 14 - 20%", with its single %s taken from the one resource in the
        // array.
        addItem(R.drawable.gb25_gradient_1, new int[] {R.string.L_gradient}, "%s: 14 - 20%%", new String[0], x0, x1, labelHeight);
        addItem(R.drawable.gb25_gradient_2, new int[] {R.string.L_gradient}, "%s: > 20 %%", new String[0], x0, x1, labelHeight);
        addItem(R.drawable.gb25_service_area, R.string.L_serviceArea, x0, x1, labelHeight);
        addItem(R.drawable.gb25_service_area_b, R.string.L_serviceArea, x0, x1, labelHeight);
        addItem(R.drawable.gb25_junction_number, R.string.L_junctionNumber, x0, x1, labelHeight);
        addItem(R.drawable.gb25_toll_road_junction, R.string.L_tollRoadJunction, x0, x1, labelHeight);

        addSection(R.string.L_publicRightsOfWay, x0, x1, labelHeight);
        addItem(R.drawable.gb25_footpath, R.string.L_footPath, x0, x1, labelHeight);
        addItem(R.drawable.gb25_bridleway, R.string.L_bridleway, x0, x1, labelHeight);
        addItem(R.drawable.gb25_byway, new int[] {R.string.L_byway, R.string.L_openToAllTraffic}, x0, x1, labelHeight);
        // This is the only entry in the group with a taller label slot, 45 + 35 = 80. The variable
        // itself is not changed, so the footer and the next group still see 45.
        addItem(R.drawable.gb25_restricted_byway, new int[] {R.string.L_restrictedByway, R.string.L_notForUseByMechanicallyPropelledVehicles}, x0, x1, labelHeight + 35);
        // Two text resources with an empty second array. The three footers further down each pass
        // as many web addresses as text resources: one and one, one and one, then two and two.
        addSectionFooter(new int[] {R.string.legendGB_publicRightOfWayDescription, R.string.legendGB_bridleway}, new String[0]);

        // The -10 is applied per call rather than by reassigning the variable, so this group uses
        // 45 - 10 = 35 while labelHeight stays 45 for the access-land group later.
        addSection(R.string.L_otherPublicAccess, x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_recreational_route, R.string.L_recreationalRoute, x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_recreational_route_alt, new int[] {R.string.L_recreationalRoute, R.string.L_alternative}, x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_other_route, R.string.L_otherRoute, x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_cycle_route, R.string.L_trafficFreeCycleRoute, x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_permissive_footpath, R.string.L_footPath,"Permissive footpath", x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_permissive_bridleway, R.string.L_bridleway, "Permissive bridleway", x0, x1, labelHeight - 10);
        addItem(R.drawable.gb25_national_trail, R.string.L_nationalTrail, x0, x1, labelHeight - 10);
        // The slot grows to 45 + 5 = 50 for this entry and the two cycle-network entries after it.
        addItem(R.drawable.gb25_scotland_great_trails, R.string.L_scotlandsGreatTrails, x0, x1, labelHeight + 5);
        addItem(R.drawable.gb25_national_cycle_route_traffic_free, new int[] {R.string.L_nationalCycleNetworkRouteNumber, R.string.L_trafficFree}, x0, x1, labelHeight + 5);
        addItem(R.drawable.gb25_national_cycle_route_on_road, R.string.L_nationalCycleNetworkRouteNumber, x0, x1, labelHeight + 5);

        // No addSection comes before this entry, so the danger-area and managed-access rows follow
        // the route rows under the same heading. Both use 45 + 45 = 90, and the two resources fill
        // "%s. %s." in array order.
        addItem(R.drawable.gb25_danger_area, new int[] {R.string.L_borderFiringRange, R.string.L_observeWarningNotices}, "%s. %s.", x0, x1, labelHeight + 45);
        addItem(R.drawable.gb25_managed_access, R.string.L_managedAccess, x0, x1, labelHeight + 45);
        // One text resource paired with one web address.
        addSectionFooter(
                new int[] {R.string.legendGB_publicAccessMilitaryAreas},
                new String[] {"https://www.gov.uk/guidance/public-access-to-military-areas"});


        // Still uses 145 and 45, because neither variable has been reassigned yet.
        addSection(R.string.L_accessLandEnglandWales, x0, x1, labelHeight);
        addItem(R.drawable.gb25_access_information_point, R.string.L_accessInformationPoint, x0, x1, labelHeight);
        // The gb25_access_land drawable is passed here and passed again in the soil-usage group.
        addItem(R.drawable.gb25_access_land, R.string.L_accessLand, x0, x1, labelHeight);
        // The three bordered variants each pass two resources with no pattern, so they use the
        // array-only overload that the byway entries also use.
        addItem(R.drawable.gb25_access_land_wooded_area_border, new int[] {R.string.L_accessLand, R.string.L_woodedArea}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_access_land_sand_border, new int[] {R.string.L_accessLand, R.string.L_sand}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_access_land_mud_border, new int[] {R.string.L_accessLand, R.string.L_mud}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_coastal_margin, R.string.L_coastalMargin, x0, x1, labelHeight);
        // Two text resources and two web addresses, the same count in each array.
        addSectionFooter(
                new int[] {R.string.legendGB_accessLandDescription, R.string.legendGB_coastalMarginDescription},
                new String[] {"https://gov.uk/government/publications/the-countryside-code", "https://www.nationaltrail.co.uk/england-coast-path"});

        // First reassignment: the Scotland group uses x0 = 125 and a slot of 75. Every later group
        // sets both variables again before its addSection, so no later group inherits these values
        // by accident.
        x0 = 125;
        labelHeight = 75;
        addSection(R.string.L_publicAccessScotland, x0, x1,labelHeight);
        // The pattern carries a fixed English organisation name and has one %s for the one
        // resource. The next two calls use "%s - %s" with two resources each.
        addItem(R.drawable.gb25_nat_trust_scotland, new int[] {R.string.L_alwaysOpen}, "National trust for Scotland, %s", new String[0], x0, x1,labelHeight);
        addItem(R.drawable.gb25_nat_trust_scotland_limited, new int[] {R.string.L_limitedAccess, R.string.L_observeLocalSigns}, "National Trust for Scotland, %s - %s", new String[0], x0, x1,labelHeight);
        addItem(R.drawable.gb25_forestry_com_land, new int[] {R.string.L_normallyOpen, R.string.L_observeLocalSigns}, "Forestry Commission Land, %s - %s", new String[0], x0, x1,labelHeight);
        // Uses the single-resource overload with a plain English literal instead of a pattern, so
        // the label sits beside an organisation name.
        addItem(R.drawable.gb25_woodland_trust_land, R.string.L_accessLand, "Woodland Trust Land", x0, x1,labelHeight);
        // Closes the Scotland group with one text resource and one web address.
        addSectionFooter(new int[] {R.string.legendGB_scotlandPublicAccess}, new String[] {"https://www.outdooraccess-scotland.scot"});

        // Restores x0 to 145 and sets a smaller slot of 35 for the railway rows.
        x0 = 145;
        labelHeight = 35;
        addSection(R.string.L_railways, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_single, R.string.L_singleTrackNormalGauge, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_multiple, R.string.L_multipleTrackNormalGauge, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_station, R.string.L_railwayStation, x0, x1, labelHeight);
        addItem(R.drawable.gb25_siding, R.string.L_railwaySiding, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_narrow_gauge, R.string.L_railwayNarrowGauge, x0, x1, labelHeight);
        // L_railwayStation is reused here for the narrow-gauge station drawable, so two railway
        // symbols share one label.
        addItem(R.drawable.gb25_narrow_gauge_station, R.string.L_railwayStation, x0, x1, labelHeight);
        addItem(R.drawable.gb25_level_crossing, R.string.L_levelCrossing, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_road_over, R.string.L_roadOverRailway, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_road_under, R.string.L_roadUnderRailway, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_tunnel, R.string.L_tunnel, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_cutting, R.string.L_cutting, x0, x1, labelHeight);
        addItem(R.drawable.gb25_railway_embankment, R.string.L_embankment, x0, x1, labelHeight);

        // Soil usage uses x0 = 100 and a slot of 40 for all of its rows. None of them adjusts the
        // height per call.
        x0 = 100;
        labelHeight = 40;
        addSection(R.string.L_soilUsage, x0, x1, labelHeight);
        // The resource name and the English literal passed with it use different wording for the
        // same symbol.
        addItem(R.drawable.gb25_non_coniferous, R.string.L_deciduousTrees, "Non-coniferous trees", x0, x1, labelHeight);
        addItem(R.drawable.gb25_coniferous, R.string.L_coniferousTrees, x0, x1, labelHeight);
        addItem(R.drawable.gb25_coppice, R.string.L_coppice, x0, x1, labelHeight);
        addItem(R.drawable.gb25_wood_access_land, new int[] {R.string.L_woodedArea, R.string.L_accessLand}, x0, x1, labelHeight);
        // Second use of the gb25_access_land drawable, also passed in the access-land group above.
        addItem(R.drawable.gb25_access_land, R.string.L_accessLand, x0, x1, labelHeight);
        addItem(R.drawable.gb25_orchard, R.string.L_orchard, x0, x1, labelHeight);
        addItem(R.drawable.gb25_scrub, R.string.L_scrub, x0, x1, labelHeight);
        // Two resources with no pattern, so the array-only overload is used. The same applies to
        // the marsh, pit and landfill rows in this group.
        addItem(R.drawable.gb25_bracken, new int[] {R.string.L_roughGrassland, R.string.L_heath}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_marsh, new int[] {R.string.L_marsh, R.string.L_reeds}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_water, R.string.L_water, x0, x1, labelHeight);
        addItem(R.drawable.gb25_mud, R.string.L_mud, x0, x1, labelHeight);
        addItem(R.drawable.gb25_mud_access_land, new int[] {R.string.L_mud, R.string.L_accessLand}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_sand, R.string.L_sand, x0, x1, labelHeight);
        addItem(R.drawable.gb25_sand_access_land, new int[] {R.string.L_sand, R.string.L_accessLand}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_shingle, R.string.L_shingles, x0, x1, labelHeight);
        addItem(R.drawable.gb25_scree, R.string.L_scree, x0, x1, labelHeight);
        addItem(R.drawable.gb25_loose_rocks, R.string.L_looseRocks, x0, x1, labelHeight);
        addItem(R.drawable.gb25_boulders, R.string.L_boulders, x0, x1, labelHeight);
        addItem(R.drawable.gb25_rock_outcrop, R.string.L_rockOutcrop, x0, x1, labelHeight);
        addItem(R.drawable.gb25_gravel_pit, R.string.L_gravelPit, x0, x1, labelHeight);
        addItem(R.drawable.gb25_sand_pit, R.string.L_sandPit, x0, x1, labelHeight);
        addItem(R.drawable.gb25_other_pit, new int[] {R.string.L_otherPit, R.string.L_quarry}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_landfill, new int[] {R.string.L_landfill, R.string.L_spoilTip}, x0, x1, labelHeight);

        // Buildings use the smallest x0 in this constructor, 45, with a slot of 30.
        x0 = 45;
        labelHeight = 30;
        addSection(R.string.L_buildings, x0, x1, labelHeight);
        addItem(R.drawable.gb25_building, R.string.L_building, x0, x1, labelHeight);
        addItem(R.drawable.gb25_building_important, R.string.L_importantBuilding, x0, x1, labelHeight);
        addItem(R.drawable.gb25_greenhouse, R.string.L_greenhouse, "Glasshouse", x0, x1, labelHeight);
        addItem(R.drawable.gb25_bus_station, R.string.L_busOrCoachStation, x0, x1, labelHeight);
        addItem(R.drawable.gb25_youth_hostel, R.string.L_youthHostel, x0, x1, labelHeight);
        // The English literal here is a longer phrase than the resource name suggests, passed
        // through the same single-resource overload.
        addItem(R.drawable.gb25_bunkhouse, R.string.L_simpleOvernightAccomodation, "Bunkhouse, camping barn or other hostel", x0, x1, labelHeight);
        addItem(R.drawable.gb25_place_of_worship, R.string.L_placeOfWorship, x0, x1, labelHeight);
        addItem(R.drawable.gb25_place_of_worship_tower, R.string.L_placeOfWorshipWithTower, x0, x1, labelHeight);
        addItem(R.drawable.gb25_place_of_worship_spire, R.string.L_placeOfWorshipWithSpireMinaretOrDome, x0, x1, labelHeight);
        addItem(R.drawable.gb25_mast, R.string.L_mast, x0, x1, labelHeight);
        addItem(R.drawable.gb25_lighthouse, R.string.L_lighthouse, x0, x1, labelHeight);
        addItem(R.drawable.gb25_lighthouse_disused, R.string.L_disusedLighthouse, x0, x1, labelHeight);
        addItem(R.drawable.gb25_beacon, R.string.L_beacon, x0, x1, labelHeight);
        addItem(R.drawable.gb25_windmill, R.string.L_windmill, x0, x1, labelHeight);
        addItem(R.drawable.gb25_windpump, R.string.L_windPump, x0, x1, labelHeight);
        addItem(R.drawable.gb25_wind_turbine, R.string.L_windTurbine, x0, x1, labelHeight);

        // Tourism is the longest group. It uses x0 = 60 and a slot of 40 for every row without
        // per-call changes.
        x0 = 60;
        labelHeight = 40;
        addSection(R.string.L_tourism, x0, x1, labelHeight);
        addItem(R.drawable.gb25_art_gallery, R.string.L_artGallery, x0, x1, labelHeight);
        addItem(R.drawable.gb25_boat_hire, R.string.L_boatHire, x0, x1, labelHeight);
        addItem(R.drawable.gb25_boat_trips, R.string.L_boatTrips, x0, x1, labelHeight);
        addItem(R.drawable.gb25_building_historic_interest, R.string.L_buildingOfHistoricInterest, x0, x1, labelHeight);
        // The literal is a pattern with one %s, which takes the single resource and appends a
        // fixed parenthetical.
        addItem(R.drawable.gb25_cadw, R.string.L_welshHistoricMonument, "%s (Cadw)", x0, x1, labelHeight);
        addItem(R.drawable.gb25_camp_site, R.string.L_campSite, x0, x1, labelHeight);
        addItem(R.drawable.gb25_camping_caravan, R.string.L_camping, x0, x1, labelHeight);
        addItem(R.drawable.gb25_caravan_site, R.string.L_caravanSite, x0, x1, labelHeight);
        addItem(R.drawable.gb25_castle, R.string.L_castle, x0, x1, labelHeight);
        addItem(R.drawable.gb25_cathedral, R.string.L_cathedral, x0, x1, labelHeight);
        addItem(R.drawable.gb25_country_park, R.string.L_countryPark, x0, x1, labelHeight);
        addItem(R.drawable.gb25_crafts_center, R.string.L_craftCenter, x0, x1, labelHeight);
        addItem(R.drawable.gb25_cycle_hire, R.string.L_cycleHire, x0, x1, labelHeight);
        addItem(R.drawable.gb25_cycle_trail, R.string.L_trafficFreeCycleRoute, "Cycle trail", x0, x1, labelHeight);
        addItem(R.drawable.gb25_english_heritage, R.string.L_englishHeritage, x0, x1, labelHeight);
        addItem(R.drawable.gb25_fishing, R.string.L_fishing, x0, x1, labelHeight);
        addItem(R.drawable.gb25_forest_visitor_center, R.string.L_forestVisitorCenter, x0, x1, labelHeight);
        addItem(R.drawable.gb25_garden, new int[] {R.string.L_garden, R.string.L_arboretum}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_golf_course, R.string.L_golfCourse, x0, x1, labelHeight);
        addItem(R.drawable.gb25_heritage_center, R.string.L_heritageCenter, x0, x1, labelHeight);
        addItem(R.drawable.gb25_historic_scotland, R.string.L_historicScotland, x0, x1, labelHeight);
        addItem(R.drawable.gb25_horse_riding, R.string.L_horseRiding, x0, x1, labelHeight);
        addItem(R.drawable.gb25_information_center, R.string.L_informationCenter, x0, x1, labelHeight);
        // The seasonal variants, this one and the park-and-ride one below, pass the base label and
        // L_seasonal as a two-resource array.
        addItem(R.drawable.gb25_information_center_seasonal, new int[] {R.string.L_informationCenter, R.string.L_seasonal}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_mountainbike_trail, R.string.L_mountainBikeTrail, x0, x1, labelHeight);
        addItem(R.drawable.gb25_museum, R.string.L_museum, x0, x1, labelHeight);
        addItem(R.drawable.gb25_national_trust, R.string.L_nationalHeritage, x0, x1, labelHeight);
        addItem(R.drawable.gb25_nature_reserve, R.string.L_natureReserve, x0, x1, labelHeight);
        addItem(R.drawable.gb25_other_tourist_feature, R.string.L_otherTouristFeature, x0, x1, labelHeight);
        addItem(R.drawable.gb25_park_and_ride, R.string.L_parkAndRide, x0, x1, labelHeight);
        addItem(R.drawable.gb25_park_and_ride_seasonal, new int[] {R.string.L_parkAndRide, R.string.L_seasonal}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_parking, R.string.L_parking, x0, x1, labelHeight);
        addItem(R.drawable.gb25_picnic_site, R.string.L_picnicSite, x0, x1, labelHeight);
        addItem(R.drawable.gb25_preserved_railway, R.string.L_preservedRailway, x0, x1, labelHeight);
        addItem(R.drawable.gb25_pub, R.string.L_pubs, x0, x1, labelHeight);
        addItem(R.drawable.gb25_public_phone, R.string.L_publicPhone, x0, x1, labelHeight);
        addItem(R.drawable.gb25_emergency_phone, R.string.L_emergencyPhone, x0, x1, labelHeight);
        addItem(R.drawable.gb25_public_toilets, R.string.L_publicToilets, x0, x1, labelHeight);
        // L_publicToilets is passed for two drawables in a row.
        addItem(R.drawable.gb25_public_toilets_old, R.string.L_publicToilets, x0, x1, labelHeight);
        addItem(R.drawable.gb25_recreation_center, R.string.L_recreationLeisureOrSportsCenter, x0, x1, labelHeight);
        addItem(R.drawable.gb25_slipway, R.string.L_slipway, x0, x1, labelHeight);
        addItem(R.drawable.gb25_theme_park, R.string.L_themeOrPleasurePark, x0, x1, labelHeight);
        addItem(R.drawable.gb25_viewpoint, R.string.L_viewpoint, x0, x1, labelHeight);
        addItem(R.drawable.gb25_visitor_center, R.string.L_visitorCenter, x0, x1, labelHeight);
        addItem(R.drawable.gb25_walks_or_trails, R.string.L_walksOrTrails, x0, x1, labelHeight);
        addItem(R.drawable.gb25_water_activities_paddling, R.string.L_waterActivitiesPaddle, x0, x1, labelHeight);
        addItem(R.drawable.gb25_water_activities_powered, R.string.L_waterActivitiesPowered, x0, x1, labelHeight);
        addItem(R.drawable.gb25_water_activities_sailing, R.string.L_waterActivitiesSailing, x0, x1, labelHeight);
        addItem(R.drawable.gb25_water_sports_center, R.string.L_waterSportsCenter, x0, x1, labelHeight);
        addItem(R.drawable.gb25_world_heritage, R.string.L_worldHeritageSite, x0, x1, labelHeight);
        // A pattern with a fixed parenthetical place name. The three calls after it use the same
        // idea with another place name.
        addItem(R.drawable.gb25_roman_site, R.string.L_romanSite, "%s (Hadrian's wall)", x0, x1, labelHeight);
        // This overload takes the resource array and a two-%s pattern but no String array, unlike
        // the width and gradient entries, which pass an empty one.
        addItem(R.drawable.gb25_windmill_open_to_public, new int[] {R.string.L_windmill, R.string.L_openToThePublic}, "%s, %s (Norfolk broads)", x0, x1, labelHeight);
        addItem(R.drawable.gb25_electric_boat_charging_point, R.string.L_electricBoatChargingPoint, "%s (Norfolk broads)", x0, x1, labelHeight);
        addItem(R.drawable.gb25_free_moorings, R.string.L_mooringsFree, "%s (Norfolk broads)", x0, x1, labelHeight);

        // Relief uses x0 = 120 and a slot of 40.
        x0 = 120;
        labelHeight = 40;
        addSection(R.string.L_relief, x0, x1, labelHeight);
        // Only the contour row gets the larger slot, 40 + 20 = 60.
        addItem(R.drawable.gb25_contours, R.string.L_heightContours, "Height contours", x0, x1, labelHeight+20);
        addItem(R.drawable.gb25_height_ground, R.string.L_surveyHeightGround, "Survey height (m) measured from ground", x0, x1, labelHeight);
        addItem(R.drawable.gb25_height_air, R.string.L_surveyHeightAir, "Survey height (m) measured from air", x0, x1, labelHeight);
        addItem(R.drawable.gb25_slopes, R.string.L_slope, "Slopes", x0, x1, labelHeight);
        // Two resources are passed together with a plain English literal through the
        // array-plus-pattern overload.
        addItem(R.drawable.gb25_cliff, new int[] {R.string.L_verticalFace, R.string.L_cliff}, "Vertical face / cliff", x0, x1, labelHeight);
        addItem(R.drawable.gb25_triangulation_pillar, R.string.L_triangulationPillar, x0, x1, labelHeight);

        // Borders use x0 = 140 and a slot of 30.
        x0 = 140;
        labelHeight = 30;
        addSection(R.string.L_borders, x0, x1, labelHeight);
        addItem(R.drawable.gb25_border_national, R.string.L_borderCountry, x0, x1, labelHeight);
        addItem(R.drawable.gb25_border_county, R.string.L_borderCounty, x0, x1, labelHeight);
        addItem(R.drawable.gb25_border_district, R.string.L_borderDistrict, x0, x1, labelHeight);
        addItem(R.drawable.gb25_border_civil_parish, R.string.L_civilParish, x0, x1, labelHeight);
        addItem(R.drawable.gb25_border_national_park, R.string.L_borderNationalPark, x0, x1, labelHeight);
        // L_accessLand labels a border drawable here, in addition to its uses in the access-land
        // and soil-usage groups.
        addItem(R.drawable.gb25_border_access_land, R.string.L_accessLand, x0, x1, labelHeight);
        addItem(R.drawable.gb25_border_park_scotland, R.string.L_borderNaturePark, x0, x1, labelHeight);

        // The abbreviations group uses x0 = 80 and a slot of 30, and each row passes a single
        // resource.
        x0 = 80;
        labelHeight = 30;
        addSection(R.string.L_abbreviations, x0, x1, labelHeight);
        addItem(R.drawable.gb25_boundary_post, R.string.L_boundaryPost, x0, x1, labelHeight);
        addItem(R.drawable.gb25_boundary_stone, R.string.L_boundaryStone, x0, x1, labelHeight);
        addItem(R.drawable.gb25_cattle_grid, R.string.L_cattleGrid, x0, x1, labelHeight);
        addItem(R.drawable.gb25_clubhouse, R.string.L_clubHouse, x0, x1, labelHeight);
        addItem(R.drawable.gb25_fire_station, R.string.L_fireStation, x0, x1, labelHeight);
        addItem(R.drawable.gb25_footbridge, R.string.L_footbridge, x0, x1, labelHeight);
        addItem(R.drawable.gb25_industrial_estate, R.string.L_industrialEstate, x0, x1, labelHeight);
        addItem(R.drawable.gb25_library, R.string.L_library, x0, x1, labelHeight);
        addItem(R.drawable.gb25_market, R.string.L_market, x0, x1, labelHeight);
        addItem(R.drawable.gb25_memorial, R.string.L_memorial, x0, x1, labelHeight);
        addItem(R.drawable.gb25_milepost, R.string.L_milepost, x0, x1, labelHeight);
        addItem(R.drawable.gb25_milestone, R.string.L_milestone, x0, x1, labelHeight);
        addItem(R.drawable.gb25_monument, R.string.L_monument, x0, x1, labelHeight);
        addItem(R.drawable.gb25_normal_tidal_limit, R.string.L_normalTidalLimit, x0, x1, labelHeight);
        addItem(R.drawable.gb25_police_station, R.string.L_policeStation, x0, x1, labelHeight);
        addItem(R.drawable.gb25_post_office, R.string.L_postOffice, x0, x1, labelHeight);
        addItem(R.drawable.gb25_reservoir, R.string.L_reservoir, x0, x1, labelHeight);
        addItem(R.drawable.gb25_school, R.string.L_school, x0, x1, labelHeight);
        addItem(R.drawable.gb25_spring, R.string.L_waterSpringNatural, x0, x1, labelHeight);
        addItem(R.drawable.gb25_town_hall, R.string.L_townHall, x0, x1, labelHeight);
        addItem(R.drawable.gb25_well, R.string.L_waterWell, x0, x1, labelHeight);
        // The English literal "Works" is passed with the L_factory resource.
        addItem(R.drawable.gb25_works, R.string.L_factory,"Works", x0, x1, labelHeight);

        // Other symbols use x0 = 120 and a slot of 30, with per-call increases for a few rows
        // below.
        x0 = 120;
        labelHeight = 30;
        addSection(R.string.L_otherSymbols, x0, x1, labelHeight);
        // The electricity line entries pair a shared line resource with the pylon or pole
        // resource.
        addItem(R.drawable.gb25_electricity_pylon, new int[] {R.string.L_electricityLine, R.string.L_pylon}, x0, x1, labelHeight);
        addItem(R.drawable.gb25_electricity_pole, new int[] {R.string.L_electricityLine, R.string.L_pole}, x0, x1, labelHeight);
        // The solar farm row is raised to 30 + 20 = 50. The English literal here has no
        // placeholder.
        addItem(R.drawable.gb25_solar_farm, R.string.L_solarFarm,"Solar farm", x0, x1, labelHeight+20);
        addItem(R.drawable.gb25_antiquity, R.string.L_ancientMonumentOfSpecialInterest, x0, x1, labelHeight);
        addItem(R.drawable.gb25_battle, R.string.L_battleSiteWithDate, x0, x1, labelHeight);
        addItem(R.drawable.gb25_non_roman_site, R.string.L_nonRoman, x0, x1, labelHeight);
        addItem(R.drawable.gb25_roman_site_b, R.string.L_roman, x0, x1, labelHeight);
        addItem(R.drawable.gb25_visible_earthwork, R.string.L_visibleEarthwork, x0, x1, labelHeight);
        // This row gets the tallest slot in the group, 30 + 30 = 60, and the pattern wraps the one
        // resource with a fixed parenthetical place name.
        addItem(R.drawable.gb25_access_foreshore, R.string.L_pointOfAccessToTheForeshore,"%s (Eastbourne & Beachy Head)", x0, x1, labelHeight+30);
        // The three island entries share one pattern with a single %s filled from one resource.
        // Each uses 30 + 15 = 45 and passes an empty String array.
        addItem(R.drawable.gb25_scilly_open, new int[] {R.string.L_alwaysOpen}, "Isles of Scilly Wildlife Trust, %s", new String[0], x0, x1, labelHeight+15);
        addItem(R.drawable.gb25_scilly_limited, new int[] {R.string.L_limitedAccess}, "Isles of Scilly Wildlife Trust, %s", new String[0], x0, x1, labelHeight+15);
        addItem(R.drawable.gb25_scilly_closed, new int[] {R.string.L_closed}, "Isles of Scilly Wildlife Trust, %s", new String[0], x0, x1, labelHeight+15);
    }
}
