/*
 * Table row with a title and an about button that reports the row's ID to an OnAboutClickListener.
 * Each time a layout is bound, update registers this row as both the click and the touch listener
 * of the button. onTouch draws the pressed highlight and, on release, calls performClick, which
 * runs onClick and forwards getID() to the listener.
 */
package nl.teltevex.topogps.table.old;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ResourcesTools;

public class FolderAboutRow extends BaseTableRow implements View.OnClickListener, View.OnTouchListener
{
    private OnAboutClickListener onAboutClickListener;

    public FolderAboutRow()
    {
    }

    public FolderAboutRow(String title, OnAboutClickListener onAboutClickListener, long ID)
    {
        setTitle(title);
        setID(ID);
        this.onAboutClickListener = onAboutClickListener;
    }

    public void update(final View theLayout)
    {
        super.update(theLayout);
        if(theLayout != null)
        {
            View btnAbout   = theLayout.findViewById(R.id.row_folder_about_about);
            btnAbout.setOnClickListener(this);
            btnAbout.setOnTouchListener(this);
        }
    }

    public void setTitle(String title)
    {
        setText(R.id.row_folder_about_title, title);
    }

    @Override
    public int layoutResourceID()
    {
        return R.layout.row_folder_about;
    }

    public int containerResourceID()
    {
        return R.id.row_folder_about_container;
    }

    @Override
    public void onClick(View view)
    {
        // A row built with the no-arg constructor has no listener, so its clicks are ignored.
        if(onAboutClickListener == null) return;
        onAboutClickListener.didClickOnAboutButtonWithID(getID());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Returning true for down, up and cancel consumes the gesture, so a click fires only
        // through the performClick call on release. Cancel clears the highlight without clicking.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            Resources res   = view.getContext().getResources();
            int theColor    = ResourcesTools.getColor(res, R.color.select_about);
            view.setBackgroundColor(theColor);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            view.setBackgroundColor(Color.TRANSPARENT);
            view.performClick();
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        return false;
    }
}
