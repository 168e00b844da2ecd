/*
 * Keeps the map's markers in one list and decides which of them get icon and label views. A marker
 * is shown when the current scale divided by pixel density reaches its minimal and computed
 * minimum scales and its map point lies in the viewport rectangle. updateMinimumScales sorts the
 * list by x and passes the markers' geometries to MarkerMinimumScaleCalculator, either inline or
 * on one background thread whose result is posted back through a Handler. updateMarkerVisibilities
 * then adds or removes views through the icon and label view managers, refreshes their positions
 * and places the active labels. Scale, rotation, viewport and container size are fields read by
 * these steps, so they must be set before the visibility pass that should use them.
 */
package nl.teltevex.topogps.marker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.teltevex.topogps.layouts.MarkerLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.ScreenCoverHeights;
import nl.teltevex.topogps.mapviewmanager.mapview.ScreenCoverHeightsProvider;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.marker.markerview.MarkerIconViewManager;
import nl.teltevex.topogps.marker.markerview.MarkerLabelViewManager;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Predicate;
import nl.teltevex.topogps.waypoint.WaypointLabel;

public class MarkerManager {

    /**
     * Container size in pixels, read only by isFullyVisible; left at zero, no label of nonzero
     * size counts as fully visible, so labels are never moved for being off screen.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Next stacking orders: top markers take maximumOrder and count up from 0, bottom markers take
     * minimumOrder and count down from -1, so every bottom marker ranks below every top one. A
     * higher order wins when minimum scales are computed.
     */
    private int minimumOrder = -1;
    private int maximumOrder = 0;

    public void setMarkerLabelForegroundColor( int color ) {
        labelViewManager.setTextForegroundColor( color );
    }

    public void setMarkerLabelBackgroundColor( int color ) {
        labelViewManager.setTextBackgroundColor( color );
    }

    /**
     * isMarkerVisible compares this value, not scale itself, with each marker's minimal and
     * computed minimum scale.
     */
    private double scaleDivPixelDensity;

    private MarkerIconViewManager  iconViewManager;
    private MarkerLabelViewManager labelViewManager;
    private float pixelDensity;

    private boolean allowAnimations = true;
    private boolean updateMinimumScalesAsynchronously = true;

    /**
     * Counter for icon view IDs; it only grows, so IDs are not reused, and each label is anchored
     * to the ID of its own icon.
     */
    private int lastUsedMarkerViewID = 0;

    private ArrayList<Marker>      markers = new ArrayList<>();

    /**
     * Sides tried, in this order, when a label must leave its current side.
     */
    private MarkerLabelPosition[] possibleLabelPositions = new MarkerLabelPosition[] {
             MarkerLabelPosition.RIGHT_OF_ICON,
             MarkerLabelPosition.LEFT_OF_ICON,
             MarkerLabelPosition.BELOW_ICON,
             MarkerLabelPosition.ABOVE_ICON
    };

    private double       scale         = 1d;
    private float        rotationAngle = 0f;
    /**
     * Visible map area in map units, set by updateViewport; marker points are tested against it,
     * and its center is the rotation center for label placement.
     */
    private DBRect       xyRect        = new DBRect();

    /**
     * A single thread, so at most one minimum-scale computation runs at a time; the Handler binds
     * to the constructing thread's Looper, so results are applied on that thread.
     */
    private ExecutorService minimumScaleCalculatorExecutor = Executors.newSingleThreadExecutor();
    private Handler minimumScaleHandler = new Handler();

    /**
     * Kept so a newer request can cancel it.
     */
    private Future<?> lastSubmittedTask = null;
    private ScreenCoverHeightsProvider screenCoverHeightsProvider = null;

    public MarkerManager(Context context, float pixelDensity){
        this.pixelDensity = pixelDensity;
        iconViewManager   = new MarkerIconViewManager( context, pixelDensity );
        labelViewManager  = new MarkerLabelViewManager( context, pixelDensity );

        // Sets scaleDivPixelDensity and the view managers' scale; the marker list is still empty
        // here.
        setScale( 1d );
    }

    public void setContainerDimensions(int width, int height){
        containerWidth  = width;
        containerHeight = height;
    }

    /**
     * After shutdownNow, asynchronous updateMinimumScales returns at once, so minimum scales stay
     * as they are.
     */
    public void destroy(){
        minimumScaleCalculatorExecutor.shutdownNow();
    }

