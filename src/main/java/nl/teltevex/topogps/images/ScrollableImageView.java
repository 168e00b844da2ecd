/*
 * An image view that shows one bitmap through a scale-and-translate matrix, lets one finger drag
 * it and lets two fingers pinch-zoom it. Scale and the two offsets are the shared state: setScale
 * limits them and updateTransform turns them into the image matrix. onSizeChanged and
 * setImageBitmap record view and bitmap sizes and reset to the fit scale. ACTION_DOWN and
 * ACTION_POINTER_DOWN record starting positions and values, and ACTION_MOVE measures against them.
 */
package nl.teltevex.topogps.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import nl.teltevex.topogps.tools.FloatTools;

public class ScrollableImageView extends AppCompatImageView {

    // number of view pixels per bitmap pixel
    private float scale = 1.0f;

    // holds offset of displayed bitmap - used when dragging
    // xOffset==0 means that horizontal center of bitmap equals horizontal center of view
    private float xOffset = 0.0f;
    /**
     * Offsets are in bitmap pixels, since updateTransform multiplies them by scale to get view
     * pixels.
     */
    private float yOffset = 0.0f;

    private boolean isPinching = false;

    // used for dragging
    private float firstFingerDownFirstX = 0.0f;
    private float firstFingerDownFirstY = 0.0f;

    // used for pinching
    private float secondFingerDownFirstX = 0.0f;
    private float secondFingerDownFirstY = 0.0f;
    private float scaleOnSecondFingerDown = 1.0f;
    private float pinchStartDistance = 0.0f;

    /**
     * Offset at drag start, stored in view pixels so a move can add finger travel before dividing
     * by scale again.
     */
    private float xOffsetOnFirstFingerDown = 0.0f;
    private float yOffsetOnFirstFingerDown = 0.0f;

    private int viewWidth = 0;     // fully displayed bitmap will be centered horizontally
    private int viewHeight = 0;

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private Matrix imTransform = new Matrix();

