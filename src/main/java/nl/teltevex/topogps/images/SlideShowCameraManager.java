/*
 * Camera manager for the slide show, adding nothing beyond its base class.
 */
package nl.teltevex.topogps.images;

import android.content.Context;

public class SlideShowCameraManager extends BaseCameraManager {

  public SlideShowCameraManager(Context context){
    super(context);
  }

}
