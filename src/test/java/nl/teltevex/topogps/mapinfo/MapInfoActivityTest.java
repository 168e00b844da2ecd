/*
 * Builds the map info screen straight from an intent carrying a map id, without the main screen,
 * and inspects what it shows. For the French map it checks the tab count, that the first tab's
 * title is readable against its strip, that the legend holds the French legend's items with text
 * and images, and that the second tab's rows name the map's source. For the Danish map it binds
 * every legend row and checks that one label does not appear twice. collect walks view trees and
 * gathers their text for these checks.
 */
package nl.teltevex.topogps.mapinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.mapinfo.legend.LegendAdapter;
import nl.teltevex.topogps.mapinfo.legend.definitions.LegendFR25;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import stubs.server.StandInServer;

/** The copyright label's screen for the default map: a legend tab listing its symbols, then the copyright tab;
 * the tab titles readable on their strip; the Danish map's legend names each symbol by its own label. */
@RunWith(RobolectricTestRunner.class)
public class MapInfoActivityTest {

    @Test
    public void defaultMapShowsLegendSymbolsAndCopyright() throws Exception {
        // try-with-resources closes the server even if an assertion fails.
        try (StandInServer server = AppHost.startServer()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapInfoActivity.class)
                    .putExtra(MapInfoActivity.MAP_ID_KEY, MapID.FR_TOPO.getRawValue());
            MapInfoActivity activity = Robolectric.buildActivity(MapInfoActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            ViewPager pager = activity.findViewById(R.id.pager);
            // FR has no feedback tab: legend and copyright only.
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(activity.getString(R.string.mapLegend_title), pager.getAdapter().getPageTitle(0));
            ViewGroup tabs = activity.findViewById(R.id.sliding_tabs);
            TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
            // 4.5 is the WCAG contrast ratio for normal text; the strip's background must be a
            // plain ColorDrawable for the cast to work.
            assertTrue(ColorUtils.calculateContrast(tab.getCurrentTextColor(), ((ColorDrawable) tabs.getBackground()).getColor()) >= 4.5);

            RecyclerView legend = activity.findViewById(R.id.legend_recyclerView);
            // The screen's legend must hold exactly the items of a fresh LegendFR25.
            assertEquals(new LegendFR25().getItemCount(), legend.getAdapter().getItemCount());
            assertTrue(legend.getAdapter().getItemCount() > 50);
            StringBuilder texts = new StringBuilder();
            // A RecyclerView has children only for the rows it has laid out, so this reads the
            // rows on screen, and the names checked must be among them.
            int images = collect(legend, texts);
            // The expected names come from the app's own string resources, so the checks hold in
            // any locale.
            assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.L_roadsAndPaths)));
            assertTrue(texts.toString().contains(activity.getString(R.string.L_motorWay)));
            assertTrue(images > 0);

            pager.setCurrentItem(1, false);
            ShadowLooper.idleMainLooper();
            ListView copyright = activity.findViewById(android.R.id.list);
            assertNotNull(copyright);
            StringBuilder rows = new StringBuilder();
            // Calling getView with no recycled view builds every row, not just those on screen.
            for (int i = 0; i < copyright.getAdapter().getCount(); i++) {
                collect(copyright.getAdapter().getView(i, null, copyright), rows);
            }
            assertTrue(rows.toString(), rows.toString().contains("SCAN 25\u00ae"));
            assertTrue(rows.toString().contains("(IGN)"));
        }
    }

    @Test
    public void danishMapLegendNamesEachSymbolOnce() throws Exception {
        try (StandInServer server = AppHost.startServer()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapInfoActivity.class)
                    .putExtra(MapInfoActivity.MAP_ID_KEY, MapID.DK_TOPO.getRawValue())
                    .putExtra(MapInfoActivity.MAP_LEVEL_KEY, 2);
            MapInfoActivity activity = Robolectric.buildActivity(MapInfoActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView list = activity.findViewById(R.id.legend_recyclerView);
            LegendAdapter legend = (LegendAdapter) list.getAdapter();
            StringBuilder texts = new StringBuilder();
            // Each row is created and bound by hand, so every item is read, including rows a
            // RecyclerView would not lay out.
            for (int i = 0; i < legend.getItemCount(); i++) {
                LegendAdapter.LegendViewHolder row = legend.createViewHolder(list, legend.getItemViewType(i));
                legend.bindViewHolder(row, i);
                collect(row.itemView, texts);
            }
            // The trailing separator that collect adds makes this match a whole text rather than
            // the start of a longer one.
            String shootingRange = activity.getString(R.string.L_shootingRange) + " | ";
            // Equal first and last positions mean the label does not appear twice; the message
            // shows all the texts.
            assertEquals(texts.toString(), texts.indexOf(shootingRange), texts.lastIndexOf(shootingRange));
            assertTrue(texts.toString().contains(activity.getString(R.string.L_seaRescueStation) + " | "));
        }
    }

    /** Appends the visible texts under view; returns the number of images showing a drawable. */
    static int collect(View view, StringBuilder out) {
        int images = 0;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) images++;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) images += collect(((ViewGroup) view).getChildAt(i), out);
        }
        return images;
    }
}
