package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;

/**
 * Slider row that shows its value as a length with a unit.
 * Slider values 0..maxValue are mapped on a logarithmic scale to lengths 0..1000.
 */
public class TitleUnitSliderValueRow extends TitleSliderValueRow
{	
	private int maxValue = 10000;
	protected String unit = "km";

	public TitleUnitSliderValueRow(DisplayProperties dp, String title, long id)
	{
		super(dp, title, id);
		// The slider range has to equal maxValue for the log mapping to span 0..1000.
		this.setSliderMaxValue(maxValue);
	}
	
	//
	// Overridden Setters
	//
	@Override
	public void setUnit(String unit)
	{
		this.unit = unit;
		updateUnitTextView();
	}
	@Override
	public void updateUnitTextView()
	{
		// Rounded to whole units, so 47.4 km shows as "47 km". The default locale is used for the
		// digits.
		String txt = String.format(Locale.getDefault(),"%d %s",(int)Math.round(getLengthInUnit()),this.unit);
		setText(R.id.row_title_slider_unit, txt);
	}
	
	// Setters
	public void setLengthInUnit(double lenUnits)
	{
		int sliderValue = this.lengthInUnitToSliderValue(lenUnits);
		this.setSliderValue(sliderValue);
		updateUnitTextView();
	}
	
	// Getters
	public double getLengthInUnit()
	{
		return sliderValueToLengthInUnit( this.getSliderValue() );
	}
	
	//
	// Conversion functions
	//
	public int lengthInUnitToSliderValue(double length)
	{
		// Map length 0..1000 to log scale 0..this.maxValue
		final double base = 6;
		// v = ln((e^6 - 1) * length / 1000 + 1) / 6 * maxValue. Length 0 gives 0, 1000 gives
		// 10000, and 100 gives about 6199.
		double v = Math.log(Math.expm1(base) * length / 1000.0 + 1.0) / base * this.maxValue;

		return (int) Math.round(v);
	}
	public double sliderValueToLengthInUnit(int sliderValue)
	{
		// Map log scale 0..this.maxValue back to length 0..1000
		final double base = 6;
		// Inverse of the mapping above: slider 5000 gives expm1(3) / expm1(6) * 1000, about 47.4.
		double length = Math.expm1((double) sliderValue / this.maxValue * base) / Math.expm1(base) * 1000.0;
		
		return length;
	}

}
