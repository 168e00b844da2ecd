/*
 * Keeps one text label view on screen for each marker that has a label, styled with this manager's
 * text size and colours. Views come from the pooled, rotation-aware base class: addMarker takes a
 * fresh or reused view, styles it and hands it to addMarkerView, and removeMarker returns it to
 * the pool. Each marker holds a link to its own label view, which addMarker and removeMarker keep
 * in step. The colour setters restyle labels already on screen, while the text size only reaches
 * labels added after it is set.
 */
package nl.teltevex.topogps.marker.markerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerLabel;
import nl.teltevex.topogps.waypoint.WaypointLabel;

public class MarkerLabelViewManager extends MarkerViewManager<WaypointLabel>
{
    private final float pixelDensity;
    private final Context context;

    /**
     * Default text style, copied onto each label as it is added.
     */
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private float textSize = 18;
    private int textBackgroundColor = Color.argb(80, 250,250,250);
    private int textForegroundColor = Color.argb(255, 0, 0, 0);

    public MarkerLabelViewManager(Context context, float pixelDensity)
    {
        super(context);
        this.pixelDensity = pixelDensity;
        this.context = context;
    }

    /**
     * Stores the colour for future labels and also repaints every label already shown.
     */
    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
        for (WaypointLabel waypointLabel : activeMarkerViews){
            waypointLabel.setTextBackgroundColor(textBackgroundColor);
        }
    }

    public void setTextForegroundColor(int textForegroundColor) {
        this.textForegroundColor = textForegroundColor;
        for (WaypointLabel waypointLabel : activeMarkerViews){
            waypointLabel.setTextColor(textForegroundColor);
        }
    }

    /**
     * Only stored; labels already on screen keep their old size until they are added again.
     */
    public void setTextSize(int unit, float size){
        this.textSizeUnit = unit;
        this.textSize = size;
    }

    @Override
    protected WaypointLabel createNewMarkerViewInstance()
    {
        // Outline width and shadow offset scale with screen density; at density 2 they are 6 px
        // and 2 px.
        int outlineWidth = Math.round(3*pixelDensity);
        int shadowOffset = Math.round(1*pixelDensity);
        return new WaypointLabel(context, outlineWidth, shadowOffset, pixelDensity);
    }

    @Override
    public void addMarker(Marker marker, int markerManagerId, boolean animate) {
        // A marker that already has a label view loses it first, so one marker never owns two
        // views.
        if (marker.getLabelView() != null) removeMarker(marker, animate);

        MarkerLabel markerLabel = marker.getLabel();
        // Markers without a label get no view, and any old view has already been removed above.
        if (markerLabel == null) return;

        WaypointLabel waypointLabel = getFreshMarkerViewInstance();
        waypointLabel.setMarkerManagerID(markerManagerId);
        waypointLabel.setText(markerLabel.getTitle());
        waypointLabel.setTextSize(textSizeUnit, textSize);
        waypointLabel.setTextBackgroundColor(textBackgroundColor);
        waypointLabel.setTextColor(textForegroundColor);

        // The marker supplies layout parameters from the label's preferred position and the
        // density, and the view is added as visible.
        addMarkerView(waypointLabel, marker.getLabelLayoutParameters(markerLabel.getPreferredPosition(), pixelDensity), animate, true);
        marker.setLabelView(waypointLabel);
    }

    public void updatePositions(){
    }

    @Override
    public void removeMarker(Marker marker, boolean animate) {
        // A marker with no label view is left as it is, so calling this twice is harmless.
        WaypointLabel waypointLabel = marker.getLabelView();
        if (waypointLabel == null) return;
        removeMarkerView(waypointLabel, animate);
        // Clears the link so a later addMarker starts fresh.
        marker.setLabelView(null);
    }
}
