/*
 * Callback that receives the index of the newly selected track point.
 */
package nl.teltevex.topogps.routeplanner;

public interface SelectedMarkerListener {
    void didUpdateSelectedMarker(int selectedTrackPointIndex);
}
