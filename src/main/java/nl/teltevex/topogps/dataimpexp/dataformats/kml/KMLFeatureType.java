package nl.teltevex.topogps.dataimpexp.dataformats.kml;

/**
 * Utility class used for building a nested structure of folders and placemarks.
 *
 * PUSH_FOLDER starts a folder; POP_FOLDER ends the folder started last.
 */
public enum KMLFeatureType {
    /**
     * Feature order matters: every PUSH_FOLDER needs a later POP_FOLDER.
     */
    PLACEMARK,
    PUSH_FOLDER,
    POP_FOLDER,
    NETWORK_LINK;
}
