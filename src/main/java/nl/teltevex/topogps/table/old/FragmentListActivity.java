/*
 * Activity base class that hosts a ListView and routes its item clicks to an overridable
 * onListItemClick. In onCreate, setContentView triggers onContentChanged, which finds the list by
 * getListID() and attaches the click listener. That is why mList is already set when onCreate
 * colours its background. Subclasses change the layout through getLayoutResourceID and the list ID
 * through getListID.
 */
package nl.teltevex.topogps.table.old;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.tools.ResourcesTools;

public class FragmentListActivity extends AppCompatActivity
{
    private ListView mList;
    private ListAdapter mAdapter;
    /**
     * Stays false until the first onContentChanged finishes. After that, each new content view
     * gets the stored adapter attached again.
     */
    private boolean mFinishedStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceID());
        if(mList != null)
        {
            mList.setBackgroundResource(R.color.table_background);
        }
    }

    public final int v_getColor(int colorResourceID)
    {
        return ResourcesTools.getColor(getResources(), colorResourceID);
    }

    public ListAdapter getListAdapter()
    {
        return mAdapter;
    }

    public ListView getListView()
    {
        return mList;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // The layout must contain a ListView with this ID; if it does not, setContentView fails
        // here with the exception below.
        mList = findViewById(getListID());
        if (mList == null)
        {
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute equals getListID()");
        }
        mList.setOnItemClickListener(mOnClickListener);
        if (mFinishedStart)
        {
            setListAdapter(mAdapter);
        }
        mFinishedStart = true;
    }

    public void setListAdapter(ListAdapter adapter)
    {
        mAdapter = adapter;
        // Before the list exists, the adapter is only stored in mAdapter.
        if (mList != null)
        {
            mList.setAdapter(adapter);
        }
    }

    protected int getListID()
    {
        return android.R.id.list;
    }

    /**
     * The cast to ListView holds because this listener is only attached to mList.
     */
    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            onListItemClick((ListView)parent, v, position, id);
        }
    };

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    protected int getLayoutResourceID()
    {
        return android.R.layout.list_content;
    }

    public void setActionBarTitle(String title)
    {
        ActionBar theActionBar = getSupportActionBar();
        if(theActionBar != null)
        {
            theActionBar.setTitle(title);
        }
    }

}
