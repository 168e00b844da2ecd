/*
 * Opens the share-method dialog for a set of items and saves the user's choices. show starts from
 * the saved share method, derives the exported item kinds and photo availability from the items,
 * packs them into ShareMethodDialogParameters and shows the dialog. Both the export and cancel
 * callbacks save preferences before telling this class's listener. The listener must be set before
 * the user answers, or the result is only saved.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.Collection;
import java.util.HashSet;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElement;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.waypoint.Waypoint;

@SuppressWarnings("WeakerAccess")
public class ShareMethodPopupManager {
    public interface Listener {
        void shareMethodPopupDidCancel();
        void shareMethodPopupManagerExport(ShareMethod shareMethod, FileExportParameters fileExportParameters);
    }
    private final Preferences preferences;
    private final Context context;

    private Listener listener;
    public ShareMethodPopupManager(Context context, Preferences preferences){
        this.preferences = preferences;
        // The application context is kept, so this manager does not hold on to an activity.
        this.context = context.getApplicationContext();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Collection<Object> itemsToExport, FileExportParameters initialFileExportParameters, FragmentManager fragmentManager){
        final ShareMethod initialShareMethod = this.preferences.getShareMethod();
        // When the stored method's raw value is 0, data sharing is switched on as the starting
        // choice, so the dialog does not open with every box cleared.
        if(initialShareMethod.getRawValue() == 0)initialShareMethod.includeData = true;

        final ShareMethodDialogParameters parameters = new ShareMethodDialogParameters();
        parameters.exportedItemTypes = getExportedItemTypes(itemsToExport);
        parameters.initialShareMethod = initialShareMethod;
        parameters.exportParameters = initialFileExportParameters;
        parameters.hasPhotos = new HasPhotos(this.context).hasPhotos(itemsToExport);

        ShareMethodDialog shareMethodDialog = ShareMethodDialog.newInstance(parameters);
        shareMethodDialog.setListener(new ShareMethodDialog.Listener() {
            @Override
            public void shareMethodDialogDidPressExport(ShareMethod shareMethod, FileExportParameters fileExportParameters) {
                // Saving on cancel too means the user's choices are kept even when nothing is
                // exported.
                updatePreferences(shareMethod, initialShareMethod, parameters.hasPhotos, fileExportParameters);
                if(listener != null) listener.shareMethodPopupManagerExport(shareMethod, fileExportParameters);
            }
            @Override
            public void shareMethodDialogDidPressCancel(ShareMethod shareMethod, FileExportParameters fileExportParameters) {
                updatePreferences(shareMethod, initialShareMethod, parameters.hasPhotos, fileExportParameters);
                if(listener != null) listener.shareMethodPopupDidCancel();
            }
        });
        shareMethodDialog.show(fragmentManager, "sharemethod");
    }

    //*** update preferences

    private void updatePreferences(ShareMethod shareMethod, ShareMethod initialShareMethod, boolean hasPhotos, FileExportParameters fileExportParameters){
        // Keep every setter between the two setCanSaveChanges calls, with saveChanges last after
        // saving is switched back on.
        this.preferences.setCanSaveChanges(false);

        // Share method
        ShareMethod preserveShareMethod = new ShareMethod(shareMethod.getRawValue());
        if(!hasPhotos){
            preserveShareMethod.includePhotos = initialShareMethod.includePhotos;
        }
        this.preferences.setShareMethod(preserveShareMethod);
        this.preferences.setFileExportRouteDataFormat(fileExportParameters.routeFormat);
        this.preferences.setFileExportWaypointDataFormat(fileExportParameters.waypointFormat);

        // Other export parameters (sharemethod independent)
        this.preferences.setShouldCompressExportedData(fileExportParameters.compressionMethod != FileExportCompressionMethod.NONE);
        this.preferences.setMaxMapscreenshotHeight(fileExportParameters.mapScreenshotParameters.preferredPixelHeight);
        this.preferences.setMaxMapscreenshotWidth(fileExportParameters.mapScreenshotParameters.preferredPixelWidth);
        this.preferences.setAllowCellularTileDownloading(fileExportParameters.mapScreenshotParameters.allowCellularTileDownloads);
        this.preferences.setGPXTracksJoinMethod(fileExportParameters.gpxExportParameters.tracksJoinMethod);
        this.preferences.setPreferredSRSIDForExportedData(NT.nonNull(fileExportParameters.preferredSRS_ID, ProjectionID.WGS84));
        this.preferences.setCanSaveChanges(true);
        this.preferences.saveChanges();
    }

    //*** export parameters specific methods ***

    private HashSet<ExportedItemType> getExportedItemTypes(Collection<Object> itemsToExport){
        HashSet<ExportedItemType> exportedItemTypes = new HashSet<>();
        for(Object item : itemsToExport){
            ExportedItemType type = getExportedItemType(item);
            if(type == null){
                continue;
            }
            exportedItemTypes.add(type);
        }
        return exportedItemTypes;
    }

    /**
     * Route and Waypoint objects map directly. MapElements map by element type, with normal,
     * search and route waypoints all counted as WAYPOINT. Anything else gives null.
     */
    private ExportedItemType getExportedItemType(Object item){
        if(item instanceof Route) return ExportedItemType.ROUTE;
        if(item instanceof Waypoint) return ExportedItemType.WAYPOINT;
        if(item instanceof MapElement){
            MapElement mapElement = (MapElement)item;
            switch(mapElement.getMapElementType()){
                case ROUTE: return ExportedItemType.ROUTE;
                case NORMAL_WAYPOINT: return ExportedItemType.WAYPOINT;
                case SEARCH_WAYPOINT: return ExportedItemType.WAYPOINT;
                case ROUTE_WAYPOINT: return ExportedItemType.WAYPOINT;
                default: break;
            }
        }
        return null;
    }
}
