/*
 * Runs one address lookup on a background thread and delivers its outcome through a Handler bound
 * to the thread that created the task. run checks cancellation and connectivity, then queries the
 * platform Geocoder (bounded first, then unbounded). It turns the addresses into waypoints via
 * AddressProcessor and posts one of success, failure or cancellation. cancel may be called from
 * another thread at any time; the flag is read at the start of run and again after the lookup.
 */
package nl.teltevex.topogps.positionsearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse a string for address.
 */
public class AddressParserTask implements Runnable {
    private static final int GEOCODER_MAX_RESULTS = 10;
    private AddressCoordinateParserListener listener;
    /**
     * new Handler() takes the Looper of the constructing thread, so the task must be created on a
     * thread that has a Looper, and all listener callbacks run on that thread rather than on the
     * executor thread.
     */
    private final Handler handler = new Handler();
    private boolean __isCancelled = false;
    private final Geocoder geocoder;
    private final String query;
    private final WGSBounds wgsBounds;
    private final NetworkConnection networkConnection;

    public AddressParserTask(String query, WGSBounds wgsBounds, Context context, NetworkConnection networkConnection){
        this.query = query;
        this.wgsBounds = wgsBounds;
        this.networkConnection = networkConnection;
        this.geocoder = new Geocoder(context);
    }

    public void setListener(AddressCoordinateParserListener listener){
        this.listener = listener;
    }

    /**
     * Synchronized together with cancel, so the worker thread sees a flag set from the creating
     * thread.
     */
    public synchronized boolean isCancelled(){
        return this.__isCancelled;
    }

    public synchronized void cancel(){
        this.__isCancelled = true;
    }

    @Override
    public void run() {

        if(isCancelled()){
            postCancelled();
            return;
        }

        if(!networkConnection.hasInternetConnection()){
            postError(AddressParserError.NO_INTERNET);
            return;
        }

        try {

            FList<Waypoint> addressWaypoints;
            // When no Geocoder service is present, or the lookup throws IOException or returns
            // null, bruteForceGeocode is used instead; it returns an empty list, so these paths
            // report NO_RESULTS_FOUND.
            if(Geocoder.isPresent()) {
                try {
                    addressWaypoints = geocode(query, wgsBounds);
                } catch (IOException ioe) {
                    addressWaypoints = bruteForceGeocode(query);
                }
                if (addressWaypoints == null) {
                    addressWaypoints = bruteForceGeocode(query);
                }

            } else {
                addressWaypoints = bruteForceGeocode(query);
            }

            if(addressWaypoints == null){
                postError(AddressParserError.UNKNOWN);
                return;
            }

            if(addressWaypoints.size() == 0){
                postError(AddressParserError.NO_RESULTS_FOUND);
                return;
            }

            // This second check only follows a non-empty result, so a task cancelled during a
            // lookup that found nothing still reports NO_RESULTS_FOUND rather than cancellation.
            if(isCancelled()){
                postCancelled();
                return;
            }

            postSuccess(addressWaypoints);

        } catch (Exception e) {

            postError(AddressParserError.UNKNOWN);

        }

    }

    private void postError(final AddressParserError error) {
        // The listener is read when the message runs, not when it is posted, so clearing it with
        // setListener(null) also drops results that were already posted.
        handler.post(() -> {
            if (listener == null) return;
            listener.didFailParsing(query, error);
        });
    }

    private void postSuccess(final FList<Waypoint> waypoints){
        handler.post(() -> {
            if(listener == null) return;
            listener.didParseSuccessfully(query, waypoints);
        });
    }

    private void postCancelled(){
        handler.post(() -> {
            if(listener == null) return;
            listener.didCancelParsing(query);
        });
    }

    /**
     * With bounds, asks for up to 10 matches inside the south, west, north and east box. If the
     * box is rejected with IllegalArgumentException or yields an empty list, it recurses once with
     * null bounds for an unbounded search. A null list returns null so run can fall back;
     * otherwise the addresses become waypoints.
     */
    private FList<Waypoint> geocode(String address, WGSBounds bounds) throws IOException {

        List<Address> addresses = null;
        // get addresses, either bounded or unbounded
        if(bounds != null) {
            try {
                addresses = geocoder.getFromLocationName(address, GEOCODER_MAX_RESULTS,
                        bounds.south_lat, bounds.west_lon,
                        bounds.north_lat, bounds.east_lon);
            } catch (IllegalArgumentException ex) {
                return geocode(address, null);
            }

            if(addresses != null && addresses.size() == 0){
                return geocode(address, null);
            }
        } else {
            addresses = geocoder.getFromLocationName(address, GEOCODER_MAX_RESULTS);
        }

        if(addresses == null) return null;

        return AddressProcessor.processAddresses(addresses);

    }

    private FList<Waypoint> bruteForceGeocode(String address) throws Exception {

        FList<Waypoint> result = new FList<>();

        return result;
    }

    private JSONObject getLocationInfo(String address) {

        StringBuilder jsonResults = new StringBuilder();
        try {
            address = URLEncoder.encode(address, "utf-8");
            HttpURLConnection urlConnection = (HttpURLConnection) new URL("https://maps.googleapis.com/maps/api/geocode/json?address=" + address).openConnection();
            InputStream in = urlConnection.getInputStream();

            BufferedReader reader;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            } else {
                reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
            }

            String line;
            while ((line = reader.readLine()) != null) {
                jsonResults.append(line);
            }

        } catch (Exception e) {
            // fail silently
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(jsonResults.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

}
