/*
 * A dialog that lets the user choose what to share (data, map, photos) for exported routes or
 * waypoints, then reports that choice with the current export parameters to a Listener on Cancel
 * or Export. Its parameters arrive in the arguments bundle from newInstance and are replaced by
 * the saved-state copy after recreation; onCreate builds the row model from them, and onCreateView
 * binds its adapter and the three buttons. The Settings button opens the export settings screen,
 * whose returned parameters replace the current ones. Whenever the rows report a changed method,
 * Export is enabled only if that method can share.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.settings.ExportSettingsActivity;

public class ShareMethodDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key used both for the arguments and for the saved instance state.
     */
    private static final String PARAMETERS = "args";

    /**
     * This default instance stays in use if neither bundle holds parameters.
     */
    private ShareMethodDialogParameters parameters = new ShareMethodDialogParameters();

    private ShareMethodDialogRows rows;

    private Resources resources;
    private Button cancelButton;
    private Button settingsButton;
    private Button exportButton;

    /**
     * Not saved with the instance state, so after recreation it is null until set again, and
     * Cancel and Export then only dismiss.
     */
    private Listener listener;

    public interface Listener {
        void shareMethodDialogDidPressCancel(ShareMethod shareMethod, FileExportParameters exportParameters);
        void shareMethodDialogDidPressExport(ShareMethod newShareMethod, FileExportParameters newExportParameters);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static ShareMethodDialog newInstance(ShareMethodDialogParameters parameters) {
        ShareMethodDialog dialog = new ShareMethodDialog();
        // Arguments
        Bundle args = new Bundle();
        args.putParcelable(PARAMETERS,parameters);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retrieve anything from the Bundle
        ShareMethodDialogParameters para = null;
        // Saved state takes precedence over the original arguments, so a share method changed
        // before recreation is kept.
        if (savedInstanceState != null) {
            para = savedInstanceState.getParcelable(PARAMETERS);
        }
        if (para == null) {
            para = getArguments().getParcelable(PARAMETERS);
        }
        if (para != null) {
            parameters = para;
        }

        rows = new ShareMethodDialogRows(getContext(),parameters.exportedItemTypes,parameters.exportParameters);
        rows.setHasPhotos(parameters.hasPhotos);
        rows.setShareMethod(parameters.initialShareMethod);
        // Fires on every row change; exportButton is null until onCreateView runs, hence the
        // check.
        rows.setListener(exportMethod -> {
            if (exportButton != null) {
                exportButton.setEnabled(exportMethod.canShare());
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outputBundle) {
        super.onSaveInstanceState(outputBundle);
        // Save important state.
        if (rows != null) {
            // Stores the current choice as the initial method so the restored dialog reopens with
            // it.
            parameters.initialShareMethod = rows.getShareMethod();
        }
        outputBundle.putParcelable(PARAMETERS,parameters);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout dialogLayout;
        dialogLayout = (LinearLayout) inflater.inflate(R.layout.share_method_dialog, container,false);

        ListView listView = dialogLayout.findViewById(R.id.share_method_dialog_options);
        if (rows != null) {
            listView.setAdapter(rows.getAdapter());
        }

        cancelButton = dialogLayout.findViewById(R.id.share_method_dialog_cancel_button);
        settingsButton = dialogLayout.findViewById(R.id.share_method_dialog_settings_button);
        exportButton = dialogLayout.findViewById(R.id.share_method_dialog_export_button);

        cancelButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        return dialogLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Requested here because a window feature must be set before the dialog's content is.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows on every resume, including on return from the settings screen.
        if (rows != null) {
            rows.updateRows();
        }
    }

    protected String gs(int resourceID) {
        return resources.getString(resourceID);
    }

    @Override
    public void onClick(View v)
    {
        if (v == cancelButton) {
            final Listener listener = this.listener;
            if (listener != null && rows != null) {
                listener.shareMethodDialogDidPressCancel(rows.getShareMethod(),parameters.exportParameters);
            }
            dismiss();
        } else if (v == settingsButton) {
            // Does not dismiss; the settings screen's result comes back through onActivityResult.
            ExportSettingsActivity.startActivity(this,parameters.exportParameters,parameters.exportedItemTypes);
        } else if (v == exportButton) {
            final Listener listener = this.listener;
            if (listener != null && rows != null) {
                listener.shareMethodDialogDidPressExport(rows.getShareMethod(),parameters.exportParameters);
            }
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked; any returned intent carrying a "pars"
        // parcelable replaces the export parameters both in the saved parameters and in the rows.
        if (data != null) {
            FileExportParameters resultParameters = data.getParcelableExtra("pars");
            if (resultParameters != null) {
                parameters.exportParameters = resultParameters;
                rows.setExportParameters(resultParameters);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any exception from show, such as the one thrown after the fragment manager has saved its
     * state, is swallowed and the dialog is then simply not shown.
     */
    public void showIfPossible(FragmentManager fragmentManager, String tag) {
        try {
            this.show(fragmentManager, tag);
        } catch (Exception e) {
            // ignore when the dialog cannot be shown
        }

    }


}
