/*
 * Holds the state behind the add-waypoint screen: title and description edit rows, a map preview,
 * a route plan row, and a location and compass connector that feeds the plan map's position
 * manager. getWaypoint builds a fresh Waypoint each time from the fixed coordinates and the
 * current inputs, using the suggested title when the title field is empty. setState picks that
 * suggestion: it restores a saved one, or derives one from the last entered title, or, if
 * preferences allow, takes a reverse-geocoded address title. Title edits and new suggestions go
 * through didUpdateTitle, which refreshes the preview and the plan row. destroy must be called to
 * release the connector, the plan handler and the map view.
 */
package nl.teltevex.topogps.waypoint.add;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import fr.rdzl.topo.gps.R;

import java.util.Date;
import java.util.Locale;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.positionsearch.AddressProcessor;
import nl.teltevex.topogps.positionsearch.ReverseGeocoder;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleEditRow;
import nl.teltevex.topogps.table.old.TitleLongEditRow;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;
import nl.teltevex.topogps.waypoint.details.MapElementDetailsMapView;
import nl.teltevex.topogps.waypoint.details.PlanRowHandler;

class AddWaypointHandler {
    private final DBPoint wgs;
    private final GPoint truePosition;
    private final TitleEditRow titleRow;
    private final TitleLongEditRow descriptionRow;
    private final MapElementDetailsMapView mapView;
    private final PlanRowHandler planRowHandler;
    private final LocationServiceConnector locationServiceConnector;
    /**
     * Null until set by setState, by the last-title rule or by the geocoder callback. It is shown
     * as the hint and used as the title whenever the field is empty.
     */
    private String suggestedTitle;
    /**
     * True when the suggestion came from an address. Such a suggestion is then never stored as the
     * last entered title.
     */
    private boolean isReversedGeocodedSuggestedTitle = false;
    private final MapViewManager parentMapViewManager;

