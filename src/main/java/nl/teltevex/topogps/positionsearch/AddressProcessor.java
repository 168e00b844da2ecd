/*
 * Converts platform Address results into Waypoint objects, copying coordinates, a title, street,
 * town, region, country, URL, phone and a joined address string. processAddresses drops each
 * address that getWaypoint rejects, so the output can be shorter than the input, or empty.
 */
package nl.teltevex.topogps.positionsearch;

import android.location.Address;

import java.util.List;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class AddressProcessor {

    public static FList<Waypoint> processAddresses(List<Address> addresses){

        FList<Waypoint> waypoints = new FList<>();

        // fill up list with waypoints: addresses in WGS84.
        for(Address address : addresses){
            Waypoint waypoint = getWaypoint(address);
            if(waypoint != null) {
                waypoints.add(waypoint);
            }
        }

        return waypoints;
    }

    /**
     * Returns null when latitude or longitude is missing or when any getter or setter throws,
     * which processAddresses treats as a skip.
     */
    public static Waypoint getWaypoint(Address address){

        // return null if coordinates missing in address-object
        if(!address.hasLatitude() || !address.hasLongitude()){
            return null;
        }

        try {
            double lat = address.getLatitude();
            double lon = address.getLongitude();

            // create waypoint
            Waypoint waypoint = new Waypoint(new DBPoint(lat, lon));

            // set title: first line in address (the name of the place)
            String title;
            if (address.getMaxAddressLineIndex() > 0) {
                title = address.getAddressLine(0);
            } else if (address.getMaxAddressLineIndex() == 0) {
                title = address.getAddressLine(0);
                int commaIndex = title.indexOf(",");
                if (commaIndex >= 0) {
                    title = title.substring(0, commaIndex);
                }
            } else {
                title = null;
            }
            waypoint.setTitle(title);

            // street
            String street = address.getThoroughfare();
            waypoint.setStreet(street);

            // town = locality
            String town = address.getLocality();
            waypoint.setTown(town);

            // set region
            String region = address.getAdminArea();
            waypoint.setState(region);

            // set country code
            String countryCode = address.getCountryCode();
            waypoint.setCountryCode(countryCode);

            // set country name
            String countryName = address.getCountryName();
            waypoint.setCountry(countryName);

            // set url
            String url = address.getUrl();
            waypoint.setURL(url);

            // set phone
            String phone = address.getPhone();
            waypoint.setPhoneNumber(phone);

            // set address string
            String addressString = extractAddressString(address);
            waypoint.setAddressString(addressString);

            return waypoint;

        } catch (Exception ex){

            return null;
        }
    }

    public static String extractAddressString(Address address){

        // input: address
        // output: address string with its components joined by "$@"

        int maxAddressLineIndex = address.getMaxAddressLineIndex();
        if(maxAddressLineIndex < 0) {
            return null;
        }

        String addressString = address.getAddressLine(0);
        String[] addressComponents = addressString.split(",");

        String addressStr = "";
        for(int i = 0; i < addressComponents.length; i++){

            String ac = addressComponents[i].trim();

            boolean useComponent = true;
            // Only the final component can be skipped, so the i > 0 separator rule never leaves a
            // leading "$@"; a single component that matches the country yields an empty string.
            if(i == addressComponents.length-1){
                // hide a trailing country name
                if(StringTools.equals(address.getCountryName(), ac)){
                    useComponent = false;
                }
            }

            if(useComponent){
                if(i > 0) {
                    addressStr = addressStr + "$@";
                }
                addressStr = addressStr + ac;
            }
        }

        return addressStr;
    }

}