    public void setLabelTextSize(int unit, float size){
        labelViewManager.setTextSize( unit, size );
    }

    /**
     * When false, updateMinimumScales computes on the calling thread and refreshes visibilities
     * before returning.
     */
    public void setUpdateMinimumScalesAsynchronously(boolean updateMinimumScalesAsynchronously){
        this.updateMinimumScalesAsynchronously = updateMinimumScalesAsynchronously;
    }

    /**
     * The stored angle is what setActiveLabelVisibilities turns label pivots by when testing fit
     * and overlap.
     */
    public void setMapLayerRotationAngle( float rotationAngle, boolean animated, long duration ){
        this.rotationAngle = rotationAngle;
        iconViewManager.setMapLayerRotationAngle( rotationAngle, animated, duration );
        labelViewManager.setMapLayerRotationAngle( rotationAngle, animated, duration );
        updateMarkerVisibilities( false );
    }

    public void setAllowAnimations( boolean allowAnimations ){
        this.allowAnimations = allowAnimations;
    }

    public void setOffset( int x, int y ){
        iconViewManager.setOffset( x, y );
        labelViewManager.setOffset( x, y );
    }

    public void setScreenCoverHeightsProvider(ScreenCoverHeightsProvider screenCoverHeightsProvider){
        this.screenCoverHeightsProvider = screenCoverHeightsProvider;
    }

    /**
     * Icons are added before labels, so labels are drawn above icons; bringToFront keeps the same
     * order.
     */
    public void addToViewGroup( ViewGroup viewGroup){
        viewGroup.addView( iconViewManager );
        viewGroup.addView( labelViewManager );
    }

    public void bringToFront( ViewGroup viewGroup ){
        viewGroup.bringChildToFront( iconViewManager );
        viewGroup.bringChildToFront( labelViewManager );
    }

    /**
     * The marker goes above all existing ones. defaultMinimumScale decides its visibility until
     * minimum scales are recomputed; when updateMinimumScales is false no view is created here.
     */
    public void addMarker(Marker marker, boolean updateMinimumScales, double defaultMinimumScale){
        marker.setOrder(maximumOrder);
        marker.setMinimumScale( defaultMinimumScale );
        maximumOrder++;
        markers.add(marker);
        if( updateMinimumScales ) {
            updateMinimumScales();
            updateMarkerVisibilities( false );
        }
    }

    /**
     * With maximumOrder 5, TOP gives markers A, B orders 5 and 6, so later ones rank higher; with
     * minimumOrder -1, BOTTOM gives them -1 and -2, so the first ranks highest. An empty list
     * returns before anything changes.
     */
    public void addMarkers(List<Marker> newMarkers, boolean updateMinimumScales, MarkerStackPosition position){
        if( newMarkers.size() == 0 ) {
            return;
        }
        switch (position){
            case TOP:
                for (Marker marker : newMarkers) {
                    marker.setOrder(maximumOrder);
                    // Double.MAX_VALUE keeps the marker hidden until updateMinimumScales assigns
                    // its real minimum scale.
                    marker.setMinimumScale( Double.MAX_VALUE );
                    maximumOrder++;
                }
                break;
            case BOTTOM:
                for(Marker marker : newMarkers){
                    marker.setOrder(minimumOrder);
                    marker.setMinimumScale( Double.MAX_VALUE );
                    minimumOrder--;
                }
                break;
        }
        // Appending is enough; updateMinimumScales sorts the list by x anyway.
        markers.addAll(newMarkers);
        if( updateMinimumScales ) {
            updateMinimumScales();
            updateMarkerVisibilities( false );
        }
    }

    /**
     * Views are removed while the old list still holds the markers, and the list is then replaced
     * by the non-matching ones. The predicate runs twice per marker, so it must answer the same
     * both times. When nothing matches, no update runs.
     */
    public void removeMarkers(Predicate<Marker> filter, boolean updateMinimumScales ){

        List<Marker> filteredMarkers = filterMarkers(filter);
        if( filteredMarkers.size() == 0 ){
            return;
        }

        for(Marker marker : filteredMarkers){
            iconViewManager.removeMarker( marker, allowAnimations);
            labelViewManager.removeMarker( marker, allowAnimations);
        }

        markers = inverseFilterMarkers(filter);

        if( updateMinimumScales ) {
            updateMinimumScales();
            updateMarkerVisibilities( false );
        }
    }

