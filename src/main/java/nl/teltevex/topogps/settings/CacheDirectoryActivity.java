/*
 * Lets the user pick where the map cache is stored, from rows supplied by the cache directories
 * manager. A tap switches the directory, points the base layer at it, and restarts the map update
 * service from version 0. If the base directory changed, two dialogs follow in order: first
 * whether to copy the old cache, then whether to remove it. The answer to the second dialog starts
 * the move service with both choices and the two paths captured at tap time, then returns to the
 * main activity. The copy and delete flags and the source and destination paths are state kept
 * between the tap and the dialog callbacks.
 */
package nl.teltevex.topogps.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.cache.move.CacheDirectoryMoveServiceStarter;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.mapviewmanager.map.mapupdates.MapUpdateServiceStarter;
import nl.teltevex.topogps.misc.MapUpdatePreferences;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.tools.ResourcesTools;

public class CacheDirectoryActivity extends TableRowActivity implements CancelOkDialogListener {

    /**
     * Dialog ids let the shared didPressOk and didPressCancel callbacks tell the copy question
     * from the remove question.
     */
    public final static int TRANSFER_DIALOG_ID = 4;
    public final static int REMOVE_DIALOG_ID = 5;

    /**
     * Set from the answer to the copy dialog and read only when the move service starts.
     */
    private boolean shouldCopy = false;
    private boolean shouldDelete = false;
    private int defaultColor = 0;
    private int selectedColor = 0;
    private int loadedColor = 0;
    /**
     * The source path is captured before the directory switch and the destination path after it,
     * so together they describe the move.
     */
    private String sourceBaseCacheDirectory;
    private String destinationBaseCacheDirectory;

    public CacheDirectoryActivity(){

    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Rows for the possible directories are built by the manager, which receives the loaded
        // colour.
        this.loadedColor = ResourcesTools.getColor(getResources(), R.color.table_row_loaded);
        this.selectedColor = ResourcesTools.getColor(getResources(), R.color.table_row_selected);
        rows.addAll(app.getCacheDirectoriesManager().getPossibleCacheDirectoriesRows(loadedColor));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // This must be read before setCacheDirectoryWithIndex, or it would already hold the new
        // directory.
        sourceBaseCacheDirectory = app.getCacheDirectoriesManager().getCacheDirectories().getBaseCacheDirectory();

        // When the switch is refused, nothing else happens and the screen stays open.
        if (app.getCacheDirectoriesManager().setCacheDirectoryWithIndex(position)){

            destinationBaseCacheDirectory = app.getCacheDirectoriesManager().getCacheDirectories().getBaseCacheDirectory();
            // The tapped row is highlighted with the selected colour.
            rows.get(position).setBackgroundColor(selectedColor);
            // The base layer gets the new directories so tiles are read from and written to the
            // new location.
            app.getMapViewManager().getBaseLayerManager().setCacheDirectories(app.getCacheDirectoriesManager().getCacheDirectories());

            // set map update version to 0 and restart the map update service
            MapUpdatePreferences mapUpdatePreferences = new MapUpdatePreferences(this);
            mapUpdatePreferences.setMapUpdatesVersion(0);
            MapUpdateServiceStarter.startService(this, app.getCacheDirectoriesManager());

            // Paths are compared as strings; picking the same base directory just closes the
            // screen with no dialogs.
            if(!sourceBaseCacheDirectory.equals(destinationBaseCacheDirectory)){
                // Only copy / remove cache if it is on a different location
                showTransferOptionsPopup();
            } else {
                finish();
            }
        }
    }

    /**
     * The answer returns through didPressOk or didPressCancel with TRANSFER_DIALOG_ID, and both
     * lead on to the remove dialog.
     */
    private void showTransferOptionsPopup() {
        final String title = r.getString(R.string.cache_copyMessage);
        final String firstOption = r.getString(R.string.general_DoNotCopy);
        final String secondOption = r.getString(R.string.general_Copy);

        CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance(
                title,
                firstOption,
                secondOption,
                TRANSFER_DIALOG_ID);
        cancelOkDialog.showIfPossible(getSupportFragmentManager(), "transferDialog");
    }

    /**
     * Second dialog of the sequence; its answer triggers the move service.
     */
    private void showRemoveOptionsPopup() {
        final String title = r.getString(R.string.cache_removeMessage);
        final String firstOption = r.getString(R.string.general_Keep);
        final String secondOption = r.getString(R.string.general_Remove);

        CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance(
                title,
                firstOption,
                secondOption,
                REMOVE_DIALOG_ID);
        cancelOkDialog.showIfPossible(getSupportFragmentManager(), "removeDialog");
    }

    /**
     * "Ok" means copy on the first dialog and remove on the second; the two ids are checked
     * separately, so one callback handles both steps.
     */
    @Override
    public void didPressOk(int dialogId) {
        if(dialogId == TRANSFER_DIALOG_ID){
            shouldCopy = true;
            showRemoveOptionsPopup();
        }
        if(dialogId == REMOVE_DIALOG_ID){
            shouldDelete = true;
            startCacheDirectoryMoveService();
            // After the service starts, the user is sent back to the main activity instead of this
            // screen simply finishing.
            MainActivity.startFromSourceActivity(this);
        }
    }

    @Override
    public void didPressCancel(int dialogId) {
        if(dialogId == TRANSFER_DIALOG_ID){
            shouldCopy = false;
            showRemoveOptionsPopup();
        }
        if(dialogId == REMOVE_DIALOG_ID){
            // Keeping the old cache still starts the move service, so a copy chosen earlier still
            // happens.
            shouldDelete = false;
            startCacheDirectoryMoveService();
            MainActivity.startFromSourceActivity(this);
        }
    }


    /**
     * Runs only after both dialogs are answered, so shouldCopy and shouldDelete hold the user's
     * two choices.
     */
    private void startCacheDirectoryMoveService() {
        CacheDirectoryMoveServiceStarter.startService(  this, shouldCopy, shouldDelete,
                                                        sourceBaseCacheDirectory,
                                                        destinationBaseCacheDirectory,
                                                        TopoGPSApp.getInstance(this));
    }

}
