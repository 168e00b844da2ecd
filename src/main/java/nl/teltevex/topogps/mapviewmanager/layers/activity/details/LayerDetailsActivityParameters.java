/*
 * Carries the app layer list and starting index into LayerDetailsActivity. It is built from a
 * caller's list, written into intent extras or a bundle as raw integer values, and read back from
 * either. The readers return null when the list is missing, the index is absent, or no raw value
 * converts to a layer ID, and the activity then finishes.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.tools.functional.FList;

public class LayerDetailsActivityParameters {
    // Bundle values
    public final static String KEY_INITIAL_INDEX  = "iidx";
    /**
     * The intent and the bundle use the same keys, so createFromIntent and createFromBundle read
     * identical layouts.
     */
    public final static String KEY_APPLAYER_IDS   = "applayerIDs";

    private final int                  initialIndex;
    private final FList<AppLayerID>   appLayerIDs;

    /**
     * Used when reading parameters back. The index is stored as given, without a range check
     * against the list.
     */
    public LayerDetailsActivityParameters(int index, List<AppLayerID> appLayerIDs){
        this.initialIndex = index;
        this.appLayerIDs = new FList<>(appLayerIDs);
    }

    /**
     * Finds the layer by reference equality. For example, B in [A, B, C] gives index 1, while D,
     * which is not in the list, gives [D, A, B, C] with index 0. The first match wins if an ID
     * appears more than once.
     */
    public LayerDetailsActivityParameters(AppLayerID appLayerID, List<AppLayerID> allAppLayerIDs){

        int initIdx = -1;

        for (int idx = 0; idx < allAppLayerIDs.size(); idx++) {
            if (allAppLayerIDs.get(idx) == appLayerID) {
                initIdx = idx;
                break;
            }
        }
        if ((initIdx < 0)) {
            // Item not in list => insert it and set initial index to 0
            initIdx = 0;
            appLayerIDs = new FList<>( allAppLayerIDs.size() + 1);
            appLayerIDs.add(appLayerID);
            appLayerIDs.addAll(allAppLayerIDs);
        } else {
            // Item found
            appLayerIDs = new FList<>(allAppLayerIDs);
        }
        initialIndex = initIdx;
    }

    public int getInitialIndex() {
        return initialIndex;
    }

    public FList<AppLayerID> getAppLayerIDs(){
        return appLayerIDs;
    }

    public void addToBundle(Bundle b) {
        b.putInt(KEY_INITIAL_INDEX, initialIndex);
        // Layer IDs are stored as their raw integer values, since the bundle holds only integer
        // lists.
        b.putIntegerArrayList(KEY_APPLAYER_IDS, appLayerIDs.map(AppLayerID::getRawValue));
    }

    public Intent createStartIntent(Activity sourceActivity) {
        Intent i = new Intent(sourceActivity, LayerDetailsActivity.class);
        i.putIntegerArrayListExtra(KEY_APPLAYER_IDS, appLayerIDs.map(AppLayerID::getRawValue));
        i.putExtra(KEY_INITIAL_INDEX, initialIndex);
        return i;
    }

    public static LayerDetailsActivityParameters createFromIntent(Intent i) {
        final ArrayList<Integer> appLayerIDValues = i.getIntegerArrayListExtra(KEY_APPLAYER_IDS);
        if (appLayerIDValues == null) {
            return null;
        }
        // A missing index reads as -1 and makes the parameters invalid.
        final int index = i.getIntExtra(KEY_INITIAL_INDEX, -1);
        if (index == -1) {
            return null;
        }
        // A converted list that comes out empty is rejected, so the activity always has at least
        // one layer to show.
        FList<AppLayerID> appLayerIDs = createAppLayerIDsFromRawValues(appLayerIDValues);
        if (appLayerIDs.size() == 0) {
            return null;
        }
        return new LayerDetailsActivityParameters(index, appLayerIDs);
    }

    public static LayerDetailsActivityParameters createFromBundle(Bundle b) {
        final ArrayList<Integer> appLayerIDValues = b.getIntegerArrayList(KEY_APPLAYER_IDS);
        if (appLayerIDValues == null) {
            return null;
        }
        final int index = b.getInt(KEY_INITIAL_INDEX, -1);
        if (index == -1) {
            return null;
        }
        FList<AppLayerID> appLayerIDs = createAppLayerIDsFromRawValues(appLayerIDValues);
        if (appLayerIDs.size() == 0) {
            return null;
        }
        return new LayerDetailsActivityParameters(index, appLayerIDs);
    }

    private static FList<AppLayerID> createAppLayerIDsFromRawValues(List<Integer> rawValues) {
        // Each raw value is turned back into a layer ID with createWithRawValue through
        // compactMap.
        return new FList<>(rawValues).compactMap(AppLayerID::createWithRawValue);
    }

}
