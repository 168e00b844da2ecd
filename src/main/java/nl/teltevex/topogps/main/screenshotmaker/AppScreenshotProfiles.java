/*
 * Builds the scene list used for making app screenshots of one map. getProfiles switches on the
 * MapID and, for each scene, creates an AppScreenshotProfile with an AppScreenshotType. It fills
 * in the public fields that scene needs: positions, heading, zoom, GPX file paths, open panels, a
 * titled waypoint or pay-per-tile prices. It then appends the profile to a list that is new on
 * every call. Each handled map gets five or six scenes, and any MapID without a case gets an empty
 * list. Every profile, point, waypoint and price map is created inside its own block, so no object
 * is shared between scenes or between calls.
 */
package nl.teltevex.topogps.main.screenshotmaker;

import nl.teltevex.topogps.mapinfo.legend.LanguageCode;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * Has no fields and no state, so getProfiles can be called any number of times and from any caller
 * without setup, and each call builds fresh objects.
 */
public class AppScreenshotProfiles {


	/**
	 * Gets its result by running exactly one case of the switch, which appends that map's scenes
	 * in source order, and then returning the list. Because the switch is on an enum, a null mapID
	 * throws NullPointerException before any profile is built.
	 */
	public static FList<AppScreenshotProfile> getProfiles(MapID mapID) {

		// The list is created per call, so a caller that reorders or removes entries does not
		// change what the next call returns.
		FList<AppScreenshotProfile> profiles = new FList<>();

		// There is no default branch. A MapID with no case here skips every block and falls to the
		// return with the list still empty, rather than throwing.
		switch (mapID){
			// Six scenes, in this order: GPS, ROUTE, RECORD, PLAN, PAY, WAYPOINT. Each scene lives
			// in its own brace block, so the local name profile can be reused without clashing.
			case UK_TOPO:{

				{ // GPS position
					// Every GPS scene in this method sets heading 45, centerOnPosition true and a
					// per-map zoomScale. Only the position and the zoom differ between maps.
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(50.57979,-3.90608);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.7;
					profiles.add(profile);
				}
				{ // ROUTE
					// ROUTE scenes set menuOpen, a position, a heading and a routeName, but never
					// a zoomScale. Whatever zoom the constructor leaves in place applies to them.
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(54.423782,-3.319561);
					profile.compasHeading = 45;
					// The GPX paths are relative and grouped by a folder per map (gpx/gb here).
					// The RECORD scene below reads the same route file and adds its own recorded
					// track from that folder.
					profile.routeName = "gpx/gb/lake.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					// In every case, the RECORD scene copies the ROUTE scene's gpsPosition and
					// routeName, so both screenshots show the same spot on the same route. If the
					// route file or position changes, change them in both blocks.
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(54.423782,-3.319561);
					profile.compasHeading = 45;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					// Speed is 4.3 in most RECORD scenes. CH uses 2.6 and FR uses 4.1. The code
					// does not state the units of speed or recordTime, so keep new values in the
					// range already used.
					profile.speed = 4.3;
					profile.recordTime = 17;
					profile.routeName = "gpx/gb/lake.gpx";
					profile.recordName = "gpx/gb/lake-rec.gpx";
					profile.zoomScale = 1.0;
					profiles.add(profile);
				}
				{ // plan
					// PLAN scenes open the route planner and name a plan file. Unlike the other
					// scenes, each plan block adds the profile to the list before it assigns
					// planName.
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(51.5,6);
					profiles.add(profile);
					// This assignment comes after the add, so the listed profile gets the plan
					// name only if FList keeps the object it was given. Moving this line above the
					// add removes that dependency.
					profile.planName = "gpx/gb/UKplan.gpx";
				}
				{ // Pay per tile
					// This PAY scene sets mapCenter but no gpsPosition, which is also true of CH.
					// The FR and BE PAY scenes set both.
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PAY,mapID);
					profile.mapCenter = new DBPoint(50.57979,-3.90608);
					profile.showPayPerTileLayer = true;
					// A new FMap is made for each PAY scene, so the price entries of one map
					// cannot leak into another map's profile.
					profile.preferredPayPerTilePrices = new FMap<>();
					// Only an ENGLISH entry is supplied. Prices for any other LanguageCode are not
					// given for this map.
					profile.preferredPayPerTilePrices.put(LanguageCode.ENGLISH, "£ 0.79");
					profiles.add(profile);
				}
				{ // Stonehenge
					// The WAYPOINT scene is last for this map and uses dashboardPanelIndex 2, like
					// most waypoint scenes here (UK, DK, SE, NZ, NL, FR, BE, OSM, FI, NO).
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.dashboardPanelIndex = 2;
					profile.waypoint = new Waypoint(new DBPoint(51.17884,-1.82619));
					// setTitle is called through profile.waypoint, so it must stay after the
					// assignment on the line above. Before that line, the field still holds
					// whatever the constructor set.
					profile.waypoint.setTitle("Stonehenge");
					profile.zoomScale = 1.8;
					// zoomToMakeSharpest is set here and in the ES, SE, FR and BE waypoint scenes
					// and the OSM GPS scene. It is left unassigned everywhere else.
					profile.zoomToMakeSharpest = true;
					profiles.add(profile);
				}
				// Each case needs its break. Without it, control would fall into the next case and
				// this map's list would also get that map's scenes.
				break;
			}

			// Five scenes: GPS, ROUTE, RECORD, PLAN, WAYPOINT. There is no PAY scene for this map.
			case DE_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(50.9357, 7.09247);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.5;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE, mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(51.68174, 6.37523);
					// Heading 225 is repeated in the RECORD scene so both screenshots face the
					// same way along the Marienbaum route.
					profile.compasHeading = 225;
					profile.routeName = "gpx/de/Marienbaum.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD, mapID);
					profile.gpsPosition = new DBPoint(51.68174, 6.37523);
					profile.compasHeading = 225;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 81;
					profile.routeName = "gpx/de/Marienbaum.gpx";
					profile.recordName = "gpx/de/Marienbaum-rec.gpx";
					profile.zoomScale = 0.7;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(59.47648,17.40799);
					profiles.add(profile);
					profile.planName = "gpx/de/de-plan.gpx";
				}
				{ // Alpspitze
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					// This waypoint scene sets routePlanOpen to true. The ES and CH waypoint
					// scenes set it to false, so the planner state differs between these
					// screenshots.
					profile.routePlanOpen = true;
					profile.menuOpen = false;
					profile.waypoint = new Waypoint(new DBPoint(47.42939, 11.04768));
					profile.waypoint.setTitle("Alpspitze");
					profile.zoomScale = 1.0;
					profiles.add(profile);
				}
				break;
			}

			// Five scenes in the same order as DE, with the route and record files taken from
			// gpx/es.
			case ES_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(46.77463, 7.9139);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 1.2;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE, mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(42.16474, 2.99777);
					profile.compasHeading = 45;
					profile.routeName = "gpx/es/vsm.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD, mapID);
					profile.gpsPosition = new DBPoint(42.16474, 2.99777);
					profile.compasHeading = 45;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 53;
					profile.routeName = "gpx/es/vsm.gpx";
					profile.recordName = "gpx/es/vsm-rec.gpx";
					profile.zoomScale = 1.0;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(59.47648,17.40799);
					profiles.add(profile);
					profile.planName = "gpx/es/ESPlan.gpx";
				}
				{ // Mulhacén
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					// Both panels are set to false explicitly here rather than left to the
					// constructor, so this scene does not depend on the constructor's defaults for
					// them.
					profile.routePlanOpen = false;
					profile.menuOpen = false;
					profile.waypoint = new Waypoint(new DBPoint(37.0534, -3.31155));
					profile.waypoint.setTitle("Mulhacén");
					profile.zoomScale = 0.9;
					profile.zoomToMakeSharpest = true;
					profiles.add(profile);
				}
				break;
			}

			// Six scenes. Unlike UK, the PAY scene comes after the waypoint, so it is the last
			// profile in this map's list.
			case CH_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(47.13751, 8.88649);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.8;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE, mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(46.78435, 8.09074);
					profile.compasHeading = 315;
					profile.routeName = "gpx/ch/Breitenfeld.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD, mapID);
					profile.gpsPosition = new DBPoint(46.78435, 8.09074);
					profile.compasHeading = 315;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					// 2.6 is the lowest speed of any RECORD scene in this method.
					profile.speed = 2.6;
					profile.recordTime = 92;
					profile.routeName = "gpx/ch/Breitenfeld.gpx";
					profile.recordName = "gpx/ch/Breitenfeld-rec.gpx";
					profile.zoomScale = 1.2;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(59.47648,17.40799);
					profiles.add(profile);
					profile.planName = "gpx/ch/CH-plan.gpx";
				}
				{ // Dufourspitze
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.routePlanOpen = false;
					profile.menuOpen = false;
					profile.waypoint = new Waypoint(new DBPoint(45.93689, 7.86677));
					profile.waypoint.setTitle("Dufourspitze");
					profile.zoomScale = 1.0;
					profiles.add(profile);
				}
				{ // Pay per tile
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PAY,mapID);
					profile.mapCenter = new DBPoint(46.12292, 7.93654);
					profile.showPayPerTileLayer = true;
					// The map gets two entries, FRENCH and GERMAN, with the same price string. A
					// LanguageCode with no entry, such as ENGLISH, has no price for this map.
					profile.preferredPayPerTilePrices = new FMap<>();
					profile.preferredPayPerTilePrices.put(LanguageCode.FRENCH, "CHF 1.–");
					profile.preferredPayPerTilePrices.put(LanguageCode.GERMAN, "CHF 1.–");
					profiles.add(profile);
				}
				break;
			}

			// Five scenes with no PAY, in the same order as DE.
			case DK_TOPO:{

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(56.05829,9.72255);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.6;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(55.69294,12.36346);
					profile.compasHeading = 115;
					profile.routeName = "gpx/dk/dk7.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(55.69294,12.36346);
					// The RECORD heading here is 125, while the ROUTE scene above uses 115. This
					// is the only map where the two headings differ.
					profile.compasHeading = 125;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 23;
					profile.routeName = "gpx/dk/dk7.gpx";
					// This record file does not follow the "-rec" or "part" naming used for most
					// maps, so its name must be kept exactly as shown for the file to be found.
					profile.recordName = "gpx/dk/dk7d.gpx";
					// 0.4 is the smallest zoomScale in this method. The largest is 3, in the NZ
					// waypoint scene.
					profile.zoomScale = 0.4;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(55.69294,12.36346);
					profiles.add(profile);
					profile.planName = "gpx/dk/DKplan.gpx";
				}
				{ // Den lille havfrue
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.waypoint = new Waypoint(new DBPoint(55.69303,12.59936));
					profile.waypoint.setTitle("Den lille havfrue");
					profile.dashboardPanelIndex = 2;
					profile.zoomScale = 0.6;
					profiles.add(profile);
				}
				break;
			}
			// Five scenes. The ROUTE, RECORD and PLAN scenes all use the same gpsPosition.
			case SE_TOPO:{

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(56.16397,14.46745);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.9;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(59.47648,17.40799);
					profile.compasHeading = 310;
					profile.routeName = "gpx/se/Enkoping.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(59.47648,17.40799);
					profile.compasHeading = 310;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 81;
					profile.routeName = "gpx/se/Enkoping.gpx";
					profile.recordName = "gpx/se/Enkoping-rec.gpx";
					profile.zoomScale = 1.4;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(59.47648,17.40799);
					profiles.add(profile);
					profile.planName = "gpx/se/Lovon.gpx";
				}
				{ // Kebnekaise
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.dashboardPanelIndex = 2;
					profile.waypoint = new Waypoint(new DBPoint(67.90013,18.51611));
					profile.waypoint.setTitle("Kebnekaise");
					profile.zoomScale = 1.8;
					profile.zoomToMakeSharpest = true;
					profiles.add(profile);
				}
				break;
			}

			// Five scenes, using the files in gpx/nz.
			case NZ_TOPO:{

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(-41.11181,173.65942);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.9;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(-38.139959,174.711525);
					profile.compasHeading = 115;
					profile.routeName = "gpx/nz/Matauwai.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(-38.139959,174.711525);
					profile.compasHeading = 115;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 87;
					profile.routeName = "gpx/nz/Matauwai.gpx";
					profile.recordName = "gpx/nz/mwd.gpx";
					profile.zoomScale = 1.2;
					profiles.add(profile);
				}

				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					// This is the plan scene whose position lies closest to its own map's route
					// position. Several other maps reuse one shared plan position instead.
					profile.gpsPosition = new DBPoint(-38.14051,174.71283);
					profiles.add(profile);
					profile.planName = "gpx/nz/NZplan.gpx";
				}

				{ // OneTreeHill
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					// The add comes first here, and every field below is set on the profile after
					// it is already in the list. That works only if the list holds this same
					// object. Moving the add to the end of the block, as most scenes do, removes
					// that dependency.
					profiles.add(profile);
					profile.dashboardPanelIndex = 2;
					profile.waypoint = new Waypoint(new DBPoint(-36.89992,174.78313));
					profile.waypoint.setTitle("One Tree Hill");
					// The int literal 3 is the largest zoomScale used in any scene here.
					profile.zoomScale = 3;
				}
				break;
			}

			// Five scenes. Both the route and the record file come from gpx/nl.
			case NL_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(52.0097,5.99984);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.7;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(53.4552,5.7596);
					profile.compasHeading = 115;
					profile.routeName = "gpx/nl/Hogebultenbos.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(53.4552,5.7596);
					profile.compasHeading = 115;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 37;
					profile.routeName = "gpx/nl/Hogebultenbos.gpx";
					profile.recordName = "gpx/nl/HogebultenbosDeels.gpx";
					profile.zoomScale = 1.6;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(51.5,6);
					profiles.add(profile);
					profile.planName = "gpx/nl/ss-plan.gpx";
				}
				{ // Radiotelescopen
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					// This waypoint scene also sets gpsPosition, as the NO waypoint scene does.
					// The other waypoint scenes set only the waypoint.
					profile.gpsPosition = new DBPoint(51.5,6);
					profile.waypoint = new Waypoint(new DBPoint(52.91542,6.59697));
					profile.waypoint.setTitle("Radiotelescopen");
					profile.dashboardPanelIndex = 2;
					profile.zoomScale = 1.4;
					profiles.add(profile);
				}
				break;
			}
			// Six scenes, with PAY placed second, right after GPS. BE follows the same order.
			case FR_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(48.12337,4.37760);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.9;
					profiles.add(profile);
				}
				{ // Pay per tile
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PAY,mapID);
					profile.menuOpen = false;
					// This PAY scene sets a gpsPosition besides mapCenter and gives no
					// preferredPayPerTilePrices. Whatever uses the prices gets no entries from
					// this profile.
					profile.gpsPosition = new DBPoint(53.4552,5.7596);
					profile.mapCenter = new DBPoint(48.10611,4.39539);
					profile.showPayPerTileLayer = true;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(48.518390,7.163632);
					profile.compasHeading = 260;

					profile.routeName = "gpx/fr/donon.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(48.518390,7.163632);
					profile.compasHeading = 260;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.1;
					profile.recordTime = 53;
					profile.routeName = "gpx/fr/donon.gpx";
					profile.recordName = "gpx/fr/dp.gpx";
					// The int literal 1 is written where other scenes use 1.0. It is assigned to
					// the same zoomScale field.
					profile.zoomScale = 1;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(48,5.3);
					profiles.add(profile);
					profile.planName = "gpx/fr/FRplan.gpx";
				}
				{ // Mont Blanc
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.dashboardPanelIndex = 2;
					profile.waypoint = new Waypoint(new DBPoint(45.83253,6.864630));
					profile.waypoint.setTitle("Mont Blanc");
					profile.zoomScale = 1.8;
					profile.zoomToMakeSharpest = true;
					profiles.add(profile);
				}
				break;
			}
			// Six scenes in the FR order: GPS, PAY, ROUTE, RECORD, PLAN, WAYPOINT.
			case BE_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(50.89491,4.34152);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.9;
					profiles.add(profile);
				}
				{ // Pay per tile
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PAY,mapID);
					// Like FR, this PAY scene sets a gpsPosition and a mapCenter but no price map.
					profile.gpsPosition = new DBPoint(50,4);
					profile.mapCenter = new DBPoint(50.79687,4.64428);
					profile.showPayPerTileLayer = true;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(50.01128,5.14970);
					profile.compasHeading = 235;
					profile.routeName = "gpx/be/SecheryShort.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(50.01128,5.14970);
					profile.compasHeading = 235;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 23;
					profile.routeName = "gpx/be/SecheryShort.gpx";
					profile.recordName = "gpx/be/SecheryShortPart.gpx";
					profile.zoomScale = 1;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(48,5.3);
					profiles.add(profile);
					profile.planName = "gpx/be/BEplan.gpx";
				}
				{ // Signal de Botrange
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.dashboardPanelIndex = 2;
					profile.waypoint = new Waypoint(new DBPoint(50.50167,6.09251));
					profile.waypoint.setTitle("Signal de Botrange");
					profile.zoomScale = 1.8;
					profile.zoomToMakeSharpest = true;
					profiles.add(profile);
				}
				break;
			}
			// OSM has five scenes, and its GPX files live in the gpx/wl folder rather than in a
			// folder named after the map.
			case OSM: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(40.76804,-73.97756);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.6;
					// This is the only GPS scene that also sets zoomToMakeSharpest.
					profile.zoomToMakeSharpest = true;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(52.51815,13.38044);
					profile.compasHeading = 173;
					profile.routeName = "gpx/wl/BerlinHike.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(52.51815,13.38044);
					profile.compasHeading = 173;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 37;
					profile.routeName = "gpx/wl/BerlinHike.gpx";
					profile.recordName = "gpx/wl/BerlinHikePart.gpx";
					profile.zoomScale = 0.9;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(51.5,6);
					profiles.add(profile);
					profile.planName = "gpx/wl/WLplan.gpx";
				}
				{ // Taj Mahal
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.waypoint = new Waypoint(new DBPoint(27.17314,78.04219));
					profile.waypoint.setTitle("Taj Mahal");
					profile.dashboardPanelIndex = 2;
					profile.zoomScale = 1.8;
					profiles.add(profile);
				}
				break;
			}
			// Five scenes, using the files in gpx/fi.
			case FI_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(60.82701,21.39115);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.7;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(65.033546,25.416933);
					profile.compasHeading = 70;
					profile.routeName = "gpx/fi/h.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(65.033546,25.416933);
					profile.compasHeading = 70;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 23;
					profile.routeName = "gpx/fi/h.gpx";
					profile.recordName = "gpx/fi/hp.gpx";
					profile.zoomScale = 0.8;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					// This is the only PLAN scene in the method that sets no gpsPosition. Its
					// position comes from whatever the constructor sets.
					profile.routePlanOpen = true;
					profiles.add(profile);
					profile.planName = "gpx/fi/FIplan.gpx";
				}
				{ // Kolari
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					profile.waypoint = new Waypoint(new DBPoint(67.33348,23.77975));
					profile.waypoint.setTitle("Kolari");
					profile.dashboardPanelIndex = 2;
					profile.zoomScale = 0.6;
					profiles.add(profile);
				}
				break;
			}
			// Five scenes. The RECORD scene reuses the ROUTE scene's position, heading 315 and
			// route file.
			case NO_TOPO: {

				{ // GPS position
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.GPS,mapID);
					profile.gpsPosition = new DBPoint(65.68330,11.95485);
					profile.compasHeading = 45;
					profile.centerOnPosition = true;
					profile.zoomScale = 0.8;
					profiles.add(profile);
				}
				{ // ROUTE
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.ROUTE,mapID);
					profile.menuOpen = true;
					profile.gpsPosition = new DBPoint(59.972385,10.589077);
					profile.compasHeading = 315;
					profile.routeName = "gpx/no/o.gpx";
					profiles.add(profile);
				}
				{ // RECORD
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.RECORD,mapID);
					profile.gpsPosition = new DBPoint(59.972385,10.589077);
					profile.compasHeading = 315;
					profile.rotateMap = true;
					profile.centerOnPosition = true;
					profile.speed = 4.3;
					profile.recordTime = 37;
					profile.routeName = "gpx/no/o.gpx";
					profile.recordName = "gpx/no/op.gpx";
					profile.zoomScale = 1.2;
					profiles.add(profile);
				}
				{ // plan
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.PLAN,mapID);
					profile.routePlanOpen = true;
					profile.gpsPosition = new DBPoint(51.5,6);
					profiles.add(profile);
					profile.planName = "gpx/no/NOplan.gpx";
				}
				{ // Preikestolen
					AppScreenshotProfile profile = new AppScreenshotProfile(AppScreenshotType.WAYPOINT,mapID);
					// As in NL, this waypoint scene also sets gpsPosition alongside the waypoint.
					profile.gpsPosition = new DBPoint(51.5,6);
					profile.waypoint = new Waypoint(new DBPoint(58.98503,6.19006));
					profile.waypoint.setTitle("Preikestolen");
					profile.dashboardPanelIndex = 2;
					profile.zoomScale = 1.6;
					profiles.add(profile);
				}
				// This is the last case, so the break changes nothing today. It stops a case added
				// below from falling through and taking this map's scenes.
				break;
			}
		}

		// Returns the list filled by at most one case. For an unhandled MapID, it is the same
		// empty list made at the start.
		return profiles;
	}
}