    public void removeMarker(final int lid, final MarkerSource markerSource, boolean updateMinimumScales ){
        removeMarkers( marker -> marker.getMarkerIdentifier().LID == lid && marker.getSource() == markerSource, updateMinimumScales);
    }

    public void removeMarker(final String uniqueID, final MarkerSource markerSource, boolean updateMinimumScales ){
        // uniqueID must not be null since equals is called on it; a marker whose identifier has a
        // null uniqueID simply does not match. Sources are compared by identity.
        removeMarkers( marker -> uniqueID.equals(marker.getMarkerIdentifier().uniqueID) && marker.getSource() == markerSource, updateMinimumScales);
    }

    public void removeMarkers(final String parentUniqueID, final MarkerSource markerSource, boolean updateMinimumScales ){
        removeMarkers( marker -> parentUniqueID.equals(marker.getMarkerIdentifier().parentID) && marker.getSource() == markerSource, updateMinimumScales);
    }

    public void removeMarkers(final MarkerSource markerSource, boolean updateMinimumScales ){
        removeMarkers( marker -> marker.getSource() == markerSource, updateMinimumScales);
    }

    private ArrayList<Marker> filterMarkers(Predicate<Marker> filter){
        ArrayList<Marker> filteredList = new ArrayList<>(markers.size());
        for(Marker marker : markers){
            if( filter.test(marker) ){
                filteredList.add(marker);
            }
        }
        return filteredList;
    }

    private ArrayList<Marker> inverseFilterMarkers(Predicate<Marker> filter){
        ArrayList<Marker> filteredList = new ArrayList<>(markers.size());
        for(Marker marker : markers){
            if( filter.test(marker) == false ){
                filteredList.add(marker);
            }
        }
        return filteredList;
    }

    public void setScale(double scale){
        this.scale = scale;
        // With scale 3 and density 2 this is 1.5, so a marker with minimum scale 1.2 passes that
        // test and one with 2 does not.
        this.scaleDivPixelDensity = scale / pixelDensity;
        iconViewManager.setScale (scale);
        labelViewManager.setScale(scale);
        updateMarkerVisibilities(false);
    }

    /**
     * Pixel bounds divided by scale give map units: at scale 2, minX 100 becomes left 50. The
     * margin -20/scale is 20 pixels at that scale. setScale does not rebuild xyRect, so after a
     * scale change it stays in the old scale's terms until the next updateViewport.
     */
    public void updateViewport(int minX, int minY, int maxX, int maxY ){
        DBRect xyRect = new DBRect();
        xyRect.left    = minX / scale;
        xyRect.top     = minY / scale;
        xyRect.right   = maxX / scale;
        xyRect.bottom  = maxY / scale;
        this.xyRect = xyRect.cropWithMargin( -20d / scale );
        updateMarkerVisibilities(false);
    }

    /**
     * Views are added and removed first and positions refreshed before labels are placed, because
     * placement reads the active label list and each label's layout params.
     */
    public void updateMarkerVisibilities( boolean useAnimation ){
        TL.v( this, "UPDATE MARKER VISIBILITIES 1 active icons: " + iconViewManager.getActiveMarkerViews().size() + " markers: " + markers.size() );

        for (Marker marker : markers){
            addOrRemoveViewsForMarker( marker, useAnimation );
        }
        iconViewManager.updatePositions();
        labelViewManager.updatePositions();

        TL.v( this, "UPDATE MARKER VISIBILITIES 2 active icons: " + iconViewManager.getActiveMarkerViews().size() + " markers: " + markers.size() );
        setActiveLabelVisibilities( useAnimation );
    }

    /**
     * Markers without an icon view are left for the next visibility pass. Removing without
     * animation and then re-running the visibility test rebuilds the icon and its label in place.
     */
    public void refreshMarkerIcon( Marker marker ){
        if( marker.getIconView() == null ){
            return;
        }
        iconViewManager.removeMarker( marker, false );
        labelViewManager.removeMarker( marker, false );
        addOrRemoveViewsForMarker( marker, false );
    }

