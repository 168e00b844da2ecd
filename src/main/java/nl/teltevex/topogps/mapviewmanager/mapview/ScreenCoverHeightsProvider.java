/*
 * Reports how many pixels cover each screen edge, bundled into ScreenCoverHeights by a default
 * method.
 */
package nl.teltevex.topogps.mapviewmanager.mapview;

public interface ScreenCoverHeightsProvider
{
    int getScreenTopCoverHeightInPixels();
    int getScreenBottomCoverHeightInPixels();
    int getScreenLeftCoverHeighInPixels();
    int getScreenRightCoverHeightInPixels();

    default ScreenCoverHeights getScreenCoverHeights()
    {
        // The argument order is left, top, right, bottom.
        return new ScreenCoverHeights(getScreenLeftCoverHeighInPixels(),getScreenTopCoverHeightInPixels(),getScreenRightCoverHeightInPixels(),getScreenBottomCoverHeightInPixels());
    }
}
