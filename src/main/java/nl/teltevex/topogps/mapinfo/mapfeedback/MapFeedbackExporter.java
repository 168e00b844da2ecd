/*
 * Turns a feedback report into a ZIP archive through FileExporter. It fills one FileExportRequest
 * with fixed settings: a JPG map screenshot locked to the report's map, GPX for routes and
 * waypoints, WGS84 coordinates and the archive title "feedback". The exported items are the
 * report's position waypoint, its route if present, and its drawing. The result arrives later
 * through the onFinished callback passed to FileExporter.process.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback;

import android.content.Context;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportMapScreenshotMapAccessType;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRequest;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportResult;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRouteDataFormat;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportWaypointDataFormat;
import nl.teltevex.topogps.dataimpexp.exporting.FileExporter;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenshotImageType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;

public class MapFeedbackExporter {
    /**
     * The application context is kept rather than the one passed in, so the exporter does not hold
     * on to an Activity.
     */
    private final Context context;

    public MapFeedbackExporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * includeData goes straight into the request. The submitter passes true for email feedback and
     * false for the Kadaster path, which sends only the screenshot and photos.
     */
    public void export(@NonNull MapFeedback mapFeedback, boolean includeData, @NonNull Performer<FileExportResult> onFinished){

        FileExporter fileExporter = new FileExporter(context);

        FileExportRequest request       = new FileExportRequest();


        // The screenshot is a 1024 by 1024 JPG at quality 80, drawn on the report's own map, which
        // it may not change. Tile downloads are limited to 30 seconds and may not use a cellular
        // connection. Route distance and course markers are turned off.
        request.parameters.mapScreenshotParameters.preferredPixelHeight             = 1024;
        request.parameters.mapScreenshotParameters.preferredPixelWidth              = 1024;
        request.parameters.mapScreenshotParameters.preferredMapID                   = mapFeedback.mapID;
        request.parameters.mapScreenshotParameters.canChangeMapID                   = false;
        request.parameters.mapScreenshotParameters.imageType                        = MapScreenshotImageType.JPG;
        request.parameters.mapScreenshotParameters.imageQuality                     = 80;
        request.parameters.mapScreenshotParameters.allowCellularTileDownloads       = false;
        request.parameters.mapScreenshotParameters.maximumDownloadDurationInSeconds = 30.0;
        request.parameters.mapScreenshotParameters.showRouteDistanceMarkers         = false;
        request.parameters.mapScreenshotParameters.showRouteCourseMarkers           = false;
        request.parameters.mapScreenshotParameters.singlePointZoomScale             = 1.0;
        request.parameters.mapScreenshotParameters.mapAccessType                    = FileExportMapScreenshotMapAccessType.MAPFEEDBACK;




        // A screenshot is requested on every export; geodata files are added only when includeData
        // is true.
        request.parameters.includeMapScreenshot     = true;
        request.parameters.includeData              = includeData;

        request.parameters.routeFormat              = FileExportRouteDataFormat.GPX;
        request.parameters.waypointFormat           = FileExportWaypointDataFormat.GPX;

        request.parameters.compressionMethod    = FileExportCompressionMethod.ZIP;
        // Coordinates are exported in WGS84 whatever projection the report's map uses.
        request.parameters.preferredSRS_ID      = ProjectionID.WGS84;
        request.parameters.archiveTitle         = "feedback";

        request.items = getItems(mapFeedback);


        fileExporter.process(request, onFinished);

    }

    /**
     * Items are added in this order: position waypoint, then the route if there is one, then the
     * drawing.
     */
    private FList<Object> getItems(@NonNull MapFeedback mapFeedback){
        FList<Object> items = new FList<>();

        items.add(mapFeedback.getWaypoint());
        if (mapFeedback.route != null) {
            // This clears the waypoints of the report's own route object, not a copy, so the
            // exported route carries only its tracks and the caller's route loses its waypoints
            // too.
            mapFeedback.route.getWaypoints().clear();
            items.add(mapFeedback.route);
        }
        items.add(mapFeedback.drawingState);

        return items;
    }

}
