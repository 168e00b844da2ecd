/*
 * Key row pairing a title with a drop-down whose choice is reported to a SpinnerRowListener
 * together with the row ID. The chosen index is kept in spinnerItemPosition: update(v) reapplies
 * the adapter and that index to a freshly bound spinner, onItemSelected records new user choices,
 * and getSelectedSpinnerItemPosition reads the live spinner or falls back to the stored index.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.TL;

public class TitleSpinnerRow extends KeyRow implements AdapterView.OnItemSelectedListener
{
	private ArrayAdapter<String> adapter;
	private SpinnerRowListener spinnerRowListener;
	private int spinnerItemPosition;

	public TitleSpinnerRow(DisplayProperties dp, String title, ArrayAdapter<String> adapter, int spinnerItemPosition, SpinnerRowListener spinnerRowListener)
	{
		super(dp);

		this.setTitle(title);
		this.adapter = adapter;
		this.spinnerRowListener = spinnerRowListener;
		this.spinnerItemPosition = spinnerItemPosition;
	}
	public void setTitleColor(int titleColor)
	{
		this.titleColor = titleColor;
		this.didSetTitleColor = true;
	}
	/**
	 * The title colour is applied on update only after setTitleColor has set didSetTitleColor;
	 * otherwise the layout's own colour stays.
	 */
	private int titleColor = 0;
	private boolean didSetTitleColor = false;

	//
	// Overridden
	//
	@Override
	public void update(View v)
	{
		super.update(v);
		try
		{
			if (v != null)
			{
				TextView title = v.findViewById(R.id.row_title_spinner_title);
				if (this.didSetTitleColor)
				{
					title.setTextColor(this.titleColor);
				}

				Spinner spinner = v.findViewById(R.id.row_title_spinner_spinner);
				// A negative stored position skips the whole spinner setup, so neither the adapter
				// nor this listener is attached.
				if (spinnerItemPosition >= 0)
				{
					spinner.setAdapter(adapter);
					// The listener is detached while the stored position is restored; the callback
					// the spinner fires later during layout repeats that position and is ignored.
					spinner.setOnItemSelectedListener(null);
					spinner.setSelection(spinnerItemPosition);
					spinner.setOnItemSelectedListener(this);
				}


			}
		}
		catch (Exception e){}
	}

	public int getSelectedSpinnerItemPosition()
	{
		try
		{
			if (v != null)
			{
				Spinner spinner = v.findViewById(R.id.row_title_spinner_spinner);
				if (spinner != null)
				{
					return spinner.getSelectedItemPosition();
				}
			}
		}
		catch (Exception e)
		{
		}
		// Without a bound spinner, or if the lookup throws, the last stored or selected index is
		// returned.
		return spinnerItemPosition;
	}



	//
	// Callbacks
	//
	@Override
	public void onItemSelected(AdapterView<?> spinner, View v, int position, long id)
	{
		// The stored position being reported back is a restore, not a user choice.
		if (position == spinnerItemPosition) { return; }
		spinnerItemPosition = position;
		// The index is stored before the listener check, so a later rebind restores the new choice
		// even when no listener is set.
		if (this.spinnerRowListener == null) { return; }
		this.spinnerRowListener.didSelectSpinnerItemPosition(position, this.getID());
		TL.v(this, "SPINNER ROW SELECTED pos:" + position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	

	
	//
	// Setters
	//
	public void setTitle(String title)
	{
		this.setKey(title);
	}	
	
	
	//
	// Resource IDs
	//
	@Override
	public int keyResourceID()
	{
		return R.id.row_title_spinner_title;
	}

	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_spinner;
	}

	
	
	
	
}
