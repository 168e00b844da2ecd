/*
 * Filters waypoints for a folder listing, producing SQL WHERE and ORDER BY fragments and readable
 * text from a WaypointFilterParameters object. Waypoints have only location and sort settings, so
 * the WHERE list holds at most one clause. That clause is built from the inherited current
 * position and map bounds against the lat and lon columns. The copy constructor copies the
 * parameters and shallow-copies the folder tree list, and assigns the other inherited fields
 * directly.
 */
package nl.teltevex.topogps.folder.filter.impl;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.folder.filter.base.Filter;
import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.folder.filter.base.LocationFilterProperties;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.CopyMode;
import nl.teltevex.topogps.tools.functional.FList;

public class WaypointFilter extends Filter {

    public WaypointFilterParameters parameters;

    /**
     * Sort choices offered for waypoints; unlike routes there are no length sorts.
     */
    public static final FilterSortType[] acceptableSortTypes = {
            FilterSortType.UNSORTED,
            FilterSortType.LOCATION_NEAREST,
            FilterSortType.CREATION_DATE_DESCENDING,
            FilterSortType.CREATION_DATE_ASCENDING,
            FilterSortType.MODIFICATION_DATE_DESCENDING,
            FilterSortType.MODIFICATION_DATE_ASCENDING,
            FilterSortType.ALPHABETICALLY,
    };

    @Override
    public FilterSortType getSortType() {
        return parameters.sortType;
    }

    @Override
    public LocationFilterProperties getLocationFilterProperties() {
        return parameters.locationFilterProperties;
    }

    public WaypointFilter(){
        super();
        parameters = new WaypointFilterParameters();
    }

    /**
     * REFERENCE shares the caller's parameters object, so edits through either side show in both;
     * each copy mode builds a new object through the copy constructor.
     */
    public WaypointFilter(WaypointFilterParameters parameters, CopyMode type){
        super();
        switch (type){
            case REFERENCE:
                this.parameters = parameters;
                break;
            case SHALLOW_COPY:
                this.parameters = new WaypointFilterParameters(parameters);
                break;
            case DEEP_COPY:
                this.parameters = new WaypointFilterParameters(parameters);
                break;
            default:
                throw new RuntimeException("unsupported type: "+type);
        }

    }

    public WaypointFilter(WaypointFilter waypointFilter){
        super();
        this.parameters = new WaypointFilterParameters(waypointFilter.parameters);
        this.currentPositionWGS = waypointFilter.currentPositionWGS;
        this.mapWGSBounds = waypointFilter.mapWGSBounds;
        this.query = waypointFilter.query;
        this.folderLID = waypointFilter.folderLID;
        // The shallow copy keeps list membership independent between the two filters; a null list
        // stays null.
        this.folderTreeLIDs = waypointFilter.folderTreeLIDs == null ? null : waypointFilter.folderTreeLIDs.shallowCopy();
    }

    @Override
    public FList<String> generateSQLWhereClauses() {

        FList<String> clauses = new FList<>();

        if(parameters.locationFilterProperties.type != LocationFilterType.NONE) {
            clauses.addIfNotNull(parameters.locationFilterProperties.wgsBoundsWhereClauseWithKeys(currentPositionWGS, mapWGSBounds, "lat", "lon"));
        }

        return clauses;
    }

    @Override
    public String generateSQLOrderClause() {
        switch (parameters.sortType){
            case ORDER:
                return " ORDER BY worder ASC ";
            case CREATION_DATE_ASCENDING:
                return " ORDER BY crdate ASC ";
            case CREATION_DATE_DESCENDING:
                return " ORDER BY crdate DESC ";
            case MODIFICATION_DATE_ASCENDING:
                return " ORDER BY modate ASC ";
            case MODIFICATION_DATE_DESCENDING:
                return " ORDER BY modate DESC ";
            case ALPHABETICALLY:
                return " ORDER BY title COLLATE NOCASE ASC ";
            case UNSORTED:
                return null;
        }
        return null;
    }

    /**
     * Unlike RouteFilter, the text depends only on the location type. For the two position types
     * it includes the search radius, converted from km to the main unit and printed with no
     * decimals. Example: with a kilometre main unit, a radius of 2.4 prints as "2" followed by the
     * unit label.
     */
    public String getDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter) {

        switch (parameters.locationFilterProperties.type){
            case NONE:
                // return all waypoints
                return resources.getString(R.string.folder_title_all_waypoints);
            case CURRENT_MAP:
                return resources.getString(R.string.waypointFilter_map);
            case CURRENT_POSITION:
                double distance = systemOfMeasurementFormatter.lengthInMainUnit(parameters.locationFilterProperties.radiusInKM);
                String distanceStr = String.format( Locale.getDefault(), "%.0f %s", distance, systemOfMeasurementFormatter.getMainLengthUnit());
                return String.format(resources.getString(R.string.waypointFilter_maxCurrent), distanceStr);
            case FIXED_POSITION:
                String fixedPositionName = parameters.locationFilterProperties.fixedPositionName;
                // A fixed position with no name yields an empty description.
                if(fixedPositionName == null){
                    return "";
                }
                double distance2 = systemOfMeasurementFormatter.lengthInMainUnit(parameters.locationFilterProperties.radiusInKM);
                String distance2Str = String.format( Locale.getDefault(), "%.0f %s", distance2, systemOfMeasurementFormatter.getMainLengthUnit());
                return String.format(resources.getString(R.string.waypointFilter_max), distance2Str, fixedPositionName);
            default:
                return "";
        }
    }

    @Override
    public String getSubDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter) {
        // Waypoints have no secondary description line; this always returns null.
        return null;
    }

    @Override
    public String toString() {
        return "WaypointFilter{" +
                "parameters=" + parameters +
                ", query='" + query + '\'' +
                ", mapWGSBounds=" + mapWGSBounds +
                ", currentPositionWGS=" + currentPositionWGS +
                ", folderLID=" + folderLID +
                ", folderTreeLIDs=" + folderTreeLIDs +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Filter.equals compares the inherited fields first; after that only the parameters decide
        // equality.
        if (!super.equals(o)) return false;
        WaypointFilter that = (WaypointFilter) o;
        return (parameters.equals(that.parameters));
    }


}
