/*
 * Builds the DK25 map legend in its constructor, following the same pattern as the DK200
 * definition. Danish is marked as officially translated, and then sections and items are added
 * through the inherited Legend calls in sequence. Drawables are named through a second, fully
 * qualified R class, while all string ids come from the imported one. Some items use an overload
 * that takes a format string with %s slots ahead of the Danish label. Several hydrography and
 * relief items pass numbers that differ from their section call.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * The imported R is fr.rdzl.topo.gps.R, so a bare R.drawable.dk25_ reference would resolve against
 * that class. Every drawable below must therefore be written with its full nl.teltevex.topo.gps.R
 * name.
 */
public class LegendDK25 extends Legend {
	public LegendDK25()
	{
		languageCodesForOfficialTranslations.add(LanguageCode.DANISH);		
		
		// Drawables come from the nl.teltevex.topo.gps resources, strings from fr.rdzl.topo.gps
		addSection(R.string.L_roadsAndPaths, 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_motorway, R.string.L_motorWay, "Motorvej med frakørsel", 90, 280, 30);
		// The extra string argument is a format whose two %s slots match the two string ids, and
		// the width bound is written into the format itself rather than taken from a resource. The
		// next entry uses the same ids with a different bound.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_road_6m, new int[]{R.string.L_road, R.string.L_width}, "%s: %s > 6 m", "Vej, bredde 6 m og derover", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_road_3t6m, new int[]{R.string.L_road, R.string.L_width}, "%s: %s 3 - 6 m", "Vej, bredde 3 - 6 m, god", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_other_road, R.string.L_otherRoad, "Anden vej", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_km_mark, R.string.L_kilometerMarking, "Kilometerafmærkning", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_path, R.string.L_path, "Sti", 90, 280, 30);
		
		addSection(R.string.L_transport, 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_railway, R.string.L_railway, "Jernbane", 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_railway_station, R.string.L_railwayStation, "Standsningsted", 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_power, R.string.L_powerTransmissionLine, "Højspændingsledning", 90, 280, 25);
		
		// Area fills in this section use 35 as the third number, which is larger than the road and
		// transport sections use.
		addSection(R.string.L_soilUsage, 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_built_up_area, R.string.L_builtUpArea, "Bebyggelse", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_tall_buildings, R.string.L_highRiseBuildings, "Høj bebyggelse", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_town_center, R.string.L_townCenter, "Bykerne", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_industrial_area, R.string.L_industrialArea, "Industri", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_technical_area, R.string.L_technicalArea, "Teknisk areal", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_forest, R.string.L_forest, "Skov", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_heath, R.string.L_heath, "Hede", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_sand, R.string.L_sand, "Sand", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_wetlands, R.string.L_wetlands, "Va\u030adomra\u030ade", 90, 280, 35);
		// Three ids are attached to one drawable, and the Danish label names all three in the same
		// order.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_market_garden, new int[]{R.string.L_marketGarden, R.string.L_treeNursery, R.string.L_orchard}, "Gartneri, planteskole, frugtplantage", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_raw_materials, R.string.L_areaWithRawMaterials, "Ra\u030astofomra\u030ade", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_park, new int[]{R.string.L_garden, R.string.L_park, R.string.L_recreationalArea}, "Have, park, rekreativt omra\u030ade", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_sports_ground, R.string.L_sportsField, "Sportsanlæg", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_cemetery, R.string.L_cemetery, "Kirkega\u030ard", 90, 280, 35);
		
		addSection(R.string.L_buildings, 45, 220, 25);		
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_building, R.string.L_building, "Bygning", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_church, R.string.L_church, "Kirke", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_lighthouse, R.string.L_lighthouse, "Fyrta\u030arn", 45, 220, 25);
		// This entry reuses L_lighthouse from the entry above, so only the drawable and the
		// shorter Danish label distinguish the two.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_lighthouse_small, R.string.L_lighthouse, "Fyr", 45, 220, 25); // Sømærke
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_wind_turbine, R.string.L_windTurbine, "Vindmølle", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_windmill, R.string.L_windmill, "Vejrmølle", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_water_mill, R.string.L_watermill, "Vandmølle", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_greenhouse, R.string.L_greenhouse, "Drivhus", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_silo, new int[]{R.string.L_silo, R.string.L_tank}, "Silo, tank", 45, 220, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_radio_mast, R.string.L_radioMastOrAntenna, "Telemast, -ta\u030arn", 45, 220, 25);
		
		// The section passes 150, 280, 100, but only the first item repeats those values; the
		// watercourse, spring and fish farm items under it use 90, 280, 40.
		addSection(R.string.L_hydrography, 150, 280, 100);
		// Four ids without a format string are passed, and the Danish label lists all four items
		// joined by commas.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_depth_contours, new int[]{R.string.L_depthContour, R.string.L_depth, R.string.L_breakWater, R.string.L_shipChannel}, "Dybde konturer, Dybdetal i meter, Høfde, Sejlløb", 150, 280, 100);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_watercourse_large, new int[]{R.string.L_waterCourse, R.string.L_width}, "%s: %s > 12 m", "Vandløb, bredde 12 m og derover", 90, 280, 40);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_watercourse_2d5t10m, new int[]{R.string.L_waterCourse, R.string.L_width}, "%s: %s 2.5 - 12 m", "Vandløb, bredde 2,5 - 12 m", 90, 280, 40);
		// The format has three %s slots for three ids, in the order brook or ditch, watercourse,
		// width. This gives a label like "brook, watercourse: width < 2.5 m", where the first two
		// words stand for the translated strings.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_ditch, new int[]{R.string.L_brookOrDitch, R.string.L_waterCourse, R.string.L_width}, "%s, %s: %s < 2.5 m", "Grøft, vandløb 0 - 2,5 m", 90, 280, 40);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_spring, R.string.L_waterSpringNatural, "Kilde", 90, 280, 40);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_fish_farm, R.string.L_fishFarm, "Dambrug", 90, 280, 40);
		
		addSection(R.string.L_relief, 90, 280, 35);
		// The last number is 60, not the section's 35. The two %s slots take the contour and
		// interval strings, followed by the fixed "2.5 m".
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_height_contours, new int[]{R.string.L_heightContours, R.string.L_verticalInterval}, "%s, %s 2.5 m", "Højde konturer. Kurveinterval: 2,5 m", 90, 280, 60);
		// A single id fills the single %s slot, and the unit is appended in the format rather than
		// drawn from a resource.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_spot_elevation, R.string.L_spotElevation, "%s (m)", "Højdetal i meter", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_depression, R.string.L_depression, "Lavning i terrænet", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_steep_slope, R.string.L_steepSlope, "Skrænt", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_dam, R.string.L_dam, "Dæmning", 90, 280, 35);
		// Two ids are attached to this drawable, although the Danish label names only one of them.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_dike, new int[]{R.string.L_dike, R.string.L_stoneWall}, "Dige", 90, 280, 35);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_triangulation_point, R.string.L_triangulationPoint, "Trigonometrisk station", 90, 280, 35);
		
		addSection(R.string.L_borders, 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_border_country, R.string.L_borderCountry, "Rigsgrænse", 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_border_region, R.string.L_borderRegion, "Regiongrænse", 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_border_municipal, R.string.L_borderMunicipal, "Kommunegrænse", 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_border_parish, R.string.L_parish, "Sognegrænse", 90, 280, 25);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_boundary_post, R.string.L_boundaryPost, "Grænsepæl", 90, 280, 25);
		
		addSection(R.string.L_otherSymbols, 90, 280, 30);		
		// Every item in this last section repeats the section's 90, 280, 30, and each passes a
		// single string id.
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_trees, R.string.L_groupOfTrees, "Trægruppe", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_hedge, R.string.L_hedge, "Levende hegn", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_camp_site, R.string.L_campSite, "Campingplads", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_golf_course, R.string.L_golfCourse, "Golfbane", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_rock, R.string.L_stone, "Sten", 90, 280, 30);
		addItem(nl.teltevex.topo.gps.R.drawable.dk25_ancient_monument, R.string.L_ancientMonumentOfSpecialInterest, "Fredet fortidsminde", 90, 280, 30);
		
	}

}
