package nl.teltevex.topogps;

/**
 * New members are appended at the end so the ordinals of existing members stay unchanged.
 */
public enum RequestID {
  NONE,
  CAMERA,
  POSITION_ACTIVITY,
  MAPSELECTOR_ACTIVITY,
  CACHE_ACTIVITY,
  LOCATION_PERMISSION,
  PHOTO_LIBRARY,
  ITEM_PURCHASER,
  WRITE_GALLERY_PERMISSION_REQUEST,  // asked permission because of request
  WRITE_GALLERY_PERMISSION_INFO, // asked permission because of info button in settings
  RECORD_SERVICE_PERMISSION,
  CAMERA_PERMISSION,
  CAMERA_PERMISSION_SHOW_EXPLANATION_IF_FAILED,
}
