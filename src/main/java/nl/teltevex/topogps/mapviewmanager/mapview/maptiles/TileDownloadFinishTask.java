/*
 * Carries one download result from a worker thread to a listener. The worker stores a copy of the
 * tile and the success flag, then posts this runnable. When run, it calls the listener once and
 * drops the reference to it.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles;

import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public class TileDownloadFinishTask implements Runnable {
    protected Tile tile;
    protected boolean success = false;
    private TileDownloadFinishListener tileDownloadFinishListener;

    public TileDownloadFinishTask(TileDownloadFinishListener tileDownloadFinishListener) {
        this.tileDownloadFinishListener = tileDownloadFinishListener;
    }

    public void setTile(Tile tile) {
        this.tile = new Tile(tile);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void run() {
        tileDownloadFinishListener.didFinishDownloadingTile(tile, success);
        tileDownloadFinishListener = null;
    }
}
