/*
 * Drives the waypoint details screen for one waypoint: it shows or hides the waypoint on the
 * parent map, saves or deletes it, fills in an address by reverse geocoding, and launches the
 * photo, coordinate, move and text editors, whose results return through onActivityResult. Most
 * actions return early until setParentActivity has supplied an activity. Whenever a change affects
 * what is shown, the listener's reloadAllData is called so the screen can rebuild its rows from
 * WaypointDetailsRows. Each editor launch first stores the waypoint if isSaved reports it as not
 * stored.
 */
package nl.teltevex.topogps.waypoint.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.database.image.ImagesCache;
import nl.teltevex.topogps.database.image.RouteWaypointImagesCache;
import nl.teltevex.topogps.database.image.WaypointImagesCache;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.images.SlideShowActivity;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.positionsearch.AddressProcessor;
import nl.teltevex.topogps.positionsearch.CoordinateEditActivity;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.positionsearch.ReverseGeocoder;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.waypoint.EditWaypointActivity;
import nl.teltevex.topogps.waypoint.MoveWaypointActivity;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointSaveManager;
import nl.teltevex.topogps.waypoint.WaypointType;

public class WaypointDetailsHandler {

    /**
     * Request codes for the editors started below; onActivityResult tells results apart only by
     * these values, so each must stay distinct.
     */
    public static final int EDIT_WAYPOINT_TEXT_REQUEST_ID = 56;

    /**
     * PHOTO_EDIT is used by editPhotos, while SLIDESHOW is handed to the images row by
     * WaypointDetailsRows; onActivityResult treats both the same way, by reloading images.
     */
    public static final int PHOTO_EDIT_REQUEST_ID = 58;
    public static final int SLIDESHOW_REQUEST_ID = 57;

    public static final int COORDINATE_EDIT_REQUEST_ID = 54;
    public static final int MOVE_WAYPOINT_REQUEST_ID = 55;

    /**
     * When false, fetchAddressIfNecessary never starts a lookup.
     */
    private final boolean findAddressesAutomatically;

    private final Waypoint waypoint;
    /**
     * The map the waypoint is loaded into, removed from and re-added to while saving.
     */
    private final MapViewManager parentMapViewManager;
    /**
     * Supplies the base map ID and scale that moveOnMap passes to the move screen.
     */
    private final MapViewManager mapViewManager;

    private final WaypointDetailsRows rows;

    /**
     * Stays null until setParentActivity; save, remove, address lookup, image reload and every
     * editor launch do nothing while it is null.
     */
    private AppCompatActivity parentActivity = null;
    private WaypointDetailsHandlerListener listener = null;

    public WaypointDetailsHandler(Waypoint waypoint,
                                  MapViewManager parentMapViewManager,
                                  MapViewManager mapViewManager,
                                  boolean findAddressesAutomatically){
        this.waypoint = waypoint;
        this.parentMapViewManager = parentMapViewManager;
        this.mapViewManager = mapViewManager;
        this.rows = new WaypointDetailsRows(this.waypoint);
        this.findAddressesAutomatically = findAddressesAutomatically;
    }

    public void setListener(WaypointDetailsHandlerListener listener) {
        this.listener = listener;
    }

    public WaypointDetailsRows getRows(){
        return rows;
    }
    public Waypoint getWaypoint() {
        return waypoint;
    }

    /**
     * Also hands the activity to the rows and may start an address lookup, since the lookup needs
     * an activity and would have been skipped before this call.
     */
    public void setParentActivity(AppCompatActivity activity){
        this.parentActivity = activity;
        this.rows.setParentActivity(activity);
        fetchAddressIfNecessary();
    }

    /**
     * The waypoint is taken off the parent map even when no activity is set; only the finish step
     * needs one.
     */
    public void unload(){
        parentMapViewManager.getWaypointManager().removeWaypoint(waypoint,true);
        if(parentActivity != null) {
            parentActivity.finish();
        }
    }

