/*
 * A mutable holder for a view's layout bounds and pivot point. The View constructor reads them
 * once at call time, so later layout changes are not reflected; the no-argument constructor leaves
 * every field zero.
 */
package nl.teltevex.topogps.marker;

import android.view.View;

public class ViewRect {
    public int left, top, right, bottom;
    public float pivotX, pivotY;

    public ViewRect(int left, int top, int right, int bottom, float pivotX, float pivotY) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public ViewRect() {

    }

    public ViewRect(View v) {
        left = v.getLeft();
        right = v.getRight();
        top = v.getTop();
        bottom = v.getBottom();
        pivotX = v.getPivotX();
        pivotY = v.getPivotY();
    }

    @Override
    public String toString() {
        return "ViewRect{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", pivotX=" + pivotX +
                ", pivotY=" + pivotY +
                '}';
    }
}
