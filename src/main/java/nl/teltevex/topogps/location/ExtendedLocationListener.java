/*
 * Callback that receives each new ExtendedLocation; PositionActivity implements it to refresh its
 * rows.
 */
package nl.teltevex.topogps.location;

@FunctionalInterface
public interface ExtendedLocationListener {
  void onLocationChanged(ExtendedLocation extendedLocation);
}
