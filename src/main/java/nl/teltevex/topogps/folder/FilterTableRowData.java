package nl.teltevex.topogps.folder;

import nl.teltevex.topogps.mapviewmanager.mapelement.TitledMapElement;

public interface FilterTableRowData extends TitledMapElement {


    /**
     * @return body text for display in the table row.
     */
    public String getSubTitle();

    public boolean isDeletable();

    public boolean hasInfo();

    public boolean isOrderable();

    public boolean isLoadable();

    public boolean isSelectable();

    public boolean isFolder();

}
