/*
 * Builds the rows of the share-method dialog: checkbox rows for geodata, waypoint photos and map,
 * shown by a TableAdapter over a shared FList. Toggling the data or photo row rebuilds the row
 * list and subtitles and then reports the current ShareMethod to the listener. Toggling the map
 * row only reports. Subtitles come from the export parameters and exported item types: file
 * extensions and coordinate system for geodata, the compression extension for photos, and pixel
 * size for the map. The row list stays empty until updateRows runs, for example through
 * setHasPhotos or setExportParameters.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.content.Context;
import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionDescription;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.CheckBoxTitleRow;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.functional.FList;

@SuppressWarnings("WeakerAccess")
public class ShareMethodDialogRows {
    public interface Listener {
        void didUpdateShareMethod(ShareMethod shareMethod);
    }

    private final Resources r;
    private Listener listener;
    private FileExportParameters exportParameters;
    private HashSet<ExportedItemType> exportedItemTypes;

    /**
     * Ids 0, 1 and 2 tell the three rows apart in the table.
     */
    private CheckBoxTitleRow dataRow = new CheckBoxTitleRow(0L);
    private CheckBoxTitleRow photoRow = new CheckBoxTitleRow(1L);
    private CheckBoxTitleRow mapRow = new CheckBoxTitleRow(2L);

    /**
     * The adapter holds this same list, so updateRows changes it in place and then notifies the
     * adapter.
     */
    private FList<TableRow> rows = new FList<>();
    private TableAdapter adapter;

    /**
     * Starts true, so the photo row is shown until setHasPhotos(false) is called.
     */
    private boolean hasPhotos = true;
    public ShareMethodDialogRows(Context ctx, HashSet<ExportedItemType> exportedItemTypes, FileExportParameters exportParameters){
        adapter = new TableAdapter(ctx, this.rows);

        r = ctx.getResources();

        this.dataRow.setTitle(r.getString(R.string.export_geodata));
        this.photoRow.setTitle(r.getString(R.string.camera_waypoint_photos));
        this.mapRow.setTitle(r.getString(R.string.general_Map));

        this.exportedItemTypes = exportedItemTypes;
        this.exportParameters = exportParameters;

        updateSubTitles();

        // The photo subtitle depends on whether the data row is checked, so the data and photo
        // toggles refresh the rows before reporting. The map toggle changes no subtitle, so it
        // only reports.
        this.photoRow.setListener((isChecked, id) -> {
            updateRows();
            updateListener();
        });
        this.dataRow.setListener((isChecked, id) -> {
            updateRows();
            updateListener();
        });
        mapRow.setListener((isChecked, id) -> updateListener());

    }


    private void updateListener(){
        if(this.listener != null){
            this.listener.didUpdateShareMethod(getShareMethod());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShareMethod(ShareMethod shareMethod){
        this.dataRow.setChecked(shareMethod.includeData);
        this.mapRow.setChecked(shareMethod.includeMap);
        // A stored includePhotos only ticks the photo box when photos exist, so a hidden row is
        // never left checked. This setter does not notify the listener.
        this.photoRow.setChecked((shareMethod.includePhotos) && this.hasPhotos);
        TL.v(this, "SET SHARE METHOD: " + shareMethod);
    }


    public  ShareMethod getShareMethod(){
        ShareMethod shareMethod = new ShareMethod();
        shareMethod.includeData = this.dataRow.getChecked();
        // The photo row may keep its checked state while hidden, so its state is ignored unless
        // hasPhotos is true.
        shareMethod.includePhotos = (this.hasPhotos) ? this.photoRow.getChecked() : false;
        shareMethod.includeMap = this.mapRow.getChecked();
        TL.v(this, "GET SHARE METHOD" + shareMethod);
        return shareMethod;
    }

    public TableAdapter getAdapter(){
        return this.adapter;
    }

    public void setHasPhotos(boolean hasPhotos){
        this.hasPhotos = hasPhotos;
        updateRows();
    }

    //*** TitleRows ***

    public void updateRows(){
        updateSubTitles();
        // The list is rebuilt in the fixed order data, photos (only when hasPhotos is true), map.
        this.rows.clear();
        this.rows.add(dataRow);
        if(this.hasPhotos)this.rows.add(photoRow);
        this.rows.add(mapRow);
        this.adapter.notifyDataSetChanged();
        updateSubTitles();
    }


    public void setExportParameters(FileExportParameters exportParameters) {
        this.exportParameters = exportParameters;
        updateRows();
    }

    /**
     * Returns true as soon as one exported kind's format supports a custom coordinate system.
     * Waypoints are checked before routes.
     */
    private boolean canHaveCustomSRS(){
        if( exportedItemTypes.contains(ExportedItemType.WAYPOINT) ) {
            if(exportParameters.waypointFormat.supportsCustomSRS()) {
                return true;
            }
        }
        if( exportedItemTypes.contains(ExportedItemType.ROUTE) ) {
            if(exportParameters.routeFormat.supportsCustomSRS()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The HashSet removes duplicates when routes and waypoints share an extension, and sorting
     * keeps the subtitle text stable. For example, both formats giving "gpx" yields one entry,
     * while "kml" and "gpx" yields the list "gpx, kml".
     */
    private FList<String> getFilenameExtensionsOfExportedFiles(){
        HashSet<String> extensions = new HashSet<>();
        FileExportCompressionMethod compressionMethod = exportParameters.compressionMethod;
        if( exportedItemTypes.contains(ExportedItemType.ROUTE) ) {
            extensions.add(exportParameters.routeFormat.filenameExtension(compressionMethod, true));
        }
        if( exportedItemTypes.contains(ExportedItemType.WAYPOINT) ) {
            extensions.add(exportParameters.waypointFormat.filenameExtension(compressionMethod, true));
        }
        FList<String> extensionList = new FList<>(extensions);
        extensionList.fsort((Comparator<String>) String::compareTo);
        return extensionList;
    }

    private String getGeoDataDescription(){
        FList<String> filenameExtensionsOfExportedFiles = getFilenameExtensionsOfExportedFiles();
        // Without routes or waypoints there is nothing to describe, so the data row gets a null
        // subtitle.
        if( filenameExtensionsOfExportedFiles.size() == 0 ) return null;
        String filenameExtensions = filenameExtensionsOfExportedFiles.collapse(", ");
        String d;
        // One extension uses the singular file-format label and two use the plural label.
        if(filenameExtensionsOfExportedFiles.size() == 1 ) {
            d = r.getString(R.string.settings_File_format) + ": " + filenameExtensions;
        } else {
            d = r.getString(R.string.settings_File_formats) + ": " + filenameExtensions;
        }
        if(canHaveCustomSRS()){
            String srsDescription = getSRSDescription(exportParameters.preferredSRS_ID);
            if(srsDescription != null){
                d += ", " + srsDescription;
            }
        }
        return d;
    }


    /**
     * The three WGS84 notations map to fixed strings, and any other id asks its projection for a
     * long description. A null id or a projection with no description gives null, and the geodata
     * subtitle then leaves out the coordinate-system part.
     */
    private String getSRSDescription(ProjectionID srsID){
        String d = "";
        if(srsID == null) return null;
        switch (srsID){
            case WGS84_DEGREE_MINUTES_SECONDS: d = r.getString(R.string.addCoordinate_wgsDMS);  break;
            case WGS84_DEGREE_MINUTES: d = r.getString(R.string.addCoordinate_wgsDM); break;
            case WGS84: d = r.getString(R.string.addCoordinate_wgsD); break;
            default:
                ProjectionDescription projectionDescription = ProjectionSelector.getProjection(srsID).getProjectionDescription();
                if(projectionDescription == null){
                    return null;
                }
                d = projectionDescription.veryLongDescription(this.r);
        }
        return d;
    }

    /**
     * Photos are only described while the data row is checked, because the description says where
     * the photos are included alongside the data.
     */
    private String getPhotosDescription(){
        if(dataRow.getChecked() == false) return null;
        String description = null;
        FileExportCompressionMethod compressionMethod = exportParameters.compressionMethod;
        String fileExtension = compressionMethod.filenameExtension();
        // Under ZIP, when the only exported extension is exactly "kmz", the photos are described
        // as included in the kmz. With two or more extensions the collapsed string contains a
        // space and does not match.
        if( compressionMethod == FileExportCompressionMethod.ZIP ) {
            FList<String> filenameExtensionsOfExportedFiles = getFilenameExtensionsOfExportedFiles();
            if( filenameExtensionsOfExportedFiles.collapse(" ").equals("kmz") ) fileExtension = "kmz";
        }
        // A compression method with no extension gives a null subtitle.
        if( fileExtension != null ) {
            description = String.format(Locale.US, r.getString(R.string.export_included), fileExtension);
        }
        return description;
    }

    private String getMapDescription(){
        int mapPixelHeight = exportParameters.mapScreenshotParameters.preferredPixelHeight;
        int mapPixelWidth = exportParameters.mapScreenshotParameters.preferredPixelWidth;
        String d;
        // Width comes before height: 1024 wide and 768 high gives the size label followed by ":
        // 1024 x 768 px".
        d = r.getString(R.string.general_Size) + String.format(Locale.getDefault(), ": %s x %s px", mapPixelWidth, mapPixelHeight);
        return d;
    }

    private void updateSubTitles(){
        this.dataRow.setSubtTitle(getGeoDataDescription());
        this.mapRow.setSubtTitle(getMapDescription());
        this.photoRow.setSubtTitle(getPhotosDescription());
    }

}
