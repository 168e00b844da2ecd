/*
 * Stores waypoint filter choices, a location setting and a sort type, and converts them to and
 * from JSON and Android parcels. Both forms carry both values, and each reader expects them in the
 * layout its writer produces.
 */
package nl.teltevex.topogps.folder.filter.impl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class WaypointFilterParameters implements Parcelable {

    public LocationFilterProperties locationFilterProperties = new LocationFilterProperties();

    public FilterSortType sortType = FilterSortType.UNSORTED;

    public WaypointFilterParameters(){}

    /**
     * The location properties are put in a new object, so changing them on the copy leaves the
     * source's object untouched.
     */
    public WaypointFilterParameters(WaypointFilterParameters waypointFilterParameters){
        this.locationFilterProperties = new LocationFilterProperties(waypointFilterParameters.locationFilterProperties);
        this.sortType = waypointFilterParameters.sortType;
    }

    /**
     * Both keys are required; a missing one makes getInt or getJSONObject throw JSONException. The
     * sort raw value goes to createWithRawValue with UNSORTED passed as the fallback.
     */
    public static WaypointFilterParameters createFromJSON(JSONObject jsonInput) throws JSONException {
        WaypointFilterParameters waypointFilterParameters = new WaypointFilterParameters();
        waypointFilterParameters.sortType = FilterSortType.createWithRawValue(jsonInput.getInt("sortType"), FilterSortType.UNSORTED);
        waypointFilterParameters.locationFilterProperties = LocationFilterProperties.createFromJSON(jsonInput.getJSONObject("locationFilterProperties"));
        return waypointFilterParameters;
    }

    public JSONObject getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sortType",sortType.getRawValue());
        jsonObject.put("locationFilterProperties",locationFilterProperties.getJSONObject());
        return jsonObject;
    }

    @Override
    public String toString() {
        return "WaypointFilterParameters{" +
                "locationFilterProperties=" + locationFilterProperties +
                ", sortType=" + sortType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WaypointFilterParameters that = (WaypointFilterParameters) o;
        // Both fields must match; the sort types are compared by identity with ==.
        return locationFilterProperties.equals(that.locationFilterProperties) && sortType == that.sortType;
    }

    /**
     * Field order must match writeToParcel: the sort raw value first, then the location
     * properties. requireNonNull throws NullPointerException if the parcel holds a null location
     * entry.
     */
    protected WaypointFilterParameters(Parcel in) {
        sortType = FilterSortType.createWithRawValue(in.readInt(), FilterSortType.UNSORTED);
        locationFilterProperties = Objects.requireNonNull(in.readParcelable(LocationFilterProperties.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sortType.getRawValue());
        dest.writeParcelable(locationFilterProperties,0);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WaypointFilterParameters> CREATOR = new Creator<WaypointFilterParameters>() {
        @Override
        public WaypointFilterParameters createFromParcel(final Parcel in) {
            return new WaypointFilterParameters(in);
        }

        @Override
        public WaypointFilterParameters[] newArray(final int size) {
            return new WaypointFilterParameters[size];
        }
    };
}
