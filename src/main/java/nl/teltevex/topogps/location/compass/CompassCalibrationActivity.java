/*
 * Screen that shows how accurate the compass sensors currently are while the user calibrates the
 * device. It runs its own MagneticAccelerationCompass from onCreate to onDestroy, listening only
 * for accuracy changes to refresh one coloured label. The static helper shows a confirm dialog
 * whose OK button opens this screen.
 */
package nl.teltevex.topogps.location.compass;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.tools.ActivityTools;

public class CompassCalibrationActivity extends FragmentActivity implements CompassListener {

    private AppCompatDelegate delegate = null;
    private MagneticAccelerationCompass compass;

    /**
     * The activity extends FragmentActivity rather than an AppCompat activity, so an
     * AppCompatDelegate is created lazily and supplies the action bar and content view.
     */
    protected AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Follows the app's preferred display orientation instead of the system default.
        setRequestedOrientation(TopoGPSApp.getInstance(this).getPreferences().getDisplayOrientation());

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        getDelegate().setContentView(R.layout.compass_calibration_activity);

        // The compass is private to this screen; onDestroy removes the listener and deactivates it
        // so the sensors stop.
        compass = new MagneticAccelerationCompass(this);
        compass.activate();
        compass.addCompassListener(this);

        setCompasAccuracyLabel();
        // Fills the label immediately from whatever accuracy the compass already holds (UNKNOWN
        // before any sensor callback); later changes arrive through
        // didUpdateCompassSensorAccuracy.
        updateCompassAccuracyLabelAccuracy();

    }

    @Override
    protected void onDestroy() {
        if (compass != null) {
            compass.removeCompassListener(this);
            compass.deactivate();
        }
        super.onDestroy();
    }

    private void setCompasAccuracyLabel() {
        View compassAccuracyLabelView = findViewById(R.id.compass_accuracy_label);
        if (compassAccuracyLabelView == null) {
            return;
        }
        if (compassAccuracyLabelView instanceof TextView) {
            TextView compassAccuracyLabel = (TextView) compassAccuracyLabelView;
            compassAccuracyLabel.setText(getResources().getString(R.string.compass_accuracy) + ":");
        }
    }

    private void updateCompassAccuracyLabelAccuracy() {
        View compassAccuracyView = findViewById(R.id.compass_accuracy);
        if (compassAccuracyView == null) {
            return;
        }
        if (compassAccuracyView instanceof TextView) {
            TextView compassAccuracyLabel = (TextView) compassAccuracyView;
            SensorAccuracy overallCompassAccuracy = getCompassAccuracy();
            compassAccuracyLabel.setText(overallCompassAccuracy.getLabel(getResources()));
            compassAccuracyLabel.setTextColor(overallCompassAccuracy.getLabelColor());
        }
    }

    /**
     * Reports the magnetometer accuracy unless the accelerometer is LOW or worse and below it.
     * Example: accelerometer LOW (1), magnetometer HIGH (3) gives LOW; accelerometer UNKNOWN (-2)
     * with magnetometer MEDIUM gives UNKNOWN; accelerometer MEDIUM gives the magnetometer's value.
     */
    private SensorAccuracy getCompassAccuracy() {

        if (compass == null) {
            return SensorAccuracy.UNKNOWN;
        }

        SensorAccuracy mAccuracy = compass.getMagnetometerAccuracy();
        SensorAccuracy aAccuracy = compass.getAcceleratorAccuracy();

        if ((aAccuracy.getRawValue() <= SensorAccuracy.LOW.getRawValue()) &&
                (mAccuracy.getRawValue() > aAccuracy.getRawValue())) {
            return aAccuracy;
        }

        return mAccuracy;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every menu item is reported as handled, though only the home button acts.
        return true;
    }


    /**
     * Headings are not shown here; only accuracy matters on this screen.
     */
    @Override
    public void didUpdateCompasHeading(float heading) {

    }

    @Override
    public void didUpdateCompassSensorAccuracy(SensorType type, SensorAccuracy accuracy) {
        updateCompassAccuracyLabelAccuracy();
    }

    /**
     * Shows the calibration note with Cancel and Calibrate buttons under the "calibrate" tag;
     * request code -1, and only Calibrate starts this activity.
     */
    public static void showCompassCalibrationPopup(final FragmentActivity parentActivity) {
        CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance(parentActivity.getString(R.string.compass_calibration_note),
                parentActivity.getString(R.string.general_Cancel),
                parentActivity.getString(R.string.compass_calibration_Calibrate), -1);
        cancelOkDialog.setListener(new CancelOkDialogListener() {
            @Override
            public void didPressCancel(int requestCode) {

            }

            @Override
            public void didPressOk(int requestCode) {
                ActivityTools.start(CompassCalibrationActivity.class, parentActivity);
            }
        });
        cancelOkDialog.showIfPossible(parentActivity.getSupportFragmentManager(), "calibrate");
    }


}
