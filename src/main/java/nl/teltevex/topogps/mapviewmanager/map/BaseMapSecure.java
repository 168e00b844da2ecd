package nl.teltevex.topogps.mapviewmanager.map;

import java.io.File;

import nl.teltevex.topogps.crytpo.FilenameEncoder;

/**
 * Map whose local tile files are named by a separate encoder and get an
 * extension ending in "x".
 */
public class BaseMapSecure extends BaseMapStandard {

    protected FilenameEncoder localFileNameEncoder;

    public BaseMapSecure(
        MapParameters mapParameters,
        MapLayerParameters layerParameters,
        MapLayerProjectionParameters projectionParameters) {
        super(mapParameters, layerParameters, projectionParameters);
    }

    public String localTileFileName(int level, int col, int row, int version) {
        // Local names come from a separate encoder and get an extra "x" on the extension, so they
        // differ from the server file names. The version is not used. localFileNameEncoder must be
        // assigned before this is called.
        return this.tileFolder + File.separator + localFileNameEncoder.encodeTileFile(level, col, row, extensionForScale(level) + "x"); // compute from level, x, y
    }

    public String localTileFileDirectory(int level, int col, int row, int version) {
        return this.tileFolder + File.separator + localFileNameEncoder.encodeTileDirectory(level, col, row); // compute from level, x, y
    }

}
