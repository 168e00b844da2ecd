/*
 * Turns one user action into the right recording step by showing a confirm dialog that matches the
 * RecordManager state. While recording it offers pause or stop, while paused stop or restart, and
 * while stopped an optional battery notice and start dialog. Answers come back through didPressOk
 * and didPressCancel, keyed by dialog id and acting on the activity stored in activty when the
 * dialog was shown. Stopping always goes through finish, which opens RecordFinishActivity. When a
 * dialog cannot be shown, the code acts directly: stop for pause-stop, start for start, restart
 * for stop-restart.
 */
package nl.teltevex.topogps.location.record;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.route.edit.RecordFinishActivity;

public class RecordManagerInterface implements CancelOkDialogListener {

    /**
     * The ids tell the dialog callbacks which question is being answered.
     */
    private static final int DIALOG_PAUSE_STOP = 13251;
    private static final int DIALOG_RESTART_STOP = 13252;
    private static final int DIALOG_START = 13253;

    private final RecordManager recordManager;

    /**
     * When true, starting or restarting from a dialog also closes the calling activity.
     */
    private boolean finishActivityIfAppropriate = false;
    /**
     * When false, starting skips the confirmation dialog.
     */
    private boolean showStartPopup = true;
    /**
     * The activity of the last dialog shown; it is cleared after each callback and by destroy.
     */
    private FragmentActivity activty = null;

    /* ============
    Constructors
     ============ */

