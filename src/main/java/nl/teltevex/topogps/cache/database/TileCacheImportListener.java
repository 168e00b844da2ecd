/*
 * Callback that receives stored tile rows from the cache's import methods, either as
 * column/row/level values or as whole entities.
 */
package nl.teltevex.topogps.cache.database;

import java.util.Date;

import nl.teltevex.topogps.misc.TopoGPSException;

public interface TileCacheImportListener {

    void importColRowLevel(int column, int row, int level, int version, int toBeUpdated, Date updatedDate);

    void importTileEntity(TileEntity tileEntity) throws TopoGPSException;
}
