/*
 * Maps slider positions to a fixed list of pixel sizes and shows the chosen size, e.g. "4 px". The
 * slider value is an index into allowedValues. setPixels snaps a size to the nearest allowed
 * index, and getPixels reads that index back as a size.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.functional.FList;

public class TitlePixelSliderRow extends TitleSliderValueRow{

	private final FList<Integer> allowedValues = new FList<>();

	public TitlePixelSliderRow(DisplayProperties display, String title, long rowID, int[] values){
		super(display,title,rowID);
		for(int n=0;n<values.length;n++) {
			allowedValues.add(values[n]);
		}

		// The max is the list size, not size minus 1, so the top position is clamped by pixels().
		// For values {1,2,4} the max is 3, and positions 2 and 3 both give 4.
		setSliderMaxValue(allowedValues.size());

		updateUnitTextView();
	}

	@Override
	public void updateUnitTextView(){
		// The superclass constructor calls this method before this class's field initializer runs,
		// so allowedValues can still be null here.
		if (allowedValues == null) return;

		int pixels = getPixels();

		setText(R.id.row_title_slider_unit,
				String.format
					(Locale.getDefault(),
					 "%d px",
					 pixels
	 	));
	}

	@Override
	public void setSliderValue(int sliderValue){
		super.setSliderValue(sliderValue);
		updateUnitTextView();
	}

	public void setPixels(int pixels)
	{
		setSliderValue(sliderValue(pixels));
	}

	public int getPixels(){
		return pixels(getSliderValue());
	}

	private int sliderValue(int pixels){

		int sliderValue = 0;
		int d = Integer.MAX_VALUE;
		for(int n=0;n<allowedValues.size();n++){
			int dn = Math.abs(allowedValues.get(n) - pixels);
			// Strict less-than lets ties go to the lower index; e.g. for {2,4}, 3 px maps to index
			// 0. An empty list returns 0.
			if (dn < d){
				sliderValue = n;
				d = dn;
			}
		}
		return sliderValue;
	}

	private int pixels(int sliderValue){
		// Clamping keeps out-of-range slider positions on the first or last allowed value.
		int n = IntTools.bound(sliderValue,0,allowedValues.size()-1);
		return allowedValues.get(n);
	}

}
