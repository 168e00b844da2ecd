package nl.teltevex.topogps.mapviewmanager.map;

import com.android.billingclient.api.PaidStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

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
import nl.teltevex.topogps.mapviewmanager.layers.activity.LayerActivity;
import nl.teltevex.topogps.mapviewmanager.layers.activity.LayerFolderItemID;
import nl.teltevex.topogps.mapviewmanager.layers.activity.details.LayerDetailsActivity;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.downloader.AppLayerInstaller;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapter;
import stubs.server.StandInServer;

/**
 * J09: in "Layers", the mountain-bike layer is not yet owned: its row opens the details, which install the
 * layer's data from the (stand-in) layer server; buying it there puts it on the map, and its row toggles it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerActivityTest {

    @Test
    public void layerIsInstalledBoughtAndShownOnMap() throws Exception {
        StandInServer server = AppHost.startServer();
        PaidStore.setPaidForTesting(true);
        try {
            MainActivity main = AppHost.startMainActivity().get();
            TopoGPSApp app = TopoGPSApp.getInstance(main);
            AppLayerInstaller installer = app.getAppLayerDataManager().getAppLayerInstaller();
            LayerActivity.start(main, null, null);
            Intent layersIntent = shadowOf(main).getNextStartedActivity();
            LayerActivity layers = Robolectric.buildActivity(LayerActivity.class, layersIntent).setup().get();
            clickLayerRow(layers, AppLayerID.MOUNTAINBIKE_ROUTES);
            assertFalse(layers.isFinishing());

            Intent detailsIntent = shadowOf(layers).getNextStartedActivity();
            assertEquals(LayerDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
            ActivityController<LayerDetailsActivity> details = Robolectric.buildActivity(LayerDetailsActivity.class, detailsIntent).setup();
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 300 && !installer.isCorrectlyInstalled(AppLayerID.MOUNTAINBIKE_ROUTES); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertTrue(installer.isCorrectlyInstalled(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertTrue(server.requests().toString(), server.requests().toString().contains("mtb.zip"));

            Button buy = findButton(details.get().getWindow().getDecorView(), details.get().getString(R.string.mapBuy_buy));
            assertNotNull(buy);
            buy.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(app.getMapAccess().hasAccess(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertTrue(app.getMapViewManager().getAppLayerManager().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            details.pause().stop().destroy();

            // Back in the list, the loaded layer's row toggles it off (screen stays), then on again (back to the map).
            LayerActivity layers2 = Robolectric.buildActivity(LayerActivity.class, layersIntent).setup().get();
            clickLayerRow(layers2, AppLayerID.MOUNTAINBIKE_ROUTES);
            assertFalse(app.getMapViewManager().getAppLayerManager().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertFalse(layers2.isFinishing());
            clickLayerRow(layers2, AppLayerID.MOUNTAINBIKE_ROUTES);
            assertTrue(app.getMapViewManager().getAppLayerManager().isLoaded(AppLayerID.MOUNTAINBIKE_ROUTES));
            assertTrue(layers2.isFinishing());
        } finally {
            PaidStore.setPaidForTesting(false);
            server.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static void clickLayerRow(Activity activity, AppLayerID appLayerID) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.filter_section_list_recycler_view);
        SectionListAdapter<LayerFolderItemID> adapter = (SectionListAdapter<LayerFolderItemID>) list.getAdapter();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            LayerFolderItemID id = adapter.getIdentifier(position);
            if (id != null && id.getAppLayerID() == appLayerID) {
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(appLayerID + " not listed");
    }

    private static Button findButton(View view, String textStart) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(textStart)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), textStart);
                if (found != null) return found;
            }
        }
        return null;
    }
}
