/*
 * Handles the fine-location permission flow. showLocationPermissionDialog shows a Cancel/Settings
 * dialog. Pressing Ok records the time and starts the system permission request through
 * requestLocationPermissionIfNecessary. onRequestPermissionsResult takes the answer: on grant it
 * restarts updates through the LocationServiceConnector, and on a denial that arrives under 500 ms
 * after the recorded time it opens the app's settings page. The recorded time is the only state
 * shared between the dialog and the result handler.
 */
package nl.teltevex.topogps.location.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import java.util.Date;

import nl.teltevex.topogps.RequestID;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;

public class LocationPermissionsManager {
    private final MapViewManager mapViewManager;
    /**
     * The dialog ID is passed to CancelOkDialog and handed back to the listener callbacks, which
     * do not use it.
     */
    private static final int LOCATION_PERMISSION_DIALOG_ID = 6;

    private boolean mainActivityIsPaused = false;
    /**
     * Stays 0 until Ok is first pressed. A request started without the dialog therefore measures
     * against the old value, so the elapsed time is large and settings are not opened.
     */
    private long locationPermissionsRequestTime = 0;

    public LocationPermissionsManager(MapViewManager mapViewManager){
        this.mapViewManager = mapViewManager;
    }

    public boolean onRequestPermissionsResult(Activity activity, LocationServiceConnector locationServiceConnector, int requestCode, String permissions[], int[] grantResults) {
        // The request code is the ordinal of RequestID.LOCATION_PERMISSION, the same code
        // requestLocationPermissionIfNecessary uses. A true return tells the caller the result was
        // consumed.
        if (requestCode != RequestID.LOCATION_PERMISSION.ordinal()){
            return false; // not handled
        }
        long now = new Date().getTime();

        // The current permission state is read instead of grantResults, so the decision reflects
        // what the system reports now.
        if (hasPermission(activity)) {
            locationServiceConnector.restartLocationUpdates();
        } else {
            // Denied within 500 ms of the request: send the user to the app settings
            long permissionsDuration = now - locationPermissionsRequestTime;
            // The denial came faster than a person could answer a prompt. For example, Ok recorded
            // at 10000 and a denial at 10300 gives 300, which opens settings, while a denial at
            // 12000 gives 2000 and does nothing. A negative value, from a clock change, is
            // ignored.
            if (permissionsDuration >= 0 && permissionsDuration < 500) {
                openApplicationSettings(activity);
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context) {
        // Below Android M, location permission is granted at install time, so it always counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void requestLocationPermissionIfNecessary(Activity activity){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (hasPermission(activity)) {
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                RequestID.LOCATION_PERMISSION.ordinal());
    }

    public void showLocationPermissionDialog(final FragmentActivity activity){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
           return;
        }

        Resources res = activity.getResources();

        // The positive button is labelled Settings, and the dialog has no title.
        CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance(null,
                res.getString(R.string.android_locationPermission),
                res.getString(R.string.general_Cancel),
                res.getString(R.string.general_Settings),
                LOCATION_PERMISSION_DIALOG_ID);
        cancelOkDialog.setListener(new CancelOkDialogListener(){
            @Override
            public void didPressOk (int dialogID){
                locationPermissionsRequestTime = new Date().getTime();
                requestLocationPermissionIfNecessary(activity);
            }
            @Override
            public void didPressCancel(int dialogID){

            }
        });
        cancelOkDialog.showIfPossible(activity.getSupportFragmentManager(), "locationPermission");
    }


    public static void openApplicationSettings(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI with this app's package name selects this app's own details page in
        // system settings.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
