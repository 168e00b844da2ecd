/*
 * Shows a key label with a Material Slider running from 0 to sliderMaxValue and keeps its position
 * as an int. update configures the slider from the fields. onValueChange rounds each new slider
 * value into sliderValue and then notifies the SliderRowListener with that value and the row id.
 * The setters only store values, so changes to the max or the value appear at the next update.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;

public class TitleSliderRow extends KeyRow implements Slider.OnChangeListener {

	/**
	 * Shared with subclasses, which read and write these fields directly in their own overrides.
	 */
	protected int sliderMaxValue;
	protected int sliderValue;
	protected SliderRowListener sliderRowListener;

	public TitleSliderRow(DisplayProperties display, String title, int maxValue, long rowID) {
		super(display);
		setTitle(title);
		setID(rowID);
		setSliderMaxValue(maxValue);
	}

	public TitleSliderRow(DisplayProperties display, String title, long rowID) {
		super(display);
		setTitle(title);
		setID(rowID);
		// Rows built without an explicit max get a range of 0 to 100.
		setSliderMaxValue(100);
	}

	@Override
	public void update(View view) {
		super.update(view);
		if (view == null) return;

		Slider slider = view.findViewById(R.id.row_title_slider_slider);
		// Clearing removes listeners added by earlier binds, so repeated updates leave only this
		// row attached.
		slider.clearOnChangeListeners();
		// The range is set before the value, which the Slider expects to lie within it.
		slider.setValueFrom(0);
		slider.setValueTo(sliderMaxValue);
		slider.addOnChangeListener(this);
		slider.setValue(sliderValue);
	}

	@Override
	public int layoutResourceID() {
		return R.layout.row_title_slider;
	}

	@Override
	public int containerResourceID() {
		return R.id.row_title_slider_container;
	}

	@Override
	public int keyResourceID() {
		return R.id.row_title_slider_title;
	}

	public void setSliderMaxValue(int maxValue) {
		this.sliderMaxValue = maxValue;
	}

	public void setSliderValue(int value) {
		this.sliderValue = value;
	}

	public void setSliderRowListener(SliderRowListener sliderRowListener) {
		this.sliderRowListener = sliderRowListener;
	}

	public int getSliderValue() {
		return sliderValue;
	}

	public void setTitle(String title) {
		setText(R.id.row_title_slider_title, title);
	}

	@Override
	public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
		// Slider values are floats; rounding keeps sliderValue whole, e.g. 3.6 becomes 4.
		this.sliderValue = Math.round(value);
		if (sliderRowListener != null) {
			sliderRowListener.didChangeSliderValue(this.sliderValue, getID());
		}
	}
}
