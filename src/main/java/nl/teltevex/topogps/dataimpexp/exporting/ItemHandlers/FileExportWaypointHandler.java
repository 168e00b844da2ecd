/*
 * Exports waypoints and waypoint folders as GPX, CSV or KML through a FileExportDataWriter. export
 * first turns the given items into a flat task list, in which each folder becomes a push task, its
 * content, then a pop task; map elements and folder contents are loaded from the waypoint caches
 * along the way. process then writes that list in the chosen format. GPX and CSV split output into
 * one file per folder using the inherited pushFolder/popFolder state, while KML writes a single
 * file with nested folders. Images go either into the compressed output next to each file, or into
 * exportedImagePaths for separate export.
 */
package nl.teltevex.topogps.dataimpexp.exporting.ItemHandlers;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.database.RouteWaypointCache;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.database.newfolder.WaypointMetadataCache;
import nl.teltevex.topogps.dataimpexp.dataformats.csv.CSVExporter;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.GPXExportParameters;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.GPXExporter;
import nl.teltevex.topogps.dataimpexp.dataformats.kml.KMLExporter;
import nl.teltevex.topogps.dataimpexp.exporting.DataWriters.FileExportDataWriter;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportCompressionMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportException;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportImageParameters;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportWaypointDataFormat;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportWaypointFileOrganization;
import nl.teltevex.topogps.dataimpexp.exporting.FolderItemTask;
import nl.teltevex.topogps.dataimpexp.exporting.FolderItemTaskList;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElement;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.IndexedWaypoint;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class FileExportWaypointHandler extends FileExportItemHandler {
    private final Context context;
    private final ProjectionID preferredSRSID;
    // Progress units per waypoint. A folder is estimated as its descendant non-folder count times
    // this value, so 50 waypoints give 1.0.
    private final double defaultWaypointLoad = 0.02;
    // Set only in the constructor, to SEPARATE_FILE_FOR_EACH_FOLDER, so the GPX and CSV exports
    // take the per-folder branch. KML does not read it.
    private final FileExportWaypointFileOrganization fileOrganization;
    // Filled by collectTasks, then read by process and export. Push and pop tasks are added in
    // matching pairs around each folder's content.
    private FolderItemTaskList<Waypoint> taskList; //tasks that must be processed to export waypoints.
    private final FileExportWaypointDataFormat dataFormat;
    // Fallback texts: the waypoints name is used for file titles and generated titles, and the
    // folder name for folders without a title.
    private final String localized_name_waypoint = "waypoint";
    private final String localized_name_waypoints = "waypoints";
    private final String localized_name_folder = "folder";


    // Holds the waypoints taken from the task list by the last export call and is empty before
    // that. Waypoints with invalid coordinates never get into it.
    private FList<Waypoint> exportedWaypoints = new FList<>();
    // The projection is stored for the CSV export only. The file organization is fixed here rather
    // than passed in.
    public FileExportWaypointHandler(FileExportDataWriter dataWriter,
                                     FileExportWaypointDataFormat dataFormat,
                                     ProjectionID preferredSRSID,
                                     FileExportImageParameters imageParameters,
                                     Context context) {

        super(dataWriter, imageParameters);

        this.fileOrganization = FileExportWaypointFileOrganization.SEPARATE_FILE_FOR_EACH_FOLDER;

        this.taskList = new FolderItemTaskList<>();
        this.preferredSRSID = preferredSRSID;
        this.dataFormat = dataFormat;
        this.context = context;
    }

    @Override
    public void export(FList<Object> items) throws FileExportException {
        // Order matters: the task list must be complete before process reads it, and
        // exportedWaypoints is read from it afterwards.
        collectTasks(items);
        process(taskList);
        exportedWaypoints = taskList.getAllItems();
        // When nothing was collected, no images are recorded and suggestedArchiveTitle is left
        // unchanged.
        if (exportedWaypoints.size() == 0) {
            return;
        }

        if (imageParameters.includeImagesSeparately) {
            exportImagesSeparately(exportedWaypoints);
        }

        // When the task list gives no unique main folder name (null), the title comes from
        // suggestedTitle over all exported waypoints.
        suggestedArchiveTitle = taskList.getNameOfUniqueMainFolder();
        if (suggestedArchiveTitle == null) {
            suggestedArchiveTitle = suggestedTitle(exportedWaypoints);
        }
    }

    /*
        Phase1 - collectTasks
        Collects the tasks for the given items in their order. Folders are expanded into
        push-folder, content and pop-folder tasks. Waypoints with invalid coordinates are skipped.
     */
    private void collectTasks(FList<Object> items) throws FileExportException {
        for (Object item : items) {
            collectTask(item);
        }
    }

    // Waypoint objects are used directly and map elements are loaded from their cache. Any other
    // object is skipped without error, and so is a map element whose type has no cache or whose
    // load returns null.
    private void collectTask(Object item) throws FileExportException {
        if (item instanceof Waypoint) {
            collectTaskWithWaypoint((Waypoint) item);
        } else
        if (item instanceof MapElement) {
            Waypoint waypoint = loadWaypoint((MapElement) item);
            if (waypoint != null) {
                collectTaskWithWaypoint(waypoint);
            }
        }
    }

    private void collectTaskWithWaypoint(Waypoint waypoint) throws FileExportException {
        if (waypoint.isFolder()) {
            collectFolderTaskWithWaypoint(waypoint);
        } else {
            // Non-folder waypoints with an invalid WGS position are dropped here. They report no
            // work and never reach the exporters.
            if (!WGSPoint.isValid(waypoint.getPositionWGS())) {
                return;
            }
            taskList.addTask(FolderItemTask.item(waypoint));
            // Work is reported per collected waypoint, using the same figure that estimateWorkLoad
            // uses per waypoint.
            didPerformWork(defaultWaypointLoad);
        }
    }

    /*
        Phase2 - process

        - export waypoints in task list.
     */

    private void process(FolderItemTaskList<Waypoint> taskList) throws FileExportException {
        // A null format writes nothing. The collected tasks still make up exportedWaypoints.
        if (dataFormat == null) {
            return;
        }

        // Any value other than these three cases writes nothing.
        switch (dataFormat) {
            case GPX:
                exportGPX(taskList);
                break;
            case CSV:
                exportCSV(taskList);
                break;
            case KML:
                exportKML(taskList);
                break;
        }
    }

    // Returns a new cache for normal or route waypoints and null for any other element type. The
    // caller owns the returned cache and must close it.
    private WaypointCache getCache(MapElementType mapElementType) {
        if (mapElementType == MapElementType.NORMAL_WAYPOINT) {
            return new WaypointCache(context);
        }
        if (mapElementType == MapElementType.ROUTE_WAYPOINT) {
            return new RouteWaypointCache(context);
        }

        return null;
    }

    private Waypoint loadWaypoint(MapElement mapElement) {
        WaypointCache waypointCache = getCache(mapElement.getMapElementType());
        if (waypointCache == null) return null;

        Waypoint waypoint = waypointCache.loadItemWithLID(mapElement.getLID());

        // The cache is closed right after the single lookup, so each call opens and closes its own
        // cache.
        waypointCache.close();

        return waypoint;
    }

    private void exportGPX(FolderItemTaskList<Waypoint> taskList) throws FileExportException {
        switch (fileOrganization) {
            case COMBINE_TO_SINGLE_FILE:
                FList<Waypoint> waypoints = taskList.getAllItems();
                exportGPX(waypoints, StringTools.nonNull(taskList.getNameOfUniqueMainFolder(), suggestedTitle(waypoints)));
                break;
            // Each PUSH_FOLDER or POP_FOLDER first writes the waypoints gathered so far as one
            // file named after the current folder, then changes folder. For tasks A, push F, B,
            // pop, C this gives a file for A at the outer level, a file for B inside F, and, after
            // the loop, a file for C. Groups with no waypoints produce no file.
            case SEPARATE_FILE_FOR_EACH_FOLDER:
                FList<Waypoint> folderWaypoints = new FList<>();
                for (FolderItemTask<Waypoint> task : taskList.getTasks()) {
                    switch (task.getType()) {
                        case ADD_ITEM:
                            folderWaypoints.addIfNotNull(task.getItem());
                            break;
                        case PUSH_FOLDER:
                            exportGPX(folderWaypoints, StringTools.nonNull(getCurrentFolderName(), suggestedTitle(folderWaypoints)));
                            folderWaypoints.clear();
                            pushFolder(StringTools.nonNull(task.getFolderName(), localized_name_folder));
                            break;
                        case POP_FOLDER:
                            exportGPX(folderWaypoints, StringTools.nonNull(getCurrentFolderName(), suggestedTitle(folderWaypoints)));
                            folderWaypoints.clear();
                            popFolder();
                            break;
                    }
                }
                // Writes the waypoints that follow the last folder change or, when there are no
                // folders, all of them.
                exportGPX(folderWaypoints, StringTools.nonNull(getCurrentFolderName(), suggestedTitle(folderWaypoints)));
                folderWaypoints.clear();
                break;
        }
    }

    private void exportGPX(FList<Waypoint> waypoints, String title) throws FileExportException {
        if (waypoints.size() == 0) {
            return;
        }

        // Only the file name falls back to the waypoints text. exportWaypoints receives the title
        // unchanged.
        String fileTitle = StringTools.nonNull(title, localized_name_waypoints);
        GPXExporter<FileExportException> gpxExporter = null;
        try {
            GPXExportParameters parameters = new GPXExportParameters();
            gpxExporter = new GPXExporter<>(parameters);
            gpxExporter.setListener(dataWriter);


            // Export images into the compressed file, if enabled.
            FMap<File, String> imagePathMap = new FMap<>();
            // Images are written before the GPX file is created, because the returned map from
            // image files to stored paths is passed to exportWaypoints.
            if (imageParameters.includeImagesInCompressedFile && dataWriter.writesToCompressedFile()) {
                FList<File> imageFilePaths = imageFilePaths(waypoints);
                imagePathMap = dataWriter.export(imageFilePaths, fileTitle, null, false);
            }

            // Create the GPX file.
            dataWriter.createFile(fileTitle, "gpx");

            // Export the waypoints.
            gpxExporter.exportWaypoints(waypoints, title, imagePathMap);

        } finally {
            // destroy runs even when writing throws, since the exporter is created before any
            // write.
            if (gpxExporter != null) gpxExporter.destroy();
        }
    }

    // KML: all waypoints are written to a single file, folders are kept inside the document.
    private void exportKML(FolderItemTaskList<Waypoint> taskList) throws FileExportException {
        // All waypoints are flattened only to pick the title and to number images. The folder
        // structure comes from replaying the tasks further down.
        FList<Waypoint> waypoints = taskList.getAllItems();
        if (waypoints.size() == 0) {
            return;
        }

        String title = taskList.getNameOfUniqueMainFolder();
        if (title == null) {
            title = suggestedTitle(waypoints);
        }
        title = StringTools.nonNull(title, localized_name_waypoints);

        KMLExporter<FileExportException> kmlExporter = new KMLExporter<>();

        // Numbering starts at 1 in task order, and each waypoint's images are exported with its
        // number as the index string; for example, the third waypoint uses "3". The returned path
        // maps are joined into the exporter.
        FList<IndexedWaypoint> indexedWaypoints = getIndexedWaypoints(waypoints);
        if (imageParameters.includeImagesInCompressedFile && dataWriter.writesToCompressedFile()) {
            for (IndexedWaypoint indexedWaypoint : indexedWaypoints) {
                FList<File> imagePathsForIndex = imageFilePaths(indexedWaypoint.waypoint);
                FMap<File, String> imagePathMapForIndex = dataWriter.export(imagePathsForIndex, title, String.valueOf(indexedWaypoint.index), true);
                kmlExporter.joinRelativeImagePaths(imagePathMapForIndex);
            }
        }


        String xmlFileName;
        // Inside a ZIP archive the KML document is named doc; otherwise it takes the title.
        if (dataWriter.getCompressionMethod() == FileExportCompressionMethod.ZIP) {
            xmlFileName = "doc";
        } else {
            xmlFileName = title;
        }

        dataWriter.createFile(xmlFileName, "kml");
        kmlExporter.setDataWriter(dataWriter);
        // The header comes first, then the tasks in order, then the footer. Because pushes and
        // pops arrive in matched pairs, every builder folder is closed before the footer.
        kmlExporter.getBuilder().appendHeader();
        for (FolderItemTask<Waypoint> folderItemTask : taskList.getTasks()) {
            switch (folderItemTask.getType()) {
                case ADD_ITEM:
                    Waypoint waypoint = folderItemTask.getItem();
                    if (waypoint != null) {
                        kmlExporter.append(waypoint);
                    }
                    break;
                case PUSH_FOLDER:
                    String folderName = folderItemTask.getFolderName();
                    // A null folder name becomes an empty string for the builder.
                    if (folderName == null) {
                        folderName = "";
                    }
                    kmlExporter.getBuilder().pushFolder(folderName);
                    break;
                case POP_FOLDER:
                    kmlExporter.getBuilder().popFolder();
                    break;
            }
        }
        kmlExporter.getBuilder().appendFooter();
    }

    private void exportCSV(FolderItemTaskList<Waypoint> taskList) throws FileExportException {
        // Uses the same per-folder splitting as exportGPX, with each flush producing one CSV file
        // titled by the current folder.
        switch (fileOrganization) {
            case COMBINE_TO_SINGLE_FILE:
                FList<Waypoint> waypoints = taskList.getAllItems();
                exportCSV(waypoints, StringTools.nonNull(taskList.getNameOfUniqueMainFolder(), suggestedTitle(waypoints)));
                break;
            case SEPARATE_FILE_FOR_EACH_FOLDER:
                FList<Waypoint> folderWaypoints = new FList<>();
                for (FolderItemTask<Waypoint> task : taskList.getTasks()) {
                    switch (task.getType()) {
                        case ADD_ITEM:
                            folderWaypoints.addIfNotNull(task.getItem());
                            break;
                        case PUSH_FOLDER:
                            exportCSV(folderWaypoints, StringTools.nonNull(getCurrentFolderName(), suggestedTitle(folderWaypoints)));
                            folderWaypoints.clear();
                            pushFolder(StringTools.nonNull(task.getFolderName(), localized_name_folder));
                            break;
                        case POP_FOLDER:
                            exportCSV(folderWaypoints, StringTools.nonNull(getCurrentFolderName(), suggestedTitle(folderWaypoints)));
                            folderWaypoints.clear();
                            popFolder();
                            break;
                    }
                }
                exportCSV(folderWaypoints, StringTools.nonNull(getCurrentFolderName(), suggestedTitle(folderWaypoints)));
                break;
        }
    }

    private void exportCSV(FList<Waypoint> waypoints, String title) throws FileExportException {
        if (waypoints.size() == 0) {
            return;
        }

        title = StringTools.nonNull(title, localized_name_waypoints);

        // Waypoints are numbered from 1 within this file. Each waypoint's images are exported
        // under its number before the CSV file is created.
        FList<IndexedWaypoint> indexedWaypoints = getIndexedWaypoints(waypoints);

        CSVExporter<FileExportException> csvExporter = new CSVExporter<>();
        // This is the only place preferredSRSID is used: it sets the projection the CSV
        // coordinates are written in.
        csvExporter.parameters.preferredProjectionID = this.preferredSRSID;

        if (imageParameters.includeImagesInCompressedFile && dataWriter.writesToCompressedFile()) {
            for (IndexedWaypoint indexedWaypoint : indexedWaypoints) {
                FList<File> imageFilePaths = imageFilePaths(indexedWaypoint.waypoint);
                dataWriter.export(imageFilePaths, title, String.valueOf(indexedWaypoint.index), false);
            }
        }

        dataWriter.createFile(title, "csv");

        // The exporter's output is passed to dataWriter.addToXML, which writes into the file
        // created just above.
        csvExporter.setListener(dataWriter::addToXML);
        csvExporter.export(indexedWaypoints);
    }

    // Only adds the image files to exportedImagePaths. No file is written here.
    private void exportImagesSeparately(FList<Waypoint> waypointDeclarations) {
        FList<File> imagePaths = imageFilePaths(waypointDeclarations);
        exportedImagePaths.addAll(imagePaths);
    }


    /*
        estimateWorkLoad

     Not exact, because not all waypoints are exported (invalid coordinates).
     */
    @Override
    public double estimateWorkLoad(Object item) {
        // Follows the same cases as collectTask. A folder costs its descendant waypoint count
        // times defaultWaypointLoad, a single waypoint costs defaultWaypointLoad, and an unknown
        // or unloadable item costs 0. A waypoint with invalid coordinates is still counted here,
        // although collectTask drops it.
        if (item instanceof Waypoint) {
            Waypoint waypoint = (Waypoint)item;
            if (waypoint.isFolder()) {
                return estimateWorkloadFolder(waypoint.getLID(), waypoint.waypointType);
            } else {
                return defaultWaypointLoad;
            }
        } else
        if (item instanceof MapElement) {
            Waypoint waypoint = loadWaypoint((MapElement) item);
            if (waypoint == null) {
                return 0;
            }
            if (waypoint.isFolder()) {
                return estimateWorkloadFolder(waypoint.getLID(), waypoint.waypointType);
            } else {
                return defaultWaypointLoad;
            }
        } else {
            return 0;
        }
    }

    // Counts descendant non-folder waypoints through the metadata cache: 50 descendants give 50 ×
    // 0.02 = 1.0. Any exception leaves the estimate at 0, and the cache is closed in every case.
    private double estimateWorkloadFolder(int waypointFolderLID, WaypointType waypointType) {
        double workLoad = 0;
        WaypointMetadataCache waypointMetadataCache = new WaypointMetadataCache(context, waypointType);
        try {
            workLoad = waypointMetadataCache.getDescendantNonFolderLIDs(waypointFolderLID).size() * defaultWaypointLoad;
        } catch (Exception e) {
            // If exception is thrown, no workload should be indicated.
        } finally {
            waypointMetadataCache.close();
        }
        return workLoad;
    }

    /*
        Folder logistics
     */

    private void collectFolderTaskWithWaypoint(Waypoint folder) throws FileExportException {
        if (! folder.isFolder()) {
            return;
        }
        String folderTitle = StringTools.nonNull(folder.getTitle(), localized_name_folder);
        taskList.addTask(FolderItemTask.pushFolder(folderTitle));
        // add folder content between push and pop.
        collectFolderContentTasksWithFolderLID(folder.getLID(), folder.waypointType.getMapElementType());
        taskList.addTask(FolderItemTask.popFolder());
    }

    private void collectFolderContentTasksWithFolderLID(int folderLID, MapElementType mapElementType) throws FileExportException {
        WaypointCache cache = getCache(mapElementType);
        if (cache == null) {
            return;
        }
        FList<Waypoint> waypoints = cache.loadItemsWithFolderLID(folderLID);
        // The cache is closed before recursing, so nested folders do not keep their caches open
        // down the recursion.
        cache.close();
        if (waypoints == null) {
            return;
        }

        // Direct waypoints are collected before subfolders, so a folder's own waypoints come
        // before its nested folders. Each waypoint is loaded again by LID through collectTask,
        // which also applies the coordinate check.
        FList<Waypoint> nonFolders = waypoints.filter(waypoint -> !waypoint.isFolder());
        FList<Waypoint> folders = waypoints.filter(FolderItem::isFolder);

        for (Waypoint waypoint : nonFolders) {
            collectTask(new MapItem(waypoint.getLID(), waypoint.waypointType.getMapElementType()));
        }
        for (Waypoint folderWaypoint : folders) {
            collectFolderTaskWithWaypoint(folderWaypoint);
        }
    }

    // An empty list gives an empty string and one waypoint gives its title. More waypoints give
    // waypoints, then today's date as yyyy-MM-dd in the default time zone, then the count, joined
    // by underscores; three waypoints end in _3.
    private String suggestedTitle(FList<Waypoint> waypoints) {
        if (waypoints.size() == 0) {
            return "";
        }
        if (waypoints.size() == 1) {
            return waypoints.get(0).getTitle();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        String dateString = sdf.format(new Date());

        return String.format(Locale.US, "%s_%s_%d", localized_name_waypoints, dateString, waypoints.size());
    }

    public FList<Waypoint> getExportedWaypoints() {
        // Callers receive a shallow copy of the list rather than the field itself.
        return exportedWaypoints.shallowCopy();
    }

    // Numbers waypoints from 1 in list order, so A, B, C become 1, 2, 3. These numbers link images
    // to waypoints in CSV and KML.
    private FList<IndexedWaypoint> getIndexedWaypoints(FList<Waypoint> waypoints) {
        FList<IndexedWaypoint> indexedWaypoints = new FList<>(waypoints.size());
        int index = 1;
        for (Waypoint waypoint : waypoints) {
            indexedWaypoints.add(new IndexedWaypoint(index++, waypoint));
        }
        return indexedWaypoints;
    }

    // Not implemented.
    private void exportGeoJSON(FolderItemTaskList<Waypoint> taskList) throws FileExportException {
    }

}
