/*
 * Keeps the waypoints shown on the map, keyed by identifier, and mirrors each one as a marker in
 * the map view's MarkerManager. It also turns a long press into a new-waypoint request and a
 * single tap into a waypoint press, both reported to the listener. setMapView must run first,
 * because it supplies the marker manager and the pixel sizes. Without it addWaypoint stores
 * nothing, while removals still update the stored map. The long-press callbacks share
 * dynamicMarker: start creates it, move repositions it, and release or cancel removes it.
 * Base-layer changes call willChangeBaseLayer, then didChangeBaseLayer, which rebuilds the markers
 * from the stored waypoints.
 */
package nl.teltevex.topogps.waypoint;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.Collection;
import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.mapview.MapScrollView;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerColor;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.marker.MarkerIconKind;
import nl.teltevex.topogps.marker.MarkerIconType;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerLabel;
import nl.teltevex.topogps.marker.MarkerManager;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class WaypointManager implements
        View.OnLayoutChangeListener,
        MapScrollView.TileViewLongPressListener
{
    public static final double MARKER_LABEL_FONT_SIZE_IN_POINTS = 16.f;
    public static final float MARKER_ICON_WIDTH_IN_POINTS = 22;
    public static final float MARKER_ICON_HEIGHT_IN_POINTS = 22;
    /**
     * Multiplier of the long-press marker width. Because it is negative, the point moves up the
     * screen, where y grows downward.
     */
    public static final float LONG_PRESS_VERTICAL_MARKER_OFFSET = -2.5f;

    private final Paint paint = new Paint();
    /**
     * Holds copies of the added waypoints. Bulk removals replace the whole map with a filtered one
     * instead of deleting entries in place.
     */
    private FMap<WaypointIdentifier, Waypoint> waypoints = new FMap<>();
    private MapView mapView = null;
    private MarkerManager markerManager = null;
    /**
     * Temporary icon that follows the finger during a long press. It lives in the visible marker
     * manager, not in markerManager.
     */
    private MarkerIconView dynamicMarker = null;
    private WaypointManagerListener listener = null;

    /**
     * Pixel size of MARKER_ICON_WIDTH_IN_POINTS at the map view's density, computed in setMapView.
     */
    private int longPressMarkerWidth;
    /**
     * Tap radius in pixels, which is 30 points once a map view is set. mapViewDidPressSingleTap
     * divides it by the current normalized scale.
     */
    private double normalizedMaximalTapDistance = 10;

    public void setListener(WaypointManagerListener listener) {
        this.listener = listener;
    }

    public int count() {
        return waypoints.size();
    }

    /**
     * Takes the marker manager from the map view and converts the point sizes to pixels for that
     * view's density.
     */
    public void setMapView(MapView mapView) {

        this.mapView = mapView;

        if (mapView != null) {
            markerManager = mapView.getMarkerManager();

            PointsPixels pointsPixels = new PointsPixels(mapView.getPixelDensity());
            longPressMarkerWidth = pointsPixels.pixels(MARKER_ICON_WIDTH_IN_POINTS);
            normalizedMaximalTapDistance = pointsPixels.pixels(30.0f);
        }
        else {
            // A null manager turns every marker operation below into a no-op, and addWaypoint then
            // refuses to store waypoints.
            markerManager = null;
        }
    }

    /**
     * Replaces any waypoint with the same identifier, stores a copy and shows it as a marker.
     * reload and addWaypoints reuse this path.
     */
    public void addWaypoint(Waypoint aWaypoint, boolean useAnimation, boolean addOnTop) {

        Waypoint waypoint = new Waypoint(aWaypoint);
        // Removes the old entry and its marker without animation first, so re-adding the same
        // identifier never leaves two markers.
        removeWaypoint(aWaypoint, false);

        // addOnTop passes 0.0 as the marker's minimum scale; otherwise Double.MAX_VALUE is passed.
        double minimumScale=addOnTop?0.0:Double.MAX_VALUE;
        // The copy is stored only when a marker was created. Folders, invalid WGS positions or a
        // missing map view leave the waypoint out of the map entirely.
        if (addMarker(aWaypoint, useAnimation, minimumScale)) {
            final WaypointIdentifier wpi = waypoint.getWaypointIdentifier();
            waypoints.put(wpi, waypoint);
        }
    }

    /**
     * Returns false when there is no marker manager or createMarkerWithWaypoint yields null.
     */
    private boolean addMarker(Waypoint aWaypoint, boolean uzeAnimation, double minimumScale) {
        if (markerManager == null) {
            return false;
        }

        Marker marker = createMarkerWithWaypoint(aWaypoint);

        if (marker == null) {
            return false;
        }
        markerManager.addMarker(marker, uzeAnimation, minimumScale);
        return true;
    }

    /**
     * Adds each waypoint with no animation and not on top. Minimum scales are recomputed once
     * after the loop, and only when updateScales is set.
     */
    public void addWaypoints(Collection<Waypoint> aWaypoints, boolean updateScales ) {
        if (aWaypoints == null) {
            return;
        }
        if (markerManager == null) {
            return;
        }
        for (Waypoint waypoint : aWaypoints) {
            addWaypoint(waypoint, false, false);
        }
        if (updateScales) {
            markerManager.updateMinimumScales();
        }
    }

    /**
     * Rebuilds the marker of a waypoint that is already stored, for example after its title or
     * position changed. Unknown waypoints are ignored.
     */
    public void reload( Waypoint aWaypoint, boolean animated ){
        if ( !isAdded(aWaypoint) ){
            return;
        }
        addWaypoint(aWaypoint, animated,false);
    }

    public void removeWaypoint(Waypoint aWaypoint, boolean animated ) {
        removeWaypoint(aWaypoint.getWaypointIdentifier(), animated);
    }

    /**
     * The map entry is removed even without a marker manager. The marker is looked up by LID and
     * by the marker source of the identifier's type.
     */
    public void removeWaypoint(WaypointIdentifier aWaypointIdentifier, boolean animated ) {
        waypoints.remove(aWaypointIdentifier);
        if (markerManager == null) {
            return;
        }
        markerManager.removeMarker(aWaypointIdentifier.LID, aWaypointIdentifier.type.getMarkerSource(), animated);
    }

    public void removeWaypoints(WaypointType aWaypointType ) {
        waypoints = waypoints.filterValues(waypoint -> waypoint.waypointType != aWaypointType);
        if (markerManager == null) {
            return;
        }
        // Removes every marker of this type's source, always animated.
        markerManager.removeMarkers(
                marker -> marker.getSource() == aWaypointType.getMarkerSource(),
                true);
    }

    public void removeWaypoints(WaypointType aWaypointType, String aParentID, boolean animated ) {
        // With a null parent ID nothing is removed, neither from the map nor as markers.
        if (aParentID == null) {
            return;
        }
        // Keeps waypoints of other types, and those of this type whose unique parent ID differs.
        waypoints = waypoints.filterValues(waypoint -> {
            if (waypoint.waypointType != aWaypointType) {
                return true;
            }
            return !StringTools.equals(waypoint.getUniqueParentID(), aParentID);
        });
        if (markerManager == null) {
            return;
        }
        // Matches on the parentID that createMarkerWithWaypoint copied into the marker identifier.
        markerManager.removeMarkers(
                marker -> (marker.getSource() == aWaypointType.getMarkerSource() && aParentID.equals(marker.getMarkerIdentifier().parentID)),
                animated
        );
    }

    /**
     * Keeps only ROUTE waypoints, removes NORMAL and SEARCH markers without animation, then
     * recomputes minimum scales.
     */
    public void removeAllNonRouteWaypoints() {
        waypoints = waypoints.filterValues(waypoint -> waypoint.waypointType == WaypointType.ROUTE);
        removeAllMarkers(WaypointType.NORMAL, false);
        removeAllMarkers(WaypointType.SEARCH, false);
        if (markerManager == null) {
            return;
        }
        markerManager.updateMinimumScales();
    }

    /**
     * Mirror of removeAllNonRouteWaypoints: drops ROUTE waypoints and their markers.
     */
    public void removeAllRouteWaypoints() {
        waypoints = waypoints.filterValues(waypoint -> waypoint.waypointType != WaypointType.ROUTE);
        removeAllMarkers(WaypointType.ROUTE, false);
        if (markerManager == null) {
            return;
        }
        markerManager.updateMinimumScales();
    }

    /**
     * Clears the map and the markers of every waypoint type.
     */
    public void removeAllWaypoints() {
        waypoints = new FMap<>();
        removeAllMarkers();
        if ( markerManager == null) {

            return;
        }
        markerManager.updateMinimumScales();
    }

    private void removeAllMarkers(WaypointType aWaypointType, boolean uzeAnimation) {
        if (markerManager == null) {
            return;
        }
        markerManager.removeMarkers(
                marker -> marker.getSource() == aWaypointType.getMarkerSource(),
                uzeAnimation
        );
    }

    /**
     * Removes markers per type, so only markers whose source belongs to a waypoint type are
     * touched.
     */
    private void removeAllMarkers() {
        if (markerManager == null) {
            return;
        }
        for (WaypointType wpt : WaypointType.values()) {
            removeAllMarkers(wpt, false);
        }
    }

    /**
     * Recreates markers from the stored waypoints, each with Double.MAX_VALUE as minimum scale,
     * then recomputes scales once.
     */
    private void addAllMarkers() {
        if (markerManager == null) {
            return;
        }
        for (Waypoint waypoint: waypoints.values()) {
            addMarker(waypoint, false, Double.MAX_VALUE);
        }
        markerManager.updateMinimumScales();
    }

    public void updateMarkerManagerMinimumScales(){
        if( markerManager != null ) {
            markerManager.updateMinimumScales();
        }
    }

    public void updateMarkerManagerMarkerVisibilities(boolean animate){
        if( markerManager != null ) {
            markerManager.updateMarkerVisibilities(animate);
        }
    }

    /**
     * Collects the LIDs of stored waypoints of one type. The list is sized for all waypoints,
     * since the matching count is unknown beforehand.
     */
    public FList<Integer> getLoadedWaypointLIDs(WaypointType aWaypointType)
    {
        FList<Integer> aLIDAry = new FList<>(waypoints.size());
        for (WaypointIdentifier wpi : waypoints.keySet()) {
            if (wpi.type == aWaypointType) {
                aLIDAry.add(wpi.LID);
            }
        }
        return aLIDAry;
    }

    /**
     * Removes markers but keeps the waypoint map, so didChangeBaseLayer can rebuild them in the
     * new layer's coordinates.
     */
    public void willChangeBaseLayer() {
        removeAllMarkers();
    }

    public void didChangeBaseLayer() {
        addAllMarkers();
    }

    public int getCount(){
        return waypoints.size();
    }

    /**
     * Sorted oldest first by creation date, with missing dates first. The elements are the stored
     * instances, not copies.
     */
    public FList<Waypoint> getWaypoints() {
        Collection<Waypoint> waypointsCollection = waypoints.values();
        FList<Waypoint> result = new FList<>(waypointsCollection);
        result.fsort((waypoint1, waypoint2) -> compare(waypoint1.getCreationDate(), waypoint2.getCreationDate()));
        return result;
    }

    /**
     * Same ordering as getWaypoints, but each element is a new Waypoint built by the copy
     * constructor.
     */
    public FList<Waypoint> getDeepCopiedWaypoints(){
        Collection<Waypoint> waypointsCollection = waypoints.values();
        FList<Waypoint> result = new FList<>(waypointsCollection.size());
        for (Waypoint waypoint: waypointsCollection) {
            result.add(new Waypoint(waypoint));
        }
        result.fsort((waypoint1, waypoint2) -> compare(waypoint1.getCreationDate(), waypoint2.getCreationDate()));
        return result;
    }

    /**
     * Orders null dates before any date. For example, (null, d) gives -1, (d, null) gives 1 and
     * (null, null) gives 0.
     */
    private static int compare(Date date1, Date date2){
        if( date1 == null && date2 != null){
            return -1; // date1 is dus ouder
        }
        if( date1 == null && date2 == null){
            return 0;
        }
        if( date2 == null && date1 != null){
            return 1; // date1 is dus nieuwer
        }
        return date1.compareTo(date2);
    }

    public boolean isAdded(Waypoint aWaypoint) {
        return isAdded(aWaypoint.getWaypointIdentifier());
    }

    /**
     * A waypoint counts as added only if it is in the map, which requires that its marker was
     * created.
     */
    public boolean isAdded(WaypointIdentifier aWPI) {
        return( waypoints.get(aWPI) != null);
    }

    /**
     * Builds a fresh identifier and relies on WaypointIdentifier's equality for the map lookup.
     */
    public boolean isAdded(WaypointType aWaypointType, int aLID) {
        WaypointIdentifier wpi = new WaypointIdentifier(aWaypointType, aLID);
        return isAdded(wpi);
    }

    /**
     * Returns null for an invalid WGS position, a folder, or no map view.
     */
    private Marker createMarkerWithWaypoint(Waypoint waypoint) {

        DBPoint wgs = waypoint.getPositionWGS();

        if (!WGSPoint.isValid(wgs)) {
            return null;
        }
        if (waypoint.isFolder()) {
            return null;
        }
        if( mapView == null ){

            return null;
        }
        // The source, LID, unique ID and parent ID stored here drive later removal by source or
        // parent and the tap filter.
        MarkerIdentifier markerIdentifier = new MarkerIdentifier(waypoint.waypointType.getMarkerSource());
        markerIdentifier.LID = waypoint.getLID();
        markerIdentifier.uniqueID = waypoint.getUniqueID();
        markerIdentifier.parentID = waypoint.getUniqueParentID();
        Marker marker = new Marker(markerIdentifier);
        GPoint truePosition = waypoint.getTruePosition();
        // A true position given in the map's own projection is converted directly. Otherwise the
        // WGS position is converted.
        if( truePosition != null && truePosition.srsID == mapView.getCoordinate().getProjection().getProjectionID() ){
            marker.set_xy( mapView.getCoordinate().xyFromRD(truePosition.point));
        }
        else{
            marker.set_xy( mapView.getCoordinate().xyFromWGS(wgs));
        }

        // Every waypoint marker gets the same red ellipse of 22 by 22 points.
        marker.setIcon(createMarkerIcon());
        marker.setLabel(createMarkerLabel(waypoint.getTitle()));

        return marker;
    }

    private MarkerIcon createMarkerIcon() {
        MarkerIcon markerIcon = new MarkerIcon();
        MarkerIconKind markerIconKind = new MarkerIconKind();
        markerIconKind.type = MarkerIconType.ELLIPSE;
        markerIcon.kind = markerIconKind;
        markerIcon.width = MARKER_ICON_WIDTH_IN_POINTS;
        markerIcon.height = MARKER_ICON_HEIGHT_IN_POINTS;
        markerIcon.setFillColor( MarkerColor.RED );
        return markerIcon;
    }

    /**
     * Null or empty titles produce no label.
     */
    private MarkerLabel createMarkerLabel(String text) {

        if (text == null) {
            return null;
        }
        if (text.isEmpty()) {
            return null;
        }

        MarkerLabel markerLabel = new MarkerLabel();
        markerLabel.setTitle(text);
        return markerLabel;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    ///////////////////////////// long press handling //////////////////////


    @Override
    public void onLongPressStart(Point componentPoint, Point screenPoint){
        if( mapView == null ){

            return;
        }
        // Each long press creates a new red icon view, sized longPressMarkerWidth in both
        // directions.
        dynamicMarker = new MarkerIconView(mapView.getContext(), mapView.getPixelDensity());
        dynamicMarker.setFillColor( MarkerColor.RED.intValue(), true);
        // The -0.5 and -3.0 arguments place the icon relative to the finger position.
        mapView.getVisibleMarkerManager().addMarker(dynamicMarker, componentPoint.x, componentPoint.y, -0.5f, -3.0f, longPressMarkerWidth, longPressMarkerWidth);
    }

    @Override
    public void onLongPressMove(Point componentPoint, Point screenPoint){
        if( mapView == null ){

            return;
        }
        if( dynamicMarker == null ){
            return;
        }
        // The icon follows the finger in component coordinates. Visibility is tested on the
        // shifted screen point.
        mapView.getVisibleMarkerManager().moveMarker(dynamicMarker, componentPoint.x, componentPoint.y );
        // The marker is hidden while its drawn spot, 2.5 marker widths above the screen
        // point, lies outside the map region.
        if( mapView.doesScreenPointLieWithinMapRegion( longPressDisplayPosition(screenPoint)) ){
            dynamicMarker.setVisibility(View.VISIBLE);
        }
        else{
            dynamicMarker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLongPressRelease(Point componentPoint, Point screenPoint){
        if( mapView == null ){

            return;
        }
        if( dynamicMarker == null ){
            return;
        }
        // A waypoint is reported only if the shifted point lies inside the map region. Otherwise
        // the press ends silently.
        if( mapView.doesScreenPointLieWithinMapRegion( longPressDisplayPosition(screenPoint)) ){
            // The shift scales the icon width by the map scale. For example, width 44 at scale 2
            // gives round(-2.5 * 44 / 2) = -55.
            int verticalOffset = (int) Math.round((LONG_PRESS_VERTICAL_MARKER_OFFSET * dynamicMarker.getWidth() / mapView.getScale()));
            DBPoint destinationPoint = new DBPoint(componentPoint.x, componentPoint.y+verticalOffset);
            // Undoes the rotation and zoom so the coordinate converter can produce WGS and
            // true-position values.
            DBPoint unZoomedPoint = mapView.getRotableLayer().xyFromParentCoordinates( destinationPoint );
            DBPoint wgs = mapView.getCoordinate().wgsFromXY(unZoomedPoint);
            GPoint rd = mapView.getCoordinate().truePositionFromXY(unZoomedPoint);
            if (listener != null) {
                listener.waypointManagerDidCreateWaypoint(wgs, rd);
            }
        }
        // The temporary icon is removed whether or not a waypoint was reported.
        mapView.getVisibleMarkerManager().removeMarker(dynamicMarker);
    }

    @Override
    public void onLongPressCancelled(){
        if( mapView == null ){
            return;
        }
        if( dynamicMarker == null ){
            return;
        }
        mapView.getVisibleMarkerManager().removeMarker(dynamicMarker);
    }

    /**
     * Shifts the screen point up by 2.5 icon widths. For example, with a width of 44 px, y 500
     * becomes 500 + round(-110) = 390.
     */
    private Point longPressDisplayPosition(Point screenPoint){
        Point pos=new Point();
        pos.x = screenPoint.x;
        pos.y = screenPoint.y + Math.round(LONG_PRESS_VERTICAL_MARKER_OFFSET * longPressMarkerWidth);
        return pos;
    }

    ///////////////////////////// short press handling //////////////////////

    public boolean mapViewDidPressSingleTap( DBPoint position, double normalizedScale, int level ) {
        // An empty map means no tap can hit a waypoint, so the tap is left to other handlers.
        if (waypoints.size() == 0) {
            return false;
        }
        // A larger normalized scale shrinks the radius. For example, 75 px at scale 2.5 gives 30.
        double maximalTapDistance = normalizedMaximalTapDistance / normalizedScale;

        // Restricts the search to markers whose source belongs to a waypoint type.
        FList<MarkerSource> waypoint_marker_sources = new FList<>(WaypointType.values()).compactMap(WaypointType::getMarkerSource);

        if (markerManager == null) {
            return false;
        }
        MarkerIconView markerIconView = markerManager.findClosestActiveIconViewNear(
                position,
                maximalTapDistance,
                marker -> waypoint_marker_sources.contains(marker.getMarkerIdentifier().source));

        if (markerIconView == null) {
            return false;
        }
        didPressWaypointMarkerWithIdentifier(markerIconView.getMarkerIdentifier());
        // Returns true once a waypoint marker is hit, even if its waypoint is no longer in the
        // map.
        return true;
    }

    private void didPressWaypointMarkerWithIdentifier(MarkerIdentifier markerIdentifier) {
        if (markerIdentifier == null) {
            return;
        }
        // Maps the marker identifier back to the key used in the waypoint map.
        WaypointIdentifier wpi = markerIdentifier.getWaypointIdentifier();
        if (wpi == null) {
            return;
        }
        Waypoint waypoint = waypoints.get(wpi);
        if (waypoint == null) {
            return;
        }
        if (listener != null) {
            listener.waypointManagerDidPress(waypoint);
        }
    }
}
