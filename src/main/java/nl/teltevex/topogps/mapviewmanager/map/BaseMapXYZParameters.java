package nl.teltevex.topogps.mapviewmanager.map;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

public class BaseMapXYZParameters {
    /**
     * scale of the bottom zoom level; together with scaleOfTopZoomLevel it defines the number of zoom levels.
     */
    public int scaleOfBottomZoomLevel;
    /**
     * scale of the top zoom level; together with scaleOfBottomZoomLevel it defines the number of zoom levels.
     */
    public int scaleOfTopZoomLevel;
    /**
     * xOffsetTopLevel is not an offset in the physical coordinate system but an offset for our rectangle coordinate system.
     */
    public int xOffsetTopLevel;
    /**
     * yOffsetTopLevel is not an offset in the physical coordinate system but an offset for our rectangle coordinate system.
     */
    public int yOffsetTopLevel;
    public int numberOfTopLevelCols;
    public int numberOfTopLevelRows;
    public double maximumZoomScale;
    public double pixelInMeterBottomLevel;
    public ProjectionID projectionID;
    /**
     * Default: tileScaleFactor =  1.0
     */
    public double tileScaleFactor;
    /**
     * This is the coordinate of the upper-left corner of the map.
     */
    public DBPoint coordinatesOfTopLeftCorner;
    public double tileWidthAndHeight;

    public BaseMapXYZParameters() {
        scaleOfBottomZoomLevel = 0;
        scaleOfTopZoomLevel = 0;
        xOffsetTopLevel = 0;
        yOffsetTopLevel = 0;
        numberOfTopLevelCols = 1;
        numberOfTopLevelRows = 1;
        projectionID = ProjectionID.WEBMERCATOR;
        pixelInMeterBottomLevel = 1.0;
        tileScaleFactor = 1.0;
        tileWidthAndHeight = 256.0;
        maximumZoomScale = 1.0;
        coordinatesOfTopLeftCorner = new DBPoint(0.0,0.0);
    }

    public int getNumberOfZoomLevels() {
        // abs allows either scale order. For example, 10 and 18 give 9 levels.
        return java.lang.Math.abs(scaleOfTopZoomLevel - scaleOfBottomZoomLevel) + 1;
    }

    public MapLayerParameters getLayerParameters() {
        MapLayerParameters.InitialParameters layerParametersInit = new MapLayerParameters.InitialParameters();
        // The tile size is rounded to whole pixels. For example, 256 * 1.5 gives 384.
        layerParametersInit.tileWidth = (int) Math.round(this.tileWidthAndHeight * this.tileScaleFactor);
        layerParametersInit.tileHeight = (int) Math.round(this.tileWidthAndHeight * this.tileScaleFactor);
        layerParametersInit.numberOfZoomLevels = getNumberOfZoomLevels();
        // Each top-level tile side holds 2^(levels - 1) bottom tiles. For example, 9 levels gives
        // 256, so 2 top cols give 512 base cols.
        int numberOfBottomLevelTilesPerTopLevelTileSide = 1<<(getNumberOfZoomLevels()-1);
        layerParametersInit.numberOfBaseLevelCols = this.numberOfTopLevelCols * numberOfBottomLevelTilesPerTopLevelTileSide;
        layerParametersInit.numberOfBaseLevelRows = this.numberOfTopLevelRows * numberOfBottomLevelTilesPerTopLevelTileSide;
        layerParametersInit.maximumZoomScale = maximumZoomScale;
        // Allows zooming out half a level past the top. For example, 9 levels gives 2^-9.5, about
        // 0.00138.
        layerParametersInit.minimumZoomScale = Math.pow(2.0, -getNumberOfZoomLevels() - 0.5);

        return new MapLayerParameters(layerParametersInit);
    }

    public MapLayerProjectionParameters getProjectionParameters() {
        // Enlarged tiles cover the same ground, so each pixel spans fewer meters. For example, 1.0
        // m with factor 2.0 gives 0.5.
        double bottomLevelMapProjectionScale = pixelInMeterBottomLevel/ tileScaleFactor;
        int     numberOfBottomLevelTilesPerTopLevelTileSide = 1<<(getNumberOfZoomLevels()-1);
        // Top-level offsets are converted to bottom-level tiles so that they match the layer grid.
        int     xOffset = xOffsetTopLevel * numberOfBottomLevelTilesPerTopLevelTileSide;
        int     yOffset = yOffsetTopLevel * numberOfBottomLevelTilesPerTopLevelTileSide;
        // Uses the same rounded tile size as the layer, so that origins and tiles line up.
        MapLayerParameters mapLayerParameters = this.getLayerParameters();

        ProjectionID mapProjectionID = projectionID;
        // The origin moves right by the offset in projection units. For example, 512 tiles * 256
        // px * 0.5 adds 65536.
        double mapXorigin= coordinatesOfTopLeftCorner.x + (double) xOffset * mapLayerParameters.tileWidth * bottomLevelMapProjectionScale;
        // Subtracted because the row offset moves the origin down while projection y grows upward.
        double mapYorigin= coordinatesOfTopLeftCorner.y - (double) yOffset * mapLayerParameters.tileHeight * bottomLevelMapProjectionScale;
        return new MapLayerProjectionParameters(mapProjectionID, mapXorigin, mapYorigin, xOffset, yOffset, bottomLevelMapProjectionScale);
    }

}
