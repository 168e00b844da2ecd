/*
 * Builds a suggested route title asynchronously by reverse geocoding positions and handing the
 * text to the listener. For loops it geocodes the points at the start and halfway along, then
 * joins their locality or sub-locality names into the tour string resource. For other routes it
 * geocodes start and finish and joins the first address field that differs, checked from locality
 * down to house number. Nothing is delivered when positions, addresses or a differing field are
 * missing, or when no listener is set at callback time.
 */
package nl.teltevex.topogps.route.track;

import android.content.Context;
import android.location.Address;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.positionsearch.ReverseGeocoder;
import nl.teltevex.topogps.route.RouteItem;
import nl.teltevex.topogps.tools.ObjectListener;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteTracksTitleSuggestor {

    private ObjectListener<String> listener = null;
    private final Context context;

    public RouteTracksTitleSuggestor(Context context){
        super();
        this.context = context;
    }

    public void setListener(ObjectListener<String> listener){
        this.listener = listener;
    }

    public void fetchSuggestedTitle(RouteTracks routeTracks){
        if(routeTracks.isLoop()) {
            makeSuggestedTitleForLoop(routeTracks);
        } else {
            DBPoint start = routeTracks.getStartPositionWGS();
            DBPoint finish = routeTracks.getFinishPositionWGS();
            if(start != null && finish != null) {
                makeSuggestedTitle(start, finish);
            }
        }
    }

    private void makeSuggestedTitle(DBPoint startPositionWGS, DBPoint finishPositionWGS){
        ReverseGeocoder rg = new ReverseGeocoder(context);
        // Both positions go in one request; index 0 of the answer is the start and index 1 the
        // finish, and getSafe guards against a shorter answer.
        rg.reverseGeocode(new FList<DBPoint>(new DBPoint[]{startPositionWGS, finishPositionWGS}), addresses -> {
            Address startAddress = addresses.getSafe(0);
            if(startAddress == null) {
                return;
            }
            Address finishAddress = addresses.getSafe(1);
            if(finishAddress == null) {
                return;
            }
            String title = makeSuggestedTitle(startAddress, finishAddress);
            if(title != null && listener != null) {
                listener.didReceiveObject(title);
            }
        });
    }

    /**
     * Example: equal localities, null sub-localities and the same street, with house numbers 3 and
     * 17, give the street name followed by "3 - 17".
     */
    private String makeSuggestedTitle(Address startAddress, Address finishAddress){
        String title;
        title = mergeIfDifferent(startAddress.getLocality(), finishAddress.getLocality());
        if(title != null) return title;
        title = mergeIfDifferent(startAddress.getSubLocality(), finishAddress.getSubLocality());
        if(title != null) return title;
        title = mergeIfDifferent(startAddress.getThoroughfare(), finishAddress.getThoroughfare());
        if(title != null) return title;
        // Only the house numbers differ: prefix them with the street of the start address.
        title = mergeIfDifferent(startAddress.getSubThoroughfare(), finishAddress.getSubThoroughfare());
        if(title != null) {
            return startAddress.getThoroughfare() + " " + title;
        }
        return null;
    }

    /**
     * Returns null when either value is null or both are equal, which makes the caller try the
     * next address field.
     */
    private String mergeIfDifferent(String v1, String v2){
        if(v1 == null || v2 == null){
            return null;
        }
        if(StringTools.equals(v1, v2)){
            return null;
        }
        return v1 + " - " + v2;
    }


    private void makeSuggestedTitleForLoop(RouteTracks routeTracks){

        // Fractions 0.0 and 0.5 pick the route start and its midpoint; fewer points come back for
        // a zero-length route.
        FList<DBPoint> fistPointsWGS = routeTracks
                .getTrackPointsAtRelativeDistances(new FList<Double>(new Double[]{0.0, 0.5}))
                .compactMap(RouteItem::getPositionWGS);

        makeSuggestedTitleForLoopWithWGSPoints(fistPointsWGS);
    }

    private void makeSuggestedTitleForLoopWithWGSPoints(FList<DBPoint> positionsWGS){

        if(positionsWGS.size() == 0) return;

        // use ReverseGeocoder to make a title from the points
        ReverseGeocoder rg = new ReverseGeocoder(context);
        rg.reverseGeocode(positionsWGS, addresses -> {

            String title = makeSuggestedTitleForLoopWithAddresses(addresses);
            if (title != null && listener!= null) {
                // format title correctly
                String pattern = context.getResources().getString(R.string.routeFinish_tour);
                // Locale.US fixes how the pattern is formatted, whatever the device locale.
                String titleFormatted = String.format(Locale.US, pattern, title);
                listener.didReceiveObject(titleFormatted);
            }
        });
    }

    /**
     * Example: two addresses with localities A and A collapse to one locality, which does not
     * match the two addresses. Their sub-localities X and Y then give "X - Y". Without any
     * sub-locality, the result is "A".
     */
    private String makeSuggestedTitleForLoopWithAddresses(FList<Address> addresses){

        FList<Address> nonNullAdresses = addresses.filterOutNullables();
        if(nonNullAdresses.size() == 0) {
            return null;
        }

        // only one valid point!
        if(nonNullAdresses.size() == 1) {
            return nonNullAdresses.get(0).getLocality();
        }

        // every address has a locality that differs from the previous one: join them all
        FList<String> localityList = nonNullAdresses.compactMap(Address::getLocality);
        FList<String> localityList2 = localityList.removeConsecutiveSames();
        if(localityList2.size() == nonNullAdresses.size()) {
            return localityList2.collapse(" - ");
        }

        // otherwise join the sub localities without consecutive duplicates
        FList<String> subLocalityList = nonNullAdresses.compactMap(Address::getSubLocality);
        FList<String> subLocalityList2 = subLocalityList.removeConsecutiveSames();
        if( subLocalityList2.size() > 0) {
            return subLocalityList2.collapse(" - ");
        }
        // fall back to the localities without consecutive duplicates
        if( localityList2.size() > 0) {
            return localityList2.collapse(" - ");
        }

        return null;
    }
}
