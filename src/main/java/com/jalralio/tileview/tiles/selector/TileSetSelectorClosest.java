/*
 * Chooses the detail level whose scale is nearest to the requested scale times a configurable
 * multiplier, by taking the absolute difference for each level. It returns null when the set is
 * empty.
 */
package com.jalralio.tileview.tiles.selector;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelSet;

public class TileSetSelectorClosest implements TileSetSelector {

  private double scaleMultiplier = 1.0d;

  public void setScaleMultiplier( double scaleMultiplier ){
    this.scaleMultiplier = scaleMultiplier;
  }

  @Override
  public DetailLevel find( double scale, DetailLevelSet levels ) {

    int count = levels.size();
    if( count == 0 ) {
      return null;
    }

    DetailLevel closest = null;
    double smallest = 0;

    for( DetailLevel level : levels ) {

      // The first level sets the baseline. Because later levels replace it only on a strictly
      // smaller delta, ties keep the earlier level. For example, scale 0.6 with levels 1.0, 0.5
      // and 0.25 gives deltas 0.4, 0.1 and 0.35, so 0.5 is chosen.
      if( closest == null ) {
        smallest = Math.abs( ( scale * scaleMultiplier ) - level.getScale() );
        closest = level;
        continue;
      }

      double delta = Math.abs( ( scale * scaleMultiplier ) - level.getScale() );
      if( delta < smallest ) {
        closest = level;
        smallest = delta;
      }

    }

    return closest;

  }

}
