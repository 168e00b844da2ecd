/*
 * Adds a label to the slider row that shows the slider value with a unit, e.g. "25 km". The label
 * is refreshed at construction, on setUnit, on each update and on each slider change. The listener
 * is called only after the label is refreshed.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;

public class TitleSliderValueRow extends TitleSliderRow {

	private TextView unitTextView;
	/**
	 * Used in the label until setUnit replaces it.
	 */
	private String unit = "km";

	public TitleSliderValueRow(DisplayProperties display, String title, long rowID) {
		super(display,title,rowID);
		this.updateUnitTextView();
	}

	public void setUnit(String unit){
		this.unit = unit;
		this.updateUnitTextView();
	}

	@Override
	public void update(View view) {
		super.update(view);
		updateUnitTextView();
	}


	@Override
	public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
		// This repeats the base logic and refreshes the label before notifying, so the listener
		// sees the label already updated.
		this.sliderValue = Math.round(value);
		updateUnitTextView();
		if (this.sliderRowListener != null) {
			this.sliderRowListener.didChangeSliderValue(this.sliderValue, getID());
		}
	}

	/**
	 * Subclasses override this method. Because the constructor calls it, an override runs before
	 * the subclass's own fields are initialized.
	 */
	public void updateUnitTextView() {
		setText(R.id.row_title_slider_unit,
				String.format(Locale.getDefault(), "%d %s", this.sliderValue, this.unit));
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_title_slider_unit;
	}
}
