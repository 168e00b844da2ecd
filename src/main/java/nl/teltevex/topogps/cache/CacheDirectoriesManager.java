/*
 * Owns the app's single CacheDirectories and keeps it in step with Preferences. The constructor
 * restores the stored storage type and external path. getPossibleCacheDirectoriesRows builds one
 * table row for internal storage and one for each external directory, and records their paths in
 * the same order. That order lets setCacheDirectoryWithIndex map a tapped row index back to a
 * path, so the rows must be built before an index is chosen.
 */
package nl.teltevex.topogps.cache;

import android.content.Context;
import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.util.ArrayList;

import nl.teltevex.topogps.misc.MeasureFormatter;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleSubTitleRow;

public class CacheDirectoriesManager
{
	public static final int CACHE_STORAGE_LOCATION_INTERNAL = 0;
	public static final int CACHE_STORAGE_LOCATION_EXTERNAL = 1;

	private final Preferences preferences;
	private final Context     context;
	private final Resources   resources;

	private final ExternalStorageLocator externalStorageLocator;
	private       CacheDirectories       cacheDirectories;
	private       ArrayList<String>      tableRowCacheDirectories;

	public CacheDirectoriesManager (Context context, Preferences preferences)
	{
		this.preferences = preferences;
		this.context = context.getApplicationContext();
		this.resources = context.getResources();

		cacheDirectories = new CacheDirectories(context);
		externalStorageLocator = new ExternalStorageLocator(context);

		// If the stored external path is no longer writable, this returns false and the internal
		// directory set by the CacheDirectories constructor stays in use. The stored preference is
		// left unchanged.
		setBaseCacheDirectory(preferences.getCacheStorageType(),preferences.getBaseExternalCacheDirectory());

		tableRowCacheDirectories = new ArrayList<>();
	}

	/**
	 * The internal choice always succeeds and records its type. An external path is saved only
	 * when CacheDirectories accepts it. Any other type returns false with nothing changed.
	 */
	public boolean setBaseCacheDirectory(int storageType,String pathToSet)
	{
		if (storageType == CACHE_STORAGE_LOCATION_INTERNAL)
		{
			cacheDirectories.setBaseCacheDirectoryInternal();
			preferences.setCacheStorageType(CACHE_STORAGE_LOCATION_INTERNAL);
			return true;
		}
		else if (storageType == CACHE_STORAGE_LOCATION_EXTERNAL)
		{
			if (cacheDirectories.setBaseCacheDirectory(pathToSet)) // Will only be set if there appears to be a writeable directory
			{
				preferences.setBaseExternalCacheDirectory(pathToSet);
				preferences.setCacheStorageType(CACHE_STORAGE_LOCATION_EXTERNAL);
				return true;
			}
		}
		return false;
	}

	public ArrayList<TableRow> getPossibleCacheDirectoriesRows(int color)
	{
		TL.v(this,"Get possible cachedirectiories");

		ArrayList<TableRow> result = new ArrayList<>();

		// Cleared so that index 0 is always internal storage and the external paths follow in row
		// order.
		tableRowCacheDirectories.clear();

		// Internal storage
		File internalStorage = context.getFilesDir();
		result.add(getCacheDirectoryRow(resources.getString(R.string.cache_InternalStorage),internalStorage,color));
		tableRowCacheDirectories.add(internalStorage.getAbsolutePath());

		// External storage
		ArrayList<String> externalDirectories = externalStorageLocator.getExternalFileDirs();

		for (String externalDirPath : externalDirectories)
		{
			TL.v(this,"External dir: "+externalDirPath);
			File externalDir = new File(externalDirPath);
			result.add(getCacheDirectoryRow(externalDirPath,externalDir,color));
			tableRowCacheDirectories.add(externalDirPath);
		}

		// This directory only goes to the log; it is not offered as a row.
		File externalDir = context.getExternalFilesDir(null);
		TL.v(this,"MAin external dir: "+externalDir);

		return result;
	}


	/**
	 * Returns null when no base directory is set, a localized label for internal storage, or else
	 * the raw path.
	 */
	public String getCurrentCacheDirectoryDescription()
	{
		if (cacheDirectories.getBaseCacheDirectory() == null)
		{
			return null;
		}

		if (cacheDirectories.getBaseCacheDirectory().equals(context.getFilesDir().getAbsolutePath()))
		{
			return resources.getString(R.string.cache_InternalStorage);
		}
		else
		{
			return cacheDirectories.getBaseCacheDirectory();
		}
	}

	/**
	 * The subtitle shows total and usable bytes for the file's volume. The row is highlighted when
	 * its absolute path equals the current base directory, so the active choice stands out.
	 */
	public TitleSubTitleRow getCacheDirectoryRow(String title,File file,int highlightColor)
	{
		String free = MeasureFormatter.formatBytes(file.getUsableSpace());
		String total = MeasureFormatter.formatBytes(file.getTotalSpace());
		String freeAndTotal = resources.getString(R.string.general_Total)+": "+total+" "+resources.getString(R.string.general_Free)+": "+free;
		TitleSubTitleRow row = new TitleSubTitleRow(title,freeAndTotal,0L);
		if (file.getAbsolutePath().equals(cacheDirectories.getBaseCacheDirectory()))
		{
			row.setBackgroundColor(highlightColor);

		}
		return row;

	}

	/**
	 * With two external directories the list holds three paths. Index 2 selects the second
	 * external directory, and 3 or any negative index returns false. Any exception while switching
	 * also returns false.
	 */
	public boolean setCacheDirectoryWithIndex(int index)
	{
		if (index == 0)
		{
			// Use internal directory
			return setBaseCacheDirectory(CACHE_STORAGE_LOCATION_INTERNAL,null);
		}
		else if (index < 0)
		{
			return false;
		}
		else if (index >= tableRowCacheDirectories.size())
		{
			return false;
		}
		else
		{
			try
			{
				return setBaseCacheDirectory(CACHE_STORAGE_LOCATION_EXTERNAL,tableRowCacheDirectories.get(index));
			}
			catch (Exception ex)
			{
				return false;
			}
		}
	}
	public CacheDirectories getCacheDirectories()
	{
		return this.cacheDirectories;
	}
}
