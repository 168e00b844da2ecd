/*
 * Plain two-line row that stores a title and a subtitle through setText against the
 * row_title_subtitle layout IDs, together with the given ID; the empty constructor leaves text and
 * ID to later setter calls.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

public class TitleSubTitleRow extends BaseTableRow
{	
	public TitleSubTitleRow()
	{
	}	
	public TitleSubTitleRow(String title, String subTitle, long id)
	{
		setTitle(title);
		setSubTitle(subTitle);
		setID(id);
	}
	public void setTitle(String title)
	{
		setText(R.id.row_title_subtitle_title, title);
	}
	public void setSubTitle(String subTitle)
	{
		setText(R.id.row_title_subtitle_subtitle, subTitle);
	}
	
	
	
	//
	// Resource IDs
	//
	@Override
	public int containerResourceID()
	{
		return R.id.row_title_subtitle_container;
	}	
	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_subtitle;
	}
}
