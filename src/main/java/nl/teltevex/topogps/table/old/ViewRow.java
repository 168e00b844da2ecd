/*
 * Untitled row that embeds a caller-supplied view in the row_view container, optionally forces the
 * container's height, and re-hosts that view on every update.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import fr.rdzl.topo.gps.R;

public class ViewRow extends BaseTableRow
{
	public View myView;
	private int height = 0;

	public ViewRow(long id)
	{
		setID(id);
	}
	
	public void setMyView(View myView)
	{
		this.myView = myView;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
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
				ViewGroup container = view.findViewById(R.id.row_view_view);
				// A height of zero keeps the layout's own height. Any other value gives the
				// container full width and that fixed height in pixels through LinearLayout
				// parameters.
				if (this.height != 0)
				{
					ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height);
					container.setLayoutParams(layoutParams);
				}
				
				// myView is detached from any previous parent first, since addView throws for a
				// view that already has one.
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
	// Resource IDs
	//
	@Override
	public int layoutResourceID()
	{
		return R.layout.row_view;
	}

	
	
	
	
}
