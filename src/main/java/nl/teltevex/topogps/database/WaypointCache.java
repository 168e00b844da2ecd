/*
 * Stores waypoints and folders in a SQLite table and converts between Waypoint objects and rows,
 * passing loading, saving and removal to the base folder-item cache. The constructor binds a
 * helper to the file named by getDatabaseName, then selects the current folder, then builds the
 * images cache through initImagesCache; subclasses override those two hooks to change the file and
 * the images store. A full load reads every column and attaches image items by unique ID. List
 * loads read a shorter column set and may gain a distance and subtitle from a filter. Writes store
 * NaN coordinates, and SRS 0, when a position is absent, and removal deletes the item's images.
 */
package nl.teltevex.topogps.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.util.ArrayList;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.database.image.ImagesCache;
import nl.teltevex.topogps.database.image.WaypointImagesCache;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilter;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointSubtitleCreator;
import nl.teltevex.topogps.waypoint.WaypointType;

/**
 * Generic over Waypoint: the base class supplies storage and folder handling, while this class
 * maps rows to waypoints and keeps each waypoint's images in a separate store.
 */
public class WaypointCache extends BaseFolderItemCache<Waypoint> implements FolderItemCache<Waypoint>{

    /**
     * Created by initImagesCache during construction; holds image items keyed by their parent
     * waypoint's unique ID.
     */
    protected ImagesCache imagesCache;
    private final Resources resources;
    /**
     * Stamped onto each waypoint built by cursorToItem. This initializer runs before the
     * constructor body, so a subclass that assigns the field after super(...) replaces NORMAL.
     */
    protected WaypointType waypointType = WaypointType.NORMAL;
    /**
     * Builds list subtitles in cursorToFolderItem, and is used only when both a filter and a
     * formatter are given.
     */
    protected WaypointSubtitleCreator waypointSubtitleCreator;

    /**
     * Order matters: getDatabaseName and initImagesCache are overridable and are called here, so a
     * subclass's versions choose the file and images store before the subclass's own field
     * initializers and constructor body run.
     */
    public WaypointCache(Context context, int folderLID) {
        super();
        setFolderItemHelper(new WaypointSQLiteHelper(context, getDatabaseName()));
        super.setCurrentFolder(folderLID);
        resources = context.getResources();
        initImagesCache(context);
        waypointSubtitleCreator = new WaypointSubtitleCreator(context.getResources());
    }

    public WaypointCache(Context context){
        // Folder LID 0 is passed as the starting current folder.
        this(context, 0);
    }

    public WaypointType getWaypointType() {
        return waypointType;
    }

    @Override
    public void close() {
        // Closing the cache also closes its images cache, so both stores are released together.
        super.close();
        imagesCache.close();
    }

    @Override
    public void open() {
        // Opens the base database first, then the images cache once it has been created.
        super.open();
        if (imagesCache != null){
            imagesCache.open();
        }
    }

    /**
     * Constructor hook; subclasses override it to supply another images store, as the route cache
     * does.
     */
    protected void initImagesCache(Context context) {
        imagesCache = new WaypointImagesCache(context);
    }

    @Override
    public Waypoint loadItemWithLID(int lid){
        // The base load returns the waypoint without images, because images are kept in a separate
        // store and are attached below by unique ID.
        Waypoint waypoint = super.loadItemWithLID(lid);
        if (waypoint == null){
            return null;
        }
        ArrayList<ImageItem> waypointImageItems = imagesCache.getAllImageItemsOfParentWithUniqueID(waypoint.getUniqueID());
        // Results are appended to the waypoint's existing list, not put in its place; a null
        // result leaves the list untouched.
        if (waypointImageItems != null){
            waypoint.getImageItems().addAll(waypointImageItems);
        }
        return waypoint;
    }

    /**
     * Removes waypoint with lid from the cache.
     * @param lid LID of the waypoint you want to remove.
     * @return true if successful.
     */
    @Override
    public boolean removeItemWithLID(int lid, boolean deleteSubfolders){
        // Images are not deleted here; only didRemoveItemWithUniqueID removes them.
        return super.removeItemWithLID(lid, deleteSubfolders);
    }

