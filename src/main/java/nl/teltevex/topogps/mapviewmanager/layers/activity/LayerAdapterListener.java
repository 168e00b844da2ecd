/*
 * Turns taps in the layer list into changes on a MapViewManager. didSelectItem hands the tapped ID
 * first to an app layer handler and then to a grid handler, each returning early on null: app
 * layers are toggled, grid IDs toggle the map's grid layer and close the picker, and folder IDs
 * ask the listener to open the folder. Details screens are started from parentActivity, and
 * closing or opening folders goes through listener, so both setters must be called before taps
 * arrive, and the activity clears them when destroyed.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity;

import android.app.Activity;

import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker.GridFolderItemID;
import nl.teltevex.topogps.mapviewmanager.layers.activity.details.LayerDetailsActivity;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerAddResult;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.sectionlist.SectionListAdapterListener;
import nl.teltevex.topogps.tools.functional.FList;

public class LayerAdapterListener implements SectionListAdapterListener<LayerFolderItemID> {
    private LayerAdapterListenerListener listener;
    private MapViewManager mapViewManager;
    private Activity parentActivity;

    public LayerAdapterListener(MapViewManager mapViewManager) {
        this.mapViewManager = mapViewManager;
    }

    public void setListener(LayerAdapterListenerListener listener) {
        this.listener = listener;
    }

    public void setParentActivity(Activity parentActivity) {this.parentActivity = parentActivity;}

    @Override
    public void didSelectItem(LayerFolderItemID layerFolderItemID) {
        processSelectAppLayerID(layerFolderItemID.getAppLayerID());
        processSelectGridFolderItemID(layerFolderItemID.getGridFolderItemID());
    }

    @Override
    public void didPressAccessoryButton(LayerFolderItemID item, FList<LayerFolderItemID> sectionItems) {
        TL.v(this, "DID Press accessory button: " + item);
        // Details are only opened for app layers.
        AppLayerID appLayerID = item.getAppLayerID();
        if (appLayerID != null) {
            // The section's items are reduced to their app layer IDs so the details screen gets
            // the whole section.
            openAppLayerDetails(appLayerID, sectionItems.compactMap(LayerFolderItemID::getAppLayerID));
        }
    }

    private void processSelectAppLayerID(AppLayerID appLayerID) {
        if (appLayerID == null) { return;}
        // A loaded layer is removed and the picker stays open; otherwise the layer is added and
        // the result decides what follows.
        if (mapViewManager.getAppLayerManager().isLoaded(appLayerID)) {
            mapViewManager.getAppLayerManager().remove(appLayerID);
        } else {
            AppLayerAddResult addResult = mapViewManager.getAppLayerManager().add(appLayerID);

            switch(addResult) {
                // When the layer cannot be added, for lack of availability or of access, its
                // details screen opens with an empty list.
                case NOT_AVAILABLE:
                    openAppLayerDetails(appLayerID, new FList<>());
                    break;
                case NO_ACCESS:
                    openAppLayerDetails(appLayerID, new FList<>());
                    break;
                case SUCCESS:
                    // The center & level can be changed so that the layer is visible in the map.
                    mapViewManager.getAppLayerManager().setVisibleMapViewScale(appLayerID);
                    // After a successful add the picker closes so the layer shows on the map.
                    destroyActivity();
                    break;
                default:
                    // No action required.
                    break;
            }
        }
    }

    /**
     * Does nothing once parentActivity has been cleared.
     */
    public void openAppLayerDetails (AppLayerID appLayerID, FList<AppLayerID> appLayerIDList) {
        Activity activity = parentActivity;
        if (activity == null) { return;}
        LayerDetailsActivity.startFromSourceActivity(activity, appLayerID, appLayerIDList);
    }

    private void processSelectGridFolderItemID(GridFolderItemID gridFolderItemID) {
        if (gridFolderItemID == null) {return;}
        // The grid ID is handled before the folder ID, so a grid selection calls destroyActivity
        // first.
        processSelectGridID(gridFolderItemID.getGridID());
        processSelectGridFolderID(gridFolderItemID.getFolderID());
    }
    /**
     * Tapping the grid already shown removes it and any other grid replaces it; either way the
     * picker closes.
     */
    private void processSelectGridID(GridID gridID) {
        if (gridID == null) {return;}
        MapView mapView = mapViewManager.getBaseLayerManager().getMapView();
        if (gridID.equals(mapView.getGridLayerGridID())){
            mapView.removeGridLayer();
        } else {
            mapView.setGridLayer(gridID);
        }
        destroyActivity();
    }

    private void processSelectGridFolderID(GridFolderID gridFolderID) {
        if (gridFolderID == null) {return;}
        if (listener != null) {
            listener.openFolder(gridFolderID);
        }
    }

    private void destroyActivity() {
        if (listener != null) {
            listener.destroyActivity();
        }
    }
}
