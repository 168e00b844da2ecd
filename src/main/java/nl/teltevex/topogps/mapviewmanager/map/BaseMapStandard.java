package nl.teltevex.topogps.mapviewmanager.map;

import java.io.File;

import nl.teltevex.topogps.crytpo.FilenameEncoder;

/**
 * Map whose tiles are numbered relative to (colX0, rowY0) and whose tile files
 * and server URLs are computed by a filename encoder.
 */

public class BaseMapStandard extends BaseMap {
    protected int startScale = 1;
    public final int rowY0;
    public final int colX0;
    protected FilenameEncoder filenameEncoder;
    protected String baseTileURL;


    public BaseMapStandard(
            MapParameters mapParameters,
            MapLayerParameters layerParameters,
            MapLayerProjectionParameters projectionParameters) {

        super(mapParameters, layerParameters, projectionParameters);

        this.colX0 = projectionParameters.colX0;
        this.rowY0 = projectionParameters.rowY0;

    }

    // maps have tiles which are numbered starting from (colX0,rowY0)
    public int mapScale(int scale) {
        // With startScale 1, tile level 0 is scale 1; tileLevel below is the inverse.
        return scale + startScale;
    }

    public int tileLevel(int scale) {
        return scale - startScale;
    }

    public int mapX(int scale, int col, int row) {
        // The origin column is reduced to this scale. For example, with colX0 1024 at scale 2, col
        // 3 becomes 3 + 256 = 259.
        return col + colX0 / (1 << scale);  // bitwise divide
    }

    public int mapY(int scale, int col, int row) {
        // Rows are flipped around the origin. For example, with rowY0 512 at scale 1, row 10
        // becomes 256 - 10 = 246.
        return rowY0 / (1 << scale) - row;
    }

    public int tileCol(int scale, int col, int row) {
        // Converts the scale to a tile level before dividing the origin.
        int tileLevel = this.tileLevel(scale);
        return col - colX0 / (1 << tileLevel);  // bitwise divide
    }

    public int tileRow(int scale, int col, int row) {
        int tileLevel = this.tileLevel(scale);
        return rowY0 / (1 << tileLevel) - row;
    }

    public String localTileFileName(int scale, int col, int row, int version) {
        // The version does not enter the file name.
        return this.tileFolder + File.separator + filenameEncoder.encodeTileFile(scale, col, row, extensionForScale(scale)); // compute from level, x, y
    }

    public String localTileFileDirectory(int scale, int col, int row, int version) {
        return this.tileFolder + File.separator + filenameEncoder.encodeTileDirectory(scale, col, row); // compute from level, x, y
    }


    public String serverURL(int scale, int col, int row, int version) {
        String tileFileName = filenameEncoder.encodeTileFile(scale, col, row, extensionForScale(scale));
        return baseTileURL + tileFileName;
    }


    public String extensionForScale(int scale)
    {
        return "png";
    }



}
