/*
 * Single GPX waypoint converting to and from the app's Waypoint, including media references held
 * in the Topo GPS extension. On export, images are referenced by the filename they were exported
 * under. On import, those filenames are resolved inside a media folder and added as image items.
 * Names whose canonical path falls outside that folder are dropped.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPSMedia;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

public class GPXWaypoint {
    public final DBPoint wgs;
    public String name;
    public Double elevation;
    public String description;
    public Date time;
    public String src;
    public GPXURL url;
    public String type;
    public String comment;
    public GPXWaypointExtensions extensions = new GPXWaypointExtensions();

    public GPXWaypoint(DBPoint wgs) {
        this.wgs = wgs;
    }

    /**
     * Returns null when the waypoint has no WGS position, so the result must be checked before
     * use.
     */
    public static GPXWaypoint createWithWaypoint(Waypoint waypoint, FMap<String, String> imageFilenameReference, FMap<File, String> exportedImageFiles) {
        DBPoint wgs = waypoint.getPositionWGS();
        if (wgs == null) {
            return null;
        }
        GPXWaypoint gpxWaypoint = new GPXWaypoint(wgs);
        gpxWaypoint.name = waypoint.getTitle();
        gpxWaypoint.description = waypoint.getDescription();
        gpxWaypoint.time = waypoint.getCreationDate();
        gpxWaypoint.elevation = DoubleTools.nanIsNull(waypoint.getAltitude());
        String urlString = waypoint.getUrl();
        if (urlString != null) {
            gpxWaypoint.url = new GPXURL(urlString);
        }
        // media
        for (ImageItem imageItem : waypoint.getImageItems()) {
            String imagePath = imageItem.getPath();
            if (imagePath == null) {
                continue;
            }
            // Only images whose File is a key in exportedImageFiles get a media entry; images
            // without a path or without an exported filename are left out.
            String mediaFilename = exportedImageFiles.get(new File(imagePath));
            if (mediaFilename == null) {
                continue;
            }
            gpxWaypoint.extensions.topoGPS.media.add(new TopoGPSMedia(mediaFilename));
        }
        return gpxWaypoint;
    }

    public Waypoint makeWaypoint(FMap<String, String> gpxMediaReference, File mediaFolder) {
        Waypoint waypoint = new Waypoint(wgs);
        waypoint.setTitle(name);
        waypoint.setDescription(description);
        waypoint.setCreationDate(time);
        // Altitude is always set, with the possibly null elevation passed through
        // DoubleTools.nullIsNan first.
        waypoint.setAltitude(DoubleTools.nullIsNan(elevation));
        if (url != null) {
            waypoint.setURL(url.href);
        }
        // media
        if (mediaFolder != null) {
            for (TopoGPSMedia topoGPSMedia : extensions.topoGPS.media) {
                File mediaFile = fileInFolder(mediaFolder, topoGPSMedia.filename);
                if (mediaFile == null) {
                    continue;
                }
                ImageItem imageItem = new ImageItem();
                imageItem.setPath(mediaFile.toString());
                waypoint.getImageItems().add(imageItem);
            }
        }
        return waypoint;
    }

    /**
     * Builds folder/filename and keeps it only if its canonical path starts with the folder's
     * canonical path plus a separator. With folder /m, "a.jpg" gives /m/a.jpg and is kept, while
     * "../m2/x.jpg" gives /m2/x.jpg and is rejected. The added separator is what stops /m2 from
     * matching /m. Null names and canonicalisation IO errors return null.
     */
    private static File fileInFolder(File folder, String filename) {
        if (filename == null) {
            return null;
        }
        File file = new File(folder, filename);
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath += File.separator;
            }
            if (!file.getCanonicalPath().startsWith(folderPath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
