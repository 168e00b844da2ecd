/*
 * Downloads a fixed list of tiles, skipping those already on disk. The constructor copies the list
 * and places an iterator at its end. getNextTile walks backwards and removes each tile it returns,
 * so the last tile in the list is downloaded first. When the run ends, the listener learns on the
 * handler's thread whether the run was cancelled, and is then detached.
 */
package nl.teltevex.topogps.cache;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.ListIterator;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;

public class PopulateWithTileArrayTask extends DownloadTilesTask {

    private final ArrayList<Tile> tiles = new ArrayList<>();
    private final ListIterator<Tile> iterator;

    public PopulateWithTileArrayTask(ArrayList<Tile> tiles,
                                     MapID mapID,
                                     BaseMapAccess baseMapAccess,
                                     CacheDirectoriesInterface cacheDirectoriesInterface,
                                     AssetManager assetManager,
                                     NetworkConnectionInterface networkConnectionInterface,
                                     boolean allowCellularDownload){
        super(mapID,
                baseMapAccess,
                cacheDirectoriesInterface,
                assetManager,
                networkConnectionInterface,
                allowCellularDownload,
                true);

        for (Tile tile : tiles) {
            // Each tile is rebuilt through Tile's copy constructor into this task's own list.
            this.tiles.add(new Tile(tile));
        }

        // Starting at size() places the cursor after the last element, so previous() walks the
        // list from the end.
        this.iterator = this.tiles.listIterator(this.tiles.size());
    }

    @Override
    protected MapTileInterface getNextTile() {
        if (this.iterator.hasPrevious()){
            // Example: for [a, b, c], the calls return c, then b, then a, then null. remove()
            // takes each tile out of the list once it has been handed out.
            Tile nextTile = this.iterator.previous();
            this.iterator.remove();
            return nextTile;
        }
        return null;
    }

    @Override
    protected void finish() {
        this.handler.post(() -> {
            if (this.cacheUpdateListener != null){
                this.cacheUpdateListener.didFinishPopulateTask(isCancelled());
            }
            setCacheUpdateListener(null);
        });
    }
}
