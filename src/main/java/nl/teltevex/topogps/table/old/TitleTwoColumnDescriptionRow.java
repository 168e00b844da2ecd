/*
 * Row with a title and two text columns in the row_title_two_column_description layout. A non-zero
 * keyWidth set through setKeyWidth fixes the first column's width on each update; zero keeps the
 * width the layout declares.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

public class TitleTwoColumnDescriptionRow extends BaseTableRow
{
	private int keyWidth;
	
	public TitleTwoColumnDescriptionRow(String title, String column1, String column2,long id)
	{
		setTitle(title);
		setColumn1(column1);
		setColumn2(column2);
		setID(id);
	}
	
	public void setKeyWidth(int width)
	{
		keyWidth = width;
	}

	@Override
	public void update(View view)
	{
		super.update(view);
		if (view != null && keyWidth!=0)
		{
			// Force column1 textview to specific size
			TextView textView = view.findViewById(R.id.row_title_two_column_column1);
			ViewGroup.LayoutParams params = textView.getLayoutParams();
			// The width is taken in pixels, as LayoutParams uses, and replaces whatever width the
			// layout declared for the first column.
			params.width = keyWidth;
			textView.setLayoutParams(params);
		}

	}

	public void setTitle(String title)
	{
		setText(R.id.row_title_two_column_description_title, title);
	}
	public void setColumn1(String column1)
	{
		setText(R.id.row_title_two_column_column1, column1);
	}
	public void setColumn2(String column2)
	{
		setText(R.id.row_title_two_column_column2, column2);
	}

	
	//
	// Resource IDs
	//
	@Override
	public int containerResourceID()
	{
		return R.id.row_title_two_column_description_container;
	}

	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_two_column_description;
	}

	
	
	
	
}
