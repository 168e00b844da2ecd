/*
 * Builds fixed main-screen presets, each from a map ID and a profile type, through one static
 * lookup. getProfile first creates an empty MainScreenProfile for the pair. It then tests the map
 * blocks in order; the first block whose map IDs match picks a branch by profile type, assigns a
 * handful of public fields on that object and returns it. Fields a branch leaves alone keep
 * whatever the MainScreenProfile constructor gave them, and a pair without a branch yields null.
 * Nothing is kept between calls, so every successful call returns a newly built object that the
 * caller may change freely.
 */
package nl.teltevex.topogps.main.mainscreenprofile;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.EqualTools;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * The class has no fields and a single static lookup method. Making an instance adds nothing over
 * calling getProfile on the class.
 */
public class MainScreenProfiles {

    /**
     * Public no-argument constructor with an empty body. Building an instance sets up no state, so
     * no call order is needed before using getProfile.
     */
    public MainScreenProfiles() {
    }

    /**
     * Returns the preset main screen state for the given map and profile type,
     * or null when no preset exists for that combination.
     */
    public static MainScreenProfile getProfile(MapID mapID, MainScreenProfileType profileType){

        // The profile is created before any test so that every branch below can fill in and return
        // this same instance. When no branch fits, the object is dropped and null comes back in
        // its place. Both arguments go to the constructor exactly as passed, before either one is
        // checked.
        MainScreenProfile msp = new MainScreenProfile(mapID, profileType);

        ////////////////////////////////////////////////////////////////////////////////////////////
        if(EqualTools.isIn(mapID, new MapID[] {MapID.NL_TOPO, MapID.NL_TOPO_50, MapID.NL_TOPO_100, MapID.NL_AERIAL})){

            // The NL block serves all four IDs in the array through EqualTools.isIn, so those maps
            // share every preset; a further NL map gets them only once it is added to that array.
            // The else at the end of this chain does not return, so an unmatched or null type
            // leaves the block and runs through the remaining map tests. None of those tests lists
            // an NL ID, so the method reaches its final return null.
            if( profileType == MainScreenProfileType.GPS ) {
                // GPS presets follow one pattern in every map block: a position, a heading of
                // 45.0, centring on that position, and a zoom scale. Only the position and the
                // zoom change from map to map.
                msp.positionWGS = new DBPoint(52.00970, 5.99984);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                // ROUTE opens the menu and loads a GPX file by its relative path under gpx/. It
                // uses the same position and heading as the RECORD branch below (53.455250,
                // 5.759646 and 115.0) and the same route file. Both branches hold their own copies
                // of these values, so an edit to one must be repeated in the other.
                msp.isMenuOpen = true;
                msp.positionWGS = new DBPoint(53.455250, 5.759646);
                msp.compasHeading = 115.0;
                msp.routeName = "gpx/nl/Hogebultenbos.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                // RECORD takes ROUTE's position, heading and route, then adds a rotating, centred
                // map, a speed, a recorded time and a second GPX file for the recorded track.
                // Unlike ROUTE it does not set isMenuOpen, so the menu flag keeps its constructor
                // value.
                msp.positionWGS = new DBPoint(53.455250, 5.759646);
                msp.compasHeading = 115.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 37.0;
                msp.routeName = "gpx/nl/Hogebultenbos.gpx";
                msp.recordedRouteName = "gpx/nl/HogebultenbosDeels.gpx";
                // RECORD zooms out to 0.8 here, while the NL GPS preset uses 1.5. Each branch sets
                // its own zoom and never reads another branch's value.
                msp.zoomScale = 0.8;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                // Every PLAN branch sets the same three fields: route planner open, a position and
                // a plan GPX file. Heading and zoom are left at their constructor values.
                msp.isRoutePlannerOpen = true;
                // The pair (51.5, 6.0) appears again as a literal in many PLAN and WAYPOINT
                // branches across the blocks. It is never shared through a constant, so changing
                // one copy leaves all the others as they are.
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/nl/ss-plan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                // A WAYPOINT preset holds two separate points: positionWGS on the profile and the
                // DBPoint given to the new Waypoint. Here they differ (51.5, 6.0 against 52.91542,
                // 6.59697), and changing one does not move the other.
                msp.positionWGS = new DBPoint(51.5, 6.0);
                // Every branch in this file that sets dashboardPanelIndex sets it to 2, both in
                // WAYPOINT and in LAYER_COG presets.
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.5;
                msp.isMenuOpen = true;
                // The Waypoint has to be stored in the field before setTitle runs, because the
                // title is set through msp.waypoint. If the two lines were swapped, setTitle would
                // be called on whatever the field held from the constructor.
                msp.waypoint = new Waypoint(new DBPoint(52.91542, 6.59697));
                msp.waypoint.setTitle("Radiotelescopen");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_BNN ) {
                // The layer presets (BNN, HNN, MTB, LDC) set mapCenterWGS rather than positionWGS,
                // give no heading, open the menu and pick the overlay through appLayerID. They put
                // no centring or rotation flags on the profile.
                msp.mapCenterWGS = new DBPoint(52.04897, 6.05958);
                // The literal is kept exactly as written: 0.44999999999999996 is not the same
                // double as 0.45, so shortening it would change the stored zoom by one step in the
                // last bit.
                msp.zoomScale = 0.44999999999999996;
                msp.isMenuOpen = true;

                msp.appLayerID = AppLayerID.BICYCLE_NODE_NETWORK;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_HNN ) {
                // LAYER_HNN exists only in this NL block. Every other map reaches its own else for
                // this type and returns null, or in the NO block falls through to the final null.
                msp.mapCenterWGS = new DBPoint(51.64951, 5.14277);
                // As with the BNN zoom, 0.8999999999999999 and 0.9 are different doubles, so the
                // long form keeps the exact value.
                msp.zoomScale = 0.8999999999999999;
                msp.isMenuOpen = true;

                msp.appLayerID = AppLayerID.HIKING_NODE_NETWORK;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // Of all the LAYER_COG presets, this is the only one that uses positionWGS. The
                // others place the view with mapCenterWGS, so code reading the result for this
                // type has to check both fields.
                msp.positionWGS = new DBPoint(52.42400, 4.58988);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.dashboardPanelIndex = 2;
                // The dashboard coordinate mode and the grid use the same ProjectionID in every
                // LAYER_COG preset, so panel readouts and grid lines match. A change of projection
                // has to go into both lines.
                msp.dashboardPanelCoordinateModus = ProjectionID.RD;
                // GridID pairs the projection with GridType.STANDARD. Every LAYER_COG preset in
                // this file uses the STANDARD grid type.
                msp.gridID = new GridID(ProjectionID.RD, GridType.STANDARD);
                msp.zoomScale = 1.32;
                msp.isMenuOpen = true;
                // Returning here ends the method. The fall-through described for the else of this
                // block happens only for types that none of the NL branches name.
                return msp;

            } else {
                // no profile type used for Topo NL profile
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.FR_TOPO ) {

            // FR matches the single ID FR_TOPO with ==. Besides the five basic types it offers PAY
            // and all three layer kinds MTB, LDC and COG. Any other type, or a null type, hits the
            // else, which returns null at once.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(48.12337, 4.37760);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                // 1.2000000000000002 is the double just above the one 1.2 gives, so the literal
                // must not be shortened if the zoom is to stay the same.
                msp.zoomScale = 1.2000000000000002;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                msp.positionWGS = new DBPoint(48.518390, 7.163632);
                // The ROUTE and RECORD presets for FR share position (48.518390, 7.163632),
                // heading 260.0 and route file donon.gpx. Both copies have to be kept in step by
                // hand.
                msp.compasHeading = 260.0;
                msp.routeName = "gpx/fr/donon.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(48.518390, 7.163632);
                msp.compasHeading = 260.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.1;
                // RECORD puts a speed and a recorded time straight onto the profile as fixed
                // numbers. Nothing here computes one from the other or from the route files.
                msp.recordedTime = 53.0;
                msp.routeName = "gpx/fr/donon.gpx";
                msp.recordedRouteName = "gpx/fr/dp.gpx";
                // 2.0999999999999996 is one step below the double for 2.1, so writing 2.1 here
                // would change the zoom slightly.
                msp.zoomScale = 2.0999999999999996;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                // FR PLAN uses (48.0, 5.3) as its position, the same literal as the PAY position
                // below and the BE PLAN position.
                msp.positionWGS = new DBPoint(48.0, 5.3);
                msp.routeName = "gpx/fr/FRplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.PAY ) {
                // PAY sets a position and a separate map centre, turns the menu off on purpose,
                // shows the pay-per-tile layer and stores a fixed price text. PAY branches exist
                // only in the FR, BE and UK blocks; every other map returns null for PAY.
                msp.positionWGS = new DBPoint(48.0, 5.3);
                msp.isMenuOpen = false;
                msp.mapCenterWGS = new DBPoint(48.10611, 4.39539);
                msp.showPayPerTileLayer = true;
                // The default price is the literal string "...", assigned as it stands. Nothing in
                // this method looks up or works out a price.
                msp.defaultPayPerTilePrice = "...";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.4;
                msp.isMenuOpen = true;
                // The waypoint's own point is given here, apart from positionWGS above. The title
                // is set only after the Waypoint has been stored in msp.waypoint.
                msp.waypoint = new Waypoint(new DBPoint(45.83253, 6.86463));
                msp.waypoint.setTitle("Mont Blanc");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                // The MTB preset places the view by map centre and enables the MOUNTAINBIKE_ROUTES
                // overlay. Like the other layer presets, it sets no heading and no position.
                msp.mapCenterWGS = new DBPoint(45.51792, 3.71130);
                msp.zoomScale = 0.44999999999999996;
                msp.isMenuOpen = true;

                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(45.98515, -1.02875);
                // At 0.09, this LDC zoom is the smallest in the FR block, well below the MTB zoom
                // of 0.44999999999999996 just above.
                msp.zoomScale = 0.09;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // FR COG turns centring on but sets only mapCenterWGS. positionWGS therefore keeps
                // its constructor value, which is unlike the NL COG preset, where the position is
                // set explicitly.
                msp.mapCenterWGS = new DBPoint(45.87498, 5.45354);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.dashboardPanelIndex = 2;
                // FR uses LAMBERT93 for both the coordinate panel and the grid, following the rule
                // that the two always share one projection.
                msp.dashboardPanelCoordinateModus = ProjectionID.LAMBERT93;
                msp.gridID = new GridID(ProjectionID.LAMBERT93, GridType.STANDARD);
                msp.zoomScale = 0.8999999999999999;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo FR profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.BE_TOPO ) {

            // BE matches BE_TOPO only. It has PAY but none of the layer types, so MTB, LDC, COG,
            // BNN and HNN all reach the else and return null for BE.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(50.89491, 4.34152);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                // The BE GPS zoom of 0.6 is smaller than most other GPS zooms here, which run up
                // to 2.7. Each map sets its own zoom independently.
                msp.zoomScale = 0.6;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // BE ROUTE and RECORD share position (50.011280, 5.149700), heading 235.0 and
                // SecheryShort.gpx. They are separate literals that must change together.
                msp.positionWGS = new DBPoint(50.011280, 5.149700);
                msp.compasHeading = 235.0;
                msp.routeName = "gpx/be/SecheryShort.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(50.011280, 5.149700);
                msp.compasHeading = 235.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                // The recorded time of 23.0 and the speed of 4.3 are fixed values. The same pair
                // appears in the DK and FI RECORD presets.
                msp.recordedTime = 23.0;
                msp.routeName = "gpx/be/SecheryShort.gpx";
                msp.recordedRouteName = "gpx/be/SecheryShortPart.gpx";
                msp.zoomScale = 1.9500000000000002;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                // BE PLAN reuses the position literal (48.0, 5.3) from the FR PLAN branch.
                msp.positionWGS = new DBPoint(48.0, 5.3);
                msp.routeName = "gpx/be/BEplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.PAY ) {
                // BE PAY never assigns isMenuOpen, unlike the FR and UK PAY branches, which set it
                // to false. The BE result therefore carries the constructor's value for the menu
                // flag.
                msp.positionWGS = new DBPoint(50.0, 4.0);
                msp.mapCenterWGS = new DBPoint(50.79687, 4.64428);
                msp.showPayPerTileLayer = true;
                msp.defaultPayPerTilePrice = "...";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                // The WAYPOINT position literal (51.5, 6.0) is the same as in NL, FR and several
                // other blocks, while the waypoint point below is specific to BE.
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.4;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(50.50167, 6.09251));
                msp.waypoint.setTitle("Signal de Botrange");
                return msp;

            } else {
                // no profile type used for Topo BE profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.UK_TOPO ) {

            // UK matches UK_TOPO only and has the fullest set of branches in the file: the five
            // basic types plus PAY, MTB, LDC and COG. Types outside that set return null.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(50.57979, -3.90608);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                // 1.0499999999999998 is one step below the double for 1.05. The FI GPS preset uses
                // the same literal.
                msp.zoomScale = 1.0499999999999998;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // UK ROUTE and RECORD share position (54.423782, -3.319561), heading 45.0 and
                // lake.gpx. The heading is the same 45.0 that the GPS presets use.
                msp.positionWGS = new DBPoint(54.423782, -3.319561);
                msp.compasHeading = 45.0;
                msp.routeName = "gpx/gb/lake.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(54.423782, -3.319561);
                msp.compasHeading = 45.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 17.0;
                msp.routeName = "gpx/gb/lake.gpx";
                msp.recordedRouteName = "gpx/gb/lake-rec.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(48.0, 5.3);
                msp.routeName = "gpx/gb/UKplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.PAY ) {
                msp.positionWGS = new DBPoint(50.0, -4.0);
                msp.isMenuOpen = false;
                // The UK PAY map centre equals the UK GPS position (50.57979, -3.90608), while
                // PAY's own positionWGS is the rounder (50.0, -4.0).
                msp.mapCenterWGS = new DBPoint(50.57979, -3.90608);
                msp.showPayPerTileLayer = true;
                msp.defaultPayPerTilePrice = "...";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                // UK WAYPOINT uses (51.5, -2.0) as its position instead of the (51.5, 6.0) most
                // WAYPOINT branches share.
                msp.positionWGS = new DBPoint(51.5, -2.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.8999999999999999;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(51.17884, -1.82619));
                msp.waypoint.setTitle("Stonehenge");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(53.07996, -3.48576);
                // This zoom, and the long zooms in later layer presets, are written out to full
                // precision. Rounding them would move the initial zoom of those presets.
                msp.zoomScale = 0.5507615990254294;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(51.15872, -2.92065);
                msp.zoomScale = 0.19891554047694593;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // UK COG does not set centerMapOnPosition or positionWGS, so only mapCenterWGS
                // places the view and the centring flag keeps its constructor value.
                msp.mapCenterWGS = new DBPoint(51.772740, -0.96908);
                msp.compasHeading = 45.0;
                msp.dashboardPanelIndex = 2;
                // UK uses the OSNG projection for both panel and grid.
                msp.dashboardPanelCoordinateModus = ProjectionID.OSNG;
                msp.gridID = new GridID(ProjectionID.OSNG, GridType.STANDARD);
                msp.zoomScale = 0.2555715053524223;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo UK profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( EqualTools.isIn(mapID, new MapID[] {MapID.NZ_TOPO, MapID.NZ_AERIAL}) ) {

            // NZ_TOPO and NZ_AERIAL share this block through EqualTools.isIn. There is no PAY or
            // BNN branch here, so those types return null for both maps.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(-41.11181, 173.65942);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // NZ ROUTE and RECORD share position (-38.139959, 174.711525) and heading 115.0,
                // which is the same heading the NL pair uses.
                msp.positionWGS = new DBPoint(-38.139959, 174.711525);
                msp.compasHeading = 115.0;
                msp.routeName = "gpx/nz/Matauwai.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(-38.139959, 174.711525);
                msp.compasHeading = 115.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                // 87.0 is the recorded time for this NZ recording. It is entered as a plain
                // constant and is not taken from the recorded GPX file.
                msp.recordedTime = 87.0;
                msp.routeName = "gpx/nz/Matauwai.gpx";
                msp.recordedRouteName = "gpx/nz/mwd.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                // NZ PLAN and WAYPOINT use the shared literal (51.5, 6.0) for positionWGS, the
                // same pair used by the European blocks.
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/nz/NZplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.6;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(-36.89992, 174.78313));
                msp.waypoint.setTitle("One Tree Hill");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(-45.60592, 167.36050);
                // This zoom is a full-precision value like the other layer zooms. The MTB and LDC
                // presets for NZ both place the view by mapCenterWGS.
                msp.zoomScale = 0.37622202643690855;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(-41.311710, 175.143200);
                msp.zoomScale = 0.3200070535167156;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // NZ COG gives its map centre to full double precision and sets no centring flag,
                // so only that centre fixes the view.
                msp.mapCenterWGS = new DBPoint(-43.59504738500672, 170.14220722611103);
                msp.compasHeading = 45.0;
                msp.dashboardPanelIndex = 2;
                // NZ uses NZTM2000_REVERSED for both the coordinate panel and the grid, matching
                // the pairing rule kept by every COG preset.
                msp.dashboardPanelCoordinateModus = ProjectionID.NZTM2000_REVERSED;
                msp.gridID = new GridID(ProjectionID.NZTM2000_REVERSED, GridType.STANDARD);
                msp.zoomScale = 0.3891339740117768;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo NZ profile
                return null;
            }
        }

