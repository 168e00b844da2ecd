/*
 * Turns a tile purchase into stored and local tile access. provide takes the first queued entry
 * for the product's SKU, checks it against the product, converts the entry's switched-on tiles
 * into Tile objects for the entry's map, and hands them to a TilePurchaseSynchronizer. Depending
 * on which storer callback fires, it merges the bought tiles into the map's saved bought table at
 * the map's most recent tile version. It then tells listeners which tiles changed and reports one
 * TileProductProviderResult to the caller's completion handler. The synchronizer is built here
 * from the initial transaction identifiers, the device ID from preferences and the build flag.
 */
package nl.teltevex.topogps.purchase.inapp.provider;

import com.android.billingclient.api.Purchase;

import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.inapp.initiator.TilePurchaseQueue;
import nl.teltevex.topogps.purchase.inapp.initiator.TilePurchaseQueueEntry;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseStorer;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseSynchronizer;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Mapper;
import nl.teltevex.topogps.tools.functional.Performer;

public class TileProductProvider {

    /**
     * Called after the local bought table for a map has been saved with new tiles.
     */
    public interface TileProductProviderListener {
        void didUpdateTileAccessTable(MapID mapID, FList<Tile> tiles);
    }

    /**
     * Outcome passed to the completion handler of provide. The values ending in
     * BUT_COULD_NOT_WRITE_MAPACCESS mean the purchase was stored but the local table failed to
     * save.
     */
    public enum TileProductProviderResult
    {
        DID_PROVIDE_TILES,
        DID_PROVIDE_DIFFERENT_TILES,
        DID_BOUGHT_TILES_WITH_DIFFERENT_TRANSACTION_ID,
        UNKNOWN_ERROR,
        QUEUE_ERROR,
        SERVER_ERROR,
        NETWORK_ERROR,
        NO_INITIAL_TRANSACTION_IDENTIFIERS,
        DID_PROVIDE_TILES_BUT_COULD_NOT_WRITE_MAPACCESS,
        DID_PROVIDE_DIFFERENT_TILES_BUT_COULD_NOT_WRITE_MAPACCESS
    }


    private final FList<TileProductProviderListener> listeners = new FList<>();

    private final TilePurchaseQueue queue;
    private final TilePurchaseSynchronizer synchronizer;

    private final MapAccess mapAccess;
    private final InitialTransactionIdentifiers initialTransactionIdentifiers;

    public TileProductProvider(
            MapAccess mapAccess, Preferences preferences, TilePurchaseQueue queue,
            InitialTransactionIdentifiers initialTransactionIdentifiers, boolean currentBuild)
    {
        this.queue = queue;
        // The device ID is read once here, so a later change in preferences does not reach this
        // synchronizer.
        this.synchronizer = new TilePurchaseSynchronizer(initialTransactionIdentifiers, preferences.getDeviceID(), currentBuild);
        this.mapAccess = mapAccess;
        this.initialTransactionIdentifiers = initialTransactionIdentifiers;
    }

    public void addListener(TileProductProviderListener listener)
    {
        if (listeners.contains(listener)) { return; }
        listeners.add(listener);
    }

    public void removeListener(TileProductProviderListener listener)
    {
        listeners.remove(listener);
    }


