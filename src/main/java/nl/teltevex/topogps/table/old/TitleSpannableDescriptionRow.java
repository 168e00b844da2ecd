/*
 * Table row showing a trimmed title above a styled description in the row_title_description
 * layout. The description is kept in a field and written to its TextView on each update(view)
 * call, and again from setDescription whenever v is non-null, so the spans are applied whether the
 * text arrives before or after a view exists.
 */
package nl.teltevex.topogps.table.old;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

public class TitleSpannableDescriptionRow extends BaseTableRow
{
	private SpannableString description;

	public TitleSpannableDescriptionRow(String title, SpannableString description, long id)
	{
		setTitle(title);
		setDescription(description);
		setID(id);
	}

	@Override
	public void update(View view)
	{
		super.update(view);
		if (view != null)
		{
			updateDescription(view);
		}

	}
	private void updateDescription(View view)
	{
		TextView tv = view.findViewById(R.id.row_title_description_description);
		// A layout without the description view leaves the row unchanged instead of failing.
		if (tv == null) { return; }
		tv.setText(description, TextView.BufferType.SPANNABLE);
	}

	public void setTitle(String title)
	{
		if (title == null) { title = ""; }
		title = title.trim();
		setText(R.id.row_title_description_title, title);
	}
	public void setDescription(SpannableString description)
	{
		this.description = description;
		if (v != null)
		{
			updateDescription(v);
		}
	}


	@Override
	public int containerResourceID()
	{
		return R.id.row_title_description_container;
	}

	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_description;
	}
}
