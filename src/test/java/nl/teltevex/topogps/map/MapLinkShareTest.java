/*
 * Opens the buy screen for the French map from the main screen, presses its share menu item, and
 * follows the result down to the shared file. The start of the buy screen is captured from the
 * main screen and run by hand, because Robolectric only records it. The chooser must wrap a send
 * intent whose text is the map's website link and whose stream is a file-provider URI. That URI's
 * last segment is looked up in the share directory and decoded, to check the picture's size and
 * that its centre is not dark.
 */
package nl.teltevex.topogps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.location.LocationHost;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import stubs.server.StandInServer;

/**
 * "Share" on a map's buy screen opens the chooser with the map's website link and a 768 x 768 picture of the
 * map's stored tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLinkShareTest {

    @Test
    public void shareSendsMapLinkWithPicture() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> main = LocationHost.startMain(null);
            MapBuyActivity.start(main.get(), MapID.FR_TOPO, TopoGPSApp.getInstance(main.get()).getMapViewManager());
            Intent started = shadowOf(main.get()).getNextStartedActivity();
            // setup takes the captured intent, extras included, through create, start and resume.
            ActivityController<MapBuyActivity> buy = Robolectric.buildActivity(MapBuyActivity.class, started).setup();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            // clickMenuItem returns whether the screen handled the item.
            assertTrue(shadowOf(buy.get()).clickMenuItem(R.id.map_buy_share));
            Intent chooser = shadowOf(buy.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the actual send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("https://www.maps-app.example/m/6/topographic-map-of-france", send.getStringExtra(Intent.EXTRA_TEXT));
            Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("fr.rdzl.topo.gps.fileprovider", picture.getAuthority());
            // The file is found by joining the share directory with the URI's last path segment.
            File shared = new File(ShareFileManager.getShareDirectoryFilePath(buy.get()), picture.getLastPathSegment());
            Bitmap image = BitmapFactory.decodeFile(shared.getPath());
            assertEquals(768, image.getWidth());
            assertEquals(768, image.getHeight());
            int middle = image.getPixel(384, 384); // a stored map tile, not the black of a picture without tiles
            // Each channel runs from 0 to 255, so the sum is at most 765; more than 300 needs a
            // fairly bright pixel. The pixel in hex is the failure message.
            assertTrue(Integer.toHexString(middle), Color.red(middle) + Color.green(middle) + Color.blue(middle) > 300);
            // The buy screen is torn down before the main screen that started it.
            buy.pause().stop().destroy();
            main.pause().stop().destroy();
        } finally {
            server.close();
        }
    }
}
