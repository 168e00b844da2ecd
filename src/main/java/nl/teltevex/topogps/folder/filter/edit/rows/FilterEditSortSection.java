/*
 * Sort order rows for a filter: a header and a spinner listing the given sort types in array
 * order. Unlike the route type section, there is no leading all-types entry, so spinner positions
 * map directly to array indices.
 */
package nl.teltevex.topogps.folder.filter.edit.rows;

import android.content.Context;
import android.widget.ArrayAdapter;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.folder.filter.base.FilterSortType;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.SpinnerRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.functional.FList;

public class FilterEditSortSection {

    private final SpinnerRow sortRow;
    private final SectionHeaderRow headerRow;
    /**
     * Kept so the spinner position can be mapped back to a sort type.
     */
    private final FilterSortType[] sortTypes;

    public FilterEditSortSection(Context context, FilterSortType[] sortTypes, FilterSortType selectedType) {
        this.sortTypes = sortTypes;
        this.sortRow = createSortRow(context, sortTypes, selectedType);

        String headerTitle = context.getResources().getString(R.string.routeSearchOptions_sort);
        this.headerRow = new SectionHeaderRow(headerTitle);

    }

    public FList<TableRow> getRows() {
        FList<TableRow> rows = new FList<>();

        rows.add(this.headerRow);
        rows.add(this.sortRow);

        return rows;
    }

    public FilterSortType getSortType() {
        int index = this.sortRow.getSelectedSpinnerItemPosition();
        // A position out of range falls back to FilterSortType.ORDER; with an empty array, every
        // position does.
        if (index < 0 || index >= this.sortTypes.length) {
            return FilterSortType.ORDER;
        }
        return this.sortTypes[index];
    }

    private static SpinnerRow createSortRow(Context context, FilterSortType[] sortTypes, FilterSortType selectedSortType) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Stays 0, the first sort type, when selectedSortType is not in the array.
        int selectedItemPosition = 0;
        for (int i = 0; i < sortTypes.length; i++) {
            FilterSortType sortType = sortTypes[i];
            if (sortType == selectedSortType) {
                selectedItemPosition = i;
            }
            adapter.add(sortType.getDescription(context.getResources()));
        }
        return new SpinnerRow(adapter, selectedItemPosition, null);

    }
}
