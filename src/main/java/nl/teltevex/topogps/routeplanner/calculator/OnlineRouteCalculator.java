/*
 * Base for calculators that fetch routes from a web service. calculate rejects invalid requests
 * and builds crow-fly requests locally from great-circle points. For other requests it asks the
 * subclass for a request URL and passes it to the subclass's processSync, on the given executor
 * or, when none is given, on the calling thread. Subclasses supply getURL and processSync, and
 * downloadAsString is a helper for a plain GET that returns the body as UTF-8 text.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.tools.Result;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Performer;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

public abstract class OnlineRouteCalculator extends RouteCalculator {

    public OnlineRouteCalculator(RouteCalculatorType routeCalculatorType, Handler toHandler){
        super(routeCalculatorType, toHandler);
    }

    @Override
    public boolean calculate(RouteRequest request,
                                      ExecutorService executorService,
                                      Performer<Result<RouteCalculatorRoute, RouteCalculatorError>> whenCompleted){
        if (!request.isValid()) {
            return false;
        }
        // Crow-fly routes need no server, so they are built here and returned with no node network
        // track.
        if(request.getTransportationType() == TransportationType.CROW_FLY){
            if (executorService != null) {
                executorService.submit(() -> {
                    FList<RouteItem> routeItems = calculateCrowFly(request.getOrigin().getWGS(), request.getDestination().getWGS());
                    submit(routeItems, null, whenCompleted);
                });
            } else {
                FList<RouteItem> routeItems = calculateCrowFly(request.getOrigin().getWGS(), request.getDestination().getWGS());
                submit(routeItems, null, whenCompleted);
            }
            return true;
        }
        return calculateOnline(request, executorService, whenCompleted);
    }

    // Should only be called indirectly
    // through calculate(RouteRequest, executorService, whenCompleted)
    private boolean calculateOnline(@NonNull RouteRequest request,
                                    ExecutorService executorService,
                                    Performer<Result<RouteCalculatorRoute,RouteCalculatorError>> whenCompleted) {
        // Repeats the validity check so the method stays correct even if it is reached without
        // going through calculate.
        if(!request.isValid()){
            return false;
        }

        try {
            final URL url = getURL(request);
            // A null URL means the subclass cannot express this request, for example for an
            // unsupported transportation type, and planning is reported as not started.
            if(url == null) {
                return false;
            }
            if (executorService != null) {
                executorService.submit(() -> {
                    Result<RouteCalculatorRoute, RouteCalculatorError> result = processSync(url);
                    submit(result, whenCompleted);
                });
            } else {
                Result<RouteCalculatorRoute, RouteCalculatorError> result = processSync(url);
                submit(result, whenCompleted);
            }
            return true;

        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Opens the URL produced by ServerURLRewriter.rewrite, and closes the stream before
     * disconnecting, even when reading fails; IOExceptions propagate to the caller, which maps
     * them to an error.
     */
    protected String downloadAsString(URL url) throws IOException {
        // HTTP Get
        HttpURLConnection urlConnection = (HttpURLConnection) ServerURLRewriter.rewrite(url).openConnection();
        try {
            InputStream in = urlConnection.getInputStream();
            try {
                return StreamTools.readUTF8String(in);
            } finally {
                StreamTools.closeSafe(in);
            }
        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * Returns null when the request cannot be expressed for this service; a MalformedURLException
     * is caught by calculateOnline.
     */
    protected abstract URL getURL(@NonNull RouteRequest request) throws MalformedURLException;

    /**
     * Performs the blocking download and parsing; its Result is passed unchanged to submit.
     */
    protected abstract Result<RouteCalculatorRoute, RouteCalculatorError> processSync(URL url);

}
