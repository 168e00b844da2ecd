/*
 * Keeps, for each map, a list of transaction identifiers of its initial tile purchases. Each
 * identifier is taken from a purchase's order id, or from its purchase token when the order id is
 * null or empty. Readers get an empty list for a map with no entries, never null.
 */
package nl.teltevex.topogps.purchase.inapp.retriever;

import com.android.billingclient.api.Purchase;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class InitialTransactionIdentifiers {

    private final FMap<MapID,FList<String>> initialTransactionIdentifiers = new FMap<>();

    public void clear(){
        initialTransactionIdentifiers.clear();
    }

    public void addInitialTransactionIdentifier(MapID mapID, String transactionIdentifier){
        // Null identifiers are dropped here, and no other method adds to the lists, so no list
        // holds null.
        if (transactionIdentifier == null) return;

        // A map's list is created on its first identifier. Duplicates are not checked, so
        // recording the same purchase twice stores its identifier twice.
        FList<String> list = initialTransactionIdentifiers.get(mapID);
        if (list == null){
            list = new FList<>();
            initialTransactionIdentifiers.put(mapID,list);
        }
        list.add(transactionIdentifier);
    }

    public FList<String> getInitialTransactionIdentifiers(MapID mapID){
        FList<String> list = initialTransactionIdentifiers.get(mapID);
        // Returning an empty list instead of null lets hasInitialTransactionIdentifiers call
        // size() without a null check.
        if (list == null) return new FList<>();
        //return a copy
        return new FList<>(list);
    }

    public boolean hasInitialTransactionIdentifiers(MapID mapID){
        return this.getInitialTransactionIdentifiers(mapID).size()>0;
    }

    public void addTransactionIdentifierOfPurchase(MapID mapID, Purchase purchase){
        boolean hasTransactionIdentifier = false;

        String transactionIdentifier = purchase.getOrderId();
        // An empty order id counts as missing. Only then is the purchase token used, and if that
        // is also null nothing is recorded.
        if (transactionIdentifier != null && transactionIdentifier.length() > 0) {
            addInitialTransactionIdentifier(mapID, transactionIdentifier);
            hasTransactionIdentifier = true;
        }
        if (!hasTransactionIdentifier) {
            transactionIdentifier = purchase.getPurchaseToken();
            if (transactionIdentifier != null) {
                addInitialTransactionIdentifier(mapID, transactionIdentifier);
            }
        }
    }
}
