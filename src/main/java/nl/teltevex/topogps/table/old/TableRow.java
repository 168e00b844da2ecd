/*
 * The contract that each table row follows: it names its layout, sets up a new view once in init,
 * and refreshes a view in update. It also carries a numeric ID, a background color and a focus
 * request.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;

public interface TableRow {
	public View getContainerView();
	public int layoutResourceID();
	public void init(View view);
	public void update(View view);
	public void setID(long rowID);
	public long getID();

	public void setBackgroundColor(int backgroundColor);

	public void requestFocus();
}
