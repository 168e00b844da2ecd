/*
 * Carries the waypoint list's launch options between activities and across recreation as a
 * Parcelable. These are the initial filter state, search query, filter parameters, folder LID, and
 * whether to persist the filter on destroy. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so both must change together.
 */
package nl.teltevex.topogps.waypoint.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.folder.filter.impl.WaypointFilterParameters;
import nl.teltevex.topogps.tools.StringTools;

public class WaypointListActivityParameters implements Parcelable {

    // Input parameters
    public FilterState initialFilterState;
    public String initialSearchQuery;
    public WaypointFilterParameters filterParameters;
    public int initialFolderLID;
    public boolean shouldSaveFilterState;

    /**
     * Defaults: filter disabled, no query, fresh filter parameters, folder 0, nothing persisted.
     */
    public WaypointListActivityParameters() {
        initialFilterState = FilterState.DISABLED;
        initialSearchQuery = null;
        filterParameters = new WaypointFilterParameters();
        initialFolderLID = 0;
        this.shouldSaveFilterState = false;
    }

    public WaypointListActivityParameters(WaypointListActivityParameters source) {
        initialFilterState = source.initialFilterState;
        this.initialSearchQuery = source.initialSearchQuery;
        // A separate object built through the filter parameters' copy constructor, so the copy's
        // filter settings can be edited apart from the source's.
        this.filterParameters = new WaypointFilterParameters(source.filterParameters);
        this.initialFolderLID = source.initialFolderLID;
        this.shouldSaveFilterState = source.shouldSaveFilterState;
    }

    protected WaypointListActivityParameters(Parcel in) {
        // An unrecognised raw value falls back to DISABLED instead of failing.
        initialFilterState = FilterState.createWithRawValue(in.readInt(), FilterState.DISABLED);
        // readValue accepts a null query, matching writeValue.
        initialSearchQuery = (String) in.readValue(String.class.getClassLoader());
        WaypointFilterParameters parameters = in.readParcelable(RouteFilterParameters.class.getClassLoader());
        // A parcel without filter parameters fails here with NullPointerException, so
        // filterParameters is never left null.
        Objects.requireNonNull(parameters);
        filterParameters = parameters;
        initialFolderLID = in.readInt();
        // Written as 1 or 0; any positive value reads back as true.
        this.shouldSaveFilterState = in.readInt() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(initialFilterState.getRawValue());
        dest.writeValue(initialSearchQuery);
        dest.writeParcelable(filterParameters, 0);
        dest.writeInt(initialFolderLID);
        dest.writeInt(shouldSaveFilterState ? 1 : 0);
    }

    public static final Parcelable.Creator<WaypointListActivityParameters> CREATOR = new Parcelable.Creator<WaypointListActivityParameters>() {
        @Override
        public WaypointListActivityParameters createFromParcel(Parcel in) {
            return new WaypointListActivityParameters(in);
        }

        @Override
        public WaypointListActivityParameters[] newArray(int size) {
            return new WaypointListActivityParameters[size];
        }
    };


    @Override
    public String toString() {
        return "WaypointListActivityParameters{" +
                "initialFilterState=" + initialFilterState +
                ", initialSearchQuery='" + initialSearchQuery + '\'' +
                ", filterParameters=" + filterParameters +
                ", initialFolderLID=" + initialFolderLID +
                ", shouldSaveFilterState=" + shouldSaveFilterState +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WaypointListActivityParameters that = (WaypointListActivityParameters) o;

        // Primitives and the enum are compared by value first; the query and the filter parameters
        // follow.
        if (initialFolderLID != that.initialFolderLID) return false;
        if (shouldSaveFilterState != that.shouldSaveFilterState) return false;
        if (initialFilterState != that.initialFilterState) return false;
        if (! StringTools.equals(initialSearchQuery, that.initialSearchQuery)) return false;
        return filterParameters.equals(that.filterParameters);

    }

    // filterParameters is left out, as equal instances are only known to compare equal there.
    @Override
    public int hashCode() {
        return Objects.hash(initialFilterState, initialSearchQuery, initialFolderLID, shouldSaveFilterState);
    }
}
