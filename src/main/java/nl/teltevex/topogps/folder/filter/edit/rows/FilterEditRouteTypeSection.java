/*
 * Route type rows for a filter: a header and a spinner whose first entry means all types, followed
 * by one entry per RouteType in declaration order. Spinner positions are therefore offset by one
 * from RouteType indices, both when the initial selection is set and when it is read back.
 */
package nl.teltevex.topogps.folder.filter.edit.rows;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.SpinnerRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.functional.FList;

public class FilterEditRouteTypeSection {

    private final SpinnerRow typeRow;
    private final SectionHeaderRow headerRow;
    private final RouteType[] routeTypes;

    public FilterEditRouteTypeSection(Context context, RouteType selectedType) {

        this.routeTypes = RouteType.values();

        this.typeRow = createTypeRow(context, this.routeTypes, selectedType);

        String headerTitle = context.getResources().getString(R.string.routeType_type);
        this.headerRow = new SectionHeaderRow(headerTitle);

    }

    public FList<TableRow> getRows() {
        FList<TableRow> rows = new FList<>();

        rows.add(this.headerRow);
        rows.add(this.typeRow);

        return rows;
    }

    public RouteType getRouteType() {
        // Position 0 is the all-types entry, which gives index -1 and a null route type. For
        // example, position 2 maps to RouteType.values()[1].
        int index = this.typeRow.getSelectedSpinnerItemPosition() - 1;
        if (index < 0 || index >= this.routeTypes.length) {
            return null;
        }
        return this.routeTypes[index];
    }

    private static SpinnerRow createTypeRow(Context context, RouteType[] routeTypes, RouteType selectedRouteType) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Resources resources = context.getResources();
        adapter.add(resources.getString(R.string.routeType_plural_all));
        // Stays 0, the all-types entry, when selectedRouteType is null or not found.
        int selectedItemPosition = 0;
        for (int i = 0; i < routeTypes.length; i++) {
            RouteType routeType = routeTypes[i];
            if (routeType == selectedRouteType) {
                // Plus one skips the all-types entry added before the loop.
                selectedItemPosition = i + 1;
            }
            adapter.add(routeType.getPlural(resources));
        }
        return new SpinnerRow(adapter, selectedItemPosition, null);

    }

}
