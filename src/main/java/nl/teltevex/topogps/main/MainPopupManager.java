/*
 * Decides which one-off popup to show when the main screen asks: a What's New dialog that lists
 * four maps, or otherwise an in-app review request. Both checks need a parent activity set through
 * setParentActivity. Both also read and write flags in Preferences, so a popup is not repeated
 * once it has been recorded. Each call tries at most one popup, because the review check runs only
 * when the What's New dialog was not shown.
 */
package nl.teltevex.topogps.main;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.Date;

import nl.teltevex.topogps.dialog.ReviewDialog;
import nl.teltevex.topogps.main.whatsnew.WhatsNewMapsDialog;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class MainPopupManager {
    private final Preferences       preferences;
    private final NetworkConnection networkConnection;
    /**
     * Compared with the current time in milliseconds to decide whether the review popup may
     * appear.
     */
    private final long              appStartUpTime;
    private final MapAccess mapAccess;
    private final ReviewDialog reviewDialog = new ReviewDialog();

    private AppCompatActivity parentActivity = null;

    public MainPopupManager(Preferences preferences, NetworkConnection networkConnection, long appStartUpTime, MapAccess mapAccess) {
        this.preferences        = preferences;
        this.networkConnection  = networkConnection;
        this.appStartUpTime     = appStartUpTime;
        this.mapAccess          = mapAccess;
    }

    public void setParentActivity(AppCompatActivity parentActivity){
        this.parentActivity = parentActivity;
        this.reviewDialog.setParentActivity(parentActivity);
    }

    public void showPopupsIfNecessary(){
        if (showWhatsNewPopupIfNecessary()){
            return;
        }
        showReviewPopupIfNecessary();
    }

    private boolean shouldShowWhatsNewPopup(int currentVersionCode){
        // A stored value equal to the given one means this version was already handled, including
        // the value written on first start.
        if (preferences.getWhatsNewPopupVersion() == currentVersionCode){ // Already shown for this version
            return false;
        }
        if (networkConnection.hasInternetConnection()){
            return true;
        }
        return false;
    }

    private boolean showWhatsNewPopupIfNecessary() {
        if ( this.parentActivity == null) return false;

        // On the first start the version is stored without showing the dialog, so a new user never
        // sees it for the version they installed.
        if (preferences.getNumberOfAppStarts() <= 1){ // Set, but don't show the ``What's New`` popup on first start
            preferences.setWhatsNewPopupVersion(32);
            return false;
        }

        if (!shouldShowWhatsNewPopup(32)) return false;

        // Show the dialog
        FList<MapID> mapsToShow = new FList<>();
        mapsToShow.add(MapID.CZ_TOPO);
        mapsToShow.add(MapID.SK_TOPO);
        mapsToShow.add(MapID.US_TOPO);
        mapsToShow.add(MapID.JP_TOPO);
        WhatsNewMapsDialog.start(parentActivity.getSupportFragmentManager(), mapsToShow);
        // Stored after the dialog has been started, so the next call returns false.
        preferences.setWhatsNewPopupVersion(32);
        return true;
    }

    private boolean hasAccessToCompatibleMapIDs(AppLayerID appLayerID){
        FList<MapID> mapIDs = AppLayerSelector.getLayer(appLayerID).getCompatibleMapIDs();
        // A null list means the layer works with any map, so no access check is needed.
        if ( mapIDs == null){ // no compatibility issues
            return true;
        }
        for (MapID mapID: mapIDs){
            if (mapAccess.hasAccess(mapID)){
                return true;
            }
        }
        return false;
    }

    private boolean showReviewPopupIfNecessary(){
        if ( this.parentActivity == null) return false;

        if ( networkConnection.hasCellularConnection()) return false;
        // On the ninth start this returns false; from the tenth start on, the check passes.
        if ( preferences.getNumberOfAppStarts() < 10 ) return false;
        if ( preferences.getHasShownReviewPoup() ) return false;
        // 60*1000 ms is one minute, so no review is requested during the first minute after
        // startup.
        if ( (new java.util.Date() ).getTime() - this.appStartUpTime < 60*1000) return false;

        ReviewManager reviewManager = ReviewManagerFactory.create(this.parentActivity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                try {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(parentActivity, reviewInfo);
                    flow.addOnCompleteListener( task2 -> {
                        // The flag is set only when the review flow completes, so a failed request
                        // leaves it unset and a later call can try again.
                        preferences.setHasShownReviewPopup(true);
                    });
                } catch (Exception e){
                }
            }
        });
        // Returns true once the request is queued, before its result is known.
        return true;
    }

}
