/*
 * Resolves where the tile cache keeps its tiles and its database, starting in the app's internal
 * files directory. setBaseCacheDirectory accepts a path only if it exists and is writable, then
 * derives the other two paths from it. For the internal directory, the database goes to the app's
 * database directory for "tiles.db". For any other directory, tiles and database share the base
 * path. A rejected path leaves all three fields as they were.
 */
package nl.teltevex.topogps.cache;

import android.content.Context;

import java.io.File;

public class CacheDirectories implements CacheDirectoriesInterface
{
	private String tileBaseDirectory;
	private String databaseDirectory;
	private String baseCacheDirectory;

	private Context context;

	// --------------------------------------------------------
	// Constructor
	// --------------------------------------------------------
	public CacheDirectories(Context context)
	{
		// The application context is kept so this long-lived object holds no reference to an
		// activity.
		this.context = context.getApplicationContext();
		setBaseCacheDirectoryInternal();
	}

	// --------------------------------------------------------
	// Internal storage
	// --------------------------------------------------------
	public void setBaseCacheDirectoryInternal()
	{
		// If the internal directory fails the writability check, all three paths stay null after
		// construction.
		setBaseCacheDirectory(context.getFilesDir().getAbsolutePath());
	}

	// --------------------------------------------------------
	// External storage
	// --------------------------------------------------------

	public boolean checkIfSupposedCacheDirectoryIsWritable(String directoryPath)
	{
		if (directoryPath == null)
		{
			return false;
		}
		File dir = new File(directoryPath);
		if (!dir.exists())
		{
			return false;
		}

		if (!dir.canWrite())
		{
			return false;
		}

		if (dir.getAbsolutePath().equals(context.getFilesDir().getAbsolutePath()))
		{
			// This is our own internal directory; we can write to that one
			return true;
		}
		return true;
	}

	public boolean checkIfCurrentCacheDirectoryIsWriteable()
	{
		return (checkIfSupposedCacheDirectoryIsWritable(baseCacheDirectory));
	}

	public boolean setBaseCacheDirectory(String directoryPath)
	{
		if (directoryPath == null)
		{
			return false;
		}

		if (!checkIfSupposedCacheDirectoryIsWritable(directoryPath))
		{
			// Not writeable
			return false;
		}

		baseCacheDirectory = directoryPath;

		File baseDirectory = new File(baseCacheDirectory);

		// Paths are compared as absolute-path strings, so the internal directory is recognised
		// only when it is written the same way.
		if (baseDirectory.getAbsolutePath().equals(context.getFilesDir().getAbsolutePath()))
		{
			// Base directory is the same as the files directory
			// Get database directory

			databaseDirectory = context.getDatabasePath("tiles.db").getParent();
			if (databaseDirectory == null)
			{
				// Setting database directory failed; set it to base directory
				databaseDirectory = baseDirectory.getAbsolutePath();
			}

		}
		else
		{
			// Set database path directly
			databaseDirectory = baseDirectory.getAbsolutePath();
		}

		// Tiles always sit directly in the base directory, whichever branch set the database
		// directory.
		tileBaseDirectory = baseDirectory.getAbsolutePath();
		return true;
	}

	@Override
	public String getTileBaseDirectory ()
	{
		return this.tileBaseDirectory;
	}

	@Override
	public String getDatabaseDirectory()
	{
		return this.databaseDirectory;
	}

	@Override
	public String getBaseCacheDirectory()
	{
		return this.baseCacheDirectory;
	}

}
