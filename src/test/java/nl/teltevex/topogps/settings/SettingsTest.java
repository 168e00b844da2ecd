/*
 * Checks that the unit and photo-size settings, chosen through More → Settings, are stored and
 * take effect. The route list is read once in metric and once after the changes. In between,
 * ScreenHelp taps the settings rows and opens each sub-screen the tap queued. Choosing a value
 * must finish that sub-screen. The settings activity is then restarted so its rows show the new
 * values, and the preferences, the camera manager and the route lengths are checked.
 */
package nl.teltevex.topogps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import fr.rdzl.topo.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.images.PhotoSize;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.misc.ScreenHelp;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.route.list.RouteListActivity;
import stubs.server.StandInServer;

/** More → Settings; choosing imperial units shows route lengths in miles, choosing a photo size sets the camera's. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void unitAndPhotoSizeSettingsAreStoredAndApplied() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            MainActivity main = AppHost.startMainActivity().get();
            TopoGPSApp app = TopoGPSApp.getInstance(main);
            // The route rows are read before any change, so a default metric length is shown as a
            // baseline.
            assertTrue(routeRows(main).contains("Paris - bords de Seine | 4.5 km"));

            ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_MORE);
            Intent miscIntent = shadowOf(main).getNextStartedActivity();
            // The settings list lives in a fragment of MiscActivity, so the main looper is idled
            // after setup before the fragment is looked up.
            ActivityController<MiscActivity> misc = Robolectric.buildActivity(MiscActivity.class, miscIntent).setup();
            ShadowLooper.idleMainLooper();
            ListView settings = settingsList(misc.get());

            // The unit row is found by the current metric label, so this tap only matches while
            // metric is still selected.
            ScreenHelp.tapRow(settings, FormatSystemOfMeasurement.METRIC.getNameWithUnitDescription(main.getResources()));
            UnitSettingsActivity units = ScreenHelp.open(misc.get(), UnitSettingsActivity.class);
            ScreenHelp.tapRow(units.getListView(), FormatSystemOfMeasurement.IMPERIAL.getNameWithUnitDescription(main.getResources()));
            // Picking a value must close the picker by itself.
            assertTrue(units.isFinishing());

            ScreenHelp.tapRow(settings, main.getString(R.string.settings_photoSize));
            PhotoSizeActivity photoSize = ScreenHelp.open(misc.get(), PhotoSizeActivity.class);
            ScreenHelp.tapRow(photoSize.getListView(), PhotoSize.LARGE.getTitle(main.getResources()));
            assertTrue(photoSize.isFinishing());

            // Back on the settings list, its rows show the new values.
            misc.pause().stop().restart().resume();
            String shown = String.join("/", ScreenHelp.rowTexts(settingsList(misc.get())));
            assertTrue(shown, shown.contains(FormatSystemOfMeasurement.IMPERIAL.getNameWithUnitDescription(main.getResources())));
            assertTrue(shown, shown.contains(PhotoSize.LARGE.getTitle(main.getResources())));

            // The choices must reach the stored preferences and the camera manager's photo size,
            // not just the labels.
            assertEquals(FormatSystemOfMeasurement.IMPERIAL, app.getPreferences().getSystemOfMeasurement());
            assertEquals(PhotoSize.LARGE, app.getPreferences().getPhotoSize());
            assertEquals(PhotoSize.LARGE, app.getCameraManager().getPhotoSize());
            String routes = routeRows(main);
            // The same routes now show miles. For example, 4.5 km ÷ 1.609 ≈ 2.8 mi, one decimal as
            // in the metric text.
            assertTrue(routes, routes.contains("Paris - bords de Seine | 2.8 mi") && routes.contains("Annecy - tour du Semnoz | 10.9 mi"));
            // No " km" remains anywhere in the rows, so every route follows the new unit.
            assertFalse(routes, routes.contains(" km"));
        } finally {
            server.close();
        }
    }

    private static ListView settingsList(MiscActivity misc) {
        // Takes the first SettingsFragment among the settings activity's fragments and fails if
        // there is none.
        for (Fragment fragment : misc.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) return ((SettingsFragment) fragment).getListView();
        }
        throw new AssertionError("no settings tab");
    }

    /** The route list's rows, opened from the dashboard's route button. */
    private static String routeRows(MainActivity main) throws Exception {
        ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_ROUTE);
        RouteListActivity list = ScreenHelp.open(main, RouteListActivity.class);
        String rows = String.join("/", ScreenHelp.rowTexts(list.getListView()));
        // The list is finished after reading, so the next routeRows call opens a new list that
        // formats with the current unit.
        list.finish();
        return rows;
    }
}
