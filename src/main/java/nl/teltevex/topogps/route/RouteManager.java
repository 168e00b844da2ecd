/*
 * Keeps the set of routes shown on a map view, each wrapped with its drawable path, and keeps that
 * path, its distance and course markers and the route's waypoints in step with the map. Routes
 * live in one map keyed by LID, and adding a route first removes any entry with the same LID. A
 * path is computed either inline or on a single background thread, and then it is attached to the
 * map view through a Handler on the thread that built the manager. A change to a display setting
 * takes every path off the map and builds fresh wrappers from the stored routes. Listeners hear of
 * additions, removals and taps near a route, and routes can only be added after setMapView gives a
 * non-null view.
 */
package nl.teltevex.topogps.route;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.marker.MarkerStackPosition;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.formatter.AngleFormat;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.paths.PathCourseMarkers;
import nl.teltevex.topogps.paths.PathDistanceMarkers;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;
import nl.teltevex.topogps.waypoint.WaypointManager;
import nl.teltevex.topogps.waypoint.WaypointType;

public class RouteManager
{
    /**
     * Keyed by route LID; addAllPaths swaps in a whole new map, so any reference to the old one
     * held elsewhere goes stale.
     */
    private       FMap<Integer,RouteWithPath> displayedRoutesWithPaths = new FMap<>();

    private final WaypointManager             waypointManager;
    /**
     * A single thread, so paths are computed one at a time in the order they were submitted.
     */
    private final ExecutorService             computePathExecutor;    //for paths
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the manager,
     * and that thread must have a Looper.
     */
    private final Handler                     computePathHandler;     //for paths

    private final FList<RouteManagerListener> listeners = new FList<>();

    private       FormatSystemOfMeasurement   systemOfMeasurement;
    private       AngleFormat                 angleFormat;
    private final  Preferences                preferences;


    private         boolean                   showDistanceMarkers           = false;
    private         boolean                   showCourseMarkers             = false;

    /**
     * When false, computePath runs inline and adds the path at once, and removeAllPaths skips
     * cancelling.
     */
    private         boolean                   computePathsAsynchronously    = true;

    private MapView mapView;

    /**
     * Squared tap radius in pixels at scale 1; it stays 0.0 until a non-null map view is set, and
     * since the tap test is strict, no tap can match a route then.
     */
    private         double                    normalizedMinPressDistanceSQ  = 0.0;


    public RouteManager(WaypointManager waypointManager, Preferences prefs)
    {
        this.computePathHandler         = new Handler();
        this.computePathExecutor        = Executors.newSingleThreadExecutor();
        this.preferences                = prefs;

        this.waypointManager            = waypointManager;
        this.systemOfMeasurement        = prefs.getSystemOfMeasurement();
        this.angleFormat                = prefs.getAngleFormat();
    }

    @SuppressWarnings("SameParameterValue")
    public void setComputePathsAsynchronously(boolean computeAsynchronously)
    {
        this.computePathsAsynchronously = computeAsynchronously;
    }

    public void setMapView(MapView mapView)
    {
        this.mapView = mapView;
        if (mapView != null)
        {
            // Example: a pixel density of 2.0 gives 80 px, stored as 6400; passing null keeps the
            // previous radius.
            double minDistPix            = mapView.getPixelDensity() * 40.0f;    // 40 dp
            this.normalizedMinPressDistanceSQ = minDistPix * minDistPix;
        }
    }

    public void addListener(RouteManagerListener listener)
	{
		// A duplicate registration is ignored, so each listener is called once per event.
		if (listeners.contains(listener)) return;
		listeners.add(listener);
	}

	public void removeListener(RouteManagerListener listener)
	{
		listeners.remove(listener);
	}


	public void setShowDistanceMarkers(boolean showDistanceMarkers)
	{
		this.showDistanceMarkers = showDistanceMarkers;
		// Marker flags and formats are fixed when each RouteWithPath is built, so a change needs
		// new wrappers: take every path off the map, then rebuild and recompute.
		removeAllPaths();
		addAllPaths();
	}

	public boolean getShowDistanceMarkers()
	{
		return showDistanceMarkers;
	}

