/*
 * Makes sure the map tiles that a screenshot of exported routes and waypoints will need are on
 * disk, downloading missing ones from their URLs into the tile cache directory. A MapSuggestor
 * picks the map for the points, the points are projected into that map's xy coordinates, and the
 * covered rectangle is turned into a zoom level from the screenshot's pixel size.
 * downloadUnavailableVisibleTiles then lists tiles that are missing locally and lie inside the
 * map's tile boundary, moves up one level while more than 50 are missing, downloads them while the
 * network allows and the optional continue listener agrees, and reports whether none remain
 * missing.
 */
package nl.teltevex.topogps.dataimpexp.mapscreenshot;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.cache.CacheDirectoriesManager;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportMapScreenshotParameters;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;
import nl.teltevex.topogps.dataimpexp.exporting.FileExportResult;
import nl.teltevex.topogps.dataimpexp.exporting.ItemHandlers.FileExportContinueListener;
import nl.teltevex.topogps.file.FileManager;
import nl.teltevex.topogps.file.URLDownloader;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Coordinate;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.boundary.TileBoundary;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.MapSuggestor;
import nl.teltevex.topogps.mapviewmanager.map.mapsuggestor.PointsSurvey;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.MapAccess.ScreenshotMapAccess;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.NetworkConnectionInterface;

public class MapScreenshotTileDownloadManager {

    private final Context context;
    private final NetworkConnectionInterface networkConnection;
    /**
     * Root of the local tile cache; both the existence check and the download target paths are
     * derived from it, so a downloaded tile is found by the next check.
     */
    private final String tileBaseDirectory;
    private final boolean allowCellularDownload;
    private final MapSuggestor mapSuggestor;
    /**
     * Optional; while null, shouldContinue always returns true and downloads are never cut short.
     */
    private FileExportContinueListener continueListener = null;
    private final int screenshotWidth;
    private final int screenshotHeight;
    /**
     * Equals 1.5 divided by the pixel density that MapScreenShotMaker reports for the screenshot
     * size, and is applied to every scale before it becomes a level.
     */
    private final double scaleMultiplier;

    public MapScreenshotTileDownloadManager(Context context,
                                            MapID preferredMapID,
                                            BaseMapAccess mapAccess,
                                            boolean allowCellularDownload,
                                            int preferredPixelWidth,
                                            int preferredPixelHeight) {
        this.context = context;
        Preferences preferences = new Preferences(context);
        this.networkConnection = NetworkConnection.getInstance(context);
        CacheDirectoriesManager cacheDirectoriesManager = new CacheDirectoriesManager(context,preferences);
        this.tileBaseDirectory = cacheDirectoriesManager.getCacheDirectories().getTileBaseDirectory();

        this.allowCellularDownload = allowCellularDownload;

        MapBoundaries mapBoundaries = TopoGPSApp.getInstance(context).getMapBoundaries().createScreenshotMapBoundaries();
        this.mapSuggestor = new MapSuggestor(mapAccess,preferredMapID,mapBoundaries);
        // If the given access allows the preferred map, the suggestor starts from it; otherwise it
        // starts from the last accessed world map.
        if (mapAccess.hasAccess(preferredMapID)) {
            mapSuggestor.setCurrentMapID(preferredMapID);
        } else {
            mapSuggestor.setCurrentMapID(mapAccess.getLastAccessedWorldMapID());
        }
        this.screenshotWidth = preferredPixelWidth;
        this.screenshotHeight = preferredPixelHeight;

        double pixelDensity = MapScreenShotMaker.getPixelDensity(screenshotWidth,screenshotHeight);
        // Example: a pixel density of 3 gives a multiplier of 0.5, a density of 1.5 gives 1.
        this.scaleMultiplier = 1.5 / pixelDensity;

    }

    public MapScreenshotTileDownloadManager(Context context,
                                            MapID preferredMapID,
                                            boolean allowCellularDownload,
                                            int preferredPixelWidth,
                                            int preferredPixelHeight) {
        this(context,preferredMapID,new ScreenshotMapAccess(context),allowCellularDownload,preferredPixelWidth,preferredPixelHeight);
    }

