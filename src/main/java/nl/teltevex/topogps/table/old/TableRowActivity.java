/*
 * A base list screen that holds a shared list of rows shown through a TableAdapter, with every
 * non-section row enabled. It sets up the up arrow in the action bar and treats it as a back
 * press.
 */
package nl.teltevex.topogps.table.old;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.tools.functional.FList;

public class TableRowActivity extends FragmentListActivity {
	protected TopoGPSApp app;
	protected Resources r;
	/**
	 * This same list object is handed to the adapter. Subclasses fill it and then have the adapter
	 * notified.
	 */
	protected FList<TableRow> rows = new FList<>();;
	protected TableAdapter adapter;

	protected DisplayProperties displayProperties;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.app = TopoGPSApp.getInstance(this);
		this.r = getResources();
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The adapter is created after super.onCreate, so getListView below can find the list.
		this.adapter = new TableAdapter(this,rows);
        adapter.setAllEnabled(true);

		displayProperties = new DisplayProperties(this);

		ListView listView = getListView();
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every menu item, so no item is passed on to other handlers.
		return true;
	}

	protected void setBackgroundColorOfRowAtPosition(int position, int color){
		// Throws if the position is outside the rows list.
		this.rows.get(position).setBackgroundColor(color);
	}

	protected String gs(int str_id){
		return r.getString(str_id);
	}

	protected int getAppBarResourceID(){
		return 0;
	}

}
