/*
 * Builds the DK200 map legend inside its constructor. It marks Danish as a language with official
 * translations, then calls the inherited addSection and addItem in a fixed sequence. Each item
 * pairs a drawable with one or more string resource ids and a fixed Danish label. Every call
 * passes three numbers, and each item repeats the numbers of the section call above it, with one
 * exception in the borders section. The class keeps no state of its own, so the call order is the
 * only order the legend receives.
 */
package nl.teltevex.topogps.mapinfo.legend.definitions;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapinfo.legend.Legend;

/**
 * Both the drawables and the strings in this class come from the imported fr.rdzl.topo.gps R.
 * LegendDK25 takes its drawables from nl.teltevex.topo.gps instead.
 */
public class LegendDK200 extends Legend {
	public LegendDK200()
	{
		// Danish is the only language code added here, and it matches the language of the fixed
		// label passed to every addItem call below.
		languageCodesForOfficialTranslations.add(LanguageCode.DANISH);		
		
		addSection(R.string.L_roadsAndPaths, 100, 280, 30);
		addItem(R.drawable.dk200_motorway, R.string.L_motorWay, "Motorvej", 100, 280, 30);
		addItem(R.drawable.dk200_motorway_under_construction, R.string.L_tunnel, "Tunnel", 100, 280, 30);
		addItem(R.drawable.dk200_expressway, R.string.L_expressWay, "Motortrafikvej", 100, 280, 30);
		addItem(R.drawable.dk200_main_road, R.string.L_mainRoad, "Anden primærrute", 100, 280, 30);
		addItem(R.drawable.dk200_secondary_road, R.string.L_secondaryRoad, "Sekundærrute", 100, 280, 30);
		addItem(R.drawable.dk200_other_road, R.string.L_otherRoad, "Anden vej", 100, 280, 30);
		addItem(R.drawable.dk200_minor_road, R.string.L_minorRoad, "Mindre vej", 100, 280, 30);
		// This entry reuses L_minorRoad from the entry above, so the two differ only in drawable
		// and in the longer Danish label.
		addItem(R.drawable.dk200_minor_road_urow, R.string.L_minorRoad, "Mindre vej, færdselssret usikker", 100, 280, 30);
		addItem(R.drawable.dk200_path, R.string.L_path, "Sti", 100, 280, 30);
		addItem(R.drawable.dk200_euro_route, R.string.L_euroRouteNumber, "Nr. for europavejsrute", 100, 280, 30);
		addItem(R.drawable.dk200_primary_route, R.string.L_primaryRouteNumber, "Nr. for primærrute", 100, 280, 30);
		addItem(R.drawable.dk200_secondary_route, R.string.L_secondaryRouteNumber, "Nr. for sekundærrute", 100, 280, 30);
		addItem(R.drawable.dk200_junction_number, R.string.L_junctionNumber, "Frakørselsnummer", 100, 280, 30);
		
		addSection(R.string.L_railways, 110, 280, 30);
		// Passing an int array instead of a single id attaches two string resources to one
		// drawable, while the Danish label still covers both in one phrase.
		addItem(R.drawable.dk200_railway, new int[]{R.string.L_railway, R.string.L_railwayStation}, "Jernbane med standsningssted", 110, 280, 30);
		addItem(R.drawable.dk200_railway_tunnel, R.string.L_railwayTunnel, "Jernbanetunnel", 110, 280, 30);
		addItem(R.drawable.dk200_railway_disused, R.string.L_railwayUnused, "Nedlagt jernbane", 110, 280, 30);

		addSection(R.string.L_transport, 110, 280, 30);
		addItem(R.drawable.dk200_ferry, R.string.L_carFerry, "Bilfærge", 110, 280, 30);
		addItem(R.drawable.dk200_foot_ferry, new int[]{R.string.L_footFerry, R.string.L_seasonal}, "Personfærge, sæson", 110, 280, 30);
		addItem(R.drawable.dk200_airport, R.string.L_airport, "Lufthavn", 110, 280, 30);
		addItem(R.drawable.dk200_airfield, R.string.L_airfield, "Flyveplads", 110, 280, 30);
		
		// The third number rises to 65 for this section, and every area-fill item under it repeats
		// 65.
		addSection(R.string.L_soilUsage, 100, 280, 65);
		addItem(R.drawable.dk200_town, R.string.L_builtUpArea, "By", 100, 280, 65);
		addItem(R.drawable.dk200_wood, R.string.L_woodedArea, "Skov", 100, 280, 65);
		addItem(R.drawable.dk200_heath, R.string.L_heath, "Hede", 100, 280, 65);
		addItem(R.drawable.dk200_sand, new int[]{R.string.L_sand, R.string.L_dunes}, "Sand og klit", 100, 280, 65);
		addItem(R.drawable.dk200_bog, R.string.L_wetlands, "Mose, marsk", 100, 280, 65);
		addItem(R.drawable.dk200_tidal_flat, R.string.L_tidalFlat, "Tørt ved lavvande", 100, 280, 65);
		
		addSection(R.string.L_buildings, 45, 220, 25);		
		addItem(R.drawable.dk200_building, R.string.L_building, "Bygning", 45, 220, 25);
		// L_builtUpArea is also used for the town entry in the previous section, so only the
		// drawable and the Danish label tell the two apart.
		addItem(R.drawable.dk200_built_up_area, R.string.L_builtUpArea, "Bebyggelse", 45, 220, 25);
		addItem(R.drawable.dk200_castle, new int[]{R.string.L_castle, R.string.L_manor}, "Slot, herregärd", 45, 220, 25);
		addItem(R.drawable.dk200_church, R.string.L_church, "Kirke", 45, 220, 25);
		addItem(R.drawable.dk200_filling_station, R.string.L_fillingStation, "Tankanlæg", 45, 220, 25);
		addItem(R.drawable.dk200_kiosk, R.string.L_kiosk, "Kiosk", 45, 220, 25);
		addItem(R.drawable.dk200_wc, R.string.L_publicToilets, "Toilet", 45, 220, 25);
		
		addSection(R.string.L_relief, 110, 280, 35);
		addItem(R.drawable.dk200_height, R.string.L_height, "Høyde i meter", 110, 280, 35);
		addItem(R.drawable.dk200_embankment, R.string.L_embankment, "Havdige", 110, 280, 35);
		addItem(R.drawable.dk200_steep_slope, R.string.L_steepSlope, "Klint", 110, 280, 35);

		addSection(R.string.L_borders, 110, 280, 25);
		addItem(R.drawable.dk200_border_country, R.string.L_borderCountry, "Rigsgrænse", 110, 280, 25);
		addItem(R.drawable.dk200_border_municipality, R.string.L_borderMunicipal, "Kommunegrænse", 110, 280, 25);
		// The last number is 55 rather than the section's 25. This is the only item in the file
		// whose numbers differ from its section call, so copying this row elsewhere carries that
		// value along.
		addItem(R.drawable.dk200_nature_reserve, R.string.L_natureReserve, "Naturreservat", 110, 280, 55);
		
		addSection(R.string.L_otherSymbols, 90, 280, 30);		
		// Each entry in this last section repeats the section's 90, 280, 30, and none uses an id
		// array.
		addItem(R.drawable.dk200_lighthouse, R.string.L_lighthouse, "Fyrtårn", 90, 280, 30);
		addItem(R.drawable.dk200_beacon, R.string.L_beacon, "Båke", 90, 280, 30);
		addItem(R.drawable.dk200_mast, R.string.L_mast, "Teletårn, telemast", 90, 280, 30);
		addItem(R.drawable.dk200_windpark, R.string.L_windTurbine, "Vindmøllepark", 90, 280, 30);
		addItem(R.drawable.dk200_windmill, R.string.L_windmill, "Vejrmølle", 90, 280, 30);
		addItem(R.drawable.dk200_watermill, R.string.L_watermill, "Vandmølle", 90, 280, 30);
		
	}

}
