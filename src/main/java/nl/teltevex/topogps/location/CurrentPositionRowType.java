/*
 * Lists the rows the current-position screen can show, each with a fixed integer and a label read
 * from string resources.
 */
package nl.teltevex.topogps.location;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum CurrentPositionRowType {
  COORDINATES    (0),
  ADDRESS (1),
  LOCATION_ACCURACY (2),
  ALTITUDE       (3),
  SPEED          (4),
  COURSE         (5),
  HEADING        (6),
  TIMESTAMP      (7);

  /**
   * Numbered 0 for COORDINATES up to 7 for TIMESTAMP, the same as the declaration order.
   */
  private int rawValue;

  CurrentPositionRowType(int rawValue) {
    this.rawValue=rawValue;
  }

  public int getRawValue(){
    return rawValue;
  }

  public String getLabel(Resources res){
    return res.getString(getLabelResourceID());
  }

  /**
   * HEADING maps to the device-heading label and COURSE to the course label, so the two rows stay
   * distinct on screen.
   */
  public int getLabelResourceID(){
    switch (this){
      case COORDINATES:     return R.string.general_Coordinates;
      case ADDRESS: return R.string.general_Address;
      case LOCATION_ACCURACY:     return R.string.positionMarkerInfo_accuracy;
      case ALTITUDE:        return R.string.positionMarkerInfo_altitude;
      case SPEED:           return R.string.positionMarkerInfo_speed;
      case COURSE:          return R.string.positionMarkerInfo_course;
      case HEADING:         return R.string.positionMarkerInfo_deviceHeading;
      case TIMESTAMP:       return R.string.positionMarkerInfo_timestamp;
    }
    return -1;
  }



}
