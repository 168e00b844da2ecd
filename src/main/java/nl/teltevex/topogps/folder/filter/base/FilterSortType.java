/*
 * Lists the sort orders a filter can use, each tied to a fixed integer raw value that is used to
 * store and restore it. getDescription turns a constant into a localized label, isAscending tells
 * which direction it sorts, and createWithRawValue maps a stored integer back to a constant, with
 * an overload that returns a fallback instead of null.
 */
package nl.teltevex.topogps.folder.filter.base;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public enum FilterSortType {
    UNSORTED(0),
    ORDER(1),
    CREATION_DATE_ASCENDING(2),
    CREATION_DATE_DESCENDING(3),
    MODIFICATION_DATE_ASCENDING(4),
    MODIFICATION_DATE_DESCENDING(5),
    LENGTH_ASCENDING(6),
    LENGTH_DESCENDING(7),
    LOCATION_NEAREST(8),
    ALPHABETICALLY(9);

    /**
     * Lookups match on this number, not on declaration position, so the stored integers stay valid
     * as long as each constant keeps its value.
     */
    private int rawValue;

    FilterSortType(int rawValue){
        this.rawValue = rawValue;
    }

    public int getRawValue(){return rawValue;}

    public String getDescription(Resources resources){
        // Starts empty so the default branch returns an empty string rather than null; each
        // constant has its own case above it.
        String description = "";
        switch (this){
            case ALPHABETICALLY:
                description = resources.getString(R.string.sortOrder_alphabetically);
                break;
            case LOCATION_NEAREST:
                description = resources.getString(R.string.sortOrder_closest);
                break;
            case LENGTH_DESCENDING:
                description = resources.getString(R.string.sortOrder_longest);
                break;
            case LENGTH_ASCENDING:
                description = resources.getString(R.string.sortOrder_shortest);
                break;
            case MODIFICATION_DATE_DESCENDING:
                description = resources.getString(R.string.sortOrder_updatedRecent);
                break;
            case MODIFICATION_DATE_ASCENDING:
                description = resources.getString(R.string.sortOrder_updatedLong);
                break;
            case CREATION_DATE_DESCENDING:
                description = resources.getString(R.string.sortOrder_newest);
                break;
            case CREATION_DATE_ASCENDING:
                description = resources.getString(R.string.sortOrder_oldest);
                break;
            case ORDER:
                description = resources.getString(R.string.sortOrder_lastAdded);
                break;
            case UNSORTED:
                description = resources.getString(R.string.sortOrder_unsorted);
                break;
            default:break;
        }
        return description;
    }

    public boolean isAscending(){
        switch (this){
            // ORDER, ALPHABETICALLY and LOCATION_NEAREST count as ascending along with the
            // explicit ascending types; UNSORTED and every descending type fall through to false.
            case ALPHABETICALLY:
            case LOCATION_NEAREST:
            case LENGTH_ASCENDING:
            case MODIFICATION_DATE_ASCENDING:
            case CREATION_DATE_ASCENDING:
            case ORDER:
                return true;
            default:return false;
        }
    }
    public static FilterSortType createWithRawValue(int rawValue){
        // Linear scan over values(); an unknown number such as 42 returns null rather than
        // throwing.
        for (FilterSortType type : values()){
            if (type.getRawValue() == rawValue) return type;
        }
        return null;
    }

    public static FilterSortType createWithRawValue(int rawValue, FilterSortType defaultValue){
        // Example: createWithRawValue(42, UNSORTED) finds nothing and returns UNSORTED, while raw
        // value 3 returns CREATION_DATE_DESCENDING.
        FilterSortType result = createWithRawValue(rawValue);
        return result != null ? result : defaultValue;
    }
}
