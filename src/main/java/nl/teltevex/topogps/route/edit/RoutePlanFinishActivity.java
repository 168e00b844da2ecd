package nl.teltevex.topogps.route.edit;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.tools.functional.FList;

public class RoutePlanFinishActivity extends BaseRouteEditActivity {
    @Override
    protected RouteEditParameters getParameters() {
        RouteEditParameters parameters = new RouteEditParameters();
        parameters.saveMethod = RouteEditSaveMethod.SAVE_AS_NEW;
        parameters.showCancelWarning = false;
        parameters.insertAuthorPreferencesIfNecessary = true;
        parameters.canAddWaypoints = true;
        parameters.actionBarTitleResourceID = R.string.routeDetails_title;
        parameters.finishAction = RouteEditFinishAction.FINISH_ACTIVITY;
        parameters.compressTracks = false;
        return parameters;
    }

    @Override
    protected Route getRoute() {
        Route route = app.getMapViewManager().getRoutePlanner().getRoute();
        if (route == null) return null;
        route.setType(getSuggestedRouteType());
        route.setMetadataTrackInfo();

        route.setAuthor(preferences.getDefaultAuthorName());
        route.setAuthorEmail(preferences.getDefaultAuthorEmail());
        route.setAuthorUrl(preferences.getDefaultAuthorURL());
        route.setCopyrightHolder(preferences.getDefaultCopyrightHolder());
        route.setCopyrightLicense(preferences.getDefaultCopyrightLicense());

        return route;
    }

    /**
     * Keeps the default plan type when the transportation type allows it or offers no usable list;
     * otherwise it takes the first allowed type. For example, with a default outside a list of two
     * possible types, the first of the two is returned.
     */
    private RouteType getSuggestedRouteType(){
        TransportationType transportationType = app.getMapViewManager().getRoutePlanner().getTransportationType();
        RouteType defaultType = preferences.getDefaulPlanRouteType();

        FList<RouteType> possibleTypes = transportationType.getPossibleRouteTypeList();

        if (possibleTypes==null) return defaultType;
        if (possibleTypes.contains(defaultType)) return defaultType;

        if (possibleTypes.size() == 0) return defaultType;
        return possibleTypes.get(0);
    }

    @Override
    protected void didSaveRoute(Route route) {
        preferences.setDefaultPlanRouteType(route.getType());
        app.getMapViewManager().getRoutePlanner().zoomToRoute();
        app.getMapViewManager().getRoutePlanner().reset();

        app.getMapViewManager().getRouteManager().addRoute(route);
        app.getMapViewManager().getRouteManager().zoomToRouteWithLID(route.getLID());
    }
}
