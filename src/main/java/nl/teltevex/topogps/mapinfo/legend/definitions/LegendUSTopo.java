/*
 * Builds the legend for the US topographic map entirely in the constructor, through a fixed
 * sequence of addSection and addItem calls on the base Legend. Each addSection call is followed by
 * the addItem calls that repeat its three numeric arguments, so the numbers change only when a new
 * section starts. The route-number items in the transport block are the exception: they use 40 in
 * the last position instead of the section's 30, and the high-clearance item uses 45. Several
 * drawables share one label string, and the trailhead symbol is registered twice, once under
 * transport and once under other symbols.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

public class LegendUSTopo extends Legend {
    public LegendUSTopo(){
        super();
        // English is the only language code added to the official-translation list.
        languageCodesForOfficialTranslations.add(LanguageCode.ENGLISH);

        addSection(R.string.L_transport, 115, 280, 30);
        addItem( nl.teltevex.topo.gps.R.drawable.us_expressway, R.string.L_expressWay, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_highway, R.string.L_highWay, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_local_connector, R.string.L_localRoad, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_local_road, R.string.L_street, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_4wd, R.string.L_fourWheelDriveTrack, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_national_trail, R.string.L_nationalTrail, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_trail, R.string.L_hikingTrail, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_ferry, R.string.L_ferryRoute, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_tunnel, R.string.L_tunnel, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_runway, R.string.L_runway, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_railroad, R.string.L_railway, 115, 280, 30);
        addItem(nl.teltevex.topo.gps.R.drawable.us_pipeline, R.string.L_fuelPipeline, 115, 280, 30);
        // Declaring the null as a String variable fixes its static type, so these calls resolve to
        // an overload with a String parameter in that position; a bare null literal gives the
        // compiler no type to pick by.
        String nilString = null;
        // This overload takes a format string containing %s as an extra text argument. The
        // route-number items here pass 40 as their last argument, not the 30 used by the rest of
        // the transport section.
        addItem(nl.teltevex.topo.gps.R.drawable.us_route_interstate,  R.string.L_nationalRouteNumber,  "%s (Interstate)", nilString, 115, 280, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_route,  R.string.L_nationalRouteNumber, "%s (US route)", nilString, 115, 280, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_state_route, R.string.L_stateRouteNumber, 115, 280, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_forest_service_primary, R.string.L_primaryRouteNumber,  "%s (US Forest Service)", nilString, 115, 280, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_forest_service_secondary, R.string.L_secondaryRouteNumber, "%s (US Forest Service)", nilString, 115, 280, 40);
        // This item uses 45 as its last argument, the only 45 in the legend.
        addItem(nl.teltevex.topo.gps.R.drawable.us_forest_high_clearance, R.string.L_highClearanceRouteNumber, "%s (US Forest Service)", nilString, 115, 280, 45);

        // The same trailhead drawable and label are added again under other symbols, with that
        // section's numbers.
        addItem(nl.teltevex.topo.gps.R.drawable.us_trailhead, R.string.L_trailhead, 115, 280, 30);

        addSection(R.string.L_soilUsage, 80, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_woodland, R.string.L_woodedArea, 80, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_glacier, R.string.L_glacier, 80, 270, 40);


        addSection(R.string.L_buildings, 60, 270, 35);

        addItem(nl.teltevex.topo.gps.R.drawable.us_hospital, R.string.L_hospital, 60, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_police, R.string.L_policeStation, 60, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_fire_station, R.string.L_fireStation, 60, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_post_office, R.string.L_postOffice, 60, 270, 35);
        // This six-argument overload adds a literal English text next to the string resource.
        addItem(nl.teltevex.topo.gps.R.drawable.us_state_capitol, R.string.L_capital,  "State capitol", 60, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_school, R.string.L_school, 60, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_prison, R.string.L_prison, 60, 270, 35);



        addSection(R.string.L_hydrography, 100, 270, 40);

        // The normal and large watercourse drawables share the L_waterCourse label. The two
        // intermittent drawables that follow also share one label.
        addItem(nl.teltevex.topo.gps.R.drawable.us_watercourse, R.string.L_waterCourse , 100, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_watercourse_large, R.string.L_waterCourse,  100, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_watercourse_intermittent, R.string.L_waterCourseIntermittent, 100, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_watercourse_intermittent_large, R.string.L_waterCourseIntermittent,  100, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_watercourse_submerged, R.string.L_waterCourseUnderground, 100, 270, 40);

        addItem(nl.teltevex.topo.gps.R.drawable.us_lake, R.string.L_lakePerennial, 100, 270, 40);
        addItem(nl.teltevex.topo.gps.R.drawable.us_lake_intermittent, R.string.L_lakeIntermittent , 100, 270, 40);

        addItem(nl.teltevex.topo.gps.R.drawable.us_spring, R.string.L_waterSpringNatural, 100, 270, 40);

        addItem(nl.teltevex.topo.gps.R.drawable.us_well, R.string.L_waterWell, 100, 270, 40);

        addItem(nl.teltevex.topo.gps.R.drawable.us_dam, R.string.L_dam, 100, 270, 40);
        // An int array passes two string resources for a single item, instead of one label.
        addItem(nl.teltevex.topo.gps.R.drawable.us_dam_large, new int[]{R.string.L_dam, R.string.L_large}, 100, 270, 40);

        // Another item that carries a literal English text next to its resource label.
        addItem(nl.teltevex.topo.gps.R.drawable.us_gaging_station,  R.string.L_waterLevelGauge,  "Gaging station", 100, 270, 40);

        addSection(R.string.L_relief, 120, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_height_contour, R.string.L_heightContour, 120, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_height_contour_intermediate, R.string.L_auxiliaryContour, 120, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_depression, R.string.L_depression, 120, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_embankment, R.string.L_embankment, 120, 270, 35);

        addSection(R.string.L_borders, 110, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_border_national, R.string.L_borderCountry, 110, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_border_state, R.string.L_borderState, 110, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_border_county, R.string.L_borderCounty, 110, 270, 35);

        addSection(R.string.L_otherSymbols, 100, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_campsite, R.string.L_campSite, 100, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_picknick, R.string.L_picnicSite, 100, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_trailhead, R.string.L_trailhead, 100, 270, 35);
        addItem(nl.teltevex.topo.gps.R.drawable.us_cemetery, R.string.L_cemetery, 100, 270, 35);

    }

}