	public void setShowCourseMarkers(boolean showCourseMarkers)
	{
		this.showCourseMarkers = showCourseMarkers;
		removeAllPaths();
		addAllPaths();
	}

	public boolean getShowCourseMarkers()
	{
		return showCourseMarkers;
	}

	public void setSystemOfMeasurement(FormatSystemOfMeasurement systemOfMeasurement)
	{
		this.systemOfMeasurement = systemOfMeasurement;
		removeAllPaths();
		addAllPaths();
	}

	public void setAngleFormat(AngleFormat angleFormat)
	{
		this.angleFormat = angleFormat;
        // The angle format only affects course markers, so the rebuild is skipped while they are
        // hidden; later builds still use the stored format.
        if (showCourseMarkers)
        {
            removeAllPaths();
            addAllPaths();
        }
	}

    public void updateColorsAndLineWidths()
    {
        for (RouteWithPath rwp : displayedRoutesWithPaths.values())
        {
            updateLineProperties(rwp);
        }
    }

    public void updateLineProperties(RouteWithPath rwp)
    {
        // The index selects the colour and width from the preferences; addRoute sets it from the
        // number of routes when the route was added.
        int linePropertiesIndex = rwp.getLinePropertiesIndex();
        rwp.getRoutePath().setColor(preferences.getRouteLineColor(linePropertiesIndex));
        rwp.getRoutePath().setLineWidth(preferences.getRouteLineWidth(linePropertiesIndex));
    }

    public void addRoute(Route route)
    {
        addRoute(route, true);
    }

	public void addRoute(Route route, boolean updateMap)
	{
        // The route is silently ignored when there is no map view, no route or no tracks, and
        // listeners are not told.
        if (mapView == null)
        {
            return;
        }
		if (route == null)
		{
			return;
		}
        if (route.getTracks() == null)
        {
            return;
        }

        // remove route if it is already added
        removeRouteWithLID(route.getLID(), false);

		// create route-with-path
        RouteWithPath rwp = new RouteWithPath(route, mapView.getMap(), mapView.getPixelDensity(), showDistanceMarkers, showCourseMarkers, systemOfMeasurement, angleFormat);
		// The put comes after removeRouteWithLID, so a re-added LID is counted once in size().
		displayedRoutesWithPaths.put(route.getLID(), rwp);

        // set and update line properties (color, width, ...)
        rwp.setLinePropertiesIndex(displayedRoutesWithPaths.size()-1);
        // Example: the third route added gets index 2; the indices of remaining routes are not
        // renumbered after a removal.
        updateLineProperties(rwp);

        // generate routePath
        computePath(rwp);

        // add waypoints of the route
        if (route.getSettings().getShowWaypoints())
        {
            // Waypoints added here are removed again by removeRouteWithLID, found by
            // WaypointType.ROUTE and the route's unique ID.
            addWaypointsOfRoute(route, updateMap);
        }

		// With asynchronous computation, listeners are told before the path is drawn.
		listeners.performEach(listener -> listener.routeManagerDidAdd(route));
	}

    private void addWaypointsOfRoute(Route route, boolean updateMap)
    {
        waypointManager.addWaypoints(route.getWaypoints(), updateMap);
    }

	public void removeRoute(Route route)
	{
		removeRouteWithLID(route.getLID(), true);
	}




	public void zoomToLoadedRoutes()
	{
		zoomToLoadedRoutes(null);
	}

	public void zoomToLoadedRoutes(DBRect zoomRect)
	{
		ArrayList<Integer> allIDs = new ArrayList<>();
		for (int id : displayedRoutesWithPaths.keySet()) allIDs.add(id);
		zoomToRoutesWithLIDs(allIDs, zoomRect);
	}

	public void zoomToRouteWithLID(int routeLID)
    {
        ArrayList<Integer> routeIDs = new ArrayList<>();
        routeIDs.add(routeLID);
        zoomToRoutesWithLIDs(routeIDs, null);
    }

    public void zoomToRoutesWithLIDs(ArrayList<Integer> routeIDs)
    {
        zoomToRoutesWithLIDs(routeIDs, null );
    }

