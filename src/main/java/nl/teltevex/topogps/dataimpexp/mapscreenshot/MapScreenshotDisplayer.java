/*
 * Copies the live map's base layer, center, scale, waypoints and routes into a new off-screen
 * screenshot maker, sized by the user's maximum screenshot preferences. The capture is saved as a
 * JPG under a random five-letter name in the share directory, replacing any existing file of that
 * name. The file is then opened through an ACTION_VIEW intent on its share Uri. When the capture
 * fails, nothing is shown.
 */
package nl.teltevex.topogps.dataimpexp.mapscreenshot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.route.Route;

/**
 * MapScreenshotDisplayer
 * Make a screenshot and show it in an external Viewer.
 * The picture is shared through a Uri from ShareFileManager with an external viewer app.
 */
public class MapScreenshotDisplayer {


    public static void displayScreenshot(Context context){

        Preferences preferences = new Preferences(context);
        int maxWidth = preferences.getMaxMapScreenshotWidth();
        int maxHeight = preferences.getMaxMapScreenshotHeight();

        TopoGPSApp app = TopoGPSApp.getInstance(context);

        MapID preferredMapID = app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID();
        MapScreenShotMaker mapScreenShotMaker = new MapScreenShotMaker(
                context,
                preferredMapID,
                maxWidth,
                maxHeight);

        // Routes in the screenshot are drawn with distance markers.
        mapScreenShotMaker.getMapViewManager().getRouteManager().setShowDistanceMarkers(true);
        DBPoint position = app.getMapViewManager().getBaseLayerManager().getMapView().getWGSCenter();

        double scale = app.getMapViewManager().getBaseLayerManager().getMapView().getScale();
        // Uses the same center and scale as the live view, so the screenshot shows the same area
        // around the center, though the frame size may differ.
        mapScreenShotMaker.getMapViewManager().getBaseLayerManager().getMapView().setWGSCenter(position, scale);
        mapScreenShotMaker.getMapViewManager().getWaypointManager().addWaypoints(app.getMapViewManager().getWaypointManager().getWaypoints(), true);

        for(Route route: app.getMapViewManager().getRouteManager().getRoutes()){
            mapScreenShotMaker.getMapViewManager().getRouteManager().addRoute(route);
        }

        File baseDir = ShareFileManager.getShareDirectoryFilePath(context);
        // A random name keeps successive screenshots from normally landing on the same path.
        String imageName = Crypto.randomLowerCaseStringOfLength(5);

        MapScreenshotCaptureParameters captureParameters = new MapScreenshotCaptureParameters(baseDir, imageName);
        captureParameters.imageType = MapScreenshotImageType.JPG;
        File captureFile = mapScreenShotMaker.captureFile(captureParameters, true);
        if (captureFile == null) {
            return;
        }

        final Uri uri = ShareFileManager.getUriOfFilePath(captureFile, context);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any existing flags with the read grant, which lets the viewer open the
        // Uri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }

}
