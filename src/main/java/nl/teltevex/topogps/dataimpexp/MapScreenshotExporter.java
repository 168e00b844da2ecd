/*
 * Renders routes, waypoints and an optional drawing onto an off-screen map and saves the result as
 * an image file. The constructor builds one MapScreenShotMaker from the export parameters. Each
 * export call then configures that maker's MapViewManager in a fixed order: base layer, marker
 * options, content, zoom and grid, and only then captures. exportMapScreenshot first picks a map
 * from the suggestor using a survey of all content points, then runs the same path as
 * exportMapScreenshotWithMapID. The maker and its view manager live as long as this object, so
 * successive calls work on the same view.
 */
package nl.teltevex.topogps.dataimpexp;

import android.content.Context;

import java.io.File;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportMapScreenshotParameters;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenShotMaker;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenshotCaptureParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.drawing.DrawingState;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.PointsSurvey;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class MapScreenshotExporter {

    private final FileExportMapScreenshotParameters parameters;
    private final MapScreenShotMaker mapScreenShotMaker;
    private final Context context;

    public MapScreenshotExporter(Context context, FileExportMapScreenshotParameters parameters) {
        this.parameters = parameters;
        this.context = context;
        // Map, map access and pixel size are read from the parameters once, here, so reassigning
        // those parameter fields later does not reach this maker.
        mapScreenShotMaker = new MapScreenShotMaker(context,
                parameters.preferredMapID,
                parameters.mapAccessType.getMapAccess(context),
                parameters.preferredPixelWidth,
                parameters.preferredPixelHeight
        );
    }

    public File exportMapScreenshot(File outputDir, String title, FList<Route> routes, FList<Waypoint> waypoints, DrawingState drawingState) {
        FList<DBPoint> surveyPoints = PointsSurvey.surveyRoutesAndWaypoints(routes, waypoints);
        if (drawingState != null) {
            // The drawing's points are appended to the list surveyed from routes and waypoints, so
            // the map suggestion covers all three kinds of content.
            surveyPoints.addAll(PointsSurvey.surveyDrawing(drawingState));
        }
        MapID suggestedMapID = mapScreenShotMaker.getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapID(surveyPoints);
        return exportMapScreenshotWithMapID(suggestedMapID, outputDir, title, routes, waypoints, drawingState);
    }

    public File exportMapScreenshotWithMapID(MapID mapID, File outputDir, String title, FList<Route> routes, FList<Waypoint> waypoints, DrawingState drawingState) {
        MapViewManager mapViewManager = mapScreenShotMaker.getMapViewManager();
        mapScreenShotMaker.getMapViewManager().getBaseLayerManager().setBaseLayer(mapID, false);
        mapViewManager.getRouteManager().setShowDistanceMarkers(parameters.showRouteDistanceMarkers);
        mapViewManager.getRouteManager().setShowCourseMarkers(parameters.showRouteCourseMarkers);
        // Routes are added one by one; an empty list adds nothing.
        for(Route r : routes) {
            mapViewManager.getRouteManager().addRoute(r);
        }
        // Waypoints go in as one batch, and only when there is at least one.
        if (waypoints.size() > 0) {
            mapViewManager.getWaypointManager().addWaypoints(waypoints, true);
        }
        if (drawingState != null) {
            mapViewManager.getDrawingManager().setDrawingState(drawingState);
        }
        // zoom to fit inside bounds
        if (routes.size() > 0 && waypoints.size() == 0 && drawingState == null) {
            // With routes alone, the route manager fits them itself. Any waypoint or drawing, for
            // example one route plus one waypoint, switches to fitting every surveyed point
            // instead.
            mapViewManager.getRouteManager().zoomToLoadedRoutes();
        } else {
            FList<DBPoint> allPoints = PointsSurvey.surveyRoutesAndWaypoints(routes, waypoints);
            if (drawingState != null) {
                FList<DBPoint> surveyPoints = PointsSurvey.surveyDrawing(drawingState);
                allPoints.addAll(surveyPoints);
            }
            // singlePointZoomScale is passed along with the points. All content must already be
            // added above so that the capture below shows it.
            mapViewManager.getBaseLayerManager().getMapView().zoomToWGSPoints(allPoints, false, parameters.singlePointZoomScale);
        }
        // Without a grid ID the grid layer is left as it is.
        if (parameters.gridID != null) {
            mapViewManager.getBaseLayerManager().getMapView().setGridLayer(parameters.gridID);
        }
        // create and save the screenshot
        MapScreenshotCaptureParameters captureParameters = parameters.getCaptureParameters(outputDir, title);
        // Capture comes last so the file reflects the base layer, content, zoom and grid set
        // above.
        return mapScreenShotMaker.captureFile(captureParameters, true);
    }
}
