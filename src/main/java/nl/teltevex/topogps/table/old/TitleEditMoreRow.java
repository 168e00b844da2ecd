package nl.teltevex.topogps.table.old;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

/**
 * A TitleEditRow whose layout adds a "more" area. That area highlights while pressed and, on
 * release, reports the row's ID to an OnMoreClickListener. The touch handling mirrors
 * TitleAboutRow: the touch listener consumes the gesture and calls performClick, which reaches
 * onClick.
 */
public class TitleEditMoreRow extends TitleEditRow implements View.OnTouchListener, View.OnClickListener {

    private OnMoreClickListener onMoreClickListener;

    public TitleEditMoreRow(DisplayProperties displayProperties, String title, String text, OnMoreClickListener moreClickListener, boolean enabled, long rowID){
        super(displayProperties, title, text, enabled, rowID);
        this.onMoreClickListener = moreClickListener;
    }

    @Override
    public void update(View rowView) {
        super.update(rowView);
        if (rowView == null)
            return;
        View more = rowView.findViewById(R.id.row_title_edit_more);
        // Both listeners are set again on each bind, so a recycled view never keeps another row's
        // handlers.
        more.setOnClickListener(this);
        more.setOnTouchListener(this);
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_title_edit_more;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming ACTION_DOWN is required in order to receive the UP or CANCEL event of the same
        // gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int colorHighlight = 0x6633B5E5;
            view.setBackgroundColor(colorHighlight);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundColor(Color.TRANSPARENT);
            // The click runs on every release, wherever the finger ends, because this listener
            // consumes the gesture.
            view.performClick();
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        // Other actions, such as ACTION_MOVE, are not consumed and leave the highlight unchanged.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Reports the row's own ID, so one listener can tell apart several rows of this type.
        onMoreClickListener.didClickOnMoreButtonWithID(getID());
    }
}
