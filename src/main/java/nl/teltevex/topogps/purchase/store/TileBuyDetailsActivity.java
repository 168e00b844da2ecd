/*
 * Shows a one-row diagnostic screen about the purchased sections of one map, with a synchronize
 * button. start puts the map's raw ID in the intent, and onCreate turns it back into a MapID and
 * builds the row. The button asks the shared tiles fetcher to fetch tiles. The activity is a
 * fetcher listener from onStart until onDestroy, and it rebuilds the row when a fetch finishes;
 * failures leave the screen unchanged.
 */
package nl.teltevex.topogps.purchase.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;
import java.util.Locale;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilePurchaseFetcher;
import nl.teltevex.topogps.purchase.inapp.synchronizer.TilesFetcher;
import nl.teltevex.topogps.table.old.ButtonRowListener;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleSubTitleButtonRow;

public class TileBuyDetailsActivity extends TableRowActivity implements ButtonRowListener, TilesFetcher.TilesFetcherListener {

    /**
     * Intent extra that holds the MapID raw int; start writes it and onCreate reads it.
     */
    public static final String INTENT_KEY_MAPID = "mapID";

    // Screen variables
    private BaseMap map;

    // sync
    private final static int BUTTON_SYNC_ID = 12;

    // Data variables
    private MapID mapID;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives -1; when no MapID comes from the value, the activity closes before
        // map or rows are used.
        int mapIDInt = intent.getIntExtra(INTENT_KEY_MAPID, -1);
        mapID = MapID.createWithInt(mapIDInt);
        if(mapID == null){
            finish();
            return;
        }
        this.map = MapSelector.getMapWithID(mapID);
        updateRows();
    }

    /**
     * Clears the list and builds a single TitleSubTitleButtonRow. Its subtitle holds section size,
     * the count of switched-on tiles in the merged bought table (0 when no table loads), the
     * initial transaction IDs, app version, device ID, Android release and last sync time. It then
     * notifies the adapter; it runs from onCreate and after each fetch.
     */
    public void updateRows() {
        rows.clear();
        String title = map.getTitle(r);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Dimensions section: " + getDimensions(mapID) + "\n");
        TileAccessTable tileAccessTable = app.getMapAccess().getTileAccessManager().loadBoughtTable(mapID);
        int numTiles=0;
        if(tileAccessTable!=null){
            numTiles = tileAccessTable.getMergedAccessTable().numberOfSwitchedOnTiles();
        }
        stringBuilder.append("Number of accessible sections: " + numTiles + "\n");
        stringBuilder.append("Transaction Identifiers:\n");
        ArrayList<String> transactionIdentifiers = app.getPurchaseManager().getInitialTransactionIdentifiers().getInitialTransactionIdentifiers(mapID);
        if(transactionIdentifiers != null) {
            for (String transactionIdentifier : transactionIdentifiers) {
                stringBuilder.append(transactionIdentifier + "\n");
            }
        }
        stringBuilder.append("\n");
        stringBuilder.append("Topo GPS version: " + getVersionName() + "\n");
        stringBuilder.append("Device token: " + app.getPreferences().getDeviceID() + "\n");
        stringBuilder.append("Android version: " + Build.VERSION.RELEASE + "\n" + "\n");
        long lastTileSynchronisationTime = app.getPreferences().getLastTileSynchronisationTime(mapID);
        // A stored time of 0 means never synchronized. Any other value is shown relative to now at
        // minute resolution, such as "5 minutes ago".
        if(lastTileSynchronisationTime==0){
            stringBuilder.append("Never synchronized.");
        }
        else{
            String syncText = "Last synchronized: " + DateUtils.getRelativeTimeSpanString(lastTileSynchronisationTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0);
            stringBuilder.append(syncText);
        }
        String subTitle = stringBuilder.toString();
        TitleSubTitleButtonRow titleSubTitle = new TitleSubTitleButtonRow(title, subTitle, r.getString(R.string.mapBuy_Synchronize), this, BUTTON_SYNC_ID);
        rows.add(titleSubTitle);

        adapter.notifyDataSetChanged();
    }

    /**
     * BE_TOPO and CH_TOPO report 3 km sections; every other map reports 4 km.
     */
    private String getDimensions(MapID mapID){
        if(mapID == MapID.BE_TOPO){
            return "3 km x 3 km";
        }
        if(mapID == MapID.CH_TOPO){
            return "3 km x 3 km";
        }
        return "4 km x 4 km";
    }

    /**
     * Formats "versionName XX (versionCode)", where XX is the package name's first two characters
     * in upper case. For example, versionName "2.3", versionCode 40 and a package starting "fr"
     * give "2.3 FR (40)". Any exception returns null, which is then appended as text.
     */
    private String getVersionName(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String result = pInfo.versionName;
            String countryCode = getPackageName().substring(0,2).toUpperCase(Locale.US);
            result += " " + countryCode;

            result += " (" + pInfo.versionCode + ")";
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * mapID must be non-null, since its raw value is read for the extra.
     */
    public static void start(Activity sourceActivity, MapID mapID){
        Intent intent = new Intent(sourceActivity, TileBuyDetailsActivity.class);
        intent.putExtra(INTENT_KEY_MAPID, mapID.getRawValue());
        sourceActivity.startActivity(intent);
    }

    @Override
    public void onButtonClick(int buttonID){
        if(buttonID==BUTTON_SYNC_ID){ synchronizePurchases(mapID); }
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Registers for fetch results so didFetchTiles can refresh the details; it is removed in
        // onDestroy.
        TopoGPSApp.getInstance(this).getPurchaseManager().getTilesFetcher().addListener(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        TopoGPSApp.getInstance(this).getPurchaseManager().getTilesFetcher().removeListener(this);
    }

    private void synchronizePurchases(MapID mapID){
        TilesFetcher tilesFetcher = TopoGPSApp.getInstance(this).getPurchaseManager().getTilesFetcher();
        // Results come back through didFetchTiles or didFailFetchingTiles.
        tilesFetcher.fetchTiles(mapID);
    }
    /**
     * Any finished fetch rebuilds the row, whatever map ID it reports.
     */
    @Override
    public void didFetchTiles(MapID mapID){
        updateRows(); // to update the details
    }
    /**
     * A failed fetch changes nothing on screen.
     */
    @Override
    public void didFailFetchingTiles(MapID mapID, TilePurchaseFetcher.TilePurchaseFetcherError error){
    }

}
