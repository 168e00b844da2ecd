/*
 * A callback that reports a slider's new value together with the ID of the row it belongs to.
 */
package nl.teltevex.topogps.table.old;

public interface SliderRowListener {
	public void didChangeSliderValue(int newValue, long rowID);
}
