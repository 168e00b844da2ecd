/*
 * Carries the route list and the starting index into and out of TopoRouteDetailsActivity: through
 * an intent at launch and through a Bundle when state is saved. Both read paths return null when
 * the list or the index key is missing.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import nl.teltevex.topogps.route.routeimport.TopoRouteMetaData;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.functional.FList;

public class TopoRouteDetailsActivityParameters {

    public static final String INTENT_KEY_ROUTES = "routes";

    public static final String INTENT_KEY_INITIAL_INDEX = "iidx";


    private final FList<TopoRouteMetaData> routes;
    private final int initialIndex;

    /**
     * Finds the route by uid and starts there, using a shallow copy of the list. If no entry
     * matches, the route is put at the front and index 0 is used. For example, uid 7 in [3, 7, 9]
     * gives index 1, and uid 5 gives [5, 3, 7, 9] with index 0.
     */
    public TopoRouteDetailsActivityParameters(TopoRouteMetaData route, FList<TopoRouteMetaData> allRoutes) {
        for (int cnt=0;cnt<allRoutes.size();++cnt) {
            if (allRoutes.get(cnt).uid == route.uid) {
                initialIndex = cnt;
                routes = allRoutes.shallowCopy();
                return;
            }
        }

        // If the route is not found, add it at the beginning.
        initialIndex = 0;
        routes = new FList<>(allRoutes.size() + 1);
        routes.add(route);
        routes.addAll(allRoutes);
    }

    public TopoRouteDetailsActivityParameters(FList<TopoRouteMetaData> routes, int initialIndex) {
        this.routes = routes;
        this.initialIndex = IntTools.bound(initialIndex, 0, routes.size()-1);
    }

    public FList<TopoRouteMetaData> getRoutes() {
        return this.routes;
    }

    public int getInitialIndex() {
        return this.initialIndex;
    }

    public static TopoRouteDetailsActivityParameters createFromIntent(Intent intent) {
        ArrayList<TopoRouteMetaData> routes = intent.getParcelableArrayListExtra(INTENT_KEY_ROUTES);
        if (routes == null ) return null;
        int initialIndex = intent.getIntExtra(INTENT_KEY_INITIAL_INDEX, -1);
        // -1 is the default for a missing key, so an absent index rejects the whole parameter set;
        // a stored value of -1 is rejected as well.
        if (initialIndex == -1) return null;
        return new TopoRouteDetailsActivityParameters(new FList<>(routes), initialIndex);
    }

    public static TopoRouteDetailsActivityParameters createFromBundle(Bundle bundle) {
        ArrayList<TopoRouteMetaData> routes = bundle.getParcelableArrayList(INTENT_KEY_ROUTES);
        if (routes == null ) return null;
        int initialIndex = bundle.getInt(INTENT_KEY_INITIAL_INDEX, -1);
        if (initialIndex == -1) return null;
        return new TopoRouteDetailsActivityParameters(new FList<>(routes), initialIndex);
    }


    public Intent createStartIntent(Activity parent) {
        Intent intent = new Intent(parent, TopoRouteDetailsActivity.class);
        // Uses the same keys as addToBundle, so createFromIntent and createFromBundle read either
        // form in the same way.
        intent.putParcelableArrayListExtra(INTENT_KEY_ROUTES, routes);
        intent.putExtra(INTENT_KEY_INITIAL_INDEX, initialIndex);
        return intent;
    }

    public void addToBundle(Bundle bundle) {
        bundle.putParcelableArrayList(INTENT_KEY_ROUTES, routes);
        bundle.putInt(INTENT_KEY_INITIAL_INDEX, initialIndex);
    }

}
