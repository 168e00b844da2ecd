/*
 * Stores routes as rows of one SQLite table and keeps the rest of each route elsewhere: track
 * points go to per-route files through RouteDataIO, and waypoints with their images go to a
 * separate RouteWaypointCache, linked by the route's unique ID as their parent ID. Loading reads
 * the row, then the track file, then the linked waypoints and their images. Saving writes the row
 * first and then tracks and waypoints, and removing a route drops its track file and its linked
 * waypoints. Folder rows are handled by the base class alone and touch neither files nor
 * waypoints. Mapping a cursor to a route relies on the column order declared in RouteSQLiteHelper.
 */
package nl.teltevex.topogps.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.util.ArrayList;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.folder.filter.impl.RouteFilter;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.routeimport.RouteSubtitleCreator;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

/**
 * Folders are Route instances with isFolder set, so every hook below checks isFolder before
 * touching tracks or waypoints.
 */
public class RouteCache extends BaseFolderItemCache<Route> implements FolderItemCache<Route> {

    /**
     * Holds route waypoints as rows of their own; each row's unique parent ID is the owning
     * route's unique ID, and their images live in this cache's images cache.
     */
    private WaypointCache   waypointCache;
    /**
     * Reads and writes the per-LID track files and the waypoint files that the version 2 upgrade
     * migrates.
     */
    private RouteDataIO     routeDataIO;
    private Resources resources;
    /**
     * Used only by cursorToFolderItem, and only when both a filter and a formatter are supplied.
     */
    private RouteSubtitleCreator routeSubtitleCreator;

    /**
     * When false, saveItem stores the row and tracks but leaves the stored waypoints and their
     * images as they were.
     */
    private boolean saveWaypoints   = true;
    /**
     * When false, saveItem leaves the track file untouched.
     */
    private boolean saveTracks      = true;




    /**
     * folderLID selects the folder whose items this cache lists; the one-argument constructor
     * passes 0. waypointCache is assigned last, after the helper, folder, file IO and subtitle
     * creator.
     */
    public RouteCache(Context context, int folderLID) {
        super();
        setFolderItemHelper(new RouteSQLiteHelper(context));
        super.setCurrentFolder(folderLID);
        routeDataIO = new RouteDataIO(context);
        resources = context.getResources();
        routeSubtitleCreator = new RouteSubtitleCreator(resources);
        waypointCache = new RouteWaypointCache(context);
    }

    public RouteCache(Context context) {
        this(context,0);
    }

    public WaypointCache getWaypointCache() {
        return waypointCache;
    }

    @Override
    public void close() {
        // The waypoint cache is a separate cache object, so it is closed here after the base
        // cache.
        super.close();
        waypointCache.close();
    }

    @Override
    public void open() {
        super.open();
        // waypointCache is only assigned at the end of the constructor, and this check lets open
        // run while it is still null.
        if(waypointCache != null){
            waypointCache.open();
        }
    }

    public void setSaveWaypoints(boolean value) {
        saveWaypoints = value;
    }

    public void setSaveTracks(boolean value) {
        saveTracks = value;
    }

    @Override
    protected void didUpgradeToVersion2ItemWithLID(int lid){
        Route route = super.loadItemWithLID(lid);
        if(route == null) return;
        if(route.isFolder()) return; // Folders have no tracks and waypoints.
        if(routeDataIO.existsWaypointsFile(lid)) {
            TL.v(this, "UPGRADING WAYPOINTS FOR: " + route);
            routeDataIO.importWaypoints(route);
            TL.v(this, "WAYPINTS: " + route.getWaypoints());
            saveWaypointsOfRoute(route);

            // remove the obsolete waypoints file
            routeDataIO.removeWaypointsFileOfLID(lid);
        }
    }

