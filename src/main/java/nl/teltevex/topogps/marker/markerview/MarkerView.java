package nl.teltevex.topogps.marker.markerview;

/**
 * Views placed by MarkerViewManager, which keeps them ordered by minimum scale.
 */
public interface MarkerView {

    /**
     * Minimum scale level on which to show this marker view.
     */
    double getMinimumScale();

    void setMinimumScale(double minimumScale);

    int getMarkerManagerID();

}
