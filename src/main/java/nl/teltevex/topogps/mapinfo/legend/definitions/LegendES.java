/*
 * Builds the legend for Spanish topographic maps: a single constructor fills the inherited Legend
 * state with ten sections (roads, railways, borders, water, relief, land use, buildings, other
 * lines, other symbols). Each section is opened by addSection and followed by the addItem calls
 * that belong under it, so the grouping rests entirely on call order. Each item pairs a drawable
 * from the Android R class with a string resource id for the label and a literal Spanish term.
 * Spanish is also recorded as a language with official translations before any content is added.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Holds no fields or methods of its own; all content goes into state that Legend keeps, through
 * calls made in the constructor.
 */
public class LegendES extends Legend {

    /**
     * Each new LegendES repeats every call below, so two instances built this way receive the same
     * sections and items in the same order. Adding a symbol means inserting one addItem line after
     * the addSection of the group it belongs to.
     */
    public LegendES() {

        // Only LanguageCode.SPANISH is added to the inherited languageCodesForOfficialTranslations
        // collection; this legend registers no other language.
        languageCodesForOfficialTranslations.add( LanguageCode.SPANISH );

        // The three numbers passed to addSection change from section to section and are read by
        // Legend. Here they are 65, 240 and 35; later sections use 20, 40 or 60 for the first, 200
        // to 280 for the second and 25 to 60 for the third.
        this.addSection(R.string.L_roadsAndPaths, 65, 240, 35);
        // Each item in this section uses the three-argument addItem form: the symbol drawable, the
        // label's string resource id, then the Spanish term as a plain literal that is not looked
        // up in resources.
        this.addItem(R.drawable.es_away1,           R.string.L_motorWay,            "Autopista" );
        this.addItem(R.drawable.es_away2,           R.string.L_expressWayDividedLanes,"Autovía");
        this.addItem(R.drawable.es_nway1,        R.string.L_expressWay,             "Autonómica nacional");
        this.addItem(R.drawable.es_nway2,        R.string.L_highWay,               "Autonómica primer orden");
        this.addItem(R.drawable.es_lway1,           R.string.L_regionalWay,          "Autonómica segundo orden");
        this.addItem(R.drawable.es_lway2,           R.string.L_localWay,       "Autonómica tercer orden y locales");
        this.addItem(R.drawable.es_roaduc,          R.string.L_roadUnderConstruction, "Autonómica en construcción");
        // The service-station symbol is listed with roads only because its call sits between this
        // section's addSection and the next one; moving the line moves the entry to another group.
        this.addItem(R.drawable.es_roadrest,        R.string.L_gasStation,         "Estación de servicio");
        this.addItem(R.drawable.es_vial_eje,        R.string.L_street,          "Víal eje");
        this.addItem(R.drawable.es_pistas,          R.string.L_road,             "Pistas");
        this.addItem(R.drawable.es_camino,          R.string.L_road_unpaved,           "Camino");
        this.addItem(R.drawable.es_via_pecuaria,    R.string.L_cattleTrail,      "Vía pecuaria");
        this.addItem(R.drawable.es_path,            R.string.L_path,               "Senda");
        this.addItem(R.drawable.es_trail,              R.string.L_longDistanceHikingTrail, "Sendero de Gran Recorrido");

        // Railway entries run from high-speed and electrified lines through gauge and track count
        // down to stations and tunnels; this section uses 65, 240, 30.
        this.addSection(R.string.L_railways, 65, 240, 30);
        this.addItem(R.drawable.es_railway_hs,              R.string.L_highSpeed,            "Alta velocidad");
        this.addItem(R.drawable.es_railway_el,              R.string.L_electrified,         "Electrificado");
        this.addItem(R.drawable.es_railway_double,          R.string.L_doubleTrackNormalGauge,   "Vía ancho normal: doble");
        this.addItem(R.drawable.es_railway_single,          R.string.L_singleTrackNormalGauge,   "Vía ancho normal: sencilla");
        this.addItem(R.drawable.es_tram_double,             R.string.L_doubleTrackNarrowGauge,     "Vía estrecha: doble");
        this.addItem(R.drawable.es_tram_single,             R.string.L_singleTrackNarrowGauge,     "Vía estrecha: sencilla");
        this.addItem(R.drawable.es_railway_construction,    R.string.L_railwayUnderConstruction,        "En construccíon");
        this.addItem(R.drawable.es_railway_abandoned,       R.string.L_railwayUnused,          "Abandonado");
        this.addItem(R.drawable.es_railway_station,         R.string.L_railwayStation,        "Estación");
        this.addItem(R.drawable.es_railway_tunnel,          R.string.L_railwayTunnel,         "Túnel");

        // Border entries go from national to municipal level, then add the pending-agreement line
        // and the two park boundaries; same numbers as the railway section.
        this.addSection(R.string.L_borders, 65, 240, 30);
        this.addItem(R.drawable.es_border_national,         R.string.L_borderCountry,        "Nación");
        this.addItem(R.drawable.es_border_regional,         R.string.L_borderAutonomousRegion,        "Comunidad Autónoma");
        this.addItem(R.drawable.es_border_provincal,        R.string.L_borderProvince,        "Provincia");
        this.addItem(R.drawable.es_border_town,             R.string.L_borderMunicipal,        "Municipio");
        this.addItem(R.drawable.es_border_pending_agreement,          R.string.L_borderPendingAgreement,        "Pendiente de acuerdo");
        this.addItem(R.drawable.es_border_national_park,              R.string.L_borderNationalPark,        "Parque Nacional");
        this.addItem(R.drawable.es_border_nature_park,                R.string.L_borderNaturePark,       "Parque Natural");

        // Water features take the largest third value of the sections that start at 65, namely 40
        // against 35 for roads and 30 for railways and borders.
        this.addSection(R.string.L_hydrography, 65, 240, 40);
        this.addItem(R.drawable.es_river,               R.string.L_waterCoursePermanent,      "Curso de agua: permanente");
        this.addItem(R.drawable.es_river_dry,           R.string.L_waterCourseIntermittent,      "Curso de agua: intermitente");
        this.addItem(R.drawable.es_river_underground,   R.string.L_waterCourseUnderground,      "Conducción subterránea");
        // These three canal and ditch entries are ordered from widest to narrowest: above 5 m,
        // from 1 to 5 m, below 1 m.
        this.addItem(R.drawable.es_canal_l,             R.string.L_channelOrDitchWidthMoreThan5m,      "Canales, acequias > 5 m");
        this.addItem(R.drawable.es_canal_m,             R.string.L_channelOrDitchWidth1to5m,      "Canales, acequias 1-5 m");
        this.addItem(R.drawable.es_canal_s,             R.string.L_channelOrDitchWidthLessThan1m,      "Canales, acequias < 1 m");
        this.addItem(R.drawable.es_sewer,               R.string.L_sewer,      "Drenaje");
        this.addItem(R.drawable.es_ramblas,             R.string.L_arroyoOrAlluvium,      "Ramblas o alluviones");
        this.addItem(R.drawable.es_depth,               R.string.L_depthContour,      "Curva batimétrica");
        this.addItem(R.drawable.es_aqueduct,            R.string.L_aqueduct,      "Acueducto");
        this.addItem(R.drawable.es_siphon,              R.string.L_siphon,      "Sifón");

        // Relief is the only section that opens with 40 as its first number; roads, railways,
        // borders, hydrography and other lines all use 65.
        this.addSection(R.string.L_relief, 40, 240, 40);
        this.addItem(R.drawable.es_height_curve,        R.string.L_heightContour,         "Curvas de nivel");
        this.addItem(R.drawable.es_height_inserted,     R.string.L_supplementaryContour,         "Intercaladas");
        this.addItem(R.drawable.es_depression,          R.string.L_depression,         "Depresión");
        this.addItem(R.drawable.es_excavation,          R.string.L_excavation,         "Desmonte");
        this.addItem(R.drawable.es_embankment,          R.string.L_dyke,         "Terraplén");
        // The landfill entry's Spanish literal joins two terms with a comma, and the whole string
        // is passed unchanged as the item's third argument.
        this.addItem(R.drawable.es_landfill,          R.string.L_landfill,          "Vertedero, escombrera");

        // Land use is the only section with 60 as both its first and third number, and with 200 as
        // its second, a value it shares with the buildings section; its eighteen items cover
        // forest types, crops, wetlands and parks.
        this.addSection(R.string.L_soilUsage, 60, 200, 60);
        this.addItem(R.drawable.es_frondosas,           R.string.L_deciduousForest,          "Frondosas");
        this.addItem(R.drawable.es_coniferas,           R.string.L_coniferousForest,          "Coníferas");
        this.addItem(R.drawable.es_mixtos,              R.string.L_mixedForest,          "Mixtos");
        this.addItem(R.drawable.es_monte_bajo,          R.string.L_brushWoodOrScrub,          "Monte bajo o matorral");
        this.addItem(R.drawable.es_prados,              R.string.L_meadowOrGrassLand,          "Prados y pastizales");
        this.addItem(R.drawable.es_claro,               R.string.L_field,          "Terreno claro");
        this.addItem(R.drawable.es_arboles,             R.string.L_fieldWithTrees,          "Claro con árboles");
        this.addItem(R.drawable.es_olivar,              R.string.L_oliveGrove,          "Olivar");
        this.addItem(R.drawable.es_vina,                R.string.L_vineyard,          "Viña");
        // The mixed-crop entries keep their own drawables and labels, separate from the plain
        // vineyard, olive and irrigation entries above, so each combination needs its own line.
        this.addItem(R.drawable.es_vina_olivar,         R.string.L_vineyardWithOliveTrees,          "Viña-Olivar");
        this.addItem(R.drawable.es_vina_frutales,       R.string.L_vineyardWithFruitTrees,          "Viña con rutales");
        this.addItem(R.drawable.es_citricos,            R.string.L_citrusFruit,          "Cítricos");
        this.addItem(R.drawable.es_regadio,             R.string.L_irrigation,          "Regadío");
        this.addItem(R.drawable.es_regadio_frutales,    R.string.L_irrigationWithFruitTrees,          "Regadío y frutales");
        this.addItem(R.drawable.es_invernaderos,        R.string.L_greenhouse,          "Invernaderos");
        this.addItem(R.drawable.es_arrozales,           R.string.L_ricePaddy,          "Arrozales");
        this.addItem(R.drawable.es_marismas,            R.string.L_marsh,          "Marismas");
        this.addItem(R.drawable.es_parques,             R.string.L_parkOrGarden,          "Parques y Jardines");

        // Buildings open with 20, 200, 25, the lowest numbers of any section except the shared 20
        // at the start of the other-symbols section.
        this.addSection(R.string.L_buildings, 20, 200, 25);
        this.addItem(R.drawable.es_building,            R.string.L_building,          "Edificio aislado");
        this.addItem(R.drawable.es_building_cultural,   R.string.L_buildingOfCulturalInterest,          "Edificio BIC");
        this.addItem(R.drawable.es_building_industrial, R.string.L_industrialOrAgriculturalBuilding,          "Agrícola o industrial");
        this.addItem(R.drawable.es_building_ruine,      R.string.L_ruins,          "Ruinas");
        this.addItem(R.drawable.es_christian,           R.string.L_christianBuidling,          "Edificio religioso cristiano");

        // Other lines pass 280 as the second number, the largest value given in that position
        // anywhere in this legend.
        this.addSection(R.string.L_otherLines, 65, 280, 25);
        this.addItem(R.drawable.es_cableway,            R.string.L_cableway,      "Teleférico");
        this.addItem(R.drawable.es_conveyor_belt,       R.string.L_conveyorBelt,      "Cinta transportadora");
        // Fuel pipelines have separate underground and surface entries, each with its own drawable
        // and label, listed underground first.
        this.addItem(R.drawable.es_pipeline_underground,      R.string.L_fuelPipelineUnderground,      "Conducción de combustible: subter.");
        this.addItem(R.drawable.es_pipeline,            R.string.L_fuelPipeline,      "Conducción de combustible: superf.");
        // The two power-line entries split at 100 kV, above first and below second, matching their
        // label resource names.
        this.addItem(R.drawable.es_powerline_hv,        R.string.L_powerLineOver100kV,      "Línea eléctrica: > 100 kV");
        this.addItem(R.drawable.es_powerline_mv,        R.string.L_powerLineBelow100kV,      "Línea eléctrica: < 100 kV");
        this.addItem(R.drawable.es_wirefence,           R.string.L_wireFence,     "Alambrada");
        this.addItem(R.drawable.es_wall,                R.string.L_wall,    "Tapia");
        this.addItem(R.drawable.es_dam,                 R.string.L_retainingWallOrDam,          "Muro de contención (dique)");

        // The last section, with 20, 250, 25, holds point symbols; every item up to the end of the
        // constructor falls under it because no later addSection call follows.
        this.addSection(R.string.L_otherSymbols, 20, 250, 25);
        this.addItem(R.drawable.es_camping,             R.string.L_camping,          "Camping");
        this.addItem(R.drawable.es_sportsfield,         R.string.L_sportsField,          "Pista deportiva");
        this.addItem(R.drawable.es_ruine,               R.string.L_archaeologicalRemains,          "Restos arqueológicos");
        this.addItem(R.drawable.es_castle,              R.string.L_castle,          "Castillo");
        this.addItem(R.drawable.es_monument,            R.string.L_monument,          "Monumento");
        this.addItem(R.drawable.es_lighthouse,          R.string.L_lighthouse,          "Faro");
        this.addItem(R.drawable.es_quarry,              R.string.L_quarry,          "Cantera");
        this.addItem(R.drawable.es_mine,                R.string.L_mine,          "Mina");
        this.addItem(R.drawable.es_openpitmine,         R.string.L_openPitMine,         "Mina a cielo abierto");
        // The three cave entries share the "Cueva:" prefix in their Spanish literals and differ
        // only in the word after the colon.
        this.addItem(R.drawable.es_cave_natural,        R.string.L_caveNatural,         "Cueva: natural");
        this.addItem(R.drawable.es_cave_industrial,     R.string.L_caveIndustrial,          "Cueva: industrial");
        this.addItem(R.drawable.es_cave_inhabited,      R.string.L_caveInhabited,          "Cueva: habitada");
        this.addItem(R.drawable.es_cross,               R.string.L_isolatedCross,          "Cruz aislada");
        this.addItem(R.drawable.es_cemetry,             R.string.L_cemetery,          "Cementerio");
        this.addItem(R.drawable.es_cemetry_church,      R.string.L_churchWithCemetery,          "Iglesia y cementerio");
        this.addItem(R.drawable.es_dovecote,            R.string.L_dovecote,          "Palomar");
        this.addItem(R.drawable.es_livestock_enclosure, R.string.L_livestockEnclosure,          "Corral");
        this.addItem(R.drawable.es_bullring,            R.string.L_bullRing,          "Plaza de toros");
        this.addItem(R.drawable.es_watermill,           R.string.L_watermill,          "Molino de agua");
        this.addItem(R.drawable.es_windmill,            R.string.L_windmill,          "Molino de viento");
        this.addItem(R.drawable.es_windturbine,         R.string.L_windTurbine,          "Aerogenerador");
        this.addItem(R.drawable.es_observation_tower,   R.string.L_observationTower,          "Torre de observación");
        this.addItem(R.drawable.es_radiomast,           R.string.L_radioMastOrAntenna,          "Repetidor, antena");
        this.addItem(R.drawable.es_telescope,           R.string.L_telescope,          "Estación espacial");
        this.addItem(R.drawable.es_fuel_tank,           R.string.L_fuelTank,          "Depósito de combustible");
        this.addItem(R.drawable.es_hydro_power,         R.string.L_hydroelectricPowerStation,          "Central eléctrica hidráulica");
        // The two triangulation-station entries are the only calls in this legend that pass a
        // fourth argument, 40; how that value is used is up to the overload in Legend, and all
        // other items use the form without it.
        this.addItem(R.drawable.es_trig_a,              R.string.L_triangulationStationREGENTE,         "Vértice geodésico REGENTE", 40);
        this.addItem(R.drawable.es_trig_b,              R.string.L_triangulationStationROI,          "Vértice geodésico ROI", 40);
        // The water entries that follow separate wells, man-made sources and natural springs, then
        // elevated and ground-level tanks, each as its own line.
        this.addItem(R.drawable.es_well,                R.string.L_waterWell,          "Pozo");
        this.addItem(R.drawable.es_source,              R.string.L_waterSourceManMade,          "Fuente");
        this.addItem(R.drawable.es_spring,              R.string.L_waterSpringNatural,          "Manantial");
        this.addItem(R.drawable.es_water_tank,          R.string.L_waterTankElevated,          "Depósito de agua: elevado");
        this.addItem(R.drawable.es_watertank_ground,    R.string.L_waterTankGround,          "Depósito de agua: nivel del suelo");
        this.addItem(R.drawable.es_sewage,              R.string.L_sewageTreatmentPlant,          "Depuradora");
        // This is the last item, so a new point symbol added after it lands at the end of the
        // other-symbols section.
        this.addItem(R.drawable.es_pond_pool,           R.string.L_pondOrPool,          "Estanque o piscina");

    }
}
