/*
 * A text label for a waypoint marker, shown in black with wrap-content FixedLayout sizing and
 * symmetric padding. It holds the ID and minimum scale values that the MarkerView interface reads
 * back.
 */
package nl.teltevex.topogps.waypoint;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.marker.markerview.MarkerView;
import nl.teltevex.topogps.marker.markerview.OutlinedLabel;

public class WaypointLabel extends OutlinedLabel implements MarkerView {

    private int id;
    /**
     * Starts at 0 until setMinimumScale is called.
     */
    private double minimumScale = 0;

    /**
     * The left/right padding is applied to both horizontal sides and the top/bottom padding to
     * both vertical sides.
     */
    public WaypointLabel(Context context, int paddingLeftRight, int paddingTopBottom, float textSize) {
        super(context, textSize);
        this.setLayoutParams(new FixedLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setTextColor(Color.BLACK);
        this.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
    }

    @Override
    public int getMarkerManagerID() {
        return this.id;
    }

    /**
     * The setter is not part of the interface overrides, but getMarkerManagerID returns the value
     * it stores.
     */
    public void setMarkerManagerID(int id) {
        this.id = id;
    }

    @Override
    public double getMinimumScale() {
        return minimumScale;
    }

    @Override
    public void setMinimumScale(double minimumScale) {
        this.minimumScale = minimumScale;
    }
}
