/*
 * Maps between map scales and tile levels for a layer whose scale numbers may count up or down
 * while zooming in. The constructor derives the scale range and direction from the bottom and top
 * scales. The mapX, mapY, tileCol and tileRow methods add or remove the top-level offset, scaled
 * by 2 per level, as exact inverses of each other.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import nl.teltevex.topogps.tools.Ordering;

public class BaseMapXYZ extends BaseMapStandard {

    final private int minimumScale;
    final private int maximumScale;
    final private int xOffsetTopLevel;
    final private int yOffsetTopLevel;
    final private Ordering scaleOrderingWhenZoomingIn;

    public BaseMapXYZ(MapParameters mapParameters, BaseMapXYZParameters baseMapXYZParameters)
    {
        super(mapParameters, baseMapXYZParameters.getLayerParameters(), baseMapXYZParameters.getProjectionParameters());
        this.minimumScale = Math.min(baseMapXYZParameters.scaleOfBottomZoomLevel, baseMapXYZParameters.scaleOfTopZoomLevel);
        this.maximumScale = Math.max(baseMapXYZParameters.scaleOfBottomZoomLevel, baseMapXYZParameters.scaleOfTopZoomLevel);
        this.xOffsetTopLevel = baseMapXYZParameters.xOffsetTopLevel;
        this.yOffsetTopLevel = baseMapXYZParameters.yOffsetTopLevel;
        // With a bottom scale of 18 and a top scale of 0 the ordering is ASCENDING, so
        // tileLevel(18) = 0 and tileLevel(0) = 18.
        scaleOrderingWhenZoomingIn = (baseMapXYZParameters.scaleOfBottomZoomLevel > baseMapXYZParameters.scaleOfTopZoomLevel)
                ? Ordering.ASCENDING
                : Ordering.DESCENDING
                ;
    }

    public int tileLevel(int scale) {
        switch(scaleOrderingWhenZoomingIn)
        {
            case ASCENDING:
                return maximumScale - scale;
            case DESCENDING:
                return scale - minimumScale;
            default:
                // Any Ordering other than the two handled reaches this branch and throws.
                throw new RuntimeException("");
        }
    }

    public int mapScale(int mapLevel) {
        switch(scaleOrderingWhenZoomingIn)
        {
            case ASCENDING:
                return (maximumScale - mapLevel);
            case DESCENDING:
                return (mapLevel + minimumScale);
            default:
                throw new RuntimeException("");
        }
    }

    public int mapX(int scale, int col, int row) {
        int mapScale = mapScale(scale);
        // The argument is a tile level, converted to a map scale first; e.g. ASCENDING with range
        // 0..18 at level 0 gives scale 18, so the offset is multiplied by 2^18.
        return col + xOffsetTopLevel * (1 << (mapScale - minimumScale));
    }

    public int mapY(int scale, int col, int row) {
        int mapScale = mapScale(scale);
        return row + yOffsetTopLevel * (1 << (mapScale - minimumScale));
    }

    public int tileCol(int scale, int col, int row) {
        // The argument is a map scale here, so tileCol(mapScale(l), mapX(l, c, r), r) returns c.
        return col - xOffsetTopLevel * (1 << (scale - minimumScale));
    }

    public int tileRow(int scale, int col, int row) {
        return row  - yOffsetTopLevel * (1 << (scale - minimumScale));
    }


}
