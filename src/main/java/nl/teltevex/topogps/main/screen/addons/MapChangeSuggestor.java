/*
 * Builds a clickable text that suggests up to two other base maps for the point at the centre of
 * the map view. getText asks getSuggestedMapIDs for a filtered, sorted list. It then wraps each
 * suggested map's name in the formatted message with a ClickableSpan. A click switches the base
 * layer and keeps the visible area when the user has access to that map. Otherwise it opens the
 * purchase screen, which needs the parentActivity set through setParentActivity and cleared again
 * by destroy.
 */
package nl.teltevex.topogps.main.screen.addons;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSRect;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapType;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;
import nl.teltevex.topogps.tools.functional.FList;

public class MapChangeSuggestor {

    private final MapViewManager mapVieManager;
    private final Resources resources;
    /**
     * Nullable: set by setParentActivity and cleared by destroy; while it is null, a click on a
     * map without access does nothing.
     */
    private Activity parentActivity;

    public MapChangeSuggestor(Resources resources, MapViewManager mapViewManager){
        this.mapVieManager = mapViewManager;
        this.resources = resources;
    }

    public void setParentActivity(Activity parentActivity){
        this.parentActivity = parentActivity;
    }

    public void destroy(){
        parentActivity = null;
    }

    /**
     * Returns null when nothing is suggested, when a name is empty, or when a name cannot be found
     * in the formatted text; otherwise only the first two suggestions are used, one span per map
     * name.
     */
    public SpannableString getText(){
        FList<MapID> suggestedMapIDs = getSuggestedMapIDs();

        final MapID firstMapID  = suggestedMapIDs.getSafe(0);
        final MapID secondMapID = suggestedMapIDs.getSafe(1);

        if(firstMapID == null){
            return null;
        }else{
            if(secondMapID != null){
                String changeTwo = resources.getString(R.string.mapChange_changeTwo);

                String firstMapName = firstMapID.getName(resources);
                String secondMapName = secondMapID.getName(resources);
                // The resource string is used as a format pattern with both map names as
                // arguments, so the names' positions are only known by searching the result.
                String string = String.format(Locale.getDefault(),changeTwo,firstMapName,secondMapName);

                // An empty name would be found by indexOf at 0 and give a zero-length span that
                // cannot be clicked, so such a text is rejected.
                if(firstMapName.length() == 0){
                    return null;
                }else if(secondMapName.length() == 0){
                    return null;
                }else{
                    // indexOf takes the first occurrence of each name in the formatted text, and
                    // that is where its span is placed.
                    int firstMapNameLocation = string.indexOf(firstMapName);
                    int secondMapNameLocation = string.indexOf(secondMapName);
                    if(firstMapNameLocation < 0){
                        return null;
                    }else if(secondMapNameLocation < 0){
                        return null;
                    }else{
                        // two map suggestions
                        SpannableString spannableString = new SpannableString(string);
                        ClickableSpan cs1 = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                changeMapOrPushMapBuyActivity(firstMapID);
                            }
                        };
                        // For a text such as "Switch to A or B" with first name "A", the name is
                        // found at 10, so the span covers 10 to 11; EXCLUSIVE_EXCLUSIVE keeps text
                        // inserted at either edge out of the span.
                        spannableString.setSpan(cs1,firstMapNameLocation,firstMapNameLocation+firstMapName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ClickableSpan cs2 = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                changeMapOrPushMapBuyActivity(secondMapID);
                            }
                        };
                        spannableString.setSpan(cs2,secondMapNameLocation,secondMapNameLocation+secondMapName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return spannableString;
                    }
                }
            }else{
                String changeTwo = resources.getString(R.string.mapChange_changeOne);
                String firstMapName = firstMapID.getName(resources);
                String string = String.format(Locale.getDefault(),changeTwo,firstMapName);

                if(firstMapName.length() == 0){
                    return null;
                }else{
                    SpannableString spannableString = new SpannableString(string);
                    // The search happens after the format, on the final text, because the name's
                    // offset depends on what the pattern puts before it.
                    int firstMapNameLocation = string.indexOf(firstMapName);
                    if(firstMapNameLocation < 0){
                        return null;
                    }else{
                        ClickableSpan cs1 = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                changeMapOrPushMapBuyActivity(firstMapID);
                            }
                        };
                        spannableString.setSpan(cs1,firstMapNameLocation,firstMapNameLocation+firstMapName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    return spannableString;
                }

            }
        }
    }

    /**
     * The visible WGS rectangle is read before setBaseLayer so that the same area can be set again
     * on the new base layer afterwards.
     */
    private void changeMapOrPushMapBuyActivity(MapID mapID){
        if(mapVieManager.getBaseLayerManager().getMapAccess().hasAccess(mapID)){
            WGSRect wgsRect = mapVieManager.getBaseLayerManager().getMapView().getWGSRect();
            mapVieManager.getBaseLayerManager().setBaseLayer(mapID,false);
            mapVieManager.getBaseLayerManager().getMapView().setWGSRect(wgsRect,1.0);
        }else{
            if (parentActivity != null){
                MapBuyActivity.start(parentActivity,mapID,mapVieManager);
            }
        }
    }

    /**
     * Returns an empty list when the current map is a world map, when the view scale is below four
     * times the layer's minimum zoom scale, when a true boundary of the current map contains the
     * centre, or when the authoritative boundaries at the centre already list the current map.
     * Otherwise it returns the authoritative maps minus aerial imagery, sorted by type, and always
     * including OSM.
     */
    private FList<MapID> getSuggestedMapIDs(){
        DBPoint wgsCenter = mapVieManager.getBaseLayerManager().getMapView().getWGSCenter();
        MapID baseLayerMapID = mapVieManager.getBaseLayerManager().getBaseLayerMapID();

         // already worldmap, no map change needed.
        if (baseLayerMapID.isWorldMap()) {
            return new FList<>();
        }

        // if the scale is below four times the minimum zoom scale, no map change needed.
        double centerScale = mapVieManager.getBaseLayerManager().getMapView().getScale();
        double minimumZoomScale = mapVieManager.getBaseLayerManager().getMap().getLayerParameters().minimumZoomScale;
        // For example, with a minimumZoomScale of 1000, any centre scale below 4000 suggests
        // nothing.
        if (centerScale < minimumZoomScale*4.0) {
            return new FList<>();
        }

        // if we have a true boundary existing for this point in this basemap, no map change needed.
        boolean isTrueBoundary = mapVieManager.getBaseLayerManager().getMapSuggestor().getMapBoundaries().contains(baseLayerMapID,wgsCenter,MapBoundaryType.TRUE_BOUNDARY);
        if (isTrueBoundary) {
            return new FList<>();
        }

        // map suggestions (the source of the map suggestion is an authorative source)
        FList<MapID> suggestedMapIDs1 = mapVieManager.getBaseLayerManager().getMapSuggestor().getMapBoundaries().getMapIDs(wgsCenter,MapBoundaryType.AUTHORIATIVE_BOUNDARY);

        // If the current base layer is listed, then there is no alternative
        if (suggestedMapIDs1.contains(baseLayerMapID)) {
            return new FList<>();
        }

        // Remove Aerial Imagery
        suggestedMapIDs1 = suggestedMapIDs1.filter((MapID mapID) -> {
            return (mapID.getType() != MapType.AERIAL_IMAGERY);
        });

        // Sort by type priority
        suggestedMapIDs1.fsort((MapID mapID1, MapID mapID2) -> {
            return Integer.compare(mapID1.getType().getRawValue(),mapID2.getType().getRawValue());
        });

        // add OSM map as option if it is not listed yet
        if (suggestedMapIDs1.contains(MapID.OSM)) {
            return suggestedMapIDs1;
        } else {
            if (suggestedMapIDs1.size() > 0) {
                // add OSM in 2nd place
                suggestedMapIDs1.add(1,MapID.OSM);
                return suggestedMapIDs1;
            } else {
                // no other suggestions left
                suggestedMapIDs1.add(MapID.OSM);
                return suggestedMapIDs1;
            }
        }
    }
}
