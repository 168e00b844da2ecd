package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import java.io.File;

import nl.teltevex.topogps.dataimpexp.dataformats.RouteWaypointDistributionMethod;
import nl.teltevex.topogps.dataimpexp.dataformats.gpx.topogpsextension.TopoGPS_GPXMetadataExtension;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.Waypoint;

/**
 * GPX document
 */

public class GPXDocument {
    public GPXMetadata metadata;
    public FList<GPXWaypoint> waypoints;
    public FList<GPXTrack> tracks;
    public FList<GPXRoute> routes;
    public String creator;
    public String version;

    /**
     * Metadata and lists start non-null so a reader can append to them directly; creator and
     * version stay null until set.
     */
    public GPXDocument() {
        this.metadata = new GPXMetadata();
        this.waypoints = new FList<>();
        this.tracks = new FList<>();
        this.routes = new FList<>();
    }

    /**
     * Case-sensitive prefix test on creator; a null creator gives false.
     */
    public boolean geoidHeightCanContainElevation() {
        if (creator != null) {
            return creator.startsWith("Topo GPS");
        } else {
            return false;
        }
    }

    public FList<Waypoint> makeWaypoints(FMap<String, String> gpxMediaReference, File mediaFolder) {
        return waypoints.map(x -> x.makeWaypoint(gpxMediaReference, mediaFolder));
    }

    /**
     * Routes from tracks come first, then routes from GPX routes, each in document order; the
     * local list shadows the routes field, so the second loop names this.routes explicitly.
     */
    public FList<Route> makeRoutes(FMap<String, String> gpxMediaReference, File mediaFolder, RouteWaypointDistributionMethod distributionMethod) {
        FList<Route> routes = new FList<>();

        // make waypoints
        FList<Waypoint> waypoints = makeWaypoints(gpxMediaReference, mediaFolder);

        // make routes
        for (GPXTrack track : tracks) {
            Route route = makeRoute(track);
            if (route != null) {
                routes.add(route);
            }
        }
        for (GPXRoute gpxRoute : this.routes) {
            Route route = makeRoute(gpxRoute);
            if (route != null) {
                routes.add(route);
            }
        }

        // add waypoints to routes
        distributionMethod.distributeWaypointsOverRoutes(routes, waypoints);

        return routes;
    }

    private Route makeRoute(GPXTrack gpxTrack) {
        // Tracks with no points give null, which makeRoutes drops.
        if (gpxTrack.isEmpty()) {
            return null;
        }
        Route route = new Route();
        route.setTitle(value(gpxTrack.name, metadata.name));
        route.setDescription(value(gpxTrack.description, metadata.desc));
        GPXURL url = gpxTrack.url;
        if (url == null) {
            url = metadata.url;
        }
        if (url != null) {
            route.setUrl(url.href);
            route.setUrlName(url.name);
        }
        setRoutePropertiesWithMetadata(route);
        // Each GPX segment becomes its own RouteTrack.
        route.setTracks(gpxTrack.getRouteTracks(geoidHeightCanContainElevation()));
        route.setMetadataTrackInfo();
        return route;
    }

    private Route makeRoute(GPXRoute gpxRoute) {
        if (gpxRoute.isEmpty()) {
            return null;
        }
        Route route = new Route();
        route.setTitle(value(gpxRoute.name, metadata.name));
        route.setDescription(value(gpxRoute.description, metadata.desc));
        GPXURL url = gpxRoute.url;
        if (url == null) {
            url = metadata.url;
        }
        if (url != null) {
            route.setUrl(url.href);
            route.setUrlName(url.name);
        }
        setRoutePropertiesWithMetadata(route);
        // Computed once before mapping, so the creator test is not repeated for every point.
        boolean geoidHeightCanContainElevation = geoidHeightCanContainElevation();
        // A GPX route has no segments, so all its points form a single RouteTrack added to the
        // route's tracks.
        RouteTrack track = new RouteTrack(gpxRoute.routePoints.map(gpxPoint -> gpxPoint.makeTrackPoint(geoidHeightCanContainElevation)));
        route.getTracks().addTrack(track);
        route.setMetadataTrackInfo();
        return route;
    }

    private void setRoutePropertiesWithMetadata(Route route) {
        route.setKeyWords(metadata.keywords);
        route.setCreationDate(metadata.time);
        if (metadata.copyright != null) {
            route.setCopyrightHolder(metadata.copyright.author);
            route.setCopyrightLicense(metadata.copyright.license);
            if (metadata.copyright.year != null) {
                route.setCopyrightYear(metadata.copyright.year);
            }
        }
        if (metadata.author != null) {
            route.setAuthor(metadata.author.name);
            route.setAuthorEmail(metadata.author.email);
            if (metadata.author.url != null) {
                route.setAuthorUrl(metadata.author.url.href);
            }
        }
        // extensions and topoGPS are created when GPXMetadata is constructed, so this chain needs
        // no null checks unless a reader replaced them.
        TopoGPS_GPXMetadataExtension topoGpsExtension = metadata.extensions.topoGPS;
        route.setTopoGPSversion(topoGpsExtension.topoGPSVersion);
        // A missing route type becomes RouteType.UNKNOWN and a missing uidVersion becomes 0; the
        // UID is only overwritten when the extension has one.
        route.setType(NT.nonNull(topoGpsExtension.routeType, RouteType.UNKNOWN));
        if (topoGpsExtension.uid != null) {
            route.setUID(topoGpsExtension.uid);
        }
        route.setUIDSources(topoGpsExtension.uidSources);
        route.setVersion(NT.nonNull(topoGpsExtension.uidVersion, 0).intValue());
    }

    /**
     * Empty strings count as missing, so value("", "Trip") returns "Trip"; the alternative itself
     * may be null.
     */
    private String value(String str, String alternative) {
        if (str != null && str.length() > 0) {
            return str;
        } else {
            return alternative;
        }
    }

}
