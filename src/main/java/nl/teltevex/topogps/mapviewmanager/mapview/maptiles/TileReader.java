/*
 * Supplies the bitmaps for one map's tiles from the local tile files. It schedules downloads for
 * missing or outdated tiles and fills gaps by cropping regions out of coarser ancestor tiles.
 * getTile runs on the caller's thread and posts download requests and update checks to a handler
 * created on the constructing thread. Those runnables call downloadTileImage, which skips tiles
 * already pending and queues a DownloadTask on a two-thread pool whose work queue is
 * lifoBlockingDeque. Results return through didFinishDownloadingTile on the handler thread, which
 * clears the pending entry and notifies the cache, the usage registerer and the listeners.
 */
package nl.teltevex.topogps.mapviewmanager.mapview.maptiles;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nl.teltevex.topogps.cache.Cache;
import nl.teltevex.topogps.cache.CacheDirectories;
import nl.teltevex.topogps.file.FileManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.TileBoundary;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.mapusage.MapUsageRegisterer;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;
import nl.teltevex.topogps.tools.network.NetworkStatus;

public class TileReader implements TileDownloadFinishListener {
    private final Handler handler;
    private final CacheDirectories cacheDirectories;
    private LIFOBlockingDeque<Runnable> lifoBlockingDeque;
    private ExecutorService executor;
    private Cache cache;
    /**
     * Holds the tiles already queued for download. It is consulted through Tile.equals to skip
     * duplicates, and entries are removed one by one as their downloads finish.
     */
    private LinkedList<Tile> toBeDownloadedTiles = new LinkedList<>();
    private BitmapReader.BitmapAllocatorType bitmapAllocatorType = BitmapReader.BitmapAllocatorType.HARDWARE_IF_POSSIBLE;
    private boolean allowDownloading;
    private final NetworkConnectionInterface networkConnection;
    private FList<TileReaderListener> listeners = new FList<>();
    /**
     * This value is read when each DownloadTask is created, so a change only affects downloads
     * queued afterwards.
     */
    private boolean allowCellularDownload = false;
    private BaseMap map;
    private TileBoundary tileBoundary;
    private MapUsageRegisterer mapUsageRegisterer;

    public TileReader(BaseMap map, CacheDirectories cacheDirectories, NetworkConnectionInterface networkConnection, MapUsageRegisterer mapUsageRegisterer, AssetManager am, boolean allowDownloading) {
        // The handler is bound to the constructing thread's looper; download requests and results
        // are handled on that thread, which keeps the pending list on one thread.
        handler = new Handler();
        this.cacheDirectories = cacheDirectories;
        this.allowDownloading = allowDownloading;
        this.networkConnection = networkConnection;
        lifoBlockingDeque = new LIFOBlockingDeque<>();
        // Core and maximum sizes are both 2, so at most two downloads run at once; the keep-alive
        // value has no effect because the pool never grows past its core size.
        executor = new ThreadPoolExecutor(2, 2, Long.MAX_VALUE, TimeUnit.NANOSECONDS, lifoBlockingDeque);
        this.map = map;
        // The boundary is loaded for this map's ID and limits which tiles downloadTileImage will
        // fetch.
        tileBoundary = new TileBoundary(am, map.getMapID());
        this.mapUsageRegisterer = mapUsageRegisterer;
    }

    public void setMapUsageRegisterer(MapUsageRegisterer mapUsageRegisterer) {
        this.mapUsageRegisterer = mapUsageRegisterer;
    }

    public MapUsageRegisterer getMapUsageRegisterer() {
        return mapUsageRegisterer;
    }

    public void addListener(TileReaderListener tileReaderListener){
        // Adding a listener that is already registered does nothing, so each listener is notified
        // once per download.
        if(listeners.contains(tileReaderListener)) return;
        listeners.add(tileReaderListener);
    }

