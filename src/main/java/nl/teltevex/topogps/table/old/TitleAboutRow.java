/*
 * A title row with a separate "about" area. Pressing that area highlights it while the finger is
 * down and then reports a click with the row's ID. The touch listener handles the press and calls
 * performClick itself, and onClick forwards the click to the OnAboutClickListener.
 */
package nl.teltevex.topogps.table.old;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ResourcesTools;

public class TitleAboutRow extends BaseTableRow implements View.OnClickListener, View.OnTouchListener {

    private OnAboutClickListener onAboutClickListener;

    public TitleAboutRow(){
        super();
    }

    public TitleAboutRow(String title, OnAboutClickListener listener, long rowID) {
        super();
        this.setTitle(title);
        this.setID(rowID);
        this.onAboutClickListener = listener;
    }

    @Override
    public void update(View rowView) {

        super.update(rowView);
        if (rowView==null) return;

        View about = rowView.findViewById(R.id.row_title_about_about);
        // Both listeners are set again on each bind, because a recycled view may still point at
        // another row.
        about.setOnClickListener(this);
        about.setOnTouchListener(this);
    }

    public void setTitle(String title) {
        this.setText(R.id.row_title_about_title, title);
    }

    @Override
    public void onClick(View view) {
        if (this.onAboutClickListener==null) return;
        this.onAboutClickListener.didClickOnAboutButtonWithID(this.getID());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true from ACTION_DOWN is what makes the later UP and CANCEL events of the same
        // gesture arrive here.
        if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
            int colorHighlight = ResourcesTools.getColor(view.getContext().getResources(), R.color.select_about);
            view.setBackgroundColor(colorHighlight);
            return true;
        }
        else if (motionEvent.getAction()==MotionEvent.ACTION_UP){
            view.setBackgroundColor(Color.TRANSPARENT);
            // The click fires from here on every release, because the touch listener consumes the
            // event.
            view.performClick();
            return true;
        }
        else if (motionEvent.getAction()==MotionEvent.ACTION_CANCEL){
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        // Other actions, such as ACTION_MOVE, are not consumed and leave the highlight as it is.
        return false;
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_title_about;
    }

    @Override
    public int containerResourceID(){
        return R.id.row_title_about_container;
    }
}
