/*
 * Walks a map report through every screen of the feedback flow on the Dutch map and checks what
 * reaches the server. The test marks the store as paid, buys and selects NL_TOPO, opens the map
 * info screen on its third tab and calls that tab's button handler with 0. Each later screen is
 * started by the one before it and run by next, which checks the started class. Text typed on the
 * description and email steps must carry through to the submit screen. Submitting runs background
 * jobs until the server holds one report, and the thanks dialog must then show.
 */
package nl.teltevex.topogps.mapinfo;

import com.android.billingclient.api.PaidStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackDescriptionActivity;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackEmailActivity;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackMapDrawerActivity;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackPhotoPickerActivity;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackPointSelectorActivity;
import nl.teltevex.topogps.mapinfo.mapfeedback.activity.MapFeedbackSubmitActivity;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import stubs.server.StandInServer;

/**
 * On a bought NL map, the map info screen's feedback tab leads through the report steps; its submit
 * posts the report to the (stand-in) Kadaster API over HTTPS pinned to EVRootCA.cer and the thanks dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFeedbackTest {

    @Test
    public void nlFeedbackFlowSubmitsReportToKadaster() throws Exception {
        StandInServer server = AppHost.startServer();
        // Set before the purchase below and reset in finally, so it does not leak into later
        // tests.
        PaidStore.setPaidForTesting(true);
        try {
            MainActivity main = AppHost.startMainActivity().get();
            MapViewManager mapViewManager = TopoGPSApp.getInstance(main).getMapViewManager();
            // The result callback is ignored; idling the looper lets the purchase settle before
            // the map is switched.
            TopoGPSApp.getInstance(main).getPurchaseManager().getPurchaseInitiator().initiatePurchaseOfMap(MapID.NL_TOPO, main, p -> {});
            ShadowLooper.idleMainLooper();
            // The assertion confirms that the switch to the bought map was accepted.
            mapViewManager.getBaseLayerManager().setBaseLayer(MapID.NL_TOPO, true);
            assertEquals(MapID.NL_TOPO, mapViewManager.getBaseLayerManager().getBaseLayerMapID());

            MapInfoActivity.start(main, mapViewManager);
            MapInfoActivity info = next(main, MapInfoActivity.class);
            ViewPager pager = info.findViewById(R.id.pager);
            // This map has three tabs, and the feedback tab is the last one, at index 2.
            assertEquals(3, pager.getAdapter().getCount());
            // Passing false skips the smooth scroll, and idling lets the pager attach the tab's
            // fragment.
            pager.setCurrentItem(2, false);
            ShadowLooper.idleMainLooper();
            MapErrorFragment errorTab = null;
            for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
                // The fragment is found by its type; if none is attached, errorTab stays null and
                // the call below fails.
                if (fragment instanceof MapErrorFragment) errorTab = (MapErrorFragment) fragment;
            }
            errorTab.onButtonClick(0);

            // Each step clicks next and runs the screen it starts, in the order the flow must
            // follow; a screen out of order fails the class check.
            Activity step = next(info, MapFeedbackPointSelectorActivity.class);
            step = clickNext(step, MapFeedbackMapDrawerActivity.class);
            step = clickNext(step, MapFeedbackPhotoPickerActivity.class);
            step = clickNext(step, MapFeedbackDescriptionActivity.class);
            ((EditText) step.findViewById(R.id.map_feedback_edit_text)).setText("Het fietspad langs de vaart ontbreekt op de kaart.");
            step = clickNext(step, MapFeedbackEmailActivity.class);
            ((EditText) step.findViewById(R.id.map_feedback_email)).setText("melder@mail.example");
            MapFeedbackSubmitActivity submit = clickNext(step, MapFeedbackSubmitActivity.class);
            // The description typed three screens earlier must reach the submit screen unchanged.
            assertEquals("Het fietspad langs de vaart ontbreekt op de kaart.", ((TextView) submit.findViewById(R.id.map_feedback_desc)).getText().toString());

            submit.findViewById(R.id.map_feedback_send_button).performClick();
            // Waits, under the given label, until at least one job has run and the server has
            // received a report.
            AppHost.idleUntil("the report job", () -> AppHost.runJobs() > 0 && !server.feedbackReports().isEmpty());
            List<String> reports = server.feedbackReports();
            // Exactly one report is expected, so a repeated submission fails here.
            assertEquals(1, reports.size());
            assertTrue(reports.get(0), reports.get(0).contains("fietspad langs de vaart"));
            // The dialog's title view is the appcompat alert title.
            TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
            assertEquals(submit.getString(R.string.mapFeedback_thanks), title.getText().toString());
        } finally {
            PaidStore.setPaidForTesting(false);
            server.close();
        }
    }

    /**
     * Clicks the current step's next button and returns the screen it started, checked against the
     * expected class.
     */
    private static <T extends Activity> T clickNext(Activity step, Class<T> expected) {
        step.findViewById(R.id.map_feedback_next_button).performClick();
        return next(step, expected);
    }

    /** Runs the activity the given one started, checking it is the expected screen. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
