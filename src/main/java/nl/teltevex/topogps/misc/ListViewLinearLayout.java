/*
 * A linear layout that turns down every direct focus request, while its children can still take
 * focus.
 */
package nl.teltevex.topogps.misc;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ListViewLinearLayout extends LinearLayout {
    public ListViewLinearLayout(Context context) {
        super(context);
    }

    public ListViewLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ListViewLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }


    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only delegates; focus search in the children is unchanged.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Never takes focus itself.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }
}
