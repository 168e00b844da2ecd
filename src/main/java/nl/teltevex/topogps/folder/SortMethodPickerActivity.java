/*
 * Lets the user pick a sort type from a given set. startFromActivity puts the raw value of the
 * current type and the raw values of the acceptable types into the intent. onCreate converts those
 * raw values back to FilterSortType and shows one row per acceptable type, using the raw value as
 * the row id. A tap returns that raw value under INTENT_KEY_SORT_TYPE_RAW with RESULT_OK.
 */
package nl.teltevex.topogps.folder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleRow;
import nl.teltevex.topogps.tools.functional.FList;

public class SortMethodPickerActivity extends TableRowActivity{
	
	public static final String INTENT_KEY_SORT_TYPE_RAW = "sortTypeRaw";
	
	private static final String PARS_CURRENT = "current";
	private static final String PARS_ACCEPTABLE = "acceptable";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int currentRaw = intent.getIntExtra(PARS_CURRENT, 0);
		ArrayList<Integer> accRawList = intent.getIntegerArrayListExtra(PARS_ACCEPTABLE);
		
		// Without an acceptable list there is nothing to show, so the screen closes without a
		// result.
		if(accRawList==null){
			finish();
			return;
		}
		
		setTableRows(currentRaw, accRawList);
	}
	
	private void setTableRows(int currentRaw, ArrayList<Integer> acceptableRaw){
		setTableRows(FilterSortType.createWithRawValue(currentRaw),
				(new FList<>(acceptableRaw)).compactMap(FilterSortType::createWithRawValue));
	}
	
	private void setTableRows(FilterSortType currentType, FList<FilterSortType> acceptableType){
		rows.clear();
		for(FilterSortType type : acceptableType){
			// The raw value becomes the row id, so onListItemClick can return it directly.
			rows.add(new TitleRow(type.getDescription(this.getResources()), type.getRawValue()));
		}
		// The adapter may not exist yet when this runs, so the refresh happens only once it does.
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent result = new Intent();
		result.putExtra(INTENT_KEY_SORT_TYPE_RAW, (int)id);
		setResult(RESULT_OK, result);
		finish();
	}
	
	public static void startFromActivity(Activity activity, FilterSortType current, FList<FilterSortType> acceptable, int requestCode){
		Intent intent = new Intent(activity, SortMethodPickerActivity.class);
		intent.putExtra(PARS_CURRENT, current.getRawValue());
		// The acceptable types travel in the intent as their raw int values, which onCreate reads
		// back with getIntegerArrayListExtra.
		intent.putExtra(PARS_ACCEPTABLE, acceptable.map(FilterSortType::getRawValue));
		activity.startActivityForResult(intent, requestCode);
	}
}