    public void zoomToRoutesWithLIDs(ArrayList<Integer> routeIDs, DBRect boundsOfPaths)
    {
        if (mapView == null) return;
    	
    	// A starting rect that isn't normal is dropped; LIDs that are not displayed, or routes
    	// with no bounding box, are skipped, and if nothing remains the map isn't moved.
    	if (boundsOfPaths != null && ! boundsOfPaths.isNormalRect()) 
    	{
    		boundsOfPaths = null;
    	}
    	for (int routeID : routeIDs)
		{
			RouteWithPath rwp = displayedRoutesWithPaths.get(routeID);
			if (rwp == null)
			{
				continue;
			}
			DBRect bb = rwp.xyBoundingBox();
			if (bb == null) continue;
			
			if (boundsOfPaths == null)
			{
				// The first box found seeds the union, and later boxes are joined into it.
				boundsOfPaths = new DBRect(bb);
			}
			else
			{
				boundsOfPaths.joinDBRect(bb);
			}
		}
    	if (boundsOfPaths != null)
    	{
            double fillFactor = 0.90;
            mapView.setXYBounds(boundsOfPaths, fillFactor);
    	}
    }



    @SuppressWarnings("WeakerAccess")
    public void removeRouteWithLID(int routeID, boolean updateMinMaxScales)
    {
		// An unknown LID is a no-op and no listener is called.
		RouteWithPath rwp = displayedRoutesWithPaths.get(routeID);
		if (rwp == null)
		{
			return;
		}

        // remove waypoints that are connected with this route
        String routeUID = rwp.getRoute().getUniqueID();
        waypointManager.removeWaypoints(WaypointType.ROUTE, routeUID, false);

        // Cancel computation of the path:
        rwp.cancelPathComputation(true);
        // Remove the path and its markers from the mapview:
        removeRoutePath(rwp.getRoutePath(), false);

        // free the computed path
        if (rwp.didComputeRoutePath())
        {
        	// The computation is cancelled before this, so a queued background job won't add the
        	// path back; only a computed path is reset, freeing its geometry and direction arrows.
        	rwp.getRoutePath().reset();
            rwp.getRoutePath().getDirectionArrows().clear();
        }

        // removing paths might change min and max scales of path info markers:
        if (updateMinMaxScales)
        {
            updateMinimumScalesOfMarkers();
        }

    	// remove route from internal list
    	displayedRoutesWithPaths.remove(routeID);

		// Called after the entry is gone, so isAddedLID already returns false inside the listener.
		listeners.performEach(listener -> listener.routeManagerDidRemoveRoute(routeID));
    }

    private void updateMinimumScalesOfMarkers()
    {
        if ( mapView != null)
        {
            mapView.getMarkerManager().updateMinimumScales();
        }
    }

	public void redrawRoutes()
	{
        if ( mapView == null) return;
        mapView.getPathLayer().invalidate();
	}

	public void removeAllRoutes()
	{
        // remove waypoints of all routes
        waypointManager.removeAllRouteWaypoints();
        // remove all routes
		FList<Integer> routeLIDs = new FList<>();
		// The keys are copied first because removeRouteWithLID removes entries from the map that
		// would otherwise be looped over.
		routeLIDs.addAll(displayedRoutesWithPaths.keySet());
		for (int routeLID : routeLIDs)
		{
			removeRouteWithLID(routeLID, false);
		}
		displayedRoutesWithPaths.clear();
	}

    public void addAllPaths()
	{
        if (mapView == null) return;

        // Create new RouteWithPath instances for the current map.
        FMap<Integer, RouteWithPath> newMap = new FMap<>();
		// Old wrappers are not taken off the map here, so callers run removeAllPaths first, as the
		// setters do; each route keeps its line properties index.
		for (Map.Entry<Integer,RouteWithPath> entry : displayedRoutesWithPaths.entrySet())
    	{
			int              routeID = entry.getKey();
			RouteWithPath    rwp     = entry.getValue();
    		RouteWithPath newRWP = new RouteWithPath(rwp.getRoute(), mapView.getMap(), mapView.getPixelDensity(), showDistanceMarkers, showCourseMarkers, systemOfMeasurement, angleFormat);
            newRWP.setLinePropertiesIndex(rwp.getLinePropertiesIndex());

            newMap.put(routeID, newRWP);

            // set and update properties (colour, width, ...) of newly created line
            updateLineProperties(newRWP);

            // generate new (!) path on the current mapview and add it to the mapview
            computePath(newRWP);
        }
        // replace the routes-with-paths by the new ones:
        displayedRoutesWithPaths = newMap;
	}


