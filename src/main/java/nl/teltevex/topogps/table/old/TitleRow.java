/*
 * Shows a single title text that can optionally have tappable links.
 */
package nl.teltevex.topogps.table.old;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

public class TitleRow extends BaseTableRow{

	private boolean	linksClickable = false;
	
	public TitleRow(CharSequence title, long rowID){
		this(title,rowID,false);
	}

	public TitleRow(CharSequence title, long rowID, boolean linksClickable){
		super();
		this.linksClickable = linksClickable;
		setTitle(title);
		setID(rowID);
	}

	/**
	 * The change takes effect only at the next update.
	 */
	public void makeLinksClickable(boolean linkClickable){
		this.linksClickable = linkClickable;
	}

	@Override
	public void update(View view){
		super.update(view);
		if (view == null) return;
		
		TextView title = view.findViewById(R.id.row_title_title);
		// LinkMovementMethod makes link spans in the title respond to taps. When the flag is false
		// nothing is reset, so the TextView keeps whatever movement method it already had.
		if (this.linksClickable){
			title.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	//
	// PROPERTIES
	//
	
	public void setTitle(CharSequence title){
		setText(R.id.row_title_title, title);
	}
	public String getTitle(){ return getTextString(R.id.row_title_title); }
	
	//
	// LAYOUT SPECIFIC ID's
	//	
	@Override
	public int layoutResourceID() {
		return R.layout.row_title;
	}
	@Override
	public int containerResourceID() {
		return R.id.row_title_container;
	}
}
