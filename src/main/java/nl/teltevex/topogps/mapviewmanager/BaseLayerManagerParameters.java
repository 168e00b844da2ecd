package nl.teltevex.topogps.mapviewmanager;

/**
 * Class with parameter settings that drive the base layer manager settings.
 *
 */
public class BaseLayerManagerParameters {

    /**
     * Fields keep their declared defaults.
     */
    public BaseLayerManagerParameters() {
        // nothing to initialise
    }

    /**
     * Every field must be copied here; a field left out would silently take its default in the
     * manager's copy.
     */
    public BaseLayerManagerParameters(BaseLayerManagerParameters source) {

        manageCache = source.manageCache;
        allowDownloading = source.allowDownloading;
        addPurchaseLayer = source.addPurchaseLayer;
        useScreenshotMapBoundaries = source.useScreenshotMapBoundaries;
        checkAndRepairTileCacheIfNecessary = source.checkAndRepairTileCacheIfNecessary;
        pixelDensity = source.pixelDensity;
        estimatedContainerWidthInPixels = source.estimatedContainerWidthInPixels;
        estimatedContainerHeightInPixels = source.estimatedContainerHeightInPixels;
        blockTouchInterceptionByParents = source.blockTouchInterceptionByParents;
    }

    /**
     * Set to false if you don't want the base layer manager to manage the map base layer cache.
     * Default = true.
     */
    public boolean manageCache = true;

    /**
     * Set to false if you don't allow online tile downloading.
     * Default = true.
     */
    public boolean allowDownloading = true;

    /**
     * Set to false if the tile purchase layer should not be added to the map.
     * Default = true.
     */
    public boolean addPurchaseLayer = true;

    /**
     * Whether screenshot map boundaries should be used.
     * Default = false.
     */
    public boolean useScreenshotMapBoundaries = false;

    /**
     * Whether the base layer tile cache should be checked and repaired if necessary.
     * Default = true.
     */
    public boolean checkAndRepairTileCacheIfNecessary = true;

    /**
     * Prevent intercept of touch events by parent view
     * Sets only mapView.setBlockTouchInterceptionByParents(blockTouchInterceptionByParents).
     * Default = true.
     */
    public boolean blockTouchInterceptionByParents = true;

    /**
     * Pixel density of this device/app
     */
    public float pixelDensity = 1;
    /**
     * The width in pixels of the (parent) container that will have the map view in it.
     * Used during initialization of MapView.
     * Default = 100 (px).
     */
    public int estimatedContainerWidthInPixels = 100;
    /**
     * The height in pixels of the (parent) container that will have the map view in it.
     * Used during initialization of MapView.
     * Default = 100 (px).
     */
    public int estimatedContainerHeightInPixels = 100;

}
