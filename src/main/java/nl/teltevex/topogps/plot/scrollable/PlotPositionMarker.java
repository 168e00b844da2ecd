/*
 * A view that draws the position marker, with no heading, centred on a point set through
 * setPosition; each new position triggers a redraw.
 */
package nl.teltevex.topogps.plot.scrollable;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.marker.PositionMarker;

public class PlotPositionMarker extends View {

    private float x = 0;
    private float y = 0;
    /**
     * Side of the square the marker is drawn in: 34 dp in pixels, for example 68 px at density 2.
     */
    private final int wh;

    private final PositionMarker positionMarker;

    public PlotPositionMarker(Context context) {
        super(context);
        this.positionMarker = new PositionMarker(context);
        this.wh = Math.round(34F * context.getResources().getDisplayMetrics().density);
        this.positionMarker.setColor(TopoGPSApp.getInstance(context).getPreferences().getPositionMarkerColor());
        this.positionMarker.setHeading(Double.NaN); // omit heading
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A negative coordinate hides the marker, so callers can clear it by passing a value below
        // zero.
        if (x < 0 || y < 0) {
            return;
        }
        // Shifts the origin by half the square so that the marker's centre, not its corner, lands
        // on (x, y).
        canvas.translate(x-wh/2f, y-wh/2f);
        positionMarker.drawInCanvas(canvas, wh, wh);
    }
}