    @Override
    protected void didRemoveItemWithUniqueID(String uniqueID) {
        // Deletes every image whose parent unique ID is the removed item's, so no images stay
        // behind for a waypoint that is gone.
        imagesCache.deleteItemsWithUniqueParentID(uniqueID);
    }

    /**
     * Saves the waypoint item.
     * @param waypoint item you want to update or insert.
     * @return true if successful
     */
    @Override
    public boolean saveItem(Waypoint waypoint){
        return super.saveItem(waypoint);
    }

    public ImagesCache getImagesCache(){
        return imagesCache;
    }

    @Override
    protected String baseFolderName() {
        return "Waypoints";
    }

    /**
     * Called from the constructor before subclass fields are set, so an override must return a
     * constant, as the route cache's does.
     */
    protected String getDatabaseName(){
        return "waypoints.db";
    }

    /**
     * The keys must match column names in WaypointSQLiteHelper, and cursorToItem reads these
     * values back by their position in ALL_COLUMNS. The cdate column is never written here.
     */
    @Override
    protected ContentValues contentValuesOfItem(Waypoint waypoint){
        // Set the values.
        ContentValues values = new ContentValues();
        DBPoint wgsPoint = waypoint.getPositionWGS();

        values.put("folderid", waypoint.getFolderLID());
        values.put("worder", waypoint.getOrder());
        // The boolean lands in the integer isfolder column; on load, any value above 0 counts as a
        // folder.
        values.put("isfolder", waypoint.isFolder());
        values.put("uniqueid", waypoint.getUniqueID());
        values.put("uniqueparentid", waypoint.getUniqueParentID());
        values.put("title", waypoint.getTitle());
        values.put(WaypointSQLiteHelper.COLUMN_TYPE, waypoint.getType());
        // Dates go through convertDateToSQLDate here and come back through convertSQLDateToDate on
        // load, so the two conversions must stay paired.
        values.put("crdate"  , convertDateToSQLDate(waypoint.getCreationDate()));
        values.put("modate"    , convertDateToSQLDate(waypoint.getUpdatedDate()));
        // NaN marks a missing coordinate. On load, a NaN from getDouble in either latitude or
        // longitude yields no position.
        double nan = Double.NaN;
        if (wgsPoint != null){
            // Point x is stored as latitude and y as longitude; cursorToItem rebuilds DBPoint(lat,
            // lon), so x and y return to the same slots.
            values.put(WaypointSQLiteHelper.COLUMN_LAT            , wgsPoint.x);
            values.put(WaypointSQLiteHelper.COLUMN_LON            , wgsPoint.y);
        } else {
            values.put(WaypointSQLiteHelper.COLUMN_LAT            , nan);
            values.put(WaypointSQLiteHelper.COLUMN_LON            , nan);
        }
        GPoint trueXY = waypoint.getTruePosition();
        if (trueXY != null){
            // The projection is saved by its raw value so that ProjectionID.withRawValue can
            // restore it on load.
            values.put(WaypointSQLiteHelper.COLUMN_SRS_ID         , trueXY.srsID.getRawValue());
            values.put(WaypointSQLiteHelper.COLUMN_RD_X           , trueXY.point.x);
            values.put(WaypointSQLiteHelper.COLUMN_RD_Y           , trueXY.point.y);
        } else {
            // SRS 0 with NaN coordinates marks an absent true position; the NaN check on load then
            // skips restoring it.
            values.put(WaypointSQLiteHelper.COLUMN_SRS_ID         , 0);
            values.put(WaypointSQLiteHelper.COLUMN_RD_X           , nan);
            values.put(WaypointSQLiteHelper.COLUMN_RD_Y           , nan);
        }
        values.put(WaypointSQLiteHelper.COLUMN_DESCRIPTION    , waypoint.getDescription());
        values.put(WaypointSQLiteHelper.COLUMN_STREET         , waypoint.getStreet());
        values.put(WaypointSQLiteHelper.COLUMN_TOWN           , waypoint.getTown());
        values.put(WaypointSQLiteHelper.COLUMN_STATE          , waypoint.getState());
        values.put(WaypointSQLiteHelper.COLUMN_COUNTRY        , waypoint.getCountry());
        values.put(WaypointSQLiteHelper.COLUMN_COUNTRY_CODE   , waypoint.getCountryCode());
        values.put(WaypointSQLiteHelper.COLUMN_ADDRESS_STRING , waypoint.getAddressString());
        values.put(WaypointSQLiteHelper.COLUMN_URL            , waypoint.getUrl());
        values.put(WaypointSQLiteHelper.COLUMN_PHONE_NUMBER   , waypoint.getPhoneNumber());
        values.put(WaypointSQLiteHelper.COLUMN_ALTITUDE       , waypoint.getAltitude());
        values.put(WaypointSQLiteHelper.COLUMN_ELEVATION      , waypoint.getElevation());
        values.put(WaypointSQLiteHelper.COLUMN_DIRECTION      , waypoint.getDirection());
        values.put(WaypointSQLiteHelper.COLUMN_HORIZONTAL_ACCURACY_PAR , waypoint.getHoriziontalAccuracyParallelToDirection());
        values.put(WaypointSQLiteHelper.COLUMN_HORIZONTAL_ACCURACY_PERP , waypoint.getHoriziontalAccuracyPerpendicularToDirection());
        values.put(WaypointSQLiteHelper.COLUMN_ALTITUDE_ACCURACY      , waypoint.getAltitudeAccuracy());
        values.put(WaypointSQLiteHelper.COLUMN_ELEVATION_ACCURACY     , waypoint.getElevationAccuracy());
        values.put(WaypointSQLiteHelper.COLUMN_DIRECTION_ACCURACY     , waypoint.getDirectionAccuracy());
        values.put(WaypointSQLiteHelper.COLUMN_ACCURACY_SHAPE         , waypoint.getAccuracyShape());

        return values;
    }

