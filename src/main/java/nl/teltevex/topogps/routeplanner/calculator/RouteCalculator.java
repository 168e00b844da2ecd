/*
 * Common base for route calculators, holding the calculator type, a list of attribution bundles
 * and an optional Handler. Subclasses implement calculate and report through one of the submit
 * overloads, all of which end in the Result overload. That overload either posts the callback to
 * the handler or invokes it directly on the current thread. calculateCrowFly builds a straight
 * great-circle route that subclasses can return without a network.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.geodesic.SphereGeodesic;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.Result;
import nl.teltevex.topogps.tools.ThreadTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;

public abstract class RouteCalculator {

    /**
     * Attribution entries filled by subclass constructors through addToRoutePlanInfoBundle;
     * getRoutePlanInfoBundle returns this list itself, not a copy.
     */
    private final ArrayList<Bundle> routePlanInfoBundle = new ArrayList<>();
    private final RouteCalculatorType type;
    /**
     * When null, callbacks run on whichever thread calls submit, which may be an executor thread.
     */
    private final Handler handler;

    public RouteCalculator(RouteCalculatorType t, Handler toHandler){
        type = t;
        handler = toHandler;
    }

    public final RouteCalculatorType getType(){
        return type;
    }

    /**
     * Calculate a route
     * @param request The RouteRequest (from, to, transportationType)
     * @param executorService Executor Service that should be used to calculate the result; may be null
     * @param whenCompleted Performer that receives the result (posted on the handler if one is set)
     * @return false if route planning is not started (for example if the RouteRequest is invalid)
     */
    public abstract boolean calculate(@NonNull RouteRequest request,
                                      ExecutorService executorService,
                                      Performer<Result<RouteCalculatorRoute,RouteCalculatorError>> whenCompleted);

    // Should be called only in a subclass after constructing the route
    protected final void submit(RouteCalculatorError error, Performer<Result<RouteCalculatorRoute, RouteCalculatorError>> whenCompleted) {
        // Wraps only the error; the route side of the Result is null.
        Result<RouteCalculatorRoute, RouteCalculatorError> result = new Result<>(null, error);
        submit(result, whenCompleted);
    }

    protected final void submit(FList<RouteItem> routeItems, NodeNetworkTrack nodeNetworkTrack, Performer<Result<RouteCalculatorRoute, RouteCalculatorError>> whenCompleted){
        Result<RouteCalculatorRoute, RouteCalculatorError> result;
        // Fewer than two points cannot form a route, so every route-item submission is checked
        // here, whatever the subclass.
        if(routeItems.size() < 2){
            result = new Result<>(null, RouteCalculatorError.NO_ROUTE_FOUND);
        } else {
            RouteCalculatorRoute routeCalculatorRoute = new RouteCalculatorRoute(routeItems, nodeNetworkTrack);
            result = new Result<>(routeCalculatorRoute, null);
        }
        submit(result, whenCompleted);
    }

    // Should be called only in a subclass after constructing the route
    protected final void submit(Result<RouteCalculatorRoute, RouteCalculatorError> result, Performer<Result<RouteCalculatorRoute, RouteCalculatorError>> whenCompleted) {
        if(handler != null) {
            // Posting moves the callback onto the handler's thread, so whenCompleted runs later,
            // after submit has returned.
            handler.post(() -> {
                TL.v(this, "Post on handler: is Main?? " + ThreadTools.isMainThread());
                whenCompleted.perform(result);
            });
        } else {
            whenCompleted.perform(result);
        }
    }

    /**
     * Example: for a distance of 1.7, subsegments is floor(1.7 / 0.5) = 3 and stepSize is 1/3, so
     * computePoint is called at 1/3 and 2/3 and the route has four items; a distance of 0.9 gives
     * one subsegment and just origin and destination. The list always starts with origin and ends
     * with destination, so it holds at least two items even when both points coincide.
     */
    protected final FList<RouteItem> calculateCrowFly(DBPoint origin, DBPoint destination) {
        double distance = Distance.wgs(origin, destination);
        FList<RouteItem> routeItems = new FList<>();
        SphereGeodesic greatCircle = new SphereGeodesic(origin, destination);
        routeItems.add(new RouteItem(origin));
        if (distance > 0.5) {
            int subsegments = (int) Math.floor(distance / 0.5);
            if (subsegments > 1) {
                double stepSize = 1 / ((double) subsegments);
                double ds = 0;
                DBPoint greatCircleCoordSphere;
                for (int i = 1; i < subsegments; i++) {
                    ds += stepSize;
                    greatCircleCoordSphere = greatCircle.computePoint(ds);
                    routeItems.add(new RouteItem(greatCircleCoordSphere));
                }
            }
        }
        routeItems.add(new RouteItem(destination));
        return routeItems;
    }

    public final ArrayList<Bundle> getRoutePlanInfoBundle(){
        return routePlanInfoBundle;
    }

    /**
     * Keys the entry by a string resource ID so the label can be localized while the value stays
     * as given.
     */
    protected final void addToRoutePlanInfoBundle(@StringRes int infoKeyResourceID, String infovalue, String url){
        addToBundleArray(routePlanInfoBundle, infoKeyResourceID, infovalue, url);
    }

    private void addToBundleArray(ArrayList<Bundle> infoBundle, @StringRes int infoKeyResourceID, String infovalue, String url) {
        // A null value drops the whole entry; a null or empty url only leaves out the urlkey
        // entry.
        if(infoBundle == null) return;
        Bundle b = new Bundle();
        if(infovalue == null) return;
        b.putInt("infokey",infoKeyResourceID);
        b.putString("infovalue",infovalue);
        if(url != null && !url.isEmpty()){
            b.putString("urlkey",url);
        }
        infoBundle.add(b);
    }

    public abstract String getCopyright();

}
