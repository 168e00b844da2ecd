/*
 * Positions children at fixed pixel offsets from one of nine anchor points of the layout,
 * optionally moved in by a fraction of the layout's width and height, and can size itself from its
 * own FixedLayout.LayoutParams when nested in another FixedLayout. Measuring first resolves this
 * layout's size from the parent's spec, then measures the children with the resulting specs.
 * Layout then places each visible child either by anchor using its measured size or, in the
 * non-measuring mode, at x and y with its declared width and height. A layout pass with changed
 * bounds sets a flag, which the global-layout callback turns into one call to the registered
 * LayoutChangedListener before clearing it.
 */
package nl.teltevex.topogps.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class FixedLayout extends ViewGroup {

    // LayoutChangeListener

    private LayoutChangedListener layoutChangedListener;
    /**
     * Set by onLayout when the bounds changed and cleared by the global-layout callback after it
     * notifies the listener, so one notification goes out per changed layout pass, not per global
     * layout event.
     */
    private boolean didChangeLayout = false;
    /**
     * True selects anchor placement with measured sizes, false plain placement at x, y with
     * declared sizes; fixed at construction, true when inflated with attributes and false for the
     * Context-only constructor.
     */
    private final boolean measureChilds;

    /**
     * Passing null leaves the callback registered; it then does nothing because it checks the
     * listener before calling it.
     */
    public void setLayoutChangedListener(LayoutChangedListener layoutChangedListener) {
        this.layoutChangedListener = layoutChangedListener;
        if (this.layoutChangedListener != null) {
            addOnGlobalLayoutListener();
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A global layout event can fire for layout changes anywhere in the view tree, so
                // the flag limits notifications to passes where this layout's own bounds changed.
                if (FixedLayout.this.layoutChangedListener != null && FixedLayout.this.didChangeLayout) {
                    FixedLayout.this.layoutChangedListener.didChangeLayout(FixedLayout.this);
                    FixedLayout.this.didChangeLayout = false;
                }
            }
        };

    /**
     * Removing before adding keeps repeated calls, from setLayoutChangedListener and
     * onAttachedToWindow, from stacking duplicate registrations of the same callback.
     */
    public void addOnGlobalLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is removed on detach, so it is registered again here whenever a listener is
        // set.
        if (layoutChangedListener != null) {
            addOnGlobalLayoutListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, so the observer stops calling into this
        // layout once it has left the window.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    public interface LayoutChangedListener {
        void didChangeLayout(FixedLayout fixedLayout);
    }

    /**
     * Selects which edges x and y are measured from and which point of the child sits at the
     * anchor; onLayout switches on it, and the raw numbers are only exposed through getRawValue.
     */
    public enum AnchorPosition {
        LEFT_TOP(0),
        RIGHT_TOP(1),
        LEFT_BOTTOM(2),
        RIGHT_BOTTOM(3),
        LEFT_CENTER(4),
        RIGHT_CENTER(5),
        CENTER_TOP(6),
        CENTER_BOTTOM(7),
        CENTER(8);

        private int rawValue;
        AnchorPosition(int rawValue) {
            this.rawValue = rawValue;
        }
        public int getRawValue() {
            return rawValue;
        }
    }

    public FixedLayout(Context context) {
        this(context, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only when this layout itself carries FixedLayout.LayoutParams is its size derived from
        // them; otherwise the else branch takes the spec sizes as they are, whatever the spec
        // mode.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof FixedLayout.LayoutParams) {
            FixedLayout.LayoutParams params = (FixedLayout.LayoutParams) layoutParams;

            // A parent-matching width is scaled, reduced by the offset and forced as EXACTLY, e.g.
            // a spec size of 1000 with widthScale 0.5 and widthOffset 20 gives round(500) - 20 =
            // 480.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT || params.width == FixedLayout.LayoutParams.MATCH_PARENT_WIDTH) {
                width = Math.round(width * params.widthScale) - params.widthOffset;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }

            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height == FixedLayout.LayoutParams.MATCH_PARENT_HEIGHT) {
                height = Math.round(height * params.heightScale) - params.heightOffset;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }

            // Runs after the width step, so it uses the adjusted width: a spec width of 800 with
            // params.width MATCH_PARENT, scale 1, offset 0 and heightScale 0.75 gives a height of
            // 600. The next check mirrors this, deriving width from the height computed above.
            if (params.height == FixedLayout.LayoutParams.MATCH_PARENT_WIDTH) {
                height = Math.round(width * params.heightScale) - params.heightOffset;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            if (params.width == FixedLayout.LayoutParams.MATCH_PARENT_HEIGHT) {
                width = Math.round(height * params.widthScale) - params.widthOffset;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }

            // Children are measured with the rewritten specs, so a MATCH_PARENT child follows the
            // scaled size rather than the parent's.
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            // Wrap content takes the widest visible child's measured width, ignoring GONE children
            // and child offsets; with no visible child it is 0.
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int childCount = getChildCount();
                width = 0;
                for (int i = 0; i < childCount; ++i) {
                    View childView = getChildAt(i);
                    if (childView.getVisibility() != View.GONE) {
                        width = Math.max(width, childView.getMeasuredWidth());
                    }
                }
            }

            // Same rule for height: the tallest visible child, or 0 when there is none.
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int childCount = getChildCount();
                height = 0;
                for (int i = 0; i < childCount; ++i) {
                    View childView = getChildAt(i);
                    if (childView.getVisibility() != View.GONE) {
                        height = Math.max(height, childView.getMeasuredHeight());
                    }
                }
            }

            setMeasuredDimension(width, height);
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Children added without parameters start as wrap-content at 0,0 with the LEFT_TOP anchor.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for(int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The cast relies on checkLayoutParams and generateLayoutParams, which addView
                // uses to convert foreign parameters into FixedLayout.LayoutParams.
                FixedLayout.LayoutParams params = (FixedLayout.LayoutParams)child.getLayoutParams();

                if (measureChilds) {
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();

                    // fwidth and fheight are the layout's own size, and fhalfwidth and fhalfheight
                    // are how far the anchor point lies in from the reference edges, e.g. fwidth
                    // 400 with relativeHorizontalPosition 0.5 gives 200; all coordinates are
                    // relative to this layout.
                    int fwidth = r - l;
                    int fhalfwidth = Math.round(fwidth * params.relativeHorizontalPosition);

                    int fheight = b - t;
                    int fhalfheight = Math.round(fheight * params.relativeVerticalPosition);

                    // Left and top anchors count x and y inward from the left and top edges, right
                    // and bottom anchors inward from the right and bottom edges, so a larger x
                    // moves a right-anchored child further left.
                    switch (params.getAnchorPosition()) {
                        case LEFT_TOP:
                            child.layout(params.x + fhalfwidth, params.y + fhalfheight, params.x + width + fhalfwidth, params.y + height + fhalfheight);
                            break;
                        case LEFT_BOTTOM:
                            child.layout(params.x + fhalfwidth, fheight - height - params.y - fhalfheight, params.x + fhalfwidth + width, fheight - params.y - fhalfheight);
                            break;
                        case RIGHT_TOP:
                            // r - l equals fwidth, so the left edge is fwidth - width - x -
                            // fhalfwidth: with fwidth 400, width 100, x 10 and fhalfwidth 0 the
                            // child spans 290 to 390.
                            child.layout(r - width - params.x - fhalfwidth - l, params.y + fhalfheight, fwidth - params.x - fhalfwidth, params.y + fhalfheight + height);
                            break;
                        case RIGHT_BOTTOM:
                            child.layout(r - width - params.x - fhalfwidth - l, fheight - height - params.y - fhalfheight, fwidth - params.x - fhalfwidth, fheight - params.y - fhalfheight);
                            break;
                        case LEFT_CENTER:
                            // The child's vertical middle sits at fhalfheight + y; height / 2 is
                            // integer division, so an odd height puts the extra pixel below that
                            // middle.
                            final int topLeft = fhalfheight - (height / 2) + params.y;
                            child.layout(params.x + fhalfwidth, topLeft, params.x + fhalfwidth + width, topLeft + height);
                            break;
                        case RIGHT_CENTER:
                            final int topRight = fhalfheight - (height / 2) + params.y;
                            child.layout(r - width - params.x - fhalfwidth - l, topRight, fwidth - params.x - fhalfwidth, topRight + height);
                            break;
                        case CENTER_TOP:
                            // The horizontal middle sits at fhalfwidth + x, while vertically only
                            // y from the top edge counts; relativeVerticalPosition is not applied
                            // here or for CENTER_BOTTOM.
                            int left = fhalfwidth - (width / 2) + params.x;
                            child.layout(left, params.y, left + width, params.y + height);
                            break;
                        case CENTER_BOTTOM:
                            int leftBottom = fhalfwidth - (width / 2) + params.x;
                            child.layout(leftBottom, fheight - height - params.y, leftBottom + width, fheight - params.y);
                            break;
                        case CENTER:
                            // Example: fwidth 400 gives fhalfwidth 200, and with width 100 and x
                            // 10 the left is 160, so the child spans 160 to 260 around 210.
                            int centerLeft = fhalfwidth - (width / 2) + params.x;
                            int centerTop = fhalfheight - (height / 2) + params.y;
                            child.layout(centerLeft, centerTop, centerLeft + width, centerTop + height);
                            break;
                        default:
                            child.layout(params.x, params.y, params.x + width, params.y + height);
                            break;
                    }
                }
                else {
                    // In this mode the anchor is ignored and the declared width and height are
                    // used directly as pixel sizes.
                    child.layout(params.x, params.y, params.x + params.width, params.y + params.height);
                }
            }
        }
        // Only a pass with changed bounds sets the flag that the global-layout callback consumes.
        if (changed) {
            didChangeLayout = true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof FixedLayout.LayoutParams;
    }

    /**
     * Only width and height are copied from the given parameters; x, y, scales, offsets and
     * relative positions keep their defaults and the anchor is LEFT_TOP.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new FixedLayout.LayoutParams(layoutParams);
    }

    /**
     * Per-child placement for FixedLayout, also read by a FixedLayout from its own parameters when
     * it sizes itself.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        /**
         * Sentinel sizes distinct from MATCH_PARENT and WRAP_CONTENT: MATCH_PARENT_WIDTH derives a
         * dimension from the resolved width and MATCH_PARENT_HEIGHT from the resolved height, each
         * with that dimension's scale and offset.
         */
        public final static int MATCH_PARENT_HEIGHT = -11;
        public final static int MATCH_PARENT_WIDTH  = -10;
        public int x = 0;
        public int y = 0;
        /**
         * Used only when a FixedLayout sizes itself in onMeasure, giving round(size * scale) -
         * offset.
         */
        public float widthScale = 1;
        public float heightScale = 1;
        public int widthOffset = 0;
        public int heightOffset = 0;

        /**
         * Fractions of the layout's width and height by which the anchor point moves in from the
         * reference edges; the centered factories set them to 0.5.
         */
        public float relativeHorizontalPosition = 0;
        public float relativeVerticalPosition = 0;

        private AnchorPosition anchorPosition = AnchorPosition.LEFT_TOP;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        private LayoutParams(int width, int height, int x, int y, AnchorPosition anchorPosition)
        {
            super(width, height);
            this.x = x;
            this.y = y;
            this.anchorPosition = anchorPosition;
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams)
        {
            super(layoutParams);
        }

        public LayoutParams(int width, int height, int x, int y)
        {
            this(width, height, x, y, AnchorPosition.LEFT_TOP);
        }

        public static LayoutParams createAnchorLeftTop(int width, int height, int x, int y) {
            return new LayoutParams(width, height, x, y, AnchorPosition.LEFT_TOP);
        }
        public static LayoutParams createAnchorRightTop(int width, int height, int x, int y) {
            return new LayoutParams(width, height, x, y, AnchorPosition.RIGHT_TOP);
        }
        public static LayoutParams createAnchorLeftBottom(int width, int height, int x, int y) {
            return new LayoutParams(width, height, x, y, AnchorPosition.LEFT_BOTTOM);
        }
        public static LayoutParams createAnchorRightBottom(int width, int height, int x, int y) {
            return new LayoutParams(width, height, x, y, AnchorPosition.RIGHT_BOTTOM);
        }
        /**
         * Presetting relativeVerticalPosition centers the child on the vertical middle; x still
         * counts from the left edge and y shifts from the middle.
         */
        public static LayoutParams createAnchorLeftCenter(int width, int height, int x, int y) {
            LayoutParams layoutParams = new LayoutParams(width, height, x, y, AnchorPosition.LEFT_CENTER);
            layoutParams.relativeVerticalPosition = 0.5f;
            return layoutParams;
        }
        public static LayoutParams createAnchorRightCenter(int width, int height, int x, int y) {
            LayoutParams layoutParams = new LayoutParams(width, height, x, y, AnchorPosition.RIGHT_CENTER);
            layoutParams.relativeVerticalPosition = 0.5f;
            return layoutParams;
        }
        public static LayoutParams createAnchorCenterTop(int width, int height, int x, int y) {
            LayoutParams layoutParams = new LayoutParams(width, height, x, y, AnchorPosition.CENTER_TOP);
            layoutParams.relativeHorizontalPosition = 0.5f;
            return layoutParams;
        }
        public static LayoutParams createAnchorCenterBottom(int width, int height, int x, int y) {
            LayoutParams layoutParams = new LayoutParams(width, height, x, y, AnchorPosition.CENTER_BOTTOM);
            layoutParams.relativeHorizontalPosition = 0.5f;
            return layoutParams;
        }
        /**
         * With both fractions at 0.5, x and y become offsets from the layout's center.
         */
        public static LayoutParams createAnchorCenter(int width, int height, int x, int y) {
            LayoutParams layoutParams = new LayoutParams(width, height, x, y, AnchorPosition.CENTER);
            layoutParams.relativeVerticalPosition = 0.5f;
            layoutParams.relativeHorizontalPosition = 0.5f;
            return layoutParams;
        }

        public AnchorPosition getAnchorPosition() { return anchorPosition; }
        public void setAnchorPosition(AnchorPosition anchorPosition) { this.anchorPosition = anchorPosition; }
    }

    public FixedLayout(Context context, boolean measureChilds) {
        super(context);
        this.measureChilds = measureChilds;
    }

    /**
     * Layouts inflated with attributes measure their children and place them by anchor.
     */
    public FixedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureChilds = true;
    }
}
