/*
 * Uploads a tile purchase together with its tiles to the server and reports one of four outcomes
 * through a four-method listener. run first rejects a consumable tile product that has no initial
 * transaction identifiers, without any network call. Otherwise it builds a body with "metadata"
 * and a "tiles" array and posts it to the store endpoint with a URL derived from the hashed body.
 * It then parses the integer "result". For code 2 the server's own tile list is decoded against
 * the product's map and returned. Exceptions become UNKNOWN.
 */
package nl.teltevex.topogps.purchase.inapp.synchronizer;

import com.android.billingclient.api.Purchase;

import java.net.HttpURLConnection;

import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.inapp.products.AppProduct;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;
import nl.teltevex.topogps.tools.functional.FList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a purchased TileProduct and its tiles on the server.
 * Any results are reported to the listener.
 *
 */
public class TilePurchaseStorer extends TilePurchaseServerOperation {

    /**
     * didStoreTilePurchase and didAlreadyStoreTilesWithOtherTransactionID receive the tiles this
     * storer sent. didAlreadyStoreTilePurchaseWithDifferentTiles receives the tiles decoded from
     * the server reply.
     */
    public interface TilePurchaseStorerListener {
        void didStoreTilePurchase(TileProduct sku, Purchase purchase, FList<Tile> tiles);
        void didFailStoringTilePurchase(TilePurchaseStorerError storerError);
        void didAlreadyStoreTilePurchaseWithDifferentTiles(TileProduct sku, Purchase oldTransactionIdentifier, FList<Tile> differentTiles);
        void didAlreadyStoreTilesWithOtherTransactionID(TileProduct sku, FList<Tile> tiles);
    }

    /**
     * NO_INITIAL_TRANSACTION_IDENTIFIERS comes only from the pre-check in run; UNKNOWN covers
     * every other failure.
     */
    public enum TilePurchaseStorerError {UNKNOWN, NO_INITIAL_TRANSACTION_IDENTIFIERS }

    /**
     * Server result codes; the literal cases in parseResult use these same values.
     */
    private static final int RESULT_STORE_OK                               = 0;
    private static final int RESULT_STORED_ALREADY_OTHER_TRANSACTION_ID    = 1;
    private static final int RESULT_STORED_ALREADY_DIFFERENT_TILES         = 2;
    private static final int RESULT_ERROR                                  = 3;

    private final TilePurchaseStorerListener                                        listener;
    private final Purchase                                                          purchase;
    private final FList<Tile>                                                       tiles;
    private final TileProduct                                                       tileProduct;
    private final FList<String> initialTransactionIdentifiers;

    public TilePurchaseStorer(TileProduct tileProduct,
                              Purchase purchase,
                              FList<Tile> tiles,
                              FList<String> initialTransactionIdentifiers,
                              String deviceID,
                              boolean isBackground,
                              TilePurchaseStorerListener listener){
        // Both lists must be non-null, since shallowCopy is called on them below and a null list
        // throws NullPointerException here.
        super(deviceID, isBackground);
        this.listener  = listener;
        this.tileProduct   = tileProduct;
        this.purchase  = purchase;
        this.tiles     = tiles.shallowCopy();
        this.initialTransactionIdentifiers = initialTransactionIdentifiers.shallowCopy();
    }

    private String createJSONStoreRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Unlike the stored checker, the store request includes the map's initial transaction
        // identifiers.
        JSONObject jsonMetaData = createJSONFromTilePurchase(
                tileProduct,
                purchase,
                initialTransactionIdentifiers
        );
        jsonObject.put("metadata", jsonMetaData);
        JSONArray jsonArray = new JSONArray();
        // Each tile is turned into JSON by the base helper, keeping the list order in the array.
        for (Tile tile : tiles){
            jsonArray.put(createJSONFromTile(tile));
        }
        jsonObject.put("tiles", jsonArray);
        return jsonObject.toString();
    }

    @Override
    public void run(){
        try {
            // Example: a CONSUMABLE_TILE product with an empty identifier list reports
            // NO_INITIAL_TRANSACTION_IDENTIFIERS and returns before any request is built.
            if (tileProduct.getType() == AppProduct.Type.CONSUMABLE_TILE && initialTransactionIdentifiers.size() == 0){
                postError(TilePurchaseStorerError.NO_INITIAL_TRANSACTION_IDENTIFIERS);
                return;
            }
            String storeRequest = createJSONStoreRequest();
            // The hash input and the written body are the same storeRequest string.
            HttpURLConnection connection = createPostConnectionWithURL(getURL("store2.php", getHashString(storeRequest)));
            writeStringToConnection(storeRequest, connection);
            JSONObject jsonResult = readJSONObjectFromConnection(connection);
            parseResult(jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
            postError(TilePurchaseStorerError.UNKNOWN);
        }
    }

    // "result": 0 = stored, 1 = already stored with another transaction ID,
    // 2 = already stored with different tiles (returned in "tiles"), anything else = error
    private void parseResult(JSONObject jsonObject) throws JSONException {
        // A missing or non-numeric "result" throws JSONException, which run reports as UNKNOWN.
        int result = jsonObject.getInt("result");
        switch(result){
            case 0: postSuccess(); break;
            case 1: postStoredOtherTransactionID(); break;
            // A malformed "tiles" array makes readTiles throw, and run reports that as UNKNOWN.
            case 2: postStoredDifferent(readTiles(jsonObject)); break;
            // Code 3 and any unknown code, for example 7, both report UNKNOWN.
            case 3:
            default:postError(TilePurchaseStorerError.UNKNOWN);
        }
    }

    private void postError(TilePurchaseStorerError error){
        postResult(() -> listener.didFailStoringTilePurchase(error));
    }

    private void postSuccess(){
        // Reports the tiles that were sent, not anything from the server reply.
        postResult(
                () -> listener.didStoreTilePurchase(
                        tileProduct,
                        purchase,
                        tiles
                )
        );
    }

    private void postStoredOtherTransactionID(){
        // No Purchase is passed for this outcome.
        postResult(() -> listener.didAlreadyStoreTilesWithOtherTransactionID(tileProduct, tiles));
    }

    private void postStoredDifferent(FList<Tile> serverTiles){
        postResult(
                () -> listener.didAlreadyStoreTilePurchaseWithDifferentTiles(
                        tileProduct,
                        purchase,
                        serverTiles
                )
        );
    }

    private FList<Tile> readTiles(JSONObject jsonObject) throws JSONException{
        JSONArray jsonArray = jsonObject.getJSONArray("tiles");
        // The server's tiles are rebuilt against the map of this product's map ID.
        BaseMap map = MapSelector.getMapWithID(tileProduct.getMapID());
        FList<Tile> tiles = new FList<>(jsonArray.length());
        for (int i=0;i<jsonArray.length();i++){
            // Every element must itself be a JSON array; any other element makes getJSONArray
            // throw.
            tiles.add(createTileFromJSON(jsonArray.getJSONArray(i), map));
        }
        return tiles;
    }

    protected String getHashString(String postString){
        // Same layout as the checker's hash input, with a different fixed prefix.
        return "STORER_SALT_PLACEHOLDER"+getDeviceID()+"MIDDLE_SALT_PLACEHOLDER"+postString+"SUFFIX_SALT_PLACEHOLDER";
    }
}
