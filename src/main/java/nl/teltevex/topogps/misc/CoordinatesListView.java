/*
 * A list view that turns down every direct focus request, while focus search in its children goes
 * on as usual.
 */
package nl.teltevex.topogps.misc;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ListView;

public class CoordinatesListView extends ListView {
    public CoordinatesListView(Context context) {
        super(context);
    }


    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Passes straight to the superclass, so children can still get focus.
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
