/*
 * Checks the photo editor that is opened from a waypoint's details screen. The first test adds a
 * library photo and a camera photo by answering the picker and capture intents itself. It then
 * shares the current photo, removes one through its confirmation dialog, and follows the
 * action-bar title and the stored image count after each step. Returning to the details screen
 * must then show the photo row. The second test requests the camera without permission, recreates
 * the activity before answering, and refuses. The helpers count stored photos, look for the photo
 * row and write solid-colour JPEGs.
 */
package nl.teltevex.topogps.waypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.database.image.WaypointImagesCache;
import nl.teltevex.topogps.images.SlideShowActivity;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.table.old.ImagesScrollViewRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivity;
import nl.teltevex.topogps.waypoint.details.WaypointDetailsActivityParametersLID;
import stubs.server.StandInServer;

/**
 * A waypoint's photo editor adds a photo from the library and one from the camera,
 * shares the current one and removes one; the photos are stored with the waypoint and its details show them.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {

    @Test
    public void slideShowAddsSharesAndRemovesWaypointPhotos() throws Exception {
        // Only CAMERA is granted, so the camera action goes straight to the capture intent; the
        // second test leaves it ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            // "Mont Blanc" is expected to start with no photos, which the photo-row check below
            // confirms.
            int lid = EditWaypointTest.lidOf(main, "Mont Blanc");
            WaypointDetailsActivity details = Robolectric.buildActivity(WaypointDetailsActivity.class,
                    new WaypointDetailsActivityParametersLID(lid, new FList<>(lid), WaypointType.NORMAL).createStartIntent(main)).setup().get();
            ShadowLooper.idleMainLooper();

            assertFalse(hasPhotoRow(details));
            // Option 1 of the details menu opens the photo editor.
            details.optionsDialogDidSelectOption(1, 1);
            SlideShowActivity slides = ScreenHelp.open(details, SlideShowActivity.class);
            // With no photos, the title is the plain "no photos" string rather than an index.
            assertEquals(slides.getString(R.string.slideShow_no_photos), slides.getSupportActionBar().getTitle());

            // Photo library: the picker answers with a picture's URI.
            slides.onOptionsItemSelected(new RoboMenuItem(R.id.slideshow_action_photo_library));
            ShadowActivity.IntentForResult pick = shadowOf(slides).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The picked file lives in the cache directory and is returned as a file: URI in the
            // result's data.
            File picked = new File(slides.getCacheDir(), "picked.jpg");
            writeJpeg(picked, Color.BLUE);
            shadowOf(slides).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            ShadowLooper.idleMainLooper();
            // The title reads the photo string, a space, then current/total; after the first photo
            // that is "1/1".
            assertEquals(slides.getString(R.string.slideShow_photo) + " 1/1", slides.getSupportActionBar().getTitle());

            // Camera: the camera app writes the output file and answers OK.
            slides.onOptionsItemSelected(new RoboMenuItem(R.id.slideshow_action_camera));
            ShadowActivity.IntentForResult capture = shadowOf(slides).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera file is found in the external Pictures directory under the output URI's
            // last segment.
            writeJpeg(new File(slides.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), Color.RED);
            shadowOf(slides).receiveResult(capture.intent, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            // "2/2" shows that the new photo became the current one, and the store must hold two
            // images.
            assertEquals(slides.getString(R.string.slideShow_photo) + " 2/2", slides.getSupportActionBar().getTitle());
            assertEquals(2, photoCount(main, lid));

            slides.onOptionsItemSelected(new RoboMenuItem(R.id.slideshow_action_share));
            // Sharing starts a chooser rather than a for-result activity, so
            // getNextStartedActivity is used; the SEND intent it wraps must carry a stream.
            Intent chooser = shadowOf(slides).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

            slides.onOptionsItemSelected(new RoboMenuItem(R.id.slideshow_action_remove));
            // The idle lets the dialog fragment transaction commit, so the fragment can be found
            // by its tag.
            ShadowLooper.idleMainLooper();
            DialogFragment confirm = (DialogFragment) slides.getSupportFragmentManager().findFragmentByTag("photoRemoveDialog");
            ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // After removal one photo is left, so the title and the stored count both drop to 1.
            assertEquals(slides.getString(R.string.slideShow_photo) + " 1/1", slides.getSupportActionBar().getTitle());
            assertEquals(1, photoCount(main, lid));

            slides.finish();
            // Finishing the editor and passing its result back makes the details screen reload,
            // which adds the photo strip.
            ScreenHelp.returnResult(details, slides);
            assertTrue(hasPhotoRow(details));
        } finally {
            server.close();
        }
    }

    /**
     * The camera before its permission is given: the screen is recreated while the system asks (a rotation), the
     * user refuses, and the recreated screen explains how to allow the camera in the settings.
     */
    @Test
    public void cameraRefusedAfterARotationExplainsHowToAllowIt() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            WaypointCache cache = new WaypointCache(main);
            // A fresh waypoint with no photos is saved; saveItem returning true is checked, and
            // the waypoint's LID is used for the details screen.
            Waypoint hut = new Waypoint(new DBPoint(45.85, 6.88), "Refuge");
            assertTrue(cache.saveItem(hut));
            cache.close();
            WaypointDetailsActivity details = Robolectric.buildActivity(WaypointDetailsActivity.class,
                    new WaypointDetailsActivityParametersLID(hut.getLID(), new FList<>(hut.getLID()), WaypointType.NORMAL).createStartIntent(main)).setup().get();
            details.optionsDialogDidSelectOption(1, 1);
            // Building the editor from the started intent through a controller is what lets the
            // test recreate it below.
            ActivityController<SlideShowActivity> slides =
                    Robolectric.buildActivity(SlideShowActivity.class, shadowOf(details).getNextStartedActivity()).setup();

            slides.get().onOptionsItemSelected(new RoboMenuItem(R.id.slideshow_action_camera));
            ShadowActivity.PermissionsRequest asked = shadowOf(slides.get()).getLastRequestedPermission();
            // The first requested permission must be CAMERA, and its request code is kept for the
            // answer.
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            // recreate() replaces the activity, so slides.get() below returns the new instance,
            // which receives the refusal.
            slides.recreate();
            slides.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
            ShadowLooper.idleMainLooper();

            // The explanation is checked through the latest dialog's window text.
            String shown = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains(slides.get().getString(R.string.camera_access_message2)));
        } finally {
            server.close();
        }
    }

    /** The details list gains its photo strip once the waypoint has photos. */
    private static boolean hasPhotoRow(WaypointDetailsActivity details) {
        // Checks every adapter item, not only the rows currently laid out as views.
        ListAdapter adapter = details.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ImagesScrollViewRow) return true;
        }
        return false;
    }

    /**
     * The images are keyed by the waypoint's unique ID, so that ID is first loaded through the
     * LID. The waypoint cache is closed before the images cache is opened.
     */
    private static int photoCount(MainActivity main, int lid) {
        WaypointCache cache = new WaypointCache(main);
        String uniqueID = cache.loadItemWithLID(lid).getUniqueID();
        cache.close();
        WaypointImagesCache images = new WaypointImagesCache(main);
        try {
            return images.getAllImageItemsOfParentWithUniqueID(uniqueID).size();
        } finally {
            images.close();
        }
    }

    /**
     * Writes an 800 by 600 image of one colour as a quality-90 JPEG; try-with-resources closes the
     * stream even if compression throws.
     */
    private static void writeJpeg(File file, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
