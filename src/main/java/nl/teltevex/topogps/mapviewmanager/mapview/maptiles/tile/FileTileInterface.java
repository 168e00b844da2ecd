package nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile;

import nl.teltevex.topogps.mapviewmanager.map.MapID;

/**
 * A fileTile identifies a tile by its X & Y position, scale and map
 */

public interface FileTileInterface {

    /**
     * Map-positioning
     */

    int getX();

    /**
     * Together with getX, getMapScale and getMapID this identifies one tile file.
     */
    int getY();

    int getMapScale();

    MapID getMapID();

}
