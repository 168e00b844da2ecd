/*
 * Shows a live table of the current position: a small map, coordinates, an optional address,
 * altitude, accuracy, heading, course, speed and fix time. A LocationServiceConnector sends each
 * fix to the embedded map's position manager and to onLocationChanged. onLocationChanged rewrites
 * the rows and may start a reverse-geocoding lookup whose result inserts or updates the address
 * row. Heading comes from compass callbacks and is formatted like course through formatAngle. The
 * menu saves or shares the latest fix as a waypoint that carries the last geocoded address. The
 * connector runs between onStart and onStop, and onDestroy releases the compass listener, pending
 * lookup, popup and map.
 */
package nl.teltevex.topogps.location;

import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import fr.rdzl.topo.gps.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.Future;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.dataimpexp.share.SharePopup;
import nl.teltevex.topogps.location.compass.CompassListener;
import nl.teltevex.topogps.location.compass.MagneticAccelerationCompass;
import nl.teltevex.topogps.location.compass.SensorAccuracy;
import nl.teltevex.topogps.location.compass.SensorType;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.CoordinateRows;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.AngleFormatter;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.positionsearch.AddressProcessor;
import nl.teltevex.topogps.positionsearch.ReverseGeocoder;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.ViewRow;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointSaveManager;

public class PositionActivity
    extends TableRowActivity
    implements ExtendedLocationListener, CompassListener {

  private LocationServiceConnector locationServiceConnector;
  private MagneticAccelerationCompass compass;
  /**
   * Latest fix; it stays null until the first location arrives, and address lookups and waypoint
   * creation do nothing while it is null.
   */
  private ExtendedLocation currentLocation = null;

  private CoordinateRows coordinateRows;

  private MapViewManager mapViewManager;
  private ViewRow mapViewRow;

  private KeyValueRow altitudeRow;
  private KeyValueRow locationAccuracyRow;
  private KeyValueRow courseRow;
  private KeyValueRow headingRow;
  private KeyValueRow speedRow;
  private KeyValueRow timeStampRow;
  private TitleDescriptionRow addressRow;

  private ReverseGeocoder reverseGeocoder;
  /**
   * Position of the last geocoded address, used to decide whether the fix has moved far enough to
   * look up again.
   */
  private DBPoint addressPositionWGS;
  /**
   * Last geocoded address, whose address properties are copied into saved or shared waypoints.
   */
  private Waypoint addressWaypoint;

  private SharePopup sharePopup = null;

  /**
   * Metric until onCreate replaces it with the user's preferred system.
   */
  private SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter(FormatSystemOfMeasurement.METRIC);
  private DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
  private AngleFormat angleFormat = AngleFormat.DEGREES;
  /**
   * Keeps at most one reverse-geocoding lookup in flight; it is checked before each new lookup and
   * cancelled in onDestroy.
   */
  private Future<?> lastSubmittedReverseGeocoderTask = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Preferences prefs = new Preferences(this);
    formatter = Formatter.createSystemOfMeasureFormatter(prefs.getSystemOfMeasurement());
    angleFormat = prefs.getAngleFormat();

    // Reuses the main map's scale but never goes below 0.5, e.g. a main-map scale of 0.2 opens
    // this map at 0.5.
    double mapViewScale = Math.max(app.getMapViewManager().getBaseLayerManager().getMapView().getScale(), 0.5);

    // Runs before the other rows are added, so the map row sits at index 0 and the coordinate row
    // at index 1.
    setupMapViewManager(app.getPreferences().getLastKnownPositionWGS(), mapViewScale);

    locationServiceConnector = new LocationServiceConnector(this);
    locationServiceConnector.setActivateCompass(true);
    locationServiceConnector.activate();

    if(mapViewManager != null) {
      // The embedded map's marker and heading are fed by the same connector that drives this
      // screen's rows.
      locationServiceConnector.addLocationListener(mapViewManager.getPositionManager(), false);
      locationServiceConnector.getCompass().addCompassListener(mapViewManager.getPositionManager());
    }

    coordinateRows = new CoordinateRows(r, TopoGPSApp.getInstance(this).getMapViewManager());

    headingRow        = new KeyValueRow(displayProperties, CurrentPositionRowType.HEADING.getLabel(r),"",0);
    courseRow         = new KeyValueRow(displayProperties, CurrentPositionRowType.COURSE.getLabel(r),"",0);
    speedRow          = new KeyValueRow(displayProperties, CurrentPositionRowType.SPEED.getLabel(r),"",0);
    locationAccuracyRow          = new KeyValueRow(displayProperties, CurrentPositionRowType.LOCATION_ACCURACY.getLabel(r),"",0);
    altitudeRow    = new KeyValueRow(displayProperties, CurrentPositionRowType.ALTITUDE.getLabel(r),"",0);
    timeStampRow      = new KeyValueRow(displayProperties, CurrentPositionRowType.TIMESTAMP.getLabel(r),"",0);

    // A second compass, averaging with setAverageTime(1000), that also reports to this activity;
    // onLocationChanged keeps its location current.
    compass = new MagneticAccelerationCompass(this);
    compass.setAverageTime(1000);
    compass.addCompassListener(this);

    rows.add(coordinateRows.getRow());
    rows.add(altitudeRow);
    rows.add(locationAccuracyRow);
    rows.add(headingRow);
    rows.add(courseRow);
    rows.add(speedRow);
    rows.add(timeStampRow);
    // The last 6 rows are exactly the six key-value rows added above, altitude through timestamp,
    // aligned using 5 points converted to pixels.
    KeyValueRow.alignLastKeyRows(rows, displayProperties.pointsToPixels(5), 6);
    adapter.notifyDataSetChanged();
    // currentLocation is still null here, so this returns at once; lookups really start from
    // onLocationChanged.
    updateAddressRowIfNecessary();

    // The activity is registered only after every row exists, so onLocationChanged never meets an
    // unset row.
    locationServiceConnector.addLocationListener(this, false);
    locationServiceConnector.getCompass().addCompassListener(this);

  }

  @Override
  protected void onStart() {
    super.onStart();
    locationServiceConnector.activate();
    if(mapViewManager != null) {
      // Each time the screen becomes visible, the embedded map is set to follow the position
      // again.
      mapViewManager.getPositionManager().setAutoCenterOnLocation(true);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops location and compass updates while the screen is hidden; onStart activates the
    // connector again.
    locationServiceConnector.deactivate();
  }

  // region EVENTS WITH NON-GPS SOURCES
  //
  // | ..... Address



  private void updateAddressRowIfNecessary() {
    // A lookup is skipped without a fix, within 0.1 of the last address as Distance.wgs measures
    // it, with automatic address finding off, or while an earlier lookup is still running.
    if (currentLocation == null) {
      return;
    }
    if (addressPositionWGS != null &&
        Distance.wgs(currentLocation.getPositionWGS(), addressPositionWGS) < 0.1) {
      return;
    }
    if (app.getPreferences().getFindAddressesAutomatically() == false) {
      return;
    }
    if (reverseGeocoder == null) {
      // Created on first need and reused afterwards; onDestroy destroys it.
      reverseGeocoder = new ReverseGeocoder(this);
    }
    if (lastSubmittedReverseGeocoderTask != null && !lastSubmittedReverseGeocoderTask.isDone()) {
      // A pending lookup is allowed to finish, so that the address row can be filled.
      return;
    }
    lastSubmittedReverseGeocoderTask = reverseGeocoder.reverseGeocode(currentLocation.getPositionWGS(), address -> {
      // The result can arrive after the activity closes, so it is dropped then; isDestroyed exists
      // only from API 17, hence the version check.
      if (isFinishing()) {
        return;
      }
      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
        if (isDestroyed()) {
          return;
        }
      }
      // A null address, or one AddressProcessor cannot turn into a waypoint, leaves the previous
      // address row untouched.
      if (address == null) {
        return;
      }
      Waypoint aw = AddressProcessor.getWaypoint(address);
      if (aw == null) {
        return;
      }
      addressWaypoint = aw;
      addressPositionWGS = aw.getPositionWGS();
      String formattedAddress = aw.getFormattedAddressOnMultipleLines();
      if (formattedAddress != null) {
        // The row is created with the first address, and later addresses only change its text.
        if (addressRow == null) {

          // Index 2 below follows from the map row at 0 and the coordinate row at 1.
          addressRow = new TitleDescriptionRow(CurrentPositionRowType.ADDRESS.getLabel(r), formattedAddress, 0);

          // The address row should be shown right below the coordinate row
          rows.add(2, addressRow);
          adapter.notifyDataSetChanged();
        } else {
          addressRow.setDescription(formattedAddress);
        }
      }
    });
  }

  // endregion


  private void setupMapViewManager(DBPoint initialMapCenter, double initialMapScale){

    // Added first so that the map heads the table.
    mapViewRow = new ViewRow(0);

    rows.add(mapViewRow);

    final MapID defaultMapID = MapID.OSM;
    MapID mapID;
    // With a valid last known position, the main map's suggestor picks the map for that area;
    // otherwise OSM is used.
    if (WGSPoint.isValid(initialMapCenter)) {
      mapID = app.getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapID(initialMapCenter);
    } else {
      mapID = defaultMapID;
    }

    FullMapAccess mapAccess = new FullMapAccess(this, app.getMapAccess());
    BaseLayerManagerParameters params = new BaseLayerManagerParameters();
    params.pixelDensity = displayProperties.getPixelDensity();
    // The embedded map may download tiles but does not manage the cache and shows no purchase
    // layer; its container is estimated at 150 pixels high and the display's width wide.
    params.manageCache = false;
    params.allowDownloading = true;
    params.addPurchaseLayer = false;
    params.estimatedContainerHeightInPixels = 150;
    params.estimatedContainerWidthInPixels = displayProperties.getDisplayWidth();
    boolean isDarkThemeActive = true;
    mapViewManager = new MapViewManager(this,
        mapAccess,
        app.getMapBoundaries(),
        mapID,
        app.getCacheDirectoriesManager().getCacheDirectories(),
        NetworkConnection.getInstance(this),
        app.getMapUsageRegisterers(), app.getPreferences(),
        params, isDarkThemeActive);

    mapViewManager.getPositionManager().setShowAccuracyView(true);

    // Without a last known position, the map keeps the center that MapViewManager starts with.
    if (initialMapCenter != null) {
      mapViewManager.getBaseLayerManager().getMapView().setWGSCenter(initialMapCenter, initialMapScale);
    }
    mapViewRow.setMyView(mapViewManager.getMapViewContainer());

  }

  @Override
  public void onLocationChanged(ExtendedLocation el) {

    Location l = el.getLocation();


    // Stored first so that the address check below and later waypoint creation see this fix.
    currentLocation = el;

    // An exception from any formatter or row stops the remaining updates for this fix and is
    // dropped; the next fix tries again.
    try {
      // Coordinates
      coordinateRows.updatePosition(el.getPositionWGS(), null);


      updateAddressRowIfNecessary();


      altitudeRow.setValue(getAltitudeString(el));
      locationAccuracyRow.setValue(getAccuracyString(l));
      timeStampRow.setValue(getTimeStampString(l));
      courseRow.setValue(getCourseString(l));
      speedRow.setValue(getSpeedString(l));

      // Passes the fix to the activity's own compass, whose heading also drives headingRow.
      compass.updateLocation(l);

    } catch (Exception e) {
    }
  }

  private String getAltitudeString(ExtendedLocation el){
    if(el.hasAltitudeAboveMeanSeaLevel() == false){
      return "";
    }
    // From API 26, the vertical accuracy is available and shown with the altitude; earlier
    // versions show the altitude alone.
    if(android.os.Build.VERSION.SDK_INT >= 26){
      return formatter.formatAltitudeWithAccuracy(el.getAltitudeAboveMeanSeaLevel(), el.getLocation().getVerticalAccuracyMeters());
    } else {
      return formatter.formatAltitude(el.getAltitudeAboveMeanSeaLevel()).getDescription();
    }
  }

  /**
   * Accuracy comes in metres and is divided by 1000 before formatting, e.g. 25 is passed as 0.025.
   */
  private String getAccuracyString(Location l) {
    if (l.hasAccuracy() == false) {
      return "";
    }
    /* No accuracy displayed when accuracy is 0 */
    if (l.getAccuracy() <= 0) {
      return "";
    }

    /* Accuracy displayed for accuracy > 0 */
    return formatter.formatLength((double) l.getAccuracy() / 1000d).getDescription();
  }

  private String getCourseString(Location l) {
    if (l.hasBearing() == false) {
      return "";
    }
    // Bearing is normalised through formatAngle, in the same way as the compass heading.
    return formatAngle(l.getBearing());
  }

  private String getTimeStampString(Location l) {
    // Fix time in milliseconds since the epoch, shown as a medium-style local time of day.
    long time = l.getTime();
    Date d = new Date(time);
    return dateFormat.format(d);

  }

  private String getSpeedString(Location l) {
    if (l.hasSpeed() == false) {
      return "";
    }
    // The raw Location speed is handed to the formatter unchanged.
    return formatter.formatSpeed(l.getSpeed()).getDescription();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    int itemID = item.getItemId();
    if (itemID == R.id.current_position_share) {
      shareCurrentPosition();
      return true;
    }
    if (itemID == R.id.current_position_save) {
      saveCurrentPosition();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void saveCurrentPosition() {
    // Saves the waypoint, adds it to the main map's waypoints and closes this screen; with no fix
    // yet nothing happens.
    Waypoint waypoint = createWaypointForSaving();
    if (waypoint == null) {
      return;
    }
    WaypointSaveManager.saveWaypoint(waypoint, this);
    app.getMapViewManager().getWaypointManager().addWaypoint(waypoint, true, true);
    this.finish();
  }

  private void shareCurrentPosition() {
    Waypoint waypoint = createWaypointForSharing();
    if (waypoint == null) {
      return;
    }
    // One popup is created on first use and reused; a previous one is cancelled before the new
    // item is shown.
    if (sharePopup == null) {
      sharePopup = new SharePopup(this);
      sharePopup.setFragmentActivity(this);
    } else {
      sharePopup.cancel();
    }

    // Sharing needs the embedded map's base layer and scale, so without a map nothing is shown.
    if (mapViewManager == null) {
      return;
    }

    sharePopup.showItem(waypoint, mapViewManager.getBaseLayerManager().getBaseLayerMapID(),
        mapViewManager.getBaseLayerManager().getMapView().getScale(), null);
  }

  private Waypoint createWaypointForSharing() {
    Waypoint wp = createWaypointWithCurrentLocation();
    if (wp == null) {
      return null;
    }
    // Check default author name
    String authorName = app.getPreferences().getDefaultAuthorName();
    String waypointTitle = null;
    // If author name is empty or null, use date/time
    if (authorName == null || authorName.isEmpty() && wp.getCreationDate() != null) {
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        waypointTitle = fmt.format(wp.getCreationDate());
        // If author name contains something, use author name and time
    } else {
      String timeString = null;
      if (wp.getCreationDate() != null) {
        DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
        timeString = tf.format(wp.getCreationDate());
        waypointTitle = authorName + " " + timeString;
      }
    }
    wp.setTitle(waypointTitle);
    return wp;
  }

  private Waypoint createWaypointForSaving() {
    Waypoint wp = createWaypointWithCurrentLocation();
    if (wp == null) {
      return null;
    }
    // Generate waypoint title from date/time
    DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    // Saved waypoints always take the short date and time as title and ignore the author name.
    String waypointTitle = fmt.format(wp.getCreationDate());

    wp.setTitle(waypointTitle);
    return wp;
  }

  private Waypoint createWaypointWithCurrentLocation() {
    // The shared base for both menu actions: the fix position, creation and update dates set to
    // now, the geocoded address when known, and the sea-level altitude when valid.
    if (currentLocation == null) {
      return null;
    }
    Waypoint wp = new Waypoint();
    wp.setPositionWGS(currentLocation.getPositionWGS());
    wp.setCreationDate(new Date());
    wp.setUpdatedDate(wp.getCreationDate());
    if (addressWaypoint != null) {
      wp.insertAddressPropertiesOfWaypoint(addressWaypoint);
    }
    if (currentLocation == null) {
      return wp;
    }
    if (currentLocation.hasAltitudeAboveMeanSeaLevel()) {
      wp.setAltitude(currentLocation.getAltitudeAboveMeanSeaLevel());
    }
    // Horizontal accuracy set separately with same value for parallel/perpendicular
    double horizontalAccuracy = currentLocation.getLocation().getAccuracy();
    if (horizontalAccuracy != 0) {
      wp.setHorizontalAccuracyParallelToDirection(horizontalAccuracy);
      wp.setHorizontalAccuracyPerpendicularToDirection(horizontalAccuracy);
    }
    return wp;

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu items for use in the action bar
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.current_position, menu);
    return super.onCreateOptionsMenu(menu);
  }


  public String formatAngle(double a) {
    // Adding 36000 before the modulo keeps negative angles positive, e.g. -90 becomes 35910 % 360
    // = 270; any angle above -36000 ends from 0 up to below 360.
    return AngleFormatter.format(((a+36000) % 360), angleFormat).getDescription();
  }

  @Override
  public void didUpdateCompasHeading(float direction) {
    // Both compasses call this, so the row shows whichever heading arrived last; formatting errors
    // are dropped.
    try {
      String valueString = formatAngle(direction);
      headingRow.setValue(valueString);
    } catch (Exception e) {
    }
  }

  /**
   * Changes in sensor accuracy do not affect the table.
   */
  @Override
  public void didUpdateCompassSensorAccuracy(SensorType type, SensorAccuracy acuracy) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (compass != null) {
      compass.removeCompassListener(this);
    }
    if (lastSubmittedReverseGeocoderTask != null) {
      // cancel(true) may interrupt a running lookup, and the callback's isFinishing check handles
      // a result already under way.
      lastSubmittedReverseGeocoderTask.cancel(true);
    }
    if (reverseGeocoder != null) {
      reverseGeocoder.destroy();
    }
    if (sharePopup != null) {
      sharePopup.destroy();
      sharePopup = null;
    }
    if(mapViewManager != null){
      mapViewManager.destroy();
    }
  }

}
