/*
 * Shares a route in two steps: it exports a copy of the route to a zipped GPX file with
 * FileExporter, then starts TopoGPSRouteUploadService with that file and the route and listens for
 * the service's broadcasts. The stage field decides which status row sits above the route
 * description row and how the buttons behave; after onCreate, setStage is the only place that
 * changes it, and it refreshes both the list and the buttons. onCreate must run before
 * onCreateView, because onCreateView attaches the adapter and rows that onCreate builds. setStage
 * needs the buttons found in onCreateView, so the first call to it waits until onStart. The
 * ResponseReceiver is registered once the export finishes, and it feeds upload progress and the
 * final result back into the same stage handling.
 */
package nl.teltevex.topogps.route.toposhare;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.util.ArrayList;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRequest;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportResult;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRouteDataFormat;
import nl.teltevex.topogps.dataimpexp.exporting.FileExporter;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.RouteSubtitleCreator;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.TitleProgressBarRow;

/**
 * Progress is held in stage; the route is kept in the arguments, the rows are rebuilt in onCreate,
 * and only the stage is kept in the saved state.
 */
public class TopoGPSShareDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Key under which newInstance stores the route in the argument bundle and under which onCreate
     * reads it back.
     */
    public static final String ROUTE_KEY              = "route";
    /**
     * Saved-state key for the current stage, written in onSaveInstanceState and read at the end of
     * onCreate.
     */
    private static final String STAGE_KEY = "stage";

    /**
     * Stages map to one status row each. STAGE_ERROR and STAGE_ERROR_RETRY_ALLOWED show the same
     * error row and differ only in whether the share button is enabled. STAGE_SUCCESS turns the
     * share button into an OK button.
     */
    private static final int      STAGE_START         = 0;
    private static final int      STAGE_UPLOAD        = 1;
    private static final int      STAGE_ERROR         = 2;
    private static final int      STAGE_ERROR_RETRY_ALLOWED = 3;
    private static final int      STAGE_SUCCESS       = 4;

    private int           stage             = STAGE_START;
    /**
     * Set directly by newInstance. It is null after the system recreates the fragment, and
     * onCreate then restores it from the arguments.
     */
    private Route         route;
    private Resources     resources;

    /**
     * Backing list of the adapter. updateListView rebuilds it as exactly two rows: the stage's
     * status row followed by descriptionRow.
     */
    private ArrayList<TableRow> rows;
    private TableAdapter    adapter;

    /**
     * All five rows are built in onCreate. setError rewrites errorRow's description before
     * switching to an error stage.
     */
    TitleDescriptionRow shareRow;
    TitleDescriptionRow descriptionRow;
    TitleDescriptionRow successRow;
    TitleDescriptionRow errorRow;
    TitleProgressBarRow uploadRow;

    private Button        cancelButton;
    private Button        shareButton;

    /**
     * The most recent exporter. startTransfer cancels it before creating a new one, so a retry
     * never leaves two exports running.
     */
    private FileExporter exportTask = null;
    /**
     * Registered on the activity in didFinishExportTask, unregistered there again on a retry, and
     * unregistered in onDestroy.
     */
    ResponseReceiver receiver;

    public static TopoGPSShareDialog newInstance( Route route, int dialogThemeResId)
    {
        TopoGPSShareDialog dialog = new TopoGPSShareDialog();
        dialog.route = route;
        // The route travels through Intent.putExtra, so it is stored in the bundle as a Parcelable
        // or Serializable extra.
        dialog.setArguments( new Intent().putExtra( ROUTE_KEY, route ).getExtras() );
        return dialog;
    }

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The field is only filled when this instance came from newInstance. The class loader must
        // be set so the bundle can unmarshal the Route type.
        if( route == null && args != null ) {
            args.setClassLoader( Route.class.getClassLoader() );
            route = (Route) args.get( ROUTE_KEY );
        }
        resources                 = getResources();
        // The unit system from the user's preferences decides how the subtitle's distances and
        // other values are formatted.
        SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter( new Preferences(getActivity()).getSystemOfMeasurement());

        rows                      = new ArrayList<>();
        adapter                   = new TableAdapter(getActivity(), rows);
        adapter.setAllEnabled(true);
        shareRow                  = new TitleDescriptionRow( getStringResource(R.string.shareTG_title), getStringResource(R.string.shareTG_desc), 0L);
        RouteSubtitleCreator subtitleManager = new RouteSubtitleCreator(resources);
        String               subtitle        = subtitleManager.makeSubtitleForRouteDetails( route, formatter );
        descriptionRow            = new TitleDescriptionRow( route.getTitle(), subtitle, 0L);

        successRow                = new TitleDescriptionRow( getStringResource(R.string.shareTG_success), getStringResource(R.string.shareTG_thanks), 1L);
        errorRow                  = new TitleDescriptionRow( getStringResource(R.string.shareTG_fail), getStringResource(R.string.general_no_internet), 1L);
        uploadRow                 = new TitleProgressBarRow( getStringResource(R.string.shareTG_uploading));
        // The progress bar starts empty. ResponseReceiver moves it when "pro" broadcasts arrive.
        uploadRow.setProgressRatio(0.0);
        // No views exist yet, so the stage is only stored here. onStart applies it, which lets a
        // restored STAGE_SUCCESS or error stage reappear after recreation.
        stage                     = STAGE_START;
        if( savedInstanceState != null ) {
            stage = savedInstanceState.getInt(STAGE_KEY, STAGE_START);
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);
        outState.putInt( STAGE_KEY, stage);
    }

    /**
     * Requires onCreateView to have run, because updateButtons dereferences shareButton and
     * cancelButton.
     */
    private void setStage( int aStage )
    {
        this.stage = aStage;
        updateListView();
        updateButtons();
    }

    private void updateListView()
    {
        // Example: in STAGE_UPLOAD the list becomes [uploadRow, descriptionRow]. The route
        // description stays at the bottom in every stage.
        rows.clear();
        switch( stage ) {
            case STAGE_START:   rows.add( shareRow );                    break;
            case STAGE_UPLOAD:  rows.add( uploadRow );                   break;
            case STAGE_ERROR:
            case STAGE_ERROR_RETRY_ALLOWED: rows.add( errorRow );        break;
            case STAGE_SUCCESS: rows.add( successRow );                  break;
        }
        rows.add(descriptionRow);
        adapter.notifyDataSetChanged();
    }

    /**
     * The share button is enabled in START, RETRY_ALLOWED and SUCCESS, matching the stages onClick
     * acts on. SUCCESS also relabels the button to OK and disables cancel, leaving OK as the way
     * to close the dialog.
     */
    private void updateButtons()
    {
        switch( stage ) {
            case STAGE_START:
                shareButton.setEnabled(true);
                shareButton.setText(getStringResource(R.string.general_Share));
                break;
            case STAGE_UPLOAD:
                shareButton.setEnabled(false);
                shareButton.setText(getStringResource(R.string.general_Share));
                break;
            case STAGE_ERROR:
                shareButton.setEnabled(false);
                shareButton.setText(getStringResource(R.string.general_Share));
                break;
            case STAGE_ERROR_RETRY_ALLOWED:
                shareButton.setEnabled(true);
                shareButton.setText(getStringResource(R.string.general_Share));
                break;
            case STAGE_SUCCESS:
                shareButton.setEnabled(true);
                cancelButton.setEnabled(false);
                shareButton.setText(getStringResource(R.string.general_Ok));
                break;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The adapter attached here was created in onCreate, which has already run for this
        // fragment.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.sharedialog, container, false );
        ListView     listView = view.findViewById(R.id.share_dialog_listview);
        listView.setAdapter(adapter);
        cancelButton = view.findViewById(R.id.share_dialog_cancel_button);
        shareButton = view.findViewById(R.id.share_dialog_share_button);
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // request a window without the title
        if( window != null ) {
            // Window.requestFeature has to be called before content is set on the window, which is
            // why it happens here rather than in onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // the dialog is not cancelled by touching outside
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Re-applies the stored stage now that the buttons exist, so both rows and buttons match
        // it.
        setStage( stage );
    }

    /**
     * Uses the Resources captured in onCreate, so it only works from onCreate onward.
     */
    protected String getStringResource( int key )
    {
        return resources.getString( key );
    }

    @Override
    public void onClick(View v)
    {
        // Cancel dismisses in every stage. The share button only acts in START or RETRY_ALLOWED,
        // where it starts a transfer, and in SUCCESS, where it closes the dialog; in UPLOAD and
        // ERROR it does nothing.
        if( v == cancelButton ) {
            dismiss();
            return;
        }
        if( v == shareButton ) {
            switch( stage ) {
                case STAGE_START:
                case STAGE_ERROR_RETRY_ALLOWED:
                    startTransfer();
                    return;
                case STAGE_SUCCESS:
                    dismiss();
                    return;
            }
        }
    }

    private void startTransfer()
    {
        // The stage switches to UPLOAD first so the progress row shows and the button is disabled
        // before any work starts. A null route goes on to ERROR_UNKNOWN, which setError maps to
        // STAGE_ERROR, a stage without retry.
        setStage( STAGE_UPLOAD );
        if( route == null ) {
            setError( TopoGPSRouteUploadService.ERROR_UNKNOWN );
            return;
        }
        if( exportTask != null ) {
            exportTask.cancel();
        }

        FragmentActivity activity = getActivity();
        if( activity == null ) {
            // Without an activity no exporter can be created, and the dialog stays in
            // STAGE_UPLOAD.
            return;
        }
        exportTask           = new FileExporter(activity);
        FileExportRequest request = new FileExportRequest();
        // The exporter receives a copy made by the Route copy constructor, not the route held by
        // the dialog.
        request.items.add( new Route(route) );
        request.parameters   = getExportParameters();
        exportTask.process( request, this::didFinishExportTask );
    }

    private void didFinishExportTask( FileExportResult result)
    {
        // An export error, or a result with no files, ends in STAGE_ERROR through ERROR_UNKNOWN,
        // so the user cannot retry.
        if( result.error != null || result.geodataFilePaths.size() == 0 ) {
            setError( TopoGPSRouteUploadService.ERROR_UNKNOWN );
            return;
        }

        // Only the first exported file is handed to the service.
        File exportedFilePath  = result.geodataFilePaths.get(0);

        FragmentActivity lifecycleActivity = getActivity();
        if( lifecycleActivity == null ) {
            return;
        }

        Intent msgIntent = new Intent(lifecycleActivity, TopoGPSRouteUploadService.class);
        // The service receives the file path under "zp" and the route under "rt".
        msgIntent.putExtra( "zp", exportedFilePath.toString() );
        msgIntent.putExtra( "rt", route );

        // This action string must equal the one ResponseReceiver.onReceive compares against. If
        // they differ, every broadcast is ignored and the dialog stays in STAGE_UPLOAD.
        IntentFilter filter = new IntentFilter("nl.teltevex.topogps.route.toposhare.TopoGPSRouteUploadService");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // a retry must not leave the receiver of the previous attempt registered
        if( receiver != null ) {
            lifecycleActivity.unregisterReceiver(receiver);
        }
        receiver = new ResponseReceiver();
        // The receiver is registered before the service starts, so broadcasts sent early in the
        // upload are not lost.
        getActivity().registerReceiver(receiver, filter);
        getActivity().startService(msgIntent);
    }


    /**
     * The export settings are a GPX route packed in a ZIP together with its images, with no
     * subfolders and no map screenshot.
     */
    private FileExportParameters getExportParameters()
    {
        FileExportParameters exportParameters = new FileExportParameters();
        exportParameters.imageParameters.includeImagesInCompressedFile = true;
        exportParameters.routeFormat = FileExportRouteDataFormat.GPX;
        exportParameters.includeSubFolders = false;
        exportParameters.includeMapScreenshot = false;
        exportParameters.compressionMethod    = FileExportCompressionMethod.ZIP;
        return exportParameters;
    }


    /**
     * A non-static inner class, so it can call setStage, setError and the adapter directly. One
     * broadcast may carry a result ("res"), a progress ratio ("pro"), or both, and each is handled
     * independently.
     */
    public class ResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            String receiverAction = "nl.teltevex.topogps.route.toposhare.TopoGPSRouteUploadService";
            if( !receiverAction.equals( intent.getAction()) ) {
                return;
            }
            // -1 marks a missing "res" extra, so progress-only broadcasts skip this block. SUCCES
            // moves to STAGE_SUCCESS, and every other code goes through setError.
            int result  = intent.getIntExtra("res", -1);
            if( result  > -1 ) {
                if( result == TopoGPSRouteUploadService.SUCCES ) {
                    setStage(STAGE_SUCCESS);
                } else {
                    setError(result);
                }
            }
            // A missing "pro" extra yields -1 and is skipped. For example, 0.5 fills half the bar,
            // and notifyDataSetChanged redraws the row.
            double progress = intent.getDoubleExtra("pro", -1d);
            if( progress >= 0 ) {
                uploadRow.setProgressRatio( progress );
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts from STAGE_ERROR with the unknown-error text. Only the three network-related codes
     * switch to STAGE_ERROR_RETRY_ALLOWED with their own text; ERROR_UNKNOWN and any unlisted code
     * keep the defaults.
     */
    private void setError( int errorCode )
    {
        String title = getStringResource(R.string.general_UnknownError);
        int newStage = STAGE_ERROR;
        switch( errorCode ) {
            case TopoGPSRouteUploadService.ERROR_NO_INTERNET: title = getStringResource(R.string.general_no_internet ); newStage=STAGE_ERROR_RETRY_ALLOWED; break;
            case TopoGPSRouteUploadService.ERROR_SERVER_ERROR: title = getStringResource(R.string.general_ServerError ); newStage=STAGE_ERROR_RETRY_ALLOWED; break;
            case TopoGPSRouteUploadService.ERROR_UNKNOWN_NETWORK_ERROR: title = getStringResource(R.string.general_NetworkError );newStage=STAGE_ERROR_RETRY_ALLOWED; break;
            case TopoGPSRouteUploadService.ERROR_UNKNOWN: title = getStringResource(R.string.general_UnknownError ); break;
        }
        errorRow.setDescription( title );
        setStage(newStage);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Activity activity = getActivity();
        // Unregisters the receiver only if it was ever registered and the fragment is still
        // attached to an activity.
        if( activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Any exception thrown by show is dropped, so the dialog simply does not appear and the caller
     * gets no error.
     */
    public void showIfPossible( FragmentManager fragmentManager, String tag )
    {
        try {
            show( fragmentManager, tag );
        }
        catch (Exception e) {
        }
    }
}
