package nl.teltevex.topogps.route.edit;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.route.Route;

public class RecordFinishActivity extends BaseRouteEditActivity {

    @Override
    protected RouteEditParameters getParameters() {
        RouteEditParameters parameters = new RouteEditParameters();
        parameters.saveMethod = RouteEditSaveMethod.SAVE_AS_NEW;
        parameters.showCancelWarning = true;
        parameters.insertAuthorPreferencesIfNecessary = true;
        parameters.canAddWaypoints = true;
        parameters.actionBarTitleResourceID = R.string.routeDetails_title;
        parameters.finishAction = RouteEditFinishAction.LOAD_DETAILS_WITH_SHARE_OPTIONS_POPUP;
        parameters.compressTracks = true;
        return parameters;
    }

    @Override
    protected Route getRoute() {
        Route route = app.getRecordManager().getRoute();
        // A null route makes the base class close the screen.
        if (route == null) return null;
        route.setMetadataTrackInfo();
        route.setType(preferences.getDefaultRecordRouteType());
        route.setAuthor(preferences.getDefaultAuthorName());
        route.setAuthorEmail(preferences.getDefaultAuthorEmail());
        route.setAuthorUrl(preferences.getDefaultAuthorURL());
        route.setCopyrightHolder(preferences.getDefaultCopyrightHolder());
        route.setCopyrightLicense(preferences.getDefaultCopyrightLicense());

        return route;
    }

    @Override
    protected void didSaveRoute(Route route) {
        // Remembers the chosen type as the default for the next recording.
        preferences.setDefaultRecordRouteType(route.getType());
        app.getRecordManager().reset();
    }

    @Override
    public void didPressOk(int id) {
        switch (id){
            case CANCEL_NOT_SAVE_DIALOG_ID:
                app.getRecordManager().reset();
                finish();
                break;
        }
    }
}
