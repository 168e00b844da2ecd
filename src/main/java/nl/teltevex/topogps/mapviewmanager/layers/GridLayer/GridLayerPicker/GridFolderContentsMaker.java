/*
 * Builds the contents of the grid picker's folders: the constructor makes the item list of every
 * GridFolderID once with createItems and caches it, getItems filters a cached list for the map on
 * screen, and getFolderTree gives the chain of folder items leading to a folder. The BASE folder
 * lists worldwide grids, national grids tied to their maps and an entry that opens SQUARES;
 * SQUARES lists square grids of several sizes for each national projection. A Resources object is
 * needed at construction for all titles.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.HashMap;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;

public class GridFolderContentsMaker {

    private final Resources r;

    /**
     * Folder entries for the tree path; they carry no bounds or preferred maps and a priority of
     * 1000.
     */
    private final GridFolderItem baseFolderItem;
    private final GridFolderItem squaresFolderItem;

    /**
     * Filled in the constructor with one list per enum value and not changed afterwards; getItems
     * filters these lists without altering them.
     */
    private final HashMap<GridFolderID, FList<GridFolderItem>> items = new HashMap<>();

    public GridFolderContentsMaker(Resources resources) {
        r = resources;
        baseFolderItem   = new GridFolderItem(GridFolderItemID.createWithFolderID(GridFolderID.BASE), r.getString(R.string.layers_Grid), null, null, 1000);
        squaresFolderItem= new GridFolderItem(GridFolderItemID.createWithFolderID(GridFolderID.SQUARES), r.getString(R.string.coordinateGrid_Squares), null, null, 1000);
        for(GridFolderID gridFolderID : GridFolderID.values()) {
            items.put(gridFolderID, createItems(gridFolderID, r));
        }
    }

    /**
     * Returns null when no list is cached, e.g. for a null gridFolderID; mapID must not be null
     * because its isWorldMap() is called.
     */
    public FList<GridFolderItem> getItems(GridFolderID gridFolderID, MapID mapID, MapID mapIDForWorld, DBPoint pointForWorld1, DBPoint pointForWorld2) {
        FList<GridFolderItem> folderItems = items.get(gridFolderID);
        if(folderItems == null) return null;
        FList<DBPoint> points = new FList<>();
        // either we have MapID @mapID, or we have MapID.WORLD combined with the two geographical points (@pointForWorld1, @pointForWorld2)
        // if we have an item that corresponds with @mapIDForWorld, then that item must be included.
        // if we have an item for which the bounds include either @pointForWorld1 or @pointForWorld2, then it must be included as well.
        if(pointForWorld1 != null) points.add(pointForWorld1);
        if(pointForWorld2 != null) points.add(pointForWorld2);

        // On a world map an item stays when its preferred maps contain mapIDForWorld, when it has
        // no bounds, or when its bounds contain either point; with both points null only the first
        // two rules remain.
        return mapID.isWorldMap()
                ?
                folderItems.filter(item -> {
                    if(item.preferredMapIDsContains(mapIDForWorld)) return true;
                    WGSBounds bounds = item.getBounds();
                    if(bounds == null) return true; // item without a geographical extent will always be included (like baseFolderItem or squaresFolderItem)
                    for(DBPoint p : points) {
                        if(bounds.contains(p)) return true;
                    }
                    return false;
                })
                :
                folderItems.filter(item -> item.acceptsMapIDs(mapID, mapIDForWorld))
                ;
    }

    /**
     * Yields the path from the root to the folder: BASE gives [base], SQUARES gives [base,
     * squares].
     */
    public FList<GridFolderItem> getFolderTree(GridFolderID gridFolderID) {
        FList<GridFolderItem> tree = new FList<>();
        switch(gridFolderID) {
            case BASE:
                tree.add(baseFolderItem);
                break;
            case SQUARES:
                tree.add(baseFolderItem);
                tree.add(squaresFolderItem);
                break;
        }
        return tree;
    }

    private static FList<GridFolderItem> createItems(GridFolderID gridFolderID, Resources r)
    {
        // 1000 becomes the default priority of itemMaker, used by every item added without an
        // explicit priority, i.e. all national and square grids.
        int priority = 1000;
        GridFolderItems itemMaker = new GridFolderItems(gridFolderID, priority);

        switch (gridFolderID) {
            case BASE:

                // Post-decrement gives the four worldwide grids priorities 2005, 2004, 2003 and
                // 2002 in the order listed, all above the national grids' 1000.
                priority = 2005;
                // A null preferred-map list lets this item pass the non-world filter on every map.
                itemMaker.addItem("WGS84 " + r.getString(R.string.general_decimal), ProjectionID.WGS84, GridType.STANDARD, null, priority--);
                itemMaker.addItem("WGS84 " + r.getString(R.string.general_degrees) + " " + r.getString(R.string.general_minutes), ProjectionID.WGS84_DEGREE_MINUTES, GridType.STANDARD, null, priority--);
                itemMaker.addItem("UTM", ProjectionID.UTM_WORLD, GridType.STANDARD, null, priority--);
                itemMaker.addItem("MGRS", ProjectionID.MGRS_WORLD, GridType.STANDARD, null, priority--);
                // National grids carry a preferred-map list, so on a non-world map they show only
                // on the listed maps, and on the world map only by mapIDForWorld or their
                // projection's bounds.
                itemMaker.addItem(String.format("Lambert 93 (%s)", r.getString(R.string.countryName_FR)), ProjectionID.LAMBERT93, GridType.STANDARD, MapID.FR_TOPO);
                itemMaker.addItem(String.format("Lambert 2008 (%s)", r.getString(R.string.countryName_BE)), ProjectionID.LAMBERT2008, GridType.STANDARD, MapID.BE_TOPO);
                itemMaker.addItem(String.format("NZTM 2000 (%s)", r.getString(R.string.countryName_NZ)), ProjectionID.NZTM2000, GridType.STANDARD, MapID.NZ_TOPO);
                itemMaker.addItem(String.format("OS National Grid (%s)", r.getString(R.string.countryName_GB)), ProjectionID.OSNG, GridType.STANDARD, MapID.UK_TOPO);
                itemMaker.addItem(String.format("RD (%s)", r.getString(R.string.countryName_NL)), ProjectionID.RD, GridType.STANDARD, MapID.NL_TOPO, MapID.NL_TOPO_50, MapID.NL_TOPO_100, MapID.NL_AERIAL);
                itemMaker.addItem(String.format("RT90 2.5 gon V (%s)", r.getString(R.string.countryName_SE)), ProjectionID.RT90_2D5_GON_V, GridType.STANDARD, MapID.SE_TOPO);
                itemMaker.addItem(String.format("SWEREF 99 TM (%s)", r.getString(R.string.countryName_SE)), ProjectionID.SWEREF99TM, GridType.STANDARD, MapID.SE_TOPO);
                itemMaker.addItem(String.format("TM35FIN (%s)", r.getString(R.string.countryName_FI)), ProjectionID.UTM_FINLAND, GridType.STANDARD, MapID.FI_TOPO);
                itemMaker.addItem(String.format("UTM zone 32 (%s)", r.getString(R.string.countryName_DK)), ProjectionID.UTM_DENMARK, GridType.STANDARD, MapID.DK_TOPO);
                itemMaker.addItem(String.format("UTM zone 32 (%s)", r.getString(R.string.countryName_DE)), ProjectionID.UTM_GERMANY, GridType.STANDARD, MapID.DE_TOPO);
                itemMaker.addItem(String.format("GK3 (%s)", r.getString(R.string.countryName_DE)), ProjectionID.GK3_DHDN_MERGED_GRID, GridType.STANDARD, MapID.DE_TOPO);
                itemMaker.addItem(String.format("UTM zone 33 (%s)", r.getString(R.string.countryName_NO)), ProjectionID.UTM_NORWAY, GridType.STANDARD, MapID.NO_TOPO);
                itemMaker.addItem(String.format("LV95 (%s)", r.getString(R.string.countryName_CH)), ProjectionID.SWITZERLAND_LV95, GridType.STANDARD, MapID.CH_TOPO);
                itemMaker.addItem(String.format("LV03 (%s)", r.getString(R.string.countryName_CH)), ProjectionID.SWITZERLAND_LV03, GridType.STANDARD, MapID.CH_TOPO);
                itemMaker.addItem(String.format("LU 1930 (%s)", r.getString(R.string.countryName_LU)), ProjectionID.LUXEMBOURG1930, GridType.STANDARD, MapID.LU_TOPO);
                itemMaker.addItem("MSLC2000 (McMurdo sound)", ProjectionID.MSLC2000, GridType.STANDARD, MapID.NZ_TOPO_ANTARTICA);
                // This folder entry has no bounds and no preferred maps, so both branches of
                // getItems always keep it.
                itemMaker.addItem(r.getString(R.string.coordinateGrid_Squares), GridFolderID.SQUARES, null, null, 1000);
                break;
            case SQUARES:
                // NL
                itemMaker.addSquares(r, "RD", ProjectionID.RD, MapID.NL_TOPO, MapID.NL_TOPO_50, MapID.NL_TOPO_100, MapID.NL_AERIAL);

                // FR
                itemMaker.addSquares(r, "Lambert 93", ProjectionID.LAMBERT93, MapID.FR_TOPO);

                // BE
                itemMaker.addSquares(r, "Lambert 2008", ProjectionID.LAMBERT2008, MapID.BE_TOPO);

                // LU Lambert Luxembourg 1930
                itemMaker.addSquares(r,"LU 1930", ProjectionID.LUXEMBOURG1930, MapID.LU_TOPO);

                // CH
                itemMaker.addSquares(r, "LV95", ProjectionID.SWITZERLAND_LV95, MapID.CH_TOPO);
                itemMaker.addSquares(r, "LV03", ProjectionID.SWITZERLAND_LV03, MapID.CH_TOPO);

                // NZ
                itemMaker.addSquares(r, "NZTM 2000", ProjectionID.NZTM2000, MapID.NZ_TOPO);

                // SE
                itemMaker.addSquares(r, "SWEREF 99 TM", ProjectionID.SWEREF99TM, MapID.SE_TOPO);
                itemMaker.addSquares(r, "RT90 2.5 gon V", ProjectionID.RT90_2D5_GON_V, MapID.SE_TOPO);

                // FI
                itemMaker.addSquares(r, "TM35FIN", ProjectionID.UTM_FINLAND, MapID.FI_TOPO);

                // DK
                itemMaker.addSquares(r, "UTM 32 DK", ProjectionID.UTM_DENMARK, MapID.DK_TOPO);

                // DE
                 itemMaker.addSquares(r, "UTM 32 DE", ProjectionID.UTM_GERMANY, MapID.DE_TOPO);

                // NO
                itemMaker.addSquares(r, "UTM 32 NO", ProjectionID.UTM_NORWAY, MapID.NO_TOPO);


                // antartica
                itemMaker.addSquares(r, "MSLC2000", ProjectionID.MSLC2000, MapID.NZ_TOPO_ANTARTICA);
                break;
        }
        // The returned list is the builder's own list, which becomes the cached list for this
        // folder.
        return itemMaker.getItems();
    }

}
