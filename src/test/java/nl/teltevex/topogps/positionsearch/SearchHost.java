package nl.teltevex.topogps.positionsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.misc.ScreenHelp;

/** Host help for the search tests: the main screen's "Search" button opens the search screen. */
final class SearchHost {
    private SearchHost() {}

    /** Starts the app (with ML Kit's init provider, which Android runs at process start) and opens the search screen. */
    static PositionSearchActivity openSearch() throws Exception {
        return openSearch(startMain());
    }

    static MainActivity startMain() {
        // ML Kit starts once per process; a second test in the same class finds it started.
        try {
            MlKitContext.getInstance();
        } catch (IllegalStateException notStarted) {
            Robolectric.setupContentProvider(MlKitInitProvider.class, "fr.rdzl.topo.gps.mlkitinitprovider");
        }
        return AppHost.startMainActivity().get();
    }

    /** Opens the search screen from the main screen's "Search" button. */
    static PositionSearchActivity openSearch(MainActivity main) throws Exception {
        ScreenHelp.pressTopoButton(main, TopoButton.TOPO_BUTTON_SEARCH);
        PositionSearchActivity search = ScreenHelp.open(main, PositionSearchActivity.class);
        // The action bar's menu (the address tab's search field) is built on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return search;
    }

    /** In a search screen's coordinate tab: decimal degrees (the type spinner's first entry), latitude and longitude typed. */
    static ListView typeDecimalDegrees(Activity search, String latitude, String longitude) {
        ((ViewGroup) search.findViewById(R.id.position_search_toolbar)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ListView rows = ScreenHelp.find(search.findViewById(R.id.position_search_container), ListView.class);
        Spinner type = ScreenHelp.find(rows.getAdapter().getView(0, null, rows), Spinner.class);
        type.setSelection(0);
        type.getOnItemSelectedListener().onItemSelected(type, null, 0, 0);
        ScreenHelp.type(rows, 1, latitude);
        ScreenHelp.type(rows, 2, longitude);
        return rows;
    }

}
