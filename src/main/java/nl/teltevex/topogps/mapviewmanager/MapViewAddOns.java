package nl.teltevex.topogps.mapviewmanager;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.layouts.AlignableLayout;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.MapCenterIndicator;
import nl.teltevex.topogps.mapaddons.MapLabel;
import nl.teltevex.topogps.mapaddons.MapScale;
import nl.teltevex.topogps.mapaddons.NorthArrow;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.misc.Corner;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.tools.IntTools;

public class MapViewAddOns {

    /**
     * Pixel insets from the container edges, set through setOffsets; top and bottom are used as
     * they are, while left and right also get the horizontal margin added.
     */
    private int topOffsetInPixels = 0;
    private int bottomOffsetInPixels = 0;
    private int leftOffsetInPixels = 0;
    private int rightOffsetInPixels = 0;

    /**
     * Fixed at 4 points in the constructor and applied only on the left and right sides, never
     * vertically.
     */
    private int leftMarginInPixels = 0;
    private int rightMarginInPixels = 0;

    private final String cacheTitle;
    private final String mapTitle;

    /**
     * Corners used by getCornerLayoutParams; changing them through the setters triggers a
     * relayout.
     */
    private Corner mapViewCopyrightPosition = Corner.BOTTOM_LEFT;
    private Corner mapViewScalePosition = Corner.BOTTOM_RIGHT;

    private final NorthArrow northArrow;
    private final MapLabel copyrightLabel;
    private final MapLabel cacheLabel;
    private final MapScale mapScale;
    private final MapCenterIndicator mapCenterIndicator;

    private final PointsPixels pointsPixels;

    private final float pixelDensity;

    private final FixedLayout container;

    /**
     * Builds the widgets, adds them to the container and then runs updateLayout, so each widget
     * has its layout params before the container first lays them out.
     */
    public MapViewAddOns(Context context, FixedLayout mapViewContainer, float pixelDensity, FormatSystemOfMeasurement formatSystemOfMeasurement){

        cacheTitle = context.getResources().getString(R.string.cacheButton_cache);
        mapTitle = context.getResources().getString(R.string.mapCopyright_map);

        northArrow = new NorthArrow(context, pixelDensity);
        copyrightLabel = new MapLabel(context, pixelDensity, AlignableLayout.AlignableLayoutType.BOTTOM);
        cacheLabel = new MapLabel(context, pixelDensity, AlignableLayout.AlignableLayoutType.TOP);

        ProjectionID projectionID = ProjectionID.WGS84;
        MapLayerProjectionParameters idNone_projectionParameters = new MapLayerProjectionParameters(projectionID, 0,0, 1d);
        mapScale = new MapScale(context, formatSystemOfMeasurement, idNone_projectionParameters, pixelDensity);

        pointsPixels = new PointsPixels(pixelDensity);
        float points = pointsPixels.getPixelDensity();

        mapCenterIndicator = new MapCenterIndicator(context, points);

        // Both labels get the same extra height of 10 points beyond their content.
        cacheLabel.setAdditionalHeight(pointsPixels.pixels(10));
        copyrightLabel.setAdditionalHeight(pointsPixels.pixels(10));

        this.pixelDensity = pixelDensity;
        this.container = mapViewContainer;

        leftMarginInPixels = pointsPixels.pixels(4);
        rightMarginInPixels = pointsPixels.pixels(4);

        // Add order sets the initial stacking, because a ViewGroup draws later children over
        // earlier ones; the center indicator, added last, starts on top.
        mapViewContainer.addView(cacheLabel);
        mapViewContainer.addView(northArrow);
        mapViewContainer.addView(copyrightLabel);
        mapViewContainer.addView(mapScale);
        mapViewContainer.addView(mapCenterIndicator);

        updateLayout();

    }

