/*
 * Row that shows a trimmed title above a caller-supplied view, which is placed into the
 * row_title_view container on each update.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import fr.rdzl.topo.gps.R;

public class TitleViewRow extends BaseTableRow
{
	public View myView;
	
	public TitleViewRow(String title, long id)
	{
		setTitle(title);
		setID(id);
	}
	
	public void setMyView(View myView)
	{
		this.myView = myView;
	}

	//
	// Overridden
	//
	@Override
	public void update(View view)
	{
		super.update(view);
		try
		{
			if (view != null)
			{
				ViewGroup container = view.findViewById(R.id.row_title_view_view);
				// A view can have only one parent, so myView is first detached from any earlier
				// container; otherwise addView would throw. A null myView throws here, and the
				// catch swallows it.
				if (myView.getParent()!=null)
				{
					ViewParent parent = myView.getParent();
					if (parent instanceof ViewGroup)
					{
						((ViewGroup)parent).removeView(myView);
					}
				}
				container.addView(myView);		
			}
		}

		catch (Exception e)
		{
		}
	}

	//
	// Setters
	//
	public void setTitle(String title)
	{
		if (title == null) { title = ""; }
		title = title.trim();
		setText(R.id.row_title_view_title, title);
	}	
	
	
	//
	// Resource IDs
	//
	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_view;
	}

	
	
	
	
}
