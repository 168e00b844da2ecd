/*
 * Shows a profile plot of route tracks with a details list and, when the settings allow, a map,
 * and keeps the plot ruler, the map icon and the live position marker in step. Settings arrive as
 * a parcelable from the saved state or the intent, and they drive the layout, menu, title and axis
 * types. updateData builds plot data and a summary on a single background thread, then posts them
 * to the main thread to fill the plot, the list and the map. Ruler moves are converted to
 * kilometres or seconds for the map handler, and icon moves are converted back to plot axis
 * values, so both views point at the same place.
 */
package nl.teltevex.topogps.route.profile;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import fr.rdzl.topo.gps.R;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.ShareHelper;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.MetricFormatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.plot.data.PlotData;
import nl.teltevex.topogps.plot.data.PlotDataFactory;
import nl.teltevex.topogps.plot.data.PlotDataType;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;
import nl.teltevex.topogps.plot.scrollable.ScrollablePlot;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.profile.data.ProfileDataHandler;
import nl.teltevex.topogps.route.profile.map.ProfileMapHandler;
import nl.teltevex.topogps.route.profile.map.ProfileMapViewPosition;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.NT;

public class BaseProfileActivity extends AppCompatActivity implements ScrollablePlot.Listener, ProfileMapHandler.Listener, ExtendedLocationListener {
    /**
     * Replaced in onCreate by the parameters from saved state or intent. The tab listener and the
     * axis menu items write into it and onSaveInstanceState stores it, so the chosen axis and tab
     * survive recreation.
     */
    private BaseProfileActivityParameters parameters = new BaseProfileActivityParameters();

    /**
     * Metric until onCreate picks the user's system of measurement. The same formatter builds the
     * plot data and converts axis values to and from kilometres, so both sides agree on units.
     */
    private SystemOfMeasurementFormatter formatter = new MetricFormatter();
    private ProfileDataHandler profileDataHandler;
    private ProfileMapHandler profileMapHandler;
    private LocationServiceConnector locationServiceConnector;
    /**
     * Plot data last shown on screen, read by PDF sharing and by the live position marker; it
     * stays null until the first background build has been shown.
     */
    private PlotData plotData;

    /**
     * One worker thread, so plot builds run one at a time in submission order. shutdownNow in
     * onDestroy marks it shut down, which stops posted results from reaching the views.
     */
    private final ExecutorService plotExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created on the thread that constructs the activity, so results posted through it run on the
     * main thread, where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that a newer updateData call can cancel a build still in progress.
     */
    private Future<?> lastSubmittedTask = null;

    public boolean didCenterRulerPosition = false;

    protected static final String INTENT_KEY_PARAMETERS = "parameters";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the data handler is created and before any plot build, since both
        // receive this formatter.
        formatter = Formatter.createSystemOfMeasureFormatter(TopoGPSApp.getInstance(this).getPreferences().getSystemOfMeasurement());
        // Saved state wins over the intent, so changes made after launch, such as a new axis or
        // tab, are kept across recreation. With neither source, the activity closes before any
        // view is built.
        BaseProfileActivityParameters parameters = getParameters(savedInstanceState);
        if (parameters == null) {
            finish();
            return;
        }
        else
            this.parameters = parameters;

