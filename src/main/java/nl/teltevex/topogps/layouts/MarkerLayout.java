/*
 * Places marker views and their labels around points whose coordinates are multiplied by a shared
 * scale factor. Each child carries either CenterLayoutParams, which centers it on its point, or
 * LabelLayoutParams, which sets it beside its point by a label position and pixel gaps; children
 * with other parameters are measured but not laid out. The layout-wide offsets are scaled like the
 * points and subtracted from every position, and setScale and setOffset request a new layout so
 * positions follow.
 */
package nl.teltevex.topogps.layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import nl.teltevex.topogps.marker.MarkerLabelPosition;
import nl.teltevex.topogps.marker.ViewRect;

public class MarkerLayout extends ViewGroup {

    /**
     * Multiplies child points and offsets in onLayout; child sizes are not scaled.
     */
    protected double scale = 1;
    private int verticalOffset   = 0;
    private int horizontalOffset = 0;

    public MarkerLayout(Context context) {
        super(context);
    }

    public void setScale(double newScale) {
        scale = newScale;
        requestLayout();
    }
    public double getScale() {
        return scale;
    }
    public void setOffset(int horizontalOffset, int verticalOffset) {
        this.verticalOffset   = verticalOffset;
        this.horizontalOffset = horizontalOffset;
        requestLayout();
    }
    public int getHorizontalOffset() { return horizontalOffset; }
    public int getVerticalOffset()   { return verticalOffset; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children get the parent's specs, while this layout's own size comes only from the
        // suggested minimum resolved against the spec, so placed children can lie outside its
        // bounds.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidth  = getSuggestedMinimumWidth();
        int maxHeight = getSuggestedMinimumHeight();

        setMeasuredDimension(resolveSize(Math.max(0, maxWidth), widthMeasureSpec), resolveSize(Math.max(0, maxHeight), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for(int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ViewGroup.LayoutParams params = child.getLayoutParams();

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                if (params instanceof  CenterLayoutParams) {
                    CenterLayoutParams centerLayoutParams = (CenterLayoutParams) params;
                    // Adding 0.5 before the int cast rounds half up for non-negative values, e.g.
                    // x 7 at scale 1.5 gives 10.5 + 0.5, so 11; negative results are truncated
                    // toward zero instead.
                    int x = (int) (centerLayoutParams.x * scale + 0.5);
                    int top = (int) (centerLayoutParams.y * scale + 0.5);
                    // Subtracting half the measured size puts the child's middle on the point; the
                    // scaled offset is subtracted after that.
                    x -= width / 2;
                    x -= (int) Math.round(horizontalOffset * scale);
                    top -= height / 2;
                    top -= (int) Math.round(verticalOffset * scale);

                    child.layout(x, top, x + width, top + height);
                }

                if (params instanceof LabelLayoutParams) {
                    LabelLayoutParams labelLayoutParams = (LabelLayoutParams) params;
                    // The pivot is the point itself in the child's own coordinates, so a scale or
                    // rotation set on the label happens around that point.
                    ViewRect viewRect = labelLayoutParams.viewRect(scale, width, height, horizontalOffset, verticalOffset);
                    child.layout(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
                    child.setPivotX(viewRect.pivotX);
                    child.setPivotY(viewRect.pivotY);
                }
            }
        }
    }

    public static class CenterLayoutParams extends ViewGroup.LayoutParams
    {
        int x = 0;
        int y = 0;

        public CenterLayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        /**
         * Computes the same rectangle as the center branch of onLayout, with the pivot at the
         * child's middle.
         */
        public ViewRect viewRect(double scale, int measuredWidth, int measuredHeight, int horizontalOffset, int verticalOffset) {
            int startX = (int) (x * scale + 0.5);
            int startY = (int) (y * scale + 0.5);
            ViewRect viewRect = new ViewRect();
            viewRect.left   = startX - measuredWidth/ 2;
            viewRect.left -= (int) Math.round(horizontalOffset * scale);
            viewRect.top    = startY - measuredHeight/ 2;
            viewRect.top -= (int) Math.round(verticalOffset * scale);
            viewRect.right  = viewRect.left + measuredWidth;
            viewRect.bottom = viewRect.top  + measuredHeight;
            viewRect.pivotX = measuredWidth / 2.f;
            viewRect.pivotY = measuredHeight / 2.f;
            return viewRect;
        }
    }

    /**
     * Gaps are pixels added at any scale, while x, y and the offsets are multiplied by the scale.
     */
    public static class LabelLayoutParams extends ViewGroup.LayoutParams
    {
        public int x = 0;
        public int y = 0;
        public int horizontalGap = 0;
        public int verticalGap   = 0;
        public MarkerLabelPosition position;

        public LabelLayoutParams(MarkerLabelPosition position, int width, int height, int x, int y, int horizontalGap, int verticalGap) {
            super(width, height);
            this.position = position;
            this.x = x;
            this.y = y;
            this.horizontalGap = horizontalGap;
            this.verticalGap   = verticalGap;
        }

        public ViewRect viewRect(double scale, int measuredWidth, int measuredHeight, int horizontalOffset, int verticalOffset) {
            return viewRect(position, scale, measuredWidth, measuredHeight, horizontalOffset, verticalOffset);
        }

        /**
         * The position is passed in rather than read from the field, so a rectangle can be
         * computed for another position without changing the params.
         */
        public ViewRect viewRect(MarkerLabelPosition labelPosition, double scale, int measuredWidth, int measuredHeight, int horizontalOffset, int verticalOffset) {
            int startX = (int) (x * scale + 0.5);
            int startY = (int) (y * scale + 0.5);

            startX -= (int) Math.round(horizontalOffset * scale);
            startY -= (int) Math.round(verticalOffset   * scale);

            int deltaX = 0;
            int deltaY = 0;

            // Each case picks the child's top-left corner relative to the point; a position not
            // listed leaves both deltas 0, putting that corner on the point. Side labels are
            // raised by 55% of their height, e.g. a 20 px label gets -11, so they sit slightly
            // above center.
            switch (labelPosition) {
                case CENTER:
                    deltaX = - measuredWidth / 2;
                    deltaY = - measuredHeight/ 2;
                    break;
                case LEFT_OF_ICON:
                    deltaX = - horizontalGap - measuredWidth;
                    deltaY = - Math.round(measuredHeight * 0.55f);
                    break;
                case RIGHT_OF_ICON:
                    deltaX = horizontalGap;
                    deltaY = - Math.round(measuredHeight * 0.55f);
                    break;
                case ABOVE_ICON:
                    deltaX = - measuredWidth / 2;
                    deltaY = - verticalGap - measuredHeight;
                    break;
                case BELOW_ICON:
                    deltaX = - measuredWidth / 2;
                    deltaY = verticalGap;
                    break;
            }

            ViewRect viewRect = new ViewRect();
            viewRect.left   = startX + deltaX;
            viewRect.top    = startY + deltaY;
            viewRect.right  = viewRect.left + measuredWidth;
            viewRect.bottom = viewRect.top  + measuredHeight;
            // Negating the deltas expresses the point in the child's coordinates, e.g. a
            // RIGHT_OF_ICON label with gap 4 and height 20 gets pivot (-4, 11).
            viewRect.pivotX = deltaX * -1.f;
            viewRect.pivotY = deltaY * -1.f;
            return viewRect;
        }
    }



}
