/*
 * Holds the settings a route list screen is opened with and carries them between Android
 * components as a Parcelable. The no-argument constructor supplies defaults, and the copy
 * constructor duplicates another instance. The Parcel constructor must read fields in exactly the
 * order and encoding that writeToParcel writes them, so any field added to one must be added to
 * the other at the same position. equals compares every field, while hashCode uses all of them but
 * filterParameters.
 */
package nl.teltevex.topogps.route.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import nl.teltevex.topogps.folder.FilterState;
import nl.teltevex.topogps.folder.filter.impl.RouteFilterParameters;
import nl.teltevex.topogps.tools.ObjectTools;

public class RouteListActivityParameters implements Parcelable {

    public FilterState initialFilterState;
    public String initialSearchQuery;
    public RouteFilterParameters filterParameters;

    public int initialFolderLID;
    public RouteFilterSaveModus filterSaveModus;

    public boolean showBottomBar;

    public boolean allowMultipleSelection;
    public boolean allowSelectionMode;

    /**
     * Defaults to no filter, no search query, folder 0, a filter that is not saved, a visible
     * bottom bar and both selection options allowed.
     */
    public RouteListActivityParameters() {
        this.initialFilterState = FilterState.DISABLED;
        this.initialSearchQuery = null;
        this.filterParameters = new RouteFilterParameters();
        this.initialFolderLID = 0;
        this.filterSaveModus = RouteFilterSaveModus.DO_NOT_SAVE;
        this.showBottomBar = true;
        this.allowMultipleSelection = true;
        this.allowSelectionMode = true;
    }

    public RouteListActivityParameters(RouteListActivityParameters other) {
        this.initialFilterState = other.initialFilterState;
        this.initialSearchQuery = other.initialSearchQuery;
        // Builds a new RouteFilterParameters from the other's instead of sharing the same
        // reference.
        this.filterParameters = new RouteFilterParameters(other.filterParameters);
        this.initialFolderLID = other.initialFolderLID;
        this.filterSaveModus = other.filterSaveModus;
        this.showBottomBar = other.showBottomBar;
        this.allowMultipleSelection = other.allowMultipleSelection;
        this.allowSelectionMode = other.allowSelectionMode;
    }

    /**
     * Raw enum values that are not recognised fall back to DISABLED and DO_NOT_SAVE instead of
     * failing.
     */
    protected RouteListActivityParameters(Parcel in) {
        initialFilterState = FilterState.createWithRawValue(in.readInt(), FilterState.DISABLED);
        // writeValue and readValue are paired so that a null query survives the round trip, which
        // a plain string write would not mark.
        initialSearchQuery = (String) in.readValue(String.class.getClassLoader());
        RouteFilterParameters parameters = in.readParcelable(RouteFilterParameters.class.getClassLoader());
        // A missing filter throws a NullPointerException here, so filterParameters stays non-null
        // after unparceling, as equals and the copy constructor expect.
        Objects.requireNonNull(parameters);
        filterParameters = parameters;
        initialFolderLID = in.readInt();
        filterSaveModus = RouteFilterSaveModus.createWithRawValue(in.readInt(), RouteFilterSaveModus.DO_NOT_SAVE);
        // Booleans travel as 1 or 0. Any positive int reads as true, so 1 gives true and 0 gives
        // false.
        showBottomBar = in.readInt()>0;
        allowMultipleSelection = in.readInt()>0;
        allowSelectionMode = in.readInt()>0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(initialFilterState.getRawValue());
        dest.writeValue(initialSearchQuery);
        // The flags are 0 because the nested filter is written as an ordinary value rather than as
        // a return value.
        dest.writeParcelable(filterParameters, 0);
        dest.writeInt(initialFolderLID);
        dest.writeInt(filterSaveModus.getRawValue());
        dest.writeInt(showBottomBar ?1 :0);
        dest.writeInt(allowMultipleSelection ?1 :0);
        dest.writeInt(allowSelectionMode ?1 :0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RouteListActivityParameters> CREATOR = new Creator<RouteListActivityParameters>() {
        @Override
        public RouteListActivityParameters createFromParcel(Parcel in) {
            return new RouteListActivityParameters(in);
        }

        @Override
        public RouteListActivityParameters[] newArray(int size) {
            return new RouteListActivityParameters[size];
        }
    };

    @Override
    public String toString() {
        return "RouteListActivityParameters{" +
                "initialFilterState=" + initialFilterState +
                ", initialSearchQuery='" + initialSearchQuery + '\'' +
                ", filterParameters=" + filterParameters +
                ", initialFolderLID=" + initialFolderLID +
                ", filterSaveModus=" + filterSaveModus +
                ", showBottomBar=" + showBottomBar +
                ", allowMultipleSelection=" + allowMultipleSelection +
                ", allowSelectionMode=" + allowSelectionMode +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteListActivityParameters that = (RouteListActivityParameters) o;
        // initialSearchQuery may be null, so it goes through ObjectTools.equals. filterParameters
        // is dereferenced directly and must not be null.
        return initialFolderLID == that.initialFolderLID &&
                showBottomBar == that.showBottomBar &&
                initialFilterState == that.initialFilterState &&
                ObjectTools.equals(initialSearchQuery, that.initialSearchQuery) &&
                filterParameters.equals(that.filterParameters) &&
                filterSaveModus == that.filterSaveModus &&
                allowMultipleSelection == that.allowMultipleSelection &&
                allowSelectionMode == that.allowSelectionMode;
    }

    // filterParameters is left out, as equal instances are only known to compare equal there.
    @Override
    public int hashCode() {
        // Every field hashed here is also compared in equals, so equal instances always produce
        // equal hashes.
        return Objects.hash(initialFilterState, initialSearchQuery, initialFolderLID, filterSaveModus,
                showBottomBar, allowMultipleSelection, allowSelectionMode);
    }
}
