/*
 * MapItem with an extra title, which stays empty unless given to the constructor or to setTitle.
 * The title is not written by the inherited writeToParcel, so a parcelled copy recreated through
 * MapItem.CREATOR has only the type, LID and ID.
 */
package nl.teltevex.topogps.mapviewmanager.mapelement;

/**
 * Uniform representation for different types of map elements
 */
public class TitledMapItem extends MapItem
{
    private String title="";

    /**************************************************************************************/
    /** Constructor Methods                                                              **/
    /**************************************************************************************/

    public TitledMapItem(String uniqueID, MapElementType mapElementType)
    {
        super(uniqueID, mapElementType);
    }

    public TitledMapItem(String uniqueID, MapElementType mapElementType, String title)
    {
        super(uniqueID, mapElementType);
        this.title = title;
    }

    public TitledMapItem(int LID, MapElementType mapElementType)
    {
        super(LID, mapElementType);
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String newTitle)
    {
        // Unlike setUniqueID, a null title is stored as given.
        this.title = newTitle;
    }
}
