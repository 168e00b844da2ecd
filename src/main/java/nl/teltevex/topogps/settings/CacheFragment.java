/*
 * Shows the offline tile cache state for the current base-layer map and lets the user start or
 * stop bulk download, update and removal of tiles. It can also toggle cellular downloading and
 * open the storage location screen. onCreate builds a fixed set of rows once and keeps references
 * to them, so updateRows can rewrite their titles, values and enabled states in place. onResume
 * gives the cache the current map bounds and zoom level, and onStart and onStop register and
 * unregister this fragment as network and cache listener. Each callback ends in updateRows, which
 * derives button states from CacheInfo, the network state and whichever bulk operation is running.
 * A button that starts an operation is enabled only while neither of the other two operations
 * runs.
 */
package nl.teltevex.topogps.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.cache.CacheInfo;
import nl.teltevex.topogps.cache.CacheListener;
import nl.teltevex.topogps.cache.CacheSizeInfo;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.DoubleKeyValueRow;
import nl.teltevex.topogps.table.old.KeyValueMoreRow;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.SwitchRowListener;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleButtonRow;
import nl.teltevex.topogps.table.old.TitleSwitchRow;
import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.NetworkConnectionListener;
import nl.teltevex.topogps.tools.network.NetworkStatus;

public class CacheFragment extends ListFragment implements
        ButtonRowListener,
        NetworkConnectionListener,
        SwitchRowListener,
        CacheListener {

    /**
     * Button row ids, passed to each TitleButtonRow and matched in onButtonClick.
     */
    private final static int ROW_CACHE_DOWNLOAD = 11;
    private final static int ROW_CACHE_REMOVE = 12;
    private final static int ROW_CACHE_UPDATE = 13;

    private TitleButtonRow downloadRow;
    private TitleButtonRow removeRow;
    private TitleButtonRow updateRow;
    private TitleSwitchRow cellularDownloadRow;

    private KeyValueRow currentMapSizeRow;
    private KeyValueRow allMapsSizeRow;
    private KeyValueRow freeOnDeviceRow;

    private DoubleKeyValueRow cachedRow;

    private KeyValueMoreRow cacheDirectoryRow;

    private TableAdapter adapter;
    private DisplayProperties displayProperties;
    private NetworkConnection networkConnection;
    /**
     * Null means the map sets no limit, so updateDownloadRow skips its zoom check.
     */
    private Integer maxCacheDownloadLevel = null;

    private TopoGPSApp app;
    private Resources resources;
    private Cache cache;

    /**
     * Ids for non-button rows, matched in onListItemClick and didChangeSwitchState.
     */
    private final static int CACHE_DIRECTORY_ROW_ID = 14;
    private final static int CELLULAR_DOWNLOAD_ROW_ID = 16;

    public CacheFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Without a context every field stays null; onStart and onStop then return on the null
        // cache, and updateRows returns on the null cachedRow.
        if (context == null){
            return;
        }
        app = TopoGPSApp.getInstance(context);
        resources = getResources();
        networkConnection = NetworkConnection.getInstance(context);
        cache = app.getMapViewManager().getBaseLayerManager().getBaseLayerCache();
        // With no cache, no rows or adapter are built, and the null checks on cache and cachedRow
        // elsewhere keep the other methods from using them.
        if (cache == null){
            return;
        }
        displayProperties = new DisplayProperties(context.getResources());
        maxCacheDownloadLevel = app.getMapViewManager().getBaseLayerManager().getMap().getMaxCacheDownloadLevel();

        List<TableRow> rows = new ArrayList<TableRow>();

        // *** THIS AREA
        rows.add(new SectionHeaderRow(resources.getString(R.string.cache_current_area)));

        // The second column is labelled "updated" when the cache has tile update information and
        // "actuality" otherwise; updateRows uses the same test to fill it with a percentage or a
        // date range.
        if (cache.hasTileUpdateInformation()){
            cachedRow = new DoubleKeyValueRow(displayProperties, resources.getString(R.string.routeDetails_Cached), "", resources.getString(R.string.routeDetails_Updated), "", 0);
        } else {
            cachedRow = new DoubleKeyValueRow(displayProperties, resources.getString(R.string.routeDetails_Cached), "", resources.getString(R.string.cache_actuality), "", 0);
        }
        // The key column is made 15 wider than the row suggests.
        cachedRow.setKeyWidth(cachedRow.getSuggestedKeyWidth() + 15);
        rows.add(cachedRow);

        // *** DOWNLOAD BUTTONS
        downloadRow = new TitleButtonRow(resources.getString(R.string.cache_download_cached_tiles), "", ROW_CACHE_DOWNLOAD, this);
        updateRow = new TitleButtonRow(resources.getString(R.string.cache_update_cached_tiles), "", ROW_CACHE_UPDATE, this);

        rows.add(downloadRow);
        rows.add(updateRow);

        // *** DOWNLOAD SETTINGS SWITCH
        cellularDownloadRow = new TitleSwitchRow(resources.getString(R.string.cache_use_cellular_network), app.getPreferences().getAllowCellularTileDownload(), CELLULAR_DOWNLOAD_ROW_ID);
        cellularDownloadRow.setSwitchRowListener(this);
        rows.add(cellularDownloadRow);

        // *** TOTAL SECTION
        rows.add(new SectionHeaderRow(resources.getString(R.string.cache_Storage)));

        // A shared key width of 150 points, converted to pixels, is given to the three size rows.
        int sizes_combinedKeyValueKeyWidth = displayProperties.pointsToPixels(150);

        currentMapSizeRow = new KeyValueRow(displayProperties, resources.getString(R.string.cache_current_map), "", sizes_combinedKeyValueKeyWidth, 0);
        allMapsSizeRow = new KeyValueRow(displayProperties, resources.getString(R.string.cache_all_maps), "", sizes_combinedKeyValueKeyWidth, 0);
        freeOnDeviceRow = new KeyValueRow(displayProperties, resources.getString(R.string.cache_FreeSpace), "", sizes_combinedKeyValueKeyWidth, 0);

        rows.add(currentMapSizeRow);
        rows.add(allMapsSizeRow);
        rows.add(freeOnDeviceRow);

        cacheDirectoryRow = new KeyValueMoreRow(displayProperties, resources.getString(R.string.cache_StorageLocation), app.getCacheDirectoriesManager().getCurrentCacheDirectoryDescription(), CACHE_DIRECTORY_ROW_ID);
        rows.add(cacheDirectoryRow);

        // *** END OF TOTAL SECTION


        ArrayList<TableRow> rowsToAlign = new ArrayList<TableRow>();
        rowsToAlign.add(currentMapSizeRow);
        rowsToAlign.add(allMapsSizeRow);
        rowsToAlign.add(freeOnDeviceRow);
        rowsToAlign.add(cacheDirectoryRow);
        // The four storage rows are aligned together so their values start in the same column.
        KeyValueRow.alignKeyRows(rowsToAlign, 15);

        rows.add(new SectionHeaderRow(resources.getString(R.string.cache_empty_cache)));

        removeRow = new TitleButtonRow(resources.getString(R.string.cache_remove_underlying_area), "", ROW_CACHE_REMOVE, this);
        rows.add(removeRow);

        adapter = new TableAdapter(getActivity(), rows);
        adapter.setAllEnabled(true);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null){
            view.setBackgroundColor(ResourcesTools.getColor(getResources(), R.color.table_background));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Bounds and zoom come from the map view as it is now, and are set up on the cache
            // before updateRows reads CacheInfo.
            DBRect bounds = app.getMapViewManager().getBaseLayerManager().getMapView().getXYBounds();
            int zoomLevel = app.getMapViewManager().getBaseLayerManager().getMapView().getZoomLevel();
            // The switch is re-read from the cache on each resume, so it reflects the setting the
            // cache actually uses.
            cellularDownloadRow.setSwitchState(cache.getAllowCellularDownload());
            cache.setupForBulk(bounds, zoomLevel);
            cache.updateMinMaxDate();
            updateRows();
        } catch (Exception ignored){
            // failures are ignored
        }
    }

    public void updateRows(){
        // Null when onCreate returned early, so there are no rows to update.
        if (cachedRow == null){
            return;
        }
        CacheInfo cacheInfo = cache.getCacheInfo();
        CacheSizeInfo cacheSizeInfo = cache.getCacheSizeInfo();
        // A cached percentage of 75 is shown as "75%".
        cachedRow.setValue1(cacheInfo.getCachedPercentage() + "%");

        if(cache.hasTileUpdateInformation()) {
            cachedRow.setValue2(cacheInfo.getUpdatedPercentage() + "%");
        } else {
            cachedRow.setValue2(cacheInfo.getDateRange());
        }

        // A null size shows as "...", for example before the size fetch started in onStart calls
        // back and runs updateRows again.
        currentMapSizeRow.setValue(StringTools.nonNull(cacheSizeInfo.getFormattedSizeCurrentMap(), "..."));
        allMapsSizeRow.setValue(StringTools.nonNull(cacheSizeInfo.getFormattedSizeOfAllMaps(), "..."));
        freeOnDeviceRow.setValue(StringTools.nonNull(cacheSizeInfo.getFormattedSizeFreeDiskSpace(), "..."));

        updateDownloadRow(cacheInfo);

        updateUpdateRow(cacheInfo);

        updateRemoveRow(cacheInfo);
    }

    /**
     * The checks run in order: the zoom limit first, then network permission, then cache state.
     * With maxCacheDownloadLevel 16 and current level 17, the button reads "zoom in" and is
     * disabled, whatever the network state.
     */
    private void updateDownloadRow(CacheInfo cacheInfo) {
        String title;
        if (maxCacheDownloadLevel != null && cacheInfo.getCurrentLevel() > maxCacheDownloadLevel){
            downloadRow.setButtonTitle(resources.getString(R.string.cache_zoom_in));
            downloadRow.setButtonEnabled(false);
            return;
        }
        // canDownload is given the cache's cellular setting, so a cellular-only connection counts
        // only when cellular downloading is allowed.
        if(networkConnection.canDownload(cache.getAllowCellularDownload())){
            if (cache.isPopulating()){
                // While populating, the button becomes a stop button whose title includes the
                // number of tiles still to download.
                title = String.format(Locale.getDefault(), resources.getString(R.string.cache_stop_download), cacheInfo.getToBeDownloadedNumberOfTiles());
                downloadRow.setButtonTitle(title);
                downloadRow.setButtonEnabled(true);
            }else if (cacheInfo.getToBeDownloadedNumberOfTiles()>0){
                downloadRow.setButtonTitle(resources.getString(R.string.cache_download) + " (" + cacheInfo.getDownloadEstimate() + ")");
                // Starting a download is blocked while an update or a removal runs.
                downloadRow.setButtonEnabled(!cache.isRefreshing() && !cache.isRemoving());
            } else {
                downloadRow.setButtonTitle(resources.getString(R.string.cache_downloaded_completely));
                downloadRow.setButtonEnabled(false);
            }
        } else {
            downloadRow.setButtonEnabled(false);
            // Without internet the title says so; otherwise a connection exists but canDownload
            // refused it, and the no-wifi text is shown.
            if (!networkConnection.hasInternetConnection()){
                title = resources.getString(R.string.cache_no_internet);
            } else {
                title = resources.getString(R.string.cache_no_wifi);
            }
            downloadRow.setButtonTitle(title);
        }
    }

    /**
     * Mirrors updateDownloadRow for refreshing tiles, but has no zoom limit check.
     */
    private void updateUpdateRow(CacheInfo cacheInfo){
        String title;
        if(networkConnection.canDownload(cache.getAllowCellularDownload())){
            if (cache.isRefreshing()){
                title = String.format(Locale.getDefault(), resources.getString(R.string.cache_stop_update), cacheInfo.getToBeUpdatedNumberOfTiles());
                updateRow.setButtonTitle(title);
                updateRow.setButtonEnabled(true);
            }  else if (cacheInfo.getToBeUpdatedNumberOfTiles()>0){
                updateRow.setButtonTitle(resources.getString(R.string.cache_update) + " (" + cacheInfo.getUpdateEstimate() + ")");
                updateRow.setButtonEnabled(!cache.isPopulating() && !cache.isRemoving());
            } else {
                updateRow.setButtonTitle(resources.getString(R.string.cache_cached_tiles_updated));
                updateRow.setButtonEnabled(false);
            }
        } else {
            updateRow.setButtonEnabled(false);
            if (!networkConnection.hasInternetConnection()){
                title = resources.getString(R.string.cache_no_internet);
            }else {
                title = resources.getString(R.string.cache_no_wifi);
            }
            updateRow.setButtonTitle(title);
        }
    }

    /**
     * No network check is made here; the removal state depends only on the cache.
     */
    private void updateRemoveRow(CacheInfo cacheInfo){
        String title;
        // While removing, the enabled state is left as it was, and only the title changes to a
        // stop label with the remaining count.
        if (cache.isRemoving()){
            title = String.format(Locale.getDefault(), resources.getString(R.string.cache_stop_remove), cacheInfo.getToBeRemovedNumberOfTiles());
            removeRow.setButtonTitle(title);
        }  else if (cacheInfo.getToBeRemovedNumberOfTiles()>0){
            removeRow.setButtonTitle(resources.getString(R.string.cache_remove) + " (" + cacheInfo.getRemoveEstimate() + ")");
            removeRow.setButtonEnabled(!cache.isRefreshing() && !cache.isPopulating());
        } else {
            removeRow.setButtonTitle(resources.getString(R.string.cache_no_cached_tiles));
            removeRow.setButtonEnabled(false);
        }
    }


    /**
     * Each button toggles its operation: if it is running it is stopped, otherwise the screen is
     * kept on and the operation starts.
     */
    @Override
    public void onButtonClick(int rowId) {
        switch (rowId) {
            case ROW_CACHE_DOWNLOAD:
                if (cache.isPopulating()) {
                    cache.stopPopulating();
                } else {
                    // The keep-screen-on flag is cleared again in didCompleteBulkOperation or
                    // onStop.
                    disableIdleTimer();
                    cache.startPopulating();
                }
                break;
            case ROW_CACHE_REMOVE:
                if (cache.isRemoving()) {
                    cache.stopRemoving();
                } else {
                    disableIdleTimer();
                    cache.startRemoving();
                }
                break;
            case ROW_CACHE_UPDATE:
                if (cache.isRefreshing()) {
                    cache.stopRefreshing();
                } else {
                    disableIdleTimer();
                    cache.startRefreshing();
                }
                break;
        }
        // Refreshes at once, so the button shows its stop or start label without waiting for a
        // cache callback.
        updateRows();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cache == null){
            return;
        }
        networkConnection.addNetworkConnectionListener(this);
        cache.setListener(this);
        // Sizes are fetched through a callback, which refreshes the rows when they arrive.
        cache.getSizeInfoManager().fetchSizeInfo(cacheSizeInfo -> updateRows());
    }

    @Override
    public void onStop(){
        super.onStop();
        if (cache == null){
            return;
        }
        // Leaving the screen stops all three bulk operations, and the cache listener is cleared so
        // no callbacks reach a stopped fragment.
        cache.stopRefreshing();
        cache.stopPopulating();
        cache.stopRemoving();
        networkConnection.removeNetworkConnectionListener(this);
        cache.setListener(null);
        // The screen may turn off again once nothing runs.
        enableIdleTimer();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        TL.v(this, "POS:"+ position+ " ID: " + id);
        // Only the storage location row reacts to a tap; other ids fall through the switch.
        switch((int)id){
            case CACHE_DIRECTORY_ROW_ID:
                startActivity(new Intent(getActivity(), CacheDirectoryActivity.class));
                break;
        }
    }

    @Override
    public void networkConnectionDidChange(NetworkStatus networkStatus) {
        checkNetworkConnection();
        updateRows();
    }

    private void checkNetworkConnection(){
        // Only the network-bound operations, refreshing and populating, are stopped; a removal
        // continues.
        if (!networkConnection.canDownload(cache.getAllowCellularDownload())){
            // stop download
            if (cache.isRefreshing()){
                cache.stopRefreshing();
            }
            if (cache.isPopulating()){
                cache.stopPopulating();
            }
        }
    }

    @Override
    public void didChangeSwitchState(boolean state, long rowID) {
        if (rowID == CELLULAR_DOWNLOAD_ROW_ID) {
            // The setting is stored through the app, then checkNetworkConnection runs against the
            // cache's cellular setting.
            app.setAllowCellularTileDownloading(state);
            checkNetworkConnection();
            updateRows();
        }
    }

    @Override
    public void didUpdateCache(){
        updateRows();
    }

    @Override
    public void didCompleteBulkOperation(){
        enableIdleTimer();
        updateRows();
    }

    private void disableIdleTimer(){
        // The name refers to the idle timer; adding FLAG_KEEP_SCREEN_ON stops the display from
        // sleeping, and this needs the fragment attached to an activity.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void enableIdleTimer(){
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