    /**
     * Switches the parent map to the best base map for the position and adds the waypoint before
     * the result is checked, so the waypoint is on the map in both outcomes. If that map opened,
     * the view zooms to the waypoint and the main activity is started; otherwise the map store
     * opens with the suggested map ID. An invalid position stops everything, and other result
     * types add no further step.
     */
    public void load(){
        DBPoint wp = waypoint.getPositionWGS();
        if(!WGSPoint.isValid(wp)){
            return;
        }

        BestMapResult bestMapResult = parentMapViewManager.getBaseLayerManager().changeToBestMap(wp);
        parentMapViewManager.getWaypointManager().addWaypoint(waypoint,true, true);

        switch (bestMapResult.getType()) {
            case COULD_OPEN_BEST_MAP:
                parentMapViewManager.getBaseLayerManager().getMapView().zoomToWaypoint(waypoint);
                if (parentActivity != null) {
                    MainActivity.startFromSourceActivity(parentActivity);
                }
                break;
            case COULD_NOT_OPEN_BEST_MAP:
                if (parentActivity != null) {
                    MapBuyActivity.startWithWaypoint(parentActivity, bestMapResult.getSuggestedMapID(), waypoint);
                }
                break;
        }
    }

    public boolean isLoaded(){
        return parentMapViewManager.getWaypointManager().isAdded(waypoint);
    }

    /**
     * Search results count as unsaved even if they carry an ID; other waypoints are saved only
     * when their LID is positive, so 0 or a negative LID means not stored.
     */
    public boolean isSaved(){
        if(waypoint.waypointType == WaypointType.SEARCH){
            return false;
        }
        return (waypoint.getLID() > 0);
    }

    /**
     * Picks one of four menus: saved gives delete and unsaved gives save, loaded gives unload and
     * unloaded gives load. For example, an unsaved waypoint already on the map gets
     * waypoint_details_unload_save.
     */
    public int getMenuResourceID(){
        if(isSaved()) {
            if(isLoaded()){
                return R.menu.waypoint_details_unload_delete;
            } else {
                return R.menu.waypoint_details_load_delete;
            }
        } else {
            if(isLoaded()){
                return R.menu.waypoint_details_unload_save;
            } else {
                return R.menu.waypoint_details_load_save;
            }
        }
    }

    /**
     * Only asks for confirmation; forceRemove runs only when OK is pressed, and Cancel leaves
     * everything unchanged. Without an activity no dialog is shown.
     */
    public void remove(){

        if(parentActivity == null) {
            return;
        }

        Resources resources = parentActivity.getResources();

        // Button ID 1 is passed to the dialog, but neither listener method below uses it.
        CancelOkDialog dialog =  CancelOkDialog.newInstance(
                resources.getString(R.string.waypointDetails_remove_question),
                resources.getString(R.string.general_Cancel),
                resources.getString(R.string.general_Remove),
                1);

        dialog.setListener(new CancelOkDialogListener() {
            @Override
            public void didPressOk(int buttonID) {
                forceRemove();
            }

            @Override
            public void didPressCancel(int buttonID) {
            }
        });

        dialog.showIfPossible(parentActivity.getSupportFragmentManager(), "CancelOkDialog");
    }

    /**
     * Takes the waypoint off the map before the activity check, so even without an activity it
     * disappears from the map, while the stored copy is deleted and the listener notified only
     * when an activity is set.
     */
    private void forceRemove(){
        parentMapViewManager.getWaypointManager().removeWaypoint(waypoint,true);
        if(parentActivity == null) {
            return;
        }

        WaypointSaveManager.removeWaypoint(waypoint,parentActivity);

        if(listener != null){
            listener.didRemoveCurrentWaypoint(waypoint);
        }
    }