    /**
     * Animation runs only when requested and allowed. A label's anchor is its icon's ID; if no
     * icon view was set, it falls back to the counter's current value.
     */
    private void addOrRemoveViewsForMarker(Marker marker, boolean animated){
        boolean markerVisible = isMarkerVisible(marker);
        if( markerVisible ) {
            if (marker.getIconView() == null) {
                iconViewManager.addMarker(marker, lastUsedMarkerViewID, animated && allowAnimations );
                lastUsedMarkerViewID++;
            }
            if (marker.getLabelView() == null) {
                int anchorViewID =  lastUsedMarkerViewID;
                if( marker.getIconView() != null ){
                    anchorViewID = marker.getIconView().getMarkerManagerID();
                }
                labelViewManager.addMarker(marker, anchorViewID, animated && allowAnimations );
            }
        } else {
            if (marker.getIconView() != null) {
                iconViewManager.removeMarker(marker, animated && allowAnimations );
            }
            if (marker.getLabelView() != null) {
                labelViewManager.removeMarker(marker, animated && allowAnimations );
            }
        }
    }

    /**
     * Any failed test hides the marker; both scale thresholds must be reached and the point must
     * lie inside xyRect.
     */
    private boolean isMarkerVisible( Marker marker ){
        if( scaleDivPixelDensity < marker.getMinimalMinimumScale() ) {
            return false;
        }
        if( scaleDivPixelDensity < marker.getMinimumScale() ){
            return false;
        }
        if( xyRect.containsPoint( marker.get_xy() ) == false){
            return false;
        }
        return true;
    }

    public void updateMarkerViewPositions(){ // make marker update labels and icons
        iconViewManager.updatePositions();
        labelViewManager.updatePositions();
    }

    /**
     * The calculator's early stop needs the list sorted by x, and its results line up with list
     * positions. The sort is in place, so markers changes order here.
     */
    public void updateMinimumScales() {

        // cancel(true) keeps a queued task from starting and interrupts one already running.
        if( lastSubmittedTask != null ){
            lastSubmittedTask.cancel( true );
        }

        Collections.sort( markers,
                (a, b) -> Double.compare(a.get_xy().x, b.get_xy().x)
        );
        if( updateMinimumScalesAsynchronously == false ){

            List<Double> simpleScalesList = MarkerMinimumScaleCalculator.computeMinimumScales(mapGeometries( markers));
            setMinimumScales(simpleScalesList, markers);
            updateMarkerVisibilities( false );

        } else {

            // Both checks catch a manager that has been destroyed.
            if( minimumScaleCalculatorExecutor.isTerminated() ){
                return;
            }

            if( minimumScaleCalculatorExecutor.isShutdown()   ){
                return;
            }

            try {
                // A new list holding the sorted markers. Results are applied to it by index, so
                // later changes to markers cannot shift them. Markers added after submission keep
                // their minimum scale until the next update.
                final ArrayList<Marker> safeDeepCopyMarkers = new ArrayList<>(markers);
                final ArrayList<MarkerGeometry> markerGeometries = mapGeometries( safeDeepCopyMarkers);

                Runnable r = () -> {
                    List<Double> simpleScalesList = MarkerMinimumScaleCalculator.computeMinimumScales(markerGeometries);
                    markerGeometries.clear();

                    // Results are applied on the Handler's thread, and the visibility pass runs
                    // 100 ms later.
                    minimumScaleHandler.post( () -> {
                        setMinimumScales(simpleScalesList, safeDeepCopyMarkers);
                        simpleScalesList.clear();
                        safeDeepCopyMarkers.clear();
                        // delay updating visibilities
                        minimumScaleHandler.postDelayed( () -> updateMarkerVisibilities( false), 100);
                    });

                };

                // submit throws if the executor shut down after the checks above; the exception is
                // caught and minimum scales stay unchanged.
                lastSubmittedTask = minimumScaleCalculatorExecutor.submit( r );
            }
            catch(Exception e){
                // ignore
            }
        }
    }

    /**
     * Result i goes to marker i, stopping at the shorter list.
     */
    private void setMinimumScales(List<Double> minimumScaleList, List<Marker> markers){
        for(int i = 0; i < Math.min(minimumScaleList.size(), markers.size()); i++){
            markers.get(i).setMinimumScale( minimumScaleList.get(i) );
        }
    }

    /**
     * Geometries are taken in list order so result positions match marker positions.
     */
    private ArrayList<MarkerGeometry> mapGeometries(List<Marker> markers){
        ArrayList<MarkerGeometry> markerGeometries = new ArrayList<>( markers.size() );
        for (Marker marker : markers){
            markerGeometries.add( marker.getGeometry() );
        }
        return markerGeometries;
    }

