/*
 * Builds a separate, offline map view manager and draws it into a Bitmap or an image file. The
 * constructor fixes a container size from the preferred dimensions and the map's pixel limit. It
 * turns off downloading, cache management, threaded tiles and asynchronous route paths, and places
 * a text label in the top-left corner. Callers add content through getMapViewManager and then
 * capture. Each capture recomputes the size, which can shrink further when visible sub maps carry
 * their own limits, lays the views out at exactly that size and draws them. Base-layer changes
 * reported through the listener callbacks reapply the view settings.
 */
package nl.teltevex.topogps.dataimpexp.mapscreenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.layouts.AlignableLayout;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.MapLabel;
import nl.teltevex.topogps.mapviewmanager.BaseLayerManagerParameters;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.MapViewManagerListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapDescription;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.BitmapReader;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.TileReader;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.MapAccess.ScreenshotMapAccess;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.network.NetworkConnection;

/**
 * Just create a MapScreenShotMaker object, add tracks, planned routes, waypoints etc. to its map view manager.
 * Then use the capture-methods to get an image of the map view.
 */
public class MapScreenShotMaker implements MapViewManagerListener {

    /**
     * Lower bound for each side of a screenshot after scaling down.
     */
    private static final int MIN_WIDTH = 200;
    private static final int MIN_HEIGHT = 200;
    /**
     * Density used for the layer manager and the display properties; getPixelDensity also returns
     * this value for any size.
     */
    public static final float DEFAULT_PIXEL_DENSITY = 2f;
    private final MapID preferredMapID;
    private final int preferredHeight;
    private final int preferredWidth;
    private final DisplayProperties displayProperties;
    private final MapViewManager mapViewManager;
    /**
     * Size chosen in the constructor from the map's own limit; shouldRecreateWithDifferentSize
     * compares later suggestions against it.
     */
    private final Point mapViewManagerSize;

    public MapScreenShotMaker(Context context, MapID preferredMapID, BaseMapAccess baseMapAccess, int preferredWidth, int preferredHeight){
        this.preferredMapID = preferredMapID;
        this.preferredHeight = preferredHeight;
        this.preferredWidth = preferredWidth;
        this.displayProperties = new DisplayProperties(DEFAULT_PIXEL_DENSITY);

        BaseLayerManagerParameters layerManagerParameters = new BaseLayerManagerParameters();
        layerManagerParameters.pixelDensity = DEFAULT_PIXEL_DENSITY;
        // The screenshot manager does not manage the cache, download tiles or add the purchase
        // layer.
        layerManagerParameters.manageCache = false;
        layerManagerParameters.allowDownloading = false;
        layerManagerParameters.addPurchaseLayer = false;
        layerManagerParameters.estimatedContainerHeightInPixels = preferredHeight;
        layerManagerParameters.estimatedContainerWidthInPixels = preferredWidth;

        TopoGPSApp app = TopoGPSApp.getInstance(context);
        MapBoundaries mapBoundaries = app.getMapBoundaries().createScreenshotMapBoundaries();

        this.mapViewManager = new MapViewManager(
                context,
                baseMapAccess,
                mapBoundaries,
                preferredMapID,
                app.getCacheDirectoriesManager().getCacheDirectories(),
                NetworkConnection.getInstance(context),
                app.getMapUsageRegisterers(),
                new Preferences(context),
                layerManagerParameters,
                false);

        // Paths are computed synchronously instead of in the background, so routes added before a
        // capture can be drawn in it.
        mapViewManager.getRouteManager().setComputePathsAsynchronously(false);
        // Only the map's own pixel limit is used here; sub-map limits are applied at each capture.
        this.mapViewManagerSize = getScreenshotSize(mapViewManager.getBaseLayerManager().getMap().maxScreenshotPixels);
        setPixelDensity(this.mapViewManagerSize);
        this.mapViewManager.getBaseLayerManager().getMapView().setContainerHeight(this.mapViewManagerSize.y);
        this.mapViewManager.getBaseLayerManager().getMapView().setContainerWidth(this.mapViewManagerSize.x);
        this.mapViewManager.setListener(this);
        this.mapViewManager.setIncludeLicenseDescription(true);

        // Applies the offline, single-threaded rendering settings, which are also reapplied on
        // each base-layer change.
        setMapViewParameters();

        addTopoGPSLabel(context);
    }

