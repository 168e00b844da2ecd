/*
 * Row with a title and an on/off switch that reports changes to an optional SwitchRowListener with
 * the row ID. The state is held in switchState. update pushes that state into the freshly found
 * switch, and user toggles write it back in onCheckedChanged. setSwitchState updates both the
 * field and the last bound switch.
 */
package nl.teltevex.topogps.table.old;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import fr.rdzl.topo.gps.R;

public class TitleSwitchRow extends BaseTableRow implements CompoundButton.OnCheckedChangeListener
{
	private SwitchMaterial mSwitch;
	private SwitchRowListener switchRowListener;
	private boolean switchState;
	private int textColor = Color.BLACK;
	private boolean didSetTextColor = false;

	public TitleSwitchRow(String title, boolean switchState, long id)
	{
		setTitle(title);
		setID(id);
		this.switchState = switchState;
	}

	public void setSwitchRowListener(SwitchRowListener switchRowListener)
	{
		this.switchRowListener = switchRowListener;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		didSetTextColor = true;
	}

	//
	// Overridden
	//
	@Override
	public void update(View view)
	{
		super.update(view);
		try
		{
			if (view != null)
			{
				mSwitch = view.findViewById(R.id.row_title_switch_switch);
				// The listener is removed while the stored state is applied, so restoring it on
				// rebind does not report a change the user never made.
				mSwitch.setOnCheckedChangeListener(null);
				mSwitch.setChecked(switchState);
				mSwitch.setOnCheckedChangeListener(this);

				if (didSetTextColor)
				{
					TextView t = view.findViewById(R.id.row_title_switch_title);
					t.setTextColor(textColor);
				}
			}
		}
		catch (Exception ignored) {}
	}

	//
	// Setters
	//
	public void setTitle(String title) { setText(R.id.row_title_switch_title, title); }
	public boolean getSwitchState()
	{
		return this.switchState;
	}
	public void setSwitchState(boolean switchState)
	{
		this.switchState = switchState;
		if (mSwitch != null)
		{
			// The switch still has this row as its listener here, so a programmatic change that
			// differs from the switch's current state also reaches the SwitchRowListener.
			mSwitch.setChecked(switchState);
		}
	}


	//
	// Callbacks
	//
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
	{
		this.switchState = isChecked;
		if (this.switchRowListener != null)
		{
			this.switchRowListener.didChangeSwitchState(isChecked, this.getID());
		}
	}





	//
	// Resource IDs
	//
	@Override
	public int containerResourceID()
	{
		return R.id.row_title_switch_container;
	}

	@Override
	public int layoutResourceID()
	{
		return R.layout.row_title_switch;
	}
}
