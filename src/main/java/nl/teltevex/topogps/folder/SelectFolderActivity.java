/*
 * Shows every folder from the subclass's cache as a tappable list and returns the LID of the
 * folder the user taps. Each row is indented by its folder's level, and the cache's current folder
 * is highlighted. If the caller passes FORBIDDEN_FOLDER_LIDS, a filtered query is used instead of
 * the full folder list. A tap sets RESULT_OK with the LID under SELECTED_FOLDER_LID and closes the
 * screen.
 */
package nl.teltevex.topogps.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.database.FolderItemCache;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.SpacingFolderRow;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;

public abstract class SelectFolderActivity<T> extends FragmentListActivity {

	private TableAdapter adapter;
	private ArrayList<TableRow> rows;
	private FolderItemCache<T> folderItemCache;

	public static final String FORBIDDEN_FOLDER_LIDS = "forbiddenFolderLIDs";
	public static final String SELECTED_FOLDER_LID = "selectedFolderLID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set orientation
		setRequestedOrientation((new Preferences(this)).getDisplayOrientation());

		final DisplayProperties displayProperties = new DisplayProperties(this);
		ActionBar actionBar = getDelegate().getSupportActionBar();
		if(actionBar != null){
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		final Intent intent = getIntent();
		folderItemCache = initFolderItemCache();
		rows = new ArrayList<TableRow>();

		final ArrayList<FolderItem> folderList;
		// This is null when the caller did not pass the extra, and then the unfiltered list is
		// used.
		final ArrayList<Integer> forbiddenFolderLIDs = intent.getIntegerArrayListExtra(FORBIDDEN_FOLDER_LIDS);
		if(forbiddenFolderLIDs == null){
			folderList = folderItemCache.getAllFolders();
		}else{
			folderList = folderItemCache.getAllFoldersWhichAreNotDescendantsOfFoldersWithLIDs(forbiddenFolderLIDs);
		}

		// The indent is 20 points per level, converted to pixels. For example, a folder at level 2
		// is indented by 40 points.
		final int folderRowIndention = displayProperties.pointsToPixels(20.0f);

		for(FolderItem f : folderList){
			// The folder's LID is given to the row so that onListItemClick can return it as the
			// selected folder.
			final SpacingFolderRow row = new SpacingFolderRow(f.getTitle(), f.getLevel() * folderRowIndention, f.getLID()); 
			rows.add(row);
			if(folderItemCache.getCurrentFolderLID() == f.getLID()){
				row.setBackgroundColor(v_getColor(R.color.table_row_loaded));
			}
			TL.v(this, "FOLDER: "+f.toString());
		}

		// Create an adapter for the list
		adapter = new TableAdapter(this, rows);
		adapter.setAllEnabled(true);
		setListAdapter(adapter);
	}

	protected abstract FolderItemCache<T> initFolderItemCache();

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TL.v(this, "LISITEMCLICK POS"+position+" ID: "+id);
		final Intent intent = new Intent();
		// The click id is cast back to int and returned as the folder LID. This relies on the
		// adapter reporting each row's LID, set above, as its item id.
		intent.putExtra(SELECTED_FOLDER_LID, (int)id);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDestroy(){
		folderItemCache.close();
		super.onDestroy();
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemID = item.getItemId();
		if(itemID == android.R.id.home){
			this.onBackPressed();
			return true;
		}
		// Any item other than Up is reported as not handled.
		return false;
	}
}