    @Override
    public Route loadItemWithLID(int routeLID) {

        Route route = super.loadItemWithLID(routeLID);
        if(route == null) return null;

        if (!route.isFolder()) {

            // Import tracks
            routeDataIO.importTracks(route);

            // Get the waypoints of this route from the database

            ArrayList waypoints = waypointCache.loadFolderItemsWithUniqueParentID(route.getUniqueID());
            TL.v(this, "Found " + waypoints.size() + " waypoints for uniqueID" + route.getUniqueID());
            // Waypoints are appended in the order the waypoint cache returns them.
            for(Waypoint waypoint : (ArrayList<Waypoint>) waypoints){

                TL.v(this, "Waypoint: " + waypoint);
                waypoint.setFolderLID(route.getLID()); // the waypoints are loaded from a different db table.The route is the parent.
                waypoint.waypointType = WaypointType.ROUTE; // ensure the correct type.

                route.addWaypoint(waypoint);

                // Process the images of the Waypoint on an individual basis

                ArrayList waypointImages = waypointCache.getImagesCache().getAllImageItemsOfParentWithUniqueID(waypoint.getUniqueID());
                TL.v(this, "Found imageitem for waypoint: " + waypoint + " IMAGEITEMS: " + waypointImages);
                // A null result leaves the waypoint's image list as loaded, and an empty list adds
                // nothing.
                if(waypointImages != null) {
                    waypoint.getImageItems().addAll(waypointImages);
                }
            }
        }
        return route;
    }



    @Override
    public boolean removeItemWithLID(int routeLID, boolean recursively) {
        boolean DEL = super.removeItemWithLID(routeLID, recursively);
        if (DEL) {
            routeDataIO.removeTrackFileOfLID(routeLID);
        }
        return(DEL);
    }

    @Override
    protected void didRemoveItemWithUniqueID(String uniqueID){
        // Waypoints for this route are saved separately. They are items in the cache "waypointcache"
        // In the waypointcache the items are connected to their parentUniqueID.
        TL.v(this, "Did remove route with uniqueID:" + uniqueID);
        // Deletes every waypoint row whose parent ID is this route's unique ID, the link that
        // saveWaypointsOfRoute sets.
        waypointCache.removeItemsWithUniqueParentID(uniqueID);
    }

    @Override
    public boolean saveItem(Route route) {
        boolean success = super.saveItem(route);
        if (success) {
            if (!route.isFolder()) {
                if (saveTracks) {
                    success = routeDataIO.exportTracks(route);
                }
                if (saveWaypoints) {
                    // The waypoints are also stored individually (and connected to the route's unique ID) in the routewaypoint cache
                    // The old rows go after the new ones are saved, as the new images are copied from the old image files.
                    ArrayList<Waypoint> oldWaypoints = waypointCache.loadFolderItemsWithUniqueParentID(route.getUniqueID());
                    saveWaypointsOfRoute(route);
                    for (Waypoint oldWaypoint : oldWaypoints) {
                        waypointCache.removeItemWithLID(oldWaypoint.getLID(), true);
                    }
                }
            }
        }
        return (success);
    }

    /**
     * Writes a fresh copy of each waypoint and of each of its images, leaving the route's own
     * Waypoint objects as they are. Images are numbered from 0 within each waypoint, so two
     * waypoints with three images each both get orders 0 to 2. Each image copy is saved with its
     * source path, so that file must still exist when this runs. Returns at once when the route
     * has no waypoint list.
     */
    private void saveWaypointsOfRoute(Route route){

        int nrWaypoints = 0;
        if(route.getWaypoints() == null) return;
        for(Waypoint waypoint : route.getWaypoints()){
            Waypoint savedWaypoint = new Waypoint(waypoint);
            savedWaypoint.setUniqueParentID(route.getUniqueID());
            savedWaypoint.setLID(-1); // saved as a new waypoint
            savedWaypoint.setOrder(nrWaypoints++); // The order in which the waypoints are saved in the db must match their order in the route.
            waypointCache.saveItem(savedWaypoint);

            // Also save its imageItems
            int nrImageItems = 0;
            for(ImageItem imageItem : waypoint.getImageItems()){
                ImageItem newImageItem = new ImageItem(imageItem);
                newImageItem.setOrder(nrImageItems++);
                newImageItem.setUniqueID(null); // new ID
                // Read after the waypoint was saved, so the images link to the unique ID the saved
                // copy holds at that point.
                newImageItem.setUniqueParentID(savedWaypoint.getUniqueID());
                waypointCache.getImagesCache().saveItem(newImageItem, imageItem.getPath());
            }
        }
    }

