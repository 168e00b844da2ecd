/*
 * Keeps an ordered list of curve points that the user builds on a map, with one map marker per
 * point, and leaves the curve geometry and the reactions to changes to subclasses through abstract
 * hooks. A long press runs as onLongPressStart, then any number of onLongPressMove calls, then
 * onLongPressRelease or onLongPressCancelled. The start step picks one of three press types: move
 * an existing point, insert along the curve, or insert at the next index. It also shows a floating
 * dynamic marker lifted above the finger, which the move step snaps and the release step commits.
 * The points, the selected index and the press state are shared by all of these paths. setMapView
 * must have supplied a map view, and setActive(true) must have been called, before createMarker
 * will put any marker on the map.
 */
package nl.teltevex.topogps.routeplanner.curvedrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.MapScrollView;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerColor;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.marker.MarkerIconType;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerLabel;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Subclasses supply the curve-specific parts: the closest point on the curve, insertion along the
 * curve, state saving, and the notifications after each insert, move and remove.
 */
public abstract class CurveDrawer implements MapScrollView.TileViewLongPressListener {

    /**
     * Width of the floating marker in density-independent points; setMapView multiplies it by
     * pixel density, so a density of 2 gives 48 pixels.
     */
    private static final double MARKER_WIDTH_IN_POINTS 						= 24.0d;

    protected MapView mapView;
    protected final MarkerColor defaultMarkerColor                          = MarkerColor.ORANGE;
    protected final MarkerColor selectedMarkerColor                         = MarkerColor.GREEN;
    protected final MarkerColor nextMarkerColor                             = MarkerColor.PURPLE;
    protected final MarkerColor insertedMarkerColor                         = MarkerColor.BLUE;

    /**
     * -1 means nothing is selected; every selection check compares against >= 0 rather than
     * against the list bounds.
     */
    private int selectedCurvePointIndex                                     = -1;
    /**
     * Counter that gives each created marker its own LID within the ROUTE_PLANNER source. It is
     * increased on every createMarker call and never reused, so removal by LID hits only that one
     * marker.
     */
    private int lastAddedLID                                                = 0;

    /**
     * Cached projection for points whose projection is neither WGS84 nor the map coordinate's own;
     * the convert helpers replace it only when a different ID is requested.
     */
    private ProjectionBase projection                                       = ProjectionSelector.getProjection(ProjectionID.WGS84);
    /**
     * Replaced at each long-press start; its type decides what release and cancel do.
     */
    private CurveDrawerLongPressState longPressState                        = new CurveDrawerLongPressState();

    private Coordinate coordinate                                           = new Coordinate();
    /**
     * These defaults hold only until setMapView recomputes them from pixel density.
     */
    private double normalizedMinPressDistance                               = 15.0d;  // 15 pixels
    private double normalizedSnapDistance                                   = 15.0d;  // 15 pixels
    private double dynamicMarkerWidthInPixels                               = MARKER_WIDTH_IN_POINTS;
    /**
     * Multiplied by the marker width in pixels; the negative sign lifts the floating marker above
     * the finger, for example -2.5 * 48 = -120 pixels.
     */
    private double longPressRelativeVerticalOffset                          = -2.5d;    // 2.5 marker widths

    private MarkerIconView dynamicMarker                                    = null;
    private FList<CurvePoint> curvePoints                                   = new FList<>();
    /**
     * While false, createMarker returns before adding anything, so no curve point gets a marker.
     */
    private boolean active                                                  = false;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // GETTERS/SETTERS
    ////////////////////////////////////////////////////////////////////////////////////////////

    public final void setMapView(MapView mapView) {
        // A null map view is ignored, and the previous map view and distances stay in place.
        if (mapView == null) {
            return;
        }
        this.mapView = mapView;
        this.coordinate = mapView.getCoordinate();

        // Screen-pixel tolerances scaled by density, e.g. density 3 gives 120 for press and 90 for
        // snap; later code divides them by the map scale to get map units.
        this.normalizedMinPressDistance = 40 * mapView.getPixelDensity();
        this.normalizedSnapDistance     = 30 * mapView.getPixelDensity();
        this.dynamicMarkerWidthInPixels = MARKER_WIDTH_IN_POINTS * mapView.getPixelDensity();
        // Subclass hook, called only after the coordinate and the distances are set.
        didSetMapView();
    }

    protected void didSetMapView() {

    }


    public final MapView getMapView() {
        return mapView;
    }

    public double getNormalizedMinPressDistance() {
        return normalizedMinPressDistance;
    }

