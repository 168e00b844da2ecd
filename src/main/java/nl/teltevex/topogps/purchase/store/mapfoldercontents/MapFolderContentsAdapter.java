/*
 * Section-list adapter that fills itself from a MapFolderContents, showing its purchased and store
 * groups under headers.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;

import nl.teltevex.topogps.table.sectionlist.SectionListAdapter;

public class MapFolderContentsAdapter extends SectionListAdapter<MapFolderItemID> {

    public MapFolderContentsAdapter(Resources r, String appPackageName){
        super(r,appPackageName);
    }

    /**
     * Replaces every adapter item with the combined headed list; call it again whenever the
     * contents change.
     */
    public void setMapFolderContents(MapFolderContents mapFolderContents){
        setItems(mapFolderContents.getSectionListItems(r, getPackageName()));
    }
}
