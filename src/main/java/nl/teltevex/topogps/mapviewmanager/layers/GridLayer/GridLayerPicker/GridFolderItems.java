/*
 * Collects GridFolderItem rows for one folder in the order they are added. The addItem overloads
 * differ in how the ID, bounds and priority are supplied: explicitly, from a folder ID, or from a
 * projection whose WGS bounds become the item bounds. addSquares adds a fixed series of
 * square-grid sizes for one projection.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;

public class GridFolderItems {

    private final FList<GridFolderItem> items = new FList<>();

    private final GridFolderID folderID;

    /**
     * Priority given by the varargs addItem and therefore by every addSquares item.
     */
    private final int defaultPriority;

    public GridFolderItems(GridFolderID folderID, int defaultPriority) {
        this.folderID = folderID;
        this.defaultPriority = defaultPriority;
    }

    /**
     * Takes the ID and bounds exactly as given.
     */
    public void addItem(String subjectName, GridFolderItemID gridFolderItemID, WGSBounds contentBounds, FList<MapID> preferredMapIDs, int priority) {
        GridFolderItem gridFolderItem = new GridFolderItem(gridFolderItemID, subjectName, contentBounds, preferredMapIDs, priority);
        items.add(gridFolderItem);
    }

    /**
     * Makes a row that opens the given folder.
     */
    public void addItem(String subjectName, GridFolderID gridFolderID, WGSBounds contentBounds, FList<MapID> preferredMapIDs, int priority) {
        GridFolderItemID gridFolderItemID = GridFolderItemID.createWithFolderID(gridFolderID);
        GridFolderItem gridFolderItem = new GridFolderItem(gridFolderItemID, subjectName, contentBounds, preferredMapIDs, priority);
        items.add(gridFolderItem);
    }

    /**
     * Bounds come from the projection; a null preferred list makes the item acceptable on any map.
     */
    public void addItem(String subjectName, ProjectionID projectionID, GridType gridType, FList<MapID> preferredMapIDs, int priority) {
        GridFolderItemID gridFolderItemID = GridFolderItemID.createWithGridID(new GridID(projectionID, gridType));
        GridFolderItem gridFolderItem = new GridFolderItem(gridFolderItemID, subjectName, projectionID.getWGSBounds(), preferredMapIDs, priority);
        items.add(gridFolderItem);
    }

    /**
     * The map IDs are copied into a new list, so calling it with none gives an empty, non-null
     * list, which acceptsMapIDs rejects for every map.
     */
    public void addItem(String subjectName, ProjectionID projectionID, GridType gridType, MapID... preferredMapIDs) {
        GridFolderItemID gridFolderItemID = GridFolderItemID.createWithGridID(new GridID(projectionID, gridType));

        FList<MapID> preferredMapIDsList = new FList<>();
        for(MapID mapID : preferredMapIDs) {
            preferredMapIDsList.add(mapID);
        }

        GridFolderItem gridFolderItem = new GridFolderItem(gridFolderItemID, subjectName, projectionID.getWGSBounds(), preferredMapIDsList, defaultPriority);
        items.add(gridFolderItem);
    }

    /**
     * For "LV95" this adds, in order, "LV95 100 m …", "LV95 1 km …", "LV95 5 km …" and "LV95 10 km
     * …", each ending in the lowercased squares title; RD also gets 1 km and 5 km atlas rows right
     * after the matching plain sizes.
     */
    public void addSquares(Resources r, String subjectName, ProjectionID projectionID, MapID... preferredMapIDs) {
        // String.toLowerCase() without arguments uses the device's default locale.
        String squares = r.getString(R.string.coordinateGrid_Squares).toLowerCase();
        this.addItem(subjectName+" "+100+" m "+squares, projectionID, GridType.SQUARES_100M, preferredMapIDs);
        this.addItem(subjectName+" "+1+" km "+squares, projectionID, GridType.SQUARES_1KM, preferredMapIDs);
        if(projectionID == ProjectionID.RD) {
            this.addItem(subjectName+" "+1+" km "+ r.getString(R.string.coordinateGrid_atlasSquares), projectionID, GridType.RD_ATLAS_1KM, preferredMapIDs);
        }
        this.addItem(subjectName+" "+5+" km "+squares, projectionID, GridType.SQUARES_5KM, preferredMapIDs);
        if(projectionID == ProjectionID.RD) {
            this.addItem(subjectName+" "+5+" km "+ r.getString(R.string.coordinateGrid_atlasSquares), projectionID, GridType.RD_ATLAS_5KM, preferredMapIDs);
        }
        this.addItem(subjectName+" "+10+" km "+squares, projectionID, GridType.SQUARES_10KM, preferredMapIDs);
    }

    /**
     * Returns the live list, so later additions show up in lists handed out earlier.
     */
    public FList<GridFolderItem> getItems() {
        return items;
    }
}
