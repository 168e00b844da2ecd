package nl.teltevex.topogps.table.old;

import android.view.View;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.TL;

/**
 * Row showing only a title. A click only logs the row id.
 */
public class BackAboutRow extends BaseTableRow implements View.OnClickListener {
    // -------------------------------
    //  Constructors
    // -------------------------------
    public BackAboutRow() {

    }
    /**
     * The title is stored through setText, so it is shown once a view is bound.
     */
    public BackAboutRow(final String title, final long id) {
        setTitle(title);
        setID(id);
    }

    // -------------------------------
    // Init / update methods
    // -------------------------------
    @Override
    public void
    update(View view) {
        // First, call super
        super.update(view);
    }

    // -------------------------------
    // Getters / setters
    // -------------------------------
    public void setTitle(final String title) {
        setText(R.id.row_back_about_title, title);
    }

    // -------------------------------
    // TableRow
    // -------------------------------
    @Override
    public int
    layoutResourceID() {
        return R.layout.row_back_about;
    }

    @Override
    public int
    containerResourceID() {
        // Return the resource id of the container view that holds all the items of this row
        // This is the view to which the background colour is applied
        return R.id.row_back_about_container;
    }

    @Override
    public void
    onClick(final View v) {
        TL.v(this, "ON CLICK waypoint LID: " + getID());
    }
}
