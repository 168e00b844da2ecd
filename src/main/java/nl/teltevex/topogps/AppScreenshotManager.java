/*
 * Shows screenshot profiles for the current base-layer map, either one after another or the one
 * named in an intent. Profiles come from AppScreenshotProfiles for each map ID and are cached
 * together with that map. Each lookup compares the cached map with the live base layer, and when
 * they differ it reloads the list and starts again at the first profile. Every profile is shown
 * with the same menu, dashboard, scale and north-arrow views that were passed to the constructor.
 */
package nl.teltevex.topogps;

import android.content.Context;
import android.content.Intent;

import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.menu.Menu;
import nl.teltevex.topogps.main.screenshotmaker.AppScreenshotProfile;
import nl.teltevex.topogps.main.screenshotmaker.AppScreenshotProfiles;
import nl.teltevex.topogps.mapaddons.MapScale;
import nl.teltevex.topogps.mapaddons.NorthArrow;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class AppScreenshotManager {
    private Context context;
    private Menu                menu;
    private Dashboard           dashboard;
    private MapScale            mapScale;
    private NorthArrow          northArrow;

    private MapID                       currentProfileMapID = null;
    private FList<AppScreenshotProfile> profiles            = new FList<>();
    private int                         currentProfileIndex = 0;

    public AppScreenshotManager(Context ctx, Menu m, Dashboard ds, MapScale ms, NorthArrow na){
        this.context = ctx;
        this.menu = m;
        this.dashboard = ds;
        this.mapScale = ms;
        this.northArrow = na;

        // Creating the manager changes the shared DisplayCoordinates singleton so that WGS84
        // degrees-minutes-seconds is the only projection offered to the user, until something else
        // resets it.
        FList<ProjectionID> degreeMinuteProjections = new FList<>();
        degreeMinuteProjections.add(ProjectionID.WGS84_DEGREE_MINUTES_SECONDS);
        DisplayCoordinates.getInstance().setUserAllowedProjectionIDs(degreeMinuteProjections);
    }
    public void showNext(){
        AppScreenshotProfile p = this.getNextProfile();
        if (p == null){ return; }
        p.show(this.context, this.menu, this.dashboard, this.mapScale, this.northArrow);
    }

    /**
     * Expects two string extras: "mapID", a decimal map number, and "type", a profile type name
     * that is matched without regard to case. It switches the base layer first, then shows the
     * first profile that matches. Missing extras or an unknown map number return quietly, and any
     * exception, such as a non-numeric mapID, is caught and ignored.
     */
    public void processIntent(Intent i){
        String intentMapID = i.getStringExtra("mapID");
        String intentType  = i.getStringExtra("type");
        if (intentMapID == null) { return; }
        if (intentType == null) { return; }
        try {
            MapID mapID = MapID.createWithInt(Integer.parseInt(intentMapID));
            if (mapID == null){ return; }
            TopoGPSApp.getInstance(this.context).getMapViewManager().getBaseLayerManager().setBaseLayer(mapID, false);
            FList<AppScreenshotProfile> mapProfiles = AppScreenshotProfiles.getProfiles(mapID);
            for (AppScreenshotProfile p : mapProfiles){
                if (StringTools.equals(p.getType().name().toLowerCase(), intentType.toLowerCase())){
                    p.show(this.context, this.menu, this.dashboard, this.mapScale, this.northArrow);
                    break;
                }
            }
        }catch (Exception e){}
    }

    private AppScreenshotProfile getNextProfile(){
        MapID mapID = TopoGPSApp.getInstance(this.context).getMapViewManager().getBaseLayerManager().getBaseLayerMapID();
        // Maps are compared by identity. After processIntent switches the map, the next call lands
        // here and restarts the cycle for the new map.
        if (mapID != this.currentProfileMapID){
            this.refreshProfiles(mapID);
        }
        int nrOfProfiles = this.profiles.size();
        if (nrOfProfiles <= 0){ return null; }
        // This cycles round robin: with 3 profiles and index 2, profile 2 is returned and the
        // index wraps to 0. An empty list returns null, so showNext does nothing.
        AppScreenshotProfile p = this.profiles.get(this.currentProfileIndex % nrOfProfiles);
        this.currentProfileIndex++;
        this.currentProfileIndex%= nrOfProfiles;
        return p;
    }
    private void refreshProfiles(MapID mapID){
        this.currentProfileMapID = mapID;
        this.profiles  = AppScreenshotProfiles.getProfiles(mapID);
        this.currentProfileIndex=0;
    }
}
