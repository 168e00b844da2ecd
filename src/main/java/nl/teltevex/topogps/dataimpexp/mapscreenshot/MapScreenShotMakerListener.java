/*
 * Callback that receives the Uris of the screenshots once they are all made.
 */
package nl.teltevex.topogps.dataimpexp.mapscreenshot;

import android.net.Uri;

import java.util.ArrayList;

public interface MapScreenShotMakerListener {

    public void didFinishMakingScreenshots(ArrayList<Uri> uris);
}