    public MapScreenShotMaker(Context context, MapID preferredMapID, int preferredWidth, int preferredHeight){
        this(context, preferredMapID, new ScreenshotMapAccess(context), preferredWidth, preferredHeight);
    }

    private void addTopoGPSLabel(Context context){
        MapLabel mapLabel = new MapLabel(context, this.displayProperties.getPixelDensity(), AlignableLayout.AlignableLayoutType.TOP);
        this.displayProperties.pointsToPixels(30f);
        int pixelsPadding = this.displayProperties.pointsToPixels(2f);
        // The label wraps its text and sits 2 points in from the top-left corner.
        mapLabel.setLayoutParams(FixedLayout.LayoutParams.createAnchorLeftTop(FixedLayout.LayoutParams.WRAP_CONTENT, FixedLayout.LayoutParams.WRAP_CONTENT, pixelsPadding, pixelsPadding));
        mapLabel.setText("Topo GPS - www.topo-gps.com");

        this.mapViewManager.getMapViewContainer().addView(mapLabel);
    }

    /**
     * Configures the map view to render with software bitmaps, without downloads, threaded tiles,
     * transparent path drawing, viewport padding or offsets, at the constructor's container size.
     */
    private void setMapViewParameters(){
        mapViewManager.getBaseLayerManager().getMapView().getPathLayer().setAllowTransparantDrawing(false);
        TileReader tileReader = mapViewManager.getBaseLayerManager().getMapView().getTileImageLayer().getTileReader();
        // There may be no tile reader, so its settings are applied only when one exists.
        if (tileReader != null) {
            tileReader.setBitmapAllocatorType(BitmapReader.BitmapAllocatorType.SOFTWARE);
            tileReader.setAllowDownloading(false);
        }
        mapViewManager.getBaseLayerManager().getMapView().getTileImageLayer().setThreadedModus(false);
        mapViewManager.getBaseLayerManager().getMapView().setViewportPadding(0);
        mapViewManager.getBaseLayerManager().getMapView().setContainerWidth(this.mapViewManagerSize.x);
        mapViewManager.getBaseLayerManager().getMapView().setContainerHeight(this.mapViewManagerSize.y);
        mapViewManager.getBaseLayerManager().getMapView().setEstimatedScreenWidth(this.mapViewManagerSize.x);
        mapViewManager.getBaseLayerManager().getMapView().setEstimatedScreenHeight(this.mapViewManagerSize.y);
        mapViewManager.getBaseLayerManager().getMapView().setUseOffsets(false);
    }

    @Override
    public void mapViewManagerDidChangeCenter() {

    }


    @Override
    public void mapViewManagerDidChangeBaseLayer() {
        // The new base layer gets the same rendering settings as the first one.
        setMapViewParameters();
    }

    @Override
    public void mapViewManagerWillChangeBaseLayer() {

    }

    @Override
    public void mapViewManagerDidPressPositionMarker() {

    }


    public MapViewManager getMapViewManager() {
        return mapViewManager;
    }

    /**
     * The size of the screenshot will be checked according to the preferred width and height and the maximum size of the maps.
     */
    private Point getScreenshotSize(int maxScreenshotPixels){
        // A limit of 0 or less means no limit. Over the limit, both sides shrink by
        // sqrt(limit/area), which keeps the aspect ratio: 2000x1500 with a 1,000,000 limit gives a
        // factor of 0.5774 and a size of 1155x866.
        int width = this.preferredWidth;
        int height = this.preferredHeight;
        if (maxScreenshotPixels > 0) {
            int totalPixels = width * height;
            if (totalPixels > maxScreenshotPixels) {
                double factor = Math.sqrt((double) maxScreenshotPixels / (double) totalPixels);
                width = (int) Math.round(width * factor);
                height = (int) Math.round(height * factor);
            }
        }
        // The minimum can push the result back over the limit: 1000x1000 with a 10,000 limit
        // scales to 100x100 and then becomes 200x200.
        if (width < MIN_WIDTH){
            width = MIN_WIDTH;//There is a minimum width and height
        }
        if (height < MIN_HEIGHT){
            height = MIN_HEIGHT;
        }
        return new Point(width, height);
    }

