/*
 * Keeps at most one planner per app layer, builds planners on a single background thread, and
 * applies the results through a Handler on the thread that created this object. The maps and sets
 * below are read and written by both the public methods and the posted callbacks, without locking.
 * A layer moves from loading to loaded through load, the background build and didLoadPlanner.
 * Calling unloadPlanner inside that window marks the layer, so the finished planner is closed and
 * dropped instead of stored.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerDatabaseManager;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FListFMap;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.tools.functional.Performer;

public class AppLayerPlanners {
    public interface Listener {
        void appLayerPlannersDidLoadPlanner(AppLayerID appLayerID);
    }


    /**
     * With a single worker thread, planner builds run one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final AppLayerDatabaseManager databaseManager;
    private final FList<Listener>   listeners = new FList<>();
    private final FMap<AppLayerID, AppLayerPlanner> planners = new FMap<>();
    /**
     * Created with no Looper argument, so it posts to the thread that constructs this object.
     */
    private final Handler       handler = new Handler();
    private final HashSet<AppLayerID> currentlyLoadingAppLayerPlanners    = new HashSet<>();
    /**
     * IDs unloaded since their last load call; a build that finishes for such an ID is discarded.
     */
    private final HashSet<AppLayerID> currentlyUnLoadingAppLayerPlanners = new HashSet<>();
    /**
     * Callbacks waiting for each layer. An entry is set to null once its callbacks have run, when
     * loading fails, and on unload.
     */
    private final FListFMap<AppLayerID, Performer<AppLayerPlanner>> completionHandlers = new FListFMap<>();


    public AppLayerPlanners(Context context){
        this.databaseManager = new AppLayerDatabaseManager(context);
    }

    public void addListener(Listener listener){
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void removeListener(Listener listener){
        listeners.remove(listener);
    }

    public boolean isLoaded(AppLayerID appLayerID){
        return planners.get(appLayerID) != null;
    }

    public AppLayerPlanner getPlanner(AppLayerID appLayerID){
        return planners.get(appLayerID);
    }

    public void unloadPlanner(AppLayerID appLayerID){
        AppLayerPlanner planner = planners.get(appLayerID);
        if (planner != null) {
            planner.getDatabase().close();
        }
        // Stores null rather than removing the key, so isLoaded and getPlanner report nothing for
        // this ID. Marking it as unloading makes a build in progress discard its result.
        planners.put(appLayerID, null);
        currentlyUnLoadingAppLayerPlanners.add(appLayerID);
        completionHandlers.put(appLayerID, null);
    }

    public void unloadAll() {
        for (Map.Entry<AppLayerID, AppLayerPlanner> entry : planners.entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().getDatabase().close();
            currentlyUnLoadingAppLayerPlanners.add(entry.getKey());
        }
        planners.clear();
        completionHandlers.clear();
    }

    public void destroy(){
        unloadAll();
        executor.shutdown();
    }

    public void load(AppLayerID appLayerID){
        load(appLayerID, null);
    }

    public void load(final AppLayerID appLayerID, Performer<AppLayerPlanner> completionHandler){
        TL.v(this, "NETWORK APPLAyer PLANNER LOAD: "+appLayerID);
        // A new load clears an earlier unload mark, so a build that is already running will now be
        // kept.
        currentlyUnLoadingAppLayerPlanners.remove(appLayerID);
        AppLayerPlanner planner = planners.get(appLayerID);
        if (planner != null) {
            if (completionHandler != null) {
                // When the planner is already loaded, the callback runs synchronously on the
                // caller's thread.
                completionHandler.perform(planner);
            }
            return; // already loaded
        }
        completionHandlers.addIfNotNull(appLayerID, completionHandler);
        // A second load during a build only adds its callback, so one build serves every waiting
        // caller.
        if (currentlyLoadingAppLayerPlanners.contains(appLayerID))
            return; // already loading

        // Add to currentlyLoading set:
        currentlyLoadingAppLayerPlanners.add(appLayerID);

        // Start planner loading in background:
        executor.submit(() -> {

            try {
                final AppLayerPlanner newPlanner = new AppLayerPlanner(
                        appLayerID,
                        databaseManager.getNetworkDatabase(appLayerID, "AppLayer planner load"));

                // Load is ready:
                handler.post(() -> {
                    // The planner was unloaded while loading, so it is not added to "planners"
                    if (currentlyUnLoadingAppLayerPlanners.contains(appLayerID)) {
                        // Closed here because this planner is never stored in planners.
                        newPlanner.getDatabase().close();
                        didFailLoadingPlanner(appLayerID);
                    } else {
                        didLoadPlanner(newPlanner);
                    }
                });
            } catch (Exception e) {
                // Any exception while opening the database or building the planner leads to the
                // failure path on the handler thread. There, callbacks are dropped without being
                // called, and listeners are not told.
                handler.post(() -> didFailLoadingPlanner(appLayerID));
            }
        });
    }


    // --------------
    // Private methods
    // --------------

    private void didLoadPlanner(AppLayerPlanner planner){
        AppLayerID appLayerID = planner.getAppLayerID();
        // Read before unloadPlanner, which sets this ID's callbacks to null.
        FList<Performer<AppLayerPlanner>> handlers = completionHandlers.get(appLayerID);
        // Discard old planner
        unloadPlanner(appLayerID);
        // Store new planner
        planners.put(appLayerID, planner);
        // Callbacks
        listeners.performEach(listener -> listener.appLayerPlannersDidLoadPlanner(appLayerID));
        currentlyLoadingAppLayerPlanners.remove(appLayerID);
        if (handlers != null)
            handlers.performEach(completionHandler -> completionHandler.perform(planner));
        completionHandlers.put(appLayerID, null);
    }

    private void didFailLoadingPlanner(AppLayerID appLayerID){
        currentlyLoadingAppLayerPlanners.remove(appLayerID);
        // Remove completion handlers
        completionHandlers.put(appLayerID, null);
    }

}