    public void removeListener(TileReaderListener tileReaderListener){
        listeners.remove(tileReaderListener);
    }

    /**
     * After destroy, getTile stops scheduling downloads and finished downloads no longer reach the
     * cache or the listeners. New execute calls are rejected, and downloadTileImage ignores the
     * rejection.
     */
    public void destroy() {
        listeners.clear();
        cache = null;
        allowDownloading = false;
        executor.shutdownNow();
    }

    public void setAllowCellularDownload(boolean allowCellularDownload){
        this.allowCellularDownload = allowCellularDownload;
    }

    public void setAllowDownloading(boolean allow) {
        allowDownloading = allow;
    }

    public boolean isAllowCellularDownload(){
        return allowCellularDownload;
    }

    public boolean isAllowDownloading() {
        return allowDownloading;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public void setBitmapAllocatorType(BitmapReader.BitmapAllocatorType bitmapAllocatorType) {
        this.bitmapAllocatorType = bitmapAllocatorType;
    }

    public int getMaxCoveredUnboughtLevel() {
        return map.maxCoveredUnboughtLevel;
    }

    /**
     * Returns the bitmap for mti, or null, without waiting for the network. Null is also returned
     * for a tile from another map, on out-of-memory, and on any exception.
     */
    public Bitmap getTile(MapTileInterface mti, boolean allowUpScale, Integer tileSize){
        if(mti.getMapID() != map.getMapID()) return null;
        try{
            // allow subscaling when needed;
            if (allowUpScale == false || mti.getLevel() >= map.minFreelyAccesibleLevel) {
                // tileSize is kept only when upscaling is allowed and the level is below
                // minFreelyAccesibleLevel; in every other case the plain tile is used.
                tileSize = null;
            }
            // Example: with minFreelyAccesibleLevel 10, a level-8 request with upscaling and no
            // tileSize is cut from its level-10 super tile, one quarter of its width. The same
            // request with a tileSize skips this block and looks for the sized tile below.
            if(allowUpScale == true && mti.getLevel() < map.minFreelyAccesibleLevel) {
                if (tileSize == null) {
                    Tile normal = new Tile(mti.getCol(), mti.getRow(), mti.getLevel(), null, map);
                    Tile tile = map.superTileOfTile(normal, map.minFreelyAccesibleLevel);
                    String fileName = tile.getLocalFileName(cacheDirectories.getTileBaseDirectory());
                    Bitmap image;
                    // When the super tile is missing, its download is requested and null is
                    // returned for now; the listener callback lets the caller ask again later.
                    if( ! FileManager.existsFile(fileName)) {
                        if (allowDownloading) {
                            handler.post(new DownloadRunnable(tile));
                        }
                        image = null;
                    } else {
                        image = getImageFromSuper(normal, tile);
                    }
                    return image;
                }
            }
            Tile tile = new Tile(mti.getCol(), mti.getRow(), mti.getLevel(), tileSize, map);
            String fileName = tile.getLocalFileName(cacheDirectories.getTileBaseDirectory());
            Bitmap image;
            if ( ! FileManager.existsFile(fileName)) {
                if (allowDownloading) {
                    handler.post(new DownloadRunnable(tile));
                }
                // If the requested sized tile is missing, smaller sizes are tried from tileSize-1
                // down to 1, skipping any that fail to decode. For example, tileSize 3 checks 2
                // and then 1.
                if ((tileSize != null) && (tileSize > 1)) {
                    for (int contractedTileSize = (tileSize - 1); contractedTileSize > 0; contractedTileSize--) {
                        Tile contractedTile = new Tile(mti.getCol(), mti.getRow(), mti.getLevel(), contractedTileSize, map);
                        fileName = contractedTile.getLocalFileName(cacheDirectories.getTileBaseDirectory());
                        if ((FileManager.existsFile(fileName))) {
                            image = BitmapReader.getBitmap(contractedTile.getLocalFileName(cacheDirectories.getTileBaseDirectory()), map.getSecretKeyForDisplayingTiles(), bitmapAllocatorType);
                            if(image == null) {
                                continue;
                            }
                            return image;
                        }
                    }
                }
                // When neither the tile nor any sized variant is usable, a region is cropped from
                // the nearest cached ancestor, or null is returned if there is none.
                image = getImageFromParent(tile);
            } else {
                image = BitmapReader.getBitmap(tile.getLocalFileName(cacheDirectories.getTileBaseDirectory()), map.getSecretKeyForDisplayingTiles(), bitmapAllocatorType);
                // A file that exists but fails to decode is deleted, so the next request downloads
                // it again instead of failing every time.
                if(image == null) {
                    FileManager.removeFile(tile.getLocalFileName(cacheDirectories.getTileBaseDirectory()));
                }
                if (allowDownloading) {
                    // An existing tile still gets an update check, which downloads only over Wi-Fi
                    // and only when the cache says the tile is due.
                    handler.post(new TileUpdateCheckerRunnable(tile));
                }
            }
            return image;
        }catch (OutOfMemoryError e){
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void resetAllOperations() {
        // The old executor is shut down before its queue is cleared, so its workers find nothing
        // left and exit after their current download. Results from those running downloads still
        // arrive, and removing them from the new, empty list has no effect.
        executor.shutdown();
        lifoBlockingDeque.clear();
        toBeDownloadedTiles.clear();
        lifoBlockingDeque = new LIFOBlockingDeque<>();
        executor = new ThreadPoolExecutor(2, 2, Long.MAX_VALUE, TimeUnit.NANOSECONDS, lifoBlockingDeque);
        toBeDownloadedTiles = new LinkedList<>();
    }

    /**
     * Queues a download of a copy of tile, unless it is already pending, lies outside
     * tileBoundary, or has no local file name or URL. The runnables below call this method on the
     * handler thread.
     */
    public void downloadTileImage(Tile tile){
        Tile toBeDownloadedTile = new Tile(tile);
        if(toBeDownloadedTiles.contains(toBeDownloadedTile)) return;
        if(!tileBoundary.containsTile(toBeDownloadedTile)) return;
        String fileName = toBeDownloadedTile.getLocalFileName(cacheDirectories.getTileBaseDirectory());
        if(fileName == null) return;
        String urlName = toBeDownloadedTile.getURL();
        if(urlName == null) return;
        // The tile is recorded before execute. If execute is rejected after shutdown, the entry
        // stays, and the tile is skipped until resetAllOperations empties the list.
        toBeDownloadedTiles.add(toBeDownloadedTile);
        TileDownloadFinishTask tileDownloadFinishTask = new TileDownloadFinishTask(this);
        // Downloads are stored with the map's saving key, while reads in this class use its
        // displaying key.
        DownloadTask downloadTask = new DownloadTask(toBeDownloadedTile, cacheDirectories.getTileBaseDirectory(), map.getSecretKeyForSavingDownloads(), handler, tileDownloadFinishTask, networkConnection, allowCellularDownload);
        try{
            executor.execute(downloadTask);
        }catch (Exception e){
            // to prevent reject after shutdown
        }
    }

    @Override
    public void didFinishDownloadingTile(final Tile tile, boolean success) {
        toBeDownloadedTiles.remove(tile);
        if (success) {
            TL.v(this, "TILEREADER DID DOWNLOAD TILE "+tile.toString());
            if(cache !=null)
                cache.didDownloadTile(tile);
            if(mapUsageRegisterer != null)
                mapUsageRegisterer.registerDownload(tile);
            listeners.performEach(listener -> listener.tileReaderDidDownloadTile(tile));
        }
    }

    /**
     * Walks up one ancestor at a time, from level+1 to map.maxResizeLevel(level), and returns a
     * crop from the first ancestor whose file exists and decodes. Example: for a level-5 tile with
     * maxResizeLevel 7, the parents at levels 6 and 7 are tried. If endLevel is not above the
     * start level, nothing is tried and null is returned.
     */
    public Bitmap getImageFromParent(Tile normalTile){
        int startLevel = normalTile.getLevel();
        int endLevel = map.maxResizeLevel(startLevel);
        Tile returnTile = normalTile;
        Bitmap tileImage;
        for (int level = (startLevel + 1); level <= endLevel; ++level) {
            returnTile = map.parentTileOfTile(returnTile);
            tileImage=getImageFromSuper(normalTile,returnTile);
            if(tileImage!=null){
                return tileImage;
            }
        }
        return null;
    }

    /**
     * Crops the part of the super tile's image that covers normalTile. Each level step halves the
     * share, so with 256-pixel tiles and a level difference of 2, subTileSize is 4. The result is
     * then a 64 by 64 region starting at positionOfTileInLargeTile.
     */
    public Bitmap getImageFromSuper(Tile normalTile,Tile superTile){
        if(!FileManager.existsFile(superTile.getLocalFileName(cacheDirectories.getTileBaseDirectory()))){
            return null;
        }
        Bitmap superImage = BitmapReader.getBitmap(superTile.getLocalFileName(cacheDirectories.getTileBaseDirectory()), map.getSecretKeyForDisplayingTiles(), bitmapAllocatorType);
        if(superImage == null) {
            return null;
        }
        Point upperLeftCrop=map.positionOfTileInLargeTile(normalTile,superTile);
        int subTileSize=1<<(superTile.getLevel()-normalTile.getLevel());
        if(superImage.getWidth()==map.getLayerParameters().tileWidth){
            return cropBitmap(superImage, upperLeftCrop.x, upperLeftCrop.y, (map.getLayerParameters().tileWidth/subTileSize), (map.getLayerParameters().tileHeight/subTileSize));
        }else{	//WARNING TODO, THIS ONLY WOKS IF WIDTH AND HEIGHT ARE EQUAL
            // An image whose width differs from tileWidth has its crop origin scaled by the actual
            // width. For example, a 512-wide image with tileWidth 256 doubles the offset.
            return cropBitmap(superImage, (upperLeftCrop.x*superImage.getWidth())/map.getLayerParameters().tileWidth, (upperLeftCrop.y*superImage.getWidth())/map.getLayerParameters().tileHeight, superImage.getWidth()/subTileSize, superImage.getHeight()/subTileSize);
        }
    }

    /**
     * @return only the part of the image from the given coordinates / size.
     */
    public Bitmap cropBitmap(Bitmap image, int x, int y, int width, int height){
        return Bitmap.createBitmap(image, x, y, width, height);
    }

    /**
     * Runs on the handler thread and asks the cache whether an existing tile is stale. A fresh
     * download is requested only on Wi-Fi, whatever allowCellularDownload is set to.
     */
    private class TileUpdateCheckerRunnable implements Runnable {
        private Tile tile;

        public TileUpdateCheckerRunnable(Tile tile) {
            // Copying the tile keeps later changes made by the caller out of the posted request.
            this.tile = new Tile(tile);
        }

        @Override
        public void run() {
            if(cache==null) return;
            if(networkConnection.getStatus() != NetworkStatus.WIFI) return; // a check on current internet connection = Wifi
            if(cache.shouldUpdateTile(tile)) {
                TL.v(this, "CACHE SHOULD UPDATE TILE: "+tile);
                downloadTileImage(tile);
            }
        }
    }

    /**
     * Moves a download request onto the handler thread, so downloadTileImage and the pending list
     * are used from that one thread.
     */
    private class DownloadRunnable implements Runnable {
        private Tile tile;

        public DownloadRunnable(Tile tile) {
            this.tile = new Tile(tile);
        }

        @Override
        public void run() {
            downloadTileImage(tile);
        }
    }
}
