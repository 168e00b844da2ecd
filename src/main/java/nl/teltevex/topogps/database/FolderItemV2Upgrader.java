/*
 * Runs as an IntentService that upgrades stored waypoints and then routes to version 2 on the
 * service's worker thread, opening and closing each cache in turn; the create and destroy hooks
 * only log.
 */
package nl.teltevex.topogps.database;

import android.app.IntentService;
import android.content.Intent;

import nl.teltevex.topogps.misc.TL;

public class FolderItemV2Upgrader extends IntentService
{
    public FolderItemV2Upgrader()
    {
        super("folderitemv2upgrader");
    }

    @Override
    protected void onHandleIntent(Intent workIntent)
    {

        TL.v(this, "HANDLE INTENT");

        // Each cache is closed before the next is opened, so the two upgrades never hold their
        // databases at the same time.
        WaypointCache waypointCache = new WaypointCache(this);
        waypointCache.upgradeToVersion2();
        waypointCache.close();

        RouteCache routeCache = new RouteCache(this);
        routeCache.upgradeToVersion2();
        routeCache.close();

    }

    @Override
    public void onCreate()
    {
        TL.v(this, "CREATING FOLDERITEM UPGRADER");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        TL.v(this, "DESTROYING FOLDERITEM UPGRADER");
        super.onDestroy();
    }
}
