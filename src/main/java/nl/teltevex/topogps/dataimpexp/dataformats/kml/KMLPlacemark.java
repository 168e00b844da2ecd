/*
 * Holds one parsed KML Placemark and turns it into app objects. makeRoute builds a Route from its
 * track or line geometry, and makeWaypoints builds one Waypoint per point; both copy the
 * placemark's name, description, time and link fields. The description and relativeImagePaths are
 * kept apart: setDescriptionWithImageTags splits img tags out of raw text, and
 * getDescriptionWithImageTags joins them back. getImageItems resolves image paths against the KML
 * file's folder when waypoints are made with a file path.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class KMLPlacemark {
    public FList<KMLPoint> points = new FList<>();
    public FList<KMLLineString> lineStrings = new FList<>();
    public FList<KMLPolygon> polygons = new FList<>();
    /**
     * Track geometry kept apart from lineStrings; makeRoute uses it whenever it holds any track,
     * and then ignores lineStrings.
     */
    public RouteTracks routeTracks = new RouteTracks();

    /**
     * KMLStyles stores each style under "#" plus its id, so a reference of that form can be looked
     * up there directly.
     */
    public String styleURL = null;
    public String name = null;
    public String description = null;
    public String phoneNumber = null;
    public Date timeStamp = null;
    public String url = null;
    public KMLAuthor author = null;

    /**
     * Filled by setDescriptionWithImageTags; getImageItems treats each entry as relative to the
     * KML file's folder.
     */
    public FList<String> relativeImagePaths = new FList<>();
    public KMLExtendedData extendedData = new KMLExtendedData();


    // description en imagepaths
    public String getDescriptionWithImageTags() {
        // Each path goes into the src attribute as it is, one tag per path.
        FList<String> imgTags = relativeImagePaths.map(s -> String.format(Locale.US,"<img src=\"%s\"/>",s));
        if(imgTags.size() > 0) {
            String imageTags = imgTags.collapse("\n");
            // Example: description "Walk" and path "a.jpg" give "Walk", a newline, then <img
            // src="a.jpg"/>; a null or empty description gives just the tags.
            if(description != null && !description.isEmpty()) {
                return description + "\n" + imageTags;
            } else {
                return imageTags;
            }
        } else {
            // Without images, a null and an empty description both come back as null, so callers
            // never get "".
            if(description == null) {
                return null;
            } else {
                if(description.isEmpty()) {
                    return null;
                } else {
                    return description;
                }
            }
        }
    }
    public void setDescriptionWithImageTags(String descriptionWithImageTags) {
        // Cleared first so the paths match only the latest text, also when that text is null.
        relativeImagePaths.clear();
        if(descriptionWithImageTags == null) {
            this.description = null;
        } else {
            String descriptionWithoutImgTags = descriptionWithImageTags;
            FList<String> imgTags = new FList<>();
            // Only tags whose first attribute is a double-quoted src match; the lazy groups stop
            // at the first closing quote and the first "/>" or "</img>". A tag such as <img
            // alt="x" src="a.jpg"/> does not match and stays in the description.
            Pattern pattern = Pattern.compile("<img src=\"(.*?)\".*?(/>|</img>)");
            Matcher matcher = pattern.matcher(descriptionWithImageTags);
            while (matcher.find()) {
                imgTags.add(matcher.group(0));
                String relativeImagePath = matcher.group(1);
                relativeImagePaths.add(relativeImagePath);
            }
            // Tags are removed in a second pass after all matches, so the matcher never runs over
            // a changed string; replace drops every copy of a repeated tag.
            for(String imgTag : imgTags) {
                descriptionWithoutImgTags = descriptionWithoutImgTags.replace(imgTag,"");
            }
            // The leftover text becomes the description, with newline and space given as the
            // characters to trim from its ends.
            this.description = StringTools.trimStringWithCharactersInString(descriptionWithoutImgTags,"\n ");
        }
    }

    public FList<ImageItem> getImageItems(String kmlFilePath) {
        // Each relative image path is appended to the folder part of the KML path plus a slash.
        String kmlFolderPath = StringTools.removeLastPathComponent(kmlFilePath) + "/";
        FList<ImageItem> imageItems = new FList<>();
        for(String r : relativeImagePaths) {
            String absolutePathForImage = kmlFolderPath + r;
            // Paths that resolve outside the KML folder, for instance through "../", are left out
            // while the other images are still returned.
            if(!isInsideFolder(kmlFolderPath, absolutePathForImage)) {
                continue;
            }
            ImageItem imageItem = new ImageItem();
            imageItem.setPath(absolutePathForImage);
            imageItems.add(imageItem);
        }
        return imageItems;
    }

    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            // Canonical paths resolve "..", "." and symbolic links, so the prefix test compares
            // real locations.
            String folder = new File(folderPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            // Appending the separator keeps folder /a/b from accepting /a/bc/x.jpg.
            String folderPrefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
            return file.startsWith(folderPrefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so its image is skipped.
            return false;
        }
    }

    /**
     * Returns null when neither source yields a track with points; otherwise returns the route and
     * the mode naming the source used. Polygons and points play no part.
     */
    public FPair<Route, KMLRouteTracksMode> makeRoute() {
        Route newRoute = new Route();
        RouteType routeType = extendedData.getRouteType();
        if(routeType != null) {
            newRoute.setType(routeType);
        }
        KMLRouteTracksMode routeTracksMode;

        // voeg RouteTracks of LineStrings toe, afhankelijk van wat er is.
        // als er geen niet-lege tracks zijn: return null
        if(routeTracks.getTracks().size() > 0) {
            // If tracks exist but all are empty, this returns null with no fall back to
            // lineStrings.
            if(routeTracks.containsNonEmptyTracks() == false) {
                return null;
            }
            routeTracksMode = KMLRouteTracksMode.TRACKS;
            newRoute.setTracks(routeTracks);
        } else {
            RouteTracks temporaryRouteTracks = new RouteTracks();
            for(KMLLineString lineString : lineStrings) {
                temporaryRouteTracks.addTrack(lineString.getRouteTrack());
            }
            // Each lineString becomes one track; empty ones are dropped before the check, so only
            // tracks with points reach the route.
            temporaryRouteTracks.removeEmptyTracks();
            if(temporaryRouteTracks.containsNonEmptyTracks() == false) {
                return null;
            }
            routeTracksMode = KMLRouteTracksMode.LINESTRINGS;
            newRoute.setTracks(temporaryRouteTracks);
        }

        newRoute.setTitle(name);
        newRoute.setDescription(description);
        newRoute.setCreationDate(timeStamp);
        if(author != null) {
            newRoute.setAuthor(author.name);
            newRoute.setAuthorEmail(author.emailAddress);
            newRoute.setAuthorUrl(author.url);
        }
        newRoute.setUrl(url);
        // Called last, once the tracks and the other fields are set.
        newRoute.setMetadataTrackInfo();
        return new FPair<>(newRoute, routeTracksMode);
    }

    public FList<Waypoint> makeWaypointsWithKMLFilePath(File kmlFile) {
        FList<Waypoint> kmlWaypoints;
        // A null file gives waypoints without image items.
        if(kmlFile != null) {
            String kmlFilePath = kmlFile.getAbsolutePath();
            kmlWaypoints = makeWaypoints(kmlFilePath);
        } else {
            kmlWaypoints = makeWaypoints(null);
        }
        return kmlWaypoints;
    }

    public FList<Waypoint> makeWaypoints(String kmlFilePath) {
        // One waypoint per point, all sharing this placemark's text, time and link fields.
        return points.map(kmlPoint -> {
            Waypoint newWaypoint = new Waypoint(kmlPoint.coordinates.getWGS());
            // Altitude is copied only in ABSOLUTE mode; for any other mode it is not set here.
            if(kmlPoint.altitudeMode == KMLAltitudeMode.ABSOLUTE) {
                newWaypoint.setAltitude(kmlPoint.coordinates.altitude);
            }
            newWaypoint.setCreationDate(timeStamp);
            newWaypoint.setPhoneNumber(phoneNumber);
            newWaypoint.setURL(url);
            newWaypoint.setTitle(name);
            newWaypoint.setDescription(description);
            if(kmlFilePath != null) {
                // getImageItems runs once per point, so each waypoint gets its own list.
                newWaypoint.setImageItems(getImageItems(kmlFilePath));
            }
            return newWaypoint;
        });
    }

    @Override
    public String toString() {
        return "KMLPlacemark{" +
                "points=" + points +
                ", lineStrings=" + lineStrings +
                ", polygons=" + polygons +
                ", routeTracks=" + routeTracks +
                ", styleURL='" + styleURL + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", timeStamp=" + timeStamp +
                ", url='" + url + '\'' +
                ", author=" + author +
                ", relativeImagePaths=" + relativeImagePaths +
                ", extendedData=" + extendedData +
                '}';
    }
}
