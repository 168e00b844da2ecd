/*
 * Edits the metadata of a stored route. The route is loaded by the local id passed in the intent
 * and written back with UPDATE_METADATA, with no cancel warning, no waypoint row and no
 * compression. After saving, the screen finishes with RESULT_OK.
 */
package nl.teltevex.topogps.route.edit;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.database.newfolder.RouteMetadataCache;
import nl.teltevex.topogps.route.Route;

public class RouteMetadataEditActivity extends BaseRouteEditActivity {

    public static final String INTENT_KEY_LID = "routemetadata.lid";

    @Override
    protected RouteEditParameters getParameters() {
        RouteEditParameters parameters = new RouteEditParameters();
        parameters.saveMethod = RouteEditSaveMethod.UPDATE_METADATA;
        parameters.showCancelWarning = false;
        parameters.insertAuthorPreferencesIfNecessary = false;
        parameters.canAddWaypoints = false;
        parameters.actionBarTitleResourceID = R.string.routeFinish_title_edit_route;
        parameters.finishAction = RouteEditFinishAction.FINISH_ACTIVITY;
        parameters.compressTracks = false;
        return parameters;
    }

    @Override
    protected Route getRoute() {
        // A missing extra gives -1, and any negative id returns null, which closes the screen.
        final int routeLID = getIntent().getIntExtra(INTENT_KEY_LID, -1);
        if (routeLID < 0) return null;

        RouteMetadataCache cache = new RouteMetadataCache(this);
        final Route route = cache.fetchItemWithLID(routeLID);
        cache.close();
        return route;
    }
}
