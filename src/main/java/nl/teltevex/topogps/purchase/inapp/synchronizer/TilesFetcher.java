package nl.teltevex.topogps.purchase.inapp.synchronizer;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.inapp.retriever.InitialTransactionIdentifiers;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Fetches the bought tiles of a map from the server and saves them in the map access.
 * Listeners are told whether fetching succeeded.
 *
 */

public class TilesFetcher {

    public interface TilesFetcherListener {
        void didFetchTiles(MapID mapID);
        void didFailFetchingTiles(MapID mapID, TilePurchaseFetcher.TilePurchaseFetcherError error);
    }

    private final TilePurchaseSynchronizer    synchronizer;
    private final MapAccess                   mapAccess;
    private final Preferences preferences;
    /**
     * Holds no duplicates, because addListener ignores a listener that is already present.
     */
    private final FList<TilesFetcherListener> listeners = new FList<>();

    /**
     * Constructor that creates a TilePurchaseSynchronizer running in the background.
     *
     * @param preferences
     * @param mapAccess
     * @param initialTransactionIdentifiers the initial transaction identifiers
     * @param deviceID the deviceID of this device
     */
    public TilesFetcher(Preferences preferences,
                        MapAccess mapAccess,
                        InitialTransactionIdentifiers initialTransactionIdentifiers,
                        String deviceID) {
        // Always runs in the background, so fetchTiles returns before the server answers.
        this.synchronizer = new TilePurchaseSynchronizer(initialTransactionIdentifiers, deviceID, true);
        this.mapAccess    = mapAccess;
        this.preferences  = preferences;
    }

    public void addListener(TilesFetcherListener listener){
        if (listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(TilesFetcherListener listener){
        listeners.remove(listener);
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    private static final long DELAY_BEFORE_SYNCHRONIZE = 1000 * 60 * 5;     // Minimum time between two synchronisations of a map

    /**
     * Fetches the tiles of mapID, unless they were synchronised recently.
     *
     * @param mapID the mapID to re-synchronize with
     */
    public void fetchTilesIfNecessary(MapID mapID){
        // Maps without tile buying are skipped without any listener callback.
        if (!mapID.hasTileBuyPossibility()){
            return;
        }
        // The time is only updated after a successful save, so a failed fetch or save does not
        // postpone the next attempt.
        long previoussynchTime = preferences.getLastTileSynchronisationTime(mapID);
        // The check is strictly greater than, so exactly five minutes after the last
        // synchronisation is not yet due.
        boolean isSynchronizationDue = System.currentTimeMillis() - previoussynchTime > DELAY_BEFORE_SYNCHRONIZE;
        if (!isSynchronizationDue) {
            return;
        }
        fetchTiles(mapID);
    }

    /**
     * Fetches the tiles of mapID. The tiles returned are saved in the map access.
     *
     * @param mapID the mapID to re-synchronize with
     */
    public void fetchTiles(MapID mapID){
        if (!mapID.hasTileBuyPossibility()){

            return;
        }
        synchronizer.fetchAllPurchasesOfMap(mapID, new TilePurchaseFetcher.TilePurchaseFetcherListener(){
            @Override
            public void didFetchTilePurchases(MapID mapID, FList<VersionedTiles> tiles) {
                for (VersionedTiles versionedTiles : tiles){
                    // A fresh table for each entry, so each saved table holds only that entry's
                    // tiles under its own version.
                    BoughtTable boughtTable = new BoughtTable(mapID);
                    for (Tile tile : versionedTiles.tiles){
                        boughtTable.switchOnTile(tile);
                    }
                    if(mapAccess.getTileAccessManager().saveBoughtTable(
                            boughtTable,
                            versionedTiles.version)){
                        preferences.setLastTileSynchronisationTime(mapID, System.currentTimeMillis());
                        // Listeners are notified once per saved entry. An empty result list saves
                        // nothing, records no time and notifies no listener.
                        listeners.performEach(listener -> listener.didFetchTiles(mapID));
                    } else {
                        listeners.performEach(listener -> listener.didFailFetchingTiles(mapID, TilePurchaseFetcher.TilePurchaseFetcherError.COULD_NOT_UPDATE_MAPACCESS));
                    }
                }
            }

            @Override
            public void didFailFetchingTilePurchases(MapID mapID, TilePurchaseFetcher.TilePurchaseFetcherError tilePurchaseFetcherError){
                // Fetch errors are passed on unchanged. COULD_NOT_UPDATE_MAPACCESS above is the
                // only error this class raises itself.
                listeners.performEach(listener -> listener.didFailFetchingTiles(mapID, tilePurchaseFetcherError));
            }
        });
    }
}
