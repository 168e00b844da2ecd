/*
 * Builds a route from a start point, a distance and a bearing, as one tab of a position search
 * screen. The constructor sets up four rows (start, distance, angle, north reference) and, when
 * enabled, a compass whose live heading is shown as the angle hint. On Save, or on Done in the
 * angle field, the inputs are converted to kilometres and true-north degrees and passed to
 * CompassDirectionPlanner. The resulting route is then saved, shown on the map, and the activity
 * is finished. Declination at the start point is recomputed when the start changes, and the north
 * choice is reread on resume.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import fr.rdzl.topo.gps.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.teltevex.topogps.database.RouteCache;
import nl.teltevex.topogps.location.compass.CompassListener;
import nl.teltevex.topogps.location.compass.MagneticAccelerationCompass;
import nl.teltevex.topogps.location.compass.SensorAccuracy;
import nl.teltevex.topogps.location.compass.SensorType;
import nl.teltevex.topogps.mapviewmanager.BestMapResult;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.AngleFormatter;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.positionsearch.CompassDirectionPositionSearchActivity;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.routeplanner.CompassDirectionPlanner;
import nl.teltevex.topogps.table.newtable.NBaseTableRow;
import nl.teltevex.topogps.table.newtable.NKeyRow;
import nl.teltevex.topogps.table.newtable.NKeyValueMoreRow;
import nl.teltevex.topogps.table.newtable.NNextButtonListener;
import nl.teltevex.topogps.table.newtable.NTitleEditUnitRow;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.waypoint.Waypoint;

public class PositionSearchCompassDirectionTab extends PositionNewListViewSearchTab implements  CancelOkActionBarListener, NNextButtonListener, CompassListener {

    /**
     * Row ids are matched in onListItemClick to decide which picker activity to open.
     */
    private static final int ROW_ID_FROM = 53;
    private static final int ROW_ID_NORTH = 323;

    private CancelOkActionBar cancelOkActionBar;

    /**
     * When false, no compass is created, the angle hint shows only the unit, and an empty angle
     * field counts as 0 degrees.
     */
    protected boolean useCompass = true;
    protected MagneticAccelerationCompass compas;
    /**
     * Starts at -360, a value no mapped heading minus declination can round to, so the first
     * compass reading always sets the hint.
     */
    private int lastSetHintAngle = -360;
    /**
     * Degrees from GeomagneticField, positive east; stays 0 until a valid start position has been
     * seen.
     */
    protected double declination;

    private final SystemOfMeasurementFormatter formatter = Formatter.createSystemOfMeasureFormatter((app.getPreferences().getSystemOfMeasurement()));
    private final AngleFormat angleFormat = app.getPreferences().getAngleFormat();

    private PositionSearchResultItem fromItem = NT.nonNull(app.getCompasDirectionFromItem(), new PositionSearchResultItem(PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION, r));
    private final NKeyValueMoreRow fromRow;
    private final NTitleEditUnitRow distanceRow;
    private final NTitleEditUnitRow degreesRow;
    private final NKeyValueMoreRow northRow;

    /**
     * Holds one of the COMPASS_DIRECTION_NORTH_* values read from preferences; it decides whether
     * typed angles and hints are magnetic or true.
     */
    protected int north;

    /* Initialization and Destruction */

    public PositionSearchCompassDirectionTab(final Context context, final DisplayProperties displayProperties, final Bundle savedInstanceState) {
        super(context, displayProperties, savedInstanceState);

        // Runs before the rows are built, using the start item from the field initializer, so the
        // first hint already has the correct declination.
        updateDeclination();
        fromRow = new NKeyValueMoreRow(context, r.getString(R.string.routePlan_from), fromItem.getTitle(), ROW_ID_FROM);
        fromRow.setSelectable(true);
        distanceRow = new NTitleEditUnitRow(context, r.getString(R.string.general_Distance), getDistanceUnitDescription(), 0);
        degreesRow = new NTitleEditUnitRow(context, r.getString(R.string.general_Angle), "", 0);
        northRow = new NKeyValueMoreRow(context, r.getString(R.string.compass_North), "", ROW_ID_NORTH);
        northRow.setSelectable(true);
        updateNorthRow();

        // The decimal flag admits a '.', which parseDouble accepts; text it cannot parse counts as
        // 0.
        distanceRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        degreesRow.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Shares the nautical test with getDistanceInKM, so the unit shown is the unit the typed
        // number is read in.
        distanceRow.setUnit(getDistanceUnit());
        degreesRow.setUnit(getAngleUnit());

        adapter.getItems().add(fromRow);
        adapter.getItems().add(distanceRow);
        adapter.getItems().add(degreesRow);
        adapter.getItems().add(northRow);

        distanceRow.setNextButtonListener(this);
        degreesRow.setNextButtonListener(this);

        distanceRow.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Done on the angle field goes through didTapNextButton and saves the route straight away.
        degreesRow.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        NKeyRow.alignKeyRows(adapter.getItems(), displayProperties.pixelsToPoints(10));

        if(useCompass){
            compas = new MagneticAccelerationCompass(context);
            compas.addCompassListener(this);
            compas.setAverageTime(1000);
        } else {
            degreesRow.setHint(angleFormat.getUnit());
        }

    }

    @Override
    public void destroy() {
        // Nulling parentActivity makes changeFromPosition and changeNorth do nothing after
        // destroy.
        if(compas != null) compas.removeCompassListener(this);
        distanceRow.setNextButtonListener(null);
        degreesRow.setNextButtonListener(null);
        parentActivity = null;
    }

    private String getAngleUnit(){
        // Formats that keep the unit apart get a leading space, e.g. " " + unit.
        if(angleFormat.separateUnitFromDescription()){
            return " "+angleFormat.getUnit();
        }else{
            return angleFormat.getUnit();
        }
    }

    private String getDistanceUnit(){
        // Nautical distances are typed in the main length unit; every other system uses the sub
        // unit.
        if(formatter.getSystemOfMeasurement() == FormatSystemOfMeasurement.NAUTICAL){
            return formatter.getMainLengthUnit();
        }else{
            return formatter.getSubLengthUnit();
        }
    }

    private String getDistanceUnitDescription(){
        if(formatter.getSystemOfMeasurement() == FormatSystemOfMeasurement.NAUTICAL){
            return formatter.getFullNameOfMainLengthUnit(r);
        }else{
            return formatter.getFullNameOfSubLengthUnit(r);
        }
    }

    private void updateNorthRow(){
        north = app.getPreferences().getCompassDirectionNorth();
        final String northText;
        // A stored value matching neither constant leaves the row empty, but declination is then
        // not applied anywhere.
        switch (north){
            case COMPASS_DIRECTION_NORTH_MAGNETIC_NORTH:{
                northText = r.getString(R.string.compass_Magnetic_North);
                break;
            }
            case COMPASS_DIRECTION_NORTH_TRUE_NORTH:{
                northText = r.getString(R.string.compass_True_North);
                break;
            }
            default:{
                northText = "";
                break;
            }
        }
        northRow.setValue(northText);
    }

    /* Title and Menu (part of base class implementation) */

    @Override
    public String getTabTitle() {
        return r.getString(R.string.general_CompasDirection);
    }

    @Override
    public void updateMenu(Menu menu, MenuInflater menuInflater){
        // The tab has no menu items of its own; Cancel and Save are on the action bar set up in
        // open.
        menuInflater.inflate(R.menu.empty_menu, menu);
    }

    /* Open and Close */

    @Override
    public void open(LinearLayout parentView){
        // The compass runs only while the tab is open; close deactivates it again.
        if(compas != null)compas.activate();
        parentView.addView(listView);
        cancelOkActionBar = new CancelOkActionBar(this);
        final String cancel = r.getString(R.string.general_Cancel);
        final String ok = r.getString(R.string.general_Save);
        // Cancel/Save buttons appear only when the parent is an AppCompatActivity; other parents
        // get none.
        if(parentActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)parentActivity).getSupportActionBar();
            cancelOkActionBar.setup(actionBar, parentActivity, cancel, ok);
        }

    }

    @Override
    public void didOpen() {
        distanceRow.getInputEditText().requestFocus();
    }

    @Override
    public void onResume() {
        // NorthPickerActivity is started without a result, so the north choice it stores is only
        // picked up here when the tab resumes.
        updateNorthRow();
    }

    @Override
    public void close() {
        if(compas != null)compas.deactivate();
        resetActionBar();
    }

    @Override
    public void didPressCancel() {
        finishParentActivity();
    }

    /**
     * Returns 0 for null, empty or unparseable text. For example, "12,5" fails Double.parseDouble
     * and yields 0 rather than an error.
     */
    public double parseDouble(String doubleString){
        double result = 0;
        if(doubleString == null) return 0;
        if(doubleString.length() == 0) return 0;
        try {
            result = Double.parseDouble(doubleString);
        } catch (Exception e){
            // Do nothing
        }
        return result;
    }

    private double getDistanceInKM(){
        final double distance = parseDouble(distanceRow.getInputEditText().getText().toString());
        if(formatter.getSystemOfMeasurement() == FormatSystemOfMeasurement.NAUTICAL){
            // Nautical input is in the main unit and is converted from there to kilometres.
            return formatter.lengthInKM(distance);
        }else{
            return formatter.lengthInKMfromSubUnit(distance);
        }
    }

    private double getDirectionInDegrees(){
        double direction;
        // An empty angle field with a compass present takes the live heading as is, with no
        // declination adjustment.
        if(compas != null && degreesRow.getInput().length() == 0){
            direction = compas.getCurrentHeading();
        }else {
            final double distance = parseDouble(degreesRow.getInput());
            direction = angleFormat.getDegrees(distance);
            // A typed magnetic bearing becomes a true bearing by adding declination. For example,
            // 90 with declination 2.5 gives 92.5.
            if(north == COMPASS_DIRECTION_NORTH_MAGNETIC_NORTH){
                direction += declination;
            }
        }
        return direction;
    }

    @Override
    public void didPressOk() {
        // Degrees, distance and start waypoint are all set before plan() is called.
        CompassDirectionPlanner routePlanner = new CompassDirectionPlanner(r, formatter.getSystemOfMeasurement(), angleFormat);

        routePlanner.setDegrees(getDirectionInDegrees());
        routePlanner.setDistance(getDistanceInKM());

        final Waypoint fromWaypoint = getFromWaypoint();
        // A start item that yields no waypoint makes Save do nothing, with no message.
        if(fromWaypoint == null){
            return;
        }
        routePlanner.setStartWaypoint(fromWaypoint);

        final Route route = routePlanner.plan();
        // When the planner returns no route, the screen stays open.
        if(route == null) return;

        final RouteCache routeCache = new RouteCache(context);
        // The route is saved into the folder currently selected in the app.
        routeCache.setCurrentFolder(app.getCurrentFolder().routeFolderLID);
        if(routeCache.saveItem(route)){
            // Select a new base map
            BestMapResult bestMapResult = app.getMapViewManager().getBaseLayerManager().changeToBestMapForRoute(route);
            // Add the stored route to MapViewManager: its waypoints are ROUTE waypoints with their own LIDs
            app.getMapViewManager().getRouteManager().addRoute(routeCache.loadItemWithLID(route.getLID()));
            // Ask MapViewManager to zoom to the route!
            if(bestMapResult.getType() == BestMapResult.BestMapType.COULD_OPEN_BEST_MAP){
                // Zooms only when the best map could be opened; otherwise the route is added but
                // the view is not moved.
                app.getMapViewManager().getRouteManager().zoomToRouteWithLID(route.getLID());
            }
            // The cache is closed on both the success and failure paths. The activity is finished
            // only after a successful save.
            routeCache.close();
            finishParentActivity();
        }else{
            routeCache.close();
        }
    }

    private Waypoint getFromWaypoint(){
        switch (fromItem.getType()){
            case PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_WAYPOINT:{
                if(fromItem.getWaypoint() != null){
                    // Passes a new Waypoint built from the stored one to the planner, not the
                    // stored instance itself.
                    return new Waypoint(fromItem.getWaypoint());
                }else{
                    return null;
                }
            }
            case PositionSearchResultItem.POSITION_SEARCH_RESULT_TYPE_CURRENT_POSITION:{
                final Waypoint waypoint = new Waypoint();
                // Uses the last position saved in preferences, not a fresh fix. The title is the
                // current time in default-locale HH:mm, e.g. "14:05".
                waypoint.setPositionWGS(app.getPreferences().getLastKnownPositionWGS());
                final Date date = new Date();
                waypoint.setTitle(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date));
                return waypoint;
            }
            default:{
                // Start types other than waypoint and current position give null, so both Save and
                // declination updates stop early.
                return null;
            }
        }
    }

    /* NNextButtonListener Interface (part of base class implementation) */

    @Override
    public void didTapNextButton(NBaseTableRow nBaseTableRow) {
        // Next on the distance row moves focus to the angle row; the angle row's action saves the
        // route.
        if(nBaseTableRow == distanceRow){
            degreesRow.getInputEditText().requestFocus();
        }
        if(nBaseTableRow == degreesRow){
            didPressOk();
        }
    }

    /* Select From Position and North */

    private void changeFromPosition(){
        if(parentActivity != null){
            final Intent intent = new Intent(parentActivity, CompassDirectionPositionSearchActivity.class);
            // The result returns through onActivityResult, which ignores the request code.
            parentActivity.startActivityForResult(intent,0);
        }
    }

    private void changeNorth(){
        if(parentActivity != null){
            final Intent intent = new Intent(parentActivity, NorthPickerActivity.class);
            // Passes the current declination on to the north picker.
            intent.putExtra("declination", declination);
            parentActivity.startActivity(intent);
        }
    }

    /* onListItemClick (part of base class implementation) */

    @Override
    protected void onListItemClick(int position, long id) {
        if(id == ROW_ID_FROM){
            changeFromPosition();
        } else if(id == ROW_ID_NORTH){
            changeNorth();
        }
    }

    /* ActivityResultListener */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            // The chosen start comes back under "postabres". It is also stored on app, so the next
            // tab instance starts from it.
            final Parcelable parcelable = data.getParcelableExtra("postabres");
            if(parcelable instanceof PositionSearchResultItem){
                fromItem = (PositionSearchResultItem) parcelable;
                app.setCompasDirectionFromItem(fromItem);
                fromRow.setValue(fromItem.getTitle());
                // A new start point can have a different declination, which affects both hints and
                // typed magnetic bearings.
                updateDeclination();
            }
        }
    }

    /* CompassListener */

    @Override
    public void didUpdateCompasHeading(float newHeadingDegreesTrueNorm) {
        // The heading is first brought into 0..360 and then made magnetic. For example, 10 with
        // declination 2.5 gives 7.5, which rounds to 8.
        float newHeadingDegrees = Angle.mapTo0to360(newHeadingDegreesTrueNorm);
        if(north == COMPASS_DIRECTION_NORTH_MAGNETIC_NORTH){
            // Express the heading relative to magnetic north
            newHeadingDegrees -= declination;
        }
        final int newHeadingInt = Math.round(newHeadingDegrees);
        // The hint is reformatted only when the whole-degree value changes, keeping per-reading
        // work small.
        if(newHeadingInt != lastSetHintAngle){
            // The value is recorded even when the field has text. After the field is cleared, the
            // old hint stays until the rounded heading changes.
            lastSetHintAngle = newHeadingInt;
            // Only update hint when the edittext is empty
            if(StringTools.isNullOrEmpty(degreesRow.getInput())){
                String heading = AngleFormatter.format(newHeadingDegrees, angleFormat).getDescription();
                degreesRow.setHint(heading);
            }
        }
    }

    /**
     * Accuracy changes are ignored; the hint does not indicate calibration state.
     */
    @Override
    public void didUpdateCompassSensorAccuracy(SensorType sensorType, SensorAccuracy sensorAccuracy) {
    }

    private void updateDeclination(){
        final Waypoint fromWaypoint = getFromWaypoint();
        if(fromWaypoint == null){
            return;
        }
        // Keeps the previous declination when there is no waypoint or no valid position.
        DBPoint fromPosition = fromWaypoint.getPositionWGS();
        if(!WGSPoint.isValid(fromPosition)){
            return;
        }
        Date now = new Date();
        // x is passed as latitude and y as longitude, at altitude 0 and at the current time.
        GeomagneticField geomagneticField = new GeomagneticField((float)fromPosition.x, (float)fromPosition.y, 0, now.getTime());
        declination = geomagneticField.getDeclination();
    }

    /**
     * These values are stored in the compass-direction-north preference and compared against
     * north.
     */
    public static final int COMPASS_DIRECTION_NORTH_TRUE_NORTH = 0;
    public static final int COMPASS_DIRECTION_NORTH_MAGNETIC_NORTH = 1;

}
