/*
 * Abstract base for folder item filters: subclasses supply the SQL conditions, the order clause,
 * the sort type, the descriptions and the LocationFilterProperties, while this class holds the
 * shared search and location context. Callers set the public fields before use.
 * FilterSQLQueryBuilder reads query, folderLID and folderTreeLIDs, and the location helpers pass
 * currentPositionWGS and mapWGSBounds on to the location properties, which pick the reference
 * point and build the subtitle.
 */
package nl.teltevex.topogps.folder.filter.base;

import android.content.res.Resources;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.ObjectTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.NullableMapper;

public abstract class Filter {

    public String query = null;
    public WGSBounds mapWGSBounds = null;
    public DBPoint currentPositionWGS = null;
    /**
     * When null, the query builder lists non-folder items from all folders instead of one folder's
     * contents.
     */
    public Integer folderLID = null;
    /**
     * Read by the query builder only when a search query is present and folderLID is set, to widen
     * the search to the folder's subfolders.
     */
    public FList<Integer> folderTreeLIDs = null;

    public abstract LocationFilterProperties getLocationFilterProperties();
    public abstract FilterSortType getSortType();
    public abstract String getDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter);
    public abstract String getSubDescription(Resources resources, SystemOfMeasurementFormatter systemOfMeasurementFormatter);
    public abstract FList<String> generateSQLWhereClauses();
    public abstract String generateSQLOrderClause();

    /**
     * Delegates to the location properties, which choose the map centre, the current position or
     * their own fixed point according to their type.
     */
    public final DBPoint getFromPositionWGS(){
        return getLocationFilterProperties().getFromPositionWGS(currentPositionWGS, mapWGSBounds);
    }

    public boolean hasQuery(){
        // Same test the query builder uses to decide whether to add the full-text search
        // condition; an empty string counts as no query.
        return query != null && !query.isEmpty();
    }

    public boolean isTraversingFolderTree(){
        return folderLID != null;
    }

    public String getLocationSubTitle(Resources resources,
                                      NullableMapper<DBPoint,Double> fromPositionToDistanceInKM,
                                      SystemOfMeasurementFormatter systemOfMeasurementFormatter){

        // The centre is only computed when bounds exist; otherwise null is passed, and a subtitle
        // measured from the map centre then comes out null.
        DBPoint mapCenterWGS = null;
        if (mapWGSBounds != null) {
            mapCenterWGS = mapWGSBounds.getCenter();
        }

        return getLocationFilterProperties().subTitleDescription(
                resources,
                currentPositionWGS,
                mapCenterWGS,
                fromPositionToDistanceInKM,
                systemOfMeasurementFormatter);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Filter that = (Filter) o;

        // Equal only for the same concrete class with matching query, current position, folder and
        // folder tree; mapWGSBounds takes no part in the comparison.
        return StringTools.equals(query,that.query)
                &&  ObjectTools.equals(currentPositionWGS, that.currentPositionWGS)
                &&  ObjectTools.equals(folderLID, that.folderLID)
                &&  ObjectTools.equals( folderTreeLIDs, that.folderTreeLIDs);
    }

}
