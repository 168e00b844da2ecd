/*
 * Shows the current position as a coordinate string with a short description in a single button.
 * Each click moves to the next coordinate system that is valid for the position. A position update
 * calls updatePanel through the isUpdatedPositionWGS override. Every DisplayCoordinates call is
 * given the projection of the map view's grid layer when a BaseLayerManager has been set, and null
 * otherwise. When the chosen system is not valid for the position, the text falls back to WGS 84
 * without changing the stored index.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TitleSubTitleButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.misc.PointsPixels;

public class DashboardCoordinatePanel extends DashboardPanel implements TopoButtonListener {

    /**
     * Passed to the button and compared in onTopoButtonClicked; the panel listens to its own
     * button.
     */
    private static final int COORDINATE_BUTTON_INDEX = 1;

    private TitleSubTitleButton coordinateButton;
    private int                 coordinateButtonHeight;
    private BaseLayerManager          baseLayerManager = null;
    private final DisplayCoordinates    displayCoordinates;

    /**
     * Index into the coordinates that DisplayCoordinates can show for the current grid projection.
     */
    private int currentCoordinateIndex = 0;

    public DashboardCoordinatePanel(Context context, float pixelDensity, Modus mode, DisplayCoordinates displayCoordinates) {
        super(context,mode);
        this.displayCoordinates = displayCoordinates;

        this.coordinateButton = new TitleSubTitleButton(context,COORDINATE_BUTTON_INDEX);
        this.coordinateButton.setTopoButtonListener(this);

        // LONG mode uses a 34-point button and the other modes use a 40-point button.
        int coordinateButtonHeightInPoints = mode == Modus.LONG ? 34 : 40;
        coordinateButtonHeight = new PointsPixels(pixelDensity).pixels(coordinateButtonHeightInPoints);
        this.coordinateButton.setLayoutParams(FixedLayout.LayoutParams.createAnchorLeftCenter(FixedLayout.LayoutParams.MATCH_PARENT,coordinateButtonHeight,0,0));

        this.addView(this.coordinateButton);
    }

    public void setBaseLayerManager(BaseLayerManager baseLayerManager){
        this.baseLayerManager = baseLayerManager;
    }

    @Override
    protected void isUpdatedPositionWGS(){
        updatePanel();
    }

    /**
     * Returns null when no BaseLayerManager has been set or when the map view has no grid layer.
     */
    private ProjectionID getGridLayerProjectionID(){

        if(this.baseLayerManager == null){
            return null;
        }else{
            GridID gridID = this.baseLayerManager.getMapView().getGridLayerGridID();
            if(gridID == null){
                return null;
            }else{
                return gridID.getProjectionID();
            }
        }
    }

    private void updatePanel(){

        // With no valid position, both texts are cleared rather than left showing an old
        // coordinate.
        if(!WGSPoint.isValid(positionWGS)){
            this.coordinateButton.setTitle("");
            this.coordinateButton.setSubTitle("");
            return;
        }

        int coordinateIndex = currentCoordinateIndex;

        ProjectionID gridLayerProjectionID = getGridLayerProjectionID();
        String coordinateString;
        String shortDescription;

        // we have a coordinate that is valid
        if(this.displayCoordinates.isValid(positionWGS,coordinateIndex,gridLayerProjectionID)){
            // determine new coordinate
            coordinateString    = this.displayCoordinates.coordinateString(positionWGS,truePosition,coordinateIndex,gridLayerProjectionID);
            shortDescription    = this.displayCoordinates.shortDescription (coordinateIndex,gridLayerProjectionID);
        } else {
            // revert to wgs
            coordinateString    = this.displayCoordinates.format(positionWGS,truePosition, ProjectionID.WGS84);
            // The fallback changes only what is displayed; currentCoordinateIndex keeps its value
            // for the next update.
            shortDescription    = "WGS 84";
        }

        this.coordinateButton.setTitle(coordinateString);
        this.coordinateButton.setSubTitle(shortDescription);
    }

    public void setCurrentPanel(int panelIndex){
        ProjectionID gridLayerProjectionID = getGridLayerProjectionID();
        int numberOfDisplayableCoordinate = this.displayCoordinates.getDisplayableCoordinateCount(gridLayerProjectionID);
        if(numberOfDisplayableCoordinate > 0){
            // For example, panelIndex 5 with 3 displayable coordinates selects index 2. A count of
            // 0 selects 0 and avoids a modulo by zero.
            currentCoordinateIndex = panelIndex % numberOfDisplayableCoordinate;
        }else{
            currentCoordinateIndex = 0;
        }
        updatePanel();
    }

    public int getCurrentPanelIndex(){
        return currentCoordinateIndex;
    }

    public void onTopoButtonClicked(int buttonIndex){

        switch (buttonIndex){
            case COORDINATE_BUTTON_INDEX:
                // Without a valid position, the index does not advance; the panel is only
                // refreshed, which blanks it.
                if(!WGSPoint.isValid(positionWGS)){
                    updatePanel();
                    return;
                }
                int coordinateIndex = currentCoordinateIndex;
                ProjectionID gridLayerProjectionID = getGridLayerProjectionID();
                int numberOfDisplayableCoordinate = this.displayCoordinates.getDisplayableCoordinateCount(gridLayerProjectionID);
                if(numberOfDisplayableCoordinate == 0){
                    coordinateIndex = 0;
                }

                // With 4 coordinates and current index 1, if index 2 is not valid and 3 is, the
                // loop stops at 3. If none after the current index is valid, it wraps to 0 and
                // stops there whether or not 0 is valid, and updatePanel then shows WGS 84. It
                // ends within 4 steps.
                if(numberOfDisplayableCoordinate > 0){
                    // advance to the next valid coordinate, wrapping around to the first one
                    do {
                        coordinateIndex = (coordinateIndex + 1) % numberOfDisplayableCoordinate;
                    } while (coordinateIndex != 0 && !this.displayCoordinates.isValid(positionWGS, coordinateIndex, gridLayerProjectionID));
                }
                currentCoordinateIndex = coordinateIndex;
                updatePanel();
                break;
        }
    }

    /**
     * Long clicks on the coordinate button are ignored.
     */
    public void onTopoButtonLongClicked(int buttonIndex){ }
}
