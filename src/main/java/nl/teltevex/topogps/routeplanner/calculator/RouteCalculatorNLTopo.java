/*
 * Plans routes through a server that works in the RD projection. getURL converts both WGS
 * endpoints to RD and writes a path of request type and coordinates with two decimals. It then
 * appends a signature computed by Crypto.sha1B over that path wrapped in a fixed format string.
 * processSync reads the binary reply as pairs of four-byte integers, scales each by 1/100 and
 * converts the pair back to WGS, collecting route items until the stream ends. Connection, read
 * and short-route failures are reported as RouteCalculatorError values.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import android.os.Handler;

import androidx.annotation.NonNull;

import fr.rdzl.topo.gps.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import nl.teltevex.topogps.crytpo.Crypto;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionBase;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.routeplanner.TransportationType;
import nl.teltevex.topogps.tools.Result;
import nl.teltevex.topogps.tools.StreamTools;
import nl.teltevex.topogps.tools.URLConnectionTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.tools.network.ServerURLRewriter;

public class RouteCalculatorNLTopo extends OnlineRouteCalculator {

    /**
     * The same projection encodes request points and decodes reply points, so both directions use
     * one coordinate system.
     */
    private final ProjectionBase projection;

    private static final String baseURL = "http://routes.example/";

    public RouteCalculatorNLTopo(Handler toHandler){
        super(RouteCalculatorType.NL_TOPO, toHandler);
        this.projection = ProjectionSelector.getProjection(ProjectionID.RD);

        addToRoutePlanInfoBundle(R.string.general_Planner,"Trailmark",null);
        addToRoutePlanInfoBundle(R.string.general_Data, "Top10NL",  "http://www.kadaster.nl/web/artikel/productartikel/TOP10NL.htm");
        addToRoutePlanInfoBundle(R.string.general_Copyright, "Kadaster", "http://www.kadaster.nl");
        addToRoutePlanInfoBundle(R.string.general_License, "Creative Commons BY 4.0",  "http://creativecommons.org/licenses/by/4.0");
    }

    protected URL getURL(@NonNull RouteRequest request) throws MalformedURLException {
        if(!request.isValid()) return null;

        int requestType = getRequestType(request.getTransportationType());
        DBPoint origin = projection.fromWGS84(request.getOrigin().getWGS());
        DBPoint destination = projection.fromWGS84(request.getDestination().getWGS());

        // For type 3 and RD points (155000.126, 463000.5) and (156000, 464000), the path is
        // 3/155000.13/463000.50/156000.00/464000.00/, and Locale.US keeps dots as separators.
        String erinnering = String.format(Locale.US, "%d/%.2f/%.2f/%.2f/%.2f/", requestType, origin.x, origin.y, destination.x, destination.y);

        String secret = "SALT_PREFIX%sSALT_SUFFIX";
        // The signature depends on the exact path text, so any change to the path formatting
        // changes the hash as well.
        String bevestiging = String.format(secret, erinnering);
        bevestiging = Crypto.sha1B(bevestiging);

        String fullURLString = baseURL + erinnering + bevestiging;

        return new URL(fullURLString);
    }

    /**
     * Maps transportation types to the server's numeric codes; any type not listed, such as
     * pedestrian, gets 5.
     */
    private int getRequestType(TransportationType transportationType) {
        int requestType;
        switch (transportationType){
            case CROW_FLY:
                requestType = 0;
                break;
            case BICYCLE:
                requestType = 3;
                break;
            case MTB:
                requestType = 4;
                break;
            case FAST_CAR:
                requestType = 1;
                break;
            case TOUR_CAR:
                requestType = 2;
                break;
            default:
                requestType = 5;
        }
        return requestType;
    }

    protected Result<RouteCalculatorRoute, RouteCalculatorError> processSync(URL url) {
        URLConnection connection;
        try {
            connection = ServerURLRewriter.rewrite(url).openConnection();
        } catch(IOException ex){
            TL.v(this, "Exception: " + ex.getMessage());
            ex.printStackTrace();
            return new Result<>(null, RouteCalculatorError.NO_INTERNET);
        }
        // Request properties must be set before getInputStream connects, because URLConnection no
        // longer accepts them after that.
        connection.addRequestProperty("Cache-Control", "no-cache");

        FList<RouteItem> routeItemList = new FList<>();
        InputStream in;
        try {
            in = new BufferedInputStream(connection.getInputStream());
        } catch (Exception e){
            // A failed connect or an HTTP error is OTHER, unless the NetworkConnection singleton
            // exists and reports no internet, in which case it is NO_INTERNET.
            RouteCalculatorError routeCalculatorError = RouteCalculatorError.OTHER;
            NetworkConnection networkConnection = NetworkConnection.getInstance();
            if(networkConnection != null && !networkConnection.hasInternetConnection()){
                routeCalculatorError = RouteCalculatorError.NO_INTERNET;
            }
            URLConnectionTools.disconnect(connection);
            return new Result<>(null, routeCalculatorError);
        }

        try {
            // The loop ends only by exception: end of stream in any of the four byte reads throws
            // IntegerReadEndOfFileException, so a trailing x without its y is dropped.
            while (true) {
                double x = (double) this.readIntegerFromInputStream(in) / 100;
                double y = (double) this.readIntegerFromInputStream(in) / 100;
                DBPoint rdCoordinate = new DBPoint(x,y);
                DBPoint wgsCoordinate = projection.toWGS84(rdCoordinate);
                routeItemList.add(new RouteItem(wgsCoordinate));
            }
        }
        catch (IntegerReadEndOfFileException e) {
            // Answer complete; do nothing
        }
        catch (Exception e) {
            // Any other read or projection error gives NO_ROUTE_FOUND; the finally block still
            // closes the stream and disconnects on every path out of the try.
            e.printStackTrace();
            return new Result<>(null, RouteCalculatorError.NO_ROUTE_FOUND);
        } finally {
            StreamTools.closeSafe(in);
            URLConnectionTools.disconnect(connection);
        }

        // A reply with fewer than two points, including an empty one, is no route.
        if(routeItemList.size() >= 2) {
            return new Result<>(new RouteCalculatorRoute(routeItemList, null), null);
        } else {
            return new Result<>(null, RouteCalculatorError.NO_ROUTE_FOUND);
        }
    }

    /**
     * Assembles four bytes with the first byte lowest, so bytes 0x10, 0x27, 0, 0 give 0x2710 =
     * 10000, which processSync turns into 100.00; the end of the stream at any of the four reads
     * throws.
     */
    public long readIntegerFromInputStream(InputStream in) throws IOException, IntegerReadEndOfFileException {
        long value;
        int v0 = in.read();
        if (v0 == -1) {
            throw new IntegerReadEndOfFileException();
        }
        value = v0;

        int v1 = in.read();
        if (v1 == -1) {
            throw new IntegerReadEndOfFileException();
        }
        value |= v1 << 8;

        int v2 = in.read();
        if (v2 == -1) {
            throw new IntegerReadEndOfFileException();
        }
        value |= v2 << 16;

        int v3 = in.read();
        if (v3 == -1) {
            throw new IntegerReadEndOfFileException();
        }
        value |= v3 << 24;

        return value;
    }

    @Override
    public String getCopyright(){
        return "Trailmark/Top10NL © Kadaster";
    }

    /**
     * Marker exception signalling that the stream ran out; it is an inner class, so each instance
     * belongs to a calculator.
     */
    @SuppressWarnings("WeakerAccess") public final class IntegerReadEndOfFileException extends Exception {
    }

}
