/*
 * A BaseMap whose tile column and row pass through unchanged as map coordinates. Scale and tile
 * level both count the zoom index down from numberOfZoomLevels.
 */
package nl.teltevex.topogps.mapviewmanager.map;

public class MapWebMercator extends BaseMap {

    protected double X0wm = -20037508;
    protected double Y0wm = 20037508;

    public MapWebMercator(MapParameters mapParameters, MapLayerParameters layerParameters, MapLayerProjectionParameters layerProjectionParameters){
        super(mapParameters, layerParameters, layerProjectionParameters);
    }

    /**
     * With 20 zoom levels, z = 0 gives 20 and z = 20 gives 0.
     */
    @Override
    public int mapScale(int z) { return getLayerParameters().numberOfZoomLevels -z; }

    @Override
    public int tileLevel(int z) { return getLayerParameters().numberOfZoomLevels -z; }

    @Override
    public int mapX(int z,int x,int y){ return x; }

    @Override
    public int mapY(int z,int x,int y){ return y; }

    @Override
    public int tileCol(int z,int x,int y){ return x; }

    @Override
    public int tileRow(int z,int x,int y){ return y; }

}
