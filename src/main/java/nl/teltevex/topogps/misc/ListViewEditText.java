/*
 * An edit text that stops its parent from taking over touches that begin on it, and keeps its own
 * list of text watchers so that removeAllTextChangedListeners can detach all of them at once. The
 * add and remove overrides keep that list in step with the watchers registered on the superclass.
 */
package nl.teltevex.topogps.misc;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import nl.teltevex.topogps.tools.functional.FList;

public class ListViewEditText extends AppCompatEditText {

    public ListViewEditText(Context context) {
        super(context);
    }

    public ListViewEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private FList<TextWatcher> textWatchers = new FList<>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();

            // Keep the parent from intercepting touches that start on this field.
            if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

        } catch (Exception ex) {
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // A watcher added twice is listed twice, the same as in the superclass.
        textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {

        int watcherIndex = textWatchers.indexOf(watcher);
        // Removes only the first matching entry, so a watcher added twice needs two removals.
        if (watcherIndex >= 0)
            textWatchers.remove(watcherIndex);
        super.removeTextChangedListener(watcher);
    }

    public void removeAllTextChangedListeners() {
        // Calls super directly, so the list is not changed while it is being walked, and is then
        // cleared in one step.
        for (TextWatcher textWatcher: textWatchers) {
            super.removeTextChangedListener(textWatcher);
        }
        textWatchers.clear();
    }
}
