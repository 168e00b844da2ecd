/*
 * Asks the server whether one tile purchase is already recorded and reports STORED, NOT_STORED or
 * ERROR to a listener. run builds a JSON body holding only the purchase metadata and posts it to
 * the checker endpoint. The URL is derived from getHashString over the device ID and that same
 * body. The integer "result" of the JSON reply is mapped to the enum, and any exception on the way
 * becomes ERROR. Every outcome reaches the listener through the inherited postResult hand-off.
 */
package nl.teltevex.topogps.purchase.inapp.synchronizer;

import com.android.billingclient.api.Purchase;

import java.net.HttpURLConnection;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.inapp.products.TileProduct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for checking if a tile purchase is stored at the server.
 */

public class TilePurchaseStoredChecker extends TilePurchaseServerOperation {
    /**
     * ERROR covers both the server's error code and local failures such as network, I/O or JSON
     * problems caught in run.
     */
    public enum TilePurchaseStoredCheckerResult {STORED, NOT_STORED, ERROR }
    /**
     * Server reply codes. Any code other than 0 or 1, for example 2 or 3, ends in ERROR through
     * the switch default.
     */
    private static final int RESULT_STORED                          = 0;
    private static final int RESULT_NOT_STORED                      = 1;
    private static final int RESULT_ERROR                           = 3;
    // -------------------------------------------------------------------------------------------------
    private final TilePurchaseStoredCheckerListener listener;
    private final Purchase                          purchase;
    private final TileProduct                                                       tileProduct;
    // -------------------------------------------------------------------------------------------------
    public TilePurchaseStoredChecker(TileProduct tileProduct,
                                     Purchase purchase,
                                     String deviceID,
                                     boolean isBackground,
                                     TilePurchaseStoredCheckerListener listener){
        super(deviceID, isBackground);
        this.purchase  = purchase;
        this.tileProduct   = tileProduct;
        this.listener  = listener;
    }
    // -------------------------------------------------------------------------------------------------
    @FunctionalInterface
    public interface TilePurchaseStoredCheckerListener {
        void tilePurchaseStoredCheckerListenerDidFinish(TilePurchaseStoredCheckerResult result);
    }
    // -------------------------------------------------------------------------------------------------
    private String createJSONRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The metadata comes from the base helper shared with the storer, here without transaction
        // identifiers.
        JSONObject jsonMetaData = createJSONFromTilePurchase(
                tileProduct,
                purchase,
                null                           // no transaction identifiers
        );
        jsonObject.put("metadata", jsonMetaData);
        // Logs the full request body verbosely.
        TL.v(this, "STORE JSON: " + jsonObject);
        return jsonObject.toString();
    }
    // -------------------------------------------------------------------------------------------------
    @Override public void run() {
        try {
            String checkJSON = createJSONRequest();
            // The one checkJSON string is both hashed into the URL and written as the body, so the
            // two always match.
            HttpURLConnection connection = createPostConnectionWithURL(getURL("stored-checker.php", getHashString(checkJSON)));
            writeStringToConnection(checkJSON, connection);
            JSONObject resultObject = readJSONObjectFromConnection(connection);
            parseResult(resultObject);
        } catch (Exception e){
            e.printStackTrace();
            postResult(TilePurchaseStoredCheckerResult.ERROR);
        }
    }
    // -------------------------------------------------------------------------------------------------
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // getInt throws JSONException when "result" is missing or not numeric, which run's catch
        // reports as ERROR.
        int result = jsonObject.getInt("result");
        switch (result) {
            case RESULT_STORED:
                postResult(TilePurchaseStoredChecker.TilePurchaseStoredCheckerResult.STORED);
                break;
            case RESULT_NOT_STORED:
                postResult(TilePurchaseStoredChecker.TilePurchaseStoredCheckerResult.NOT_STORED);
                break;
            case RESULT_ERROR:
            default:
                postResult(TilePurchaseStoredChecker.TilePurchaseStoredCheckerResult.ERROR);
        }
    }
    // -------------------------------------------------------------------------------------------------
    public void postResult(TilePurchaseStoredCheckerResult result){
        // The listener call is wrapped in a Runnable and given to the inherited postResult
        // overload instead of being invoked directly.
        postResult(() -> listener.tilePurchaseStoredCheckerListenerDidFinish(result));
    }
    // -------------------------------------------------------------------------------------------------
    protected String getHashString(String postString) {
        // Order is fixed prefix, device ID, fixed middle, request body, fixed suffix. With device
        // "D" and body "{}" the result is prefix+"D"+middle+"{}"+suffix.
        return "CHECKER_SALT_PLACEHOLDER" + getDeviceID() + "MIDDLE_SALT_PLACEHOLDER" + postString + "SUFFIX_SALT_PLACEHOLDER";
    }
}