    public RecordManagerInterface(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    public void setFinishActivityIfAppropriate(boolean finish) {
        finishActivityIfAppropriate = finish;
    }

    public void changeRecordManagerState(FragmentActivity activityOpeningDialog) {
        changeRecordManagerState(activityOpeningDialog, true);
    }

    public void changeRecordManagerState(FragmentActivity activityOpeningDialog, boolean showStartPopup) {

        // Looks at the state of the recordManager, and calls the appropriate action
        switch (recordManager.getState()) {
            case RECORDING:
                showPauseStopDialog(activityOpeningDialog);
                break;

            case STOPPED:
                // Stored on the instance because the battery dialog's click callback reaches
                // showStartDialogIfNecessary later, without this argument.
                this.showStartPopup = showStartPopup;
                showNecessaryStartDialogs(activityOpeningDialog);
                break;

            case PAUSED:
                showStopRestartDialog(activityOpeningDialog);
                break;

            default:
                break;
        }
    }

    /* ==============
    Dialogs
     ============== */

    public void showPauseStopDialog(FragmentActivity activityOpeningDialog) {
        Resources r = activityOpeningDialog.getResources();
        FragmentManager fm = activityOpeningDialog.getSupportFragmentManager();
        String message = r.getString(R.string.routeManager_stop_recording);
        String positiveButtonLabel = r.getString(R.string.general_Pause);
        String negativeButtonLabel = r.getString(R.string.general_Stop);

        activty = activityOpeningDialog; // Needs to be remebered for reference in the callback
        // For this id didPressCancel pauses and didPressOk stops; across all three dialogs the
        // label of the cancel action is given first and the ok action second.
        CancelOkDialog dialog = CancelOkDialog.newInstance(message, positiveButtonLabel, negativeButtonLabel, DIALOG_PAUSE_STOP);
        dialog.setListener(this);
        if (fm != null) {
            try {
                dialog.show(fm, "pause-stop");
            } catch (Exception exception) {
                // If the dialog cannot be shown, the recording is stopped and the finish screen
                // opens.
                finish(activityOpeningDialog);
            }
        } else {
            finish(activityOpeningDialog);
        }
    }

    /**
     * Shows a dialog to explain the battery saver.
     */
    public boolean showBatterySavingDialogIfNecessary(FragmentActivity activity) {
        // API level 22 and below returns false, so the caller goes straight on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        boolean showDialog = new Preferences(activity).getCanShowBackgroundRecordingBatteryDialog();
        if (!showDialog) {
            return false;
        }
        // The dialog's click continues with the start dialog; returning true tells
        // showNecessaryStartDialogs not to continue itself.
        new BackgroundBatteryDialogLoader(activity).showDialog(activity, (dialogInterface, i) -> showStartDialogIfNecessary(activity), true);
        return true;
    }

    private void showNecessaryStartDialogs(FragmentActivity activity) {
        if (!showBatterySavingDialogIfNecessary(activity)) {
            showStartDialogIfNecessary(activity);
        }
    }

    private void showStartDialogIfNecessary(FragmentActivity activity) {
        // Optionally shows a dialog, then starts the recording.
        if (showStartPopup) {
            showStartDialog(activity);
        } else {
            recordManager.start();
            if (finishActivityIfAppropriate) {
                // This path closes the activity passed in directly, because activty is not set
                // when no dialog is shown.
                activity.finish();
            }
        }
    }

    public void showStartDialog(FragmentActivity activityOpeningDialog) {
        Resources r = activityOpeningDialog.getResources();
        FragmentManager fm = activityOpeningDialog.getSupportFragmentManager();
        String message = r.getString(R.string.routeManager_start_recording);
        String positiveButtonLabel = r.getString(R.string.general_Start);
        String negativeButtonLabel = r.getString(R.string.general_Cancel);

        activty = activityOpeningDialog; // Needs to be remebered for reference in the callback
        CancelOkDialog dialog = CancelOkDialog.newInstance(message, negativeButtonLabel, positiveButtonLabel, DIALOG_START);
        dialog.setListener(this);
        if (fm != null) {
            try {
                dialog.show(fm, "startr");
            } catch (Exception exception) {
                // If showing fails, recording starts without confirmation.
                recordManager.start();
            }
        } else {
            recordManager.start();
        }
    }

    public void showStopRestartDialog(FragmentActivity activityOpeningDialog) {
        Resources r = activityOpeningDialog.getResources();
        FragmentManager fm = activityOpeningDialog.getSupportFragmentManager();
        String message = r.getString(R.string.routeManager_restart_recording);
        String positiveButtonLabel = r.getString(R.string.general_Stop);
        String negativeButtonLabel = r.getString(R.string.general_Restart);
        activty = activityOpeningDialog; // Needs to be remebered for reference int the callback
        CancelOkDialog dialog = CancelOkDialog.newInstance(message, positiveButtonLabel, negativeButtonLabel, DIALOG_RESTART_STOP);
        dialog.setListener(this);
        if (fm != null) {
            try {
                dialog.show(fm, "stop-restart");
            } catch (Exception exception) {
                // If showing fails, recording resumes without confirmation.
                recordManager.restart();
            }
        } else {
            recordManager.restart();
        }
    }

    /* ==============
    Dialog listener
     ============== */

    @Override
    public void didPressOk(int dialogId) {
        switch (dialogId) {
            case (DIALOG_PAUSE_STOP):
                // Ok on pause-stop is the Stop button.
                finish(activty);
                break;
            case (DIALOG_RESTART_STOP):
                recordManager.restart();
                // The activity closes only when the flag is set and a dialog activity is still
                // stored.
                finishActivityIfAppropriate();
                break;
            case (DIALOG_START):
                recordManager.start();
                finishActivityIfAppropriate();

                break;
            default:
                break;
        }
        // Cleared so the dialog's activity is not kept after the answer.
        activty = null;
    }

    @Override
    public void didPressCancel(int dialogId) {
        switch (dialogId) {
            case (DIALOG_PAUSE_STOP):
                recordManager.pause();
                break;
            case (DIALOG_RESTART_STOP):
                finish(activty);
                break;
            case (DIALOG_START):
                // Cancel on the start dialog leaves the recording stopped.
                break;
            default:
                break;
        }
        activty = null;
    }

    public void finish(FragmentActivity activity) {
        // Stopping first puts the last track among the finished tracks before the finish screen
        // opens; with a null activity it only stops.
        recordManager.stop();

        if (activity != null) {
            // Open the screen for the finished recording
            Intent intent = new Intent(activity, RecordFinishActivity.class);
            activity.startActivity(intent);
        }
    }

    private void finishActivityIfAppropriate() {
        if (activty == null) {
            return;
        }
        if (finishActivityIfAppropriate) {
            activty.finish();
        }
    }

    /**
     * Call when the owning activity goes away so it is no longer referenced.
     */
    public void destroy() {
        activty = null;
    }
}
