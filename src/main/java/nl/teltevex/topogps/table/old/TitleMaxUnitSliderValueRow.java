package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;

/**
 * This is a slider table row that displays a maximum length
 * in its unit. The maximum length is considered to be infinite
 * if it rounds to 1000 or more.
 *
 */

public class TitleMaxUnitSliderValueRow extends TitleUnitSliderValueRow {

	public TitleMaxUnitSliderValueRow(DisplayProperties displayProperties, String title, long rowID){
		super(displayProperties,title,rowID);
	}

	@Override
	public void updateUnitTextView(){
		setText(R.id.row_title_slider_unit,
				Double.isNaN(getLengthInUnit())
				? "\u221e "+unit
				: String.format(Locale.getDefault(),"%d %s",(int)Math.round(getLengthInUnit()),unit)
				);
	}

	@Override
	public void setLengthInUnit(double lengthInUnit){
		// NaN is stored as 1000, which reads back as NaN, so "unlimited" survives a round trip.
		super.setLengthInUnit(
				Double.isNaN(lengthInUnit)
				? 1000.0
				: lengthInUnit
				);
	}

	@Override
	public double getLengthInUnit(){
		double val = super.getLengthInUnit();
		// A value at or above 999.5 rounds to 1000 and reads as NaN (shown as ∞). For example
		// 999.4 stays 999.4, while 999.6 becomes NaN.
		return Math.round(val) >= 1000
				? Double.NaN
				: val;
	}

}