    public ScrollableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
        this.setScale(1.0f);
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return processTouchEvent(event);
            }
        });
    }

    /**
     * The scale is set before the offsets are bounded because the offset limits depend on it; any
     * value below the fit scale is raised to it.
     */
    public void setScale(float scale) {
        float minimumScale = getMinScale();
        this.scale = scale;
        if (this.scale < minimumScale) {
            this.scale = minimumScale;
        }
        this.xOffset = FloatTools.bound(this.xOffset, getMinXOffset(), getMaxXOffset());
        this.yOffset = FloatTools.bound(this.yOffset, getMinYOffset(), getMaxYOffset());
        updateTransform();
    }


    // slightly less than the largest scale at which the whole bitmap fits inside the view
    private float getMinScale() {
        float result;
        if (bitmapWidth == 0) {
            return 1.0f;
        }
        if (bitmapHeight == 0) {
            return 1.0f;
        }
        result = Math.min(
                ((float)viewWidth) / ((float)bitmapWidth) ,
                ((float)viewHeight) / ((float)bitmapHeight)
                );
        // Example: a 1000x500 view and a 2000x2000 bitmap give min(0.5, 0.25) = 0.25, times 0.99 =
        // 0.2475, so at the lowest zoom the bitmap never overflows and stays centred.
        return result * 0.99f;
    }

    private void updateTransform() {
        float left;
        float top;
        float width = bitmapWidth * scale;
        float height = bitmapHeight * scale;

        // A bitmap no wider than the view is centred and its offset zeroed; otherwise the offset
        // shifts it. Example: view 1000, bitmap 2000, scale 1 gives left = -500 - xOffset, and
        // offsets from -500 to 500 put left between -1000 and 0, lining an edge up with the view.
        if (width <= viewWidth) {
            left = (viewWidth - width) / 2;
            this.xOffset = 0.0f;
        } else {
            left = (viewWidth - width) / 2 + -1 * xOffset * scale;
        }

        if (height <= viewHeight) {
            top = (viewHeight - height) / 2;
            this.yOffset = 0.0f;
        } else {
            top = (viewHeight - height) / 2 + -1 * yOffset * scale;
        }


        // setScale replaces the whole matrix, so the earlier transform is dropped, and
        // postTranslate moves the image after scaling.
        imTransform.setScale(scale, scale, 0, 0);
        imTransform.postTranslate(left, top);
        setImageMatrix(imTransform);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Any resize drops the current zoom and pan and shows the whole bitmap again.
        this.setScale(getMinScale());
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
        this.setScale(getMinScale());
    }


    /**
     * Events with more than two pointers return false and are left unconsumed; every other
     * non-null event returns true.
     */
    private boolean processTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        } else if (event.getPointerCount() <= 0) {
            return false;
        } else if (event.getPointerCount() > 2) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_MOVE) : {
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                if (pointerCount == 2) {
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    float fingerDistance = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
                    if (isPinching) {
                        if (fingerDistance==0) {
                            return true;
                        }
                        // pinchStartDistance was set on the move that crossed 50, so it is above
                        // 50 here. Example: start 100, now 150, scale at second finger 0.5 gives
                        // 0.75.
                        float pinchScale = (fingerDistance / pinchStartDistance) * scaleOnSecondFingerDown;
                        setScale(pinchScale); // set scale
                    } else {
                       if (fingerDistance > 50) { // finger distance > 50 means pinch, not click
                            isPinching = true;
                        }
                        // Until the fingers are more than 50 apart, the baseline distance follows
                        // each move, so zoom starts from the distance where the pinch began.
                        pinchStartDistance = fingerDistance;
                    }
                } else {
                    // 1 finger down. if pinching, then do nothing, else set offset
                    if (isPinching) {
                        // After a pinch the remaining finger does nothing until the next
                        // ACTION_DOWN clears isPinching, so the image does not jump.
                        return true;
                    } else {
                        // Moving the finger left makes dx positive, which raises the offset and
                        // moves the image left with the finger. Example: scale 2, offset 10 (20
                        // view px), 40 px left gives (20+40)/2 = 30, so left moves by 40 view px.
                        float dx = firstFingerDownFirstX - x1;
                        float dy = firstFingerDownFirstY - y1;
                        xOffset = FloatTools.bound((xOffsetOnFirstFingerDown + dx)/scale, getMinXOffset(), getMaxXOffset() );
                        yOffset = FloatTools.bound((yOffsetOnFirstFingerDown + dy)/scale, getMinYOffset(), getMaxYOffset() );
                        updateTransform();
                    }
                }
                break;
            }
            case (MotionEvent.ACTION_DOWN) : {
                isPinching = false;
                firstFingerDownFirstX = event.getX(0);
                firstFingerDownFirstY = event.getY(0);
                xOffsetOnFirstFingerDown = xOffset * scale;
                yOffsetOnFirstFingerDown = yOffset * scale;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (event.getPointerCount() == 2) { // two pointers
                    secondFingerDownFirstX = event.getX(1);
                    secondFingerDownFirstY = event.getY(1);
                    scaleOnSecondFingerDown = scale;
                    isPinching = false;
                    // The drag baseline is reset to the first finger so that offsets are later
                    // measured from the moment the second finger came down.
                    firstFingerDownFirstX = event.getX(0);
                    firstFingerDownFirstY = event.getY(0);
                    xOffsetOnFirstFingerDown = xOffset * scale;
                    yOffsetOnFirstFingerDown = yOffset * scale;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Half the overflow in bitmap pixels; it is negative when the bitmap is wider than the view,
     * making it the lower bound and the max getter the matching upper bound.
     */
    private float getMinXOffset() {
        return ( (viewWidth - bitmapWidth * scale) / (2*scale) );
    }

    private float getMaxXOffset() {
        return ( (viewWidth - bitmapWidth * scale) * -1 / (2*scale) );
    }

    private float getMinYOffset() {
        return ( (viewHeight - bitmapHeight * scale) / (2*scale) );
    }

    private float getMaxYOffset() {
        return ( (viewHeight - bitmapHeight * scale) * -1 / (2*scale) );
    }
}