    public final void setActive(boolean active) {
        // The matching hook runs on every call, even when the value does not change.
        this.active = active;
        if (active) {
            didBecomeActive();
        } else {
            didBecomeInActive();
        }
    }

    public final boolean isActive() {
        return active;
    }

    protected abstract void didBecomeActive();
    protected abstract void didBecomeInActive();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // CURVE POINTS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final void addCurvePoint(DBPoint point, CurvePointStyle style, boolean keepSelected, boolean visible, CurvePointAddReason reason) {
        // Only a MANUAL add calls saveCurrentState; other reasons add the point without it.
        if (reason == CurvePointAddReason.MANUAL) {
            saveCurrentState();
        }
        // The incoming point is taken as already in WGS84 here, unlike insertNewCurvePoint, which
        // converts from map xy.
        CurvePoint curvePoint = new CurvePoint(point, ProjectionID.WGS84);
        // The point gets a new CurvePointStyle built from the given one rather than the caller's
        // object.
        curvePoint.style = new CurvePointStyle(style);
        // With point 2 selected, the new point goes to index 3; with no selection it is appended.
        int insertIndex = getNextInsertIndex();
        curvePoints.add(insertIndex, curvePoint);
        // The marker must exist before selectCurvePoint, which only recolours existing markers.
        createMarker(curvePoint, defaultMarkerColor, visible);

