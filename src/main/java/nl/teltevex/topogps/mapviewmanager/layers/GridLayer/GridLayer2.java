/*
 * Draws one coordinate grid, and for the worldwide UTM or MGRS grid also the UTM zone grid, by
 * handing the work to a list of GridDrawer2 objects built in the constructor. Each drawer gets the
 * layer's pixel density, colours and clipping flags once, then receives every offset change and
 * draw call that reaches the layer. The layer rotation is stored on every change, but a redraw is
 * requested only when the label rotation it implies shifts.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;

import com.jalralio.tileview.detail.DetailManager;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.layers.BaseDrawableLayer;
import nl.teltevex.topogps.mapviewmanager.map.MapLayerProjectionParameters;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Layer that draws a coordinate grid.
 */
public class GridLayer2 extends BaseDrawableLayer {

    private final GridID gridID;

    /**
     * Holds zero, one or two drawers: a drawer whose constructor throws IllegalArgumentException
     * is left out, and the layer then draws without it.
     */
    private final FList<GridDrawer2> drawers = new FList<>();

    public GridLayer2(Context context,
                      DetailManager detailManager,
                      float pixelDensity,
                      int detailManagerTileSize,
                      MapLayerProjectionParameters projectParams, GridID gridID) {
        super(context, detailManager, pixelDensity, detailManagerTileSize);
        this.gridID = gridID;

        int lineAndLabelColor = Color.argb(255, 255, 26, 77); // Bright pink
        // Clipping out the label rectangles is switched on only from API level 26 (Android O)
        // upwards; older devices draw lines through the labels.
        boolean doClip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        addDrawer(projectParams, gridID, lineAndLabelColor, lineAndLabelColor, doClip, false);
        // A worldwide UTM or MGRS grid gets a second, black drawer for the UTM zones, which also
        // clips out its centre label rectangle.
        if(this.gridID.getProjectionID() == ProjectionID.UTM_WORLD || this.gridID.getProjectionID() == ProjectionID.MGRS_WORLD) {
            boolean clipOutCenterLabelRect = true;
            GridID utmZones = new GridID(ProjectionID.UTM_ZONES, GridType.STANDARD);
            addDrawer(projectParams, utmZones, Color.BLACK, Color.BLACK, doClip, clipOutCenterLabelRect);
        }
    }

    @Override
    public void setOffsets(int offsetX, int offsetY) {
        super.setOffsets(offsetX, offsetY);
        // Keeps every drawer's offsets equal to the layer's own, so drawers must be added before
        // the first offset change.
        drawers.performEach(d -> d.setOffsets(offsetX, offsetY));
    }

    /**
     * Returns true when the drawer was built and added, and false when GridDrawer2 rejected the
     * projection parameters or grid with IllegalArgumentException.
     */
    private boolean addDrawer(MapLayerProjectionParameters projectParams, GridID gridID, int lineColor, int labelColor, boolean doClipOutLineLabelRect, boolean clipOutCenterLabelRect) {
        try {
            GridDrawer2 drawer = new GridDrawer2(projectParams, gridID, pixelDensity);
            drawer.setGridColor(lineColor);
            drawer.setLabelColor(labelColor);
            drawer.setClipOutLineLabelRect(doClipOutLineLabelRect);
            drawer.setClipOutCenterLabelRect(clipOutCenterLabelRect);
            drawers.add(drawer);
            return true;
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

    public GridID getGridID() {
        return gridID;
    }

    @Override
    public void setLayerRotationAngle(float layerRotationAngle) {
        float oldAngle = this.layerRotationAngle;
        this.layerRotationAngle = layerRotationAngle;
        // The new angle is stored even when no redraw follows, so the next draw for another reason
        // uses it; the comparison is on the extra label rotation derived from each angle, with a
        // threshold of 1 in its units.
        if(Math.abs(GridDrawer2.additionalLabelRotationAngle(oldAngle) - GridDrawer2.additionalLabelRotationAngle(layerRotationAngle)) > 1) {
            // only redraw when the label rotation changes noticeably
            invalidate();
        }
    }

    @Override
    protected void drawLayer(Canvas canvas, DBRect canvasRect, int canvasOffsetX, double mapResolutionAtCanvasOffset, float layerRotationAngle) {
        // Label spacing scales with screen density, e.g. a density of 2.0 gives 3.0.
        double labelDistance = 1.5d * pixelDensity;
        drawers.performEach(d -> d.draw(canvas,canvasRect,labelDistance,canvasOffsetX,mapResolutionAtCanvasOffset,layerRotationAngle));
    }

}
