/*
 * Row with a title, a subtitle and an about button whose press is reported to an
 * OnAboutClickListener with the row ID. update wires the about view to this row for both clicks
 * and touches. onTouch tints the button while it is pressed and clears the tint on release or
 * cancel. It also turns the release into a click that reaches onClick.
 */
package nl.teltevex.topogps.table.old;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ResourcesTools;

public class TitleSubTitleAboutRow extends BaseTableRow implements View.OnClickListener, View.OnTouchListener
{
	private OnAboutClickListener onAboutClickListener = null;
	
	public TitleSubTitleAboutRow()
	{
	}	
	public TitleSubTitleAboutRow(String title, String subTitle, OnAboutClickListener onAboutClickListener, long id)
	{
		setTitle(title);
		setSubTitle(subTitle);
		setID(id);
		this.onAboutClickListener = onAboutClickListener;
	}

	@Override
	public void update(View view)
	{
		super.update(view);
		if (view != null)
		{
			View aboutView = view.findViewById(R.id.row_title_subtitle_about_about);
			aboutView.setOnClickListener(this);
			aboutView.setOnTouchListener(this);
		}
	}
	public void setTitle(String title)
	{
		setText(R.id.row_title_subtitle_about_title, title);
	}
	public void setSubTitle(String subTitle)
	{
		setText(R.id.row_title_subtitle_about_subtitle, subTitle);
	}
	
	
	
	//
	// On click
	//
	@Override
	public void onClick(View v)
	{
		if (onAboutClickListener == null) { return; }
		onAboutClickListener.didClickOnAboutButtonWithID(this.getID());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// Consuming ACTION_DOWN is needed to receive the later UP or CANCEL events of the same
			// gesture.
			v.setBackgroundColor( ResourcesTools.getColor(v.getContext().getResources(),R.color.select_about));
			return true;
		}
		else if (event.getAction()==MotionEvent.ACTION_UP)
		{
			v.setBackgroundColor(Color.TRANSPARENT);
			// Because onTouch consumes the events it handles, the click is fired by hand here; a
			// cancelled gesture clears the tint without clicking.
			v.performClick();
			return true;
		}
		else if (event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			v.setBackgroundColor(Color.TRANSPARENT);
			return true;
		}
		return false;		
	}

	
	
	
	//
	// Resource IDs
	//
	@Override
	public int containerResourceID()
	{
		return R.id.row_title_subtitle_about_container;
	}	
	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_subtitle_about;
	}
}
