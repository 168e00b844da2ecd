/*
 * A layout of marker views, each placed at absolute coordinates that are shifted by a shared
 * offset, multiplied by the inherited scale and then moved by a fraction of the child's own size.
 * It registers with the detail manager so that scale changes arrive through onDetailScaleChanged
 * and feed setScale. The addMarker overloads only build AnchorLayout.LayoutParams and add the
 * view. moveMarker and setOffset change positions, and onLayout applies them on the next layout
 * pass.
 */
package com.jalralio.tileview.markers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.jalralio.tileview.detail.DetailLevelEventListener;
import com.jalralio.tileview.detail.DetailManager;

import java.util.HashMap;

import nl.teltevex.topogps.layouts.AnchorLayout;
import nl.teltevex.topogps.layouts.TranslationLayout;

public class VisibleMarkerManager extends TranslationLayout
    implements DetailLevelEventListener
    {

  private DetailManager detailManager;

  private HashMap<View, Rect> markerMap = new HashMap<>();

  private int verticalOffset = 0;

  private int horizontalOffset = 0;

  public VisibleMarkerManager( Context context, DetailManager detailManager ) {
    super( context );
    this.detailManager = detailManager;
    this.detailManager.addDetailLevelEventListener( this );
    }

  /**
   * Offsets are subtracted from every marker coordinate before scaling, and requestLayout makes
   * onLayout reposition all children with the new values.
   */
  public void setOffset( int x, int y ) {
    verticalOffset = y;
    horizontalOffset = x;
    requestLayout();
    }

  public View addMarker( View child, int absoluteX, int absoluteY ) {
    AnchorLayout.LayoutParams params = new AnchorLayout.LayoutParams( AnchorLayout.LayoutParams.WRAP_CONTENT, AnchorLayout.LayoutParams.WRAP_CONTENT, absoluteX, absoluteY );
    return addMarker( child, params );
    }

  public View addMarker( View child, int absoluteX, int absoluteY, float relativeX, float relativeY ) {
    AnchorLayout.LayoutParams params = new AnchorLayout.LayoutParams( AnchorLayout.LayoutParams.WRAP_CONTENT, AnchorLayout.LayoutParams.WRAP_CONTENT, absoluteX, absoluteY, relativeX, relativeY );
    return addMarker( child, params );
    }

  public View addMarker( View child, int absoluteX, int absoluteY, float relativeX, float relativeY, int width, int height ) {
    AnchorLayout.LayoutParams params = new AnchorLayout.LayoutParams( width, height, absoluteX, absoluteY, relativeX, relativeY );
    return addMarker( child, params );
    }

  public void moveMarker( View child, int x, int y ) {
    // Children must carry AnchorLayout.LayoutParams or this cast throws. A view without params is
    // ignored.
    AnchorLayout.LayoutParams params = (AnchorLayout.LayoutParams)child.getLayoutParams();
    if( params == null ) {
      return;
      }
    params.x = x;
    params.y = y;
    // The params object is changed in place even when the view is not attached here, but a layout
    // update is requested only for this layout's own children.
    if( child.getParent() == this ){
      updateViewLayout( child, params );
    }
  }

  public View addMarker( View child, AnchorLayout.LayoutParams params ) {
    addView( child, params );
    return child;
    }

  public void removeMarker( View child ) {
    removeView( child );
  }


  // this layout differs from others, like RelativeLayout, in that it positions each view using a position about which the "anchor" is set
  // (like 0.5, 0.5 for centering) as opposed to a rectangular area within the parent in which to position the view using its gravity

  @Override
  protected void onLayout( boolean changed, int l, int t, int r, int b ) {

    int count = getChildCount();

    for( int i = 0; i < count; i++ ) {

      View child = getChildAt( i );

      // GONE children are not laid out again and keep their previous bounds.
      if( child.getVisibility() == GONE ) {
        continue;
        }

      AnchorLayout.LayoutParams lp = (AnchorLayout.LayoutParams) child.getLayoutParams();

      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();

      // Adding 0.5 and truncating rounds non-negative results half up. For example, lp.x 200,
      // offset 50 and scale 0.5 give 150 * 0.5 + 0.5 = 75.5, which becomes 75.
      int x = (int)( ( ( lp.x - horizontalOffset ) * scale ) + 0.5 );
      int y = (int)( ( ( lp.y - verticalOffset ) * scale ) + 0.5 );

      // A child's own anchor takes precedence, and the layout-wide default applies only when the
      // child's anchor is null.
      float ax = lp.anchorX == null ? anchorX : lp.anchorX;
      float ay = lp.anchorY == null ? anchorY : lp.anchorY;

      // The offset is added to the position, so an anchor of -0.5 on a 40 px wide child moves it
      // 20 px left of its point.
      int offsetX = (int)( childWidth * ax );
      int offsetY = (int)( childHeight * ay );

      x += offsetX;
      y += offsetY;

      child.layout( x, y, x + childWidth, y + childHeight );

      }

    }

  @Override
  public void onDetailLevelChanged() {
    }

  @Override
  public void onDetailScaleChanged( double scale ) {
    setScale( scale );
    }

  }
