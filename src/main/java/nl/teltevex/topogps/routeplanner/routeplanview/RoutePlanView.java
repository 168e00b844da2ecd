/*
 * Shows a translucent control bar for the route planner, with five labelled buttons around a
 * central text box, and keeps it in step with the planner in both directions. Button presses and
 * the text box drive the RoutePlanner directly or launch activities through the parent activity.
 * Planner callbacks in turn open or close the bar, refresh the undo and transport labels, show an
 * error or a replan dialog, and refresh an attached node network list. Child sizes are applied
 * only when layout params arrive, and destroy unregisters the view from the planner.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapaddons.LabelButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkRoute;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListView;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.positionsearch.PositionSearchResultItem;
import nl.teltevex.topogps.positionsearch.RoutePointPositionSearchActivity;
import nl.teltevex.topogps.route.edit.RoutePlanFinishActivity;
import nl.teltevex.topogps.routeplanner.RoutePlanner;
import nl.teltevex.topogps.routeplanner.RoutePlannerListener;
import nl.teltevex.topogps.routeplanner.RoutePlannerReplanSuggestion;
import nl.teltevex.topogps.routeplanner.RoutePlannerStateListener;
import nl.teltevex.topogps.routeplanner.RoutePlannerZoomModus;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorError;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorType;
import nl.teltevex.topogps.routeplanner.calculator.RouteRequest;
import nl.teltevex.topogps.tools.ActivityTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class RoutePlanView extends FixedLayout implements
        TopoButtonListener,
        RoutePlanTextBoxListener,
        RoutePlannerListener,
        RoutePlannerStateListener
{

    /** Request id of the route point position search
     *
     */
    public static final int ROUTE_PLAN_VIEW_ROUTE_POINT_REQUEST_ID = 32513;

    /**
     * Ids given to each LabelButton and matched again in onTopoButtonClicked; they must stay
     * distinct from each other.
     */
    private static final int ROUTE_PLAN_VIEW_RESET_BUTTON_ID = 200;
    private static final int ROUTE_PLAN_VIEW_CLOSE_BUTTON_ID = 201;
    private static final int ROUTE_PLANVIEW_TRANSPORT_BUTTON_ID = 203;
    private static final int ROUTE_PLAN_VIEW_SAVE_BUTTON_ID = 204;
    private static final int ROUTE_PLAN_VIEW_UNDO_BUTTON_ID = 205;

    /**
     * Compared with PositionSearchResultItem.getType() in onActivityResult. Result items of any
     * other type are ignored.
     */
    private static final int POSITION_SEARCH_ADDRESS = 0;
    private static final int POSITION_SEARCH_CURRENT_POSITION = 2;

    /**
     * Filled without duplicates by addListener, notified by open and close, and emptied by
     * destroy.
     */
    private final FList<RoutePlanViewListener> listeners = new FList<>();
    /**
     * open, close and setInitialState are the only methods that write this value.
     */
    private RoutePlanViewState state = RoutePlanViewState.CLOSED;
    /**
     * Null until setParentActivity is called, and null again after destroy. While null, toasts,
     * the replan dialog and the position search are skipped, and null is what the activity launch
     * helper receives.
     */
    private FragmentActivity parentActivity = null;
    /**
     * Optional. While it is null, node network route updates are ignored.
     */
    private NetworkNodeListView networkNodeListView = null;
    private final RoutePlanner routePlanner;
    private final MapViewManager mapViewManager;
    private final Resources resources;
    private final PointsPixels pointsPixels;

    /**
     * Unique id of the planned track in the network node list view
     */
    public static final String PLANNED_TRACK_UNIQUE_ID = "_planned";

    /**
     * RoutePlanView buttons:
     * 1 : - top left - close the view.
     * 2 : - top right - reset the planner.
     * 3 : - bottom left - transportation kind
     * 4 : - bottom right - save
     * 5 : - Top center - Undo
     * 6 : - Center - Position/Address search
     */
    final private LabelButton closeButton;
    final private LabelButton resetButton;
    final private LabelButton saveButton;
    final private LabelButton transportButton;
    final private LabelButton undoButton;
    final private RoutePlanTextBox textBox;

    /**
     * The constructor only creates, wires and adds the children. Their sizes and positions come
     * later from setLayoutParams.
     */
    public RoutePlanView(Context context, MapViewManager mapViewManager, float scale){
        super(context, true);
        this.routePlanner = mapViewManager.getRoutePlanner();
        this.mapViewManager = mapViewManager;
        resources = context.getResources();

        setBackgroundColor(0xBF323232);// dark grey 75% alpha

        //
        // Get title strings
        //
        String closeTitle = resources.getString(R.string.general_Close);
        String resetTitle = resources.getString(R.string.general_Reset);
        String saveTitle = resources.getString(R.string.general_Save);
        String undoTitle = resources.getString(R.string.general_Undo);

        //
        // create buttons
        //
        pointsPixels = new PointsPixels(scale);

        // top left
        closeButton = new LabelButton(context, ROUTE_PLAN_VIEW_CLOSE_BUTTON_ID, closeTitle);
        closeButton.setTopoButtonListener(this);
        closeButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // top right
        resetButton = new LabelButton(context, ROUTE_PLAN_VIEW_RESET_BUTTON_ID, resetTitle);
        resetButton.setTopoButtonListener(this);
        resetButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // bottom right
        saveButton = new LabelButton(context, ROUTE_PLAN_VIEW_SAVE_BUTTON_ID, saveTitle);
        saveButton.setTopoButtonListener(this);
        saveButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // bottom left
        transportButton = new LabelButton(context, ROUTE_PLANVIEW_TRANSPORT_BUTTON_ID, "");
        transportButton.setTopoButtonListener(this);
        transportButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // top
        undoButton = new LabelButton(context, ROUTE_PLAN_VIEW_UNDO_BUTTON_ID, undoTitle);
        undoButton.setTopoButtonListener(this);
        undoButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // center
        textBox = new RoutePlanTextBox(context, scale);
        textBox.setRoutePlanTextBoxListener(this);

        //
        // Set self as listeners of planner
        //
        routePlanner.setListener(this);
        // Both the single planner listener and the state listener point here. destroy removes both
        // registrations.
        routePlanner.addStateListener(this);

        //
        // Update buttons
        //
        updateTransportButtonTitle();
        // Labels and the undo colour are read from the planner now, so the bar is correct before
        // the first planner callback arrives.
        updateUndoButtonState();

        //
        // Add buttons
        //
        addView(undoButton);
        // Children are drawn in insertion order, so the text box added last is drawn above any
        // button it overlaps.
        addView(closeButton);
        addView(transportButton);
        addView(saveButton);
        addView(resetButton);
        addView(textBox);
     }

    /**
     * After this, planner callbacks no longer reach this view, and no RoutePlanViewListener is
     * notified.
     */
    public void destroy(){
        networkNodeListView = null;
        routePlanner.setListener(null);
        routePlanner.removeStateListener(this);
        listeners.clear();
        setParentActivity(null);
    }

    public void setParentActivity(FragmentActivity parentActivity){
        this.parentActivity = parentActivity;
    }

    /**
     * An already registered listener is ignored, so registering it twice does not cause double
     * notifications.
     */
    public void addListener(RoutePlanViewListener listener){
        if (listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void setNetworkNodeListView(NetworkNodeListView networkNodeListView) {
        this.networkNodeListView = networkNodeListView;

        //
        // refresh the network node list view
        //
        if (networkNodeListView != null){
            // Replays the planner's current route so that a newly attached list shows it at once,
            // without waiting for the next planner update.
            routePlannerDidUpdateNodeNetworkRoute(routePlanner.getNodeNetworkRoute());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        // The whole layout depends on params.height being a concrete pixel height. MATCH_PARENT or
        // WRAP_CONTENT would arrive as negative constants and produce negative button heights.
        layout(params.height);
    }

    private void layout(int viewHeight){

        //
        // Calculate button positions and heights.
        // Top-left button is closing, top-right is reset, bottom-left is transportation type, bottom-right is save
        //
        int margin = pointsPixels.pixels(7);
        int textBoxHeight = pointsPixels.pixels(30);
        // The top and bottom button rows share the height left over by the centred text box. For
        // example, a 200 px view with a 60 px box gives (200 - 60) / 2 = 70 px per row, and
        // integer division drops any odd pixel.
        int buttonHeight = (viewHeight - textBoxHeight) / 2;

        //
        // Close button
        // Top left
        //
        LayoutParams closeLayoutParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, buttonHeight, margin, 0);
        closeButton.setLayoutParams(closeLayoutParams);

        //
        // Reset button
        // Top right
        //
        LayoutParams actionLayoutParams = LayoutParams.createAnchorRightTop(FrameLayout.LayoutParams.WRAP_CONTENT, buttonHeight, margin, 0);
        resetButton.setLayoutParams(actionLayoutParams);

        //
        // Transport button
        // Bottom left
        //
        LayoutParams transportLayoutParams = LayoutParams.createAnchorLeftBottom(FrameLayout.LayoutParams.WRAP_CONTENT, buttonHeight, margin, 0);
        transportButton.setLayoutParams(transportLayoutParams);

        //
        // Save button
        // Bottom right
        //
        LayoutParams arrowLayoutParams = LayoutParams.createAnchorRightBottom(FrameLayout.LayoutParams.WRAP_CONTENT, buttonHeight, margin, 0);
        saveButton.setLayoutParams(arrowLayoutParams);

        //
        // Text box
        // Center
        //
        LayoutParams textBoxlayoutParams = LayoutParams.createAnchorCenter(FrameLayout.LayoutParams.MATCH_PARENT, textBoxHeight, 0, 0);
        // Uses the same widthOffset pattern as the label inside RoutePlanTextBox, here with two
        // outer margins.
        textBoxlayoutParams.widthOffset = margin * 2;
        textBox.setLayoutParams(textBoxlayoutParams);

        //
        // Undo button
        //
        LayoutParams undoLayoutParams  = LayoutParams.createAnchorCenterTop(FrameLayout.LayoutParams.WRAP_CONTENT, buttonHeight, 0, 0);
        // Centred in the top row between the close and reset buttons, with no margin.
        undoButton.setLayoutParams(undoLayoutParams);

    }

    private void updateTransportButtonTitle(){
        // The label text is the planner's current transportation type, localised through
        // resources.
        String title = routePlanner.getTransportationType().getName(resources);
        transportButton.setText(title);
    }

    /**
     * Only the colour changes: opaque white when undo is possible, translucent grey otherwise. The
     * button still receives clicks either way, and those clicks go to routePlanner.undo().
     */
    private void updateUndoButtonState(){
        int color;
        if (routePlanner.canUndo()) {
            color = Color.argb(255, 255, 255, 255);
        }
        else {
            color = Color.argb(155, 155, 155, 155);
        }
        undoButton.setButtonColor(color);
    }
    
    /**
     * The route plan view is open when the route planner is running.
     */
    public void setInitialState(){
        // Unlike open and close, this only syncs the state and visibility with the planner. It
        // neither toggles the planner nor notifies listeners.
        if (routePlanner.isActive()){
            state = RoutePlanViewState.OPEN;
            setVisibility(VISIBLE);
        }
        else {
            state = RoutePlanViewState.CLOSED;
            setVisibility(INVISIBLE);
        }
    }

    public RoutePlanViewState getState() {
        return state;
    }

    /**
     * State and visibility are set before the planner is activated. If the planner reports the
     * change back through routePlannerDidBecomeActive, the nested open finds it already active and
     * does not call setActive again.
     */
    public void open(){
        state = RoutePlanViewState.OPEN;
        updateTransportButtonTitle();
        setVisibility(VISIBLE);
        if (!routePlanner.isActive()){
            routePlanner.setActive(true);
        }
        listeners.performEach(RoutePlanViewListener::didOpenRoutePlanView);
    }
    /**
     * This mirrors open: the isActive guard means a nested close from
     * routePlannerDidBecomeInActive does not call setActive(false) a second time.
     */
    public void close(){
        state = RoutePlanViewState.CLOSED;
        setVisibility(INVISIBLE);
        if (routePlanner.isActive()){
            routePlanner.setActive(false);
        }
        listeners.performEach(RoutePlanViewListener::didCloseRoutePlanView);
    }

    /**
     * Only the first parsed waypoint goes to the planner. An empty list changes nothing, and any
     * further waypoints are dropped.
     */
    public void didParseSuccessfully(ArrayList<Waypoint> waypoints) {
        if (waypoints.size() > 0) {
            Waypoint position = waypoints.get(0);
            routePlanner.addWaypoint(position);
        }
    }

    @Override
    public void onTopoButtonClicked(int buttonID) {
        // Dispatches on the id each button was created with. Unknown ids fall to default and do
        // nothing.
        switch (buttonID) {
            case ROUTE_PLAN_VIEW_CLOSE_BUTTON_ID:
                close();
                break;
            case ROUTE_PLAN_VIEW_RESET_BUTTON_ID:
                // reset planner : cancel plan
                routePlanner.reset();
                break;
            case ROUTE_PLAN_VIEW_SAVE_BUTTON_ID:
                // Saving needs at least one non-empty track; otherwise the press is ignored
                // without any feedback.
                if (!routePlanner.containsNonEmptyTracks()){
                    return;
                }
                ActivityTools.startIfParentNonNull(RoutePlanFinishActivity.class, parentActivity);
                break;
            case ROUTE_PLANVIEW_TRANSPORT_BUTTON_ID:
                // The type is chosen in TransportationTypeActivity. As with saving, parentActivity
                // is passed on even when it is null.
                ActivityTools.startIfParentNonNull(TransportationTypeActivity.class, parentActivity);
                break;
            case ROUTE_PLAN_VIEW_UNDO_BUTTON_ID:
                routePlanner.undo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopoButtonLongClicked(int buttonID) {
    }

    /**
     * Returning true also makes this view the target of the rest of each touch gesture that starts
     * on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true; // do not pass to map view beneath.
    }

    private void showToast(String message){
        // A toast needs an activity context, so without a parent no message is shown at all.
        if (parentActivity == null){
            return;
        }
        Toast toast = Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT);
        // Centred on screen instead of at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Address and position search
     */

    @Override
    public void didPressRoutePlanTextBox() {
        // The search result comes back through the host activity's onActivityResult. That method
        // must forward it to this view's onActivityResult for a waypoint to be added.
        if (parentActivity == null){
            return;
        }
        Intent addressAddIntent = new Intent(parentActivity, RoutePointPositionSearchActivity.class);
        parentActivity.startActivityForResult(addressAddIntent, ROUTE_PLAN_VIEW_ROUTE_POINT_REQUEST_ID);
    }

    /**
     *
     * @param requestCode the result request code (ROUTE_PLAN_VIEW_ROUTE_POINT_REQUEST_ID)
     * @param resultCode (-1 = OK, something else = ERROR)
     * @param data the intent with PositionSearchResultItem
     * @param locationServiceConnector optional, needed to process positionSearch with type POSITION_SEARCH_CURRENT_POSITION
     * @return true if event was consumed, false otherwise
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, LocationServiceConnector locationServiceConnector) {
        // Other request codes belong to other screens and are left for the caller to handle.
        if (requestCode != ROUTE_PLAN_VIEW_ROUTE_POINT_REQUEST_ID) {
            return false;
        }
        // A cancelled search or missing data adds nothing, but still counts as consumed below.
        if (resultCode == Activity.RESULT_OK && data != null) {

            //
            // Get the result position search
            //
            Parcelable parcelable = data.getParcelableExtra("postabres");

            // instanceof also rejects a missing extra, because null is never an instance of any
            // type.
            if (parcelable instanceof PositionSearchResultItem){
                PositionSearchResultItem positionSearchResultItem = (PositionSearchResultItem) parcelable;

                //
                // Do something with the new search in the routePlanner
                //
                if (positionSearchResultItem.getType() == POSITION_SEARCH_ADDRESS){
                    // An address result adds the waypoint carried by the result item itself.
                    routePlanner.addWaypoint(positionSearchResultItem.getWaypoint());
                }
                // The current-position case needs the connector. Without it, or without a last
                // known fix, nothing is added.
                if (positionSearchResultItem.getType() == POSITION_SEARCH_CURRENT_POSITION && locationServiceConnector != null){
                    DBPoint positionWGS = locationServiceConnector.getLastKnownPositionWGS();
                    if (positionWGS != null) {
                        Waypoint waypoint = new Waypoint(positionWGS);
                        routePlanner.addWaypoint(waypoint);
                    }
                }
            }
        }
        return true; // the request code matches, so the result is consumed even without a result.
    }

    /**
     * Listening to route planner.
     */

    @Override
    public void routePlannerDidUpdateRoute() {
    }

    @Override
    public void routePlannerDidUpdateTrackState() {
    }

    @Override
    public void routePlannerDidUpdateUndoState() {
        updateUndoButtonState();
    }

    /**
     * Shows either a toast with the error or, when RoutePlannerReplanSuggestion offers another
     * transportation type and calculator, a dialog that asks whether to replan the same track.
     */
    @Override
    public void routePlannerDidFailPlanning(RouteCalculatorType routeCalculatorType, RouteRequest routeRequest, int trackIndex, RoutePlannerZoomModus zoomModus, RouteCalculatorError error) {
        //
        // Suggest replanning if possible
        //

        final RoutePlannerReplanSuggestion replanSuggestion = RoutePlannerReplanSuggestion.createReplanSuggestion(routeCalculatorType, routeRequest.getTransportationType());
        // With no suggestion, the error text is shown as a toast and nothing else happens here.
        if (replanSuggestion == null) {
            //
            // Show error
            //
            showToast(error.getDescription(resources));

        } else {
            //
            // Show dialog with replan suggestion
            //
            CancelOkDialog dlg = CancelOkDialog.newInstance(
                    error.getDescription(resources),
                    String.format(resources.getString(R.string.planner_replanUsing), "'" + replanSuggestion.getTransportationType().getName(resources) + "'"),
                    resources.getString(R.string.general_Cancel),
                    String.format(resources.getString(R.string.planner_replanUse), replanSuggestion.getTransportationType().getName(resources)),
                    1
            );
            // OK replans the failed track with the suggested type and calculator and keeps the
            // original zoom mode. Cancel asks the planner to mark that track valid. trackIndex and
            // the suggestion are captured from this call, so they refer to the failure that opened
            // the dialog.
            dlg.setListener(new CancelOkDialogListener() {
                @Override
                public void didPressOk(int id) {
                    routePlanner.plan(trackIndex, replanSuggestion.getTransportationType(), replanSuggestion.getRouteCalculatorType(), zoomModus);

                }
                @Override
                public void didPressCancel(int id) {
                    routePlanner.markValid(trackIndex);
                }
            });
            // Without a parent activity the dialog is never shown, so neither replanning nor
            // markValid runs for this failure.
            if (parentActivity != null) {
                dlg.showIfPossible(parentActivity.getSupportFragmentManager(), "REPLAN");
            }
        }
    }

    /**
     * Planner activation changes are mirrored through open and close, so RoutePlanViewListener
     * instances hear about them just as they do for the close button.
     */
    @Override
    public void routePlannerDidBecomeActive() {
        open();
    }

    @Override
    public void routePlannerDidBecomeInActive() {
        close();
    }

    @Override
    public void routePlannerDidUpdateTransportationType() {
        // Keeps the bottom-left label in step with the planner's current transportation type.
        updateTransportButtonTitle();
    }

    @Override
    public void routePlannerDidUpdateRouteCalculator() {
        updateCopyrightButtonTitle();
    }

    /**
     * The route has been updated.
     * Scroll networkNodeListView to currently selected point
     * @param networkRoute the updated route
     */
    @Override
    public void routePlannerDidUpdateNodeNetworkRoute(NodeNetworkRoute networkRoute) {

        // Both the list and the planner's map view are needed. Updates that arrive before either
        // exists are skipped, and setNetworkNodeListView replays the route once the list is
        // attached.
        if (networkNodeListView == null) { return;}
        if (routePlanner.getMapView() == null) {return;}

        //
        // Update the node network list view
        // Exclude any tracks that are not loaded in the current AppLayerManager
        //
        FList<NodeNetworkTrack> tracks = networkRoute.collapse().filter( nodeNetworkTrack ->
                mapViewManager.getAppLayerManager().isLoaded(nodeNetworkTrack.getAppLayerID()));
        // The list receives the collapsed and filtered tracks, with the planned route keyed by
        // PLANNED_TRACK_UNIQUE_ID.
        networkNodeListView.update(tracks, PLANNED_TRACK_UNIQUE_ID);

        // Scroll to current point
        Waypoint currentPoint = routePlanner.getCurrentlySelectedRoutePoint();
        // Scrolling is skipped when no point is selected or its position is not a valid WGS
        // coordinate. The list update above has already happened in either case.
        if (currentPoint == null){
            return;
        }
        DBPoint wgs = currentPoint.getPositionWGS();
        if (!WGSPoint.isValid(wgs)) {
            return;
        }
        TL.v(this, "RPV: scroll to: " + wgs);
        networkNodeListView.scrollToWGSPoint(wgs);
    }

    private void updateCopyrightButtonTitle(){
    }

}
