/*
 * A row with a title and a spacer view whose width is set in code. update resizes that spacer on
 * each bind, so a recycled view takes the width of the row now bound to it.
 */
package nl.teltevex.topogps.table.old;

import android.view.View;
import android.view.ViewGroup;

import fr.rdzl.topo.gps.R;

public class SpacingFolderRow extends BaseTableRow {
    /**
     * Used as the spacer width in pixels. The no-argument constructor leaves it at 0, which gives
     * a zero-width spacer.
     */
    private int spacing;

    public SpacingFolderRow() {
        super();
    }

    public SpacingFolderRow(String title, int spacing, long rowID) {
        super();
        this.setTitle(title);
        this.setID(rowID);
        this.spacing = spacing;
    }

    @Override
    public void update(View rowView) {


        super.update(rowView);
        if (rowView == null) return;

        View spacingView = rowView.findViewById(R.id.row_spacing_folder_spacing);

        ViewGroup.LayoutParams layoutParams = spacingView.getLayoutParams();
        // For example, a spacing of 48 gives a spacer 48 pixels wide. Without this write, a
        // recycled view would keep the width of the previous row.
        layoutParams.width = spacing;
        spacingView.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        this.setText(R.id.row_spacing_folder_title, title);
    }

    @Override
    public int layoutResourceID() {
        return R.layout.row_spacing_folder;
    }

    @Override
    public int containerResourceID() {
        return R.id.row_spacing_folder_container;
    }
}
