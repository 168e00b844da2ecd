/*
 * Highlights a view while it is pressed and fires its click on release.
 */
package nl.teltevex.topogps.tools;

import android.view.MotionEvent;
import android.view.View;

public class SelectionOnTouchListener implements View.OnTouchListener {

    private int selectedBackgroundColor = 0;

    public SelectionOnTouchListener(int selectedBackgroundColor){
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes Android deliver the later UP and CANCEL
        // events to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            v.setBackgroundColor(selectedBackgroundColor);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP){
            // Resets to color 0, which is transparent, not to whatever background the view had
            // before.
            v.setBackgroundColor(0);
            v.performClick(); // required because 'performClick' is not called automatically if we handle actions ourselves
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            v.setBackgroundColor(0);
            return true;
        }
        // Other actions, such as moves, are left to the view.
        return false;
    }
}
