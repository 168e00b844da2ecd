/*
 * Shows the details of one stored folder and acts on it from the options menu. The folder's LID
 * comes from the intent, and the subclass supplies the cache used to load the folder, rename it,
 * remove it and list its contents. Edit opens NewFolderActivity and applies the returned name in
 * onActivityResult. Remove asks for confirmation first and then deletes the folder only if the
 * cache reports success. Share shows a SharePopup for the folder. Load passes the folder's
 * non-folder children to the subclass and then returns to MainActivity. The cache is closed in
 * onDestroy.
 */
package nl.teltevex.topogps.folder;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.FolderItemCache;
import nl.teltevex.topogps.dataimpexp.share.SharePopup;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.mapviewmanager.mapelement.MapItem;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleRow;

public abstract class FolderDetailsActivity<T extends FolderItem> extends FragmentListActivity  implements CancelOkDialogListener {

	private static final int EDIT_FOLDER_REQUEST_ID = 234;
	/**
	 * Passed to the confirmation dialog and compared in didPressOk, so only this dialog can
	 * trigger the removal.
	 */
	private int REMOVE_DIALOG_ID = 1;


	public static final String FOLDER_LID = "folderLID";

	private Resources r;
	private int LID;
	private ActionBar actionBar;
	private TableAdapter adapter;
	private List<TableRow> items;
	private TitleRow titleRow;
	private T currentItem;
	private FolderItemCache<T> folderItemCache;
	private SharePopup sharePopup = null;
	protected TopoGPSApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getDelegate().getSupportActionBar();
		if(actionBar != null){
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		app = TopoGPSApp.getInstance(this);

		// Set orientation
		setRequestedOrientation(app.getPreferences().getDisplayOrientation());

		this.r = this.getResources();
		// Read folder LID from intent
		Intent intent = getIntent();
		// When the extra is missing the LID falls back to 0, and that value is then looked up like
		// any other.
		LID = intent.getIntExtra(FOLDER_LID, 0);

		// Get the data of the item
		folderItemCache = initFolderItemCache();
		currentItem = folderItemCache.loadItemWithLID(LID);

		// Set up list rows
		items = new ArrayList<TableRow>();

		// When no item matches the LID, no adapter is set and titleRow stays null;
		// onActivityResult checks for that before updating the row.
		if(currentItem == null){
			return;
		}

		// Add a title row
		titleRow = new TitleRow(currentItem.getTitle(), 0);
		items.add(titleRow);


		// Create an adapter for the list
		this.adapter = new TableAdapter(this, items);
		// The title row is for display only, so its rows are not clickable.
		adapter.setAllEnabled(false);
		setListAdapter(adapter);
	}

	protected abstract FolderItemCache<T> initFolderItemCache();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemID = item.getItemId();
		if(itemID == android.R.id.home){
			this.onBackPressed();
			return true;
		}else if(itemID == R.id.route_details_edit){
			editFolder();
			return true;
		}else if(item.getItemId() == R.id.route_details_remove){
			removeFolder();
			return true;
		}else if(item.getItemId() == R.id.route_details_share){
			shareFolder();
			return true;
		}else if(item.getItemId() == R.id.route_details_load){
			loadFolder();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Every item id handled in onOptionsItemSelected is defined by this menu resource.
		inflater.inflate(R.menu.route_details_load, menu);
		super.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void editFolder(){
		try{
			// Start the new folder activity
			Intent nextActivity = new Intent(FolderDetailsActivity.this, NewFolderActivity.class);
			nextActivity.putExtra(NewFolderActivity.FOLDER_NAME, currentItem.getTitle());
			// The new name comes back through onActivityResult under this request code.
			startActivityForResult(nextActivity, EDIT_FOLDER_REQUEST_ID);
		}catch(Exception ex){
			// Ignore exception
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// Both checks are needed: a cancelled edit, or a result for another request code, must
		// leave the title unchanged.
		if((resultCode == RESULT_OK) && (requestCode == EDIT_FOLDER_REQUEST_ID)){
			String newTitle = data.getStringExtra(NewFolderActivity.NEW_FOLDER_NAME);
			// Change folder name
			currentItem.setTitle(newTitle);
			// The rename is saved before the visible title row changes, so the screen shows the
			// stored name.
			folderItemCache.saveItem(currentItem);
			if(titleRow!=null){
				titleRow.setTitle(newTitle);
			}
		}
	}

	private void removeFolder(){
		final Resources r = getResources();

		CancelOkDialog dialog = CancelOkDialog.newInstance(r.getString(R.string.general_remove_folder), 
				r.getString(R.string.general_Cancel), 
				r.getString(R.string.general_Remove), 
				REMOVE_DIALOG_ID);

		dialog.showIfPossible(getSupportFragmentManager(), "CancelOkDialog");
	}

	@Override
	public void didPressOk(int dialogId) {
		if(dialogId == REMOVE_DIALOG_ID){
			forceRemoveFolder();
		}
	}

	@Override
	public void didPressCancel(int dialogId) {

	}
	private void forceRemoveFolder(){
		Resources r = getResources();
		// Do not remove the item if the folder is not empty
		boolean result = folderItemCache.removeItemWithLID(LID, true);

		// When the call returns false, the screen stays open and the user is told the folder is
		// not empty.
		if(result == true){
			finish();	
		}else{
			// Notify user
			showToast(r.getString(R.string.folder_not_empty));
		}
	}

	private void showToast(String msg){
		Toast toast= Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void shareFolder(){
		// SHARE
		if(this.sharePopup == null){
			this.sharePopup = new SharePopup(this);
		}else{
			this.sharePopup.cancel();
			this.sharePopup.clearExportResults();
		}
		sharePopup.setFragmentActivity(this);
		MapElementType type = getMapElementType();
		MapItem item = new MapItem(LID, type);

		// The share uses the map ID of the current base layer and the current scale of the map
		// view.
		sharePopup.showItem(item, app.getMapViewManager().getBaseLayerManager().getBaseLayerMapID(), app.getMapViewManager().getBaseLayerManager().getMapView().getScale(), null);
	}

	protected abstract MapElementType getMapElementType();

	@Override
	public void onDestroy(){
		try{
			// Errors from closing the cache are swallowed so the popup is still destroyed and
			// super.onDestroy still runs.
			folderItemCache.close();
		}catch(Exception ex){
			// Ignore exception!
		}
		if(sharePopup != null){
			sharePopup.destroy();
			sharePopup = null;
		}

		super.onDestroy();
	}
	
	private void loadFolder(){
		if(folderItemCache == null){ return; }
		// The current folder must be set before loadFolderItemsFromCurrentFolder, which reads its
		// items from that folder.
		folderItemCache.setCurrentFolder(LID);
		ArrayList<FolderItem> loadItems = folderItemCache.loadFolderItemsFromCurrentFolder();
		ArrayList<Integer> LIDs = new ArrayList<Integer>();
		for(FolderItem item:loadItems){
			// Subfolders are skipped. For example, a folder holding two routes and one subfolder
			// yields two LIDs.
			if(!item.isFolder()){
				LIDs.add(item.getLID());
			}
		}
		// The && means loadCollection is never called with an empty list, and MainActivity is
		// opened only if loading succeeds.
		if((LIDs.size() > 0) && loadCollection(LIDs)){
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
			// closes the activities above it, rather than stacking a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Returns whether the given LIDs were loaded. Only a true result moves the user to the map.
	 */
	protected abstract boolean loadCollection(ArrayList<Integer> LIDs);
}
