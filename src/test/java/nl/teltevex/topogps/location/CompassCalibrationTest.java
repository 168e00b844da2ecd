/*
 * Checks that turning the map with a compass that is not calibrated leads to
 * CompassCalibrationActivity. Two taps on the centre button open the "calibrate" dialog, and its
 * positive button starts the screen. The screen's accuracy label is then driven by
 * LocationHost.compassAccuracy. The sensor listener count taken before the screen opens must
 * return once the screen is destroyed.
 */
package nl.teltevex.topogps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fr.rdzl.topo.gps.R;
import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.location.compass.CompassCalibrationActivity;
import nl.teltevex.topogps.misc.ScreenHelp;
import stubs.server.StandInServer;

/**
 * Turning the map with an uncalibrated compass offers calibration; its screen shows the
 * compass accuracy and follows the sensors' accuracy reports, and stops listening once closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassCalibrationTest {

    @Test
    public void rotateWithUncalibratedCompassLeadsToCalibrationScreen() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> main = LocationHost.startMain(null);
            LocationHost.fix(45.9237, 6.8694, 8f, 0f, 1035);
            // As FollowPositionTest shows, the first tap follows the position and the second turns
            // on rotation with the compass; the second tap is what brings up the "calibrate"
            // dialog here.
            ScreenHelp.findTopoButton(main.get().getWindow().getDecorView(), 0).performClick();
            ScreenHelp.findTopoButton(main.get().getWindow().getDecorView(), 0).performClick();
            ShadowLooper.idleMainLooper();

            DialogFragment popup = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("calibrate");
            assertNotNull(popup);
            ((AlertDialog) popup.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(CompassCalibrationActivity.class.getName(), started.getComponent().getClassName());

            SensorManager sensors = (SensorManager) main.get().getSystemService(Context.SENSOR_SERVICE);
            // This baseline is taken before the calibration screen registers anything, so it
            // counts only MainActivity's listeners.
            int listening = shadowOf(sensors).getListeners().size();
            // The screen is built from the started intent, so it receives whatever extras
            // MainActivity put there.
            ActivityController<CompassCalibrationActivity> calibration = Robolectric.buildActivity(CompassCalibrationActivity.class, started).setup();
            TextView accuracy = calibration.get().findViewById(R.id.compass_accuracy);
            // Before any accuracy report arrives, the label shows the unknown text.
            assertEquals(calibration.get().getString(R.string.sensor_accuracyUnknown), accuracy.getText().toString());

            // compassAccuracy calls every registered listener, the screen's among them, so the
            // label follows the last report: high first, then low.
            LocationHost.compassAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
            assertEquals(calibration.get().getString(R.string.sensor_accuracyHigh), accuracy.getText().toString());
            LocationHost.compassAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
            assertEquals(calibration.get().getString(R.string.sensor_accuracyLow), accuracy.getText().toString());
            calibration.pause().stop().destroy();
            // Closing the screen lets go of the sensors it listened to.
            assertEquals(listening, shadowOf(sensors).getListeners().size());
            main.pause().stop().destroy();
        } finally {
            // Closing in finally keeps the server from outliving a failed assertion.
            server.close();
        }
    }
}
