/*
 * Button row that adds a subtitle and, unlike its parent, lets the caller replace the inflated
 * layout through setLayoutResourceID, which defaults to row_title_subtitle_button.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

public class TitleSubTitleButtonRow extends TitleButtonRow
{
	private int layoutResourceID = R.layout.row_title_subtitle_button;
	
	public TitleSubTitleButtonRow(String title, String subtitle, String buttonTitle, ButtonRowListener buttonRowListener, long id)
	{
		super(title, buttonTitle, id, buttonRowListener);
		setSubTitle(subtitle);
	}
	
	public void setSubTitle(String subTitle)
	{
		setText(R.id.row_titlebutton_subtitle, subTitle);
	}
	
	//
	// Resource IDs
	//
	@Override
	public int layoutResourceID()
	{
		return layoutResourceID;
	}
	
	/**
	 * Only the value returned by layoutResourceID changes; nothing here rebuilds a view that
	 * already exists.
	 */
	public void setLayoutResourceID(int layoutResourceID)
	{
		this.layoutResourceID = layoutResourceID;
	}

}