    /**
     * The container is shrunk by the cover heights: width 400, left cover 0 and right cover 100
     * give width 300, centred 50 pixels left of the rotation center. The label's pivot is rotated
     * about rotationCenter, an unrotated box of the same size is set around it, and all four edges
     * must lie inside.
     */
    private boolean isFullyVisible(ViewRect viewRect, ScreenCoverHeights coverHeights, DBPoint rotationCenter, float cos, float sin){
        final double containerWidthBuffered   = containerWidth  - coverHeights.left - coverHeights.right;
        final double containerHeightBuffered  = containerHeight - coverHeights.top  - coverHeights.bottom;
        final double containerCenterX         = rotationCenter.x + (coverHeights.left - coverHeights.right ) * 0.5;
        final double containerCenterY         = rotationCenter.y + (coverHeights.top  - coverHeights.bottom) * 0.5;
        final double containerRotatedRect_minX = containerCenterX - containerWidthBuffered  * 0.5;
        final double containerRotatedRect_maxX = containerCenterX + containerWidthBuffered  * 0.5;
        final double containerRotatedRect_minY = containerCenterY - containerHeightBuffered * 0.5;
        final double containerRotatedRect_maxY = containerCenterY + containerHeightBuffered * 0.5;

        // Pivot relative to the rotation center, before rotating.
        final double relX_right  = viewRect.left + viewRect.pivotX - rotationCenter.x;
        final double relY_right  = viewRect.top  + viewRect.pivotY - rotationCenter.y;

        final double abs_x_right = rotationCenter.x + relX_right * cos - relY_right * sin;
        final double abs_y_right = rotationCenter.y + relX_right * sin + relY_right * cos;

        // Only the pivot moves; the box keeps its size and axis alignment.
        final double abs_minX_left = abs_x_right - viewRect.pivotX ;
        final double abs_maxX_left = abs_minX_left + viewRect.right - viewRect.left;
        final double abs_minY_left = abs_y_right - viewRect.pivotY ;
        final double abs_maxY_left = abs_minY_left + viewRect.bottom - viewRect.top;

        return (
                abs_minX_left >= containerRotatedRect_minX && abs_minX_left <= containerRotatedRect_maxX &&
                abs_maxX_left >= containerRotatedRect_minX && abs_maxX_left <= containerRotatedRect_maxX &&
                abs_minY_left >= containerRotatedRect_minY && abs_minY_left <= containerRotatedRect_maxY &&
                abs_maxY_left >= containerRotatedRect_minY && abs_maxY_left <= containerRotatedRect_maxY
        );
    }

    private ScreenCoverHeights getCoverHeights() {
        // The field is read once, so the null check and the call use the same provider.
        ScreenCoverHeightsProvider localScreenCoverHeightsProvider = screenCoverHeightsProvider;
        if( localScreenCoverHeightsProvider == null ){
            return new ScreenCoverHeights( 0, 0, 0, 0);
        } else {
            return localScreenCoverHeightsProvider.getScreenCoverHeights();
        }
    }

    /** setActiveLabelVisibilities
     * Visibility of active labels are dynamic.
     * */
    public void setActiveLabelVisibilities( boolean animated ) {

        // Labels go in list order: each is first moved to a fully visible side, then checked
        // against icons and later labels, and hidden when no side is free. requestLayout applies
        // the changed params.
        FList<WaypointLabel> activeLabels = labelViewManager.getActiveMarkerViews();

        if( activeLabels.size() == 0 ){
            return;
        }

        final ScreenCoverHeights coverHeights = getCoverHeights();
        // xyRect's center in pixels, less the label layer offset: center x 60, offset 10 and scale
        // 2 give 100.
        final DBPoint rotationCenter          = new DBPoint(
                (xyRect.getCenter().x - labelViewManager.getHorizontalOffset()) * scale,
                (xyRect.getCenter().y - labelViewManager.getVerticalOffset()  ) * scale
        );
        final double radians  = (float) Math.toRadians( rotationAngle );

        final float  cos     = (float) Math.cos( radians );
        final float  sin     = (float) Math.sin( radians );

        for (int labelIndex = 0; labelIndex < activeLabels.size(); labelIndex++) {
            final WaypointLabel label = activeLabels.get(labelIndex);
            tryToMakeFullyVisible(label, coverHeights, rotationCenter, cos, sin);
            if( setActiveLabelVisiblityIfPossible(label, labelIndex, cos, sin) == false ) {
                label.setVisibility(View.INVISIBLE);
            }
        }

        labelViewManager.requestLayout();
    }

