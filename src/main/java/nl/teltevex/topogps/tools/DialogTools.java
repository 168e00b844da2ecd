/*
 * Shows a dialog with a single OK button through the activity's support fragment manager, built
 * either from plain strings or from string resource ids.
 */
package nl.teltevex.topogps.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.dialog.OkDialog;
import nl.teltevex.topogps.dialog.OkDialogListener;

public class DialogTools {

    public static void showOkDialog(@NonNull FragmentActivity activity, String title, String message, @Nullable OkDialogListener listener){
        // The button label is always the general OK string from the app resources.
        OkDialog okDialog = OkDialog.newInstance(title, message, activity.getResources().getString(R.string.general_Ok),0);
        // The listener may be null.
        okDialog.setListener(listener);
        // The dialog is registered under the tag "okDialog".
        okDialog.showIfPossible(activity.getSupportFragmentManager(),"okDialog");
    }

    public static void showOkDialog(@NonNull FragmentActivity activity, int titleStringResource, int messageStringResource, @Nullable OkDialogListener listener) {
        String title = null, message = null;
        // A resource id of 0 means no title or message, which is passed on as null.
        if(titleStringResource != 0){
            title = activity.getResources().getString(titleStringResource);
        }
        if(messageStringResource != 0){
            message = activity.getResources().getString(messageStringResource);
        }
        showOkDialog(activity,title,message,listener);
    }

}
