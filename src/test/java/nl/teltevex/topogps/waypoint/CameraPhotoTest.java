/*
 * Checks that taking a photo from the map screen's camera button creates a waypoint at the current
 * position, with the photo attached. Permissions and the camera feature are set up first, so no
 * permission prompt appears. A single fix is then fed straight into the bound LocationService. The
 * takePhoto helper plays the camera app's part twice: it catches the capture intent, writes a JPEG
 * to the file behind its output URI, and returns RESULT_OK. Afterwards the waypoint and its images
 * are read back from WaypointCache and WaypointImagesCache and compared with the fix.
 */
package nl.teltevex.topogps.waypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.database.image.WaypointImagesCache;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.service.LocationService;
import nl.teltevex.topogps.location.service.LocationServiceBinder;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.misc.ScreenHelp;
import stubs.server.StandInServer;

/**
 * The menu's camera button sends the capture intent; the camera's file comes back as its result and becomes a
 * photo of a "Photo N" waypoint at the current position; a second photo at the same place extends it to "Photos 1 - 2".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhotoTest {

    @Test
    public void cameraResultBecomesGeotaggedPhotoWaypoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With camera and location already granted, the button goes straight to the capture intent
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without a camera feature reported, the package manager would say the device has no
        // camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            // The fix is handed to the service directly rather than through a location provider;
            // it is 45.9237 N, 6.8694 E.
            locationService(app).onLocationChanged(new ExtendedLocation(location(45.9237, 6.8694), 1035));
            // Idling the main looper lets the app handle the new fix before the camera button is
            // pressed.
            ShadowLooper.idleMainLooper();

            takePhoto(main);
            takePhoto(main);

            WaypointCache cache = new WaypointCache(main);
            // lidOf throws an AssertionError if no waypoint carries the combined title given to
            // two photos at one place.
            Waypoint photoWaypoint = cache.loadItemWithLID(EditWaypointTest.lidOf(main, "Photos 1 - 2"));
            cache.close();
            // Position x is the latitude and y the longitude, each checked to 1e-6 degrees.
            assertEquals(45.9237, photoWaypoint.getPositionWGS().x, 1e-6);
            assertEquals(6.8694, photoWaypoint.getPositionWGS().y, 1e-6);
            WaypointImagesCache images = new WaypointImagesCache(main);
            ArrayList<ImageItem> photos = images.getAllImageItemsOfParentWithUniqueID(photoWaypoint.getUniqueID());
            images.close();
            // Exactly two images must hang off the waypoint's unique ID, one for each takePhoto
            // call.
            assertEquals(2, photos.size());
            assertEquals(45.9237, photos.get(0).getPositionWGS().x, 1e-6);
            assertEquals(6.8694, photos.get(1).getPositionWGS().y, 1e-6);
            assertTrue(TopoGPSApp.getInstance(main).getMapViewManager().getWaypointManager()
                    .isAdded(WaypointType.NORMAL, photoWaypoint.getLID()));
        } finally {
            server.close();
        }
    }

    /** Taps the camera button and answers as the camera app: a JPEG written to the given output, then RESULT_OK. */
    private static void takePhoto(MainActivity main) throws Exception {
        ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_CAMERA);
        // Each call takes the next pending for-result intent off the shadow, so the second
        // takePhoto sees its own capture request.
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // The file the FileProvider maps the output URI to (external-files-path "pictures" -> Pictures/).
        assertEquals("pictures", output.getPathSegments().get(0));
        // The file must already exist when the capture intent is sent; the camera only overwrites
        // it.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(file.isFile());
        try (OutputStream out = new FileOutputStream(file)) {
            // Compressing at quality 90 writes a real JPEG, so the app can decode the result as an
            // image.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because the picture is delivered through the EXTRA_OUTPUT file,
        // not in the result.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a "gps" fix with 5 m accuracy and the current wall-clock time.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The running LocationService, reached by binding as the app's own clients do. */
    private static LocationService locationService(Context context) {
        // A one-element array lets the anonymous connection store the service, because a local
        // variable captured by it must be effectively final.
        LocationService[] service = new LocationService[1];
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(new Intent(context, LocationService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((LocationServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs only when the main looper is idled; if it has not run, null is
        // returned.
        ShadowLooper.idleMainLooper();
        return service[0];
    }
}