    @Override
    protected Waypoint cursorToItem(Cursor cursor){
        // A null cursor yields null instead of an exception.
        if (cursor == null){
            return null;
        }
        // Any exception while reading makes the whole row load as null, never as a partly filled
        // waypoint.
        try {
            // Indices follow WaypointSQLiteHelper.ALL_COLUMNS: index 3 is isfolder, and index 8
            // (cdate) is never read. Adding or reordering a column there shifts every later index
            // here.
            boolean isFolder = cursor.getInt(3) > 0;
            Waypoint waypoint = new Waypoint(isFolder);
            // Tags the waypoint with this cache's type, so a route cache yields ROUTE waypoints.
            waypoint.waypointType = waypointType;
            waypoint.setLID(cursor.getInt(0));                                                // lid
            waypoint.setOrder(cursor.getInt(1));                                              // worder
            waypoint.setFolderLID(cursor.getInt(2));                                          // folderid
            waypoint.setUniqueID(cursor.getString(4)); // uniqueid
            waypoint.setUniqueParentID(cursor.getString(5)); // uniqueparentid
            waypoint.setTitle(cursor.getString(6)); // title
            waypoint.setType(cursor.getInt(7)); // ctype
            waypoint.setCreationDate(convertSQLDateToDate(cursor.getString(9))); // crdate
            waypoint.setUpdatedDate(convertSQLDateToDate(cursor.getString(10))); // modate
            double lat = getDouble(cursor, 11);                                               // lat
            double lon = getDouble(cursor, 12);                                               // lon
            // Both coordinates must be numbers: for example, a row with lat 52.1 and lon NaN gets
            // a null position.
            if (!Double.isNaN(lat) && !Double.isNaN(lon)){
                waypoint.setPositionWGS(new DBPoint(lat, lon));
            } else {
                waypoint.setPositionWGS(null);
            }
            // srs_id is at index 13, rd_x at 14 and rd_y at 15. setTruePosition is called only if
            // both coordinates are numbers and the raw ID maps to a non-null ProjectionID.
            int srsID = cursor.getInt(13);
            double rdX = getDouble(cursor, 14);                                               // rd x
            double rdY = getDouble(cursor, 15);                                               // rd y
            if (!Double.isNaN(rdX) && !Double.isNaN(rdY)){
                ProjectionID projectionID = ProjectionID.withRawValue(srsID);
                if (projectionID != null){
                    waypoint.setTruePosition(new GPoint(new DBPoint(rdX, rdY), projectionID));
                }
            }
            waypoint.setDescription(cursor.getString(16));                                      // description
            waypoint.setStreet(cursor.getString(17));                                      // street
            waypoint.setTown(cursor.getString(18));                                      // town
            waypoint.setState(cursor.getString(19));                                      // state
            waypoint.setCountry(cursor.getString(20));                                      // country
            waypoint.setCountryCode(cursor.getString(21));                                      // ccode
            // Indices 22 to 33 continue the ALL_COLUMNS order from address through acshape. Each
            // numeric extra goes through getDouble, except the integer accuracy shape.
            waypoint.setAddressString(cursor.getString(22));
            waypoint.setURL(cursor.getString(23));
            waypoint.setPhoneNumber(cursor.getString(24));
            waypoint.setAltitude(getDouble(cursor, 25));
            waypoint.setElevation(getDouble(cursor, 26));
            waypoint.setDirection(getDouble(cursor, 27));
            waypoint.setHorizontalAccuracyParallelToDirection(getDouble(cursor, 28));
            waypoint.setHorizontalAccuracyPerpendicularToDirection(getDouble(cursor, 29));
            waypoint.setAltitudeAccuracy(getDouble(cursor, 30));
            waypoint.setElevationAccuracy(getDouble(cursor, 31));
            waypoint.setDirectionAccuracy(getDouble(cursor, 32));
            waypoint.setAccuracyShape(cursor.getInt(33));
            return waypoint;
        } catch (Exception e){
            return null;
        }
    }

