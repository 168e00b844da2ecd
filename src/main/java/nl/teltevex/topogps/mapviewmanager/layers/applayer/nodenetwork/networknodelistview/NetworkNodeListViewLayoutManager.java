/*
 * Horizontal, left-to-right LinearLayoutManager that centres the items when together they are
 * narrower than the list, by padding both sides with half of the spare width. For example a 1000
 * px list with 600 px of items gets 200 px on each side; when the items fill the list, the view's
 * own padding is used.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NetworkNodeListViewLayoutManager extends LinearLayoutManager {

    private final NetworkNodeListViewAdapter adapter;
    private final ViewGroup parent;
    public NetworkNodeListViewLayoutManager(Context context, NetworkNodeListViewAdapter adapter, ViewGroup parent) {
        super(context,  HORIZONTAL, false);
        this.adapter = adapter;
        this.parent = parent;
    }

    @Override
    public int getPaddingLeft() {
        // Recomputed on every call, so centring follows the current item count and parent size.
        int totalWith = adapter.getTotalWidthInPixels(parent);
        int parentWith = parent.getWidth();
        if(totalWith<parentWith) {
            return (parentWith-totalWith)/2;
        } else {
            return super.getPaddingLeft();
        }
    }

    @Override
    public int getPaddingRight() {
        int totalWith = adapter.getTotalWidthInPixels(parent);
        int parentWith = parent.getWidth();
        if(totalWith<parentWith) {
            return (parentWith-totalWith)/2;
        } else {
            return super.getPaddingRight();
        }
    }

}
