/*
 * Application entry point that first checks for missing required app splits and does no setup if
 * the app is disabled. Otherwise it registers a local receiver for map update completions and
 * creates the recording notification channel. It then starts the map update service, the one-time
 * map update jobs and the route-length recomputation. Each one-time job is gated by a preference
 * flag, and the Germany and OSM map jobs carry a task ID. When a completion broadcast arrives, the
 * receiver reloads the base layer cache and sets the flag for that ID, so the job is skipped on
 * later launches. Several steps call TopoGPSApp.getInstance, so the shared services are created
 * during onCreate.
 */
package nl.teltevex.topogps;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.missingsplits.MissingSplitsManager;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.database.FolderItemV2Upgrader;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapupdates.CompleteMapUpdateServiceStarter;
import nl.teltevex.topogps.mapviewmanager.map.mapupdates.MapUpdateServiceStarter;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.routelengthrecomputer.RouteLengthRecomputerServiceStarter;

public class TopoGPSApplication extends Application {
    /**
     * Public so code that posts the recording notification can use this channel ID.
     */
    public static final String RECORD_SERVICE_NOTIFICATION_CHANNEL_ID = "fr.rdzl.topo.gps.not.rec";

    /**
     * Sent with each complete map update job and matched in MapUpdateReceiver; the values must
     * stay distinct and differ from -1, the receiver's default for a missing extra.
     */
    private static final int TASK_ID_GERMANY_ALL         = 1;
    private static final int TASK_ID_GERMANY_250         = 2;
    private static final int TASK_ID_OSM_HIGH_RES        = 3;

    @Override
    public void onCreate() {
        MissingSplitsManager missingSplitsManager = MissingSplitsManagerFactory.create(this);

        // When required splits are missing this returns true, and onCreate returns before
        // super.onCreate and all setup.
        if (missingSplitsManager.disableAppIfMissingRequiredSplits()) {
            return;
        }

        super.onCreate();

        // Registered before any update service is started below, so a completion broadcast sent
        // during this launch can be received.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                new MapUpdateReceiver(),
                new IntentFilter("nl.teltevex.topogps.mapupdateservicecore.tobeupdated"));

        // A separate Preferences instance supplies the one-time flags read by the starters below.
        Preferences preferences = new Preferences(this);

        createNotificationChannel();

        // Both German jobs can start on the same launch when both flags are false, since each has
        // its own flag and task ID.
        startUpdateServiceOfGermanyIfNecessary(preferences);
        startUpdateServiceOfGermany250MapsIfNecessary(preferences);
        startUpdateServiceOfOpenStreetMapHighResIfNecessary(preferences);
        startMapUpdateService();

        startRouteLengthRecomputerIfNecessary(preferences);
    }

    private class MapUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast reloads the base layer cache, whatever its task ID.
            TopoGPSApp.getInstance(context).getMapViewManager().getBaseLayerManager().reloadBaseLayerCache();
            // A missing extra gives -1, which matches no case, so only the reload happens.
            int taskID = intent.getIntExtra("taskID", -1);
            Preferences preferences = new Preferences(context);
            TL.v(this, "DID FINISH COMPLETE MAP UPDATE SERVICE " + taskID);
            switch (taskID) {
                case TASK_ID_GERMANY_ALL:
                    preferences.setDidUpdateGermanMap(true);
                    break;
                case TASK_ID_GERMANY_250:
                    preferences.setDidUpdateGerman250Map(true);
                    break;
                case TASK_ID_OSM_HIGH_RES:
                    preferences.setDidPerformOpenStreetMapHighResMigration(true);
                    break;
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup cannot
        // be relied on for real devices.
        TopoGPSApp.getInstance(this).getAppLayerDataManager().destroy();
        super.onTerminate();
    }

    public void upgradeDatabaseToVersion2() {
        try {
            // A failure to start the upgrader service is swallowed.
            startService(new Intent(this, FolderItemV2Upgrader.class));
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Unlike the jobs below, this runs on every launch with no preference gate.
     */
    public void startMapUpdateService() {
        MapUpdateServiceStarter.startService(this,
                TopoGPSApp.getInstance(this).getCacheDirectoriesManager());
    }

    public void startUpdateServiceOfGermanyIfNecessary(Preferences preferences) {
        if (!preferences.getDidUpdateGermanMap()) {
            CompleteMapUpdateServiceStarter.startService(this,
                                                         TopoGPSApp.getInstance(this).getCacheDirectoriesManager(),
                                                         MapID.DE_TOPO,
                                                         TASK_ID_GERMANY_ALL);
        }
    }

    public void startUpdateServiceOfOpenStreetMapHighResIfNecessary(Preferences preferences) {
        if (!preferences.getDidPerformOpenStreetMapHighResMigration()) {
            TL.v(this, "START OSM HIGH RES MIGRATION");
            CompleteMapUpdateServiceStarter.startService(this,
                                                         TopoGPSApp.getInstance(this).getCacheDirectoriesManager(),
                                                         MapID.OSM,
                    TASK_ID_OSM_HIGH_RES);
        }
    }

    public void startUpdateServiceOfGermany250MapsIfNecessary(Preferences preferences) {
        if (!preferences.getDidUpdateGerman250Map()) {
            // Example: only resolution levels 7 and 8 of the German map are passed, unlike the
            // full Germany job above.
            ArrayList<Integer> resolutionLevels = new ArrayList<>();
            resolutionLevels.add(7);
            resolutionLevels.add(8);
            CompleteMapUpdateServiceStarter.startService(this,
                    TopoGPSApp.getInstance(this).getCacheDirectoriesManager(),
                    MapID.DE_TOPO,
                    resolutionLevels,
                    TASK_ID_GERMANY_250);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        TL.v(this, "WARNING: TRIM MEMORY OF TOPO GPS APPLICATION level: " + level);
        super.onTrimMemory(level);
    }

    /**
     * Calling this on each launch is allowed, because re-creating an existing channel ID only
     * updates its name and description.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.android_record_service_title);
            String description = getString(R.string.android_record_service_notification);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(RECORD_SERVICE_NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService may return null, and then no channel is created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void startRouteLengthRecomputerIfNecessary(Preferences preferences) {
        // Starts the recomputation service on each launch until the preference reports the lengths
        // as recomputed.
        if (!preferences.getDidRecomputeRouteLengths()) {
            RouteLengthRecomputerServiceStarter.startService(this);
        }
    }
}