    public AddWaypointHandler(Context context, DBPoint wgs, GPoint truePosition, MapViewManager parentMapViewManager){

        this.wgs              = wgs;
        this.truePosition     = truePosition;
        this.parentMapViewManager = parentMapViewManager;

        Resources r             = context.getResources();
        String title_string       = r.getString(R.string.general_Title);
        String description_string = r.getString(R.string.general_Description);

        DisplayProperties p = new DisplayProperties(r);

        titleRow = new TitleEditRow(p,title_string, "",true);
        descriptionRow = new TitleLongEditRow(description_string,"",false, 442L);

        mapView = new MapElementDetailsMapView(context, parentMapViewManager.getBaseLayerManager().getBaseLayerMapID());

        locationServiceConnector = new LocationServiceConnector(context);
        locationServiceConnector.setActivateCompass(true);
        // The connector stays active, with the compass on, until destroy deactivates it.
        locationServiceConnector.activate();

        planRowHandler         = new PlanRowHandler(context.getApplicationContext(), parentMapViewManager, mapView.getMapViewManager());
        locationServiceConnector.addLocationListener(planRowHandler.getMapViewManager().getPositionManager(),true);
        locationServiceConnector.getCompass().addCompassListener(planRowHandler.getMapViewManager().getPositionManager());
        // The first preview uses the main map's scale. Later refreshes in didUpdateTitle keep the
        // preview's own current scale.
        mapView.setWaypoint(getWaypoint(),parentMapViewManager.getBaseLayerManager().getMapView().getScale());

        // Changes in title update the map view
        titleRow.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) { didUpdateTitle(); }
        });

    }

    public FList<TableRow> getRows(){
        FList<TableRow> rows = new FList<>();
        rows.add(mapView.getTableRow());
        rows.add(titleRow);
        rows.add(descriptionRow);
        rows.addIfNotNull(planRowHandler.getPlanRow(getRoutePlanWaypoint()));
        return rows;
    }
    /**
     * A separate copy for the plan row, typed SEARCH and given the fixed id "rp", so changing it
     * leaves getWaypoint's result untouched.
     */
    private Waypoint getRoutePlanWaypoint(){
        Waypoint routePlanWaypoint = getWaypoint();
        routePlanWaypoint.waypointType = WaypointType.SEARCH;
        routePlanWaypoint.setUniqueID("rp");
        return routePlanWaypoint;
    }
    public void setParentActivity(Activity a){
        planRowHandler.setParentActivity(a);
    }

    public void destroy(){
        planRowHandler.setParentActivity(null);
        locationServiceConnector.deactivate();
        planRowHandler.destroy();
        mapView.destroy();
    }

    private void fetchSuggestedTitle(Context context){
        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);
        // Try to use suggestion that is based on previous user input:
        String title = getNewSuggestedTitleFromLastAddedTitle(topoGPSApp.getPreferences().getAddWaypointLastEnteredTitle());
        if (title != null){
            suggestedTitle = title;
            titleRow.setHint(title);
            didUpdateTitle();
            return;
        }
        // Try to fetch an address:
        if (!topoGPSApp.getPreferences().getFindAddressesAutomatically())
            return;
        ReverseGeocoder rg = new ReverseGeocoder(context);
        // Arrives asynchronously. A null address, or one AddressProcessor cannot turn into a
        // waypoint, leaves the field without a hint.
        rg.reverseGeocode(wgs, address -> {
            if (address == null) {
                return;
            }
            Waypoint waypoint = AddressProcessor.getWaypoint(address);
            if (waypoint == null) {
                return;
            }
            isReversedGeocodedSuggestedTitle = true;
            String addressTitle = waypoint.getTitle();
            suggestedTitle = addressTitle;
            titleRow.setHint(addressTitle);
            didUpdateTitle();
        });

    }

    /**
     * Derives the next title in a numbering scheme, or returns null when no rule fits.
     */
    private String getNewSuggestedTitleFromLastAddedTitle(String lastAdded){
        // Try increase last added number:
        if (lastAdded == null){
            return null;
        }
        // Return next integer:
        if (StringTools.isInteger(lastAdded)){
            // A parse failure, such as a value beyond int range, yields null rather than an error.
            try {
                int nextInt = Integer.parseInt(lastAdded) + 1;
                return String.valueOf(nextInt);
            } catch (Exception e) {
                return null;
            }
        }
        // Return next integer with exactly the same configuration:
        if (lastAdded.length() >= 2){
            // Scanning from i = 1 upward finds the longest integer suffix first. For "WP009",
            // "P009" fails and "009" becomes 10, formatted "%03d" to "WP010", which keeps the zero
            // padding. A carry like "999" widens to "1000".
            for (int i = 1; i < lastAdded.length(); i++) {
                String intStr = lastAdded.substring(i);
                String prefix = lastAdded.substring(0, i);
                if (StringTools.isInteger(intStr)){
                    try {
                        int nextInt = Integer.parseInt(intStr) + 1;
                        String formatLengthInt = "%0" + intStr.length() + "d";
                        String formatInt = "%s" + formatLengthInt;
                        return String.format(Locale.getDefault(),formatInt,prefix,nextInt);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        // Return next single char:
        if (lastAdded.length() == 1) {
            char c = lastAdded.charAt(0);
            // Single letters step forward, so "c" becomes "d". "z" and "Z" have no successor and
            // fall through to null.
            if (c >= 'a' && c < 'z'){
                return String.valueOf((char) (((int)c) + 1));
            }
            if (c >= 'A' && c < 'Z') {
                return String.valueOf((char) (((int) c) + 1));
            }
        }
        // Two letters count like a base-26 pair. "ab" becomes "ac", and "Az" carries to "Ba" with
        // the case of the second letter kept. "zz" or "ZZ" have no successor.
        if (lastAdded.length() == 2) {
            char c0 = lastAdded.charAt(0);
            char c1 = lastAdded.charAt(1);
            boolean nextC0 = (c0 >= 'a' && c0 <= 'z') || (c0 >= 'A' && c0 <= 'Z');
            boolean nextC1 = (c1 >= 'a' && c1 <= 'z') || (c1 >= 'A' && c1 <= 'Z');
            if (!nextC0)
                return null;
            if (!nextC1)
                return null;
            if (c1 == 'Z'){
                if (c0 == 'Z' || c0 == 'z')
                    return null;
                return String.valueOf((char)(((int)c0)+1))+"A";
            }
            if (c1 == 'z'){
                if (c0 == 'Z' || c0 == 'z')
                    return null;
                return String.valueOf((char)(((int)c0)+1))+"a";
            }
            return String.valueOf(c0) + String.valueOf((char)(((int)c1)+1));
        }
        return null;
    }

    private void didUpdateTitle(){
        Waypoint updatedPlanDetails = getWaypoint();
        // The preview's own scale is used so a refresh does not reset the zoom the user chose.
        mapView.setWaypoint(updatedPlanDetails, mapView.getMapViewManager().getBaseLayerManager().getMapView().getScale());
        planRowHandler.updateWaypointTitle(updatedPlanDetails.getTitle());
    }

    private String getTitle(){
        String title = titleRow.getInput();
        // Returns null when the field is empty and no suggestion exists yet.
        if (title == null || title.isEmpty())
            title = suggestedTitle;
        return title;
    }
    public Waypoint getWaypoint() {
        Waypoint waypoint = new Waypoint(this.wgs);
        waypoint.setTruePosition(truePosition);
        waypoint.setTitle(getTitle());
        waypoint.setDescription(descriptionRow.getInput());
        waypoint.waypointType = WaypointType.NORMAL;
        // The dates are stamped on every call, so the saved waypoint carries the moment OK was
        // pressed, with the updated date equal to the creation date.
        waypoint.setCreationDate(new Date());
        waypoint.setUpdatedDate(waypoint.getCreationDate());
        return waypoint;
    }

    private void saveEnteredTitleToPreferences(Context context){
        Preferences p = TopoGPSApp.getInstance(context).getPreferences();
        String enteredTitle = titleRow.getInput();
        enteredTitle = StringTools.isNullOrEmpty(enteredTitle) ? null : enteredTitle;
        // A typed title is stored as it is. With an empty field the accepted suggestion is stored,
        // unless it came from an address, in which case null is stored. So accepting the hint
        // "WP010" makes the next hint "WP011".
        p.setAddWaypointLastEnteredTitle(enteredTitle != null? enteredTitle : (isReversedGeocodedSuggestedTitle ? null : suggestedTitle));
    }

    public boolean saveAndAddToMainMap(Context context){
        Waypoint waypoint = getWaypoint();

        // Runs before the save attempt, so the title is remembered even if saving fails.
        saveEnteredTitleToPreferences(context);

        TopoGPSApp topoGPSApp = TopoGPSApp.getInstance(context);
        boolean isSaved = false;
        // Any exception while opening or writing the cache is swallowed and reported as false. The
        // inner finally closes the cache even when saveItem throws.
        try {
            WaypointCache dataCache = new WaypointCache(context, topoGPSApp.getCurrentFolder().waypointFolderLID);
            try {
                isSaved = dataCache.saveItem(waypoint);
            } finally {
                dataCache.close();
            }
        } catch (Exception ignored) {
        }
        if (isSaved){
            // Only a saved waypoint is added to the main map, so the map never shows one missing
            // from storage.
            parentMapViewManager.getWaypointManager().addWaypoint(waypoint, true, true);
        }
        return isSaved;
    }

    private static final String TITLE_KEY        = "title";
    private static final String DESCRIPTION_KEY  = "description";
    private static final String SUGGESTED_TITLE_KEY  = "suggestedTitle";
    private static final String IS_ADDRESS_SUGGESTED_TITLE_KEY  = "isReversedGeocodedSuggestedTitle";

    public void setState(Context context, Bundle savedInstanceState){
        if (savedInstanceState != null){
            titleRow.setInput( savedInstanceState.getString(TITLE_KEY, ""));
            descriptionRow.setInput( savedInstanceState.getString(DESCRIPTION_KEY, ""));
            // A missing key restores "" rather than null, which the check below treats as no
            // suggestion.
            suggestedTitle = savedInstanceState.getString(SUGGESTED_TITLE_KEY, "");
            isReversedGeocodedSuggestedTitle = savedInstanceState.getBoolean(IS_ADDRESS_SUGGESTED_TITLE_KEY, false);
            titleRow.setHint(suggestedTitle);
        }
        // Fetching is skipped when a suggestion was restored, so a rotation does not trigger
        // another lookup.
        if (suggestedTitle == null || suggestedTitle.isEmpty()){
            fetchSuggestedTitle(context);
        }
    }

    public void saveState(Bundle outState){
        outState.putString(TITLE_KEY, titleRow.getInput());
        outState.putString(DESCRIPTION_KEY, descriptionRow.getInput());
        outState.putBoolean(IS_ADDRESS_SUGGESTED_TITLE_KEY, isReversedGeocodedSuggestedTitle);
        // A null suggestion is left out of the bundle, and setState then reads it back as "".
        if (suggestedTitle != null)
            outState.putString(SUGGESTED_TITLE_KEY, suggestedTitle);
    }


}
