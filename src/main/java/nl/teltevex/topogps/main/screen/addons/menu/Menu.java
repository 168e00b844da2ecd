/*
 * A sliding menu panel that opens and closes by changing its horizontal translation between
 * getMinTranslation (open) and getMaxTranslation (closed). onTouch tracks a drag that starts
 * inside a handle strip at its left edge. While dragging, the panel follows the finger, and views
 * registered with addToBeTranslatedViewIfOpened move down in proportion. On release the panel
 * animates to open or closed depending on the last drag direction. A GestureDetector also turns
 * horizontal flings into open or close. Every open or close call sets the state first and then
 * notifies the MenuListener at once, without waiting for the animation to finish.
 */
package nl.teltevex.topogps.main.screen.addons.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.FList;

public class Menu extends FixedLayout implements View.OnTouchListener {

    public Menu(Context context, float displayScale) {
        super(context, true);

        menuBackground = new MenuBackground(context, displayScale);

        pointsPixels = new PointsPixels(displayScale);
        swipeButtonWidth = pointsPixels.pixels(MENU_SWIPE_BUTTON_WIDTH);
        additionalSwipeWidth = pointsPixels.pixels(MENU_ADDITIONAL_SWIPE_WIDTH);

        gestureDetector = new GestureDetectorCompat(context, new MenuGestureListener());
        addView(menuBackground);
        setOnTouchListener(this);
    }

    /**
     * Clears the registered views and the listener so that the menu no longer moves or notifies
     * them.
     */
    public void destroy() {
        toBeTranslatedViewsIfOpened.clear();
        setMenuListener(null);
    }

    public MenuState getState() {
        return state;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void addToBeTranslatedViewIfOpened(View view) {
        this.toBeTranslatedViewsIfOpened.add(view);
    }
    public void removeToBeTranslatedViewIfOpened(View view) {
        this.toBeTranslatedViewsIfOpened.remove(view);
    }

    /**
     * Sizes the menu from the caller's offsets, with its width reduced by additionalSwipeWidth.
     * The background sits additionalSwipeWidth pixels in from the menu's left edge, so that strip
     * has no background but still receives touches.
     */
    public void setDimensions(int height, int leftOffset, int widthOffset, int topOffset) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height, leftOffset, topOffset);
        layoutParams.widthOffset = -additionalSwipeWidth + leftOffset + widthOffset;
        setLayoutParams(layoutParams);

