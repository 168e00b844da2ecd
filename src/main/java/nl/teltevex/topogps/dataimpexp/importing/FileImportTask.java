/*
 * Imports one file by acting as the parser listener of its own base task. Each parsed route is
 * saved through RouteImportHandler and each waypoint group through WaypointImportHandler, into the
 * folders given by CurrentFolder, or folder LID 0 when none is given. Successfully saved items are
 * reported as MapItems to the FileImportListener. Per-file parser progress is rescaled to overall
 * progress across the files being imported before it goes to the ProgressListener.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import nl.teltevex.topogps.database.CurrentFolder;
import nl.teltevex.topogps.dataimpexp.dataformats.ParserListener;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.ProgressListener;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class FileImportTask extends BaseFileImportTask implements ParserListener {

    private final Context context;

    private FileImportListener listener = null;

    private final WaypointImportHandler waypointImportHandler;
    private final RouteImportHandler routeImportHandler;

    private ProgressListener progressListener = null;


    public FileImportTask(Context context, File file, CurrentFolder currentFolder) throws IOException {
        super(file);
        // The task registers itself as parser listener so the callbacks below receive the parsed
        // data.
        setParserListener(this);
        this.context = context;
        // Folder LID 0 is used for both routes and waypoints when no current folder is given.
        int routeFolder    = 0;
        int waypointFolder = 0;
        if (currentFolder != null) {
            routeFolder    = currentFolder.routeFolderLID;
            waypointFolder = currentFolder.waypointFolderLID;
        }
        waypointImportHandler = new WaypointImportHandler(context, waypointFolder);
        routeImportHandler    = new RouteImportHandler(context, routeFolder);
    }

    public void setListener(FileImportListener listener){
        this.listener = listener;
    }
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void parserDidUpdateProgress(double progress) {
        progress = getTotalProgress(progress);
        if (progressListener != null) progressListener.didUpdateProgress(progress);
    }

    @Override
    public void parserDidReadRoute(Route route) {
        // A route is reported only if saving succeeded, and the MapItem uses the route's LID as it
        // is after saving.
        boolean success = routeImportHandler.save(route, getCurrentFolderPath());
        if (success){
            MapItem mi = new MapItem(route.getLID(), MapElementType.ROUTE);
            didImport(mi);
        }
    }

    @Override
    public void parserDidReadWaypoints(FList<Waypoint> waypoints, String name) {
        // The last argument is true only when the import contains exactly one geodata file.
        FList<Integer> savedLIDs = waypointImportHandler.save(waypoints, getCurrentFolderPath(), name, (getTotalNumberOfGeoDataFiles() == 1));
        if ((savedLIDs != null) && (savedLIDs.size() > 0)){
            FList<MapItem> mapItems = savedLIDs.compactMap(LID -> new MapItem(LID, MapElementType.NORMAL_WAYPOINT));
            didImport(mapItems);
        }
    }

    public double getTotalProgress(double fileProgress){
        int fileCount   = this.getTotalNumberOfFiles();
        int fileCounter = this.getCurrentFileNumber();
        double totalProgress;
        if (fileCount <= 0){
            return 0.0;
        }
        // File progress is spread over equal slices, one per file; for example fileCount 4,
        // fileCounter 1 and fileProgress 0.5 give 0.25 + 0.125 = 0.375, which is then clamped to
        // 0..1.
        totalProgress = ((double)fileCounter)/((double)fileCount) + fileProgress/((double)fileCount);
        totalProgress = DoubleTools.bound(totalProgress, 0.0, 1.0);
        return totalProgress;
    }

    private void didImport(MapItem mapItem){
        FList<MapItem> l = new FList<>();
        l.add(mapItem);
        didImport(l);
    }

    /**
     * Nothing is sent when no listener is set or the list is empty.
     */
    private void didImport(FList<MapItem> mapItems){
        if (listener == null) return;
        if (mapItems.size() == 0) return;
        listener.didImportMapItems(mapItems);
    }

    @Override
    protected void didFinishImporting(FList<FileImportError> errors){
        if (listener == null) return;
        listener.didFinishImporting(errors);
    }
}