    public void provide(
            final TileProduct tileProduct,
            final Purchase purchasePurchase,
            final Performer<TileProductProviderResult> completionHandler)
    {
        // Take the queued entry for this product and check that it matches the product
        final TilePurchaseQueueEntry queueEntry = queue.removeFirstEntry(tileProduct.getSku());
        // The entry is removed before it is checked, so a mismatched entry is discarded rather
        // than kept for a later purchase. The check compares the map IDs of product and table, and
        // requires the product's base-level tile count to equal the table's switched-on count. For
        // example, a product for 12 tiles needs exactly 12 switched-on tiles.
        if (queueEntry == null ||
                (queueEntry.getTileProduct().getMapID() != queueEntry.getBoughtTable().getMapID()) ||
                (queueEntry.getTileProduct().getNumberOfBaseLevelTiles() != queueEntry.getBoughtTable().numberOfSwitchedOnTiles()))
        {
            TL.v(this,"No valid entry found");
            completionHandler.perform(TileProductProviderResult.QUEUE_ERROR);
            return;
        }


        final FList<MapTile> allSwitchedOnTiles = queueEntry.getBoughtTable().exportSwitchedOnTiles();
        final BaseMap map = MapSelector.getMapWithID(queueEntry.getBoughtTable().getMapID());
        // Each switched-on map tile becomes a Tile with the same column, row and level on the
        // looked-up map, with null as the fourth argument.
        final FList<Tile> allSwitchedOnTilesAtCurrentTileVersion = allSwitchedOnTiles.map(
                (Mapper<MapTile, Tile>) mapTile ->
                        new Tile(mapTile.getCol(), mapTile.getRow(), mapTile.getLevel(), null, map));

        synchronizer.storePurchase(tileProduct, purchasePurchase, allSwitchedOnTilesAtCurrentTileVersion,
                new TilePurchaseStorer.TilePurchaseStorerListener() {
                    @Override
                    public void didStoreTilePurchase(TileProduct tileProduct, Purchase purchase, FList<Tile> tiles) {

                        // Merges the queued table into the saved one instead of overwriting it, so
                        // tiles bought earlier stay switched on.
                        boolean didSaveAccess = provideLocalAccessToTiles(queueEntry.getBoughtTable(), map.mostRecentTileVersion);

                        if (didSaveAccess)
                        {
                            listeners.performEach(listener -> listener.didUpdateTileAccessTable(tileProduct.getMapID(), tiles));
                            completionHandler.perform(TileProductProviderResult.DID_PROVIDE_TILES);
                            TL.v(this, "Did store tile purchase - local access: "+didSaveAccess);
                        }
                        else
                        {
                            completionHandler.perform(TileProductProviderResult.DID_PROVIDE_TILES_BUT_COULD_NOT_WRITE_MAPACCESS);
                            TL.v(this, "Did store tile purchase - local write error: "+didSaveAccess);
                        }

                    }
                    @Override
                    public void didAlreadyStoreTilePurchaseWithDifferentTiles(TileProduct tileProduct, Purchase purchase, FList<Tile> tilesWithinPolygon) {

                        // Here the synchronizer supplies the tiles. Each one is switched on in the
                        // saved table, and the queued table is not used.
                        boolean didSaveAccessToTiles = provideLocalAccessToTiles(tilesWithinPolygon, map.mostRecentTileVersion, tileProduct.getMapID());

                        if (didSaveAccessToTiles)
                        {
                            listeners.performEach(listener -> listener.didUpdateTileAccessTable(tileProduct.getMapID(), tilesWithinPolygon));
                            completionHandler.perform(TileProductProviderResult.DID_PROVIDE_DIFFERENT_TILES);
                            TL.v(this, "Did store tile purchase - local access: "+didSaveAccessToTiles);
                        }
                        else
                        {
                            completionHandler.perform(TileProductProviderResult.DID_PROVIDE_DIFFERENT_TILES_BUT_COULD_NOT_WRITE_MAPACCESS);
                            TL.v(this, "Did store tile purchase - local write error: "+didSaveAccessToTiles);
                        }
                    }
                    @Override
                    public void didAlreadyStoreTilesWithOtherTransactionID(TileProduct tileProduct, FList<Tile> tilesWithinPolygon) {

                        // Access is still written for the already-stored tiles, but the same
                        // result is reported whether or not the save succeeded.
                        boolean didSaveAccessToTiles = provideLocalAccessToTiles(tilesWithinPolygon, map.mostRecentTileVersion, tileProduct.getMapID());

                        if (didSaveAccessToTiles)
                        {
                            listeners.performEach(listener -> listener.didUpdateTileAccessTable(tileProduct.getMapID(), tilesWithinPolygon));
                        }

                        completionHandler.perform(TileProductProviderResult.DID_BOUGHT_TILES_WITH_DIFFERENT_TRANSACTION_ID);
                    }

                    @Override
                    public void didFailStoringTilePurchase(TilePurchaseStorer.TilePurchaseStorerError e) {
                        TL.v(this, "Did fail storing tile purchase: "+e);
                        // Only the missing-identifiers error is reported separately. Every other
                        // storer error becomes UNKNOWN_ERROR.
                        completionHandler.perform(e == TilePurchaseStorer.TilePurchaseStorerError.NO_INITIAL_TRANSACTION_IDENTIFIERS ? TileProductProviderResult.NO_INITIAL_TRANSACTION_IDENTIFIERS : TileProductProviderResult.UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * Loads the saved table for the same map and tile version, joins the bought tiles into it,
     * saves it, and returns the save outcome.
     */
    private boolean provideLocalAccessToTiles(BoughtTable tilesToSwitchOn, int mostRecentTileVersion)
    {
        MapID mapID = tilesToSwitchOn.getMapID();
        BoughtTable altMap = mapAccess.getTileAccessManager().loadBoughtTable(mapID,mostRecentTileVersion);
        altMap.joinTable(tilesToSwitchOn);
        return mapAccess.getTileAccessManager().saveBoughtTable(altMap,mostRecentTileVersion);
    }

    /**
     * Same load, change and save cycle as above, but the tiles are switched on one by one from a
     * list, for the given map ID.
     */
    private boolean provideLocalAccessToTiles(FList<Tile> tilesToSwitchOn, int mostRecentTileVersion, MapID mapID)
    {
        BoughtTable altMap = mapAccess.getTileAccessManager().loadBoughtTable(mapID,mostRecentTileVersion);
        for (Tile tile : tilesToSwitchOn)
        {
            altMap.switchOnTile(tile);
        }
        return mapAccess.getTileAccessManager().saveBoughtTable(altMap,mostRecentTileVersion);
    }


}