        // Set title
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getBarTitle());
        }
        // The map layout is used only when the parameters allow a map; setupProfileMapHandler
        // returns early when canShowMap is false or no map container is found.
        int contentViewID = this.parameters.canShowMap ? R.layout.profile_activity_map : R.layout.profile_activity_no_map;
        setContentView(contentViewID);

        // Order matters: the details list and the map must exist before the tab bar selects its
        // initial tab, because selecting a tab toggles their visibility.
        setupProfileDataHandler();
        setupProfileMapHandler();
        setupTabBar();
    }


    private BaseProfileActivityParameters getParameters(Bundle savedInstanceState) {
        BaseProfileActivityParameters parameters = null;
        if (savedInstanceState != null) {
            parameters = savedInstanceState.getParcelable(INTENT_KEY_PARAMETERS);
            if (parameters != null) {
                return parameters;
            }
        }
        // May be null when the intent carries no parameters, which makes onCreate finish.
        return getIntent().getParcelableExtra(INTENT_KEY_PARAMETERS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(INTENT_KEY_PARAMETERS, parameters);
    }


    /**
     * Initialize action bar
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {

        // Before KitKat no profile items are inflated; sharing is gated by the same check, since
        // PdfDocument needs KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int menuID = R.menu.track_profile;

            // Without timing information only the plain menu is used. With it, axis choices are
            // added, and when the vertical axis already shows distance the variant without a
            // distance axis is chosen.
            if (this.parameters.hasTimingInformation) {
                if (parameters.dataType.verticalData == PlotVerticalData.DISTANCE) {
                    menuID = R.menu.track_profile_axis_no_distance;
                } else {
                    menuID = R.menu.track_profile_axis;
                }
            }

            getMenuInflater().inflate(menuID, menu);

            MenuItem timeMenuItem = menu.findItem(R.id.track_profile_time);
            if (timeMenuItem != null) {
                // The short name of the default zone, for the current standard or daylight time,
                // is put in the title, because time values are shown in local time.
                TimeZone timeZone = TimeZone.getDefault();
                String timeZoneName = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
                String title = getResources().getString(R.string.general_Time) + " (" + timeZoneName + ")";
                timeMenuItem.setTitle(title);
            }

            // Checks the item of the current horizontal axis; invalidateOptionsMenu after an axis
            // change rebuilds the menu, and this call moves the check mark.
            setHorizontalMenuItemSelected(menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }

    }

    private void setHorizontalMenuItemSelected(Menu menu) {
        int selectedItemID = getHorizontalAxisMenuItemID(parameters.dataType.horizontalData);
        MenuItem item = menu.findItem(selectedItemID);
        if (item != null)
            item.setChecked(true);
    }

    /**
     * Maps each of the three horizontal axis kinds to its menu item; any other value gives -1, and
     * the caller guards against findItem returning null.
     */
    private int getHorizontalAxisMenuItemID(PlotHorizontalData horizontalData) {
        switch (horizontalData) {
            case DISTANCE: return R.id.track_profile_distance;
            case DURATION: return R.id.track_profile_duration;
            case TIME: return R.id.track_profile_time;
        }
        return -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Interrupts a running plot build and drops queued ones; the isShutdown check in
        // updateData then keeps late results away from destroyed views.
        plotExecutor.shutdownNow();

        // Listeners and the parent activity are cleared so that the map, the plot and the location
        // service stop calling back into this activity.
        ProfileMapHandler profileMapHandler = this.profileMapHandler;
        if (profileMapHandler != null) {
            profileMapHandler.getMapViewManager().setParentActivity(null);
            profileMapHandler.destroy();
        }

        ScrollablePlot scrollablePlot = getScrollablePlot();
        if (scrollablePlot != null)
            scrollablePlot.setListener(null);

        LocationServiceConnector locationServiceConnector = this.locationServiceConnector;
        if (locationServiceConnector != null)
            locationServiceConnector.deactivate();
    }

    protected boolean hasImmutableRouteTracks() {
        return true;
    }

    /**
     * Hook called after the horizontal axis changes. It is empty here, so in this class an axis
     * change only rebuilds the menu.
     */
    protected void reloadData() {

    }


    protected void updateData(RouteTracks tracks, boolean resetRuler) {

        // The previous build is cancelled with interruption, so work for older tracks or axes
        // stops when new data arrives.
        Future<?> lastSubmittedTask = this.lastSubmittedTask;
        if (lastSubmittedTask != null) {
            lastSubmittedTask.cancel(true);
        }

        // Axis types are read on the calling thread before submission, so the worker's horizontal
        // axis is the one current at call time.
        final PlotHorizontalData horizontalData = parameters.dataType.horizontalData;
        final PlotVerticalData verticalData = parameters.dataType.verticalData;

        // Plot data and summary are computed on the worker, then posted to the main thread. The
        // post does nothing once the executor has been shut down in onDestroy.
        this.lastSubmittedTask = plotExecutor.submit(() -> {
            final PlotData plotData = getPlotData(tracks, horizontalData);
            final Object summary = ProfileDataHandler.computeSummary(tracks, verticalData);
            handler.post(() -> { if (!plotExecutor.isShutdown()) updateScreen(plotData, summary, resetRuler); });
        });

        // The map gets the tracks at once on the calling thread, wrapped in a new Route, and
        // location services may be started for them.
        if (profileMapHandler != null) {
            // update profile maphandler
            Route route = new Route();
            route.setTracks(tracks);
            profileMapHandler.setRoute(route);
            activateLocationServicesIfNecessary(tracks);
        }
    }

    /**
     * Runs on the main thread with a finished build. It returns when the layout has no plot or the
     * build gave no plot data, which leaves the previous plot and list in place.
     */
    private void updateScreen(PlotData plotData, Object profileData, boolean resetRuler) {
        ScrollablePlot scrollablePlot = getScrollablePlot();
        if (scrollablePlot == null)
            return;

        if (plotData == null)
            return;

        scrollablePlot.setListener(this);
        scrollablePlot.setPlotData(plotData);
        // Stored only after the plot has accepted it, so sharing and the position marker use what
        // is on screen.
        this.plotData = plotData;

        if (profileDataHandler != null)
            profileDataHandler.update(profileData, plotData);

        if (profileMapHandler != null) {
            profileMapHandler.setDynamicMarkerColor(scrollablePlot.getPlotFillColor());
            profileMapHandler.getMapViewManager().getRouteManager().zoomToLoadedRoutes();
            // Distance markers appear when either axis is distance, for example horizontal
            // DISTANCE with vertical ELEVATION, or vertical DISTANCE with horizontal TIME.
            boolean showDistanceMarkers = ((plotData.getDataType().verticalData == PlotVerticalData.DISTANCE) || (plotData.getDataType().horizontalData == PlotHorizontalData.DISTANCE));
            profileMapHandler.getMapViewManager().getRouteManager().setShowDistanceMarkers(showDistanceMarkers);
        }

        // The ruler is centred only when the caller asks, so a refresh can keep the user's ruler
        // position.
        if (resetRuler)
            scrollablePlot.centerPlotRulerPosition();
    }

    /**
     * Looked up on each call; the result is null when the current layout has no plot view.
     */
    protected ScrollablePlot getScrollablePlot() {
        View view = findViewById(R.id.profile_plot);
        return (ScrollablePlot) view;
    }

    private void setupProfileDataHandler() {
        ProfileDataHandler profileDataHandler = new ProfileDataHandler(this, formatter);
        ListView listView = findViewById(R.id.profile_listview);
        // The adapter is attached once; later data reaches the list through
        // profileDataHandler.update.
        listView.setAdapter(profileDataHandler.getTableAdapter());
        this.profileDataHandler = profileDataHandler;
    }

    private void setupTabBar() {
        TabLayout tabLayout = findViewById(R.id.profile_tabs);
        if (tabLayout == null)
            return;

        final Preferences preferences = TopoGPSApp.getInstance(this).getPreferences();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the details list and hides the map, and tab 1 does the reverse. The
                // index goes into the parameters, so it is saved with the instance state, and into
                // the preferences. Other positions only reach the preferences.
                switch (tab.getPosition()) {
                    case 0:
                        setMapTabVisibility(false);
                        setDetailsTabVisibility(true);
                        parameters.initialTabIndex = 0;
                        break;
                    case 1:
                        setMapTabVisibility(true);
                        setDetailsTabVisibility(false);
                        parameters.initialTabIndex = 1;
                        break;
                }
                preferences.setProfileTabIndex(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selected after the listener is attached, so that this selection sets the view visibility
        // and stores the index.
        TabLayout.Tab initialTab = tabLayout.getTabAt(parameters.initialTabIndex);
        if (initialTab != null)
            initialTab.select();
    }

    private void setupProfileMapHandler() {
        if (!parameters.canShowMap)
            return;

        RelativeLayout contentView = findViewById(R.id.profile_map);
        if (contentView == null)
            return;

        // The handler's map view container is placed inside the layout's map area, and the handler
        // reports icon moves back through didMoveIcon.
        ProfileMapHandler profileMapHandler = new ProfileMapHandler(this, parameters.initialMapID);
        contentView.addView(profileMapHandler.getMapViewManager().getMapViewContainer());
        profileMapHandler.getMapViewManager().setParentActivity(this);
        this.profileMapHandler = profileMapHandler;
        profileMapHandler.setListener(this);
    }

    private void setDetailsTabVisibility(boolean isVisible) {
        ListView listView = findViewById(R.id.profile_listview);
        if (listView != null)
            listView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setMapTabVisibility(boolean isVisible) {
        RelativeLayout mapLayout = findViewById(R.id.profile_map);
        if (mapLayout != null)
            mapLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // A PDF is made only on KitKat and later; the item is consumed either way.
        if (id == R.id.track_profile_share) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                sharePDFProfile();
            return true;
        }
        else if (id == R.id.track_profile_distance) {
            // Each axis item keeps the vertical axis and swaps the horizontal one, then asks for
            // the data to be rebuilt and the menu to be redrawn.
            parameters.dataType = new PlotDataType(PlotHorizontalData.DISTANCE, parameters.dataType.verticalData);
            reloadData();
            invalidateOptionsMenu();
        }
        else if (id == R.id.track_profile_duration) {
            parameters.dataType = new PlotDataType(PlotHorizontalData.DURATION, parameters.dataType.verticalData);
            reloadData();
            invalidateOptionsMenu();
        }
        else if (id == R.id.track_profile_time) {
            parameters.dataType = new PlotDataType(PlotHorizontalData.TIME, parameters.dataType.verticalData);
            reloadData();
            invalidateOptionsMenu();
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    public BaseProfileActivityParameters getParameters() {
        return parameters;
    }

    protected String getBarTitle() {

        // The title follows the vertical axis. Both speed kinds share one title, and any other
        // value gives an empty title.
        switch (parameters.dataType.verticalData) {
            case ALTITUDE:
                return getString(R.string.route_altitudeProfile);
            case ELEVATION:
                return getString(R.string.route_elevationProfile);
            case COMPUTED_SPEED:
            case MEASURED_SPEED:
                return getString(R.string.positionMarkerInfo_speed);
            case DISTANCE:
                return getString(R.string.general_Distance);
        }
        return "";
    }

    /**
     * Runs on the worker thread. The horizontal axis was captured in updateData, but the vertical
     * axis is read from the parameters at build time.
     */
    private PlotData getPlotData(RouteTracks tracks, PlotHorizontalData horizontalData) {
        PlotDataFactory plotDataFactory = new PlotDataFactory(tracks, formatter);
        return plotDataFactory.create(
                horizontalData,
                parameters.dataType.verticalData);
    }

    /**
     * Uses the last plot on screen; when the maker returns no Uri, nothing is shared.
     */
    private void sharePDFProfile() {

        PDFProfileMaker pdfProfileMaker = new PDFProfileMaker(getResources());
        Uri uri = pdfProfileMaker.generateSharablePDFProfile(this, plotData, getBarTitle());
        if (uri != null) {
            ShareHelper.newInstance()
                    .setMimeType("application/pdf")
                    .setChooserTitle(getBarTitle())
                    .setSubject(getBarTitle())
                    .shareUri(uri, this);
        }
    }

    /**
     * ScrollablePlot listener
     */
    @Override
    public void didUpdateRulerPosition(double value, PlotData plotData, boolean hasFinished) {
        // Only moves in progress update the map; the final event of a ruler move is ignored.
        if (hasFinished)
            return;

        ProfileMapHandler mapHandler = this.profileMapHandler;
        if (mapHandler == null)
            return;

        // The axis value is converted to what the map handler takes: kilometres for distance,
        // seconds for duration, raw unix time for time. For example, 2.5 on a min axis becomes 150
        // seconds, and 1.5 on an h axis becomes 5400 seconds.
        switch (plotData.getDataType().horizontalData) {
            case DISTANCE:
                // A distance axis may use the sub or the main length unit; when the unit matches
                // neither, the map is not moved.
                if (plotData.getXAxisUnit().equals(formatter.getSubLengthUnit()))
                    mapHandler.setDistance(formatter.lengthInKMfromSubUnit(value), true);
                if (plotData.getXAxisUnit().equals(formatter.getMainLengthUnit()))
                    mapHandler.setDistance(formatter.lengthInKM(value), true);
                break;
            case DURATION:
                // Duration units other than h, min, m and s leave the map unchanged.
                switch (plotData.getXAxisUnit()) {
                    case "h":
                        mapHandler.setDuration(value * 3600d);
                        break;
                    case "min": case "m":
                        mapHandler.setDuration(value * 60d);
                        break;
                    case "s":
                        mapHandler.setDuration(value);
                        break;
                }
                break;
            case TIME:
                mapHandler.setUnixTime(value);
                break;
            default:
                // Reached only for horizontal axis kinds other than the three handled above.
                throw new RuntimeException();
        }
    }


    /**
     * ProfileMapHandler.Listener
     */
    @Override
    public void didMoveIcon(ProfileMapViewPosition mapViewPosition, boolean hasFinished) {
        // The final icon position is ignored, as the final ruler position is in
        // didUpdateRulerPosition. A null from the conversion leaves the ruler where it is.
        if (hasFinished)
            return;

        Double horizontalAxisPlotValue = getHorizontalAxisValue(mapViewPosition);
        if (horizontalAxisPlotValue == null)
            return;

        ScrollablePlot scrollablePlot = getScrollablePlot();
        if (scrollablePlot != null) {
            scrollablePlot.setPlotRulerPositionWithHorizontalAxisValue(horizontalAxisPlotValue);
        }
    }

    /**
     * Inverse of the conversion in didUpdateRulerPosition: kilometres become sub or main length
     * units, and seconds become h, min or s, so 5400 seconds on an h axis gives 1.5. Returns null
     * when the plot or its data is missing, the unit is not recognised or the position has no
     * duration.
     */
    private Double getHorizontalAxisValue(ProfileMapViewPosition mapViewPosition) {
        ScrollablePlot scrollablePlot = getScrollablePlot();
        if (scrollablePlot == null)
            return null;

        PlotData plotData = scrollablePlot.getPlotData();
        if (plotData == null)
            return null;

        switch (plotData.getDataType().horizontalData) {
            case DISTANCE:
                if (plotData.getXAxisUnit().equals(formatter.getSubLengthUnit()))
                    return formatter.lengthInSubUnit(mapViewPosition.distanceInKM);
                if (plotData.getXAxisUnit().equals(formatter.getMainLengthUnit()))
                    return formatter.lengthInMainUnit(mapViewPosition.distanceInKM);
                return null;
            case DURATION:
                if (mapViewPosition.durationInSeconds == null)
                    return null;
                double duration = mapViewPosition.durationInSeconds;
                switch (plotData.getXAxisUnit()) {
                    case "h": return duration / 3600d;
                    case "min": case "m": return duration / 60d;
                    case "s": return duration;
                }
                return null;
            case TIME:
                return mapViewPosition.unixTime;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Starts location services at most once per activity, and only when a map exists and the last
     * known position lies near the tracks.
     */
    private void activateLocationServicesIfNecessary(RouteTracks tracks) {
        if (profileMapHandler == null)
            return;

        if (locationServiceConnector != null)
            return; // already activated

        boolean shouldActivate = shouldActivateLocationServices(tracks);
        if (shouldActivate) {
            locationServiceConnector = new LocationServiceConnector(this);
            locationServiceConnector.setActivateCompass(true);
            locationServiceConnector.activate();
            // The map's position manager receives locations and compass headings. This activity
            // also listens, so it can place the position marker on the plot.
            locationServiceConnector.addLocationListener(
                    profileMapHandler.getMapViewManager().getPositionManager(), true);
            locationServiceConnector.getCompass().addCompassListener(
                    profileMapHandler.getMapViewManager().getPositionManager());
            locationServiceConnector.addLocationListener(this, true);
        }
    }

    private boolean shouldActivateLocationServices(RouteTracks tracks) {
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(this);
        // Uses the stored last known position rather than a fresh fix, so no location service is
        // needed to make the decision.
        DBPoint lastKnownPositionWGS = topoGPSApp.getPreferences().getLastKnownPositionWGS();
        if (lastKnownPositionWGS == null)
            return false;

        WGSBounds bounds = tracks.computeWGSBounds();
        if (bounds == null)
            return false;

        // The bounds test uses a margin of 0.01, so a position just outside the tracks' bounding
        // box still counts.
        return bounds.contains(lastKnownPositionWGS, 0.01d); // location should be roughly near the tracks
    }

    /**
     * ExtendedLocationListener
     */

    @Override
    public void onLocationChanged(ExtendedLocation location) {
        ScrollablePlot scrollablePlot = getScrollablePlot();
        if (scrollablePlot == null)
            return;

        DBPoint plotValues = getPositionMarkerPlotValues(location.getPositionWGS(), location.getAltitudeAboveMeanSeaLevel());
        // The marker is hidden whenever the location cannot be placed on the current plot.
        scrollablePlot.setPositionMarkerVisibility(plotValues != null);

        if (plotValues != null) {
            scrollablePlot.setPositionMarkerPlotDataPosition(plotValues);
        }
    }

    @Nullable
    private DBPoint getPositionMarkerPlotValues(DBPoint positionWGS, double altitudeAboveMeanSeaLevel) {
        PlotData plotData = this.plotData;
        if (plotData == null)
            return null;

        ProfileMapHandler profileMapHandler = this.profileMapHandler;
        if (profileMapHandler == null)
            return null;

        // Placement needs distance on the horizontal axis, altitude or elevation on the vertical
        // axis, and a map handler to measure distance along the tracks.
        if (plotData.getDataType().horizontalData != PlotHorizontalData.DISTANCE)
            return null; // we can compute the plot positions only if we have distance along the horizontal axis

        if (this.plotData.getDataType().verticalData != PlotVerticalData.ALTITUDE && this.plotData.getDataType().verticalData != PlotVerticalData.ELEVATION)
            return null; // we can show an altitude marker only if we have altitude values

        // Distance along the tracks of the point nearest the location, searched within 0.1. A null
        // result means the location is not near the tracks, which hides the marker.
        Double distanceAlongRouteTracks = profileMapHandler.getDistanceOnTrackNearWGS(positionWGS, 0.1);

        if (distanceAlongRouteTracks == null)
            return null;

        // Stays 0 when the x-axis unit matches neither length unit.
        double distanceAlongPlotXAxis = 0d;
        if (this.plotData.getXAxisUnit().equals(formatter.getSubLengthUnit()))
            distanceAlongPlotXAxis = formatter.lengthInSubUnit(distanceAlongRouteTracks);
        if (this.plotData.getXAxisUnit().equals(formatter.getMainLengthUnit()))
            distanceAlongPlotXAxis = formatter.lengthInMainUnit(distanceAlongRouteTracks);

        // The profile value at that x is looked up so the marker can sit on the curve; the
        // measured altitude, converted to the main unit, is passed along with it.
        final Double altitudeOnProfile = this.plotData.getFirstY(distanceAlongPlotXAxis); // altitude on profile at the location
        final double altitude = NT.nonNull(altitudeOnProfile, formatter.altitudeInMainUnit(altitudeAboveMeanSeaLevel)).doubleValue();

        return new DBPoint(distanceAlongPlotXAxis, altitude);
    }


}
