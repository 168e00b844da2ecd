/*
 * Filters routes for a folder listing by turning a RouteFilterParameters object into SQL WHERE and
 * ORDER BY fragments and into readable text. Sort type, lengths, route type and location settings
 * come from the parameters object. The current position, map bounds, query and folder IDs are
 * fields inherited from Filter, and the location clause combines them with the parameters.
 * getDescription joins the type, location and length texts in that order, and the last two each
 * begin with a space when they are non-empty.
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
import nl.teltevex.topogps.tools.DoubleTools;
import nl.teltevex.topogps.tools.functional.FList;

public class RouteFilter extends Filter {

    /**
     * Holds every route criterion; getSortType and getLocationFilterProperties read straight from
     * it, so replacing this object changes what both return.
     */
    public RouteFilterParameters parameters;

    /**
     * Sort choices offered for routes; the two length sorts here have no counterpart in
     * WaypointFilter's list.
     */
    public static final FilterSortType[] acceptableSortTypes = {
            FilterSortType.UNSORTED,
            FilterSortType.LOCATION_NEAREST,
            FilterSortType.LENGTH_ASCENDING,
            FilterSortType.LENGTH_DESCENDING,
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

    public RouteFilter(){
        super();
        parameters = new RouteFilterParameters();
    }

    /**
     * REFERENCE shares the caller's object, so later edits through either side show in both; each
     * of the two copy modes builds a new RouteFilterParameters through its copy constructor.
     * Inherited fields keep whatever Filter's constructor sets.
     */
    public RouteFilter(RouteFilterParameters parameters, CopyMode type){
        super();
        switch (type){
            case REFERENCE:
                this.parameters = parameters;
                break;
            case SHALLOW_COPY:
                this.parameters = new RouteFilterParameters(parameters);
                break;
            case DEEP_COPY:
                this.parameters = new RouteFilterParameters(parameters);
                break;
            default:
                throw new RuntimeException("unsupported type: "+type);
        }

    }

    public RouteFilter(RouteFilter routeFilter){
        super();
        this.parameters = new RouteFilterParameters(routeFilter.parameters);
        this.currentPositionWGS = routeFilter.currentPositionWGS;
        this.mapWGSBounds = routeFilter.mapWGSBounds;
        this.query = routeFilter.query;
        this.folderLID = routeFilter.folderLID;
        // The folder tree list is shallow-copied so adding to or removing from it in one filter
        // does not change the other's list; null stays null.
        this.folderTreeLIDs = routeFilter.folderTreeLIDs == null ? null : routeFilter.folderTreeLIDs.shallowCopy();
    }

    /**
     * Builds one independent condition string per active criterion and leaves joining them to the
     * caller; an empty list means no route-specific restriction. Example: routeType set, minimum
     * 5.0 and maximum NaN give two clauses, the type clause and "clength >= 5.0".
     */
    @Override
    public FList<String> generateSQLWhereClauses() {

        FList<String> clauses = new FList<>();

        if(parameters.routeType != null){
            clauses.add("type = "+parameters.routeType.getRawValue());
        }

        // NaN marks an unset bound, and zero or negative values are skipped as well, so a minimum
        // of 0 adds no clause.
        if(!Double.isNaN(parameters.minimumLengthInKm) && parameters.minimumLengthInKm > 0 ){
            clauses.add("clength >= "+parameters.minimumLengthInKm);
        }

        if(!Double.isNaN(parameters.maximumLengthInKm) && parameters.maximumLengthInKm > 0){
            clauses.add("clength <= "+parameters.maximumLengthInKm);
        }

        // A route matches when either its start point (slat/slon) or its end point (flat/flon)
        // lies in the area; if either call returns null, no location clause is added at all.
        if(parameters.locationFilterProperties.type != LocationFilterType.NONE) {
            String startClause = parameters.locationFilterProperties.wgsBoundsWhereClauseWithKeys(currentPositionWGS, mapWGSBounds, "slat", "slon");
            String finalClause = parameters.locationFilterProperties.wgsBoundsWhereClauseWithKeys(currentPositionWGS, mapWGSBounds, "flat", "flon");
            if(startClause != null && finalClause != null){
                clauses.add("( "+startClause+" OR "+finalClause+" )");
            }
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
            case LENGTH_ASCENDING:
                return " ORDER BY clength ASC ";
            case LENGTH_DESCENDING:
                return " ORDER BY clength DESC ";
            case ALPHABETICALLY:
                // COLLATE NOCASE makes the title order ignore letter case in SQLite.
                return " ORDER BY title COLLATE NOCASE ASC ";
            case UNSORTED:
                return null;
        }
        return null;
    }


    public String getDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter) {
        return getTypeDescription(resources)+getLocationDescription(resources)+getLengthDescription(resources, systemOfMeasurementFormatter);
    }

    public String getTypeDescription(Resources resources) {
        if(parameters.routeType == null){
            // return all routes
            return resources.getString(R.string.folder_title_all_routes);
        }
        else {
            return parameters.routeType.getPlural(resources);
        }
    }

    /**
     * Converts each bound from km to the formatter's main unit and rounds it to a whole number.
     * Any non-NaN bound is shown, including 0, whereas the WHERE clause skips values of 0 or less.
     * Example: bounds 5 and 20 with a kilometre main unit give " 5-20" followed by a space and the
     * unit label.
     */
    public String getLengthDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter){
        String minLengthString = null;
        String maxLengthString = null;

        if(!Double.isNaN(parameters.minimumLengthInKm)){
            minLengthString = DoubleTools.roundToString(systemOfMeasurementFormatter.lengthInMainUnit(parameters.minimumLengthInKm),0);
        }
        if(!Double.isNaN(parameters.maximumLengthInKm)){
            maxLengthString = DoubleTools.roundToString(systemOfMeasurementFormatter.lengthInMainUnit(parameters.maximumLengthInKm),0);
        }

        if(minLengthString != null){
            if(maxLengthString != null){
                // minLength and maxLength
                return " "+minLengthString+"-"+maxLengthString+" "+systemOfMeasurementFormatter.getMainLengthUnit();
            }
            else {
                // only minLength
                return " "+
                        resources.getString(R.string.routeSearch_from_position)+
                        " "+minLengthString+
                        " "+systemOfMeasurementFormatter.getMainLengthUnit();
            }
        }
        else if(maxLengthString != null){
            // only maxLength
            return " "+
                    resources.getString(R.string.routeSearch_upto)+
                    " "+maxLengthString+
                    " "+systemOfMeasurementFormatter.getMainLengthUnit();
        }
        return "";
    }

    /**
     * Each non-empty result starts with a space so it can follow the type text in getDescription;
     * a fixed position with no name yields an empty string.
     */
    public String getLocationDescription(Resources resources){
        switch (parameters.locationFilterProperties.type){
            case NONE:
                return "";
            case CURRENT_MAP:
                return " "+resources.getString(R.string.routeFilter_map);
            case CURRENT_POSITION:
                return " "+resources.getString(R.string.routeFilter_current);
            case FIXED_POSITION:
                String fixedPositionName = parameters.locationFilterProperties.fixedPositionName;
                if(fixedPositionName == null){
                    return "";
                }
                // The localized template is filled with the position name using the device's
                // default locale.
                return " "+String.format(Locale.getDefault(), resources.getString(R.string.locationFilter_around), fixedPositionName);
            default:
                return "";
        }
    }

    @Override
    public String getSubDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter) {
        // Routes have no secondary description line; this always returns null.
        return null;
    }

    @Override
    public String toString() {
        return "RouteFilter{" +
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
        RouteFilter that = (RouteFilter) o;
        return (parameters.equals(that.parameters));
    }
}
