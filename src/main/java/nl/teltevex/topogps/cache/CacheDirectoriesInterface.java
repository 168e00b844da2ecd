/*
 * Read-only access to the tile, database and base cache directory paths.
 */
package nl.teltevex.topogps.cache;

public interface CacheDirectoriesInterface
{
	String getTileBaseDirectory ();
	String getDatabaseDirectory();
	String getBaseCacheDirectory();
}