        ////////////////////////////////////////////////////////////////////////////////////////////
        if( EqualTools.isIn(mapID, new MapID[] {MapID.DK_TOPO, MapID.DK_AERIAL}) ) {

            // DK_TOPO and DK_AERIAL share this block. It has MTB, LDC and COG but no PAY, so PAY
            // returns null for both.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(56.058290, 9.722550);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.35;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // DK ROUTE, RECORD and PLAN all use (55.69294, 12.36346). In most other blocks
                // PLAN uses a different position from ROUTE and RECORD.
                msp.positionWGS = new DBPoint(55.69294, 12.36346);
                msp.compasHeading = 138.0;
                msp.routeName = "gpx/dk/dk7.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(55.69294, 12.36346);
                msp.compasHeading = 138.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 23.0;
                msp.routeName = "gpx/dk/dk7.gpx";
                msp.recordedRouteName = "gpx/dk/dk7d.gpx";
                // 2.4000000000000004 is one step above the double for 2.4. The NO and ES RECORD
                // presets use the same literal, while CH writes plain 2.4, so the two spellings
                // give slightly different zooms.
                msp.zoomScale = 2.4000000000000004;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(55.69294, 12.36346);
                msp.routeName = "gpx/dk/DKplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.25;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(55.69303, 12.59936));
                msp.waypoint.setTitle("Den lille havfrue");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(55.898306799587694, 12.36919667692491);
                msp.zoomScale = 0.4831367233863457;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(56.04115514695052, 9.451757625259173);
                msp.zoomScale = 0.18938887444628424;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                msp.mapCenterWGS = new DBPoint(57.69522551142823, 10.50355336143229);
                msp.compasHeading = 45.0;
                // DK COG is the only COG preset that sets centerMapOnPosition to false explicitly.
                // The others set it to true or leave it at the constructor value.
                msp.centerMapOnPosition = false;
                msp.dashboardPanelIndex = 2;
                // DK COG shows degrees, minutes and seconds in the panel and draws the matching
                // WGS84 grid. ES COG uses the same projection.
                msp.dashboardPanelCoordinateModus = ProjectionID.WGS84_DEGREE_MINUTES_SECONDS;
                msp.gridID = new GridID(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS, GridType.STANDARD);
                msp.zoomScale = 0.3898671126795066;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo DK profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.NO_TOPO ) {

            // NO matches NO_TOPO only. As in NL, its else does not return, so an unmatched or null
            // type falls through every later map test and ends at the final return null.
            if( profileType == MainScreenProfileType.GPS ) {
                msp.positionWGS = new DBPoint(65.683300, 11.954850);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.59;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // NO ROUTE and RECORD share position (59.9723850, 10.589077) and heading 315.0,
                // and both load o.gpx as the route.
                msp.positionWGS = new DBPoint(59.9723850, 10.589077);
                msp.compasHeading = 315.0;
                msp.routeName = "gpx/no/o.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(59.9723850, 10.589077);
                msp.compasHeading = 315.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 37.0;
                msp.routeName = "gpx/no/o.gpx";
                msp.recordedRouteName = "gpx/no/op.gpx";
                msp.zoomScale = 2.4000000000000004;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/no/NOplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                // Of all the WAYPOINT presets, only this one sets dashboardPanelCoordinateModus,
                // so the panel shows degrees, minutes and seconds here and the constructor's mode
                // everywhere else.
                msp.dashboardPanelCoordinateModus = ProjectionID.WGS84_DEGREE_MINUTES_SECONDS;
                msp.zoomScale = 1.2000000000000002;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(58.98503, 6.19006));
                msp.waypoint.setTitle("Preikestolen");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(60.16789740787707, 10.848181410345148);
                msp.zoomScale = 0.7191476362034184;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(61.87702541543198, 9.09804633822266);
                // 0.05911043499183152 is the smallest zoom scale set anywhere in this method.
                msp.zoomScale = 0.05911043499183152;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                msp.mapCenterWGS = new DBPoint(67.8436453293746, 12.86166273134861);
                msp.compasHeading = 45.0;
                msp.dashboardPanelIndex = 2;
                msp.dashboardPanelCoordinateModus = ProjectionID.UTM_NORWAY;
                msp.gridID = new GridID(ProjectionID.UTM_NORWAY, GridType.STANDARD);
                // The trailing zero in 0.84299009470940090 has no effect: the literal gives the
                // same double as 0.8429900947094009.
                msp.zoomScale = 0.84299009470940090;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo NO profile
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.SE_TOPO ) {

            // SE matches SE_TOPO only and offers MTB, LDC and COG but no PAY or BNN.
            if( profileType == MainScreenProfileType.GPS ) {
                msp.positionWGS = new DBPoint(56.16397, 14.46745);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // SE ROUTE and RECORD share position (59.47648, 17.40799), heading 310.0 and
                // Enkoping.gpx, each as its own literal.
                msp.positionWGS = new DBPoint(59.47648, 17.40799);
                msp.compasHeading = 310.0;
                msp.routeName = "gpx/se/Enkoping.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(59.47648, 17.40799);
                msp.compasHeading = 310.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 81.0;
                msp.routeName = "gpx/se/Enkoping.gpx";
                msp.recordedRouteName = "gpx/se/Enkoping-rec.gpx";
                msp.zoomScale = 1.4;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/se/Lovon.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.0;
                // SE WAYPOINT sets the menu to false. Every other WAYPOINT preset opens the menu.
                msp.isMenuOpen = false;
                msp.waypoint = new Waypoint(new DBPoint(67.90013, 18.51611));
                msp.waypoint.setTitle("Kebnekaise");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(59.43358317934075, 15.012240683246906);
                // At 1.2971025589372946, this MTB zoom is the largest layer-preset zoom in the
                // file.
                msp.zoomScale = 1.2971025589372946;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(61.561404491528116, 16.413755211755433);
                msp.zoomScale = 0.5582366450721863;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // SE COG assigns no compasHeading, like ES COG, so those two keep the
                // constructor's heading while every other COG preset uses 45.0.
                msp.mapCenterWGS = new DBPoint(57.72758556769464, 18.628352513353505);
                msp.dashboardPanelIndex = 2;
                // SE uses SWEREF99TM for both the panel and the grid.
                msp.dashboardPanelCoordinateModus = ProjectionID.SWEREF99TM;
                msp.gridID = new GridID(ProjectionID.SWEREF99TM, GridType.STANDARD);
                msp.zoomScale = 1.2063274992771573;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo SE profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.FI_TOPO ) {

            // FI matches FI_TOPO only and has MTB, LDC and COG besides the basic types. PAY and
            // BNN return null.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(60.827010, 21.391150);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.0499999999999998;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // FI ROUTE and RECORD share position (65.033546, 25.416933), heading 70.0 and
                // h.gpx.
                msp.positionWGS = new DBPoint(65.033546, 25.416933);
                msp.compasHeading = 70.0;
                msp.routeName = "gpx/fi/h.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(65.033546, 25.416933);
                msp.compasHeading = 70.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 23.0;
                msp.routeName = "gpx/fi/h.gpx";
                msp.recordedRouteName = "gpx/fi/hp.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/fi/FIplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.5;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(67.33348, 23.77975));
                msp.waypoint.setTitle("Kolari");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(62.66690665897706, 29.632667379716864);
                msp.zoomScale = 0.3063381272405304;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(63.01772443919509, 25.05590301484895);
                // This LDC zoom of about 0.065 is among the smallest in the file, close to the NO
                // LDC value.
                msp.zoomScale = 0.06507762304571212;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // FI COG turns centring on but, as in FR, sets only the map centre, not
                // positionWGS.
                msp.mapCenterWGS = new DBPoint(62.76889446721401, 27.665912536557958);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.dashboardPanelIndex = 2;
                // FI uses UTM_FINLAND for both the panel and the grid.
                msp.dashboardPanelCoordinateModus = ProjectionID.UTM_FINLAND;
                msp.gridID = new GridID(ProjectionID.UTM_FINLAND, GridType.STANDARD);
                msp.zoomScale = 0.42000000000000004;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo FI profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.DE_TOPO ) {

            // DE matches DE_TOPO only. Along with the basic types it offers MTB, COG and BNN, but
            // not LDC or PAY, which return null.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(50.935700, 7.09247);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.2000000000000002;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // As on most maps, the DE ROUTE preset starts at the RECORD position, near the
                // loaded route. A change to one of them does not carry over to the other.
                msp.positionWGS = new DBPoint(51.68174, 6.37523);
                msp.compasHeading = 225.0;
                msp.routeName = "gpx/de/Marienbaum.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                // RECORD repeats the ROUTE position, heading and route file, then adds rotation,
                // centring and the recorded track Marienbaum-rec.gpx.
                msp.positionWGS = new DBPoint(51.68174, 6.37523);
                msp.compasHeading = 225.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 81.0;
                msp.routeName = "gpx/de/Marienbaum.gpx";
                msp.recordedRouteName = "gpx/de/Marienbaum-rec.gpx";
                // 2.7 is the largest RECORD zoom except for the 3.5999999999999996 used by EE and
                // SI.
                msp.zoomScale = 2.7;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/de/de-plan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.75;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(51.17942, 8.48898));
                msp.waypoint.setTitle("Kahler Asten");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(48.31959965803225, 8.107052112252890);
                msp.zoomScale = 0.29212471621158886;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                msp.mapCenterWGS = new DBPoint(47.42122100911825, 10.98557928683453);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.dashboardPanelIndex = 2;
                // DE uses UTM_GERMANY for both the panel and the grid.
                msp.dashboardPanelCoordinateModus = ProjectionID.UTM_GERMANY;
                msp.gridID = new GridID(ProjectionID.UTM_GERMANY, GridType.STANDARD);
                msp.zoomScale = 0.5137536180128645;
                msp.isMenuOpen = true;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_BNN ) {
                // DE is the only map besides NL with a LAYER_BNN preset. It enables
                // BICYCLE_NODE_NETWORK through appLayerID, as the NL branch does.
                msp.mapCenterWGS = new DBPoint(50.981618346884180, 6.275008939045631);
                msp.zoomScale = 0.13657234938358123;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.BICYCLE_NODE_NETWORK;
                return msp;

            } else {
                // no profile type used for Topo DE profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.ES_TOPO ) {

            // ES matches ES_TOPO only and has MTB, LDC and COG. PAY and BNN return null.
            if( profileType == MainScreenProfileType.GPS ) {
                msp.positionWGS = new DBPoint(43.516570, -6.672360);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // ES ROUTE and RECORD share position (42.164740, 2.997770), heading 45.0 and
                // vsm.gpx.
                msp.positionWGS = new DBPoint(42.164740, 2.997770);
                msp.compasHeading = 45.0;
                msp.routeName = "gpx/es/vsm.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(42.164740, 2.997770);
                msp.compasHeading = 45.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 53.0;
                msp.routeName = "gpx/es/vsm.gpx";
                msp.recordedRouteName = "gpx/es/vsm-rec.gpx";
                msp.zoomScale = 2.4000000000000004;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/es/ESPlan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.8999999999999999;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(37.0534, -3.31155));
                // The title writes its accented letter as a Unicode escape, so the resulting
                // string does not depend on the encoding used to compile the source. The titles in
                // the EE, AT, CZ, SK and JP blocks put non-ASCII characters directly into the
                // literal, which relies on the compiler reading the file in the encoding it was
                // saved with.
                msp.waypoint.setTitle("Mulhac\u00e9n");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(42.31589797550125, 0.49248762319808104);
                msp.zoomScale = 0.29187819838780543;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_LDC ) {
                msp.mapCenterWGS = new DBPoint(38.90190148660746, -6.185532366560452);
                msp.zoomScale = 0.14593909919390272;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                // ES COG sets neither a heading nor a centring flag. Its view is placed by
                // mapCenterWGS alone.
                msp.mapCenterWGS = new DBPoint(28.467693690297946, -16.251260250429308);
                msp.dashboardPanelIndex = 2;
                msp.dashboardPanelCoordinateModus = ProjectionID.WGS84_DEGREE_MINUTES_SECONDS;
                msp.gridID = new GridID(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS, GridType.STANDARD);
                msp.zoomScale = 0.2866986895930316;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo ES profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.CH_TOPO ) {

            // CH matches CH_TOPO only. It offers MTB and COG but no LDC, PAY or BNN, so those
            // return null.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(47.137510, 8.886490);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // CH ROUTE and RECORD share position (46.784350, 8.090740), heading 315.0 and
                // Breitenfeld.gpx.
                msp.positionWGS = new DBPoint(46.784350, 8.090740);
                msp.compasHeading = 315.0;
                msp.routeName = "gpx/ch/Breitenfeld.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(46.784350, 8.090740);
                msp.compasHeading = 315.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.6;
                msp.recordedTime = 92.0;
                msp.routeName = "gpx/ch/Breitenfeld.gpx";
                msp.recordedRouteName = "gpx/ch/Breitenfeld-rec.gpx";
                msp.zoomScale = 2.4;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                // CH PLAN and WAYPOINT both use (47.0, 8.0). The EE, SI, AT, CZ, SK, US and JP
                // PLAN branches reuse this pair too.
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.routeName = "gpx/ch/CH-plan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.8999999999999999;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(45.93689, 7.86677));
                msp.waypoint.setTitle("Dufourspitze");
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_MTB ) {
                msp.mapCenterWGS = new DBPoint(46.87594511132977, 8.410761246055257);
                msp.zoomScale = 0.4381609265800308;
                msp.isMenuOpen = true;
                msp.appLayerID = AppLayerID.MOUNTAINBIKE_ROUTES;
                return msp;

            } else if( profileType == MainScreenProfileType.LAYER_COG ) {
                msp.mapCenterWGS = new DBPoint(46.577680511471776, 8.005396102399592);
                msp.compasHeading = 45.0;
                msp.dashboardPanelIndex = 2;
                // CH uses SWITZERLAND_LV95 for both the panel and the grid.
                msp.dashboardPanelCoordinateModus = ProjectionID.SWITZERLAND_LV95;
                msp.gridID = new GridID(ProjectionID.SWITZERLAND_LV95, GridType.STANDARD);
                msp.zoomScale = 0.5239035085043786;
                msp.isMenuOpen = true;
                return msp;

            } else {
                // no profile type used for Topo CH profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.LU_TOPO ) {

            // LU matches LU_TOPO only and has just the five basic types. Every layer type and PAY
            // returns null.
            if( profileType == MainScreenProfileType.GPS ) {
                msp.positionWGS = new DBPoint(49.799680, 6.197820);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 0.75;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // LU ROUTE and RECORD share position (49.83048, 6.34033), heading 265.0 and
                // Berdorf_Tour.gpx.
                msp.positionWGS = new DBPoint(49.83048, 6.34033);
                msp.compasHeading = 265.0;
                msp.routeName = "gpx/lu/Berdorf_Tour.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(49.83048, 6.34033);
                msp.compasHeading = 265.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.1;
                msp.recordedTime = 32.0;
                msp.routeName = "gpx/lu/Berdorf_Tour.gpx";
                msp.recordedRouteName = "gpx/lu/Berdorf_Tour_Part.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/lu/LuPlan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.2000000000000002;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(49.5394, 5.8591));
                // Like the ES title, this one writes its non-ASCII letter as a Unicode escape, so
                // the source encoding cannot change it.
                msp.waypoint.setTitle("T\u00ebtelbierg");
                return msp;

            }  else {
                // no profile type used for Topo LU profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.OSM ) {

            // OSM matches MapID.OSM only and has the five basic types. Its route files sit under
            // gpx/wl rather than a country folder.
            if( profileType == MainScreenProfileType.GPS ) {
                msp.positionWGS = new DBPoint(40.768040, -73.977560);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                // The OSM GPS zoom uses the same 0.44999999999999996 literal as several layer
                // presets. It is one step below 0.45.
                msp.zoomScale = 0.44999999999999996;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                msp.positionWGS = new DBPoint(52.51815, 13.38044);   // Berlin
                msp.compasHeading = 173.0;
                msp.routeName = "gpx/wl/BerlinHike.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                // The position, heading and route name match the ROUTE branch above, and the
                // recorded track is BerlinHikePart.gpx.
                msp.positionWGS = new DBPoint(52.51815, 13.38044);   // Berlin
                msp.compasHeading = 173.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 4.3;
                msp.recordedTime = 37.0;
                msp.routeName = "gpx/wl/BerlinHike.gpx";
                msp.recordedRouteName = "gpx/wl/BerlinHikePart.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.routeName = "gpx/wl/WLplan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(51.5, 6.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.4;
                msp.isMenuOpen = true;
                // The OSM waypoint is set far from the shared WAYPOINT position (51.5, 6.0). The
                // two points are stored independently.
                msp.waypoint = new Waypoint(new DBPoint(27.17314, 78.04219));
                msp.waypoint.setTitle("Taj Mahal");
                return msp;

            } else {
                // no profile type used for OSM profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.EE_TOPO ) {

            // EE matches EE_TOPO only and has the five basic types, so layer types and PAY return
            // null.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(57.75002, 26.343090);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.29;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // EE ROUTE and RECORD share position (59.397140, 24.293040), heading 275.0 and
                // EE-rte.gpx.
                msp.positionWGS = new DBPoint(59.397140, 24.293040);
                msp.compasHeading = 275.0;
                msp.routeName = "gpx/ee/EE-rte.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(59.397140, 24.293040);
                msp.compasHeading = 275.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.6;
                msp.recordedTime = 14.0;
                msp.routeName = "gpx/ee/EE-rte.gpx";
                msp.recordedRouteName = "gpx/ee/EE-rec.gpx";
                // 3.5999999999999996 is the largest zoom set in this method and is one step below
                // the double for 3.6. SI RECORD uses the same literal.
                msp.zoomScale = 3.5999999999999996;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.routeName = "gpx/ee/EE-plan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.8999999999999999;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(57.71397, 27.06012));
                // The title puts its accented character straight into the string literal, unlike
                // the escaped ES and LU titles.
                msp.waypoint.setTitle("Suur Munamägi");
                return msp;

            }
            else {
                // no profile type used for Topo EE profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.SI_TOPO ) {

            // SI matches SI_TOPO only and has the five basic types. Every other type returns null.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(45.883710, 14.668720);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // SI ROUTE and RECORD share position (46.348050, 13.902750), heading 110.0 and
                // SI-rte.gpx.
                msp.positionWGS = new DBPoint(46.348050, 13.902750);
                msp.compasHeading = 110.0;
                msp.routeName = "gpx/si/SI-rte.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(46.348050, 13.902750);
                msp.compasHeading = 110.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.6;
                msp.recordedTime = 92.0;
                msp.routeName = "gpx/si/SI-rte.gpx";
                msp.recordedRouteName = "gpx/si/SI-rec.gpx";
                msp.zoomScale = 3.5999999999999996;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.routeName = "gpx/si/SI-plan.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 0.4;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(46.37836, 13.83645));
                msp.waypoint.setTitle("Triglav");
                return msp;

            } else {
                // no profile type used for Topo SI profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.AT_TOPO ) {

            // AT matches AT_TOPO only and has the five basic types. Its GPS zoom of 2.7 is the
            // highest GPS zoom, equal to the US one.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(46.704890, 13.417710);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 2.7;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // AT ROUTE and RECORD share position (47.562040, 12.277620), heading 80.0 and
                // Wilder_Kaiser.gpx.
                msp.positionWGS = new DBPoint(47.562040, 12.277620);
                msp.compasHeading = 80.0;
                msp.routeName = "gpx/at/Wilder_Kaiser.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(47.562040, 12.277620);
                msp.compasHeading = 80.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.3;
                // 194.0 is the longest recorded time in the file, shared with the JP RECORD
                // preset, and it is paired here with a speed of 2.3.
                msp.recordedTime = 194.0;
                msp.routeName = "gpx/at/Wilder_Kaiser.gpx";
                msp.recordedRouteName = "gpx/at/Wilder_Kaiser_Rec.gpx";
                msp.zoomScale = 2.0;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.routeName = "gpx/at/RDK.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.35;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(47.07444, 12.69384));
                // The title contains a non-ASCII letter written directly in the literal.
                msp.waypoint.setTitle("Großglockner");
                return msp;

            }
            else {
                // no profile type used for Topo AT profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( mapID == MapID.CZ_TOPO ) {

            // CZ matches CZ_TOPO only and has the five basic types. Its GPS position is given to
            // full double precision.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(49.408265093113236, 16.581998907181582);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 0.8999999999999999;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                msp.positionWGS = new DBPoint(50.275250, 16.413160); // near Vapenny
                // The heading of 315.0 and the Vapenny.gpx route are repeated in RECORD below; the
                // position literal is repeated too.
                msp.compasHeading = 315.0;
                msp.routeName = "gpx/cz/Vapenny.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(50.275250, 16.413160); // near Vapenny
                msp.compasHeading = 315.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.3;
                msp.recordedTime = 81.0;
                msp.routeName = "gpx/cz/Vapenny.gpx";
                msp.recordedRouteName = "gpx/cz/Vapenny-rec.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.routeName = "gpx/cz/Prameny.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                // CZ WAYPOINT uses (50.0, 15.0) as its position. SK, US and JP WAYPOINT reuse the
                // same pair.
                msp.positionWGS = new DBPoint(50.0, 15.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.2000000000000002;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(50.73823, 15.74138));
                msp.waypoint.setTitle("Sněžka");
                return msp;

            }
            else {
                // no profile type used for Topo CZ profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( EqualTools.isIn(mapID, new MapID[] {MapID.SK_TOPO, MapID.SK_AERIAL, MapID.SK_TOPO25}) ) {

            // SK_TOPO, SK_AERIAL and SK_TOPO25 share this block through EqualTools.isIn. It has
            // the five basic types only.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(49.02500574453706, 20.279153883529343);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.7999999999999998;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // SK ROUTE and RECORD share position (49.124690, 20.057280), heading 260.0 and
                // Strbskre.gpx.
                msp.positionWGS = new DBPoint(49.124690, 20.057280);  // near Strbskre - pleso, Slovakia
                msp.compasHeading = 260.0;
                msp.routeName = "gpx/sk/Strbskre.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(49.124690, 20.057280);  // near Strbskre - pleso, Slovakia
                msp.compasHeading = 260.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.0;
                msp.recordedTime = 44.0;
                msp.routeName = "gpx/sk/Strbskre.gpx";
                msp.recordedRouteName = "gpx/sk/Strbskre-rec.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                // Setting routeName before the planner flag makes no difference here. Each line is
                // a single field assignment, and nothing reads the fields before the return.
                msp.routeName = "gpx/sk/Sk_plan.gpx";
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(50.0, 15.0);
                msp.dashboardPanelIndex = 2;
                // 0.6000000000000001 is one step above the double for 0.6, so it differs from the
                // plain 0.6 used in the NZ WAYPOINT preset.
                msp.zoomScale = 0.6000000000000001;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(49.164038632638790, 20.134023414255290));
                msp.waypoint.setTitle("Gerlachovský štít");
                return msp;

            } else {
                // no profile type used for Topo SK profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( EqualTools.isIn(mapID, new MapID[] {MapID.US_TOPO, MapID.US_AERIAL, MapID.US_AERIAL_TOPO}) ) {

            // US_TOPO, US_AERIAL and US_AERIAL_TOPO share this block and have the five basic types
            // only.
            if( profileType == MainScreenProfileType.GPS ) {

                msp.positionWGS = new DBPoint(37.71686143172655, -119.66145208349032);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 2.7;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // US ROUTE and RECORD share position (37.579920, -112.203630), heading 310.0 and
                // Bryce.gpx.
                msp.positionWGS = new DBPoint(37.579920, -112.203630);  // near Bryce Canyon Utah USA
                msp.compasHeading = 310.0;
                msp.routeName = "gpx/us/Bryce.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(37.579920, -112.203630);  // near Bryce Canyon Utah USA
                msp.compasHeading = 310.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.1;
                msp.recordedTime = 62.0;
                msp.routeName = "gpx/us/Bryce.gpx";
                msp.recordedRouteName = "gpx/us/Bryce-rec.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                msp.routeName = "gpx/us/MtWashington.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(50.0, 15.0);
                msp.dashboardPanelIndex = 2;
                msp.zoomScale = 1.2000000000000002;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(36.578550, -118.292160));
                // Like every WAYPOINT branch, this one stores the Waypoint in msp.waypoint first
                // and then sets its title through that field.
                msp.waypoint.setTitle("Mount Whitney");
                return msp;

            } else {
                // no profile type used for Topo US profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
        if( EqualTools.isIn(mapID, new MapID[] {MapID.JP_TOPO, MapID.JP_AERIAL}) ) {

            // JP_TOPO and JP_AERIAL share this last block. If no block matches the map ID, or this
            // block's type tests all fail on the way through, the method ends at the final return
            // null.
            if( profileType == MainScreenProfileType.GPS ) {
                msp.positionWGS = new DBPoint(37.644318042541784, 140.0504147215186);
                msp.compasHeading = 45.0;
                msp.centerMapOnPosition = true;
                msp.zoomScale = 1.2000000000000002;
                return msp;

            } else if( profileType == MainScreenProfileType.ROUTE ) {
                msp.isMenuOpen = true;
                // JP ROUTE and RECORD share position (34.346760, 135.870610), heading 80.0 and
                // Yoshino.gpx.
                msp.positionWGS = new DBPoint(34.346760, 135.870610);  // near Yoshino
                msp.compasHeading = 80.0;
                msp.routeName = "gpx/jp/Yoshino.gpx";
                return msp;

            } else if( profileType == MainScreenProfileType.RECORD ) {
                msp.positionWGS = new DBPoint(34.346760, 135.870610);  // near Yoshino
                msp.compasHeading = 80.0;
                msp.rotateMap = true;
                msp.centerMapOnPosition = true;
                msp.speed = 2.3;
                msp.recordedTime = 194.0;
                msp.routeName = "gpx/jp/Yoshino.gpx";
                msp.recordedRouteName = "gpx/jp/Yoshino-rec.gpx";
                msp.zoomScale = 1.5;
                return msp;

            } else if( profileType == MainScreenProfileType.PLAN ) {
                msp.routeName = "gpx/jp/Hakkoda.gpx";
                msp.isRoutePlannerOpen = true;
                msp.positionWGS = new DBPoint(47.0, 8.0);
                return msp;

            } else if( profileType == MainScreenProfileType.WAYPOINT ) {
                msp.positionWGS = new DBPoint(50.0, 15.0);
                msp.dashboardPanelIndex = 2;
                // 0.6060000000000001 is the double just above 0.606. It appears only here,
                // distinct from the 0.6000000000000001 used by SK.
                msp.zoomScale = 0.6060000000000001;
                msp.isMenuOpen = true;
                msp.waypoint = new Waypoint(new DBPoint(35.360612382549730, 138.727376296922530));
                // The title mixes CJK characters written directly in the source with a Latin part
                // in parentheses, and it is passed to setTitle as one string.
                msp.waypoint.setTitle("富士山 (Mount Fuji)");
                return msp;

            } else {
                // no profile type used for Topo JP profile
                return null;
            }
        }
        ////////////////////////////////////////////////////////////////////////////////////////////

        return null;
    }

}
