/*
 * Stores the app's settings and saved screen and map state as key/value entries in one private
 * SharedPreferences file, so they survive restarts. Each getter reads its key with a built-in
 * default, and each setter stages its value in one shared Editor and then calls saveChanges, which
 * applies the edit unless saving has been switched off with setCanSaveChanges. Enum-like values
 * are stored as raw ints and turned back into objects with a fallback; doubles are stored as long
 * bit patterns, and integer lists as comma-joined strings. Filter parameters and layer metadata
 * are stored as JSON strings. The two save overloads switch saving off, run several setters, then
 * apply everything in a single write.
 */
package nl.teltevex.topogps.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.TracksJoinMethod;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportRouteDataFormat;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportWaypointDataFormat;
import nl.teltevex.topogps.dataimpexp.share.ShareMethod;
import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilterParameters;
import nl.teltevex.topogps.images.PhotoSize;
import nl.teltevex.topogps.main.screen.MainScreenState;
import nl.teltevex.topogps.mapinfo.legend.LegendScrollState;
import nl.teltevex.topogps.mapviewmanager.MapViewState;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerMetaData;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.marker.PositionMarkerColor;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.purchase.MapAccess.MapAccessPreferences;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.edit.WaypointsIncludeMethod;
import nl.teltevex.topogps.route.edit.WaypointsIncludeType;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.functional.FList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preferences implements MapAccessPreferences
  {
    /**
     * Every key string below is the name written to disk. If a value is changed, existing installs
     * no longer find their stored entry, and the getter silently returns its default. USER_ID and
     * DEVICE_ID hold identifiers that are created the first time they are read.
     */
    private static final String USER_ID                     = "userid";
    private static final String DEVICE_ID                   = "deviceid";
    private static final String SHOW_LOCATION_ACCURACY_KEY  = "showLocAcc";

    /**
     * These two keys hold the loaded route and waypoint ID lists. Each list is written by
     * setIntArray as one comma-joined string of integers.
     */
    private static final String KEY_LOADED_WAYPOINT_LIDs     = "waypointLIDs";
    private static final String KEY_LOADED_ROUTE_LIDs        = "routeLIDs";

    /**
     * Each coordinate is kept under its own key, as a long holding the raw bits of a double; see
     * putDouble and getDouble. The position and the map centre therefore take two entries each.
     */
    private static final String LAST_KNOWN_POSITION_LAT_KEY = "lastKnownPositionLat";
    private static final String LAST_KNOWN_POSITION_LON_KEY = "lastKnownPositionLon";
    private static final String LAST_KNOWN_CENTER_MAP_POSITION_LAT_KEY = "lastKnownCenterMapPositionLat";
    private static final String LAST_KNOWN_CENTER_MAP_POSITION_LON_KEY = "lastKnownCenterMapPositionLon";
    private static final String LAST_KNOWN_MAP_SCALE_KEY    = "lastKnownMapScale";
    private static final String HAS_ADDED_DEFAULT_WAYPOINTS_KEY = "defaultWaypointsAdded";
    private static final String HAS_ADDED_DEFAULT_ROUTES_KEY = "defaultRoutesAdded";
    /**
     * These two constants are prefixes, not whole keys. The AppLayerID raw value is appended to
     * them, giving one metadata entry per layer; for example, raw value 4 with the first prefix
     * gives the key "appLayerUpdated4".
     */
    private static final String INSTALLED_APPLAYER_METADATA_KEY = "appLayerUpdated";
    private static final String SERVER_APPLAYER_METADATA_KEY = "serverAppLayerMetaData";


  // default user settings
    private static final String DEFAULT_COPYRIGHT_HOLDER_KEY = "copyrightAuthor";
    private static final String DEFAULT_COPYRIGHT_LICENSE_KEY = "copyrightLicence";
    private static final String DEFAULT_AUTHOR_NAME_KEY     = "authorName";
    private static final String DEFAULT_AUTHOR_EMAIL_KEY     = "authorEmail";
    private static final String DEFAULT_AUTHOR_URL_KEY     = "authorURL";

    /**
     * Both route types are stored as RouteType raw int values. Their getters map the value back to
     * a RouteType, falling back to WALKING.
     */
    private static final String DEFAULT_RECORD_ROUTE_TYPE_KEY = "routeType";
    private static final String DEFAULT_PLAN_ROUTE_TYPE_KEY   = "planRouteType";
    private static final String DID_PAUSE_RECORDING = "didPauseRecording";
    private static final String KEY_DISPLAY_COORDINATES_VERSION = "displayCoordinatesVersion";

    /**
     * The coordinate input projection is stored by ProjectionID raw value. The two coordinate keys
     * here are declared but are not read or written by any method in this class.
     */
    private static final String COORDINATE_INPUT_PROJECTION_ID_KEY = "coiprojid";
    private static final String LAST_COORDINATE_INPUT_LAT_KEY      = "coinputlat";
    private static final String LAST_COORDINATE_INPUT_LON_KEY      = "coinputlon";

    private static final String STARTS_COUNTER_KEY          = "openedCounter";

    private static final String SELECTED_MAPINFO_TAB_KEY    = "mapinfotab";
    private static final String SELECTED_MISC_TAB_KEY       = "misctab";
    private static final String LAST_OPENED_MAP_ID_KEY      = "lastOpenedMapID";
    private static final String LAST_OPENED_DASHBOARD_PANEL_INDEX_KEY = "lastOpenedDashboardPanelIndex";
    private static final String LAST_OPENED_DASHBOARD_COORDINATE_PANEL_INDEX_KEY = "lastOpenedDashboardCoordinatePanelIndex";
    private static final String DISPLAY_ORIENTATION_KEY     = "displayOrientation";
    private static final String AUTOMATIC_DISPLAY_LOCK      = "displayLock";

    private static final String DISPLAYABLE_PROJECTION_IDS_KEY = "displayableProjectionIDs";

    private static final String SYSTEM_OF_MEASUREMENT_KEY = "systemOfMeasurement";
    private static final String ANGLE_FORMAT_KEY = "angleFormat";
    /**
     * The route line colour and width keys are prefixes. routeLineColorKey and routeLineWidthKey
     * append a slot index to them, so each of the numberOfRouteLineProperties slots has its own
     * colour and width entry.
     */
    private static final String ROUTE_LINE_COLOR_KEY = "routeLineColor";
    private static final String ROUTE_LINE_WIDTH_KEY = "routeLineWidth";

    private static final String RECORD_LINE_COLOR_KEY = "recordLineColor";
    private static final String RECORD_LINE_WIDTH_KEY = "recordLineWidth";
    private static final String PLAN_LINE_COLOR_KEY = "planLineColor";
    private static final String PLAN_LINE_WIDTH_KEY = "planLineWidth";
    private static final String ROUTE_PLAN_TRANSPORT_TYPE_KEY = "routePlanTransportType";


    private static final String FILE_EXPORT_COMPRESSION_KEY = "fileExportCompression";
    private static final String GERMANY_MAP_UPDATE_KEY = "germanyUpdate";
    private static final String GERMANY_250_UPDATE = "germany250";
    private static final String OPENSTREETMAP_HIGH_RES = "osmhighres";
    private static final String SHARE_METHOD = "shareMethod";
    private static final String FILE_EXPORT_ROUTE_FORMAT = "feRouteFormat";
    private static final String FILE_EXPORT_WAYPOINT_FORMAT = "feWaypointFormat";
    private static final String FILE_EXPORT_SRS_ID = "feSRSID";

    private static final String WAYPOINTS_INCLUDE_METHOD_TYPE_KEY = "waypointsIncludeMethodType";
    private static final String WAYPOINTS_INCLUDE_METHOD_DISTANCE_KEY = "waypointsIncludeMethodDistance";

    private static final String LEGEND_SCROLL_STATE_MAPID_KEY   = "legendSSMapID";
    private static final String LEGEND_SCROLL_STATE_SCROLL_POSITION_KEY = "legendSSScrollPosition";

    /**
     * A grid ID takes two keys. The projection is stored by EPSG code, unlike the other projection
     * settings in this class, which are stored by ProjectionID raw value. getLastUsedGridID needs
     * both keys to be present.
     */
    private static final String LAST_USED_GRID_ID_GRID_TYPE = "gridIDtype";
    private static final String LAST_USED_GRID_ID_PROJECTION_ID = "gridIDepsg";

    private static final String INTRO_POPUP    = "introPopup";
    private static final String WHATS_NEW_POPUP_VERSION    = "whatsNewPopup";
    private static final String DID_SHOW_REVIEW_POPUP    = "reviewPopupShown5";
    private static final String SAVE_SEARCH_RESULTS_AS_WAYPOINT = "saveSearchResultsAsWaypoint";
    private static final String FIND_ADDRESSES_AUTOMATICALLY = "findAddressesAutomatically";
    private static final String SAVE_SEARCH_HISTORY = "saveSearchHistory";
    private static final String POSITION_SEARCH_QUERY = "posSearchQuery";
    private static final String BACKGROUND_RECORDING_CAN_SHOW_BATTERY_DIALOG = "recBatteryDialog";

    private static final String COMPASS_DIRECTION_NORTH = "compasDirectionNorth";
    private static final String WAYPOINT_FILTER_UID = "waypointFilterUID";
    private static final String ROUTE_FILTER_UID  = "routeFilterUID";
    private static final String SAVED_INITIAL_TILE_PRODUCTS = "savedintileproducts";

    private static final String BASE_EXTERNAL_CACHE_DIRECTORY = "baseCacheDir";
    private static final String CACHE_STORAGE_TYPE = "cacheStorageType";
    private static final String MAX_MAPSCREENSHOT_WIDTH = "msWidth";
    private static final String MAX_MAPSCREENSHOT_HEIGHT = "msHeight";

    private static final String LOADED_APPLAYER_IDS = "loadedAppLayerIDs";
    private static final String GPX_TRACKS_JOIN_METHOD = "gpxTracksJoinMethod";
    private static final String DID_RECOMPUTE_ROUTE_LENGTHS = "didRecomputeRouteLengths";

    private static final String SHOW_ROUTE_DISTANCE_MARKERS_KEY = "showRouteDistM";
    private static final String SHOW_ROUTE_COURSE_MARKERS_KEY = "showRouteCourseM";

    public static final String POSITION_SEARCH_TAB = "ps_tab";
    public static final String POSITION_SEARCH_FILTER_TAB = "ps_ft_tab";
    public static final String POSITION_SEARCH_COMPASS_DIRECTION_TAB = "ps_cd_tab";
    public static final String POSITION_SEARCH_ROUTE_POINT_TAB = "ps_rp_tab";
    public static final String POSITION_SEARCH_ADD_WAYPOINT_TAB = "ps_wp_tab";

    private static final String SHOW_TRUE_NORTH_KEY = "showTrueNorth";

    /**
     * These filter keys are public. getFilterState, setFilterState, getRouteFilterParameters and
     * setRouteFilterParameters take the key as a parameter, so the caller decides which stored
     * entry they use.
     */
    public static final String KEY_WAYPOINT_FILTER_STATE = "waypointFilterState";
    public static final String KEY_IMPORT_FILTER_PARAMETERS = "importFilterPars";
    public static final String KEY_ROUTE_IMPORT_FILTER_STATE = "routeImportFilterState";
    public static final String KEY_ROUTE_FILTER_PARAMETERS = "routeFilterPars";


    public static final String KEY_ROUTE_FILTER_STATE = "routeFilterState";
    private static final String KEY_POSITION_MARKER_COLOR = "positionMarkerColor";
    private static final String KEY_PROFILE_TAB = "profileTab";
    private static final String KEY_PHOTO_SIZE = "photoSize";
    private static final String KEY_ADD_WAYPOINT_LAST_ENTERED_TITLE = "addWaypointTitle";
    private static final String TILE_DOWNLOAD_WIFI_ONLY_KEY = "downloadTilesViaWIFIonly";

    private static final String WAYPOINT_FILTER_PARAMETERS = "waypointFilterPars";
    /**
     * LAST_TILE_SYNC is a prefix with the MapID raw value appended, giving one timestamp per map.
     * LAST_MENU_STATE holds the flag read by shouldOpenMenuInitially.
     */
    private static final String LAST_TILE_SYNC = "lastTileSync";
    private static final String LAST_MENU_STATE = "menuState";

    /**
     * The backing SharedPreferences is opened once in the constructor. Every getter reads from it
     * directly, so it shows only edits that have already been applied.
     */
    private SharedPreferences preferences;
    /**
     * One Editor is shared by every setter. Values put into it build up across calls until
     * saveChanges applies them, which is what lets the save overloads group many setters into one
     * write.
     */
    private SharedPreferences.Editor editor;

    /**
     * While this flag is false, saveChanges does nothing, and staged edits stay in the editor
     * until saving is re-enabled and saveChanges runs again.
     */
    private boolean canSaveChanges = true;
    /**
     * This is the name of the preferences file on the device. Changing it would start from an
     * empty file, so every getter would return its default.
     */
    private final String PREFERENCES_FILE_NAME = "nl.teltevex.topogps.preferences";

  ///////////////////////////////////////////////////////////////////////////
    public Preferences(Context context)
      {
        // MODE_PRIVATE makes the file readable and writable only by this app.
        preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // The editor is created once and kept for the life of the object, so edits from separate
        // setter calls all end up in the same pending change set.
        editor = preferences.edit();
      }

  ///////////////////////////////////////////////////////////////////////////

    public void setDisplayOrientation(int displayOrientation)
      {
        // The value is stored as an ActivityInfo screen-orientation constant, as the caller passes
        // it. No check is made here that it is a known constant.
        editor.putInt(DISPLAY_ORIENTATION_KEY, displayOrientation);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    public int getDisplayOrientation()
      {
        // The default SCREEN_ORIENTATION_USER is not one of the four fixed orientations tested by
        // isDisplayOrientationLocked, so a fresh install counts as unlocked.
        int defaultValue = ActivityInfo.SCREEN_ORIENTATION_USER;
        return preferences.getInt(DISPLAY_ORIENTATION_KEY, defaultValue);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setAllowCellularTileDownloading(boolean allow)
      {
        // The flag is stored inverted, as "Wi-Fi only". For example, allow = true writes false,
        // and allow = false writes true.
        editor.putBoolean(TILE_DOWNLOAD_WIFI_ONLY_KEY, !allow);
        saveChanges();
      }

    public boolean getAllowCellularTileDownload()
      {
        // Inverting again undoes the inversion in the setter. A missing key gives false for "Wi-Fi
        // only", so cellular downloading is allowed until the user turns it off.
        return !preferences.getBoolean(TILE_DOWNLOAD_WIFI_ONLY_KEY, false);
      }
  ///////////////////////////////////////////////////////////////////////////
    public void setLastKnownPositionWGS(DBPoint lastKnownPositionWGS)
      {
        // A point that WGSPoint.isValid rejects is ignored. No edit is staged, so the previously
        // stored position stays in place.
        if (!WGSPoint.isValid(lastKnownPositionWGS))
          {
            return;
          }
        // x is written under the latitude key and y under the longitude key.
        // getLastKnownPositionWGS builds the point back in the same order, so the two methods must
        // keep matching.
        putDouble(LAST_KNOWN_POSITION_LAT_KEY, lastKnownPositionWGS.x);
        putDouble(LAST_KNOWN_POSITION_LON_KEY, lastKnownPositionWGS.y);
        saveChanges();
      }

    public DBPoint getLastKnownPositionWGS()
      {
        // The NaN defaults stand for "never stored". The point is built from whatever comes back
        // and then checked with the same WGSPoint.isValid test the setter uses.
        double defaultLat = Double.NaN;
        double defaultLon = Double.NaN;
        double lat = getDouble(LAST_KNOWN_POSITION_LAT_KEY, defaultLat);
        double lon = getDouble(LAST_KNOWN_POSITION_LON_KEY, defaultLon);
        DBPoint result = new DBPoint(lat, lon);
        // The method returns null, not an invalid point, so callers must handle the case where no
        // position has been saved yet.
        return   (WGSPoint.isValid(result)) ? result : null;
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setLastKnownCenterMapPositionWGS(DBPoint lastKnownCenterMapPositionWGS)
      {
        // As with the last known position, an invalid centre is dropped and the old stored centre
        // stays.
        if (!WGSPoint.isValid(lastKnownCenterMapPositionWGS))
          {
            return;
          }
        putDouble(LAST_KNOWN_CENTER_MAP_POSITION_LAT_KEY, lastKnownCenterMapPositionWGS.x);
        putDouble(LAST_KNOWN_CENTER_MAP_POSITION_LON_KEY, lastKnownCenterMapPositionWGS.y);
        saveChanges();
      }

    public DBPoint getLastKnownCenterMapPositionWGS()
      {
        double defaultLat = Double.NaN;
        double defaultLon = Double.NaN;
        // The map centre is read the same way as the last known position: NaN defaults, then the
        // WGSPoint.isValid check, returning null when the check fails.
        double lat = getDouble(LAST_KNOWN_CENTER_MAP_POSITION_LAT_KEY, defaultLat);
        double lon = getDouble(LAST_KNOWN_CENTER_MAP_POSITION_LON_KEY, defaultLon);
        DBPoint result = new DBPoint(lat, lon);
        return   (WGSPoint.isValid(result)) ? result : null;
      }

  ///////////////////////////////////////////////////////////////////////////
    public double getLastKnownMapScale()
      {
        // SharedPreferences has no double type, so the scale is kept as a float and widened on
        // return. If nothing was stored, the scale is 1.0.
        return preferences.getFloat(LAST_KNOWN_MAP_SCALE_KEY, 1.0f);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setLastKnownMapScale(double scale)
      {
        // Narrowing to float drops precision. For example, a scale of 0.1 comes back as about
        // 0.10000000149, so callers should not compare a stored scale for exact equality.
        editor.putFloat(LAST_KNOWN_MAP_SCALE_KEY, (float) scale);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setLastOpenedMapID(MapID mapID)
      {
        // Only the raw int of the MapID is stored, and it is rebuilt with MapID.createWithInt when
        // read.
        editor.putInt(LAST_OPENED_MAP_ID_KEY, mapID.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    public MapID getLastOpenedMapID()
      {
        MapID defaultMapID = App.getDefaultMapID();
        int defaultMapIDRawValue = defaultMapID.getRawValue();
        int rawMapID = preferences.getInt(LAST_OPENED_MAP_ID_KEY,  defaultMapIDRawValue);
        MapID result = MapID.createWithInt(rawMapID);
        return result == null ?  App.getDefaultMapID() :  result;
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setLastOpenedDashboardPanelIndex(int lastOpenedDashboardPanelIndex)
      {
        editor.putInt(LAST_OPENED_DASHBOARD_PANEL_INDEX_KEY, lastOpenedDashboardPanelIndex);
        saveChanges();
      }

    public int getLastOpenedDashboardPanelIndex()
      {
        // Index 0 is the default when no dashboard panel has been saved. The coordinate panel
        // index below uses the same default.
        return preferences.getInt(LAST_OPENED_DASHBOARD_PANEL_INDEX_KEY, 0);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setLastOpenedDashboardCoordinatePanelIndex(int lastOpenedDashboardCoordinatePanelIndex)
      {
        editor.putInt(LAST_OPENED_DASHBOARD_COORDINATE_PANEL_INDEX_KEY, lastOpenedDashboardCoordinatePanelIndex);
        saveChanges();
      }

    public int getLastOpenedDashboardCoordinatePanelIndex()
      {
        return preferences.getInt(LAST_OPENED_DASHBOARD_COORDINATE_PANEL_INDEX_KEY, 0);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setHasAddedDefaultWaypoints(boolean hasAddedDefaultWaypoints)
      {
        editor.putBoolean(HAS_ADDED_DEFAULT_WAYPOINTS_KEY, hasAddedDefaultWaypoints);
        saveChanges();
      }

    public boolean getHasAddedDefaultWaypoints()
      {
        // The flag reads false until setHasAddedDefaultWaypoints(true) has been applied. The
        // default-routes flag below works the same way.
        return preferences.getBoolean(HAS_ADDED_DEFAULT_WAYPOINTS_KEY, false);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setHasAddedDefaultRoutes(boolean hasAddedDefaultRoutes)
      {
        editor.putBoolean(HAS_ADDED_DEFAULT_ROUTES_KEY, hasAddedDefaultRoutes);
        saveChanges();
      }

    public boolean getHasAddedDefaultRoutes()
      {
        return preferences.getBoolean(HAS_ADDED_DEFAULT_ROUTES_KEY, false);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setCanShowBackgroundRecordingBatteryDialog(boolean canShowBackgroundRecordingBatteryDialog)
      {
        editor.putBoolean(BACKGROUND_RECORDING_CAN_SHOW_BATTERY_DIALOG, canShowBackgroundRecordingBatteryDialog);
        saveChanges();
      }

    public boolean getCanShowBackgroundRecordingBatteryDialog()
      {
        // The default is true, so the battery dialog may be shown until something sets this to
        // false.
        return preferences.getBoolean(BACKGROUND_RECORDING_CAN_SHOW_BATTERY_DIALOG, true);
      }

  ///////////////////////////////////////////////////////////////////////////
  // default user settings
  ///////////////////////////////////////////////////////////////////////////
    public void setDefaultAuthorName(String defaultAuthorName)
      {
        editor.putString(DEFAULT_AUTHOR_NAME_KEY, defaultAuthorName);
        saveChanges();
      }

    public String getDefaultAuthorName() {
        String defaultAuthorName = "";
        return preferences.getString(DEFAULT_AUTHOR_NAME_KEY, defaultAuthorName);
      }

    public String getDefaultAuthorEmail() {
        String defaultEmail = "";
        return preferences.getString(DEFAULT_AUTHOR_EMAIL_KEY, defaultEmail);
    }

    public String getDefaultAuthorURL() {
        String defaultURL = "";
        return preferences.getString(DEFAULT_AUTHOR_URL_KEY, defaultURL);
    }

    public String getDefaultCopyrightHolder() {
        String defaultCopyrightHolder = "";
        return preferences.getString(DEFAULT_COPYRIGHT_HOLDER_KEY, defaultCopyrightHolder);
    }

    public String getDefaultCopyrightLicense() {
        String defaultCopyrightLicense = "";
        return preferences.getString(DEFAULT_COPYRIGHT_LICENSE_KEY, defaultCopyrightLicense);
    }

    public void setDefaultAuthorEmail(String defaultAuthorEmail) {
        editor.putString(DEFAULT_AUTHOR_EMAIL_KEY, defaultAuthorEmail);
        saveChanges();
    }

    public void setDefaultAuthorURL(String defaultAuthorURL) {
        editor.putString(DEFAULT_AUTHOR_URL_KEY, defaultAuthorURL);
        saveChanges();
    }

    public void setDefaultCopyrightHolder(String copyrightHolder) {
        editor.putString(DEFAULT_COPYRIGHT_HOLDER_KEY, copyrightHolder);
        saveChanges();
    }

    public void setDefaultCopyrightLicense(String copyrightLicense) {
        editor.putString(DEFAULT_COPYRIGHT_LICENSE_KEY, copyrightLicense);
        saveChanges();
    }

  ///////////////////////////////////////////////////////////////////////////
    public void setDefaultRecordRouteType(final RouteType defaultRouteType)
      {
        // The RouteType is stored by raw value, so its raw values must stay stable for saved
        // settings to read back correctly.
        editor.putInt(DEFAULT_RECORD_ROUTE_TYPE_KEY, defaultRouteType.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    public RouteType getDefaultRecordRouteType()
      {
        int defaultRouteType = RouteType.WALKING.getRawValue();
        // Missing key → WALKING's raw value. A stored raw value that createWithRawValue does not
        // recognise → the WALKING fallback.
        return RouteType.createWithRawValue(preferences.getInt(DEFAULT_RECORD_ROUTE_TYPE_KEY, defaultRouteType), RouteType.WALKING);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setDefaultPlanRouteType(final RouteType defaultRouteType)
      {
        editor.putInt(DEFAULT_PLAN_ROUTE_TYPE_KEY, defaultRouteType.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    public RouteType getDefaulPlanRouteType()
      {
        // When the key is missing, raw value 0 is passed to createWithRawValue. WALKING is
        // returned only if 0 does not match any RouteType raw value.
        int defaultRouteType = 0;
        return RouteType.createWithRawValue(preferences.getInt(DEFAULT_PLAN_ROUTE_TYPE_KEY, defaultRouteType), RouteType.WALKING);
      }
      
  ///////////////////////////////////////////////////////////////////////////
    public void setDefaultCoordinateInputProjectionID(ProjectionID projectionID)
  		{
  			// Only the raw value is stored. getDefaultCoordinateInputProjectionID maps it back to
  			// a ProjectionID.
  			editor.putInt(COORDINATE_INPUT_PROJECTION_ID_KEY, projectionID.getRawValue());
        saveChanges();
  		}
  ///////////////////////////////////////////////////////////////////////////
    public ProjectionID getDefaultCoordinateInputProjectionID()
      {
        int defaultRawValue = 0;
        // Missing key → raw 0. If ProjectionID.withRawValue cannot resolve the stored value, WGS84
        // is returned instead.
        int rawValue = preferences.getInt(COORDINATE_INPUT_PROJECTION_ID_KEY, defaultRawValue);
        ProjectionID defaultProjectionID = ProjectionID.WGS84;
        return ProjectionID.withRawValue(rawValue, defaultProjectionID);
      }
      
  ///////////////////////////////////////////////////////////////////////////
    private String accessKeyOfMap(MapID mapID)
      {
        // This builds the per-map purchase key from the map's raw value; for example, raw value 12
        // gives "key12". The subscription and app-layer keys use the prefixes "skey" and "lkey",
        // so the three kinds of flag never share a key for the same number.
        return "key" + mapID.getRawValue();
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setAccessOfMapWithID(MapID mapID, boolean hasAccess)
      {
        // This method implements MapAccessPreferences. Access defaults to false for any map that
        // has no stored entry.
        editor.putBoolean(accessKeyOfMap(mapID), hasAccess);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean getAccessOfMapWithID(MapID mapID)
      {
        return preferences.getBoolean(accessKeyOfMap(mapID), false);
      }

  ///////////////////////////////////////////////////////////////////////////
    private String subscriptionAccessKeyOfMap(MapID mapID)
      {
        return "skey" + mapID.getRawValue();
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setSubscriptionAccessOfMapWithID(MapID mapID, boolean hasAccess)
      {
        // Subscription access is stored separately from plain access. A map can therefore have one
        // flag set and the other unset.
        editor.putBoolean(subscriptionAccessKeyOfMap(mapID), hasAccess);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean getSubscriptionAccessOfMapWithID(MapID mapID)
      {
        return preferences.getBoolean(subscriptionAccessKeyOfMap(mapID), false);
      }


  ///////////////////////////////////////////////////////////////////////////

    private String accessKeyOfAppLayer(AppLayerID appLayerID)
      {
        return "lkey" + appLayerID.getRawValue();
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setAccessOfAppLayerWithID(AppLayerID appLayerID, boolean hasAccess)
      {
        // App-layer access uses the AppLayerID raw value and the "lkey" prefix. A missing entry
        // reads as no access.
        editor.putBoolean(accessKeyOfAppLayer(appLayerID), hasAccess);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean getAccessOfAppLayerWithID(AppLayerID appLayerID)
      {
        return preferences.getBoolean(accessKeyOfAppLayer(appLayerID), false);
      }
      
///////////////////////////////////////////////////////////////////////////
    public String getUserID()
      {
        // The ID is created lazily: the first call generates and stores it, and later calls return
        // the stored value.
        String userID = preferences.getString(USER_ID, null);
        if (userID == null)
          {
            // The value comes from Crypto.randomStringOfLength with a length of 10.
            userID = Crypto.randomStringOfLength(10);
            editor.putString(USER_ID, userID);
            // It is written through saveChanges. If saving is switched off at that moment, the new
            // ID stays staged until the next apply.
            saveChanges();
          }
        return userID;
      }

  ///////////////////////////////////////////////////////////////////////////
    public String getDeviceID()
        {
            String deviceId = preferences.getString(DEVICE_ID, null);
            if (deviceId == null) {
                // A random UUID in its standard 36-character text form, for example
                // "xxxxxxxx-xxxx-4xxx-xxxx-xxxxxxxxxxxx".
                deviceId = UUID.randomUUID().toString();
                editor.putString(DEVICE_ID, deviceId);
                saveChanges();
            }
            return deviceId;
        }

  /////////////////////////////////////////////////////////////////////////////////
    @Override
    public void saveChanges()
      {
        // This check is the batching switch. While canSaveChanges is false, staged edits stay in
        // the editor and getters keep returning the old values.
        if (canSaveChanges)
          {
          	// apply() updates the in-memory preferences at once and writes to disk in the
          	// background. It reports no success or failure.
          	editor.apply();
          }
      }
        
  ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setCanSaveChanges(boolean canSaveChanges)
      {
        // This is part of MapAccessPreferences, so code holding only that interface can also batch
        // writes. Whoever sets false must set true again and call saveChanges, or the edits are
        // never applied.
        this.canSaveChanges = canSaveChanges;
      }

  ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean canSaveChanges()
      {
        return canSaveChanges;
      }
  //////////////////////////////////////////////////////////////////////////
  /** Is the display locked?
  */
    public boolean isDisplayOrientationLocked()
    {
      // Any of the four fixed orientation constants counts as locked. USER, SENSOR and every other
      // value, including the default, count as unlocked.
      int currentRotation = getDisplayOrientation();
      return currentRotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || currentRotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || currentRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            || currentRotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

  //////////////////////////////////////////////////////////////////////////
  /** Should the display be automatically locked?
  */
    public boolean shouldAutoLockDisplay()
      {
        // The default is true when nothing has been stored.
        return preferences.getBoolean(AUTOMATIC_DISPLAY_LOCK, true);
      }
  //////////////////////////////////////////////////////////////////////////
    public void setShouldAutoLockDisplay(boolean displayLock)
      {
        editor.putBoolean(AUTOMATIC_DISPLAY_LOCK,displayLock);
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
  /** Should menu be opened when the app is starting?
  */
    public boolean shouldOpenMenuInitially()
      {
        // The stored value comes from setShouldOpenMenuInitially, which save(MainScreenState)
        // calls. It defaults to true, so the menu starts open on a fresh install.
        return preferences.getBoolean(LAST_MENU_STATE, true);
      }
  //////////////////////////////////////////////////////////////////////////
    public void setShouldOpenMenuInitially(boolean openMenu)
      {
        editor.putBoolean(LAST_MENU_STATE,openMenu);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    private SharedPreferences.Editor putDouble(String key, double value)
      {
        // SharedPreferences cannot store a double, so its 64 bits are stored as a long. For
        // example, 52.0 becomes 0x404A000000000000, and longBitsToDouble turns it back into
        // exactly 52.0.
        return editor.putLong(key, Double.doubleToRawLongBits(value));
      }

    private double getDouble(String key, double defaultValue)
      {
        // The default is encoded the same way, so a missing key decodes back to the caller's
        // default; for example, a NaN default comes back as NaN.
        long longBits = Double.doubleToLongBits(defaultValue);
        return Double.longBitsToDouble(preferences.getLong(key, longBits));
      }
    private String routeLineColorKey(int i)
      {
        // The slot index is appended to the prefix; for example, i = 3 gives "routeLineColor3".
        return ROUTE_LINE_COLOR_KEY + i;
      }

    private String routeLineWidthKey(int i)
      {
        return ROUTE_LINE_WIDTH_KEY + i;
      }

    public void setRouteLineColor(int i, int color)
      {
        editor.putInt(routeLineColorKey(i), color);
        saveChanges();
      }
    public void setRouteLineWidth(int i, float lineWidth)
      {
        editor.putFloat(routeLineWidthKey(i), lineWidth);
        saveChanges();
      }
    public int getRouteLineColor(int i)
      {
        // A slot with no stored colour gets its colour from defaultRouteColor(i), so every index
        // has a colour.
        return preferences.getInt(routeLineColorKey(i), defaultRouteColor(i));
      }
    public float getRouteLineWidth(int i)
      {
        // A slot with no stored width uses 10. The record and plan line widths use the same
        // default.
        float defaultRouteLineWidth = 10;
        return preferences.getFloat(routeLineWidthKey(i), defaultRouteLineWidth);
      }
    public int numberOfRouteLineProperties()
      {
        // There are ten colour slots. defaultRouteColor wraps any index into this range.
        return 10;
      }
    public int defaultRouteColor(int i)
      {
        // Every default colour uses alpha 150 of 255, which is about 59% opaque.
        int a = 150;
        // The index is reduced modulo 10, so i = 13 gives case 3 (orange). In Java the % of a
        // negative number is negative; for example, i = -1 gives -1, which goes to the default
        // branch.
        switch (i % numberOfRouteLineProperties())
          {
            // The default label sits above case 0 and shares its return, so any value without its
            // own case gets the first colour.
            default:
            case 0: return Color.argb(a, 00,00,170); // blue
            case 1: return Color.argb(a, 115,00,150); // purple
            case 2: return Color.argb(a, 00,85,16); // green
            case 3: return Color.argb(a, 240,123,00); // orange
            case 4: return Color.argb(a, 50,100,100); // cyan
            case 5: return Color.argb(a, 86,63,39); // brown
            case 6: return Color.argb(a, 236,104, 253); // pink
            case 7: return Color.argb(a, 167,186, 100); // yellow
            case 8: return Color.argb(a, 95, 70, 110); // dark purple
            case 9: return Color.argb(a, 90,90,90); // dark gray
          }
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setRecordLineColor(int lineColor)
      {
        editor.putInt(RECORD_LINE_COLOR_KEY, lineColor);
        saveChanges();
      }
    public void setRecordLineWidth(float recordLineWidth)
      {
        editor.putFloat(RECORD_LINE_WIDTH_KEY, recordLineWidth);
        saveChanges();
      }
    public int getRecordLineColor()
      {
        // The recording line default is red with alpha 200, more opaque than the route defaults.
        return preferences.getInt(RECORD_LINE_COLOR_KEY, Color.argb(200, 200,00,00));
      }
    public float getRecordLineWidth()
      {
        float defaultRouteLineWidth = 10;
        return preferences.getFloat(RECORD_LINE_WIDTH_KEY, defaultRouteLineWidth);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setPlanLineColor(int lineColor)
      {
        editor.putInt(PLAN_LINE_COLOR_KEY, lineColor);
        saveChanges();
      }
    public void setPlanLineWidth(float lineWidth)
      {
        editor.putFloat(PLAN_LINE_WIDTH_KEY, lineWidth);
        saveChanges();
      }
    public int getPlanLineColor()
      {
        // The plan line default is dark blue with alpha 200.
        return preferences.getInt(PLAN_LINE_COLOR_KEY, Color.argb(200, 20, 20, 150));
      }
    public float getPlanLineWidth()
      {
        float defaultLineWidth = 10;
        return preferences.getFloat(PLAN_LINE_WIDTH_KEY, defaultLineWidth);
      }

  ///////////////////////////////////////////////////////////////////////////

    public void setSelectedMiscTabIndex(int tabIndex)
      {
        editor.putInt(SELECTED_MISC_TAB_KEY, tabIndex);
        saveChanges();
      }

    public int getSelectedMiscTabIndex()
      {
        // Index 0 is the default for the misc tab, and the map info tab uses the same default.
        return preferences.getInt(SELECTED_MISC_TAB_KEY, 0);
      }

  ///////////////////////////////////////////////////////////////////////////

    public void setSelectedMapInfoTabIndex(int tabIndex)
      {
        editor.putInt(SELECTED_MAPINFO_TAB_KEY, tabIndex);
        saveChanges();
      }

    public int getSelectedMapInfoTabIndex()
      {
        return preferences.getInt(SELECTED_MAPINFO_TAB_KEY, 0);
      }

  ///////////////////////////////////////////////////////////////////////////
    public int getNumberOfAppStarts()
      {
        // The counter starts at 0 before the first didStartApp call.
        return preferences.getInt(STARTS_COUNTER_KEY, 0);
      }

  ///////////////////////////////////////////////////////////////////////////

    public void didStartApp()
      {
        // Read, increment and write back. The read comes from applied preferences, so two calls
        // made while saving is off both see the same count and store the same new value.
        int startCounter = getNumberOfAppStarts();
        startCounter++;
        editor.putInt(STARTS_COUNTER_KEY, startCounter);
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////

    public TransportationType getTransportationType()
      {
        // Missing key → PEDESTRIAN's raw value. An unrecognised stored value → the PEDESTRIAN
        // fallback.
        return TransportationType.createWithRawValue(preferences.getInt(ROUTE_PLAN_TRANSPORT_TYPE_KEY,
                                                     TransportationType.PEDESTRIAN.getRawValue()), TransportationType.PEDESTRIAN);
      }

    public void setTransportationType(TransportationType routePlanTransportType)
      {
        editor.putInt(ROUTE_PLAN_TRANSPORT_TYPE_KEY, routePlanTransportType.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
    public boolean getHasShownReviewPoup() {
        // The method name is used as it stands. The default is false until
        // setHasShownReviewPopup(true) has been applied.
        return preferences.getBoolean(DID_SHOW_REVIEW_POPUP, false);
    }
  ///////////////////////////////////////////////////////////////////////////
    public void setHasShownReviewPopup(boolean didShowReviewPopup) {
        editor.putBoolean(DID_SHOW_REVIEW_POPUP, didShowReviewPopup);
        saveChanges();
    }
  ///////////////////////////////////////////////////////////////////////////
    public void setSaveSearchResultsAsWaypoint(boolean saveSearchResultsAsWaypoint) {
        editor.putBoolean(SAVE_SEARCH_RESULTS_AS_WAYPOINT, saveSearchResultsAsWaypoint);
        saveChanges();
    }

    public boolean getSaveSearchResultsAsWaypoint()
      {
        // Search results are not saved as waypoints by default. Search history and automatic
        // address lookup, below, default to true.
        return preferences.getBoolean(SAVE_SEARCH_RESULTS_AS_WAYPOINT, false);
      }


  ///////////////////////////////////////////////////////////////////////////
    public void setSaveSearchHistory(boolean saveSearchHistory) {
        editor.putBoolean(SAVE_SEARCH_HISTORY, saveSearchHistory);
        saveChanges();
    }

    public boolean getSaveSearchHistory()
      {
        return preferences.getBoolean(SAVE_SEARCH_HISTORY, true);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setFindAddressesAutomatically(boolean findAddressesAutomatically) {
        editor.putBoolean(FIND_ADDRESSES_AUTOMATICALLY, findAddressesAutomatically);
        saveChanges();
    }

    public boolean getFindAddressesAutomatically()
      {
        return preferences.getBoolean(FIND_ADDRESSES_AUTOMATICALLY, true);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setPositionSearchQuery(String positionSearchQuery) {
        editor.putString(POSITION_SEARCH_QUERY, positionSearchQuery);
        saveChanges();
    }

    public String getPositionSearchQuery()
      {
        // The empty string is the default for the last position search query.
        return preferences.getString(POSITION_SEARCH_QUERY, "");
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setBaseExternalCacheDirectory(String baseExternalCacheDirectory) {
        editor.putString(BASE_EXTERNAL_CACHE_DIRECTORY, baseExternalCacheDirectory);
        saveChanges();
    }

    public String getBaseExternalCacheDirectory()
      {
        // null, not an empty string, means no external cache directory has been chosen.
        return preferences.getString(BASE_EXTERNAL_CACHE_DIRECTORY, null);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setCacheStorageType(int cacheStorageType) {
        editor.putInt(CACHE_STORAGE_TYPE, cacheStorageType);
        saveChanges();
    }

    public int getCacheStorageType()
      {
        // The cache storage type is a plain int with default 0. This class does not interpret it.
        return preferences.getInt(CACHE_STORAGE_TYPE, 0);
      }

  ///////////////////////////////////////////////////////////////////////////
    public void setCompassDirectionNorth(int value)
      {
        // This goes through the generic setInt, which ignores a null key and otherwise stages and
        // saves the value.
        setInt(COMPASS_DIRECTION_NORTH, value);
      }

    public int getCompassDirectionNorth()
      {
        int defaultValue = 0;
        // Only 0 and 1 are returned. Any other stored value, such as 2 or -1, reads as 0, so
        // callers never see anything outside {0, 1}.
        int value = getInt(COMPASS_DIRECTION_NORTH, defaultValue);
        if (value == 0)
          {
            return 0;
          }
        if (value == 1)
          {
            return 1;
          }
        return 0;
      }
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

    public String getRouteFilterUID()
      {
        // null means no route filter UID has been stored. The waypoint filter UID works the same
        // way.
        return preferences.getString(ROUTE_FILTER_UID, null);
      }

    public String getWaypointFilterUID()
      {
        return preferences.getString(WAYPOINT_FILTER_UID, null);
      }

    public void setWaypointFilterUID(String filterUID)
      {
        editor.putString(WAYPOINT_FILTER_UID, filterUID);
        saveChanges();
      }

    public void setRouteFilterUID(String filterUID)
      {
        editor.putString(ROUTE_FILTER_UID, filterUID);
        saveChanges();
      }
  ///////////////////////////////////////////////////////////////////////////

    public Set<String> getSavedInitialTileSKUs()
      {
        // A new empty HashSet is the default, so callers never receive null when nothing has been
        // stored.
        return preferences.getStringSet(SAVED_INITIAL_TILE_PRODUCTS, new HashSet<String>());
      }

    public void addSavedInitialTileSKU(String sku)
      {
        // copy: the set returned by SharedPreferences must not be modified
        Set<String> productIDs = new HashSet<String>(getSavedInitialTileSKUs());
        // Because this is a Set, adding a SKU that is already present leaves the contents
        // unchanged, although the set is still written again.
        productIDs.add(sku);
        editor.putStringSet(SAVED_INITIAL_TILE_PRODUCTS, productIDs);
        saveChanges();
      }

  ////////////////////////////////////////////////////////////////////////////
    public void setLastTileSynchronisationTime(MapID mapID, long timeStamp)
      {
        // Each map has its own timestamp key; for example, MapID raw value 7 gives
        // "lastTileSync7". The timestamp is a long supplied by the caller.
        editor.putLong(LAST_TILE_SYNC+mapID.getRawValue(), timeStamp);
        saveChanges();
      }

    public long getLastTileSynchronisationTime(MapID mapID)
      {
        String key = LAST_TILE_SYNC+mapID.getRawValue();
        // 0 means this map has never been synchronised.
        return preferences.getLong(key, 0);
      }

  ////////////////////////////////////////////////////////////////////////////
    public int getMaxMapScreenshotWidth()
      {
        // The maximum screenshot size defaults to 1024 wide by 768 high. Both values go through
        // the generic getInt and setInt.
        return getInt(MAX_MAPSCREENSHOT_WIDTH, 1024);
      }

    public int getMaxMapScreenshotHeight()
      {
        return getInt(MAX_MAPSCREENSHOT_HEIGHT, 768);
      }

    public void setMaxMapscreenshotWidth(int value)
      {
        setInt(MAX_MAPSCREENSHOT_WIDTH, value);
      }

    public void setMaxMapscreenshotHeight(int value)
      {
        setInt(MAX_MAPSCREENSHOT_HEIGHT, value);
      }
  ////////////////////////////////////////////////////////////////////////////
    public boolean getShowRouteDistanceMarkers()
      {
        // Distance markers are shown by default. Course markers, location accuracy and the
        // true-north arrow, below, are off by default.
        boolean defaultValue = true;
        return preferences.getBoolean(SHOW_ROUTE_DISTANCE_MARKERS_KEY, defaultValue);
      }

    public void setShowRouteDistanceMarkers(boolean value)
      {
        editor.putBoolean(SHOW_ROUTE_DISTANCE_MARKERS_KEY, value);
        saveChanges();
      }

  ////////////////////////////////////////////////////////////////////////////
    public boolean getShowRouteCourseMarkers()
      {
        boolean defaultValue = false;
        return preferences.getBoolean(SHOW_ROUTE_COURSE_MARKERS_KEY, defaultValue);
      }

    public void setShowRouteCourseMarkers(boolean value)
      {
        editor.putBoolean(SHOW_ROUTE_COURSE_MARKERS_KEY, value);
        saveChanges();
      }

  ////////////////////////////////////////////////////////////////////////////
    public boolean getShowLocationAccuracy()
      {
        boolean defaultValue = false;
        return preferences.getBoolean(SHOW_LOCATION_ACCURACY_KEY, defaultValue);
      }

    public void setShowLocationAccuracy(boolean value)
      {
        editor.putBoolean(SHOW_LOCATION_ACCURACY_KEY, value);
        saveChanges();
      }

  ////////////////////////////////////////////////////////////////////////////
    public boolean getShowTrueNorthArrow()
      {
        boolean defaultValue = false;
        return preferences.getBoolean(SHOW_TRUE_NORTH_KEY, defaultValue);
      }

    public void setShowTrueNorthArrow(boolean value)
      {
        editor.putBoolean(SHOW_TRUE_NORTH_KEY, value);
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
    public boolean getShouldCompressExportedData()
      {
        // Exported data is compressed by default.
        return preferences.getBoolean(FILE_EXPORT_COMPRESSION_KEY, true);
      }

    public void setShouldCompressExportedData(boolean value)
      {
        editor.putBoolean(FILE_EXPORT_COMPRESSION_KEY, value);
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
    public boolean getDidUpdateGermanMap()
      {
        // This and the next two flags are one-way markers that start false. Each is set to true
        // through its setter.
        return preferences.getBoolean(GERMANY_MAP_UPDATE_KEY, false);
      }

    public void setDidUpdateGermanMap(boolean value)
      {
        editor.putBoolean(GERMANY_MAP_UPDATE_KEY, value);
        saveChanges();
      }
  //////////////////////////////////////////////////////////////////////////
    public boolean getDidUpdateGerman250Map()
      {
        return preferences.getBoolean(GERMANY_250_UPDATE, false);
      }

    public void setDidUpdateGerman250Map(boolean value)
      {
        editor.putBoolean(GERMANY_250_UPDATE, value);
        saveChanges();
      }
    
  //////////////////////////////////////////////////////////////////////////
    public boolean getDidPerformOpenStreetMapHighResMigration()
      {
        return preferences.getBoolean(OPENSTREETMAP_HIGH_RES, false);
      }

    public void setDidPerformOpenStreetMapHighResMigration(boolean value)
      {
        editor.putBoolean(OPENSTREETMAP_HIGH_RES, value);
        saveChanges();
      }
    
  //////////////////////////////////////////////////////////////////////////
    public FormatSystemOfMeasurement getSystemOfMeasurement()
      {
        // The default depends on App.getDefaultSystemOfMeasurement. The same default is used when
        // the key is missing and as the fallback when the stored raw value is not recognised.
        FormatSystemOfMeasurement defaultValue = App.getDefaultSystemOfMeasurement();
        return FormatSystemOfMeasurement.createWithRawValue(preferences.getInt(SYSTEM_OF_MEASUREMENT_KEY, defaultValue.getRawValue()), defaultValue);
      }

    public void setFormatSystemOfMeasurement(FormatSystemOfMeasurement systemOfMeasurement)
      {
        editor.putInt(SYSTEM_OF_MEASUREMENT_KEY, systemOfMeasurement.getRawValue());
        saveChanges();
      }


  //////////////////////////////////////////////////////////////////////////
    public AngleFormat getAngleFormat()
      {
        // DEGREES is the default when the key is missing and the fallback for an unrecognised
        // stored value.
        AngleFormat defaultValue = AngleFormat.DEGREES;
        return AngleFormat.createWithRawValue(preferences.getInt(ANGLE_FORMAT_KEY, defaultValue.getRawValue()), defaultValue);
      }

    public void setAngleFormat(AngleFormat value)
      {
        editor.putInt(ANGLE_FORMAT_KEY, value.getRawValue());
        saveChanges();
      }


  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public void setDisplayableProjectionIDs(FList<ProjectionID> projectionIDs)
      {
        // Each ProjectionID is turned into its raw int, and the list is stored as a comma-joined
        // string through setIntArray.
        setIntArray(DISPLAYABLE_PROJECTION_IDS_KEY, projectionIDs.compactMap(ProjectionID::getRawValue));
      }

    public FList<ProjectionID> getDisplayableProjectionIDs()
      {
        FList<Integer> rawValues = getIntArray(DISPLAYABLE_PROJECTION_IDS_KEY);
        // null here means the setting has never been stored, or the stored string could not be
        // parsed. An empty list means a list was stored and read back empty. Callers can tell
        // these two cases apart.
        if (rawValues == null)
          {
            return null;
          }
        // Each stored int is passed back through ProjectionID.withRawValue to rebuild the list.
        return rawValues.compactMap(ProjectionID::withRawValue);
      }
  //////////////////////////////////////////////////////////////////////////
    public int getDisplayCoordinatesVersion()
      {
        // The version defaults to 0 when none has been stored.
        return preferences.getInt(KEY_DISPLAY_COORDINATES_VERSION, 0);
      }

    public void setDisplayCoordinatesVersion(int version) {
        editor.putInt(KEY_DISPLAY_COORDINATES_VERSION, version);
        saveChanges();
    }
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public WaypointsIncludeMethod getWaypointsIncludeMethod()
      {
        // The result is built from two separate entries: the type and the distance in kilometres.
        WaypointsIncludeMethod waypointsIncludeMethod = new WaypointsIncludeMethod();
        waypointsIncludeMethod.type = getWaypointsIncludeType();
        waypointsIncludeMethod.setDistanceInKM(getWaypointsIncludeDistanceInKM());
        return waypointsIncludeMethod;
      }

    public void setWaypointsIncludeMethod(WaypointsIncludeMethod waypointsIncludeMethod)
      {
        // Each private setter calls saveChanges itself, so outside a batch this leads to two apply
        // calls.
        setWaypointsIncludeType(waypointsIncludeMethod.type);
        setWaypointsIncludeDistanceInKM(waypointsIncludeMethod.getDistanceInKM());
      }

    private void setWaypointsIncludeType(WaypointsIncludeType type)
      {
        editor.putInt(WAYPOINTS_INCLUDE_METHOD_TYPE_KEY, type.getRawValue());
        saveChanges();
      }

    private WaypointsIncludeType getWaypointsIncludeType()
      {
        WaypointsIncludeType defaultType = WaypointsIncludeType.LOADED_WITHIN_DISTANCE;
        // LOADED_WITHIN_DISTANCE is the default when the key is missing and the fallback for an
        // unrecognised stored value.
        return WaypointsIncludeType.createWithRawValue(preferences.getInt(WAYPOINTS_INCLUDE_METHOD_TYPE_KEY, defaultType.getRawValue()), defaultType);
      }

    private double getWaypointsIncludeDistanceInKM()
      {
        // The distance is stored as a float and defaults to 1 km. It is widened to double on
        // return.
        float defaultValue = 1.0f;
        return preferences.getFloat(WAYPOINTS_INCLUDE_METHOD_DISTANCE_KEY, defaultValue);
      }

    private void setWaypointsIncludeDistanceInKM(double distanceInKM)
      {
        // The cast to float drops precision; for example, 0.3 km is read back as about
        // 0.30000001192.
        editor.putFloat(WAYPOINTS_INCLUDE_METHOD_DISTANCE_KEY, (float) distanceInKM);
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public LegendScrollState getLegendScrollState()
      {
        int mapIDdefault = 0;
        int scrollPositionDefault = 0;
        // A missing map ID reads as raw 0, and the scroll position defaults to 0.
        int mapIDint = preferences.getInt(LEGEND_SCROLL_STATE_MAPID_KEY, mapIDdefault);
        int scrollPosition = preferences.getInt(LEGEND_SCROLL_STATE_SCROLL_POSITION_KEY, scrollPositionDefault);
        // If the stored raw value does not resolve to a MapID, NL_TOPO is used.
        MapID mapID = MapID.createWithInt(mapIDint, MapID.NL_TOPO);
        return new LegendScrollState(mapID, scrollPosition);
      }

    public void setLegendScrollState(LegendScrollState legendScrollState)
      {
        // The map ID and scroll position are staged together, so one saveChanges writes both.
        editor.putInt(LEGEND_SCROLL_STATE_MAPID_KEY, legendScrollState.getMapID().getRawValue());
        editor.putInt(LEGEND_SCROLL_STATE_SCROLL_POSITION_KEY, legendScrollState.getScrollPosition());
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public GridID getLastUsedGridID()
      {
        // Both keys must exist before any decoding is attempted. After setLastUsedGridID(null)
        // removes them, the method returns null.
        if (!preferences.contains(LAST_USED_GRID_ID_PROJECTION_ID))
          {
            return null;
          }
        if (!preferences.contains(LAST_USED_GRID_ID_GRID_TYPE))
          {
            return null;
          }
        // The projection is looked up by EPSG code, which matches how setLastUsedGridID stores it.
        // A code with no matching ProjectionID gives null.
        ProjectionID projectionID = ProjectionID.withEPSGCode(preferences.getInt(LAST_USED_GRID_ID_PROJECTION_ID, 0));
        if (projectionID == null)
          {
            return null;
          }
        // An unrecognised grid type raw value also gives null, so a GridID is returned only when
        // both parts resolve.
        GridType gridType = GridType.createWithRawValue(preferences.getInt(LAST_USED_GRID_ID_GRID_TYPE, 0));
        if (gridType == null)
          {
            return null;
          }
        return new GridID(projectionID, gridType);
      }

    public void setLastUsedGridID(GridID gridID)
      {
        if (gridID == null)
          {
            // A null grid ID removes both entries, so getLastUsedGridID returns null afterwards.
            editor.remove(LAST_USED_GRID_ID_PROJECTION_ID);
            editor.remove(LAST_USED_GRID_ID_GRID_TYPE);
          }
        else
          {
            // The EPSG code is stored, not the ProjectionID raw value. Changing one side without
            // the other would break reading back.
            editor.putInt(LAST_USED_GRID_ID_PROJECTION_ID, gridID.getProjectionID().getEPSGCode());
            editor.putInt(LAST_USED_GRID_ID_GRID_TYPE, gridID.getType().getRawValue());
          }
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public void setDidPauseRecording(boolean didPauseRecording)
      {
        editor.putBoolean(DID_PAUSE_RECORDING, didPauseRecording);
        saveChanges();
      }

    public boolean getDidPauseRecording()
      {
        return preferences.getBoolean(DID_PAUSE_RECORDING, false);
      }

    public void setWhatsNewPopupVersion(int version)
      {
        // The "What's New" version defaults to 0 when none has been stored.
        editor.putInt(WHATS_NEW_POPUP_VERSION, version);
        saveChanges();
      }

    public int getWhatsNewPopupVersion()
      {
        return preferences.getInt(WHATS_NEW_POPUP_VERSION, 0);
      }

    public void setDidShowIntroPopup(boolean didShowIntroPopup)
      {
        editor.putBoolean(INTRO_POPUP, didShowIntroPopup);
        saveChanges();
      }

    public boolean getDidShowIntroPopup()
      {
        // This reads false until setDidShowIntroPopup(true) has been applied.
        return preferences.getBoolean(INTRO_POPUP, false);
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public void setLoadedAppLayerIDs(FList<AppLayerID> loadedAppLayerIDs)
      {
        // Each layer is identified by its unique ID string, and the IDs are joined with commas;
        // for example, IDs "a" and "b" give "a,b". This relies on the IDs containing no commas.
        String loadedAppLayerIDsString = loadedAppLayerIDs.map(AppLayerID::getUniqueID).collapse(",");
        editor.putString(LOADED_APPLAYER_IDS, loadedAppLayerIDsString);
        saveChanges();
      }

    public FList<AppLayerID> getLoadedAppLayerIDs()
      {
        // A missing key gives the empty string here, not null.
        String appLayerIDsString = preferences.getString(LOADED_APPLAYER_IDS,"");
        FList<AppLayerID> appLayerIDs = new FList<>();
        if (appLayerIDsString == null)
          {
            return appLayerIDs;
          }
        // If anything in the loop throws, the exception is swallowed and the IDs parsed so far are
        // returned.
        try
          {
            // The string is split on commas in the same format that setLoadedAppLayerIDs writes.
            String[] appLayerIDStringArray = appLayerIDsString.split(",");
            for (String idString : appLayerIDStringArray)
            {
              // An ID that AppLayerID.createWithUnqiueID cannot resolve is left out by
              // addIfNotNull.
              appLayerIDs.addIfNotNull(AppLayerID.createWithUnqiueID(idString));
            }
          }
        catch (Exception e)
          {
          }
        return appLayerIDs;
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public MapViewState getMapViewState()
      {
        // The state is assembled from the individual getters, so it uses their defaults and
        // fallbacks; for example, it may hold the default map, a null grid and null positions.
        MapViewState mapViewState = new MapViewState();
        mapViewState.setMapID(getLastOpenedMapID());
        mapViewState.setScale(getLastKnownMapScale());
        mapViewState.setGridID(getLastUsedGridID());
        mapViewState.setLastKnownMapCenterWGS(getLastKnownCenterMapPositionWGS());
        mapViewState.setLastKnownPositionWGS(getLastKnownPositionWGS());
        mapViewState.setLoadedAppLayerIDs(getLoadedAppLayerIDs());
        mapViewState.setLoadedRouteLIDs(getLoadedRouteLIDs());
        mapViewState.setLoadedWaypointLIDs(getLoadedWaypointLIDs());
        return mapViewState;
      }

    public void save(MapViewState mapViewState)
      {
        // Saving is switched off first so that the eight setters only stage their values. They are
        // then written in one apply.
        setCanSaveChanges(false);
        // An invalid position or centre is skipped by its setter. The previously stored value
        // stays and is returned by the next getMapViewState.
        setLastKnownPositionWGS(mapViewState.getLastKnownPositionWGS());
        setLastKnownCenterMapPositionWGS(mapViewState.getLastKnownMapCenterWGS());
        setLastKnownMapScale(mapViewState.getScale());
        setLastOpenedMapID(mapViewState.getMapID());
        setLastUsedGridID(mapViewState.getGridID());
        setLoadedAppLayerIDs(mapViewState.getLoadedAppLayerIDs());
        setLoadedRouteLIDs(mapViewState.getLoadedRouteLIDs());
        setLoadedWaypointLIDs(mapViewState.getLoadedWaypointLIDs());
        // Saving must be re-enabled before the final saveChanges. Otherwise apply is skipped and
        // all staged edits stay pending.
        setCanSaveChanges(true);
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////

    public FList<Integer> getLoadedRouteLIDs()
      {
        return NT.nonNull(getIntArray(KEY_LOADED_ROUTE_LIDs), new FList<>());
      }

    public void setLoadedRouteLIDs(FList<Integer> loadedRouteLIDs)
      {
        // The route LIDs are stored as a comma-joined integer string. The waypoint LIDs below are
        // stored the same way.
        setIntArray(KEY_LOADED_ROUTE_LIDs, loadedRouteLIDs);
      }

  //////////////////////////////////////////////////////////////////////////

    public FList<Integer> getLoadedWaypointLIDs()
      {
        return NT.nonNull(getIntArray(KEY_LOADED_WAYPOINT_LIDs), new FList<>());
      }

    public void setLoadedWaypointLIDs(FList<Integer> loadedWaypointLIDs)
      {
        setIntArray(KEY_LOADED_WAYPOINT_LIDs, loadedWaypointLIDs);
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public MainScreenState getMainScreenState()
      {
        // The main screen state has three fields. Each comes from its own stored key, with the
        // defaults true, 0 and 0.
        MainScreenState mainScreenState = new MainScreenState();
        mainScreenState.isMenuOpen = shouldOpenMenuInitially();
        mainScreenState.coordinatePanelIndex = getLastOpenedDashboardCoordinatePanelIndex();
        mainScreenState.dashboardPanelIndex = getLastOpenedDashboardPanelIndex();
        return mainScreenState;
      }

    public void save(MainScreenState mainScreenState)
      {
        // This uses the same batching pattern as save(MapViewState): switch saving off, stage the
        // three setters, switch saving on, then apply once.
        setCanSaveChanges(false);
        setLastOpenedDashboardCoordinatePanelIndex(mainScreenState.coordinatePanelIndex);
        setLastOpenedDashboardPanelIndex(mainScreenState.dashboardPanelIndex);
        setShouldOpenMenuInitially(mainScreenState.isMenuOpen);
        setCanSaveChanges(true);
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

    public AppLayerMetaData getServerAppLayerMetaData(AppLayerID appLayerID)
      {
        // Server metadata uses its own prefix plus the layer raw value, separate from the
        // installed metadata keys.
        String appLayerMetaDataKey = SERVER_APPLAYER_METADATA_KEY+appLayerID.getRawValue();
        String defaultMetaDataJSONString = null;
        String metaDataJSONString = preferences.getString(appLayerMetaDataKey, defaultMetaDataJSONString);
        if (metaDataJSONString == null)
          {
            return null;
          }
        // Text that cannot be parsed as JSON, or a JSON object that AppLayerMetaData rejects,
        // gives null, just like a missing entry.
        try
          {
            JSONObject metaDataJSON = new JSONObject(metaDataJSONString);
            return new AppLayerMetaData(metaDataJSON);
          }
        catch (Exception ignored)
          {
          }
        return null;
      }

    public void setServerAppLayerMetaData(AppLayerMetaData appLayerMetaData, AppLayerID appLayerID)
      {
        String appLayerMetaDataKey = SERVER_APPLAYER_METADATA_KEY+appLayerID.getRawValue();
        try
          {
            // If createJSON throws, nothing is staged and saveChanges is never reached, so the old
            // value stays.
            editor.putString(appLayerMetaDataKey, appLayerMetaData.createJSON().toString());
            saveChanges();
          }
        catch (Exception ignored)
          {
          }
      }

    public AppLayerMetaData getInstalledAppLayerMetaData(AppLayerID appLayerID)
      {
        // Installed metadata is stored under the "appLayerUpdated" prefix plus the layer raw
        // value. Reading and writing work as they do for the server metadata.
        String appLayerMetaDataKey = INSTALLED_APPLAYER_METADATA_KEY+appLayerID.getRawValue();
        String defaultMetaDataJSONString = null;
        String metaDataJSONString = preferences.getString(appLayerMetaDataKey, defaultMetaDataJSONString);
        if (metaDataJSONString == null)
          {
            return null;
          }
        try
          {
            JSONObject metaDataJSON = new JSONObject(metaDataJSONString);
            return new AppLayerMetaData(metaDataJSON);
          }
        catch (Exception ignored)
          {
          }
        return null;
      }

    public void setInstalledAppLayerMetaData(AppLayerMetaData appLayerMetaData, AppLayerID appLayerID)
      {
        String appLayerMetaDataKey = INSTALLED_APPLAYER_METADATA_KEY+appLayerID.getRawValue();
        try
          {
            JSONObject json = appLayerMetaData.createJSON();
            editor.putString(appLayerMetaDataKey, json.toString());
            saveChanges();
          }
        catch (Exception ignored)
          {
          }
      }


  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public void setGPXTracksJoinMethod(TracksJoinMethod method)
      {
        // The join method is stored by raw value.
        editor.putInt(GPX_TRACKS_JOIN_METHOD, method.getRawValue());
        saveChanges();
      }

    public TracksJoinMethod getGPXTracksJoinMethod()
      {
        TracksJoinMethod defaultValue = TracksJoinMethod.NONE;
        // A missing key reads as raw 0. If 0, or any stored value, is not recognised, NONE is
        // used.
        return TracksJoinMethod.createWithRawValue(preferences.getInt(GPX_TRACKS_JOIN_METHOD, 0), defaultValue);
      }


  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public void setDidRecomputeRouteLengths(boolean didRecompute)
      {
        editor.putBoolean(DID_RECOMPUTE_ROUTE_LENGTHS, didRecompute);
        saveChanges();
      }

    public boolean getDidRecomputeRouteLengths()
      {
        return preferences.getBoolean(DID_RECOMPUTE_ROUTE_LENGTHS, false);
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
    public ShareMethod getShareMethod()
      {
        // The default raw value is 5. The stored int goes straight into the ShareMethod
        // constructor, with no fallback mapping.
        int defaultValue = 5;
        int rawInt = preferences.getInt(SHARE_METHOD, defaultValue);
        return new ShareMethod(rawInt);
      }

    public void setShareMethod(ShareMethod shareMethod)
      {
        editor.putInt(SHARE_METHOD, shareMethod.getRawValue());
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////

    public FileExportRouteDataFormat getFileExportRouteDataFormat()
      {
        FileExportRouteDataFormat defaultValue = FileExportRouteDataFormat.GPX;
        // GPX is the default when the key is missing and the fallback for an unrecognised stored
        // value. Waypoint export below works the same way.
        return FileExportRouteDataFormat.createWithRawValue(preferences.getInt(FILE_EXPORT_ROUTE_FORMAT, defaultValue.getRawValue()), defaultValue);
      }

    public void setFileExportRouteDataFormat(FileExportRouteDataFormat fileExportRouteDataFormat)
      {
        editor.putInt(FILE_EXPORT_ROUTE_FORMAT, fileExportRouteDataFormat.getRawValue());
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////

    public FileExportWaypointDataFormat getFileExportWaypointDataFormat()
      {
        FileExportWaypointDataFormat defaultValue = FileExportWaypointDataFormat.GPX;
        return FileExportWaypointDataFormat.createWithRawValue(preferences.getInt(FILE_EXPORT_WAYPOINT_FORMAT, defaultValue.getRawValue()), defaultValue);
      }

    public void setFileExportWaypointDataFormat(FileExportWaypointDataFormat fileExportWaypointDataFormat)
      {
        editor.putInt(FILE_EXPORT_WAYPOINT_FORMAT, fileExportWaypointDataFormat.getRawValue());
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////

    public ProjectionID getPreferredSRSIDForExportedData()
      {
        // The export SRS is stored by ProjectionID raw value. WGS84 is used when the key is
        // missing or the value is unknown.
        ProjectionID defaultProjectionID = ProjectionID.WGS84;
        int value = defaultProjectionID.getRawValue();
        int rawValue = preferences.getInt(FILE_EXPORT_SRS_ID, value);
        return ProjectionID.withRawValue(rawValue, defaultProjectionID);
      }

    public void setPreferredSRSIDForExportedData(ProjectionID projectionID)
      {
        editor.putInt(FILE_EXPORT_SRS_ID, projectionID.getRawValue());
        saveChanges();
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

    public RouteFilterParameters getRouteFilterParameters(String key)
      {
        try
          {
            // The stored value is JSON text under the key the caller supplies, so several
            // parameter sets can be kept under different keys.
            String jsonString = preferences.getString(key, null);
            if (jsonString != null)
              {
                // If the stored JSON cannot be parsed, or createFromJSON throws, execution falls
                // through to the defaults below, just as when nothing is stored.
                JSONObject json = new JSONObject(jsonString);
                return RouteFilterParameters.createFromJSON(json);
              }
          }
        catch (Exception ignored)
          {
          }

        // Default parameters:

        RouteFilterParameters defaultRouteFilterParameters = new RouteFilterParameters();
        // The defaults are: filter by current position within 10 km, sort by nearest, no route
        // type, and NaN for both length limits.
        defaultRouteFilterParameters.locationFilterProperties.type = LocationFilterType.CURRENT_POSITION;
        double defaultRadius = 10;
        defaultRouteFilterParameters.locationFilterProperties.radiusInKM = defaultRadius;
        defaultRouteFilterParameters.sortType = FilterSortType.LOCATION_NEAREST;
        defaultRouteFilterParameters.routeType = null;
        defaultRouteFilterParameters.minimumLengthInKm = Double.NaN;
        defaultRouteFilterParameters.maximumLengthInKm = Double.NaN;

        return  defaultRouteFilterParameters;
      }

    public void setRouteFilterParameters(RouteFilterParameters routeFilterParameters, String key)
      {
        try
          {
            // If serialising fails, nothing is staged and the previously stored parameters remain.
            JSONObject json = routeFilterParameters.getJSONObject();
            editor.putString(key, json.toString());
            saveChanges();
          }
        catch (Exception ignored)
          {
          }
      }
      
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

    public WaypointFilterParameters getWaypointFilterParameters()
      {
        try
          {
            // Waypoint parameters use one fixed key. Otherwise they follow the same rule: missing
            // or unreadable JSON gives the defaults below.
            String jsonString = preferences.getString(WAYPOINT_FILTER_PARAMETERS, null);
            if (jsonString != null)
              {
                JSONObject json = new JSONObject(jsonString);
                return WaypointFilterParameters.createFromJSON(json);
              }
          }
        catch (Exception ignored)
          {
          }

        // Default parameters:

        WaypointFilterParameters defaultWaypointFilterParameters = new WaypointFilterParameters();
        // The waypoint defaults are a current-position filter with a 10 km radius, sorted by
        // nearest.
        defaultWaypointFilterParameters.locationFilterProperties.type = LocationFilterType.CURRENT_POSITION;
        double defaultRadius = 10;
        defaultWaypointFilterParameters.locationFilterProperties.radiusInKM = defaultRadius;
        defaultWaypointFilterParameters.sortType = FilterSortType.LOCATION_NEAREST;

        return  defaultWaypointFilterParameters;
      }

    public void setWaypointFilterParameters(WaypointFilterParameters waypointFilterParameters)
      {
        try
          {
            JSONObject json = waypointFilterParameters.getJSONObject();
            editor.putString(WAYPOINT_FILTER_PARAMETERS, json.toString());
            saveChanges();
          }
        catch (Exception ignored)
          {
          }
      }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

    public FilterState getFilterState(String key)
      {
        // The key is chosen by the caller. Both a missing key and an unrecognised value give
        // DISABLED.
        return FilterState.createWithRawValue(preferences.getInt(key, FilterState.DISABLED.getRawValue()), FilterState.DISABLED);
      }

    public void setFilterState(FilterState value, String key)
      {
        editor.putInt(key, value.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

    public PositionMarkerColor getPositionMarkerColor()
      {
        // NORMAL is the default and the fallback for an unrecognised stored value.
        return PositionMarkerColor.createWithRawValue(preferences.getInt(KEY_POSITION_MARKER_COLOR, PositionMarkerColor.NORMAL.getRawValue()), PositionMarkerColor.NORMAL);
      }

    public void setPositionMarkerColor(PositionMarkerColor positionMarkerColor)
      {
        editor.putInt(KEY_POSITION_MARKER_COLOR, positionMarkerColor.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

    public void setProfileTabIndex(int tabIndex)
      {
        editor.putInt(KEY_PROFILE_TAB, tabIndex);
        saveChanges();
      }

    public int getProfileTabIndex()
      {
        // Index 0 is the default when no profile tab has been saved.
        return preferences.getInt(KEY_PROFILE_TAB, 0);
      }

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

    public PhotoSize getPhotoSize()
      {
        // A missing key reads as raw 0. An unrecognised value gives NORMAL.
        return PhotoSize.createWithRawValue(preferences.getInt(KEY_PHOTO_SIZE, 0), PhotoSize.NORMAL);
      }

    public void setPhotoSize(PhotoSize value)
      {
        editor.putInt(KEY_PHOTO_SIZE, value.getRawValue());
        saveChanges();
      }

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

    public String getAddWaypointLastEnteredTitle()
      {
        // null means no waypoint title has been entered yet.
        return preferences.getString(KEY_ADD_WAYPOINT_LAST_ENTERED_TITLE, null);
      }

    public void setAddWaypointLastEnteredTitle(String title)
      {
        editor.putString(KEY_ADD_WAYPOINT_LAST_ENTERED_TITLE, title);
        saveChanges();
      }


  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

    private FList<Integer> getIntArray(String key)
      {
        // A missing key gives null, which lets callers tell "never stored" apart from a stored
        // list.
        String intArrayString = preferences.getString(key, null);
        if (intArrayString == null)
          {
            return null;
          }
        // The string is split on commas in the same format that setIntArray writes; for example,
        // "3,17,42" gives the three strings "3", "17" and "42".
        String[] stringArray = intArrayString.split(",");
        try
          {
            // Each part is parsed with Integer.parseInt. If parsing throws, for example on "3,x",
            // the whole read returns null rather than a partial list.
            return new FList<String>(stringArray).compactMap(Integer::parseInt);
          }
        catch (Exception ignored)
          {
            return null;
          }
      }


    private void setIntArray(String key, FList<Integer> intArray)
      {
        // The list is joined with commas before being stored; for example, [3, 17, 42] is written
        // as "3,17,42".
        String intArrayString = intArray.collapse(",");
        editor.putString(key, intArrayString);
        saveChanges();
      }

  ////////////////////////////////////////////////////////////////////////////////////
    private FList<String> getStringArray(final String key)
      {
        String stringArrayString = preferences.getString(key, "");
        try
          {
            JSONArray jsonArray = new JSONArray(stringArrayString);
            FList<String> stringArray = new FList<String>(jsonArray.length());
            for (int i=0; i<jsonArray.length(); i++)
              {
                stringArray.addIfNotNull(jsonArray.getString(i));
              }
            return stringArray;
          }
        catch (Exception ignored)
          {
            return new FList<String>();
          }
      }


    private void setStringArray(final String key, FList<String> stringArray)
      {
        try
          {
            JSONArray jsonArray = new JSONArray();
            for (String s : stringArray)
              {
                jsonArray.put(s);
              }
            editor.putString(key, jsonArray.toString());
            saveChanges();
          }
        catch (Exception ignored)
          {
          }
      }

    public int getInt(String key, int defaultValue)
      {
        // This generic reader works on any key. It is also used by the compass and screenshot
        // accessors, with the caller supplying the default.
        return preferences.getInt(key, defaultValue);
      }

    public int getInt(String key)
      {
        // A missing key reads as 0.
        return getInt(key, 0);
      }

    public void setInt(String key, int value)
      {
        // A null key is ignored with no error, and nothing is staged.
        if (key == null)
          {
            return;
          }
        editor.putInt(key, value);
        saveChanges();
      }

  } // [END Preferences]
