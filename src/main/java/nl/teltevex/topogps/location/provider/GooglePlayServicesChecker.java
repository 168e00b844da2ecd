/*
 * Checks whether Google Play services can be used on the device, and logs the client version when
 * it is built. checkAvailablity returns true only for a SUCCESS status. For any other status it
 * logs the known cases and, when the error is one the user can resolve, shows the system error
 * dialog before returning false.
 */
package nl.teltevex.topogps.location.provider;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import nl.teltevex.topogps.misc.TL;

public class GooglePlayServicesChecker {

    private Activity activity;
    private GoogleApiAvailability googleApiAvailability;

    @SuppressWarnings("ConstantConditions")
    public GooglePlayServicesChecker(Activity activity) {
        this.activity = activity;

        // Logs the services version code that the client library was built against.
        TL.v(this, "GOOGLE PLAY SERVICES CLIENT VERSION: " + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        googleApiAvailability = GoogleApiAvailability.getInstance();

    }

    public boolean checkAvailablity() {
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        switch (status) {
            case ConnectionResult.SUCCESS:
                TL.v(this, "SUCCESS!");
                return true;
            case ConnectionResult.SERVICE_DISABLED:
                TL.v(this, "DISABLED");
                break;
            case ConnectionResult.SERVICE_INVALID:
                TL.v(this, "INVALID");
                break;
            case ConnectionResult.SERVICE_MISSING:
                TL.v(this, "MISSING");
                break;
            case ConnectionResult.SERVICE_UPDATING:
                // Handled like the other cases: show the error dialog if possible
                TL.v(this, "UPDATING");
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                TL.v(this, "UPDATE REQUIRED");
                break;
        }
        // Check if Google Play services can be enabled
        final int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (googleApiAvailability.isUserResolvableError(errorCode)) {
            // The error dialog's outcome comes back to the activity's result callback under
            // request code 432.
            final int RECOVERABLE_GOOGLE_ERROR = 432;
            googleApiAvailability.getErrorDialog(activity, errorCode, RECOVERABLE_GOOGLE_ERROR).show();
        }

        return false;
    }
}
