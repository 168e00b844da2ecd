/*
 * Draws a round check indicator: an outlined oval when unchecked, and a filled oval with an
 * outline and a white check stroke when checked. setChecked stores the flag and invalidates the
 * view, so onDraw runs again with the new state. The paints, oval rectangle and path are created
 * once and reused on every draw. All stroke widths and insets scale with the display's pixel
 * density.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

public class CheckMarkView extends View {
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint checkPaint = new Paint();
    private boolean checked = false;
    private final RectF ovalRect = new RectF();
    private final Path path = new Path();
    private final float pixelDensity;

    public CheckMarkView(final Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Density is read once here, so the widths and insets below stay fixed for the life of the
        // view.
        pixelDensity = new DisplayProperties(context.getResources()).getPixelDensity();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(pixelDensity * 1);
        strokePaint.setStyle(Paint.Style.STROKE);

        checkPaint.setColor(Color.WHITE);
        checkPaint.setStrokeWidth(pixelDensity * 2);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeJoin(Paint.Join.MITER);
        checkPaint.setStrokeCap(Paint.Cap.BUTT);

        fillPaint.setColor(getResources().getColor(R.color.checkMarkBackgroundColor));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(final @NonNull Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        // The oval is inset 2 density units at left and top but 4 at right and bottom; at density
        // 2 in a 40 px view it spans 4..32 on both axes.
        ovalRect.left = pixelDensity * 2;
        ovalRect.top = pixelDensity * 2;
        ovalRect.right = width - pixelDensity * 4;
        ovalRect.bottom = height - pixelDensity * 4;

        if (checked) {
            // Fill first, then stroke, so the outline is painted over the filled edge.
            canvas.drawOval(ovalRect, fillPaint);
            canvas.drawOval(ovalRect, strokePaint);


            path.reset();
            // The check is built relative to the full view size; for a 40x40 view it runs from
            // (10,20) down to (16,26) and then up to (28,14).
            path.moveTo(width / 2 - 0.25f * width, height / 2);
            path.rLineTo(width * 0.15f, height * 0.15f);
            path.rLineTo(width * 0.30f, -height * 0.30f);
            canvas.drawPath(path, checkPaint);
        }
        else {
            canvas.drawOval(ovalRect, strokePaint);
        }
    }
}
