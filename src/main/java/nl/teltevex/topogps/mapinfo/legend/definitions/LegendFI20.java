/*
 * Builds a fixed map legend as data: the constructor marks Finnish as an officially translated
 * language, then fills eight sections with symbol entries through the inherited addSection and
 * addItem calls. Each entry ties a drawable to one or more string resources, sometimes a format
 * string that joins those resources, a Finnish literal, and three integers that normally repeat
 * the owning section's values. Nothing runs after construction, and all state lives in fields
 * inherited from Legend.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Declares no fields or methods of its own besides the constructor, so changing the legend means
 * editing the call list below.
 */
public class LegendFI20 extends Legend{

    /**
     * Call order matters: addItem gets no section argument, so an item falls under the most recent
     * addSection call, and moving a line moves that symbol into another section.
     */
    public LegendFI20(){
        // Adds FINISH to the inherited languageCodesForOfficialTranslations collection before any
        // content is added. Every addItem below also carries a Finnish literal, passed as the last
        // string argument before the three integers.
        languageCodesForOfficialTranslations.add(LanguageCode.FINISH);

        // Items repeat their section's three numbers instead of inheriting them. Here every item
        // passes 115, 280, 35, so changing only the section call leaves the items on the old
        // values.
        addSection(R.string.L_roadsAndPaths,115,280,35);
            // With an id array, the format string takes one %s per id, in array order. Here three
            // ids fill "%s: %s 1 a, %s", so the motorway, road class and road number texts sit
            // around the fixed label "1 a". Keep the id count equal to the %s count, as every call
            // in this class does.
            addItem(R.drawable.fi_road_class_1a,new int[]{R.string.L_motorWay,R.string.L_roadClass,R.string.L_roadNumber},"%s: %s 1 a, %s","I a luokan moottoritie, tienumero",115,280,35);
            addItem(R.drawable.fi_road_class_1b,new int[]{R.string.L_expressWay,R.string.L_roadClass,R.string.L_singleOrDualCarriage},"%s: %s 1 b, %s","I b luokan yksi- tai kaksiajoratainen autotie",115,280,35);
            // Four ids fill four placeholders. The doubled space after the semicolon is part of
            // the format literal.
            addItem(R.drawable.fi_road_class_2a,new int[]{R.string.L_road,R.string.L_roadClass,R.string.L_doubleLane,R.string.L_bridge},"%s: %s 2 a, %s;  %s","II a luokan kaksikaistainen autotie, silta",115,280,35);
            addItem(R.drawable.fi_road_class_2b,new int[]{R.string.L_road,R.string.L_roadClass,R.string.L_doubleLane},"%s: %s 2 b; %s","II b luokan kaksikaistainen autotie",115,280,35);
            addItem(R.drawable.fi_road_class_3a,new int[]{R.string.L_road,R.string.L_roadClass,R.string.L_singleLane},"%s: %s 3 a, %s","III a luokan yksikaistainen autotie",115,280,35);
            addItem(R.drawable.fi_road_class_3b,new int[]{R.string.L_road,R.string.L_roadClass,R.string.L_singleLane},"%s: %s 3 b, %s","III b luokan yksikaistainen autotie",115,280,35);
            // An id array with no format string is a separate overload. This class does not state
            // how the two ids are joined, so that is decided inside Legend.
            addItem(R.drawable.fi_drive,new int[]{R.string.L_drive,R.string.L_obstruction},"Ajotie, este",115,280,35);
            // Single-id form: one string resource and the Finnish literal, with no format.
            addItem(R.drawable.fi_drive_path,R.string.L_drivePath,"Ajopolku",115,280,35);
            addItem(R.drawable.fi_causeway,R.string.L_causeway,"Pitkospuut",115,280,35);
            addItem(R.drawable.fi_winter_road,R.string.L_winterRoad,"Talvitie",115,280,35);
            addItem(R.drawable.fi_cycle_road,R.string.L_cycleRoad,"Pyörätie",115,280,35);
            addItem(R.drawable.fi_path,R.string.L_path,"Polku",115,280,35);

        // Transport items pass 120, 280, 30, except the airport at the end of the section.
        addSection(R.string.L_transport,120,280,30);
            // The Finnish literals spell ä and ö as a base letter followed by the combining
            // diaeresis U+0308. Each looks like one letter but takes two chars, so comparing these
            // strings with precomposed text needs Unicode normalization first.
            addItem(R.drawable.fi_railway_electrified,new int[]{R.string.L_railway,R.string.L_electrified_lowercase},"Rautatie: sa\u0308hko\u0308istetty",120,280,30);
            addItem(R.drawable.fi_railway_not_electrified,new int[]{R.string.L_railway,R.string.L_notElectrified},"Rautatie: sa\u0308hko\u0308ista\u0308ma\u0308to\u0308n",120,280,30);
            addItem(R.drawable.fi_gas_pipe,R.string.L_gasPipe,"Kaasujohto",120,280,30);
            addItem(R.drawable.fi_powerline,new int[]{R.string.L_powerTransmissionLine,R.string.L_substation,R.string.L_pole},"Sa\u0308hko\u0308linja, Muuntaja, Pylva\u0308s",120,280,30);
            addItem(R.drawable.fi_ski_lift,R.string.L_skiLift,"Hiihtohissi",120,280,30);
            addItem(R.drawable.fi_ferry,R.string.L_ferryRoute,"Lautta tai lossi",120,280,30);
            addItem(R.drawable.fi_boat_route,R.string.L_boatTrail,"Venereitti",120,280,30);
            addItem(R.drawable.fi_ship_channel,new int[]{R.string.L_shipChannel,R.string.L_direction,R.string.L_draftShipping},"Laivava\u0308yla\u0308, Nimelliskulkusuunta, Kulkusyvyys",120,280,30);
            addItem(R.drawable.fi_spar_buoys,R.string.L_sparBuoys,"Viittoja",120,280,30);
            addItem(R.drawable.fi_buoys,R.string.L_buoys,"Poijuja",120,280,30);
            addItem(R.drawable.fi_edge_marks,R.string.L_edgeMarks,"Reunamerkkeja\u0308",120,280,30);
            // The last number is 50 instead of the section's 30, which makes this the only
            // transport item that differs.
            addItem(R.drawable.fi_airport,R.string.L_airport,"Lentokentta\u0308",120,280,50);

        // Soil usage passes 60, 260, 35 on the section and on every one of its items.
        addSection(R.string.L_soilUsage,60,260,35);
            addItem(R.drawable.fi_arable_land,R.string.L_arableLand,"Pelto",60,260,35);
            addItem(R.drawable.fi_meadow,R.string.L_meadow,"Niitty",60,260,35);
            // "%s (%s)" puts the second id, the colour word, in parentheses after the forest name.
            addItem(R.drawable.fi_forest,new int[]{R.string.L_forest,R.string.L_white},"%s (%s)","Metsa\u0308inen alue (valkea)",60,260,35);
            addItem(R.drawable.fi_forest_coniferous,R.string.L_coniferousForest,"Havumetsa\u0308",60,260,35);
            addItem(R.drawable.fi_forest_decidious,R.string.L_deciduousForest,"Lehtimetsa\u0308",60,260,35);
            addItem(R.drawable.fi_mixed_forest,R.string.L_mixedForest,"Sekametsa\u0308",60,260,35);
            addItem(R.drawable.fi_scrub,R.string.L_scrub,"Pensaikko",60,260,35);
            addItem(R.drawable.fi_open_forest,R.string.L_forestOpen,"Avoin metsa\u0308maa",60,260,35);
            addItem(R.drawable.fi_brush,R.string.L_brushwood,"Varvikko",60,260,35);
            addItem(R.drawable.fi_forested_marsh_difficult,new int[]{R.string.L_marshForest,R.string.L_difficultToTraverse},"Vaikeakulkuinen suo: metsa\u0308inen",60,260,35);
            addItem(R.drawable.fi_forested_marsh_easy,new int[]{R.string.L_marshForest,R.string.L_easyToTraverse},"Helppokulkuinen suo: metsa\u0308inen",60,260,35);
            addItem(R.drawable.fi_treeless_marsh_difficult,new int[]{R.string.L_marsh,R.string.L_difficultToTraverse},"Vaikeakulkuinen suo: puuton",60,260,35);
            addItem(R.drawable.fi_marsh_easy,new int[]{R.string.L_marsh,R.string.L_easyToTraverse},"Helppokulkuinen suo: puuton",60,260,35);
            addItem(R.drawable.fi_paludified_area,R.string.L_paludifiedArea,"Soistuma",60,260,35);
            addItem(R.drawable.fi_open_reliction_area,R.string.L_openRelictionArea,"Avoin vesija\u0308tto\u0308alue",60,260,35);
            addItem(R.drawable.fi_exposed_bedrock,R.string.L_exposedBedrock,"Avokallio",60,260,35);
            addItem(R.drawable.fi_sand,R.string.L_sand,"Hietikko",60,260,35);
            addItem(R.drawable.fi_boulders,R.string.L_boulders,"Louhikko",60,260,35);
            addItem(R.drawable.fi_rocks,R.string.L_rocks,"Kivikko",60,260,35);
            addItem(R.drawable.fi_garden,R.string.L_garden,"Puutarha",60,260,35);
            addItem(R.drawable.fi_park,R.string.L_park,"Puisto",60,260,35);
            addItem(R.drawable.fi_sports_recreation_area,R.string.L_sportsAndRecreationArea,"Urheilu- ja virkistysalue",60,260,35);
            addItem(R.drawable.fi_motor_traffic_area,new int[]{R.string.L_motorTrafficArea,R.string.L_parkingArea},"Autoliikennealue",60,260,35);
            addItem(R.drawable.fi_cemetery,R.string.L_cemetery,"Hautausmaa",60,260,35);
            addItem(R.drawable.fi_peat,R.string.L_peatProduction,"Turvetuotantoalue",60,260,35);
            addItem(R.drawable.fi_quarry,R.string.L_quarry,"Louhos",60,260,35);
            addItem(R.drawable.fi_gravel_pit,R.string.L_gravelPit,"Sorakuoppa",60,260,35);
            addItem(R.drawable.fi_landfill,R.string.L_landfill,"Kaatopaikka",60,260,35);
            addItem(R.drawable.fi_earth_fill,R.string.L_earthFill,"Ta\u0308ytemaa",60,260,35);
            addItem(R.drawable.fi_storage_area,R.string.L_storageArea,"Varastoalue",60,260,35);

        // Buildings use 45, 220, 25 on the section and on every item.
        addSection(R.string.L_buildings,45,220,25);
            addItem(R.drawable.fi_residential_building,R.string.L_residentialBuilding,"Asuin rakennuksia",45,220,25);
            addItem(R.drawable.fi_holiday_building,R.string.L_holidayBuilding,"Loma rakennuksia",45,220,25);
            addItem(R.drawable.fi_commercial_building,R.string.L_commercialOrPublicBuilding,"Liike- ja yleisia\u0308 rakennuksia",45,220,25);
            addItem(R.drawable.fi_industrial_building,R.string.L_factory,"Tehdasrakennuksia",45,220,25);
            // Two ids and no format, so the joining is left to the array overload, as with the
            // drive entry under roads.
            addItem(R.drawable.fi_agricultural_building,new int[]{R.string.L_agriculturalBuilding,R.string.L_warehouses},"Talous- ja varastorakennuksia",45,220,25);
            addItem(R.drawable.fi_church_building,R.string.L_churchBuilding,"Kirkollisia rakennuksia",45,220,25);
            addItem(R.drawable.fi_bell_tower,R.string.L_bellTower,"Kellotapuli",45,220,25);
            addItem(R.drawable.fi_lighthouse,R.string.L_lighthouse,"Majakka",45,220,25);
            addItem(R.drawable.fi_chimney,R.string.L_chimney,"Savupiippu",45,220,25);
            addItem(R.drawable.fi_water_tower,R.string.L_waterTower,"Vesitorni",45,220,25);
            addItem(R.drawable.fi_radio_tower,R.string.L_mast,"Radiomasto",45,220,25);
            addItem(R.drawable.fi_wind_turbine,R.string.L_windTurbine,"Tuulivoimala",45,220,25);
            addItem(R.drawable.fi_observation_tower, R.string.L_observationTower, "Na\u0308ko\u0308torni",45,220,25);
            addItem(R.drawable.fi_fence,R.string.L_fence,"Aita",45,220,25);

        // The hydrography section passes 140, 280, 25, but some items carry larger last values.
        // The combined water entry uses 120, the river and both brook entries use 40, and the
        // remaining items keep 25.
        addSection(R.string.L_hydrography,140,280,25);
            // Eight ids fill eight %s separated by "; ", so a single legend row describes eight
            // water features. Its last value, 120, is the largest in the class.
            addItem(R.drawable.fi_water,new int[]{R.string.L_shoreLine,R.string.L_water,R.string.L_lakeLevelHeight,R.string.L_dock,R.string.L_shallows,R.string.L_reeds,R.string.L_indefiniteShoreline,R.string.L_floodArea},"%s; %s; %s; %s; %s; %s; %s; %s","Rantaviiva; Vesialue; Matalikko; Vedenpinnan korkeusluku; Laituri; Kaislikko; Epa\u0308ma\u0308a\u0308ra\u0308inen rantaviiva; Tulva-alue",140,280,120);
            // The comparison "> 5 m" is fixed text in the format, and only the four %s come from
            // resources. Tracing the id order river, width, dam, rapid gives "<river>, <width> > 5
            // m; <dam>; <rapid>".
            addItem(R.drawable.fi_river,new int[]{R.string.L_river,R.string.L_width,R.string.L_dam,R.string.L_rapid},"%s, %s > 5 m; %s; %s","Joki, leveys yli 5 m; Pato; Koski",140,280,40);
            // Both brook entries reuse the same two ids. They differ only in the drawable and in
            // the fixed range text of the format.
            addItem(R.drawable.fi_brook_2t5m,new int[]{R.string.L_brookOrDitch,R.string.L_width},"%s, %s 2-5 m","Puro tai oja, leveys 5 - 2 m",140,280,40);
            addItem(R.drawable.fi_brook_u2m,new int[]{R.string.L_brookOrDitch,R.string.L_width},"%s, %s < 2 m","Puro tai oja, leveys alle 2 m",140,280,40);
            addItem(R.drawable.fi_basin,R.string.L_basin,"Allas",140,280,25);
            addItem(R.drawable.fi_stones,R.string.L_stones,"Kivia\u0308",140,280,25);
            addItem(R.drawable.fi_spring,R.string.L_waterSpringNatural,"La\u0308hde",140,280,25);
            addItem(R.drawable.fi_well,R.string.L_waterWell,"Kaivo",140,280,25);
            addItem(R.drawable.fi_waterhole,R.string.L_waterhole,"Vesikuoppa",140,280,25);

        // Relief passes 120, 280, 40. The depth-contour item is the only one with a different last
        // value, 80.
        addSection(R.string.L_relief,120,280,40);
            // A single id can also take a format. The one %s is the contour name, and the interval
            // list "(20, 40, 60 m)" is fixed text.
            addItem(R.drawable.fi_contour_index,R.string.L_indexContour,"%s (20, 40, 60 m)","Johtoka\u0308yra\u0308 (20, 40, 60 m)",120,280,40);
            addItem(R.drawable.fi_contour_auxiliary,R.string.L_auxiliaryContour,"%s (5, 10, 15 m)","Va\u0308lika\u0308yra\u0308 (5, 10, 15 m)",120,280,40);
            addItem(R.drawable.fi_contour_help,R.string.L_helpContour,"%s (2.5 m)","Apuka\u0308yra\u0308 (2.5 m)",120,280,40);
            addItem(R.drawable.fi_steep,R.string.L_steep,"Jyrka\u0308nne",120,280,40);
            addItem(R.drawable.fi_slope, R.string.L_slope, "Luiska",120,280,40);
            // Two ids fill two %s. The depth list in parentheses is fixed text, and the depth
            // resource follows after the semicolon.
            addItem(R.drawable.fi_water_contours,new int[]{R.string.L_depthContour,R.string.L_depth},"%s (1.5 3 6 10 15 20 25 m); %s","Syvyyska\u0308yria\u0308 (1.5, 3, 6, 10, 15, 20, 25 m); Syvyyspiste",120,280,80);
            addItem(R.drawable.fi_triangulation_point,R.string.L_triangulationPoint,"Kolmiopiste",120,280,40);
            addItem(R.drawable.fi_elevation_benchmark,R.string.L_elevationBenchmark,"Korkeuskiintopiste",120,280,40);

        // Borders pass 120, 280, 35 on the section and on all seven items.
        addSection(R.string.L_borders,120,280,35);
            addItem(R.drawable.fi_boundary_national,R.string.L_borderCountry,"Valtakunnan raja",120,280,35);
            addItem(R.drawable.fi_boundary_outer,R.string.L_rearBoundaryBorderZone, "Rajavyo\u0308hykkeen takaraja",120,280,35);
            addItem(R.drawable.fi_boundary_water,R.string.L_territorialWaters,"Aluevesiraja",120,280,35);
            addItem(R.drawable.fi_boundary_regional,R.string.L_borderRegion,"Maakunnan- tai la\u0308a\u0308ninraja",120,280,35);
            addItem(R.drawable.fi_boundary_municipal, R.string.L_borderMunicipal,"Kunnanraja",120,280,35);
            addItem(R.drawable.fi_boundary_special_area,R.string.L_borderOtherArea,"Erityisalueen raja",120,280,35);
            addItem(R.drawable.fi_boundary_conservation,R.string.L_conservationArea,"Luonnonsuojelu raja",120,280,35);

        // Other symbols pass 50, 250, 30 on the section and on every item. This is the last
        // section, and the constructor sets up nothing after it.
        addSection(R.string.L_otherSymbols,50,250,30);
            addItem(R.drawable.fi_campfire, R.string.L_campFire, "Tulentekopaikka",50,250,30);
            addItem(R.drawable.fi_monument, R.string.L_monument, "Muistomerkki",50,250,30);
            addItem(R.drawable.fi_natural_monument, R.string.L_naturalMonument, "Luonnonmuistomerkki",50,250,30);
            addItem(R.drawable.fi_ancient_relic,R.string.L_ancientMonumentOfSpecialInterest,"Muinaisja\u0308a\u0308nno\u0308s",50,250,30);
            addItem(R.drawable.fi_cairn,R.string.L_cairn,"Kummeli",50,250,30);
            addItem(R.drawable.fi_leading_beacon,R.string.L_leadingBeacon,"Linjamerkki",50,250,30);
            addItem(R.drawable.fi_tree,R.string.L_tree,"Puu",50,250,30);
            addItem(R.drawable.fi_row_of_trees,R.string.L_scatteredTrees,"Puurivi",50,250,30);
            addItem(R.drawable.fi_hedge,R.string.L_hedge,"Pensasaita",50,250,30);

    }
}