        // The new point becomes selected, so repeated calls chain each new point after the
        // previous one.
        selectCurvePoint(insertIndex);
        didInsertCurvePoint(insertIndex, reason);
    }

    protected final void insertNewCurvePoint(int index, DBPoint point, CurvePointStyle style, CurvePointAddReason reason, Double accuracyInKM) {
        // Index may equal size (append); anything outside 0..size is silently ignored.
        if (index < 0) {
            return;
        }
        if (index > curvePoints.size()) {
            return;
        }
        ProjectionID projectionID = ProjectionID.WGS84;
        // Here the incoming point is in map xy (release passes the map position), so it is
        // converted to WGS84 before storing.
        DBPoint pointWGS84 = convertToPoint(point, projectionID);
        CurvePoint curvePoint = new CurvePoint(pointWGS84, projectionID);
        // The style object is assigned directly, so the point shares it with the caller.
        curvePoint.style = style;
        curvePoint.accuracyInKM = accuracyInKM;
        // Unlike addCurvePoint, this neither saves state nor changes the selection; the caller
        // handles both.
        createMarker(curvePoint, defaultMarkerColor, true);
        curvePoints.add(index, curvePoint);

        didInsertCurvePoint(index, reason);
    }

    protected abstract void saveCurrentState();
    protected abstract void didInsertCurvePoint(int curvePointIndex, CurvePointAddReason reason);
    protected abstract void insertNewCurvePointAlongCurve(DBPoint point, Double accuracyInKM);

    public final void moveCurvePointWGS(int index, DBPoint pointWGS84, CurvePointMoveReason reason, boolean updateAccuracy, Double accuracyInKM) {
        // Passing a null style lets moveCurvePoint apply its reset rule for styles flagged
        // resetIconTypeIfMoved.
        moveCurvePoint(index, pointWGS84, ProjectionID.WGS84, null, reason, updateAccuracy, accuracyInKM);
    }

    /**
     * Converts a map-xy position into the point's own projection, so the moved point keeps the
     * projection it had before.
     */
    private void moveCurvePointXY(int index, DBPoint point, CurvePointStyle style, CurvePointMoveReason reason, boolean updateAccuracy, Double accuracyInKM) {
        if (!curvePoints.isValidIndex(index)) {
            return;
        }
        CurvePoint curvePoint = curvePoints.get(index);
        if (curvePoint == null) {
            return;
        }
        if (curvePoint.projectionID == null) {
            return;
        }
        DBPoint pointInACurvePointCoordinates = convertToPoint(point, curvePoint.projectionID);
        moveCurvePoint(index, pointInACurvePointCoordinates, curvePoint.projectionID, style, reason, updateAccuracy, accuracyInKM);
    }

    /**
     * Overwrites position and projection. Accuracy changes only when updateAccuracy is true, so a
     * null accuracy then clears it.
     */
    private void moveCurvePoint(int index, DBPoint point, ProjectionID projectionID, CurvePointStyle style, CurvePointMoveReason reason, boolean updateAccuracy, Double accuracyInKM) {
        if (!curvePoints.isValidIndex(index)) {
            return;
        }
        CurvePoint curvePoint = curvePoints.get(index);
        curvePoint.point        = point;
        curvePoint.projectionID = projectionID;
        if (updateAccuracy) {
            curvePoint.accuracyInKM = accuracyInKM;
        }
        if (style != null) {
            curvePoint.style = style;
        } else {
            // With no new style, a style flagged resetIconTypeIfMoved falls back to the default
            // style on any move not made by the PLANNER. A point that was snapped to a network
            // node therefore loses that icon when it is dragged.
            if (curvePoint.style.resetIconTypeIfMoved && reason != CurvePointMoveReason.PLANNER) {
                curvePoint.style = new CurvePointStyle();
            }
        }
        Marker marker = curvePoint.marker;
        // An existing marker is moved and its icon refreshed. A point without a marker, such as
        // one whose marker onLongPressStart removed, gets a new default-coloured marker.
        if (marker != null) {
            marker.set_xy(convertTo_xy(point, projectionID));
            if (mapView != null) {
                mapView.getMarkerManager().refreshMarkerIcon(marker);
            }
        } else {
            createMarker(curvePoint, defaultMarkerColor, true);
        }
        didMoveCurvePoint(index, reason);
    }

    protected abstract void didMoveCurvePoint(int curvePointIndex, CurvePointMoveReason reason);

    /**
     * The marker is removed with animation, then the entry, then the hook runs;
     * selectedCurvePointIndex is left unchanged here.
     */
    public final void deleteCurvePoint(int index) {
        if (!curvePoints.isValidIndex(index)) {
            return;
        }
        CurvePoint curvePoint = curvePoints.get(index);
        Marker marker = curvePoint.marker;
        if (marker != null) {
            if (mapView != null) {
                mapView.getMarkerManager().removeMarker(marker.getMarkerIdentifier().LID, MarkerSource.ROUTE_PLANNER, true);
            }
            curvePoint.marker = null;
        }
        curvePoints.remove(index);
        didRemoveCurvePoint(index);
    }

    protected abstract void didRemoveCurvePoint(int curvePointIndex);

    public final int getCurvePointCount() {
        return curvePoints.size();
    }

    public final FList<CurvePoint> getCurvePoints() {
        return curvePoints.shallowCopy();
    }

    /**
     * Removes markers by source filter before clearing the list; the selected index is not reset.
     */
    public final void removeAllCurvePoints(boolean animateMarkerRemoval) {
        removeAllMarkers(animateMarkerRemoval);
        curvePoints.clear();
    }

    protected CurvePoint getCurvePoint(int index) {
        return curvePoints.getSafe(index);
    }

    /**
     * The result holds the last point first and then the one before it, so it has 0, 1 or 2
     * entries depending on the list size.
     */
    public final FList<DBPoint> getWGSCoordinatesOfLastTwoCurvePoints() {
        FList<DBPoint> coordinates = new FList<>();
        int index = curvePoints.size()-1;
        if (!curvePoints.isValidIndex(index)) {
            return coordinates;
        }

        CurvePoint curvePoint = curvePoints.get(index);
        coordinates.add(convertToWGS(curvePoint.point, curvePoint.projectionID));

        index = index-1;
        if (!curvePoints.isValidIndex(index)) {
            return coordinates;
        }

        curvePoint = curvePoints.get(index);
        coordinates.add(convertToWGS(curvePoint.point, curvePoint.projectionID));

        return coordinates;
    }

    /**
     * With a selection, the index is the selected index plus one passed through IntTools.bound
     * with 0 and the list size; with none it is the list size, which appends.
     */
    protected int getNextInsertIndex() {
        if (isCurvePointSelected()) {
            return IntTools.bound(selectedCurvePointIndex+1, 0, curvePoints.size());
        } else {
            return curvePoints.size();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SELECTION
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final int getSelectedCurvePointIndex() {
        return selectedCurvePointIndex;
    }

    public final boolean isCurvePointSelected() {
        return selectedCurvePointIndex >= 0;
    }

    /**
     * An empty list is ignored. Otherwise the old pair of markers is restored first. Then the
     * selected marker turns green and the following one purple, which marks the point a new insert
     * would precede.
     */
    public final void selectCurvePoint(int index) {
        if (curvePoints.size() == 0) {
            return;
        }
        deselectSelectedCurvePoint();
        selectedCurvePointIndex = IntTools.bound(0, index, curvePoints.size()-1);
        setMarkerColorOfCurvePoint(selectedCurvePointIndex, selectedMarkerColor);
        setMarkerColorOfCurvePoint(selectedCurvePointIndex+1, nextMarkerColor);
    }

    /**
     * Out-of-range indices are skipped silently, so selecting the last point leaves no purple
     * marker.
     */
    protected void setMarkerColorOfCurvePoint(int index, MarkerColor color) {
        if (!curvePoints.isValidIndex(index)) {
            return;
        }
        Marker marker = curvePoints.get(index).marker;
        if (marker == null) {
            return;
        }
        marker.setIconFillColor(color);
    }

    /**
     * Colours must be reset before the index is cleared, or the old markers would keep green and
     * purple.
     */
    protected final void deselectSelectedCurvePoint() {
        if (curvePoints.isValidIndex(selectedCurvePointIndex)) {
            setMarkerColorOfCurvePoint(selectedCurvePointIndex, defaultMarkerColor);
            setMarkerColorOfCurvePoint(selectedCurvePointIndex+1, defaultMarkerColor);
        }
        selectedCurvePointIndex = -1;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // MARKERS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void addAllMarkers() {
        // Does nothing while inactive, since createMarker returns early then.
        for (CurvePoint curvePoint : curvePoints) {
            createMarker(curvePoint, defaultMarkerColor, false);
        }
        if (isCurvePointSelected()) {
            selectCurvePoint(selectedCurvePointIndex);
        }
        if (curvePoints.size() > 0) {
            if (mapView != null) {
                mapView.getMarkerManager().updateMinimumScales();
            }
        }
    }

    protected void removeAllMarkers(boolean animate) {
        if (mapView == null) {
            return;
        }
        // Removes every ROUTE_PLANNER marker on the map but leaves each CurvePoint.marker field
        // set; createMarker later removes by that LID before adding a new one.
        mapView.getMarkerManager().removeMarkers(marker -> marker.getSource() == MarkerSource.ROUTE_PLANNER, animate);
    }

    /**
     * Hides a single point's marker while keeping the point in the list; used when a long press
     * starts dragging it.
     */
    private void removeMarker(int index) {
        if (mapView == null) {
            return;
        }
        if (!curvePoints.isValidIndex(index)) {
            return;
        }
        CurvePoint curvePoint = curvePoints.get(index);
        if (curvePoint.marker != null) {
            mapView.getMarkerManager().removeMarker(curvePoint.marker.getMarkerIdentifier().LID, MarkerSource.ROUTE_PLANNER, true);
            curvePoint.marker = null;
        }
    }

    private void addMarker(int index, MarkerColor color) {
        if (!curvePoints.isValidIndex(index)) {
            return;
        }
        CurvePoint curvePoint = curvePoints.get(index);
        createMarker(curvePoint, color, true);
    }

    /**
     * Any old marker is removed first, without animation, before the other checks. A failing null
     * or inactive check therefore leaves the point with no marker on the map.
     */
    private void createMarker(CurvePoint curvePoint, MarkerColor color, boolean visible) {
        if (mapView == null) {
            return;
        }
        if (curvePoint.marker != null) {
            mapView.getMarkerManager().removeMarker(curvePoint.marker.getMarkerIdentifier().LID, MarkerSource.ROUTE_PLANNER, false);
        }
        if (curvePoint.point == null) {
            return;
        }
        if (curvePoint.projectionID == null) {
            return;
        }
        if (!active) {
            return;
        }

        MarkerIdentifier markerIdentifier = new MarkerIdentifier(MarkerSource.ROUTE_PLANNER);
        // Assigns the current counter and then increments it, giving LIDs 0, 1, 2... in creation
        // order.
        markerIdentifier.LID = lastAddedLID;
        ++lastAddedLID;

        Marker marker = new Marker(markerIdentifier);
        marker.set_xy(convertTo_xy(curvePoint.point, curvePoint.projectionID));

        MarkerIcon markerIcon = new MarkerIcon();
        CurvePointStyle style = curvePoint.style;

        markerIcon.kind = style.iconKind;
        markerIcon.width = style.iconWidthInPoints;
        markerIcon.height = style.iconHeightInPoints;
        markerIcon.setFillColor(color);
        marker.setIcon(markerIcon);
        // A label is added only when the style has a non-empty title.
        if (!StringTools.isNullOrEmpty(style.title)) {
            marker.setLabel(new MarkerLabel(style.title));
        }

        curvePoint.marker = marker;
        mapView.getMarkerManager().addMarker(marker, visible, 0d);
    }

    /**
     * Compares squared distances to avoid square roots. The pixel threshold is divided by the map
     * scale: with 120 pixels at scale 2 the limit is 60 map units, so 3600 squared.
     */
    protected final int findIndexOfClosestVisibleCurvePointNear(DBPoint point) {
        if (mapView == null) {
            return -1;
        }

        int index = -1;
        double minDistance = Double.MAX_VALUE;
        for (int i=0; i < curvePoints.size(); i++) {
            Marker marker = curvePoints.get(i).marker;
            // Only markers that have an icon view count, which is what "visible" means in this
            // search.
            if (marker == null) {
                continue;
            }
            MarkerIconView markerIconView = marker.getIconView();
            if (markerIconView == null) {
                continue;
            }
            DBPoint markerPoint = marker.get_xy();
            if (markerPoint == null) {
                continue;
            }
            double euclideanDistance = Distance.euclideanSquared(point, markerPoint);
            if (euclideanDistance < minDistance) {
                index        = i;
                minDistance = euclideanDistance;
            }
        }
        double scale = mapView.getScale();

        // With no candidate, minDistance stays at MAX_VALUE and the method returns -1.
        if (minDistance < Math.pow(normalizedMinPressDistance/scale, 2.0d)) {
            return index;
        }
        return -1;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // COORDINATE HELPERS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final DBPoint convertToWGS(DBPoint point, ProjectionID projectionID) {
        if (projectionID == ProjectionID.WGS84) {
            return point;
        } else if (projectionID == coordinate.getProjection().getProjectionID()) {
            return coordinate.wgsFromRD(point);

        } else {
            // The projection is looked up again only when the ID changes, so repeated conversions
            // in one projection reuse the cache.
            if (projectionID != this.projection.getProjectionID()) {
                this.projection = ProjectionSelector.getProjection(projectionID);
            }
            return this.projection.toWGS84(point);
        }
    }

    /**
     * Same three-way branch as convertToWGS, ending in map xy; other projections go via WGS84.
     */
    public final DBPoint convertTo_xy(DBPoint point, ProjectionID projectionID) {
        if (projectionID == ProjectionID.WGS84) {
            return coordinate.xyFromWGS(point);
        } else if (projectionID == coordinate.getProjection().getProjectionID()) {
            return coordinate.xyFromRD(point);
        } else {
            if (projectionID != this.projection.getProjectionID()) {
                this.projection = ProjectionSelector.getProjection(projectionID);
            }
            DBPoint pointWGS = this.projection.toWGS84(point);
            return coordinate.xyFromWGS(pointWGS);
        }

    }

    /**
     * Inverse of convertTo_xy: map xy to the given projection, again through WGS84 for other
     * projections.
     */
    public final DBPoint convertToPoint(DBPoint point_xy, ProjectionID projectionID) {
        if (projectionID == ProjectionID.WGS84) {
            return coordinate.wgsFromXY(point_xy);
        } else if (projectionID == coordinate.getProjection().getProjectionID()) {
            return coordinate.rdFromXY(point_xy);
        } else {
            if (projectionID != this.projection.getProjectionID()) {
                this.projection = ProjectionSelector.getProjection(projectionID);
            }
            DBPoint pointWGS = this.coordinate.wgsFromXY(point_xy);
            return this.projection.fromWGS84(pointWGS);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // TILE-VIEW OBSERVER METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void willChangeBaseLayer() {
        // Markers are removed without animation before the switch and re-added after it only if
        // active; the curve points survive both steps.
        removeAllMarkers(false);
    }

    public void didChangeBaseLayer() {
        if (active) {
            addAllMarkers();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DYNAMIC MARKERS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected final void createDynamicMarker(MarkerColor markerColor, DBPoint markerPosition, boolean hidden) {
        // The dynamic marker is a standalone icon view placed in view coordinates by the
        // visible-marker manager, as a square whose side is the rounded pixel width.
        if (mapView == null) {
            return;
        }
        Context context = mapView.getContext();
        dynamicMarker = new MarkerIconView(context, mapView.getPixelDensity());
        dynamicMarker.setFillColor(markerColor.intValue(), true);
        if (hidden) {
            dynamicMarker.setVisibility(View.INVISIBLE);
        } else {
            dynamicMarker.setVisibility(View.VISIBLE);
        }

        mapView.getVisibleMarkerManager().addMarker(dynamicMarker, markerPosition.rx(), markerPosition.ry(),
                -0.5f, -0.5f, (int) Math.round(dynamicMarkerWidthInPixels), (int) Math.round(dynamicMarkerWidthInPixels));
    }

    protected final void createInsertedDynamicMarker(DBPoint markerPosition, boolean hidden) {
        createDynamicMarker(insertedMarkerColor, markerPosition, hidden);
    }

    protected final void createReplacedDynamicMarker(DBPoint markerPosition, boolean hidden) {
        createDynamicMarker(selectedMarkerColor, markerPosition, hidden);
    }

    protected final void moveDynamicMarker(DBPoint markerPosition, boolean hidden) {
        // Does nothing when no dynamic marker exists or there is no map view; visibility follows
        // the hidden flag on every move.
        if (dynamicMarker == null) {
            return;
        }
        if (mapView == null) {
            return;
        }
        mapView.getVisibleMarkerManager().moveMarker(dynamicMarker, markerPosition.rx(), markerPosition.ry());
        if (hidden) {
            dynamicMarker.setVisibility(View.INVISIBLE);
        } else {
            dynamicMarker.setVisibility(View.VISIBLE);
        }
    }

    protected final void removeDynamicMarker() {
        // Clears the field so later move calls become no-ops until a new one is created.
        if (dynamicMarker == null) {
            return;
        }
        if (mapView == null) {
            return;
        }
        mapView.getVisibleMarkerManager().removeMarker(dynamicMarker);
        dynamicMarker = null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // TILE-VIEW OBSERVER METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////


    private Point longPressIconDisplayPosition(Point screenPoint) {
        // Shifts the screen point by offset times width; with y=800 and width 48 the result is
        // 800-120=680.
        Point ret = new Point();
        ret.x = screenPoint.x;
        ret.y = screenPoint.y+(int)Math.round(longPressRelativeVerticalOffset*dynamicMarkerWidthInPixels);
        return ret;
    }

    /**
     * Same lift but divided by the map scale for layer coordinates: at scale 2, -120 becomes -60.
     * Without a map view the scale is taken as 1.
     */
    private Point longPressIconViewPosition(Point layerPoint) {
        Point ret = new Point();
        final double scale;
        if (mapView != null) {
            scale = this.mapView.getScale();
        } else {
            scale = 1.0d;
        }
        ret.x = layerPoint.x;
        ret.y = layerPoint.y + (int) Math.round((longPressRelativeVerticalOffset * dynamicMarkerWidthInPixels) / scale);
        return ret;
    }

    /**
     * True when the lifted icon position, not the finger, is outside the map region; release uses
     * it to delete or skip. Without a map view it is false.
     */
    protected boolean isOutsideCover(Point screenPoint) {
        if (mapView == null) {
            return false;
        }
        return !mapView.doesScreenPointLieWithinMapRegion(longPressIconDisplayPosition(screenPoint));
    }

    /**
     * Goes through the rotatable layer, so the result accounts for map rotation.
     */
    protected DBPoint mapXYfromViewPosition(Point layerPoint, MapView mapView) {
        DBPoint viewPoint = new DBPoint(layerPoint.x, layerPoint.y);
        return mapView.getRotableLayer().xyFromParentCoordinates(viewPoint);
    }

    protected DBPoint viewPositionFromMapXY(DBPoint mapXY, MapView mapView) {
        return mapView.getRotableLayer().parentCoordinatesFrom_xy(mapXY);
    }

    @Override
    public void onLongPressStart(Point componentPoint, Point screenPoint) {
        // Ignored while inactive; the move and release steps do not check active and rely on the
        // state set here.
        if (!active) {
            return;
        }
        if (mapView == null) {
            return;
        }

        // Each press starts from fresh state, discarding the type and index of the previous press.
        longPressState = new CurveDrawerLongPressState();
        // The hit test uses the finger position itself, while later move and release steps use the
        // lifted position.
        DBPoint mapPoint = mapXYfromViewPosition(componentPoint, mapView);

        /*
         * First search for a point close to the screenposition:
          * if there is one: move that point
          * if not, insert the new point, where
          * if there is a close point on the curve: insert on that curve
          * otherwise: insert at new curve point at the position of the finger
         */
        int indexOfClosestVisibleCurvePoint = findIndexOfClosestVisibleCurvePointNear(mapPoint);
        Point iconViewPosition = longPressIconViewPosition(componentPoint);
        DBPoint iconDisplayPoint = new DBPoint(iconViewPosition.x, iconViewPosition.y);
        // Removes the point's map marker so only the floating marker shows during the drag; the
        // list entry stays.
        if (indexOfClosestVisibleCurvePoint >= 0) {
            longPressState.type = CurveDrawerLongPressType.MOVE_EXISTING_POINT;
            longPressState.pointIndex = indexOfClosestVisibleCurvePoint;
            removeMarker(indexOfClosestVisibleCurvePoint);
        } else {
            longPressState.type = CurveDrawerLongPressType.INSERT_NEW_POINT;
            // The insert index is fixed now and used unchanged at release.
            longPressState.pointIndex = getNextInsertIndex();
            DBPoint pointOnCurve = findClosestPointOnCurve(mapPoint);    //via abstract method
            if (pointOnCurve != null) {
                double scale = mapView.getScale();
                // Uses the same squared press threshold as the point hit test, so a curve press
                // needs the finger within that pixel distance of the curve.
                double minDistance = Math.pow(normalizedMinPressDistance/scale, 2.0d);
                if (Distance.euclideanSquared(mapPoint, pointOnCurve) < minDistance) {
                    longPressState.type = CurveDrawerLongPressType.INSERT_NEW_POINT_ALONG_CURVE;
                    // The floating marker starts on the curve rather than at the lifted position.
                    iconDisplayPoint = viewPositionFromMapXY(pointOnCurve, mapView);
                }
            }
        }
        // Create and move get the same arguments; the move applies the position and visibility
        // through the move path.
        createDynamicMarker(insertedMarkerColor, iconDisplayPoint, isOutsideCover(screenPoint));
        moveDynamicMarker(iconDisplayPoint, isOutsideCover(screenPoint));
    }

    @Override
    public void onLongPressMove(Point componentPoint, Point screenPoint) {
        if (mapView == null) {
            return;
        }
        Point movedLayerPoint               = longPressIconViewPosition(componentPoint);
        DBPoint xyOfIconDisplay             = new DBPoint(movedLayerPoint.x, movedLayerPoint.y);
        DBPoint mapPoint                    = mapXYfromViewPosition(movedLayerPoint, mapView);
        if (longPressState.type == CurveDrawerLongPressType.INSERT_NEW_POINT_ALONG_CURVE) {
            DBPoint pointOnCurve = findClosestPointOnCurve(mapPoint);
            if (pointOnCurve != null) {
                xyOfIconDisplay = viewPositionFromMapXY(pointOnCurve, mapView);
            }
        } else {
            MarkerIconView markerIconView = findNearestActiveIconView(mapPoint);
            if ((markerIconView != null) && (markerIconView.get_xy() != null)) {
                xyOfIconDisplay = viewPositionFromMapXY(markerIconView.get_xy(), mapView);
            }
        }
        moveDynamicMarker(xyOfIconDisplay, isOutsideCover(screenPoint));
    }

    @Override
    public void onLongPressRelease(Point componentPoint, Point screenPoint) {
        if (mapView == null) {
            return;
        }
        // The floating marker is removed first, whatever the press type.
        removeDynamicMarker();
        boolean pointOutsideCover   = isOutsideCover(screenPoint);
        Point layerPoint            = longPressIconViewPosition(componentPoint);
        DBPoint mapXYPosition       = mapXYfromViewPosition(layerPoint, mapView);
        switch (longPressState.type) {
            case MOVE_EXISTING_POINT:
                // Snaps the release position to an eligible marker; an app-layer marker also
                // supplies its style, flagged to reset once the point is moved by hand.
                MarkerIconView markerIconView = findNearestActiveIconView(mapXYPosition);
                if ((markerIconView != null) && (markerIconView.get_xy() != null)) {
                    mapXYPosition = markerIconView.get_xy();
                }
                CurvePointStyle curvePointStyle = null;
                if ((markerIconView != null) && (markerIconView.getMarkerIdentifier().source == MarkerSource.APPLAYER_MANAGER)) {
                    curvePointStyle = markerIconView.getCurvePointStyle();
                    curvePointStyle.resetIconTypeIfMoved = true;
                }
                // State is saved before the selection and points change.
                saveCurrentState();
                deselectSelectedCurvePoint();
                // Dropping the lifted icon outside the map region deletes the dragged point
                // instead of moving it.
                if (pointOutsideCover) {
                    deleteCurvePoint(longPressState.pointIndex);
                } else {
                    moveCurvePointXY(longPressState.pointIndex, mapXYPosition, curvePointStyle, CurvePointMoveReason.MANUAL, true, accuracyOfAddedPointInKM(mapXYPosition));
                }
                // After a delete, this same index holds the point that followed, if there is one.
                selectCurvePoint(longPressState.pointIndex);

                break;

            case INSERT_NEW_POINT_ALONG_CURVE:
                // Releasing outside the map region does nothing here. The lifted map position, not
                // the snapped curve point, is passed on, and the subclass decides where on the
                // curve it goes.
                if (!pointOutsideCover) {
                    saveCurrentState();
                    deselectSelectedCurvePoint();
                    insertNewCurvePointAlongCurve(mapXYPosition, accuracyOfAddedPointInKM(mapXYPosition));
                }
                break;

            case INSERT_NEW_POINT:
                // A new point takes the default style unless it snaps to an app-layer marker,
                // which lends its own style.
                markerIconView = findNearestActiveIconView(mapXYPosition);
                curvePointStyle = new CurvePointStyle();
                if ((markerIconView != null) && (markerIconView.get_xy() != null)) {
                    mapXYPosition = markerIconView.get_xy();
                    if (markerIconView.getMarkerIdentifier().source == MarkerSource.APPLAYER_MANAGER) {
                        curvePointStyle = markerIconView.getCurvePointStyle();
                        curvePointStyle.resetIconTypeIfMoved = true;
                    }
                }
                if (!pointOutsideCover) {
                    saveCurrentState();
                    deselectSelectedCurvePoint();
                    // Inserts at the index recorded at press start and then selects it, so the
                    // next insert follows it.
                    insertNewCurvePoint(longPressState.pointIndex, mapXYPosition, curvePointStyle, CurvePointAddReason.MANUAL, accuracyOfAddedPointInKM(mapXYPosition));
                    selectCurvePoint(longPressState.pointIndex);
                }
                break;

            default:
                break;
        }
        // Marking the press finished keeps a later cancel from restoring a marker.
        longPressState.type = CurveDrawerLongPressType.FINISHED;
    }

    @Override
    public void onLongPressCancelled() {
        // For a move press, the removed marker is recreated in default colour and the selection is
        // re-applied to recolour it; other press types only lose the floating marker.
        removeDynamicMarker();
        if (longPressState.type == CurveDrawerLongPressType.MOVE_EXISTING_POINT) {
            addMarker(longPressState.pointIndex, defaultMarkerColor);
            if (isCurvePointSelected()) {
                selectCurvePoint(selectedCurvePointIndex);
            }
            longPressState.type = CurveDrawerLongPressType.FINISHED;
        }
    }

    protected abstract DBPoint findClosestPointOnCurve(DBPoint mapXY);

    public boolean mapViewDidPressSingleTap(DBPoint m_xy, double zoom, int level, Activity activity) {
        // Selects the nearest point within the press distance and returns true, or returns false
        // so the tap can go elsewhere.
        int index = findIndexOfClosestVisibleCurvePointNear(m_xy);
        if (index < 0) {
            return false;
        }
        selectCurvePoint(index);
        return true;
    }

    private MarkerIconView findNearestActiveIconView(DBPoint mapXY) {
        if (mapView == null) {
            return null;
        }
        // Converts the snap tolerance to map units, e.g. 90 pixels at scale 3 gives 30.
        double distance = normalizedSnapDistance / mapView.getScale();
        return mapView.getMarkerManager().findClosestActiveIconViewNear(mapXY, distance, this::canSnapTo);
    }

    private boolean canSnapTo(MarkerIconView markerIconView) {
        MarkerIdentifier markerIdentifier = markerIconView.getMarkerIdentifier();
        // Only app-layer network nodes and waypoint-manager markers are snap targets; every other
        // source, including ROUTE_PLANNER, is refused.
        switch (markerIdentifier.source) {
            case APPLAYER_MANAGER:
                return markerIconView.getKind().type == MarkerIconType.NETWORKNODE;

            case WAYPOINTMANAGER_NORMAL:
            case WAYPOINTMANAGER_ROUTE:
            case WAYPOINTMANAGER_SEARCH:
                return true;

            default:
                return false;

        }
    }

    private Double accuracyOfAddedPointInKM(DBPoint mapXY) {
        if (mapView == null) {
            return null;
        }
        // Uses a fixed 30 pixels, not scaled by density, so at scale 2 the map displacement is 15
        // units; getDistanceInKM turns it into kilometres at that position.
        double pixelDisplacement = 30d / mapView.getScale();
        return mapView.getDistanceInKM(mapXY, pixelDisplacement);
    }

}
