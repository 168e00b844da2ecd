/*
 * Stores a user's route filter choices and moves them between memory, JSON and Android parcels.
 * NaN in either length field and null in routeType mean that criterion is unset. JSON writing
 * omits such fields, and reading keeps the defaults when their keys are absent. The parcel reader
 * must consume values in exactly the order writeToParcel emits them, with an int flag before the
 * optional route type.
 */
package nl.teltevex.topogps.folder.filter.impl;

import android.os.Parcel;
import android.os.Parcelable;

import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterProperties;
import nl.teltevex.topogps.route.RouteType;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteFilterParameters implements Parcelable {

    /**
     * NaN is the unset marker for both bounds; tests on them must use Double.isNaN, because every
     * ordered comparison with NaN is false.
     */
    public double minimumLengthInKm = Double.NaN;
    public double maximumLengthInKm = Double.NaN;
    public RouteType routeType = null;
    public LocationFilterProperties locationFilterProperties = new LocationFilterProperties();
    public FilterSortType sortType = FilterSortType.UNSORTED;

    public RouteFilterParameters(){}

    /**
     * Location properties get a new object through their copy constructor, so the copy can change
     * them without touching the source; the other fields are assigned directly.
     */
    public RouteFilterParameters(RouteFilterParameters routeFilterParameters){
        this.minimumLengthInKm = routeFilterParameters.minimumLengthInKm;
        this.maximumLengthInKm = routeFilterParameters.maximumLengthInKm;
        this.routeType = routeFilterParameters.routeType;
        this.locationFilterProperties = new LocationFilterProperties(routeFilterParameters.locationFilterProperties);
        this.sortType = routeFilterParameters.sortType;
    }

    /**
     * A missing sortType or locationFilterProperties key makes getInt or getJSONObject throw
     * JSONException; the length and route type keys are optional. The length keys are spelled with
     * a capital "KM" and must match getJSONObject exactly.
     */
    public static RouteFilterParameters createFromJSON(JSONObject jsonInput) throws JSONException {
        RouteFilterParameters routeFilterParameters = new RouteFilterParameters();
        routeFilterParameters.sortType = FilterSortType.createWithRawValue(jsonInput.getInt("sortType"), FilterSortType.UNSORTED);
        routeFilterParameters.locationFilterProperties = LocationFilterProperties.createFromJSON(jsonInput.getJSONObject("locationFilterProperties"));
        if(jsonInput.has("maximumLengthInKM")) {
            routeFilterParameters.maximumLengthInKm = jsonInput.getDouble("maximumLengthInKM");
        }
        if(jsonInput.has("minimumLengthInKM")) {
            routeFilterParameters.minimumLengthInKm = jsonInput.getDouble("minimumLengthInKM");
        }
        if(jsonInput.has("routeType")){
            routeFilterParameters.routeType = RouteType.createWithRawValue(jsonInput.getInt("routeType"));
        }
        return routeFilterParameters;
    }

    public JSONObject getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sortType",sortType.getRawValue());
        jsonObject.put("locationFilterProperties",locationFilterProperties.getJSONObject());
        if(routeType != null) {
            jsonObject.put("routeType",routeType.getRawValue());
        }
        // Unset lengths are left out, so createFromJSON, which skips absent keys, restores them as
        // NaN.
        if(!Double.isNaN(minimumLengthInKm)) {
            jsonObject.put("minimumLengthInKM",minimumLengthInKm);
        }
        if(!Double.isNaN(maximumLengthInKm)) {
            jsonObject.put("maximumLengthInKM",maximumLengthInKm);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "RouteFilterParameters{" +
                "minimumLengthInKm=" + minimumLengthInKm +
                ", maximumLengthInKm=" + maximumLengthInKm +
                ", type=" + routeType +
                ", locationFilterProperties=" + locationFilterProperties +
                ", sortType=" + sortType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteFilterParameters that = (RouteFilterParameters) o;
        // Double.compare treats NaN as equal to NaN, so two parameter sets with unset bounds
        // compare equal, which == on doubles would not do.
        return Double.compare(that.minimumLengthInKm, minimumLengthInKm) == 0 && Double.compare(that.maximumLengthInKm, maximumLengthInKm) == 0 && routeType == that.routeType && locationFilterProperties.equals(that.locationFilterProperties) && sortType == that.sortType;
    }

    /**
     * Reads in the order writeToParcel writes: two doubles, the sort raw value, the location
     * properties, then a presence flag and, only when it is positive, the route type raw value.
     */
    protected RouteFilterParameters(Parcel in) {
        minimumLengthInKm = in.readDouble();
        maximumLengthInKm = in.readDouble();
        sortType = FilterSortType.createWithRawValue(in.readInt(), FilterSortType.UNSORTED);
        locationFilterProperties = in.readParcelable(LocationFilterProperties.class.getClassLoader());
        if(in.readInt() > 0) {
            routeType = RouteType.createWithRawValue(in.readInt());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(minimumLengthInKm);
        dest.writeDouble(maximumLengthInKm);
        dest.writeInt(sortType.getRawValue());
        dest.writeParcelable(locationFilterProperties,0);
        // The flag tells the reader whether a route type value follows; a lone 0 stands for null.
        if(routeType != null) {
            dest.writeInt(1);
            dest.writeInt(routeType.getRawValue());
        }
        else {
            dest.writeInt(0);
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RouteFilterParameters> CREATOR = new Creator<RouteFilterParameters>() {
        @Override
        public RouteFilterParameters createFromParcel(final Parcel in) {
            return new RouteFilterParameters(in);
        }

        @Override
        public RouteFilterParameters[] newArray(final int size) {
            return new RouteFilterParameters[size];
        }
    };
}