    @Override
    protected ContentValues searchContentValuesOfItem(Waypoint item) {
        ContentValues values = new ContentValues();
        // The keys match the columns of the fts4 search table in WaypointSQLiteHelper, so only the
        // title and description can be searched.
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        return values;
    }

    /**
     * Builds a light list entry from a FOLDER_ITEM_COLUMNS row, so only identity, order, dates,
     * position and town are filled. Unlike cursorToItem, it has no null check and no catch, so a
     * failed read throws to the caller.
     */
    @Override
    protected FolderItem cursorToFolderItem(Cursor cursor, Filter filter, SystemOfMeasurementFormatter formatter) {
        boolean isFolder = cursor.getInt(3) > 0;
        Waypoint resultWP = new Waypoint(isFolder);
        resultWP.setLID(cursor.getInt(0));                                      // lid
        resultWP.setOrder(cursor.getInt(1));                                    // worder
        resultWP.setFolderLID(cursor.getInt(2));                                // folderid
        resultWP.setUniqueID(cursor.getString(4));                              // uniqueid
        resultWP.setUniqueParentID(cursor.getString(5));                        // uniqueparentid
        resultWP.setTitle(cursor.getString(6));                                 // title
        resultWP.setType(cursor.getInt(7));                                     // ctype
        resultWP.setCreationDate(convertSQLDateToDate(cursor.getString(9)));    // crdate
        resultWP.setUpdatedDate(convertSQLDateToDate(cursor.getString(10)));    // modate
        double lat = getDouble(cursor, 11);                                     // lat
        double lon = getDouble(cursor, 12);                                     // lon
        if (!Double.isNaN(lat) && !Double.isNaN(lon)){
            resultWP.setPositionWGS(new DBPoint(lat, lon));
        } else {
            resultWP.setPositionWGS(null);
        }
        // Town sits at index 13 in FOLDER_ITEM_COLUMNS, where ALL_COLUMNS has srs_id, so this
        // cursor must come from the folder-item projection.
        resultWP.setTown(cursor.getString(13));// town

        // Without both a filter and a formatter, the entry gets neither a distance nor a subtitle.
        if ((filter != null) && (formatter != null)) {
            DBPoint wpPoint = resultWP.getPositionWGS();
            DBPoint searchPoint = filter.getFromPositionWGS();
            // A distance needs both the waypoint's position and the filter's reference point. If
            // either is missing, no distance is set, but the subtitle is still made.
            if ((wpPoint != null) && (searchPoint != null)) {
                resultWP.setDistance(Distance.wgs(wpPoint, searchPoint));
            }

            // The filter is cast to WaypointFilter, so a Filter of any other class makes this line
            // throw ClassCastException.
            resultWP.setSubTitle(waypointSubtitleCreator.makeSubtitleForWaypoint(resultWP, (WaypointFilter) filter, formatter));
        }

        return resultWP;
    }
}
