/*
 * Names the two grid picker folders, gives each a string raw value and a localized title, and
 * looks a folder up again from its raw value.
 */
package nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridLayerPicker;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum GridFolderID
{
    BASE("gf_base"),
    SQUARES("gf_squares");

    private final String rawValue;

    GridFolderID(String rawValue)
    {
        this.rawValue = rawValue;
    }

    public String getTitle(Resources r)
    {
        return r.getString(getTitleResourcesID());
    }

    private int getTitleResourcesID()
    {
        switch(this)
        {
            case BASE:return R.string.layers_Grid;
            case SQUARES: return R.string.coordinateGrid_Squares;
            // Reached by no current constant; both named cases return a resource ID.
            default:return 0;
        }
    }

    public String getRawValue()
    {
        return rawValue;
    }

    /**
     * Linear search over all constants; an unknown or null raw value gives null, as equals(null)
     * is false.
     */
    public static GridFolderID createWithRawValue(String rawValue)
    {
        for(GridFolderID gridFolderID : GridFolderID.values())
        {
            if (gridFolderID.getRawValue().equals(rawValue))
                return gridFolderID;
        }
        return null;
    }

}
