/*
 * Builds a fixed map legend entirely inside its constructor by calling the inherited addSection
 * and addItem methods, so the entries exist as soon as an instance is created. Each addSection
 * call is followed by the addItem calls grouped under it. Each item pairs one drawable id with
 * either a single string id or an array of string ids, sometimes with a format pattern, and always
 * with three trailing integers. The class declares no fields, and the shown code calls no other
 * methods.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Adds no behaviour beyond its constructor, so every use of this legend goes through the methods
 * it inherits from Legend.
 */
public class LegendEE10 extends Legend {

    /**
     * Each call passes three integers last. Within every section, each item repeats the first two
     * integers of its addSection call. The third integer also matches the section's third, except
     * for some hydrography items. Keeping this pattern when adding an item keeps it in line with
     * its neighbours.
     */
    public LegendEE10() {

        // Shared third-from-last argument for the roads, transport, buildings, relief, borders,
        // lines, other-symbols and names sections. Changing it changes all of those at once, but
        // not soil usage or hydrography, which use literals 280 and 270.
        int btw = 250;
        // Shared last argument for roads, buildings, relief, borders, lines, other symbols and
        // part of hydrography. Transport, soil usage and names pass their own literals (40, 45,
        // 35), so they are unaffected by a change here.
        int fsz = 30;

        addSection(R.string.L_roadsAndPaths,100,btw,fsz);
        // Drawables are reached through the fully qualified nl.teltevex.topo.gps.R, while string ids
        // come from the imported fr.rdzl.topo.gps.R. These are two different classes, so swapping
        // one qualifier for the other changes which resource class the id is read from.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_main_road,R.string.L_mainRoad,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_basic_road,R.string.L_road,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_secondary_road,R.string.L_secondaryRoad,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_local_road,R.string.L_localRoad,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_street,R.string.L_street,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_dirt_road,R.string.L_dirtRoad,100,btw,fsz);
        // First use of the int[] overload: two string ids for one symbol, with no format pattern
        // given. How the labels are joined is left to the Legend overload that takes only an
        // array.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_track,new int[] {R.string.L_track,R.string.L_path},100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_pedestrian_route,new int[] {R.string.L_hikingTrail,R.string.L_cycleRoute},100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_footbridge,R.string.L_footbridge,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_bridge,new int[] {R.string.L_bridge,R.string.L_viaduct},100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_lock_gate,new int[] {R.string.L_lockedGate,R.string.L_roadClosedForTraffic},100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_tunnel,R.string.L_tunnel,100,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_ferry,R.string.L_ferryRoute,100,btw,fsz);

        // This section passes literal 40 as its last argument instead of fsz. Every transport item
        // repeats that 40, so changing fsz does not touch this block.
        addSection(R.string.L_transport,100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_railway,R.string.L_railway,100,btw,40);
        // The same L_railway id reappears here, paired with L_electrified. The electrified symbol
        // therefore reuses the plain railway label rather than a separate string.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_railway_electrified,new int[] {R.string.L_railway,R.string.L_electrified},100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_railway_narrow,R.string.L_railwayNarrowGauge,100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_tramway,R.string.L_tramway,100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_other_railway,R.string.L_otherRailway,100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_cableway,R.string.L_cableway,100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_pipeline,R.string.L_pipeline,100,btw,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_transmission_line,new int[] {R.string.L_powerTransmissionLine,R.string.L_transformer},100,btw,40);

        // The only section that uses none of the shared locals: 60, 280 and 45 are repeated
        // literally on every item below. Editing one of them means editing the whole block.
        addSection(R.string.L_soilUsage,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_residential,R.string.L_residentialArea,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_industrial,R.string.L_industrialArea,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_road_area,new int[] {R.string.L_roadArea,R.string.L_square},60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_arable_land,R.string.L_arableLand,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_orchard,R.string.L_orchard,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_green_area,R.string.L_greenArea,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_forest,R.string.L_forest,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_open_area,R.string.L_openLand,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_water,R.string.L_water,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_swamp,R.string.L_swamp,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_bog,R.string.L_bog,60,280,45);
        // First use of the overload with a format pattern. The two string ids line up with the two
        // %s placeholders in order, giving peat production and discontinued separated by a
        // semicolon.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_peat,new int[] {R.string.L_peatProduction,R.string.L_discontinued},"%s; %s",60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_reeds,R.string.L_reeds,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_quacking_bog,R.string.L_quackingBog,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_marsh,R.string.L_marsh,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_meadow,R.string.L_meadowOrGrassLand,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_shrub,R.string.L_shrubForest,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_cemetery,R.string.L_cemetery,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_sand,R.string.L_sand,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_stones,R.string.L_stones,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_wasteland,R.string.L_wasteland,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_sporting_area,new int[] {R.string.L_sportingFacility,R.string.L_stadium},60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_quarry,R.string.L_quarry,60,280,45);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_landfill,R.string.L_landfill,60,280,45);

        // The buildings section goes back to btw and fsz, with 50 as its first integer. All
        // nineteen items under it repeat 50, btw, fsz unchanged.
        addSection(R.string.L_buildings,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_dwelling,new int[] {R.string.L_dwelling,R.string.L_publicBuilding},50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_subsidiary_building,new int[] {R.string.L_subsidiaryBuilding,R.string.L_productionFacility},50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_building_under_construction,R.string.L_buildingUnderConstruction,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_foundations,R.string.L_foundation,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_greenhouse,R.string.L_greenhouse,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_roofed,R.string.L_roofedArea,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_underground_facility,R.string.L_subterraneanFacility,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_ruins,R.string.L_ruins,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_chimney,R.string.L_chimney,50,btw,fsz);
        // Three string ids fill the three %s placeholders in order: tower, then mast after a
        // comma, then height followed by the literal " (m)". The array length must match the
        // placeholder count.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_tower,new int[] {R.string.L_tower,R.string.L_mast,R.string.L_height},"%s, %s; %s (m)",50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_radio_tower,R.string.L_radioMastOrAntenna,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_wind_turbine,R.string.L_windTurbine,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_tank,R.string.L_tank,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_church_with_tower,R.string.L_churchWithTower,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_church,R.string.L_churchWithoutTower,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_grave,R.string.L_grave,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_monument,R.string.L_monument,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_light_mast,R.string.L_lightMast,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_other_construction,R.string.L_otherConstruction,50,btw,fsz);

        // The relief section uses 70, btw, fsz, and its seven items repeat the same triple.
        addSection(R.string.L_relief,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_height_contours,R.string.L_heightContours,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_spot_height,R.string.L_spotElevation,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_escarpment,R.string.L_naturalEscarpment,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_slope,R.string.L_slope,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_embankment,R.string.L_embankment,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_excavation,R.string.L_excavation,70,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_rooted_up_ground,R.string.L_rootedUpGround,70,btw,fsz);

        // The borders and lines sections both use 80, btw, fsz, so the two blocks pass identical
        // integers throughout.
        addSection(R.string.L_borders,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_state_border,R.string.L_borderCountry,80,btw,fsz);
        // Uses a single dedicated string id for this border line rather than composing it from an
        // array.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_control_line,R.string.L_estonianRussianControlLine,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_border_military,R.string.L_borderMilitaryTrainingArea,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_forest_compartiment,R.string.L_forestCompartment,80,btw,fsz);

        addSection(R.string.L_lines,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_wall,R.string.L_wall,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_concrete_wall,R.string.L_concreteWall,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_fence,R.string.L_fence,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_stone_fence,R.string.L_stoneWall,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_tree_line,R.string.L_lineOfTrees,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_wall_trees,R.string.L_wallWithTrees,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_concrete_wall_trees,R.string.L_concreteWallWithTrees,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_fence_trees,R.string.L_fenceWithTrees,80,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_stone_fence_trees,R.string.L_stoneWallWithTrees,80,btw,fsz);

        // The hydrography section pairs a literal 270 with fsz. Its items keep 70 and 270 but vary
        // the last argument (fsz, 50 or 40). It is the only section whose items do not all repeat
        // the section's last value.
        addSection(R.string.L_hydrography,70,270,fsz);
        // The pattern has three %s placeholders for the three ids: watercourse, then width
        // followed by the literal "> 6 - 8 m", then direction of flow after a semicolon. This item
        // passes 50 as its last argument instead of fsz.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_watercourse_large,new int[] {R.string.L_waterCourse,R.string.L_width,R.string.L_directionOfFlow},"%s, %s > 6 - 8 m; %s",70,270,50);
        // Two ids fill two placeholders, and the width bound "< 6 m" is literal text in the
        // pattern rather than a string resource.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_watercourse_small,new int[] {R.string.L_waterCourse,R.string.L_width},"%s, %s < 6 m",70,270,fsz);
        // An array without a pattern, like the roads items, but with last argument 50 to match the
        // large watercourse item above.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_watercourse_intermittent,new int[] {R.string.L_waterCourseIntermittent,R.string.L_waterCourseUnderground},70,270,50);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_waterfall,R.string.L_waterFall,70,270,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_rapids,R.string.L_rapid,70,270,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_spring,R.string.L_waterSpringNatural,70,270,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_dam,R.string.L_dam,70,270,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_jetty,new int[] {R.string.L_pier,R.string.L_jetty},70,270,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_culvert,R.string.L_culvert,70,270,fsz);
        // The three shoreline and seawall items at the end of this block all pass 40 as their last
        // argument.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_coast_line_definite,R.string.L_shoreLine,70,270,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_coast_line_indefinite,R.string.L_indefiniteShoreline,70,270,40);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_sea_wall,R.string.L_seawall,70,270,40);

        // The other-symbols section returns to 50, btw, fsz for every item.
        addSection(R.string.L_otherSymbols,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_single_tree,R.string.L_tree,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_scattered_trees,R.string.L_scatteredTrees,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_grove,R.string.L_grove,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_mound,R.string.L_artificialMound,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_hole,R.string.L_hole,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_cave,R.string.L_cave,50,btw,fsz);
        // The same pattern shape as the tower item, but with two ids: boulder, then height
        // followed by " (m)" after a semicolon.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_boulder,new int[] {R.string.L_boulder,R.string.L_height},"%s; %s (m)",50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_stone_pile,R.string.L_heapOfStones,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_scattered_boulders,R.string.L_scatteredBoulders,50,btw,fsz);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_sea_navigation_mark,R.string.L_seaNavigationMark,50,btw,fsz);

        // The names section uses 120, btw and a literal 35, and every item repeats that triple.
        addSection(R.string.L_names,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_town,R.string.L_city,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_town_district,R.string.L_cityDistrict,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_borough,R.string.L_town,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_village,R.string.L_village,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_small_village,R.string.L_hamlet,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_farm,R.string.L_farm,120,btw,35);
        // L_street is the same string id used for the street symbol in the roads section. The
        // label text is shared and only the drawable differs.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_street_name,R.string.L_street,120,btw,35);
        // Two ids with no pattern, joined the same way as the other array-only items.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_name_of_construction,new int[] {R.string.L_construction,R.string.L_object},120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_name_nature_object,R.string.L_natureObject,120,btw,35);
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_name_waterbody,R.string.L_waterBody,120,btw,35);
        // The last entry. The constructor ends here, and any entry added after it follows this
        // names section.
        addItem(nl.teltevex.topo.gps.R.drawable.ee10_nature_explanatory,R.string.L_explanatoryRemarkNature,120,btw,35);

    }

}