    /** Remove paths (and their markers) */
	public void removeAllPaths()
    {
        if (mapView == null)
        {
            return;
        }
        // In synchronous mode computePath finishes inline, so there is nothing pending to cancel.
        if (computePathsAsynchronously)
        {
            cancelComputationOfAllPaths();
        }
        // remove each path and its markers from the mapview
        for (RouteWithPath rwp : displayedRoutesWithPaths.values())
        {
            // Taken off the map only; unlike removeRouteWithLID, the path is not reset.
            removeRoutePath(rwp.getRoutePath(), false);

        }
    }

    /**
     * Cancel computation of all paths, thus preventing that obsolete paths are displayed in the mapview after
     * background computation of a path is finished.
	 */
    public void cancelComputationOfAllPaths()
    {
        for (RouteWithPath rwp : displayedRoutesWithPaths.values())
        {
            rwp.cancelPathComputation(true);
        }
    }


    /** Computes path and displays the path in the map on completion. */
    private void computePath(RouteWithPath rwp)
	{
		if (computePathsAsynchronously)
		{
			computePathAsynchronously(rwp);
		}
		else
		{
			computePathSynchronously(rwp);
		}
    }

    private void computePathAsynchronously(final RouteWithPath rwp)
    {
        Runnable pathComputationRunnable = () -> {
            // Background:
            // Generate routePath.
            rwp.computeRoutePath();
        	// Checked here to avoid posting, and again in uiRunnable because a cancel can arrive
        	// while the post is queued; without the second check, a path removed by removeAllPaths
        	// could reappear.
        	if (rwp.isPathComputationCancelled())
            {
                // Computation cancelled.
                return;
            }
            // Foreground: (execute on main thread)

            Runnable uiRunnable = () -> {
                if (!rwp.isPathComputationCancelled()) addRoutePath(rwp.getRoutePath(), true);
            };
            computePathHandler.post(uiRunnable);  // post to event queue on main thread
        };
        computePathExecutor.submit(pathComputationRunnable);  // add to background event queue
    }

    private void computePathSynchronously(final RouteWithPath rwp)
    {
        // Blocks the caller until the path is done.
        rwp.computeRoutePath();
        addRoutePath(rwp.getRoutePath(), true);
    }


	/** Add routePath and markers to mapview */
    private void addRoutePath(RoutePath routePath, boolean updateMap)
	{
        if ( mapView == null) return;

        mapView.addRoutePath(routePath);
        // The RouteWithPath was built with these same flags, so markers are only added when one of
        // them is on.
        if (showDistanceMarkers || showCourseMarkers)
        {
            addPathInfoMarkers(routePath.getPathDistanceMarkers(), routePath.getPathCourseMarkers(), updateMap);
        }
	}

    /** Remove routePath and markers from mapview but not from memory */
    private void removeRoutePath(RoutePath routePath, boolean updateMap)
    {
        if (mapView != null)
        {
            mapView.removeRoutePath(routePath);
        }
        // Both marker kinds are found by the parent ID of the distance markers; a null parent ID
        // removes nothing.
        removePathInfoMarkers(routePath.getPathDistanceMarkers().getParentID(), updateMap);
    }

