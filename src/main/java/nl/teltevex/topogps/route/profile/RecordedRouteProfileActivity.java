/*
 * Shows the profile of the route currently being recorded and keeps it current while the screen is
 * visible. The tracks come from the app's record manager, not from the caller. A location service
 * connector is created in onCreate, activated in onStart and deactivated in onStop. Each location
 * update redraws the data without resetting the view, while onStart and reloadData redraw it with
 * a reset.
 */
package nl.teltevex.topogps.route.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.plot.data.PlotDataType;

public class RecordedRouteProfileActivity extends BaseProfileActivity implements ExtendedLocationListener {

    /**
     * Stays null until onCreate; the null checks in onStart and onStop guard against that.
     */
    private LocationServiceConnector locationServiceConnector = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.locationServiceConnector = new LocationServiceConnector(this);
        locationServiceConnector.setActivateCompass(true);
        locationServiceConnector.activate();
        locationServiceConnector.addLocationListener(this, false);
    }

    @Override protected void onStart() {
        super.onStart();
        if (locationServiceConnector != null){
            // Reactivated on every start because onStop deactivates it; without this call, updates
            // would stop after the screen returns from the background.
            locationServiceConnector.activate();
        }

        // Picks up any points recorded while the screen was stopped and resets the view.
        update(true);
    }

    @Override protected void onStop(){
        super.onStop();
        if (locationServiceConnector != null){
            locationServiceConnector.deactivate();
        }
    }

    private void update(boolean resetView) {
        // Reads the record manager's tracks again on each call, so the newest recorded points are
        // shown.
        updateData(TopoGPSApp.getInstance(this).getRecordManager().getTracks(), resetView);
    }

    @Override
    protected void reloadData() {
        update(true);
    }

    @Override public void onLocationChanged(ExtendedLocation location) {
        // resetView false keeps the user's current view while new points arrive.
        update(false);
    }

    public static void startFromActivity(Activity activity, PlotDataType dataType) {
        Intent intent = new Intent(activity, RecordedRouteProfileActivity.class);

        BaseProfileActivityParameters parameters = new BaseProfileActivityParameters();
        parameters.dataType = dataType;
        // No map, and initialMapID and initialTabIndex are left unset here, unlike
        // ProfileActivity.
        parameters.hasTimingInformation = true;
        parameters.canShowMap = false;
        intent.putExtra("parameters", parameters);

        activity.startActivity(intent);
    }
}
