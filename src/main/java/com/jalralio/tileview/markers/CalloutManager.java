/*
 * A marker layer that removes all of its child views on any touch event, yet returns false so the
 * touch is never consumed.
 */
package com.jalralio.tileview.markers;

import android.content.Context;
import android.view.MotionEvent;

import com.jalralio.tileview.detail.DetailManager;

public class CalloutManager extends VisibleMarkerManager {

  public CalloutManager( Context context, DetailManager detailManager ) {
    super( context, detailManager );
  }

  private void clear(){
    // Always remove index 0, since each removal shifts the remaining children down.
    while( getChildCount() > 0 ){
      removeView( getChildAt( 0 ) );
    }
  }

  @Override
  public boolean onTouchEvent( MotionEvent event ) {
    clear();
    return false;
  }

}
