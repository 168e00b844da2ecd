/*
 * Edits the title and description of a waypoint passed in as a Parcelable extra, shown as two
 * editable rows in a table list. Typed text survives recreation through the saved-instance bundle,
 * and saved text takes precedence over the waypoint's stored values. Save writes the text and an
 * updated date into the waypoint and returns it under the key it arrived with. Cancel returns
 * RESULT_CANCELED. A missing waypoint finishes the screen immediately.
 */
package nl.teltevex.topogps.waypoint;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleEditRow;
import nl.teltevex.topogps.table.old.TitleLongEditRow;
import nl.teltevex.topogps.tools.StringTools;

public class EditWaypointActivity
        extends FragmentListActivity
        implements ButtonRowListener, CancelOkActionBarListener
{

    /**
     * Used both to read the incoming waypoint and to return the edited one in the result intent.
     */
    public static final String INTENT_WAYPOINT_KEY = "waypoint";
    /**
     * Bundle keys for the in-progress title and description across recreation.
     */
    private static final String WAYPOINT_TITLE_KEY = "waypointTitleKey";
    private static final String WAYPOINT_DESCRIPTION_KEY = "waypointDescKey";

    private Resources r;
    private TableAdapter adapter;


    private TitleEditRow titleRow;
    private TitleLongEditRow descriptionRow;
    /**
     * Fallback title that didPressOk applies when the title field is left null or empty.
     */
    private String suggestedTitle = "";


    private DisplayProperties displayProperties;
    private Waypoint waypoint;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        displayProperties = new DisplayProperties(this);


        r = getResources();

        Preferences preferences = new Preferences(this);
        this.setRequestedOrientation(preferences.getDisplayOrientation());

        CancelOkActionBar cancelOkActionBar = new CancelOkActionBar(this);
        String cancel = r.getString(R.string.general_Cancel);
        String ok = r.getString(R.string.general_Save);
        // Cancel and Save appear in the action bar and call back into didPressCancel and
        // didPressOk on this activity.
        cancelOkActionBar.setup(this.getDelegate().getSupportActionBar(), this, cancel, ok);

        // FOCUS_AFTER_DESCENDANTS lets the edit fields inside the rows take focus before the list
        // itself does.
        getListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        Intent intent = getIntent();
        waypoint = intent.getParcelableExtra(INTENT_WAYPOINT_KEY);
        if (waypoint == null){
            // Returning here skips row creation, so no other method may expect titleRow to exist
            // on this path.
            finish();
            return;
        }

        // Add rows
        List<TableRow> rows = new ArrayList<>();

        String titleLabel = r.getString(R.string.general_Title);
        String descriptionLabel = r.getString(R.string.general_Description);

        titleRow = new TitleEditRow(displayProperties, titleLabel, "", true);
        descriptionRow = new TitleLongEditRow(descriptionLabel, "", false, -1);

        rows.add(titleRow);
        rows.add(descriptionRow);

        // A saved bundle means the activity is being recreated; restoring from it keeps unsaved
        // edits instead of resetting to the waypoint's values.
        if (savedInstanceState != null)
        {
            titleRow.setInput(savedInstanceState.getString(WAYPOINT_TITLE_KEY));
            descriptionRow.setInput(savedInstanceState.getString(WAYPOINT_DESCRIPTION_KEY));
        }
        else
        {
            titleRow.setInput(StringTools.nonNull(waypoint.getTitle(), ""));
            descriptionRow.setInput(StringTools.nonNull(waypoint.getDescription(), ""));
        }

        adapter = new TableAdapter(this, rows);
        adapter.setAllEnabled(false);
        setListAdapter(adapter);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Stores the current text, not the waypoint's, so onCreate can restore exactly what the
        // user had typed.
        outState.putString(WAYPOINT_TITLE_KEY, titleRow.getInput());
        outState.putString(WAYPOINT_DESCRIPTION_KEY, descriptionRow.getInput());
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            // The up button acts like back, which finishes without setResult and so reaches the
            // caller as RESULT_CANCELED.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onButtonClick(int tag)
    {

    }

    @Override
    public void didPressOk()
    {
        String title = titleRow.getInput();
        // A null or empty title is replaced by suggestedTitle rather than being saved as is.
        if (title == null || title.isEmpty())
        {
            title = suggestedTitle;
        }
        waypoint.setTitle(title);
        waypoint.setDescription(descriptionRow.getInput());
        // Stamps the modification time on each save, even when nothing was changed.
        waypoint.setUpdatedDate(new Date());

        Intent intent = new Intent();
        // The same waypoint object, now modified, is returned under INTENT_WAYPOINT_KEY for the
        // caller to read.
        intent.putExtra(INTENT_WAYPOINT_KEY, waypoint);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void didPressCancel()
    {
        setResult(RESULT_CANCELED);
        finish();
    }


}