    /**
     * For maps with sub maps, starts from the preferred size with only the minimum applied. It
     * checks each sub map in the visible XY bounds that allows screenshots and has a positive
     * limit, and any limit smaller than the current area triggers a fresh scale-down from the
     * preferred size. A looser limit met later no longer exceeds the shrunken area, so in effect
     * the tightest applicable limit decides the result.
     */
    private Point getScreenshotSize(MapViewManager mapViewManager){
        if (mapViewManager.getBaseLayerManager().getMap().hasSubMaps()){

            Point preferredSize = getScreenshotSize(-1);
            DBRect xyBounds = mapViewManager.getBaseLayerManager().getMapView().getXYBounds();

            for(BaseMapDescription baseMapDescription : mapViewManager.getBaseLayerManager().getMap().subMapsInRect(xyBounds,
                    mapViewManager.getBaseLayerManager().getSubMapRegionTables())){
                int totalPixels = preferredSize.x * preferredSize.y;
                if ((baseMapDescription.maxScreenshotPixels > 0) && (baseMapDescription.allowScreenshot)) {
                    if (totalPixels > baseMapDescription.maxScreenshotPixels){
                        TL.v(this, "Update screenshot dimensions");
                        preferredSize = getScreenshotSize(baseMapDescription.maxScreenshotPixels);
                    }
                }
            }

            return preferredSize;

        } else {
            // Without sub maps, only the current map's own limit applies.
            return getScreenshotSize(mapViewManager.getBaseLayerManager().getMap().maxScreenshotPixels);
        }
    }

    /**
     * getPixelDensity ignores the size, so the density stays at 2.0.
     */
    private void setPixelDensity(Point mapSize){
        double pixelDensity = getPixelDensity(mapSize.x, mapSize.y);
        displayProperties.setPixelDensity((float)pixelDensity);
    }

    private void updateMapViewManagerPixelDensity(){
        // Marker label text is sized at 20 points, converted with the current density.
        mapViewManager.getBaseLayerManager().getMapView().getMarkerManager().setLabelTextSize(0,this.displayProperties.pointsToPixels(20f));
    }


    /**
     * Writes to the parameters' file path, passing "map" as the default base name. It returns null
     * when capturing or writing fails.
     */
    public File captureFile(MapScreenshotCaptureParameters captureParameters, boolean delete){
        File captureFile = captureParameters.getFilePath("map");
        boolean success = captureFile(captureFile, captureParameters.imageType.getBitmapCompressionFormat(), captureParameters.imageQuality, delete);
        if (!success){
            return null;
        } else {
            return captureFile;
        }
    }

