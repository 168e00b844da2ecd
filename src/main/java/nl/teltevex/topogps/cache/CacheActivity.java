/*
 * A settings screen that shows the tile cache state for the visible map area and lets the user
 * start or stop downloading, updating and removing cached tiles. onCreate builds a fixed list of
 * table rows once. updateRows rewrites their values and button states from the cache's CacheInfo
 * and CacheSizeInfo, and runs after each button press, network change, switch toggle, size fetch
 * and cache callback. onResume points the cache at the current map bounds and zoom level, onStart
 * registers the listeners, and onStop stops all three bulk operations and unregisters them.
 */
package nl.teltevex.topogps.cache;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.settings.CacheDirectoryActivity;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.DoubleKeyValueRow;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.KeyValueMoreRow;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.SwitchRowListener;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleButtonRow;
import nl.teltevex.topogps.table.old.TitleSwitchRow;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.NetworkConnectionListener;
import nl.teltevex.topogps.tools.network.NetworkStatus;

public class CacheActivity extends FragmentListActivity
		implements ButtonRowListener, NetworkConnectionListener, SwitchRowListener,CacheListener
{
	/**
	 * Row ids handed to the rows and compared in onButtonClick, onListItemClick and
	 * didChangeSwitchState, so they must stay distinct from each other.
	 */
	private static final int ROW_CACHE_DOWNLOAD   = 11;
	private static final int ROW_CACHE_REMOVE     = 12;
	private static final int ROW_CACHE_UPDATE     = 13;
	private static final int CACHE_DIRECTORY_ROW_ID = 14;
	private static final int CELLULAR_DOWNLOAD_ROW_ID = 16;

	// Setup stuff
	private Resources resources;
	private DisplayProperties displayProperties;
	/**
	 * Null means the map sets no download limit, and updateDownloadRow then skips the zoom check.
	 */
	private Integer maxCacheDownloadLevel = null;
	private TopoGPSApp app;
	private NetworkConnection networkConnection;

	// ListAdapter
	private TableAdapter adapter;

	// Data model
	private Cache cache;

	// Cache info
	private DoubleKeyValueRow cachedRow;
	private TitleButtonRow downloadRow, updateRow, removeRow;
	private TitleSwitchRow cellularDownloadRow;
	private KeyValueRow currentMapSizeRow, allMapsSizeRow, freeOnDeviceRow;
	private KeyValueMoreRow cacheDirectoryRow;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.networkConnection = NetworkConnection.getInstance(this);

		ActionBar actionBar = getDelegate().getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		resources = this.getResources();

		this.app = TopoGPSApp.getInstance(this);

		this.cache = app.getMapViewManager().getBaseLayerManager().getBaseLayerCache();
		if (cache == null)
		{
			this.finish();
			return;
		}

		displayProperties = new DisplayProperties(this);
		maxCacheDownloadLevel = app.getMapViewManager().getBaseLayerManager().getMap().getMaxCacheDownloadLevel();

		ArrayList<TableRow> list = new ArrayList<>();

		list.add(new SectionHeaderRow(resources.getString(R.string.cache_current_area)));

		// The second label depends on whether the cache has tile update information. updateRows
		// makes the same check to fill in either an updated percentage or a date range, so the
		// label and the value always match.
		if (cache.hasTileUpdateInformation())
		{
			cachedRow = new DoubleKeyValueRow(displayProperties,
					resources.getString(R.string.routeDetails_Cached),     "",
					resources.getString(R.string.routeDetails_Updated),  "",0L);
		}
		else
		{
			cachedRow = new DoubleKeyValueRow(displayProperties,
					resources.getString(R.string.routeDetails_Cached),   "",
					resources.getString(R.string.cache_actuality),         "",0L);
		}
		cachedRow.setKeyWidth(cachedRow.getSuggestedKeyWidth()+15);
		list.add(cachedRow);


		downloadRow = new TitleButtonRow(resources.getString(R.string.cache_download_cached_tiles),"",ROW_CACHE_DOWNLOAD,this);
		updateRow   = new TitleButtonRow(resources.getString(R.string.cache_update_cached_tiles),"",ROW_CACHE_UPDATE,this);

		list.add(downloadRow);
		list.add(updateRow);

		// The switch starts from the stored preference, and didChangeSwitchState writes changes
		// back through the app.
		cellularDownloadRow = new TitleSwitchRow(resources.getString(R.string.cache_use_cellular_network),
				app.getPreferences().getAllowCellularTileDownload(), CELLULAR_DOWNLOAD_ROW_ID);
		cellularDownloadRow.setSwitchRowListener(this);
		list.add(cellularDownloadRow);

		list.add(new SectionHeaderRow(resources.getString(R.string.cache_Storage)));

		// 150 points is converted to device pixels so the storage rows get the same width on any
		// screen density.
		int storageRowWidth = displayProperties.pointsToPixels(150);
		currentMapSizeRow   = new KeyValueRow(displayProperties,resources.getString(R.string.cache_current_map),"",storageRowWidth,0L);
		allMapsSizeRow      = new KeyValueRow(displayProperties,resources.getString(R.string.cache_all_maps),     "",storageRowWidth,0L);
		freeOnDeviceRow     = new KeyValueRow(displayProperties,resources.getString(R.string.cache_FreeSpace),  "",storageRowWidth,0L);

		list.add(currentMapSizeRow);
		list.add(allMapsSizeRow);
		list.add(freeOnDeviceRow);

		cacheDirectoryRow = new KeyValueMoreRow(displayProperties,resources.getString(R.string.cache_StorageLocation),app.getCacheDirectoriesManager().getCurrentCacheDirectoryDescription(),CACHE_DIRECTORY_ROW_ID);
		list.add(cacheDirectoryRow);

		// The three size rows and the directory row are aligned as one group so their value
		// columns line up. The directory row was built without an explicit width.
		ArrayList<TableRow> storageRows = new ArrayList<>();
		storageRows.add(currentMapSizeRow);
		storageRows.add(allMapsSizeRow);
		storageRows.add(freeOnDeviceRow);
		storageRows.add(cacheDirectoryRow);
		KeyValueRow.alignKeyRows(storageRows, 15);

		list.add(new SectionHeaderRow(resources.getString(R.string.cache_empty_cache)));

		removeRow = new TitleButtonRow(resources.getString(R.string.cache_remove_underlying_area),"",ROW_CACHE_REMOVE,this);
		list.add(removeRow);

		// Every value starts empty or as "..."; real values appear only after updateRows runs from
		// onResume or the size-fetch callback.
		adapter = new TableAdapter(this,list);
		this.setListAdapter(adapter);
		adapter.setAllEnabled(true);
	}


	/**
	 * Refreshes every row from a fresh CacheInfo and CacheSizeInfo, then recomputes the three
	 * buttons. It is safe to call at any time after onCreate.
	 */
	public void updateRows ()
	{
		// cachedRow stays null when onCreate finished early because there was no cache, so nothing
		// below can be touched.
		if (cachedRow == null)
		{
			// not initialized
			return;
		}

		CacheInfo cacheInfo           = cache.getCacheInfo();
		CacheSizeInfo cacheSizeInfo   = cache.getCacheSizeInfo();

		cachedRow.setValue1(cacheInfo.getCachedPercentage()+"%");
		if (cache.hasTileUpdateInformation())
		{
			cachedRow.setValue2(cacheInfo.getUpdatedPercentage()+"%");
		}
		else
		{
			cachedRow.setValue2(cacheInfo.getDateRange());
		}

		// Each size may still be null while the size fetch started in onStart has not finished,
		// and "..." is shown in its place.
		currentMapSizeRow.setValue(StringTools.nonNull(cacheSizeInfo.getFormattedSizeCurrentMap(),"..."));
		allMapsSizeRow.setValue(StringTools.nonNull(cacheSizeInfo.getFormattedSizeOfAllMaps(), "..."));
		freeOnDeviceRow.setValue(StringTools.nonNull(cacheSizeInfo.getFormattedSizeFreeDiskSpace(), "..."));


		updateDownloadRow(cacheInfo);
		updateUpdateRow(cacheInfo);
		updateRemoveRow(cacheInfo);
	}

	/**
	 * The checks run in a fixed order: zoom limit, then network, then a running download, then
	 * remaining tiles. For example, with a limit of 15 and a current level of 16, the button reads
	 * "zoom in" and is disabled whatever the network state.
	 */
	private void updateDownloadRow (CacheInfo cacheInfo)
	{
		// Zoom level too high
		if ((maxCacheDownloadLevel != null) && (cacheInfo.getCurrentLevel() > maxCacheDownloadLevel))
		{
			downloadRow.setButtonTitle(resources.getString(R.string.cache_zoom_in));
			downloadRow.setButtonEnabled(false);
		}
		else

			// Check for internet connection
			if (networkConnection.canDownload(cache.getAllowCellularDownload()))
		{
			if (cache.isPopulating())
			{
				String stopDownload = String.format(Locale.getDefault(), resources.getString((R.string.cache_stop_download)), cacheInfo.getToBeDownloadedNumberOfTiles());
				downloadRow.setButtonTitle(stopDownload);
				downloadRow.setButtonEnabled(true);
			}
			else
				if (cacheInfo.getToBeDownloadedNumberOfTiles() > 0)
				{
					downloadRow.setButtonTitle(resources.getString(R.string.cache_download) + " (" + cacheInfo.getDownloadEstimate() + ")");
					// Download is blocked while an update or removal runs, so only one bulk
					// operation is started at a time from this screen.
					downloadRow.setButtonEnabled(!(cache.isRefreshing() || cache.isRemoving()));
				}
				else
				{
					downloadRow.setButtonTitle(resources.getString(R.string.cache_downloaded_completely));
					downloadRow.setButtonEnabled(false);
				}
		}
		else
		{
			downloadRow.setButtonEnabled(false);
			// canDownload failed while the internet is up, which happens when only a cellular
			// connection exists and cellular downloads are not allowed.
			if (!networkConnection.hasInternetConnection())
			{
				downloadRow.setButtonTitle(resources.getString(R.string.cache_no_internet));
			}
			else
			{
				downloadRow.setButtonTitle(resources.getString(R.string.cache_no_wifi));
			}
		}
	}

	/**
	 * Mirrors updateDownloadRow without the zoom check. Update is blocked while a download or
	 * removal runs.
	 */
	private void updateUpdateRow (CacheInfo cacheInfo)
	{
		// Check for internet connection
		if (networkConnection.canDownload(cache.getAllowCellularDownload()))
		{
			if (cache.isRefreshing())
			{
				String stopUpdate = String.format(Locale.getDefault(),resources.getString(R.string.cache_stop_update),cacheInfo.getToBeUpdatedNumberOfTiles());
				updateRow.setButtonTitle(stopUpdate);
				updateRow.setButtonEnabled(true);
			}
			else
				if (cacheInfo.getToBeUpdatedNumberOfTiles() > 0)
				{
					updateRow.setButtonTitle(resources.getString(R.string.cache_update) + " (" + cacheInfo.getUpdateEstimate() + ")");
					updateRow.setButtonEnabled(!(cache.isPopulating() || cache.isRemoving()));
				}
				else
				{
					updateRow.setButtonTitle(resources.getString(R.string.cache_cached_tiles_updated));
					updateRow.setButtonEnabled(false);
				}
		}
		else
		{
			updateRow.setButtonEnabled(false);
			if (!networkConnection.hasInternetConnection())
			{
				updateRow.setButtonTitle(resources.getString(R.string.cache_no_internet));
			}
			else
			{
				updateRow.setButtonTitle(resources.getString(R.string.cache_no_wifi));
			}
		}
	}

	/**
	 * Removal needs no network, so there is no connection check here. While a removal runs, only
	 * the title changes, to a stop text showing the remaining tile count.
	 */
	private void updateRemoveRow (CacheInfo cacheInfo)
	{
		if (cache.isRemoving())
		{
			String stopRemove = String.format(Locale.getDefault(),resources.getString(R.string.cache_stop_remove),cacheInfo.getToBeRemovedNumberOfTiles());
			removeRow.setButtonTitle(stopRemove);
		}
		else
			if (cacheInfo.getToBeRemovedNumberOfTiles() > 0)
			{
				removeRow.setButtonTitle(resources.getString(R.string.cache_remove)+" ("+cacheInfo.getRemoveEstimate()+")");
				removeRow.setButtonEnabled((!cache.isRefreshing()) && (!cache.isPopulating()));
			}
			else
			{
				removeRow.setButtonTitle(resources.getString(R.string.cache_no_cached_tiles));
				removeRow.setButtonEnabled(false);
			}
	}

	/**
	 * Each button toggles its own operation. Starting one keeps the screen on; the flag is cleared
	 * only by didCompleteBulkOperation or onStop, not by stopping here.
	 */
	@Override
	public void onButtonClick (int rowID)
	{
		switch (rowID)
		{
			case ROW_CACHE_DOWNLOAD:
				if (cache.isPopulating())
				{
					cache.stopPopulating();
				}
				else
				{
					disableIdleTimer();
					cache.startPopulating();
				}
				break;
			case ROW_CACHE_UPDATE:
				if (cache.isRefreshing())
				{
					cache.stopRefreshing();
				}
				else
				{
					disableIdleTimer();
					cache.startRefreshing();
				}
				break;
			case ROW_CACHE_REMOVE:
				if (cache.isRemoving())
				{
					cache.stopRemoving();
				}
				else
				{
					disableIdleTimer();
					cache.startRemoving();
				}
				break;
		}
		// Refreshes right away so the button titles switch between start and stop text without
		// waiting for a cache callback.
		updateRows();
	}

	@Override
	public void onStart ()
	{
		super.onStart();
		networkConnection.addNetworkConnectionListener(this);
		// The callback's argument is ignored, because updateRows reads the size info back from the
		// cache itself.
		cache.setListener(this);
		// Get storage stats
		cache.getSizeInfoManager().fetchSizeInfo(cacheSizeInfo ->
		{
			updateRows();
		});
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
		// Runs on every resume so the cache reflects where the map is now.
		loadCacheInfo();
		// The directory row leads to CacheDirectoryActivity, so its description is reread when the
		// screen comes back.
		cacheDirectoryRow.setValue(app.getCacheDirectoriesManager().getCurrentCacheDirectoryDescription());
	}

	private void loadCacheInfo()
	{

		// Any exception while reading the map view or setting up the cache closes the screen
		// instead of showing stale rows.
		try
		{
			DBRect currentArea = app.getMapViewManager().getBaseLayerManager().getMapView().getXYBounds();
			int currentMapZoomLevel = app.getMapViewManager().getBaseLayerManager().getMapView().getZoomLevel();

			cache.setupForBulk(currentArea, currentMapZoomLevel);
			cache.updateMinMaxDate();

			updateRows();
		}
		catch (Exception e)
		{
			finish();
		}
	}

	/**
	 * All bulk work stops when the screen is no longer visible. Clearing the listener keeps cache
	 * callbacks from reaching a stopped activity.
	 */
	@Override
	public void onStop ()
	{
		super.onStop();
		cache.stopRefreshing();
		cache.stopPopulating();
		cache.stopRemoving();
		cache.setListener(null);
		enableIdleTimer();
		networkConnection.removeNetworkConnectionListener(this);
	}

	@Override
	public void onListItemClick (ListView l, View v, int position, long id)
	{
		TL.v(this, "POS:" + position + " ID: " + id);

		// The id is the row id rather than the position. Only the directory row reacts to a tap;
		// the other rows work through their own buttons or switch.
		switch ((int)id)
		{
			case CACHE_DIRECTORY_ROW_ID:
				startActivity(new Intent(this,CacheDirectoryActivity.class));
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A lost connection may leave a transfer running that is no longer allowed, so the state is
	 * checked before the rows are redrawn.
	 */
	@Override
	public void networkConnectionDidChange (NetworkStatus status)
	{
		checkNetworkConnection();
		updateRows();

	}

	/**
	 * Stops update and download whenever downloading is not allowed on the current network.
	 * Removal keeps running because it does no network work.
	 */
	private void checkNetworkConnection()
	{
		if (!networkConnection.canDownload(cache.getAllowCellularDownload()))
		{
			if (cache.isRefreshing())
			{
				cache.stopRefreshing();
			}
			if (cache.isPopulating())
			{
				cache.stopPopulating();
			}
		}
	}

	@Override
	public void didChangeSwitchState(boolean enabled, long rowID)
	{
		if (rowID == CELLULAR_DOWNLOAD_ROW_ID)
		{
			// Turning cellular off while on a cellular connection must halt active transfers,
			// which is why the network check follows the change.
			app.setAllowCellularTileDownloading(enabled);
			checkNetworkConnection();
			updateRows();
		}
	}

	@Override
	public void didCompleteBulkOperation()
	{
		updateRows();
		enableIdleTimer();
	}

	@Override
	public void didUpdateCache()
	{
		updateRows();
	}

	/**
	 * Keeps the display on through a window flag while a bulk operation runs.
	 */
	private void disableIdleTimer()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void enableIdleTimer()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