    public void setMapCenterIndicatorVisibility(boolean visible){
        mapCenterIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMapCenterVerticalTranslation(int translation){
        mapCenterIndicator.setTranslationY(translation);
    }

    public void setMapViewCopyrightPosition(Corner cornerPosition){
        mapViewCopyrightPosition = cornerPosition;
        updateLayout();
    }
    public void setMapViewScalePosition(Corner cornerPosition){
        mapViewScalePosition = cornerPosition;
        updateLayout();
    }
    public Corner getMapViewCopyrightPosition(){
        return(mapViewCopyrightPosition);
    }
    public Corner getMapViewScalePosition(){
        return(mapViewScalePosition);
    }

    public void setOffsets(int leftOffsetInPixels, int rightOffsetInPixels, int topOffsetInPixels, int bottomOffsetInPixels){
        this.leftOffsetInPixels = leftOffsetInPixels;
        this.rightOffsetInPixels = rightOffsetInPixels;
        this.topOffsetInPixels = topOffsetInPixels;
        this.bottomOffsetInPixels = bottomOffsetInPixels;
        updateLayout();
    }

    /**
     * Returns full-width params of the given height anchored to one corner; the horizontal inset
     * is offset plus margin on that side and the vertical inset is the plain top or bottom offset.
     * Example: BOTTOM_LEFT with a left offset of 50 and a bottom offset of 30 gives an inset of 50
     * + leftMargin from the left and 30 from the bottom.
     */
    private FixedLayout.LayoutParams getCornerLayoutParams(Corner corner, int height){

        switch(corner){
            case TOP_LEFT:
                return(FixedLayout.LayoutParams.createAnchorLeftTop(
                        FrameLayout.LayoutParams.MATCH_PARENT, height,
                        leftOffsetInPixels + leftMarginInPixels, topOffsetInPixels ));
            case TOP_RIGHT:
                return(FixedLayout.LayoutParams.createAnchorRightTop(
                        FrameLayout.LayoutParams.MATCH_PARENT, height,
                        rightOffsetInPixels + rightMarginInPixels, topOffsetInPixels ));
            case BOTTOM_LEFT:
                return(FixedLayout.LayoutParams.createAnchorLeftBottom(
                        FrameLayout.LayoutParams.MATCH_PARENT, height,
                        leftOffsetInPixels + leftMarginInPixels, bottomOffsetInPixels ));
            case BOTTOM_RIGHT:
                return(FixedLayout.LayoutParams.createAnchorRightBottom(
                        FrameLayout.LayoutParams.MATCH_PARENT, height,
                        rightOffsetInPixels + rightMarginInPixels, bottomOffsetInPixels ));
        }

        // Reached only by a corner that none of the four cases handles; a null corner fails
        // earlier, at the switch, with a NullPointerException.
        throw new RuntimeException();

    }

    private FixedLayout.LayoutParams getMapScaleLayoutParameters() {

        int scaleHeight = pointsPixels.pixels(14);
        FixedLayout.LayoutParams scaleLayoutParams = getCornerLayoutParams(mapViewScalePosition, scaleHeight);

        scaleLayoutParams.widthScale = 0.5f;
        scaleLayoutParams.widthOffset = pointsPixels.pixels(6);
        return(scaleLayoutParams);

    }

    private FixedLayout.LayoutParams getMapCopyrightLayoutParameters(){

        FixedLayout.LayoutParams copyrightLayoutParams = getCornerLayoutParams(mapViewCopyrightPosition, FrameLayout.LayoutParams.WRAP_CONTENT);
        copyrightLayoutParams.widthScale = 0.5f;
        copyrightLayoutParams.widthOffset = pointsPixels.pixels(10);

        return(copyrightLayoutParams);

    }

    /**
     * Replaces the params of all five widgets with fresh objects on every call, so repeated calls
     * build from the current fields and nothing from earlier layouts is carried over.
     */
    public void updateLayout(){

        mapScale.setLayoutParams(getMapScaleLayoutParameters());

        // map copyright button
        copyrightLabel.setLayoutParams(getMapCopyrightLayoutParameters());
        copyrightLabel.setButtonType(TopoButton.TOPO_BUTTON_COPYRIGHT);
        // Keeps the label's alignment in step with its corner: a bottom corner gives BOTTOM and
        // any other corner gives TOP.
        copyrightLabel.setAlignableLayoutType(mapViewCopyrightPosition.isBottom() ? AlignableLayout.AlignableLayoutType.BOTTOM : AlignableLayout.AlignableLayoutType.TOP);

        int m2p = pointsPixels.pixels(2);
        int w = pointsPixels.pixels(40);
        int h = pointsPixels.pixels(40);
        // The arrow is always top-left, whatever corners are chosen. It sits 20 points below the
        // cache label, since the label starts at topOffset + 2 points and the arrow at topOffset +
        // 20 + 2 points.
        FixedLayout.LayoutParams arrowLayoutParams =
                FixedLayout.LayoutParams.createAnchorLeftTop(w, h,
                        leftOffsetInPixels + leftMarginInPixels, topOffsetInPixels + pointsPixels.pixels(20) + m2p);

        northArrow.setLayoutParams(arrowLayoutParams);
        // Pivot at the middle of the 40-point box, so rotations turn the arrow around its center.
        northArrow.setPivotX(w / 2.0f);
        northArrow.setPivotY(h / 2.0f);


        // cache button
        FixedLayout.LayoutParams cacheLayoutParams
                = new FixedLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                leftOffsetInPixels + leftMarginInPixels, topOffsetInPixels + m2p);

        cacheLabel.setLayoutParams(cacheLayoutParams);
        cacheLabel.setButtonType(TopoButton.TOPO_BUTTON_CACHE);

        // A 100-point square centered in the container; setMapCenterVerticalTranslation moves it
        // with translationY, so these params stay untouched.
        int indicatorSize = pointsPixels.pixels(100);
        FixedLayout.LayoutParams mapCenterIndicatorLayoutParams = FixedLayout.LayoutParams.createAnchorCenter(indicatorSize, indicatorSize, 0, 0);
        mapCenterIndicator.setLayoutParams(mapCenterIndicatorLayoutParams);

    }