    /**
     * Runs a lookup only when automatic lookup is on, an activity is set, the waypoint has no
     * address yet and its position is valid. Once an address is stored, later calls return at the
     * address check, so the lookup is not repeated.
     */
    public void fetchAddressIfNecessary(){
        if(!this.findAddressesAutomatically){
            return;
        }

        if(parentActivity == null){
            return;
        }

        if(waypoint.getFormattedAddressOnMultipleLines() != null){
            return;
        }

        DBPoint wp = waypoint.getPositionWGS();
        if(!WGSPoint.isValid(wp)){
            return;
        }

        ReverseGeocoder reverseGeocoder = new ReverseGeocoder(parentActivity);
        reverseGeocoder.reverseGeocode(wp, first -> {
            if(first == null){
                // no address found
                return;
            }

            // The first geocoder result is turned into a temporary waypoint whose address fields
            // are then copied onto this one.
            Waypoint addressWP = AddressProcessor.getWaypoint(first);
            if(addressWP == null){
                // something failed
                return;
            }

            waypoint.insertAddressPropertiesOfWaypoint(addressWP);

            // Search waypoints are kept out of storage, matching isSaved, which always reports
            // them as unsaved.
            if(waypoint.waypointType != WaypointType.SEARCH) {
                WaypointSaveManager.saveWaypoint(waypoint,parentActivity);
            }

            askForReload();
        });
    }

    /**
     * A null image list, meaning a type without an image cache or no unique ID, leaves the current
     * images untouched. An existing images row is updated in place; without one, a full reload
     * lets createRows add a photos row now that images may exist.
     */
    public void reloadImages(){

        if(parentActivity == null){
            return;
        }

        ArrayList<ImageItem> imageItems = WaypointDetailsHandler.loadImageItems(parentActivity,waypoint);
        if(imageItems == null){
            return;
        }

        waypoint.setImageItems(imageItems);

        if(rows.getImagesScrollViewRow()!=null){
            rows.getImagesScrollViewRow().setWaypoint(waypoint);
        } else {
            askForReload();
        }
    }


    /**
     * Only NORMAL and ROUTE waypoints have an image cache; any other type, or a waypoint without a
     * unique ID, yields null. The cache is closed in the finally block even when the query throws.
     */
    public static ArrayList<ImageItem> loadImageItems(Context context, Waypoint waypoint){
        ImagesCache imagesCache;

        switch (waypoint.waypointType){
            case NORMAL:
                imagesCache = new WaypointImagesCache(context);
                break;
            case ROUTE:
                imagesCache = new RouteWaypointImagesCache(context);
                break;
            default:
                return null;
        }

        String uniqueID = waypoint.getUniqueID();
        if(uniqueID == null){
            return null;
        }
        try {
            return imagesCache.getAllImageItemsOfParentWithUniqueID(uniqueID);
        } finally {
            imagesCache.close();
        }
    }

    private void askForReload() {
        if(listener != null){
            listener.reloadAllData(waypoint);
        }
    }

    /**
     * Copies position, true position and title from the edited result and clears the old address,
     * which described the previous position, then saves and reloads. A null reference or an
     * invalid position leaves the waypoint unchanged.
     */
    private void updateWaypointWithWaypoint(Waypoint referenceWayoint) {
        if(referenceWayoint == null){
            return;
        }

        DBPoint wp = referenceWayoint.getPositionWGS();
        if(!WGSPoint.isValid(wp)){
            return;
        }

        waypoint.setPositionWGS(wp);
        waypoint.setTruePosition(referenceWayoint.getTruePosition());
        waypoint.setTitle(referenceWayoint.getTitle());
        waypoint.clearAddress();

        saveWaypoint();
        askForReload();
    }





    /* waypoint manipulation */


    public void saveWaypointIfItIsNotSaved(){
        // An already stored waypoint is left alone; otherwise it is saved and the screen reloaded
        // so menu and rows show the stored state.
        if(isSaved()){
            return;
        }
        saveWaypoint();
        askForReload();
    }

    /**
     * A waypoint that is on the parent map is removed before saving and added again afterwards, so
     * it remains on the map. A waypoint that is not on the map is only saved.
     */
    public void saveWaypoint(){

        if(parentActivity == null){
            return;
        }

        boolean removeOnMap = parentMapViewManager.getWaypointManager().isAdded(waypoint);
        if(removeOnMap){
            parentMapViewManager.getWaypointManager().removeWaypoint(waypoint, false);
        }

        WaypointSaveManager.saveWaypoint(waypoint,parentActivity);

        if(removeOnMap){
            parentMapViewManager.getWaypointManager().addWaypoint(waypoint, true, true);
        }
    }

