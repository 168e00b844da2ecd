package nl.teltevex.topogps.table.old;

import nl.teltevex.topogps.misc.DisplayProperties;

/**
 * This is a slider table row that has a text displaying minimum length.
 * A length of 0 (zero) is reported as NaN.
 *
 */

public class TitleMinUnitSliderValueRow extends TitleUnitSliderValueRow {

	public TitleMinUnitSliderValueRow(DisplayProperties displayProperties, String title, long rowID){
		super(displayProperties,title,rowID);
	}

	@Override
	public void setLengthInUnit(double lengthInUnit){
		// NaN is stored as 0, and 0 reads back as NaN. A real zero length therefore cannot be
		// represented.
		super.setLengthInUnit(
				Double.isNaN(lengthInUnit)
				? 0.0
				: lengthInUnit
				);
	}

	@Override
	public double getLengthInUnit(){
		double val = super.getLengthInUnit();
		return val == 0 ?
				   Double.NaN
				   : val;
	}

}