    // Column indices follow RouteSQLiteHelper.ALL_COLUMNS
    @Override
    protected Route cursorToItem(Cursor cursor) {
        if (cursor == null) return(null);
        boolean isFolder = cursor.getInt(3) > 0;
        Route route = new Route(isFolder);
        route.setLID(                       cursor.getInt(0));
        route.setOrder(                     cursor.getInt(1));
        route.setFolderLID(                 cursor.getInt(2));
        route.setUniqueID(                  cursor.getString(4));
        route.setUniqueParentID(            cursor.getString(5));
        route.setTitle(                     cursor.getString(6));
        route.setType(                      RouteType.createWithRawValue(cursor.getInt(7),RouteType.UNKNOWN));
        route.setCreationDate(              convertSQLDateToDate(cursor.getString(9)));
        route.setUpdatedDate(              convertSQLDateToDate(cursor.getString(10)));
        route.setLength(                    getDouble(cursor,11));
        route.setTime(                      getDouble(cursor,12));
        route.setDescription(               cursor.getString(13));
        route.setKeyWords(                  cursor.getString(14));
        route.setUrl(                       cursor.getString(15));
        route.setUrlName(                   cursor.getString(16));
        route.setAuthor(                    cursor.getString(17));
        route.setAuthorEmail(               cursor.getString(18));
        route.setAuthorUrl(                 cursor.getString(19));
        route.setCopyrightHolder(           cursor.getString(20));
        route.setCopyrightYear(             cursor.getInt(21));
        route.setCopyrightLicense(          cursor.getString(22));
        // Latitude and longitude go into DBPoint x and y, the same mapping contentValuesOfItem
        // writes. Pairs that WGSPoint.isValid rejects are replaced by null, so callers see null
        // for a missing position.
        route.setStartPositionWGS(        new DBPoint(
                                                        getDouble(cursor, 23),
                                                        getDouble(cursor, 24)));
        route.setFinishPositionWGS(       new DBPoint(
                                                        getDouble(cursor, 25),
                                                        getDouble(cursor, 26)));
        if(!WGSPoint.isValid(route.getStartPositionWGS())){
            route.setStartPositionWGS(null);
        }
        if(!WGSPoint.isValid(route.getFinishPositionWGS()))
            route.setFinishPositionWGS(null);
        route.setUID(                       cursor.getInt(28));
        route.setUIDPassword(               cursor.getString(29));
        route.setUIDSources(                cursor.getString(30));
        route.setUIDDirectSource(           cursor.getInt(31));
        route.setUIDDirectSourcePassword(      cursor.getString(32));
        route.setTopoGPSversion(            cursor.getString(33));
        route.setDataVersion(               cursor.getInt(34));
        route.getSettings().setRawValue(    cursor.getInt(35));
        route.setVersion(                   cursor.getInt(36));
        // the route-tracks are loaded separately by "importTracks"
        return route;
    }

