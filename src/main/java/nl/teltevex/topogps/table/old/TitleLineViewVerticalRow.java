/*
 * Shows a key label with a LineView preview drawn in the stored color and width. The setters store
 * the value and repaint at once when v is non-null. update repaints after the base class binds the
 * row, so values set earlier take effect when the row is shown.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.settings.LineView;

public class TitleLineViewVerticalRow extends KeyRow{

	/**
	 * Color and width stay 0 until their setters are called.
	 */
	private int	color;
	private float width;

	public TitleLineViewVerticalRow(DisplayProperties display, String key, long rowID){
		super(display);
		setTitle(key);
		setID(rowID);
	}

	@Override
	public void update(View view){
		super.update(view);
		if (view == null) return;
		updateLineView();
	}

	private void updateLineView(){
		if (v == null) return;

		// An exception while finding or drawing the line view is swallowed, and the preview is
		// then left unchanged.
		try {
			LineView lineView = v.findViewById(R.id.row_title_lineview_lineview);
			lineView.setColor(this.color);
			lineView.setWidth(this.width);
			lineView.invalidate();
		}
		catch(Exception e){}
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_title_line_view_vertical;
	}

	@Override
	public int keyResourceID() {
		return R.id.row_title_lineview_title;
	}

	public void setTitle(String title){
		setKey(title);
	}

	public void setColor(int color){
		this.color = color;
		updateLineView();
	}

	public void setWidth(float width){
		this.width = width;
		updateLineView();
	}

}