        LayoutParams layoutParamsMenuBackground = new LayoutParams(LayoutParams.MATCH_PARENT, height, additionalSwipeWidth, 0);
        layoutParamsMenuBackground.widthOffset = - swipeButtonWidth;
        menuBackground.setLayoutParams(layoutParamsMenuBackground);
    }

    private int leftOpen() {
        return -additionalSwipeWidth;
    }

    private int leftClosed() {
        return getWidth();
    }

    public void setTopoButtonListener(TopoButtonListener topoButtonListener) {
        menuBackground.setTopoButtonListener(topoButtonListener);
    }

    /**
     * The open position moves the panel left by additionalSwipeWidth, which pushes the
     * background-free strip past its layout box.
     */
    private int getMinTranslation() {
        return -additionalSwipeWidth;
    }
    /**
     * The closed position depends on the current width. For example, with width 1000,
     * additionalSwipeWidth 110 and swipeButtonWidth 26, it is 1000 - 220 - 26 = 754. The open
     * position would then be -110.
     */
    private int getMaxTranslation() {
        return getWidth() - additionalSwipeWidth *2 - swipeButtonWidth ;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The translation is reapplied after every layout because the closed position depends on
        // getWidth, which a layout can change.
        super.onLayout(changed, left, top, right, bottom);
        setHorizontalTranslation();
    }

    public void open() {
        open(true);
    }

    public void close() {
        close(true);
    }

    /**
     * The state is set before the animation starts, so a layout during the animation snaps to the
     * new state. Registered views slide down by the menu's height over the same duration as the
     * panel.
     */
    public void open(boolean animated) {
        state = MenuState.OPEN;
        if (animated) {
            int duration = animationDuration(getTranslationX(), getMinTranslation());
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), getMinTranslation());
            objectAnimator.setDuration(duration);
            objectAnimator.start();
            for (View view : toBeTranslatedViewsIfOpened) {
                objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), getHeight());
                objectAnimator.setDuration(duration);
                objectAnimator.start();
            }
        } else {
            setHorizontalOpenTranslation();
        }
        if (menuListener != null) {
            menuListener.didOpenMenu();
        }
    }

    /**
     * Snaps to the translation for the current state without animating.
     */
    public void viewWillAppear() {
        setHorizontalTranslation();
    }

    private void setHorizontalTranslation() {
        switch (state) {
            case OPEN:
                setHorizontalOpenTranslation();
                break;
            case CLOSED:
                setHorizontalClosedTranslation();
                break;
        }
    }

    /**
     * The registered views are moved only while the menu is visible. The unbraced if covers the
     * whole for loop. The same applies in setHorizontalClosedTranslation.
     */
    private void setHorizontalOpenTranslation() {
        setTranslationX(getMinTranslation());
        if (getVisibility() == View.VISIBLE)
        for (View view : toBeTranslatedViewsIfOpened)
            view.setTranslationY(getHeight());
    }
    private void setHorizontalClosedTranslation() {
        setTranslationX(getMaxTranslation());
        if (getVisibility() == View.VISIBLE)
        for (View view : toBeTranslatedViewsIfOpened)
            view.setTranslationY(0);
    }

    /**
     * A full-width move takes 500 ms, and shorter moves are scaled down in proportion. Before
     * layout (width 0 or 1) the full 500 ms is used. The cast applies to the absolute distance
     * before the integer arithmetic. For example, a distance of 864.0 at width 1000 gives 864 *
     * 500 / 1000 = 432 ms.
     */
    private int animationDuration(float startXscreen, float endXscreen) {
        if (this.getWidth() <= 1) {
            return 500;
        } else {
            return (int) Math.abs(endXscreen - startXscreen) * 500 / this.getWidth();
        }
    }

    /**
     * Mirrors open(boolean), but moves to getMaxTranslation and returns the registered views to a
     * translationY of 0.
     */
    public void close(boolean animated) {
        state = MenuState.CLOSED;
        if (animated) {
            int duration = animationDuration(getTranslationX(), getMaxTranslation());
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat (this, "translationX", getTranslationX(), getMaxTranslation());
            objectAnimator.setDuration(duration);
            objectAnimator.start();
            for (View view : toBeTranslatedViewsIfOpened) {
                objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
                objectAnimator.setDuration(duration);
                objectAnimator.start();
            }
        } else {
            setHorizontalClosedTranslation();
        }
        if (menuListener != null) {
            menuListener.didCloseMenu();
        }
    }

    private void toggleOpen() {
        switch (state) {
            case OPEN:
                close();
                break;
            case CLOSED:
                open();
                break;
        }
    }
    /**
     * Calls super so click listeners and accessibility events still work, then toggles the menu.
     * Returning true reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        toggleOpen();
        return true;
    }

    // functions below create additional margins for finger-input
    private float swipeButtonLeftX() {
        return 0;
    }
    /**
     * The handle region runs from x 0 to additionalSwipeWidth + 3 × swipeButtonWidth in the view's
     * own coordinates. For example, 110 + 78 = 188 pixels.
     */
    private float swipeButtonRightX() {
        return additionalSwipeWidth + swipeButtonWidth * 3f;
    }

    private boolean isInSwipeButton(float screenX) {
        if (screenX < swipeButtonLeftX()) {
            return false;
        }
        if (screenX > swipeButtonRightX()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // event.getX is relative to this view, which moves with the finger while dragging.
        // getXinDisplay adds back the current translation, so positions within one drag stay
        // comparable.
        final float screenX = event.getX();
        final float displayX = getXinDisplay(screenX);
        boolean handledEvent = false;

        TL.v(this, "ONc: x: " + screenX + "dx: " + getXinDisplay(screenX) + "pdX: " + previousDisplayX);

        try {
            // Every event goes to the gesture detector first so that flings are recognised. As a
            // result, a fling's open or close runs before the ACTION_UP branch below.
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.isInSwipeButton(screenX)) {
                    isDragging = true;
                    // The initial direction makes a tap in the handle toggle the menu. Pressing
                    // while CLOSED sets isDraggingLeft, so a release without movement calls
                    // open(). Pressing while OPEN leads to close().
                    isDraggingLeft = (state == MenuState.CLOSED);
                    startDragX = displayX;
                    startTranslationX = getTranslationX();
                    previousDisplayX = displayX;
                    handledEvent = true;
                } else {
                    isDragging = false;
                    handledEvent = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (isDragging) {
                    if (isDraggingLeft) {
                        open();
                    } else {
                        close();
                    }
                    handledEvent = true;
                } else {
                    // This path only runs when the press started outside the handle. A release
                    // inside the handle then still counts as a click and toggles the menu through
                    // performClick.
                    if (this.isInSwipeButton(screenX)) {
                        view.performClick();
                    }
                    handledEvent = true;

                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isDragging) {
                    // The direction follows the most recent movement only. A move event at the
                    // same x leaves the previous direction unchanged.
                    if (displayX > previousDisplayX) {
                        isDraggingLeft = false;
                    }
                    if (displayX < previousDisplayX) {
                        isDraggingLeft = true;
                    }

                    // The panel follows the finger from where the drag started. The translation is
                    // not clamped, and the snap on release brings it back to min or max.
                    float dragDX = displayX - startDragX;
                    this.setTranslationX(startTranslationX + dragDX);

                    // The fraction is 0 when closed and 1 when open. For example, with max 754 and
                    // min -110, a translation of 322 gives |322 - 754| / 864 = 0.5, so the
                    // registered views move down half the menu height.
                    float scrollFraction = Math.abs((getTranslationX() - getMaxTranslation()) / ( getMaxTranslation() - getMinTranslation()));
                    final float translationYForDrag = getHeight() * scrollFraction;

                    toBeTranslatedViewsIfOpened.performEach(view1 -> view1.setTranslationY(translationYForDrag));
                    handledEvent = true;
                } else {
                    handledEvent = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled drag does not snap. The panel stays at its current translation until
                // the next open, close or layout.
                isDragging = false;
                handledEvent = true;
            } else {
                handledEvent = false;
            }
        } catch (Exception exception) {
            // Any exception thrown while handling the event makes it count as unhandled. The
            // finally block below still records the position.
            handledEvent = false;
        } finally {
            // remember the last display position
            if (previousDisplayX != displayX )
                previousDisplayX = displayX ;
        }
        return handledEvent;
    }

    float getXinDisplay(float x) {
        // Adds the width and the current translation to a view-local x. The result only changes
        // when the finger itself moves, not when the panel moves under it.
        return x + getWidth() + getTranslationX();
    }

    /**
     * Turns horizontal flings into open or close. Each direction acts only when the menu is in the
     * opposite state.
     */
    class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            TL.v(this, "onDown: " + e.toString());
            // Returning true on down lets the detector keep receiving the rest of the gesture,
            // which it needs to detect flings.
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (velocityX > 0) {
                // swipe right
                if (state == MenuState.OPEN) {
                    close();
                }
            }
            if (velocityX < 0) {
                // swipe left
                if (state == MenuState.CLOSED) {
                    open();
                }
            }
            return true;
        }
    }

    private final GestureDetectorCompat gestureDetector;

    private final MenuBackground menuBackground;

    /**
     * Sizes in points, converted to pixels in the constructor.
     */
    private final int MENU_SWIPE_BUTTON_WIDTH = 13;
    private final int MENU_ADDITIONAL_SWIPE_WIDTH = 55;

    private final PointsPixels pointsPixels;
    private int swipeButtonWidth;
    private int additionalSwipeWidth;

    /**
     * Drag state kept between touch events. startDragX and startTranslationX are captured on
     * ACTION_DOWN inside the handle.
     */
    private boolean isDragging = false;
    private float startDragX = 0;
    private float startTranslationX = 0;
    private float previousDisplayX = 0;
    private boolean isDraggingLeft = true;

    private MenuState state = MenuState.CLOSED;

    private MenuListener menuListener;
    /**
     * Views that are moved down by the menu's height while it is open and back to 0 when it is
     * closed.
     */
    private final FList<View> toBeTranslatedViewsIfOpened =  new FList<>();
}
