/*
 * Base class for position search tabs built on the newer NTableAdapter. It creates the adapter
 * without a context or row list, puts it in a ListView that fills its parent, and routes item taps
 * to onListItemClick. Subclasses supply the rows through the adapter and can swap the ListView
 * through createListView.
 */
package nl.teltevex.topogps.positionsearch.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.table.newtable.NTableAdapter;

// This type of List is used for 'position' search tabs.

abstract public class PositionNewListViewSearchTab extends PositionSearchTab {
    protected final NTableAdapter adapter;
    protected final ListView        listView;

    public PositionNewListViewSearchTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState) {
        super(context, displayProperties, savedInstanceState);

        // No item list is kept here, so rows are given to the adapter itself.
        adapter = new NTableAdapter();
        // This runs inside the constructor, so an overriding createListView must not rely on
        // subclass fields, which are not yet set.
        listView = createListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position and id go straight to the subclass.
                onListItemClick(position, id);
            }
        });
    }

    abstract protected void onListItemClick(int position, long id);

    /**
     * Override this method to provide a different ListView
     */
    protected ListView createListView(android.content.Context context)
    {
        return new ListView(context);
    }


}