    /**
     * Only a label that is not fully visible and not CENTER moves, to the first listed side that
     * fits; with none, it stays. The collision check may still move it again.
     */
    private void tryToMakeFullyVisible( WaypointLabel label, ScreenCoverHeights coverHeights, DBPoint rotationCenter, float cos, float sin ){
        ViewGroup.LayoutParams layoutParams = label.getLayoutParams();

        if( layoutParams instanceof MarkerLayout.LabelLayoutParams){
            MarkerLayout.LabelLayoutParams favLayoutParams = (MarkerLayout.LabelLayoutParams) layoutParams;

            if( isFullyVisible(favLayoutParams.viewRect( scale, label.getMeasuredWidth(), label.getMeasuredHeight(), labelViewManager.getHorizontalOffset(), labelViewManager.getVerticalOffset()), coverHeights, rotationCenter, cos, sin ) == false &&
                favLayoutParams.position != MarkerLabelPosition.CENTER ) {

                for(MarkerLabelPosition position : possibleLabelPositions) {
                    if (favLayoutParams.position != position &&
                        isFullyVisible(favLayoutParams.viewRect( position, scale, label.getMeasuredWidth(), label.getMeasuredHeight(), labelViewManager.getHorizontalOffset(), labelViewManager.getVerticalOffset()), coverHeights, rotationCenter, cos, sin) &&
                        favLayoutParams.position != MarkerLabelPosition.CENTER ){
                        favLayoutParams.position = position;
                        label.setLayoutParams(favLayoutParams);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Tests one side: it fails on overlap with any icon but the label's own anchor, or with any
     * later label. On success the side is stored and the label made visible.
     */
    private boolean setActiveLabelVisiblityIfPossible( WaypointLabel label, int labelIndex, MarkerLabelPosition position, float cos, float sin ){
        ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
        int w = label.getMeasuredWidth();
        int h = label.getMeasuredHeight();

        if( layoutParams instanceof MarkerLayout.LabelLayoutParams){
            MarkerLayout.LabelLayoutParams favLP = (MarkerLayout.LabelLayoutParams) layoutParams;
            ViewRect viewRect = favLP.viewRect( position, scale, w, h,  labelViewManager.getHorizontalOffset(), labelViewManager.getVerticalOffset());
            if( intersectsWithIcons(viewRect, label.getMarkerManagerID(), cos, sin ) ){
                return false;
            }
            if( intersectsWithLabels( viewRect, labelIndex + 1, cos, sin )){
                // if there is collision with icons or higher priority labels, dont show the current label in this position.
                return false;
            }
            if(  favLP.position != position ){
                favLP.position = position;
                label.setLayoutParams(favLP);
            }
            if( label.getVisibility() == View.INVISIBLE ){
                label.setVisibility( View.VISIBLE );
            }
            return true;
        }
        return false;
    }

    /**
     * The current side is tried first, so a label stays put while it has room. A CENTER label
     * never moves; the others try right, left, below and above.
     */
    private boolean setActiveLabelVisiblityIfPossible( WaypointLabel label, int labelIndex, float cos, float sin ) {
        ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
        if (layoutParams instanceof MarkerLayout.LabelLayoutParams) {
            MarkerLayout.LabelLayoutParams favLP = (MarkerLayout.LabelLayoutParams) layoutParams;
            if(setActiveLabelVisiblityIfPossible(label, labelIndex, favLP.position, cos, sin)){
                return true;
            }
            if( favLP.position == MarkerLabelPosition.CENTER){
                return false;
            }


            for(MarkerLabelPosition position : possibleLabelPositions) {
                if (position == favLP.position) {
                    continue;
                }
                if(setActiveLabelVisiblityIfPossible(label, labelIndex, position, cos, sin)){
                    return true;
                }
            }

        }
        return false;
    }


    /**
     *  returns true if that is the case
     */
    private boolean intersectsWithIcons(ViewRect viewRect1, int viewID,  float cos, float sin){
        return intersectsWithMarkerIconViews(viewRect1, iconViewManager.getActiveMarkerViews(), viewID, cos, sin);
    }

    /**
     *  returns true if that is the case
     */
    private boolean intersectsWithMarkerIconViews(ViewRect viewRect1, FList<MarkerIconView> views, int viewID, float cos, float sin){
        for( MarkerIconView view2 : views ){
            if(view2.getMarkerManagerID() != viewID && intersectsViewViewRotated(viewRect1, viewRect( view2), cos, sin) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * The box comes from the label's layout params at its current side, current scale and label
     * layer offsets; other params fall back to the view's own bounds.
     */
    private ViewRect viewRect(WaypointLabel view){
        ViewGroup.LayoutParams favLayoutParams = view.getLayoutParams();
        if( favLayoutParams instanceof MarkerLayout.LabelLayoutParams){
            return ((MarkerLayout.LabelLayoutParams) favLayoutParams).viewRect( scale, view.getMeasuredWidth(), view.getMeasuredHeight(), labelViewManager.getHorizontalOffset(),  labelViewManager.getVerticalOffset());
        } else {
            return new ViewRect(view);
        }
    }

    /**
     * Icons use the label layer's offsets, which setOffset gives both managers alike.
     */
    private ViewRect viewRect(MarkerIconView view){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if( layoutParams instanceof MarkerLayout.CenterLayoutParams){
            return ((MarkerLayout.CenterLayoutParams) layoutParams).viewRect( scale, view.getMeasuredWidth(), view.getMeasuredHeight(), labelViewManager.getHorizontalOffset(),  labelViewManager.getVerticalOffset());
        } else {
            return new ViewRect(view);
        }
    }

    /** intersectsWithLabels
     *  returns true if that is the case
     */

    private boolean intersectsWithLabels(ViewRect viewRect1, int startIndex, float cos, float sin) {
        // Only labels from startIndex on are tested, so label i yields just to labels after it,
        // visible or not.
        FList<WaypointLabel> activeViews = labelViewManager.getActiveMarkerViews();
        for (int i = startIndex; i < activeViews.size(); i++) {
            WaypointLabel view2 = activeViews.get(i);
            ViewRect viewRect2 = viewRect(view2);
            if (intersectsViewViewRotated( viewRect1, viewRect2, cos, sin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns true if that is the case
     * */
    private boolean intersectsViewViewRotated(ViewRect viewRect1, ViewRect viewRect2, float cos, float sin) {
        // Pivots are rotated about the origin; both boxes share the rotation, so their relative
        // offset and the overlap result are the same as about any center. Touching edges count as
        // overlap.
        final float rotationCenterX1 = viewRect1.pivotX + viewRect1.left;
        final float rotationCenterY1 = viewRect1.pivotY + viewRect1.top;

        final float rotationCenterX2 = viewRect2.pivotX + viewRect2.left;
        final float rotationCenterY2 = viewRect2.pivotY + viewRect2.top;

        final float vr1_minX         = rotationCenterX1 * cos - rotationCenterY1 * sin - viewRect1.pivotX;
        final float vr1_maxX         = vr1_minX + viewRect1.right - viewRect1.left;

        final float vr2_minX         = rotationCenterX2 * cos - rotationCenterY2 * sin - viewRect2.pivotX;
        final float vr2_maxX         = vr2_minX + viewRect2.right - viewRect2.left;

        // Counts as overlap when the x ranges of both boxes overlap, and the same then holds for
        // y.
        if( vr1_minX <= vr2_maxX && vr2_minX <= vr1_maxX ){
            // y is only computed once the x ranges overlap.
            final float vr1_minY = rotationCenterY1 * cos + rotationCenterX1 * sin - viewRect1.pivotY;
            final float vr1_maxY = vr1_minY + viewRect1.bottom - viewRect1.top;
            final float vr2_minY = rotationCenterY2 * cos + rotationCenterX2 * sin - viewRect2.pivotY;
            final float vr2_maxY = vr2_minY + viewRect2.bottom - viewRect2.top;
            if( vr1_minY <= vr2_maxY && vr2_minY <= vr1_maxY ){
                return true;
            }
        }
        return false;
    }

    public MarkerIconView findClosestActiveIconViewNear( DBPoint point, double radius, Predicate<MarkerIconView> filter ){
        return iconViewManager.findClosestActiveIconViewNear( point, radius, filter);
    }

}
