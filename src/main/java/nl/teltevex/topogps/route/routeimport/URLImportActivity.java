/*
 * Lets the user type a link and hand it to the shared import manager, and lists clickable route
 * websites supplied by the current base map. onCreate builds the rows once: the link field first,
 * then an optional header and one row per site bundle. The Ok action and the row's next button
 * both run importURL, and Cancel simply closes the screen. A successful import closes it too; a
 * link that cannot be parsed keeps it open with an error.
 */
package nl.teltevex.topogps.route.routeimport;

import android.os.Bundle;
import android.text.InputType;
import android.widget.ListView;

import com.google.android.material.snackbar.Snackbar;

import fr.rdzl.topo.gps.R;

import java.net.URL;
import java.util.ArrayList;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.dataimpexp.importing.DataImportManager;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.misc.LinkMaker;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.NextButtonListener;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleLongEditRow;
import nl.teltevex.topogps.table.old.TitleRow;

public class URLImportActivity extends TableRowActivity implements
        CancelOkActionBarListener,
        NextButtonListener {
    private TitleLongEditRow urlRow;
    private CancelOkActionBar cancelOkActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // action bar
        cancelOkActionBar = new CancelOkActionBar(this);
        cancelOkActionBar.setup(getDelegate().getSupportActionBar(), this, getResources().getString(R.string.general_Cancel), getResources().getString(R.string.general_Import));

        // route data
        urlRow = new TitleLongEditRow(r.getString(R.string.addMarkedRoute_link_header),"", true, 0);
        // The URI variation asks for a link-friendly keyboard and only takes effect combined with
        // the text class bit.
        urlRow.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        rows.add(urlRow);

        // route collections
        final ArrayList<Bundle> routeSites = app.getMapViewManager().getBaseLayerManager().getMap().getRouteSitesBundle();
        // A null or empty site list adds nothing, so no empty websites header is shown.
        if ((routeSites != null)&&(routeSites.size()>0)) {
            rows.add(new SectionHeaderRow(r.getString(R.string.addRoute_websites)));
            for (Bundle site:routeSites) {
                // Each site bundle is read by the "rstitle" and "rsurl" keys; Bundle.getString
                // gives null for a missing key, and that null is passed on to LinkMaker as it is.
                String title = site.getString("rstitle");
                String url = site.getString("rsurl");
                TitleRow row = new TitleRow(LinkMaker.makeLink(url,title),0);
                row.makeLinksClickable(true);
                rows.add(row);
                TL.v(this,"TITLE"+title+"URL"+url);
            }
        }
        // The adapter may not exist yet here; when it does, it must be told the rows changed so
        // the list shows them.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didPressCancel() {
        finish();
    }

    @Override
    public void didPressOk() {
        importURL();
    }

    @Override
    public void didPressNextButton(TableRow row) {
        importURL();
    }

    /**
     * new URL throws MalformedURLException for text it cannot parse, such as an empty field or a
     * link without a scheme. The catch then shows a short message and leaves the screen open so
     * the input can be corrected. Any other exception from the import call or from starting
     * MainActivity lands in the same catch and shows the same message.
     */
    public void importURL() {
        try {
            // raises MalformedURLException
            URL url = new URL(urlRow.getInput());
            DataImportManager.getInstance().importURL(url);
            MainActivity.startFromSourceActivity(this);
            finish();
        } catch (Exception e) {
            ListView list = getListView();
            // Snackbar needs a view to attach to; without the list the error is not shown at all.
            if (list!=null) {
                Snackbar.make(list, R.string.general_InvalidURL, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
