/*
 * Plans routes through the GraphHopper web routing API. getURL maps the transportation type to a
 * vehicle profile and builds a query with both endpoints, the API key and options. processSync
 * downloads the JSON reply, takes the encoded polyline of the first path and decodes it into route
 * items. Decoding uses the encoded-polyline scheme with 1e-5 degree steps, plus an elevation value
 * in hundredths when includeElevation is set. Download, parse and polyline errors are returned as
 * RouteCalculatorError values rather than thrown.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import android.os.Handler;

import androidx.annotation.NonNull;

import fr.rdzl.topo.gps.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.Result;
import nl.teltevex.topogps.tools.StringCharacterIterator;
import nl.teltevex.topogps.tools.functional.FList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteCalculatorGraphHopper extends OnlineRouteCalculator {

    private static final String LICENSE_KEY     = "YOUR_GRAPHHOPPER_API_KEY";

    /**
     * Drives both the elevation flag in the request and the choice between decode3D and decode2D,
     * because the reply carries three values per point only when elevation was requested, so the
     * two must stay in step.
     */
    private boolean includeElevation = true;

    public RouteCalculatorGraphHopper(Handler toHandler){
        super(RouteCalculatorType.GRAPHHOPPER, toHandler);

        addToRoutePlanInfoBundle(R.string.general_Copyright,"GraphHopper","https://graphhopper.com");
        addToRoutePlanInfoBundle(R.string.general_Data,      "OpenStreetMap",  "http://www.openstreetmap.org/copyright");
        addToRoutePlanInfoBundle(R.string.general_License,   "ODbL",           "http://opendatacommons.org/licenses/odbl/summary/");
    }

    protected URL getURL(@NonNull RouteRequest request) throws MalformedURLException {
        if(!request.isValid()){
            return null;
        }

        String vehicle = getVehicle(request.getTransportationType());
        // Types with no profile, such as crow fly, give a null URL, so calculate reports that
        // planning did not start.
        if(vehicle == null) return null;

        StringBuilder sb = new StringBuilder();
        sb.append("https://graphhopper.com/api/1/route?");
        sb.append("point=" + format(request.getOrigin().getWGS()));
        sb.append("&point="+format(request.getDestination().getWGS()));
        sb.append("&vehicle=" + vehicle);
        sb.append("&key=" + LICENSE_KEY);
        sb.append("&instructions=false");
        sb.append("&elevation=" + (includeElevation ? "true" : "false"));
        sb.append("&type=json");

        // The touring car profile avoids motorways, and the avoid option is sent together with
        // ch.disable=true.
        if(request.getTransportationType() == TransportationType.TOUR_CAR) {
            sb.append("&avoid=motorway");
            sb.append("&ch.disable=true");
        }
        return new URL(sb.toString());
    }

    protected Result<RouteCalculatorRoute, RouteCalculatorError> processSync(URL url) {
        try {
            String responseString = downloadAsString(url);
            if(responseString == null){
                return new Result<>(null, RouteCalculatorError.OTHER);
            }
            FList<RouteItem> routeItemList = processJSON(responseString);
            // Fewer than two decoded points, including an empty polyline, counts as no route.
            if(routeItemList.size() < 2){
                return new Result<>(null, RouteCalculatorError.NO_ROUTE_FOUND);
            }
            return new Result<>(new RouteCalculatorRoute(routeItemList, null), null);
        } catch (FileNotFoundException e) {
            return new Result<>(null, RouteCalculatorError.NO_ROUTE_FOUND);
        } catch (IOException e) {
            return new Result<>(null, RouteCalculatorError.NO_INTERNET);
        } catch (Exception e) {
            return new Result<>(null, RouteCalculatorError.OTHER);
        }
    }

    /**
     * Throws a JSONException if paths is missing or empty; only the first path is used.
     */
    private FList<RouteItem> processJSON(String responseString) throws Exception {
        JSONObject jsonRoot = new JSONObject(responseString);
        JSONArray jsonArrayIsLegit = jsonRoot.getJSONArray("paths");
        JSONObject firstJSONObject = jsonArrayIsLegit.getJSONObject(0);
        String encodedPolyline = firstJSONObject.getString("points");

        if(includeElevation){
            return decode3D(encodedPolyline);
        } else {
            return decode2D(encodedPolyline);
        }
    }

    private String getVehicle(TransportationType transportationType) {
        switch (transportationType){
            case PEDESTRIAN:
                return "foot";
            case BICYCLE:
                return "bike";
            case MTB:
                return "mtb";
            case FAST_CAR:
            case TOUR_CAR:
                return "car";
            default:
                return null;
        }
    }

    private String format(DBPoint point) {
        // Rounds each coordinate to six decimals and formats with Locale.US so the decimal
        // separator is always a dot, so 52.0907374 becomes 52.090737; x comes first in the pair.
        return String.format(Locale.US, "%.6f,%.6f", DoubleTools.round(point.x, 6), DoubleTools.round(point.y, 6));
    }

    /**
     * Decodes an encoded polyline of coordinate pairs (precision 1e-5).
     */
    private FList<RouteItem> decode2D(String encodedPolyline) {
        StringCharacterIterator iter = new StringCharacterIterator(encodedPolyline);
        FList<RouteItem> poly = new FList<>();
        int lat = 0, lng = 0;
        // Values are deltas from the previous point, so running sums are kept, and a lat sum of
        // 3850000 gives 38.5. The loop ends when readDelta runs out of characters, and a half-read
        // pair is dropped because the item is added only after both reads succeed.
        while(true) {
            try {
                lat += readDelta(iter);
                lng += readDelta(iter);
            } catch(Exception e){
                break;
            }
            poly.add(new RouteItem(((lat * 1e-5)), ((lng * 1e-5))));
        }
        return poly;
    }

    /**
     * Decodes an encoded polyline of coordinate pairs (precision 1e-5) with an elevation (precision 0.01).
     */
    private FList<RouteItem> decode3D(String encodedPolyline) {
        StringCharacterIterator iter = new StringCharacterIterator(encodedPolyline);
        FList<RouteItem> poly = new FList<>();
        int lat = 0, lng = 0, ele = 0;
        while(true) {
            try {
                lat += readDelta(iter);
                lng += readDelta(iter);
                ele += readDelta(iter);
            } catch(Exception e){
                break;
            }
            // Elevation is also a running sum of deltas, scaled by 0.01, so a sum of 1234 gives
            // 12.34.
            RouteItem pointWithMeasurements = new RouteItem((lat * 1e-5), (lng * 1e-5));
            pointWithMeasurements.setElevation(ele * 0.01);
            poly.add(pointWithMeasurements);
        }
        return poly;
    }

    /**
     * Reads one signed value: each character minus 63 gives six bits, the low five carrying data
     * with the least significant group first, and bit 0x20 marking that more groups follow.
     * Example: '_' is 95, so b = 32, which adds 0 and continues; '@' is 64, so b = 1, which adds 1
     * << 5 = 32 and stops; the result 32 is even, giving 16.
     */
    private int readDelta(StringCharacterIterator iter) throws Exception {
        int shift = 0;
        int result = 0;
        int b;
        try {
            do {
                // Running out of characters, whether mid-value or at a value boundary, throws, and
                // the decode loops use this as their end marker.
                if(!iter.hasNext()){
                    throw new Exception("String iterator finished");
                }
                b = iter.next() - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
        } catch(Exception e){
            throw(e);
        }
        // The lowest bit holds the sign: odd results are negated through the bitwise complement,
        // so a result of 3 gives ~1 = -2 and a result of 2 gives 1.
        return (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
    }

    @Override
    public String getCopyright(){
        return "© GraphHopper/OpenStreetMap contributors";
    }
}