    @SuppressWarnings("SameParameterValue")
    private void addPathInfoMarkers(PathDistanceMarkers distanceMarkers, PathCourseMarkers pathCourseMarkers, boolean update)
    {
        if (mapView == null) return;

		FList<Marker> markers = new FList<>();
		FList<Marker> dMarkers = distanceMarkers.getDistanceMarkers();
		// The first distance marker takes its minimal minimum scale from minimizeDouble over the
		// rest; for example, remaining values 5, 3 and 8 give it 3.
		if (dMarkers.size() >= 1)
		{
			// set minimum scale of first marker
			double minScaleOfFirstMarker = dMarkers.dropFirst().minimizeDouble(Marker::getMinimalMinimumScale);
			dMarkers.get(0).setMinimalMinimumScale(minScaleOfFirstMarker);
			// add dmarkers to markers used by path
			markers.addAll(dMarkers);
		}
		markers.addAll(pathCourseMarkers.getCourseMarkers());

        if (markers.size() > 0)
        {
        	// sort markers ascending on minimal minimum scale
			markers.fsort((m1, m2) -> Double.compare(m1.getMinimalMinimumScale(), m2.getMinimalMinimumScale()));
            // Add path info markers under other marker types
            mapView.getMarkerManager().addMarkers(markers, update, MarkerStackPosition.BOTTOM);
        }
    }

    private void removePathInfoMarkers(String parentID, boolean updateMarkersInMapView)
    {
    	if (parentID == null) return;
        if ( mapView == null) return;

        // Only the route's distance and course markers with this parent ID match; other markers
        // with the same parent ID stay.
        mapView.getMarkerManager().removeMarkers(marker ->
                (parentID.equals(marker.getMarkerIdentifier().parentID) &&
                        (marker.getSource() == MarkerSource.ROUTE_DISTANCE_MARKERS ||
                                marker.getSource() == MarkerSource.ROUTE_COURSE_MARKERS)),
                updateMarkersInMapView);
    }


    public boolean isAdded(Route route)
	{
		// Matched by LID, so a different Route object with the same LID counts as added.
		return isAddedLID(route.getLID());
	}

	public boolean isAddedLID(int routeLID)
	{
		return displayedRoutesWithPaths.containsKey(routeLID);
	}

	public FList<Route> getRoutes()
	{
		FList<Route> routes = new FList<>(displayedRoutesWithPaths.size());
		for (RouteWithPath rwp : displayedRoutesWithPaths.values())
		{
			routes.add(rwp.getRoute());
		}
		return routes;
	}

	public FList<Integer> getRouteLIDs()
	{
		FList<Integer> routeLIDs = new FList<>(displayedRoutesWithPaths.size());
		for (RouteWithPath rwp : displayedRoutesWithPaths.values())
		{
            routeLIDs.add(rwp.getLID());
		}
		return routeLIDs;
	}

    public int count()
	{
		return displayedRoutesWithPaths.size();
	}

    public boolean mapViewDidPressSingleTap(DBPoint tapPosXY, double scale, int level)
    {
        if (displayedRoutesWithPaths.size() == 0) return false;

        // detect nearest route to press-point:
        double minDistanceSQ = Double.MAX_VALUE;
        int resultRouteLID = -1;
        for (RouteWithPath rwp : displayedRoutesWithPaths.values())
        {
            // Routes whose path is still being computed can't be tapped.
            if (!rwp.didComputeRoutePath()) continue;
            double distance = rwp.getRoutePath().getMinimalSquaredDistance(tapPosXY, level);
            if (distance < minDistanceSQ)
            {
                resultRouteLID = rwp.getLID();
                minDistanceSQ = distance;
            }
        }

        // normalize maximal press distance for current map scale:
        double maxPressDistanceSQ = normalizedMinPressDistanceSQ / (scale * scale);

        // report press-event if route is close enough to tap position:
        if (minDistanceSQ < maxPressDistanceSQ && resultRouteLID >= 0)
        {
        	// The limit is the squared pixel radius divided by the squared scale; for example,
        	// 6400 at scale 4 gives 400. The LID is -1 when no route has a computed path, and it
        	// is copied because a reassigned local can't be captured by the lambda.
        	int routeLID = resultRouteLID;
            listeners.performEach(listener -> listener.routeManagerDidPressRoute(routeLID));
            return true;
        }
        return false;
    }

    public double totalLengthInKM()
    {
        // NaN rather than 0 when no route is shown; otherwise it is the sum of each route's
        // getLength, not of the computed paths.
        if (displayedRoutesWithPaths.size() == 0) return Double.NaN;
        double result = 0.0;
        for (RouteWithPath rwp : displayedRoutesWithPaths.values())
        {
            result += rwp.getRoute().getLength();
        }
        return result;
    }

}
