package nl.teltevex.topogps.positionsearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.Robolectric;

import com.google.mlkit.common.internal.MlKitInitProvider;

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
        Robolectric.setupContentProvider(MlKitInitProvider.class, "fr.rdzl.topo.gps.mlkitinitprovider");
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

    /** The first view of the given type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
