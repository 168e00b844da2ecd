/*
 * Callback interface that hands a new position, as a DBPoint, to the classes that implement it.
 */
package nl.teltevex.topogps.location;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;

public interface PositionListener {

  void didUpdatePosition(DBPoint position);

}