    // Column indices follow RouteSQLiteHelper.FOLDER_ITEM_COLUMNS
    @Override
    protected FolderItem cursorToFolderItem(Cursor cursor, Filter filter,SystemOfMeasurementFormatter formatter) {
        boolean isFolder = cursor.getInt(3) > 0;
        Route route = new Route(isFolder);
        route.setLID(                   cursor.getInt(0));
        route.setOrder(                 cursor.getInt(1));
        route.setFolderLID(             cursor.getInt(2));
        route.setUniqueID(              cursor.getString(4));
        route.setUniqueParentID(        cursor.getString(5));
        route.setTitle(                 cursor.getString(6));
        route.setType(                  RouteType.createWithRawValue(cursor.getInt(7),RouteType.UNKNOWN));
        route.setCreationDate(          convertSQLDateToDate(cursor.getString(9)));
        route.setUpdatedDate(          convertSQLDateToDate(cursor.getString(10)));
        route.setLength(                getDouble(cursor,11));
        route.setTime(                  getDouble(cursor,12));
        route.setStartPositionWGS(    new DBPoint(
                                                    getDouble(cursor, 13),
                                                    getDouble(cursor, 14)));
        route.setFinishPositionWGS(   new DBPoint(
                                                    getDouble(cursor, 15),
                                                    getDouble(cursor, 16)));
        if(!WGSPoint.isValid(route.getStartPositionWGS()))  route.setStartPositionWGS(null);
        if(!WGSPoint.isValid(route.getFinishPositionWGS())) route.setFinishPositionWGS(null);

        // Subtitle and distance are computed only when both a filter and a formatter are given,
        // and the filter must then be a RouteFilter because it is cast directly.
        if(filter != null && formatter != null) {
            // Subtitle
            RouteFilter routeFilter = (RouteFilter)filter;
            String subtitle = routeSubtitleCreator.makeSubtitleForRoute(route,routeFilter,formatter);
            route.setSubTitle(subtitle);

            DBPoint startPositionWGS = route.getStartPositionWGS();
            DBPoint finishPositionWGS = route.getFinishPositionWGS();
            DBPoint fromPositionWGS = routeFilter.parameters.locationFilterProperties.getFromPositionWGS(filter.currentPositionWGS,filter.mapWGSBounds);

            // The distance is the nearer of start and finish to the reference point taken from the
            // filter's location settings. Example: start 400 and finish 150 away gives 150. If any
            // of the three points is null, no distance is set here.
            if((startPositionWGS != null) && (finishPositionWGS != null) && (fromPositionWGS != null)) {
                double distanceStart = Distance.wgs(startPositionWGS,fromPositionWGS);
                double distanceFinish = Distance.wgs(finishPositionWGS,fromPositionWGS);
                route.setDistance(Math.min(distanceStart,distanceFinish));
            }
        }
        return route;
    }