    /**
     * Each call moves one child to the top, so the last one called (the center indicator) ends up
     * topmost.
     */
    public void bringToFront(){

        container.bringChildToFront(northArrow);
        container.bringChildToFront(copyrightLabel);
        container.bringChildToFront(mapScale);
        container.bringChildToFront(cacheLabel);
        container.bringChildToFront(mapCenterIndicator);
        if (Build.VERSION.SDK_INT < 19){
            // force a relayout after reordering the children on older Android versions
            container.requestLayout();
        }
    }

    public void setMapCopyright(String mapCopyright){
        copyrightLabel.setText(mapTitle + ": " + mapCopyright);
    }

    /**
     * Expects a fraction, scales it by 100, rounds it and clamps it to 0 to 100. Example: 0.456
     * gives 46 and the text "title: 46 % ", and 1.2 gives 120, clamped to 100. Null shows "..." in
     * place of the number, and Locale.US keeps the digits fixed.
     */
    public void setCachePercentage(Float cachePercentage){
        if (cachePercentage != null){
            int p = IntTools.bound(Math.round(cachePercentage * 100), 0, 100);
            cacheLabel.setText(String.format(Locale.US, "%s: %d %% ", cacheTitle, p));
        } else {
            cacheLabel.setText(String.format(Locale.US, "%s: ... %% ", cacheTitle));
        }
    }

    public MapScale getMapScale() {
        return mapScale;
    }

    public NorthArrow getNorthArrow() {
        return northArrow;
    }

    public MapLabel getCacheLabel() {
        return cacheLabel;
    }

    public MapLabel getCopyrightLabel() {
        return copyrightLabel;
    }

    /**
     * One listener serves both tappable labels; they are told apart by the button types set in
     * updateLayout.
     */
    public void setTopoButtonListener(TopoButtonListener topoButtonListener) {
        copyrightLabel.setTopoButtonListener(topoButtonListener);
        cacheLabel.setTopoButtonListener(topoButtonListener);
    }

    public void setTextForegroundColor(int color) {
        cacheLabel.setForegroundColor(color);
        copyrightLabel.setForegroundColor(color);
        mapScale.setScaleForegroundColor(color);
    }

    public void setTextBackgroundColor(int color) {
        cacheLabel.setBackgroundColor(color);
        copyrightLabel.setBackgroundColor(color);
        mapScale.setScaleBackgroundColor(color);
    }
}