    public MapScreenshotTileDownloadManager(Context context, FileExportMapScreenshotParameters mapScreenshotParameters) {
        this(context,
                mapScreenshotParameters.preferredMapID,
                mapScreenshotParameters.mapAccessType.getMapAccess(context),
                mapScreenshotParameters.allowCellularTileDownloads,
                mapScreenshotParameters.preferredPixelWidth,
                mapScreenshotParameters.preferredPixelHeight);
    }

    public void setContinueListener(FileExportContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    /**
     * Handles one point: the screenshot's pixel size divided by the zoom scale gives the map area
     * in xy units, centred on the projected point, and the level comes straight from the zoom
     * scale. Example: a 1000 by 500 pixel screenshot at zoom scale 2 covers 500 by 250 units.
     */
    private boolean downloadUnavailableTilesOfWGSPoint(DBPoint wgsPoint, double zoomScale) {
        MapID mapID = mapSuggestor.suggestedMapID(wgsPoint);
        BaseMap map = MapSelector.getMapWithID(mapID);
        Coordinate coordinate = new Coordinate(map.getProjectionParameters());
        DBPoint xyPoint = coordinate.xyFromWGS(wgsPoint);
        double width = screenshotWidth / zoomScale;
        double height = screenshotHeight / zoomScale;
        DBRect rect = DBRect.rectWithCenter(xyPoint,width,height);
        int level = suggestedLevel(zoomScale);
        return downloadUnavailableVisibleTiles(rect,level,map);
    }

    /**
     * Returns false when the result carries no export parameters; otherwise surveys the exported
     * routes and waypoints into WGS points and uses the single-point zoom scale from the
     * screenshot parameters.
     */
    public boolean downloadUnavailableTilesOfFileExportResult(FileExportResult fileExportResult) {
        FileExportParameters parameters = fileExportResult.exportParameters;
        if (parameters == null) return false;
        double zoomScale = parameters.mapScreenshotParameters.singlePointZoomScale;
        ArrayList<DBPoint> wgsPoints = PointsSurvey.surveyRoutesAndWaypoints(
                fileExportResult.exportedRoutes,fileExportResult.exportedWaypoints);
        return downloadUnavailableTilesOfWGSPoints(wgsPoints,zoomScale);
    }

    public boolean downloadUnavailableTilesOfWGSPoints(ArrayList<DBPoint> wgsPoints, double singlePointZoomScale) {
        // No points means nothing to download and counts as success; one point uses the given zoom
        // scale; several points are fitted into their bounding box instead.
        if (wgsPoints.size() == 0) {
            return true;
        } else if (wgsPoints.size() == 1) {
            return downloadUnavailableTilesOfWGSPoint(wgsPoints.get(0),singlePointZoomScale);
        } else {
            MapID suggestedMapID = mapSuggestor.suggestedMapID(wgsPoints);
            BaseMap map = MapSelector.getMapWithID(suggestedMapID);
            Coordinate coordinate = new Coordinate(map.getProjectionParameters());
            ArrayList<DBPoint> xyPoints = coordinate.xyPoints(wgsPoints);
            DBRect area = coordinate.boundingBox(xyPoints);
            // A null bounding box leaves no area to cover and also counts as success.
            if (area != null) {
                // Enlarges the box by 10/9 around its centre, so a 900 by 450 box becomes 1000 by
                // 500 and the outermost points keep a margin from the screenshot edge.
                DBRect scaledArea = area.scaledRectAroundCenter(10d/9d);
                int level = suggestedLevel(scaledArea);
                return downloadUnavailableVisibleTiles(scaledArea,level,map);
            } else {
                return true;
            }
        }
    }

    /**
     * Uses the scale at which the whole area fits in the screenshot, the smaller of the two
     * pixel-per-unit ratios; a zero or negative extent gives level 0 and also avoids dividing by
     * zero.
     */
    private int suggestedLevel(DBRect area) {
        if (area.getWidth() <= 0) return 0;
        if (area.getHeight() <= 0) return 0;
        double scale = Math.min(screenshotWidth / area.getWidth(),screenshotHeight / area.getHeight());
        return suggestedLevel(scale);
    }

    private int suggestedLevel(double scale) {
        // Level is ceil(-log2(scale * multiplier)), clamped at 0. Example: scale 0.001 with
        // multiplier 1 gives about 9.97, so level 10; scale 2 gives -1, clamped to 0.
        double zoomLevel = Math.ceil(-Math.log(scale * scaleMultiplier) / Math.log(2d));
        return Math.max((int)zoomLevel,0);
    }

    /**
     * Returns true when the level lies outside the map's range or nothing is missing, and false
     * when tiles are still missing after the pass, for example because the network was
     * unavailable, the listener stopped it or a download failed.
     */
    public boolean downloadUnavailableVisibleTiles(DBRect rect, int zoomLevel, BaseMap map) {
        if (zoomLevel < 0) return true;
        if (zoomLevel >= map.getLayerParameters().numberOfZoomLevels) return true;

        FList<Tile> toBeDownloadedTiles = this.getToBeDownloadedTiles(rect,zoomLevel,map);
        // stop recursion if there are no tiles to be downloaded
        if (toBeDownloadedTiles.size() == 0) {
            return true;
        }

        // Check if level needs to be increased
        if (toBeDownloadedTiles.size() > 50) {
            return downloadUnavailableVisibleTiles(rect,zoomLevel + 1,map);
        }

        // Any exception ends the loop early; the recount below alone decides the result.
        try {
            for (Tile tile: toBeDownloadedTiles) {
                if (!(shouldContinue())) break;
                // The network is checked again for every tile, so a connection lost mid-loop skips
                // the remaining tiles instead of failing on them.
                boolean networkConnectionAvailable = networkConnection.canDownload(allowCellularDownload);
                if (networkConnectionAvailable) {
                    TL.v(this,"Download: " + tile);
                    download(tile,tileBaseDirectory,map);
                }
            }
        } catch(Exception e) {
        }

        // check again whether all tiles are available now
        return getToBeDownloadedTiles(rect, zoomLevel, map).size() == 0;
    }

    private boolean shouldContinue() {
        if (continueListener == null) {
            return true;
        } else {
            return continueListener.shouldContinue();
        }
    }

    /**
     * Missing tiles are kept only if the map's TileBoundary, read from the app assets, contains
     * them; the boundary is built only when at least one tile is missing.
     */
    private FList<Tile> getToBeDownloadedTiles(DBRect rect, int zoomLevel, BaseMap map){
        FList<Tile> visibleTiles = getNonExistingVisibleTiles(rect,zoomLevel,map);
        if (visibleTiles.size() == 0) {
            return new FList<>();
        } else {
            TileBoundary tileBoundary = new TileBoundary(context.getAssets(),map.getMapID());
            return visibleTiles.filter(tileBoundary::containsTile);
        }
    }

    private FList<Tile> getVisibleTiles(DBRect rect, int zoomLevel, BaseMap map) {
        return map.tilesInXYRect(rect,zoomLevel);
    }

    private FList<Tile> getNonExistingVisibleTiles(DBRect rect, int zoomLevel, BaseMap map){
        return getVisibleTiles(rect, zoomLevel, map).filter(t -> !exists(t));
    }

    private boolean exists(Tile visibleTile) {
        String localFileName = visibleTile.getLocalFileName(tileBaseDirectory);
        boolean fileExists = FileManager.existsFile(localFileName);
        return fileExists;
    }

    /**
     * Creates the tile's folder first, then writes the URL's content to the local file name using
     * the map's key for saved downloads; any exception yields false. The caller ignores this
     * result and relies on the file existence recount.
     */
    private boolean download(Tile visibleTile, String baseDirectory, BaseMap map) {
        try {
            FileManager.createFolder(visibleTile.getLocalFileDirectory(baseDirectory));
            return URLDownloader.downloadURLtoFile(
                    new URL(visibleTile.getURL()),
                    new File(visibleTile.getLocalFileName(baseDirectory)),
                    map.getSecretKeyForSavingDownloads()
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
