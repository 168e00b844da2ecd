/*
 * Same title-and-line-sample row as TitleLineViewVerticalRow, except that it inflates the
 * row_title_line_view_horizontal layout.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

public class TitleLineViewHorizontalRow extends TitleLineViewVerticalRow{

	public TitleLineViewHorizontalRow(DisplayProperties display, String title, long rowID){
		super(display,title,rowID);
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_title_line_view_horizontal;
	}

}
