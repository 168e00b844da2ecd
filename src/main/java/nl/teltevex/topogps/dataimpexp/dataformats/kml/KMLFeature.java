package nl.teltevex.topogps.dataimpexp.dataformats.kml;

/**
 * Utility class used for building a nested structure of folders and placemarks.
 * A KMLFeature can be a placemark, the start or end of a folder, or a network link.
 */
public final class KMLFeature {
    /**
     * Only the payload matching featureType is non-null, and POP_FOLDER carries none.
     */
    private final KMLFeatureType featureType;
    private final KMLPlacemark placemark;
    private final KMLFolder folder;
    private final KMLNetworkLink networkLink;

    public static KMLFeature placemark(KMLPlacemark placemark) {
        return new KMLFeature(KMLFeatureType.PLACEMARK, placemark, null, null);
    }

    public static KMLFeature pushFolder(KMLFolder folder) {
        return new KMLFeature(KMLFeatureType.PUSH_FOLDER, null, folder, null);
    }

    /**
     * Ends the folder most recently pushed, so it needs no payload.
     */
    public static KMLFeature popFolder() {
        return new KMLFeature(KMLFeatureType.POP_FOLDER, null, null, null);
    }

    public static KMLFeature networkLink(KMLNetworkLink networkLink) {
        return new KMLFeature(KMLFeatureType.NETWORK_LINK, null, null, networkLink);
    }

    /**
     * Private so that instances come only from the factories, which keep type and payload
     * consistent.
     */
    private KMLFeature(KMLFeatureType featureType, KMLPlacemark placemark, KMLFolder folder, KMLNetworkLink networkLink) {
        this.featureType = featureType;
        this.placemark = placemark;
        this.folder = folder;
        this.networkLink = networkLink;
    }

    public KMLFeatureType getFeatureType() {
        return featureType;
    }

    public KMLPlacemark getPlacemark() {
        return placemark;
    }

    public KMLFolder getFolder() {
        return folder;
    }

    public KMLNetworkLink getNetworkLink() {
        return networkLink;
    }
}
