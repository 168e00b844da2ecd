/*
 * Moves children to scaled positions without scaling the children themselves. Each child's point
 * is multiplied by the scale and then shifted by a fraction of its measured size, given by its own
 * anchor or, when that is null, by the layout-wide anchor. onMeasure repeats the same placement so
 * the layout's size covers every visible child's right and bottom edge.
 */
package nl.teltevex.topogps.layouts;

import android.content.Context;
import android.view.View;

/**
 * Class for translation a viewgroup. Not for scaling.
 */


public class TranslationLayout extends AnchorLayout {

    protected double scale = 1;

    public TranslationLayout(Context context) {
        super(context);
    }

    public void setScale(double newScale) {
        scale = newScale;
        requestLayout();
    }
    public double getScale() {
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidth  = 0;
        int maxHeight = 0;

        int count = getChildCount();

        for (int i = 0; i < count; ++i) {

            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {

                AnchorLayout.LayoutParams params = (AnchorLayout.LayoutParams) child.getLayoutParams();

                // A null per-child anchor falls back to the layout's anchor.
                float relativeX = (params.anchorX == null ? anchorX : params.anchorX);
                float relativeY = (params.anchorY == null ? anchorY : params.anchorY);

                // The cast truncates toward zero; with an anchor of -0.5 a 40 px wide child is
                // shifted by -20, putting its middle on the point.
                int widthOffset  = (int) (child.getMeasuredWidth() * relativeX);
                int heightOffset = (int) (child.getMeasuredHeight() * relativeY);

                // Same rounding as onLayout so the computed extent matches the placed edges, e.g.
                // x 7 at scale 1.5 gives 11.
                int startX = (int) (params.x * scale + 0.5);
                int startY = (int) (params.y * scale + 0.5);

                // Size grows with each child's placed right and bottom edge, as computed in onLayout.
                // It is then raised to the suggested minimum and resolved against the spec.
                maxWidth  = Math.max(maxWidth, startX + widthOffset + child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, startY + heightOffset + child.getMeasuredHeight());
            }
        }

        // With no visible children, or children ending at or before the origin, the size falls
        // back to the suggested minimum.
        maxWidth  = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for(int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                AnchorLayout.LayoutParams params = (AnchorLayout.LayoutParams) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // Positions are scaled but measured sizes are not, so raising the scale spreads
                // children apart without resizing them.
                int x = (int) (params.x * scale + 0.5);
                int y = (int) (params.y * scale + 0.5);
                float relativeX = (params.anchorX == null ? anchorX : params.anchorX);
                float relativeY = (params.anchorY == null ? anchorY : params.anchorY);
                int widthOffset = (int) (width * relativeX);
                int heightOffset = (int) (height * relativeY);
                child.layout(x + widthOffset, y + heightOffset, x + widthOffset + width, y + heightOffset + height);
            }
        }
    }
}
