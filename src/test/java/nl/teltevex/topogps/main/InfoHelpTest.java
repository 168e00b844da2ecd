/*
 * Checks the More screen's Info and Help tabs in one pass. The tab strip's first title must reach
 * a contrast ratio of at least 4.5 against the strip colour. On the Info page, every row's text is
 * gathered and each URLSpan URL collected, and a click on the privacy link must start a browser
 * view intent. A table row with both link and selectable flags must still use LinkMovementMethod.
 * On the Help page, topic rows must open HelpActivity or the manual in a browser, and no row of
 * the waypoint topic may mention routes.
 */
package nl.teltevex.topogps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.LinkMaker;
import nl.teltevex.topogps.settings.HelpActivity;
import nl.teltevex.topogps.settings.HelpFragment;
import nl.teltevex.topogps.settings.InfoFragment;
import nl.teltevex.topogps.settings.MiscActivity;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import stubs.server.StandInServer;

/** More, Info tab (version, contact and the web links, opened in a browser) and Help tab (topic screens,
 * waypoint rows naming no routes, manual page) and the tab titles readable on their strip. */
@RunWith(RobolectricTestRunner.class)
public class InfoHelpTest {

    @Test
    public void infoShowsVersionAndLinksAndHelpOpensTopicsAndManual() throws Exception {
        try (StandInServer server = AppHost.startServer()) {
            MainActivity main = AppHost.startMainActivity().get();
            MiscActivity more = Robolectric.buildActivity(MiscActivity.class, new Intent(main, MiscActivity.class)).setup().get();
            ViewPager pager = more.findViewById(R.id.pager);
            // The pager's page 1 must be the Info page.
            assertEquals(more.getString(R.string.settings_title_Info), pager.getAdapter().getPageTitle(1));
            ViewGroup tabs = more.findViewById(R.id.sliding_tabs);
            TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
            // 4.5 is the WCAG minimum contrast ratio for normal text; the cast requires the strip
            // background to be a plain colour.
            assertTrue(ColorUtils.calculateContrast(tab.getCurrentTextColor(), ((ColorDrawable) tabs.getBackground()).getColor()) >= 4.5);
            // Switching pages without animation and then draining the looper attaches the Info
            // fragment before its list is read.
            pager.setCurrentItem(1, false);
            ShadowLooper.idleMainLooper();

            ListView info = MainTestScreens.fragment(more, InfoFragment.class).getListView();
            StringBuilder shown = new StringBuilder();
            List<String> links = new ArrayList<>();
            TextView privacy = null;
            // Every text is joined with " | " for the failure message. Only styled texts are
            // searched for URLSpans, and the view holding the privacy link is kept for the click
            // below.
            for (View row : MainTestScreens.rows(info)) {
                for (TextView text : MainTestScreens.texts(row)) {
                    shown.append(text.getText()).append(" | ");
                    if (!(text.getText() instanceof Spanned)) continue;
                    for (URLSpan span : ((Spanned) text.getText()).getSpans(0, text.getText().length(), URLSpan.class)) {
                        links.add(span.getURL());
                        if (span.getURL().endsWith("privacy-policy")) privacy = text;
                    }
                }
            }
            assertTrue(shown.toString(), shown.toString().contains("6.2.0 FR (163)"));
            assertTrue(links.toString(), links.contains("https://www.app-maker.example/android/en/manual/html"));
            assertTrue(links.contains("http://play.google.com/store/apps/details?id=fr.rdzl.topo.gps"));
            assertTrue(links.contains("https://www.twitter.com/ExampleMapsApp"));
            assertTrue(links.contains("https://www.facebook.com/ExampleMapsApp"));
            // The mail link is matched by substring, so any scheme or extra parameters around the
            // address still pass.
            assertTrue(links.toString(), links.stream().anyMatch(l -> l.contains("support@app-maker.example")));
            ((Spanned) privacy.getText()).getSpans(0, privacy.getText().length(), URLSpan.class)[0].onClick(privacy);
            Intent browser = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.app-maker.example/privacy-policy", browser.getDataString());
            // A link row whose value is also selectable keeps its links tappable.
            KeyValueRow linkRow = new KeyValueRow(new DisplayProperties(more), "Twitter", LinkMaker.makeLink("https://www.twitter.com/ExampleMapsApp", "@ExampleMapsApp"), 1L);
            linkRow.setAllowClickableLinks(true);
            linkRow.setValueSelectable(true);
            View bound = new TableAdapter(more, List.<TableRow>of(linkRow)).getView(0, null, info);
            assertTrue(((TextView) bound.findViewById(R.id.row_keyvalue_value)).getMovementMethod() instanceof LinkMovementMethod);

            pager.setCurrentItem(2, false);
            ShadowLooper.idleMainLooper();
            ListView help = MainTestScreens.fragment(more, HelpFragment.class).getListView();
            // Help row 0 opens a topic in HelpActivity, whose list must not be empty.
            help.performItemClick(null, 0, 0);
            Intent topic = shadowOf(more).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), topic.getComponent().getClassName());
            HelpActivity mapHelp = Robolectric.buildActivity(HelpActivity.class, topic).setup().get();
            assertTrue(((ListView) mapHelp.findViewById(android.R.id.list)).getAdapter().getCount() > 0);
            // Help row 1 opens a manual page in the browser instead of HelpActivity.
            help.performItemClick(null, 1, 0);
            Intent manual = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, manual.getAction());
            assertEquals("https://www.app-maker.example/android/en/manual/html/dashboard.html", manual.getDataString());

            // Waypoints: the rows name no routes.
            help.performItemClick(null, 6, 0);
            HelpActivity waypointHelp = Robolectric.buildActivity(HelpActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
            ListView topics = waypointHelp.findViewById(android.R.id.list);
            for (int i = 0; i < topics.getAdapter().getCount(); i++) {
                String title = AppHost.texts(topics.getAdapter().getView(i, null, topics));
                assertTrue(title, !title.toLowerCase().contains("route"));
            }
        }
    }
}
