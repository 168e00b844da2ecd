/*
 * Builds and launches an Android share chooser for a map's website URL, adding a 768x768 JPEG
 * screenshot of the map when one can be rendered. canShow checks whether the map has a URL. show
 * builds the intent through createShareIntent, which first calls createShareMapUri to render and
 * save the screenshot and then adds the link text and subject. When the map has no URL, nothing is
 * launched; when no screenshot is made, only the text is shared.
 */
package nl.teltevex.topogps.purchase.store;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.net.URL;

import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenShotMaker;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapDescription;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.TopoGPSWebsiteMapURLs;
import nl.teltevex.topogps.purchase.MapAccess.MapPreviewMapAccess;

public class MapURLSharePopup {

    private Resources r;

    public MapURLSharePopup(Resources r){
        this.r=r;
    }

    /**
     * True only when the URL lookup returns non-null, the same check createShareIntent uses to
     * decide whether to build an intent at all.
     */
    public static boolean canShow(MapID mapID){
        return (TopoGPSWebsiteMapURLs.getURL(mapID)!=null);
    }

    /**
     * The application context is used to build the intent and render the screenshot; the activity
     * is only needed to start the chooser, which gets an empty title.
     */
    public void show(Activity activity, MapID mapID, DBPoint mapCenter, double mapZoomLevel){
        Context context = activity.getApplicationContext();

        Intent intent = createShareIntent(context, mapID, mapCenter, mapZoomLevel);
        if(intent == null){return;}

        activity.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Returns null without a URL. Otherwise it returns an ACTION_SEND text/plain intent with the
     * URL as text and a subject made of the "Map" string and the map title. When a screenshot URI
     * exists, it also carries that URI as stream extra and clip data.
     */
    private Intent createShareIntent(Context context, MapID mapID, DBPoint mapCenter, double mapZoomLevel){
        URL url = TopoGPSWebsiteMapURLs.getURL(mapID);
        if(url == null){return null;}

        Intent intent = new Intent();

        Uri uri = createShareMapUri(context, mapID, mapCenter, mapZoomLevel);
        if(uri!=null){
            // attach the map screenshot
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setClipData(ClipData.newRawUri("", uri));
        }

        BaseMapDescription mapDescription = MapSelector.getMapDescriptionWithID(mapID);

        // The action is set here too so the text-only case, with no screenshot, still becomes a
        // send intent.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url.toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, r.getString(R.string.general_Map) + " " + mapDescription.getTitle(r));

        return intent;
    }

    /**
     * Returns null, giving a text-only share, when the screenshot maker's base map is not the
     * requested map. It also returns null for DE_TOPO when that map has no default screenshot
     * position.
     */
    private Uri createShareMapUri(Context context, MapID mapID, DBPoint mapCenter, double mapZoomLevel){
        // Take mapCenter screenshot
        MapScreenShotMaker screenShotMaker = new MapScreenShotMaker(context, mapID, new MapPreviewMapAccess(context), 768, 768);
        if(screenShotMaker.getMapViewManager().getBaseLayerManager().getMap().getMapID() != mapID) {
            return null;
        }
        // DE_TOPO ignores the caller's center and always uses the map's own default screenshot
        // position.
        if(mapID == MapID.DE_TOPO){
            DBPoint deTopoDefaultPoint = screenShotMaker.getMapViewManager().getBaseLayerManager().getMap().defaultScreenshotPosition;
            if(deTopoDefaultPoint == null){ return null; }
            mapCenter = deTopoDefaultPoint;
        }

        screenShotMaker.getMapViewManager().getBaseLayerManager().getMapView().setWGSCenter(mapCenter, mapZoomLevel);
        // A fixed file name means each share overwrites the previous screenshot in the share
        // directory.
        File filePath = new File(ShareFileManager.getShareDirectoryFilePath(context), "topogps.jpg");
        // Writes the screenshot as a JPEG with quality 80 before the URI is looked up.
        screenShotMaker.captureFile(filePath, Bitmap.CompressFormat.JPEG, 80, true);

        // convert to uri
        return ShareFileManager.getUriOfFilePath(filePath, context);
    }

}
