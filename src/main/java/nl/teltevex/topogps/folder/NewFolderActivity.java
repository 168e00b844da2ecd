/*
 * Lets the user enter a folder name, either for a new folder or to rename an existing one. If the
 * FOLDER_NAME extra is present, the action bar shows the Modify label and the input starts with
 * that name. Pressing OK returns the entered name under NEW_FOLDER_NAME with RESULT_OK, but only
 * if the name is not empty. Cancel finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package nl.teltevex.topogps.folder;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleLongEditRow;

public class NewFolderActivity extends FragmentListActivity implements CancelOkActionBarListener, TextView.OnEditorActionListener{

	public static final String FOLDER_NAME = "folderName";
	public static final String NEW_FOLDER_NAME = "newFolderName";

	private TableAdapter adapter;
	private TitleLongEditRow titleRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set orientation
		setRequestedOrientation((new Preferences(this)).getDisplayOrientation());

		Resources r = getResources();

		String folderNameString = null;
		// Get the name of the folder to modify
		Intent intent = getIntent();
		if(intent != null){
			folderNameString = intent.getStringExtra(NewFolderActivity.FOLDER_NAME);
		}

		// Create and add the CancelOkActionBar
		CancelOkActionBar actionBar = new CancelOkActionBar(this);
		final String title = r.getString(R.string.newFolder_create);
		// The mode depends only on whether FOLDER_NAME was supplied. FolderDetailsActivity always
		// passes the current title, so it gets the Modify label.
		final String titleIfModify = (folderNameString != null) ? r.getString(R.string.general_Modify) : title;
		actionBar.setup(getDelegate().getSupportActionBar(), this, r.getString(R.string.general_Cancel), titleIfModify);

		// Set up list rows
		List<TableRow> items = new ArrayList<TableRow>();

		// title
		titleRow = new TitleLongEditRow(r.getString(R.string.general_Name), "", true, 4214L);
		titleRow.setOnEditorActionListener(this);
		titleRow.setEditInputType(15);
		// Prefills the existing name. In create mode the input starts empty.
		titleRow.setInput(folderNameString != null ? folderNameString : "");
		items.add(titleRow);

		// Create an adapter for the list
		adapter = new TableAdapter(this, items);
		// Lets the edit field inside the list row take focus.
		getListView().setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		setListAdapter(adapter);
	}

	@Override
	public void didPressOk() {
		// An empty name keeps the screen open and returns nothing.
		if(titleRow.getInput().length() == 0){ return; }

		Intent data = new Intent();
		data.putExtra(NEW_FOLDER_NAME, titleRow.getInput());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void didPressCancel() {
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action from a non-null view submits, whatever the actionId, and goes through
		// the same empty-name check as the OK button.
		if(v != null){
			didPressOk();
			return true;
		}
		return false;
	}

}
