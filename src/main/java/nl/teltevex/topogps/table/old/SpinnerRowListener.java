/*
 * A callback that reports the index of the chosen spinner item together with the row's ID.
 */
package nl.teltevex.topogps.table.old;

public interface SpinnerRowListener {
    public void didSelectSpinnerItemPosition(int index, long rowID);
}