    /**
     * Returns false when no bitmap could be drawn or the stream throws. With delete set, an
     * existing file is removed first; otherwise FileOutputStream truncates it anyway.
     */
    public boolean captureFile(File file, Bitmap.CompressFormat compressFormat, int quality, boolean delete){
        Bitmap bitmap = captureBitmap();
        if (bitmap == null){
            return false;
        }
        if ((delete) && (file.exists())){
            file.delete();
        }
        // Creates any missing parent folders before the stream is opened.
        file.getParentFile().mkdirs();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(compressFormat, quality, bos);
        } catch (Exception e){
            return false;
        } finally {
            StreamTools.closeSafe(bos);
        }
        return true;
    }

    public Point getSuggestedSize(){
        return getScreenshotSize(mapViewManager);
    }

    /**
     * True only for maps with sub maps whose visible contents now call for a size other than the
     * one fixed at construction, which signals that a maker built with the suggested size would
     * fit better.
     */
    public boolean shouldRecreateWithDifferentSize(){

        Point suggestedSize = getSuggestedSize();
        if (suggestedSize == null){
            return false;
        }
        if (this.mapViewManagerSize == null){
            return false;
        }
        if (!mapViewManager.getBaseLayerManager().getMap().hasSubMaps()){
            return false;
        }
        return (suggestedSize.x != mapViewManagerSize.x) || (suggestedSize.y != mapViewManagerSize.y);

    }

    public Bitmap captureBitmap(){
        /*
        In case of sub maps the screenshot size depends on the visible contents of the map view.
         */

        Point size = getScreenshotSize(mapViewManager);
        return captureBitmap(size.x, size.y);
    }

    /**
     * The density is set first so that the point-to-pixel conversions below use it. The container
     * is forced to exactly width x height through EXACTLY measure specs, the scale bar is laid out
     * by hand, and then the whole container is laid out and drawn onto a new ARGB_8888 bitmap.
     */
    private Bitmap captureBitmap(int screenshotWidth, int screenshotHeight){
        try {
            setPixelDensity(new Point(screenshotWidth, screenshotHeight));
            updateMapViewManagerPixelDensity();
            FixedLayout.LayoutParams layoutParams = new FixedLayout.LayoutParams(screenshotWidth, screenshotHeight, 0, 0);
            this.mapViewManager.getMapViewContainer().setLayoutParams(layoutParams);
            this.mapViewManager.getBaseLayerManager().getMapView().setContainerHeight(screenshotHeight);
            this.mapViewManager.getBaseLayerManager().getMapView().setContainerWidth(screenshotWidth);
            this.mapViewManager.getBaseLayerManager().getMapView().setEstimatedScreenWidth(screenshotWidth);
            this.mapViewManager.getBaseLayerManager().getMapView().setEstimatedScreenHeight(screenshotHeight);
            this.mapViewManager.getMapViewAddOns().getMapScale().setTextViewHorizontalLayoutParameter(FixedLayout.LayoutParams.MATCH_PARENT);
            this.mapViewManager.updateMapScale();

            int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(screenshotWidth, View.MeasureSpec.EXACTLY);
            int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(screenshotHeight, View.MeasureSpec.EXACTLY);
            this.mapViewManager.getMapViewContainer().measure( measureSpecWidth, measureSpecHeight);

            int pixelsTextSize = displayProperties.pointsToPixels(14f);
            int pixelsPadding = displayProperties.pointsToPixels(3f);
            int pixelsMargin = displayProperties.pointsToPixels(1f);

            // The scale bar box covers the right half of the image, in a strip one text-height
            // tall just above the bottom margin. If pointsToPixels gave 28, 6 and 2 for a 1000x800
            // shot, it would span left 500, top 770, right 994 and bottom 798.
            int top = screenshotHeight - pixelsTextSize - pixelsMargin;
            int left = screenshotWidth/2;
            int bottom = screenshotHeight - pixelsMargin;
            int right = screenshotWidth - pixelsPadding;

            mapViewManager.getMapViewAddOns().getMapScale().layout(left, top, right, bottom);

            mapViewManager.getMapViewContainer().layout(0, 0, screenshotWidth, screenshotHeight);
            mapViewManager.updateMapCopyrightTitle();

            Bitmap bitmap = Bitmap.createBitmap(screenshotWidth, screenshotHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            this.mapViewManager.getMapViewContainer().draw(canvas);
            return bitmap;
        }  catch (OutOfMemoryError e){
            TL.v(this, "Out of memory error");
            int newScreenshotWidth = screenshotWidth / 2;
            int newScreenshotHeight = screenshotHeight / 2;

            if ((newScreenshotWidth >= MIN_WIDTH) || (newScreenshotHeight >= MIN_HEIGHT)) {
                return captureBitmap(newScreenshotWidth, newScreenshotHeight);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores both sizes and always returns 2.0.
     */
    public static double getPixelDensity(int screenWidth, int screenHeight) {
        return 2.0;
    }


}