    @Override
    protected ContentValues contentValuesOfItem(Route route) {
        ContentValues values = new ContentValues();

        route.setMetadataTrackInfo();

        // Keys must equal the column names in RouteSQLiteHelper.ALL_COLUMNS; the literal names
        // here are the same strings used there.
        values.put("worder",route.getOrder());
        values.put("folderid",route.getFolderLID());
        values.put("isfolder",route.isFolder());
        values.put("uniqueid",route.getUniqueID());
        values.put("uniqueparentid",route.getUniqueParentID());
        values.put("title",route.getTitle());
        values.put(RouteSQLiteHelper.COLUMN_TYPE,route.getType().getRawValue());
        values.put("crdate", convertDateToSQLDate(route.getCreationDate()));
        values.put("modate", convertDateToSQLDate(route.getUpdatedDate()));
        values.put(RouteSQLiteHelper.COLUMN_LENGTH,route.getLength());
        values.put(RouteSQLiteHelper.COLUMN_TIME,route.getTime());
        values.put(RouteSQLiteHelper.COLUMN_DESCRIPTION,route.getDescription());
        values.put(RouteSQLiteHelper.COLUMN_KEYWORDS,route.getKeyWords());
        values.put(RouteSQLiteHelper.COLUMN_URL,route.getUrl());
        values.put(RouteSQLiteHelper.COLUMN_URL_NAME,route.getUrlName());
        values.put(RouteSQLiteHelper.COLUMN_AUTHOR,route.getAuthor());
        values.put(RouteSQLiteHelper.COLUMN_AUTHOR_EMAIL,route.getAuthorEmail());
        values.put(RouteSQLiteHelper.COLUMN_AUTHOR_URL,route.getAuthorUrl());
        values.put(RouteSQLiteHelper.COLUMN_COPYRIGHT_HOLDER,route.getCopyrightHolder());
        values.put(RouteSQLiteHelper.COLUMN_COPYRIGHT_YEAR,route.getCopyrightYear());
        values.put(RouteSQLiteHelper.COLUMN_COPYRIGHT_LICENSE,route.getCopyrightLicense());
        DBPoint startPositionWGS = route.getStartPositionWGS();
        DBPoint finishPositionWGS = route.getFinishPositionWGS();
        if(startPositionWGS != null) {
            values.put(RouteSQLiteHelper.COLUMN_START_LAT,startPositionWGS.x);
            values.put(RouteSQLiteHelper.COLUMN_START_LON,startPositionWGS.y);
        } else {
            // A missing position is stored as NaN in both columns. cursorToItem turns pairs that
            // fail WGSPoint.isValid back into null.
            values.put(RouteSQLiteHelper.COLUMN_START_LAT,Double.NaN);
            values.put(RouteSQLiteHelper.COLUMN_START_LON,Double.NaN);
        }
        if(finishPositionWGS != null) {
            values.put(RouteSQLiteHelper.COLUMN_FINISH_LAT,finishPositionWGS.x);
            values.put(RouteSQLiteHelper.COLUMN_FINISH_LON,finishPositionWGS.y);
        } else {
            values.put(RouteSQLiteHelper.COLUMN_FINISH_LAT,Double.NaN);
            values.put(RouteSQLiteHelper.COLUMN_FINISH_LON,Double.NaN);
        }
        // getTracks() must not be null here, since isLoop is called on it directly.
        values.put(RouteSQLiteHelper.COLUMN_IS_LOOP,route.getTracks().isLoop());

        values.put(RouteSQLiteHelper.COLUMN_UID, route.getUID());
        values.put(RouteSQLiteHelper.COLUMN_UID_PASSWORD, route.getUIDPassword());
        values.put(RouteSQLiteHelper.COLUMN_UID_SOURCES, route.getUIDSources());
        values.put(RouteSQLiteHelper.COLUMN_UID_DIRECT_SOURCE, route.getUIDDirectSource());
        values.put(RouteSQLiteHelper.COLUMN_UID_DIRECT_SOURCE_PASSWORD, route.getUIDDirectSourcePassword());
        values.put(RouteSQLiteHelper.COLUMN_TOPO_GPS_VERSION, route.getTopoGPSVersion());
        values.put(RouteSQLiteHelper.COLUMN_DATA_VERSION, route.getDataVersion());
        values.put(RouteSQLiteHelper.COLUMN_SETTINGS, route.getSettings().getRawValue());
        values.put(RouteSQLiteHelper.COLUMN_VERSION, route.getVersion());

        // de waypoints van de routes worden NIET in deze tabel bewaard.
        // De tracks van routes worden in een file bewaard. Zie RouteDataIO
        // Passwords are left out of the log
        ContentValues loggedValues = new ContentValues(values);
        // Only the logged copy loses the two password columns; the returned values still carry
        // them to the database.
        loggedValues.remove(RouteSQLiteHelper.COLUMN_UID_PASSWORD);
        loggedValues.remove(RouteSQLiteHelper.COLUMN_UID_DIRECT_SOURCE_PASSWORD);
        TL.v(this, "SAVE VALUES: " + loggedValues.toString());
        return values;
    }

    @Override
    protected ContentValues searchContentValuesOfItem(Route item) {
        ContentValues searchValues = new ContentValues();
        searchValues.put("title", item.getTitle());
        searchValues.put(RouteSQLiteHelper.COLUMN_DESCRIPTION, item.getDescription());
        searchValues.put(RouteSQLiteHelper.COLUMN_KEYWORDS, item.getKeyWords());
        searchValues.put(RouteSQLiteHelper.COLUMN_AUTHOR, item.getAuthor());
        return searchValues;
    }

    @Override
    protected String baseFolderName() {
        return("Routes");
    }
}
