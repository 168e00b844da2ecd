/*
 * Base class for position search tabs that show TableRow items in a ListView through a
 * TableAdapter. Subclasses fill items and handle taps in onListItemClick. They can also swap the
 * ListView through createListView.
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
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.functional.FList;

// This type of List is used for 'position' search tabs.

abstract public class PositionListViewSearchTab extends PositionSearchTab {
    protected final TableAdapter adapter;
    protected final ListView     listView;
    protected final FList<TableRow> items;

    public PositionListViewSearchTab(Context context, DisplayProperties displayProperties, Bundle savedInstanceState) {
        super(context, displayProperties, savedInstanceState);

        // items must exist before the adapter is built over it.
        items = new FList<>();
        adapter = new TableAdapter(context, items);
        adapter.setAllEnabled(false);

        // createListView is called from this constructor, so an override runs before the
        // subclass's own fields are set and must not depend on them.
        listView = createListView(context);
        // The list fills its parent inside a LinearLayout.
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are forwarded with their position and id, which subclasses map back to
                // their rows.
                onListItemClick(position, id);
            }
        });
    }

    /**
     * Subclasses decide what tapping a row does.
     */
    abstract protected void onListItemClick(int position, long id);

    /**
     * Override this method to provide a different ListView
     */
    protected ListView createListView(Context context)
    {
        return new ListView(context);
    }


}
