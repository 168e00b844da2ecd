/*
 * Draws a crosshair over the view's whole area: four thin lines run from the edges toward the
 * center and stop short of it. The view starts invisible, and its paint keeps the default color.
 */
package nl.teltevex.topogps.mapaddons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MapCenterIndicator extends View {

    private final Paint paint = new Paint();

    public MapCenterIndicator(final Context context, final float pixelDensity){
        super(context);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pixelDensity * 1);

        setVisibility(INVISIBLE);
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);

        final int h = this.getHeight();
        final int w = this.getWidth();

        final int xm = w / 2;
        final int ym = h / 2;

        // The integer math runs before conversion to float and leaves a gap of about 1/12 of each
        // size; for example, h = 240 gives yt = 110 and yb = 130.
        final float yt = h * 11/24;
        final float yb = h * 13 / 24;
        final float xl = w * 11/24;
        final float xr = w * 13 / 24;

        canvas.drawLine(xm, 0, xm, yt, paint);
        canvas.drawLine(xm, yb, xm, h, paint);
        canvas.drawLine(0, ym, xl, ym, paint);
        canvas.drawLine(xr, ym, w, ym, paint);

    }
}
