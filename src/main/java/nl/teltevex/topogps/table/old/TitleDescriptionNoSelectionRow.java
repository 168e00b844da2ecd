/*
 * Behaves like TitleDescriptionRow but uses its own layout resource.
 */
package nl.teltevex.topogps.table.old;

import fr.rdzl.topo.gps.R;

public class TitleDescriptionNoSelectionRow extends TitleDescriptionRow {
    public TitleDescriptionNoSelectionRow(String title, String description, long rowID) {
        super(title, description, rowID);
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_title_description_no_selection;
    }
}
