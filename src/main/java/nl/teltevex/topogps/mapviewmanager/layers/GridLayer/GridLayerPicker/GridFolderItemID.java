/*
 * Identifies a picker row as either a grid or a subfolder. The private constructor is reached only
 * through the two factories, each of which fills one field and leaves the other null. Passing null
 * to a factory leaves both null, and then refersToFolder and refersToGrid both return false.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker;

import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;

public final class GridFolderItemID
{
    // mutually exclusive. Either gridID or folderID must have a value.
    private final GridID gridID;
    private final GridFolderID folderID;

    private GridFolderItemID(GridID gridID, GridFolderID folderID)
    {
        this.gridID = gridID;
        this.folderID = folderID;
    }

    public static GridFolderItemID createWithGridID(GridID gridID)
    {
        return new GridFolderItemID(gridID, null);
    }

    public static GridFolderItemID createWithFolderID(GridFolderID folderID)
    {
        return new GridFolderItemID(null, folderID);
    }

    public GridID getGridID()
    {
        return gridID;
    }

    public GridFolderID getFolderID()
    {
        return folderID;
    }

    public boolean refersToFolder()
    {
        return folderID != null;
    }

    public boolean refersToGrid()
    {
        return gridID != null;
    }

}
