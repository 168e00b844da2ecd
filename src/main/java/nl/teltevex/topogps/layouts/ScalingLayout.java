/*
 * Lays out children at their unscaled x and y with their declared sizes and scales the drawing by
 * one factor through the canvas. Offsets given in pixels are divided by the scale so that, once
 * drawn, they move content by the given amount; setScale and setOffset recompute them and request
 * a new layout.
 */
package nl.teltevex.topogps.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class ScalingLayout extends FixedLayout {

    private double scale = 1;
    private int verticalOffset   = 0;
    private int horizontalOffset = 0;

    /**
     * Offsets divided by the scale, e.g. 100 at scale 2 gives 50, which the canvas scale turns
     * back into 100 pixels.
     */
    private int scaledVerticalOffset = 0;
    private int scaledHorizontalOffset = 0;

    public ScalingLayout(Context context) {
        super(context, false);
        // A ViewGroup skips onDraw by default; clearing that lets the canvas scale in onDraw be
        // applied.
        setWillNotDraw(false);
    }

    public void setOffset(int horizontalOffset, int verticalOffset) {
        this.verticalOffset   = verticalOffset;
        this.horizontalOffset = horizontalOffset;
        updateScaledOffsets();
        requestLayout();
    }
    public int getHorizontalOffset() { return horizontalOffset; }
    public int getVerticalOffset()   { return verticalOffset; }

    public void setScale(double newScale) {
        scale = newScale;
        updateScaledOffsets();
        requestLayout();
        invalidate();
    }
    private void updateScaledOffsets() {
        scaledHorizontalOffset = (int) Math.round(horizontalOffset / scale);
        scaledVerticalOffset   = (int) Math.round(verticalOffset / scale);
    }

    public double getScale() {
        return scale;
    }
    @Override
    public void onDraw(Canvas c) {
        c.scale((float) scale, (float) scale);
        super.onDraw(c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // The size is taken from the declared width and height of this layout's own parameters as
        // pixels; the specs only reach the children.
        setMeasuredDimension(layoutParams.width, layoutParams.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for(int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children with other parameters are not laid out, and the anchors and relative
                // positions of FixedLayout are not used here.
                if (child.getLayoutParams() instanceof FixedLayout.LayoutParams) {
                    FixedLayout.LayoutParams params = (FixedLayout.LayoutParams) child.getLayoutParams();

                    int x = params.x - scaledHorizontalOffset;
                    int y = params.y - scaledVerticalOffset;

                    child.layout(x, y, x + params.width, y + params.height);
                }
            }
        }
    }
}
