/*
 * Builds a fixed map legend by running, in its constructor, a long sequence of inherited
 * addSection and addItem calls. Each call pairs a drawable symbol resource with string resource
 * ids, sometimes through a format pattern that carries literal figures. Three local layout values,
 * itemsPerRow, rows and maxWidth, are handed to every call and reassigned between groups, so each
 * call takes whatever values are current when it runs. Ten sections are added, each followed by
 * its items, and the calls reach Legend in the order they appear here.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Declares no fields and no methods besides the constructor, so each new instance makes exactly
 * the same calls in the same order; the only way to change the legend's contents is to edit those
 * calls.
 */
public class LegendSI50 extends Legend {


    /**
     * Takes no arguments and reads nothing but resource ids. Two distinct R classes are used:
     * string ids come from the imported fr.rdzl.topo.gps.R, while every drawable is named through
     * the fully qualified nl.teltevex.topo.gps.R. Both generated classes must therefore hold every
     * referenced entry for this to compile.
     */
    public LegendSI50() {

        // Layout values shared by the calls that follow; they start at 115, 280 and 40 for the
        // roads section. Java passes ints by value, so a later reassignment never reaches calls
        // already made, only the ones after it.
        int itemsPerRow = 115;
        int rows = 280;
        int maxWidth = 40;

        // Each section call gets the same three layout values as the items under it. Where a
        // section needs different values, they are reassigned just before its addSection call, as
        // happens for soil usage, buildings, railways and names.
        addSection(R.string.L_roadsAndPaths, itemsPerRow, rows, maxWidth);
        // A single string id gives a one-part caption. The other call shapes below pass an int
        // array of ids, with or without a format pattern; the depth contours entry passes a single
        // id with a pattern.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_motorway,R.string.L_motorWay, itemsPerRow, rows, maxWidth);
        // An array of ids with no pattern leaves the joining of the parts to Legend; here the
        // motorway caption is combined with the under-construction one.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_motorway_under_construction,new int[]{R.string.L_motorWay,R.string.L_underConstruction}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_more_four_lanes,new int[]{R.string.L_road, R.string.L_lanes4OrMore}, itemsPerRow, rows, maxWidth);
        // The pattern has three %s slots, filled by the three ids in order, and the threshold is
        // written literally, so the caption reads like "<hard surface road>, <all weather> -
        // <width> > 3 m". Adding or removing an id without changing the number of slots would put
        // the two out of step.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_all_weather,
                new int[]{R.string.L_hardSurfaceRoad, R.string.L_allWeather,R.string.L_width},
                "%s, %s - %s > 3 m",
                itemsPerRow, rows, maxWidth
        );
        // Same three ids and same layout values as the entry before it. Only the literal threshold
        // in the pattern changes, from "> 3 m" to "< 3 m", and that is the only text difference
        // between the two road captions.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_hard_surface_upto_3m,
                new int[]{R.string.L_hardSurfaceRoad, R.string.L_allWeather,R.string.L_width},
                "%s, %s - %s < 3 m", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_street,
                R.string.L_street, itemsPerRow, rows, maxWidth
        );
        // The loose-surface pair mirrors the hard-surface pair above: the ids are identical and
        // the patterns differ only in "> 3 m" versus "< 3 m".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_all_weather_loose_surface_road,
                new int[]{R.string.L_looseSurfaceRoad, R.string.L_allWeather,R.string.L_width},
                "%s, %s - %s > 3 m",
                itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_all_weather_loose_surface_upto_3m,
                new int[]{R.string.L_looseSurfaceRoad, R.string.L_allWeather,R.string.L_width},
                "%s, %s - %s < 3 m",
                itemsPerRow, rows, maxWidth
        );
        // Two ids without a pattern, like the motorway-under-construction entry, so how they are
        // combined is up to Legend.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_all_weather_not_for_motor_traffic,new int[]{R.string.L_roadClosedForMotorizedTraffic, R.string.L_allWeather}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_fair_weather_road,
                R.string.L_fairWeatherRoad, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_worse_track,
                R.string.L_dirtRoad, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_path,new int[]{R.string.L_path, R.string.L_footPath}, itemsPerRow, rows, maxWidth);
        // If the pattern is run through String.format, the doubled percent sign is the escape that
        // prints one literal percent, giving "<slope> > 10 %, <bend>". A single % before the comma
        // would be read as the start of a conversion instead of being printed.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_slope,
                new int[]{R.string.L_slope, R.string.L_bend},
                "%s > 10 %%, %s",
                itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_road_under_construction,
                R.string.L_roadUnderConstruction, itemsPerRow, rows, maxWidth
        );
        // Bridge, tunnel, ferry and road-number entries still receive 115, 280 and 40, which stay
        // in force until the reassignment after the road-number entry.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_bridge,R.string.L_bridge, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_tunnel_gallery,new int[]{R.string.L_tunnel, R.string.L_gallery},itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_small_bridge,
                new int[]{R.string.L_smallBridge, R.string.L_overpass},itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_footbridge,R.string.L_footbridge, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_opening_subway,R.string.L_underpass, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_ferry,R.string.L_carFerry, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_ferry_pedestrian,R.string.L_footFerry, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_route_number,R.string.L_roadNumber, itemsPerRow, rows, maxWidth);

        // Reassigned before the soil usage section call, so that section and its items get 80, 270
        // and 35. The roads entries above keep the values they were given.
        itemsPerRow = 80;
        rows = 270;
        maxWidth = 35;

        addSection(R.string.L_soilUsage, itemsPerRow, rows, maxWidth);
        // Three ids joined by semicolons, giving "<deciduous forest>; <coniferous forest>; <mixed
        // forest>". This differs from the comma-and-dash form used for entries that carry a
        // qualifier.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_forest,
                new int[]{R.string.L_deciduousForest, R.string.L_coniferousForest, R.string.L_mixedForest},
                "%s; %s; %s",
                itemsPerRow, rows, maxWidth
        );
        // The two-part pattern "%s - %s" puts a qualifier after a dash, for example "<forest> -
        // <small>". The same shape recurs below for castles, ruins, springs, reefs, shipwrecks and
        // mines.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_small_forest,
                new int[]{R.string.L_forest, R.string.L_small}, "%s - %s",
                itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_bushes,R.string.L_shrubForest, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_dwarf_pine,R.string.L_dwarfPines, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_vineyard,R.string.L_vineyard, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_orchard,R.string.L_orchard, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_hop_field,R.string.L_hopGarden, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_olive_grove,R.string.L_oliveGrove, itemsPerRow, rows, maxWidth);
        // The passable and non-passable marsh entries share their first two ids. The second entry
        // adds a third id and the pattern "%s, %s - %s", so the extra id appears after a dash:
        // "<marsh>, <swamp> - <not passable>".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_marsh_passable,new int[]{R.string.L_marsh,R.string.L_swamp}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_marsh_unpassable,
                new int[]{R.string.L_marsh,R.string.L_swamp,R.string.L_notPassable},
                "%s, %s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_periodically_inudated_area,R.string.L_periodicallyInundatedArea, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_reeds,R.string.L_reeds, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_sandy_ground,R.string.L_sand, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_siety_ground,R.string.L_mud, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_stony_ground,R.string.L_stones, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_rocks,R.string.L_rocks, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_park,R.string.L_park, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_memorial_park,R.string.L_memorialPark, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_camping,R.string.L_camping, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cemetery,R.string.L_cemetery, itemsPerRow, rows, maxWidth);
        // Last soil usage entry; 80, 270 and 35 are still current here.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_traffic_area,new int[]{R.string.L_parkingArea,R.string.L_motorTrafficArea}, itemsPerRow, rows, maxWidth);

        // Only itemsPerRow changes, to 60. Rows stays 270 and maxWidth stays 35 from the soil
        // section, so the buildings section runs with 60, 270 and 35.
        itemsPerRow = 60;

        addSection(R.string.L_buildings, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_building,R.string.L_building, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_tall_building,R.string.L_highrise, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_large_building,R.string.L_largeBuilding, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_hospital,R.string.L_hospital, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_health_center,R.string.L_healthCenter, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_pharmacy,R.string.L_pharmacy, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_school,R.string.L_school, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_church_multiple_towers,R.string.L_churchWithMultipleTowers, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_church_tower,R.string.L_churchWithTower, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_chapel,R.string.L_chappel, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_wayside_cross,R.string.L_waysideCrucifix, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_stadium,new int[]{R.string.L_stadium,R.string.L_sportsField}, itemsPerRow, rows, maxWidth);
        // Uses the same two leading ids as the stadium entry before it, plus a third; with the
        // pattern the caption becomes "<stadium>, <sports field> - <small>".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_stadium_small,
                new int[]{R.string.L_stadium,R.string.L_sportsField,R.string.L_small},"%s, %s - %s", itemsPerRow, rows, maxWidth);
        // The last argument is the literal 45 instead of maxWidth, so this one item gets a larger
        // value than the 35 used by the rest of the buildings section. The small castle entry that
        // follows goes back to maxWidth.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_castle_large,new int[]{R.string.L_castle,R.string.L_large},"%s - %s",itemsPerRow, rows, 45);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_castle_small,
                new int[]{R.string.L_castle,R.string.L_small},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_barrack,R.string.L_barracks, itemsPerRow, rows, maxWidth);
        // A semicolon pattern lists two captions for one symbol, as in the forest entry.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_hunting_lodge,
                new int[]{R.string.L_huntingLodge,R.string.L_hut},"%s; %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_hay_rack,R.string.L_hayrack, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_chimney_high_distinctive,R.string.L_highDistinctiveChimney, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_chimney,R.string.L_chimney, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_silo,R.string.L_silo, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_crane,R.string.L_crane, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_air_beacon,R.string.L_airBeacon, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_antenna_tower,R.string.L_antenna, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_observation_tower,R.string.L_observationTower, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_other_tower,R.string.L_tower, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_windsail,R.string.L_windmill, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_power_station_hydro,R.string.L_hydroelectricPowerStation, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_power_station_thermo,R.string.L_powerPlant, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_transformer,R.string.L_transformer, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_gasworks,R.string.L_gasworks, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_oil_well,R.string.L_oilExtractionFacility, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_fuel_tank,R.string.L_fuelTank, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_gas_station,R.string.L_gasStation, itemsPerRow, rows, maxWidth);
        // The three ruins entries share the first id and differ only in the qualifier after the
        // dash: large, small distinctive and small.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_ruins_large,
                new int[]{R.string.L_ruins,R.string.L_large},"%s - %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_ruins_small_distinctive,
                new int[]{R.string.L_ruins,R.string.L_smallDistinctive},"%s - %s", itemsPerRow, rows, maxWidth
        );

        addItem(nl.teltevex.topo.gps.R.drawable.si50_ruins_small,
                new int[]{R.string.L_ruins,R.string.L_small},"%s - %s", itemsPerRow, rows, maxWidth
        );

        // itemsPerRow becomes 100 and stays there for the rest of the constructor. Rows stays 270
        // until the names section, and maxWidth stays 35 to the end. As a result, railways,
        // transport, hydrography, relief, borders and other symbols all get 100, 270 and 35.
        itemsPerRow = 100;

        addSection(R.string.L_railways, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_railway_single,R.string.L_singleTrackNormalGauge, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_railway_double,R.string.L_doubleTrackNormalGauge, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_railway_electrified,R.string.L_electrified, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_railway_station,
                new int[]{R.string.L_railwayStation,R.string.L_railwayStop},"%s; %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_railway_under_construction,R.string.L_railwayUnderConstruction, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_siding,R.string.L_railwaySiding, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_tramway,R.string.L_tramway, itemsPerRow, rows, maxWidth);

        // The transport section starts with no reassignment in between, so it shares the railways
        // section's values.
        addSection(R.string.L_transport, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_airport,R.string.L_airport, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_runway,R.string.L_runway, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_heliport,R.string.L_heliport, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cable_car_circulating,R.string.L_cableCarCirculating, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cable_car_pendulating,R.string.L_cableCarPendulating, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cableway,R.string.L_cableway, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_chair_lift,R.string.L_chairLift, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_ski_lift,R.string.L_skiLift, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_transportation_belt,R.string.L_conveyorBelt, itemsPerRow, rows, maxWidth);
        // Two drawables here map to the same caption id, so the legend shows two symbols with
        // identical text and only the drawable tells them apart.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_power_line_metal,R.string.L_powerTransmissionLine, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_power_line_poles,R.string.L_powerTransmissionLine, itemsPerRow, rows, maxWidth);
        // The above-ground and underground pipelines share their first id and differ in the
        // second. With no pattern, the joining is left to Legend, unlike the water supply entries
        // further down, which use "%s - %s".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_pipeline,
                new int[]{R.string.L_pipeline, R.string.L_aboveGround}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_pipeline_underground,
                new int[]{R.string.L_pipeline, R.string.L_underground}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_gas_conduit,
                new int[]{R.string.L_fuelPipeline, R.string.L_aboveGround}, itemsPerRow, rows, maxWidth);

        // Unlike the above-ground fuel pipeline entry, which combines two ids, the underground one
        // uses a single combined caption id.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_gas_conduit_underground,
                R.string.L_fuelPipelineUnderground, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_heat_conduit,
                new int[]{R.string.L_heatConduit, R.string.L_aboveGround}, itemsPerRow, rows, maxWidth
        );

        addSection(R.string.L_hydrography, itemsPerRow, rows, maxWidth);
        // Passes the literal 40 as the last argument while maxWidth is 35 at this point, so only
        // this watercourse entry gets the larger value.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_watercourse_large,
                new int[]{R.string.L_waterCourse, R.string.L_width},"%s, %s: > 25 m",
                itemsPerRow, rows, 40
        );
        // The width bands come from the literal text of each pattern, not from the ids. Every
        // watercourse entry passes the same width id, and the pattern supplies "> 25 m", "10 - 25
        // m" or "< 10 m" after "%s, %s: ", giving for example "<water course>, <width>: 10 - 25
        // m".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_watercourse,
                new int[]{R.string.L_waterCourse, R.string.L_width},"%s, %s: 10 - 25 m", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_watercourse_small,
                new int[]{R.string.L_waterCourse, R.string.L_width},"%s, %s: < 10 m", itemsPerRow, rows, maxWidth);
        // The intermittent watercourses reuse the "10 - 25 m" and "< 10 m" patterns with the
        // intermittent caption id; there is no "> 25 m" intermittent entry.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_watercourse_intermittent,
                new int[]{R.string.L_waterCourseIntermittent, R.string.L_width},"%s, %s: 10 - 25 m", itemsPerRow, rows, maxWidth);

        addItem(nl.teltevex.topo.gps.R.drawable.si50_watercourse_intermittent_small,
                new int[]{R.string.L_waterCourseIntermittent, R.string.L_width},"%s, %s: < 10 m", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_direction_of_flow,R.string.L_directionOfFlow, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cascade_rapids_waterfall,
                new int[]{R.string.L_cascade,R.string.L_rapid,R.string.L_waterFall},"%s; %s; %s", itemsPerRow, rows, maxWidth
        );
        // Uses the shape with a single id plus a pattern. The one %s takes the depth contours
        // caption and the four depths are literal text, giving "<depth contours>: 2 m, 5 m, 10 m,
        // 20 m".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_depth_contours,
                R.string.L_depthContours,"%s: 2 m, 5 m, 10 m, 20 m", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_dry_at_low_tide,R.string.L_tidalFlat, itemsPerRow, rows, maxWidth);
        // The same lake drawable and caption id are passed again in the names section, so changing
        // that resource alters both entries.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_lake,R.string.L_lake, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_pond,R.string.L_pond, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_tunnel,R.string.L_waterTunnel, itemsPerRow, rows, maxWidth);

        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_canal_pillars,R.string.L_aqueduct, itemsPerRow, rows, maxWidth);

        // The water pipeline and both water supply entries add their position qualifier through
        // "%s - %s", for example "<water supply> - <underground>".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_pipeline_pressure,
                new int[]{R.string.L_waterPipeline,R.string.L_aboveGround},"%s - %s", itemsPerRow, rows, maxWidth);

        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_supply_above_ground,
                new int[]{R.string.L_waterSupply,R.string.L_aboveGround},"%s - %s", itemsPerRow, rows, maxWidth);

        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_supply_underground,
                new int[]{R.string.L_waterSupply,R.string.L_underground},"%s - %s", itemsPerRow, rows, maxWidth);

        addItem(nl.teltevex.topo.gps.R.drawable.si50_embankment_quay,
                new int[]{R.string.L_embankment,R.string.L_quay}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_pier,
                new int[]{R.string.L_pier,R.string.L_jetty}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_dam,
                new int[]{R.string.L_dam,R.string.L_barrage}, itemsPerRow, rows, maxWidth);
        // The three spring entries share the natural spring id and are qualified as strong, weak
        // or intermittent after the dash.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_spring_strong,
                new int[]{R.string.L_waterSpringNatural,R.string.L_strong},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_spring_weak,
                new int[]{R.string.L_waterSpringNatural,R.string.L_weak},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_spring_intermittent,
                new int[]{R.string.L_waterSpringNatural,R.string.L_intermittent},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_thermal_spring,R.string.L_thermalOrMineralSpring, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_estavelle,R.string.L_estavelle, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_sink,R.string.L_sink, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_source_sinking_river,R.string.L_sourceOfSinkingRiver, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_well,R.string.L_waterWell, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_well_lever,R.string.L_waterWellWithLever, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_pump,R.string.L_waterPump, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_fountain,R.string.L_fountain, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_capture,R.string.L_waterCapture, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_basin,R.string.L_basin, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_reservoir,R.string.L_reservoir, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_water_tower,R.string.L_waterTower, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_lighthouse,R.string.L_lighthouse, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_lighthouse_distinctive,R.string.L_distinctiveLighthouse, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_marking_buoy,R.string.L_buoyMarking, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_mooring_buoy,R.string.L_buoyMooring, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_mooring_column,R.string.L_smallMooringColumn, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_recommended_anchorage,R.string.L_recommendedAnchorage, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_prohibited_anchorage,R.string.L_anchoringProhibited, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_floating_object,R.string.L_floatingObject, itemsPerRow, rows, maxWidth);
        // The reef and shipwreck entries pair the feature with its position relative to the water
        // surface through the dash pattern, for example "<shipwreck> - <below water surface>".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_reef_dry_low_tide,
                new int[]{R.string.L_reef,R.string.L_dryAtLowTide},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_reef_shallow,
                new int[]{R.string.L_reef,R.string.L_belowWaterSurface},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_shipwreck_above,
                new int[]{R.string.L_shipwreck,R.string.L_aboveWaterSurface},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_shipwreck_under,
                new int[]{R.string.L_shipwreck,R.string.L_belowWaterSurface},"%s - %s", itemsPerRow, rows, maxWidth);

        // Relief begins with 100, 270 and 35, unchanged since the railways section.
        addSection(R.string.L_relief, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_spot_height,R.string.L_spotElevation, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_depression_large,R.string.L_depression, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_depression_small,
                new int[]{R.string.L_depression,R.string.L_small},"%s - %s", itemsPerRow, rows, maxWidth);
        // Three captions in one entry, separated by semicolons: "<ditch>; <narrow pits in
        // limestone>; <scree>".
        addItem(nl.teltevex.topo.gps.R.drawable.si50_ditch_gully,
                new int[]{R.string.L_ditch,R.string.L_narrowPitsInLimestone,R.string.L_scree},"%s; %s; %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_overhang,R.string.L_overhang, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_terrain_break,R.string.L_terrainBreak, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_earth_cut,R.string.L_cutting, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_earth_bank,R.string.L_earthBank, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_earth_bank_small,
                new int[]{R.string.L_earthBank,R.string.L_small},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_earth_barrage,R.string.L_earthBarrage, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_dry_ditch,R.string.L_dryDitch, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_retaining_wall,R.string.L_retainingWall, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_strengthened_sector,R.string.L_strengthenedSector, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_saddle,
                new int[]{R.string.L_saddle,R.string.L_pass}, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_boulder,R.string.L_boulder, itemsPerRow, rows, maxWidth);
        // The cave drawable appears again in the names section with the same caption id, so both
        // entries share one resource.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cave,R.string.L_cave, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_chasm,R.string.L_chasm, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_terrace,R.string.L_terrace, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_stone_hole,R.string.L_naturalStoneHole, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_earth_removal,R.string.L_earthRemoval, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_stone_rock_removal,R.string.L_rockOrStoneRemoval, itemsPerRow, rows, maxWidth);
        // The two triangulation point drawables carry the same caption id, so only the symbols
        // differ between these two entries.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_trig_point_1st,R.string.L_triangulationPoint, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_trig_point,R.string.L_triangulationPoint, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_benchmark,R.string.L_elevationBenchmark, itemsPerRow, rows, maxWidth);

        addSection(R.string.L_borders, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_state_boundary,R.string.L_borderCountry, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_border_national_park,R.string.L_borderNationalPark, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_border_regional_park,R.string.L_borderNaturePark, itemsPerRow, rows, maxWidth);
        // The forest boundary uses the plain forest caption id, the same id as the soil usage
        // forest entry. The next entry has its own indistinctive-boundary id.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_forest_boundary,R.string.L_forest, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_forest_boundary_undistinctive,R.string.L_forestBoundaryIndistinctive, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_dividing_line,R.string.L_dividingLine, itemsPerRow, rows, maxWidth);
        // The border crossings share their first id; the qualifier after the dash is international
        // for the first and small for the second.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_border_crossing_international,
                new int[]{R.string.L_borderCrossing,R.string.L_international},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_border_crossing_mountain,
                new int[]{R.string.L_borderCrossing,R.string.L_small}, "%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_boundary_board,R.string.L_boundaryBoard, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_boundary_mark,R.string.L_boundaryMarker, itemsPerRow, rows, maxWidth);

        // Other symbols is the last section that receives rows = 270.
        addSection(R.string.L_otherSymbols, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_fence,R.string.L_fence, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_wire_fence,R.string.L_wireFence, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_tree_line,R.string.L_lineOfTrees, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_single_tree,R.string.L_tree, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_distinctive_tree,R.string.L_remarkableTree, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_weather_station,R.string.L_weatherStation, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_gps_station,R.string.L_gpsReferenceStation, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_measuring_station,R.string.L_measuringAndRegulationStation, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_monument,R.string.L_monument, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_memorial,R.string.L_memorial, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_mine,R.string.L_mine, itemsPerRow, rows, maxWidth);
        // Adds an out-of-service qualifier, after a dash, to the mine caption used by the entry
        // before it.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_mine_abandoned,
                new int[]{R.string.L_mine,R.string.L_outOfService},"%s - %s", itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_quarry,R.string.L_quarry, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_rubbish,R.string.L_landfill, itemsPerRow, rows, maxWidth);
        addItem(nl.teltevex.topo.gps.R.drawable.si50_underground_entrance,R.string.L_entranceIntoUndergroundObject, itemsPerRow, rows, maxWidth);

        // Restores rows to 280, the roads section's value, for the names section only. itemsPerRow
        // stays 100 and maxWidth stays 35, so the names section gets 100, 280 and 35.
        rows = 280;

        addSection(R.string.L_names, itemsPerRow, rows, maxWidth);
        // Ten settlement entries pass the same two ids and differ only in the literal population
        // band in the pattern. The first %s takes the settlement caption and the second the
        // inhabitants caption, giving for example "<settlement>, > 150 000 <inhabitants>".
        // Changing a band means editing only the literal text.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_large_city,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, > 150 000 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_city,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 50 000 - 149 999 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_large_town,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 10 000 - 49 999 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_town,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 5000 - 9999 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_large_village,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 2000 - 4999 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_village,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 1000 - 1999 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_small_village,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 500 - 999 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_large_hamlet,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 200 - 499 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_hamlet,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, 100 - 199 %s", itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_small_hamlet,
                new int[]{R.string.L_settlement,R.string.L_inhabitants},
                "%s, < 100 %s", itemsPerRow, rows, maxWidth
        );
        // From here on, the names entries go back to single ids or plain id arrays without
        // patterns.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_city_district,
                R.string.L_cityDistrict, itemsPerRow, rows, maxWidth
        );
        // Uses the hamlet caption id with its own drawable. The banded entries above spell out
        // population figures, while this one shows the bare caption.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_small_village2,
                R.string.L_hamlet, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_farm,
                R.string.L_farm, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_church,
                R.string.L_church, itemsPerRow, rows, maxWidth
        );
        // Reuses the cave drawable and caption id from the relief section.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_cave,
                R.string.L_cave, itemsPerRow, rows, maxWidth
        );
        // Pairs the river id with the natural spring id, and leaves the joining to Legend.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_river,
                new int[]{R.string.L_river,R.string.L_waterSpringNatural}, itemsPerRow, rows, maxWidth
        );
        // Reuses the lake drawable and caption id from the hydrography section.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_lake,
                R.string.L_lake, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_mountain_chain,
                new int[]{R.string.L_mountainChain,R.string.L_mountainRange}, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_mountain_peak,
                R.string.L_mountainPeak, itemsPerRow, rows, maxWidth
        );
        // Two region-level captions share one symbol, combined without a pattern.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_province,
                new int[]{R.string.L_borderProvince,R.string.L_borderRegion}, itemsPerRow, rows, maxWidth
        );
        addItem(nl.teltevex.topo.gps.R.drawable.si50_part_land,
                new int[]{R.string.L_partOfLand,R.string.L_area}, itemsPerRow, rows, maxWidth
        );
        // Last call in the constructor; nothing runs after it, so every call has been made by the
        // time the constructor returns.
        addItem(nl.teltevex.topo.gps.R.drawable.si50_important_object,
                R.string.L_importantObject, itemsPerRow, rows, maxWidth
        );
    }
}