    /* waypoint action buttons */


    public void editPhotos(){
        // The save runs before the activity check, but saveWaypoint itself does nothing without an
        // activity. The slideshow starts at image 0 with the current image paths, and its result
        // arrives under PHOTO_EDIT_REQUEST_ID.
        saveWaypointIfItIsNotSaved();

        if(parentActivity == null){
            return;
        }

        Intent intent = new Intent(parentActivity, SlideShowActivity.class);
        intent.putExtra("wp",waypoint);
        intent.putExtra("index",0);
        intent.putExtra("imPaths",waypoint.getImagePaths());
        intent.putExtra("modus",true);
        parentActivity.startActivityForResult(intent, PHOTO_EDIT_REQUEST_ID);
    }

    public void editCoordinate(){
        saveWaypointIfItIsNotSaved();
        if(parentActivity == null){
            return;
        }

        // The waypoint goes in as "inwp"; onActivityResult reads the chosen position back from
        // "postabres".
        Intent intent = new Intent(parentActivity, CoordinateEditActivity.class);
        intent.putExtra("inwp",waypoint);
        parentActivity.startActivityForResult(intent, COORDINATE_EDIT_REQUEST_ID);
    }

    public void moveOnMap(){
        saveWaypointIfItIsNotSaved();

        if(parentActivity == null) {
            return;
        }

        // Map ID and scale come from mapViewManager, not from the parent map; the moved waypoint
        // comes back as "wpresult".
        MoveWaypointActivity.startWithActivity(
                parentActivity,
                MOVE_WAYPOINT_REQUEST_ID,
                waypoint,
                mapViewManager.getBaseLayerManager().getBaseLayerMapID(),
                mapViewManager.getBaseLayerManager().getMapView().getScale());
    }

    public void editText(){
        saveWaypointIfItIsNotSaved();

        if(parentActivity == null) {
            return;
        }

        // The result comes back under the same "waypoint" key, and only its title and description
        // are copied.
        Intent intent = new Intent(parentActivity, EditWaypointActivity.class);
        intent.putExtra("waypoint",waypoint);
        parentActivity.startActivityForResult(intent, EDIT_WAYPOINT_TEXT_REQUEST_ID);
    }


    /* Activity results */

    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Cancelled or failed editor results are ignored. Each request code is checked on its own,
        // so a result is handled by whichever blocks match its code.
        if (resultCode != Activity.RESULT_OK){
            return;
        }

        // Any exception raised while reading the returned data or applying it, including a null
        // data intent, is caught here and ignored.
        try {
            if (requestCode == COORDINATE_EDIT_REQUEST_ID) {
                PositionSearchResultItem resultItem = data.getParcelableExtra("postabres");

                if(resultItem != null){
                    updateWaypointWithWaypoint(resultItem.getWaypoint());
                }
            }
            if (requestCode == MOVE_WAYPOINT_REQUEST_ID) {
                Waypoint newWaypoint = data.getParcelableExtra("wpresult");

                if(newWaypoint != null) {
                    updateWaypointWithWaypoint(newWaypoint);
                }
            }

            if (requestCode == EDIT_WAYPOINT_TEXT_REQUEST_ID) {
                Waypoint result = data.getParcelableExtra("waypoint");

                if(result != null){
                    // Position and other fields stay as they are; only the text fields are taken
                    // from the editor's copy.
                    waypoint.setTitle(result.getTitle());
                    waypoint.setDescription(result.getDescription());

                    saveWaypoint();
                    askForReload();
                }
            }

            if (requestCode == SLIDESHOW_REQUEST_ID || requestCode == PHOTO_EDIT_REQUEST_ID) {
                reloadImages();
            }
        } catch (Exception e) {
        }
    }
}
