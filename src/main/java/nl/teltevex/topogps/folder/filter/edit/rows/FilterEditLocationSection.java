/*
 * Location rows for a filter: a header, a from row naming where results are measured from and, for
 * current or fixed positions, a radius slider. The section keeps its own LocationFilterProperties,
 * created from the one passed in and changed by setFromPosition. After each change, updateRows
 * refreshes the from title and the radius slider. getLocationFilterProperties builds a new object
 * from that state and, when the radius row is visible, takes the radius from the slider converted
 * to km. Because getRows depends on the location type, the owning table must be rebuilt after the
 * type changes.
 */
package nl.teltevex.topogps.folder.filter.edit.rows;

import android.content.Context;
import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.folder.filter.base.LocationFilterProperties;
import nl.teltevex.topogps.folder.filter.base.LocationFilterType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleRow;
import nl.teltevex.topogps.table.old.TitleUnitSliderValueRow;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.functional.FList;

public class FilterEditLocationSection {

    private final SystemOfMeasurementFormatter formatter;

    private final TitleRow fromRow;
    private final SectionHeaderRow sectionHeaderRow;
    private final TitleUnitSliderValueRow positionRadiusRow;
    private final Resources resources;

    private LocationFilterProperties locationFilterProperties;

    public FilterEditLocationSection(Context context, String headerTitle, LocationFilterProperties filterProperties, SystemOfMeasurementFormatter formatter, int fromRowKeyViewID) {
        this.formatter = formatter;
        this.sectionHeaderRow = new SectionHeaderRow(headerTitle);
        // The title is filled in by updateRows, and the key view id lets the owning activity
        // recognise taps on this row.
        this.fromRow = new TitleRow("", fromRowKeyViewID);

        this.resources = context.getResources();
        DisplayProperties displayProperties = new DisplayProperties(this.resources);
        this.positionRadiusRow = new TitleUnitSliderValueRow(displayProperties, this.resources.getString(R.string.routeSearch_Maximal), 0);
        // Slider values are in the formatter's main unit; updateRows converts into that unit and
        // getLocationFilterProperties converts back to km.
        this.positionRadiusRow.setUnit(formatter.getMainLengthUnit());

        this.locationFilterProperties = new LocationFilterProperties(filterProperties);

        updateRows();

    }

    public void setLocationFilterProperties(LocationFilterProperties filterProperties) {
        this.locationFilterProperties = new LocationFilterProperties(filterProperties);
        updateRows();
    }

    /**
     * Only the type, position and name change, and the stored radius keeps its previous value. The
     * caller must rebuild the table for the radius row to appear or vanish.
     */
    public void setFromPosition(LocationFilterType type, DBPoint positionWGS, String fixedPositionName) {
        this.locationFilterProperties.type = type;
        this.locationFilterProperties.positionWGS = positionWGS;
        this.locationFilterProperties.fixedPositionName = fixedPositionName;
        updateRows();
    }

    public LocationFilterProperties getLocationFilterProperties() {
        LocationFilterProperties returnValue = new LocationFilterProperties(this.locationFilterProperties);
        // For NONE and CURRENT_MAP the slider is hidden, so the radius stays as held in the state
        // rather than being taken from the slider.
        if (this.shouldShowPositionRadiusRow()) {
            returnValue.radiusInKM = this.formatter.lengthInKM(this.positionRadiusRow.getLengthInUnit());
        }
        return returnValue;
    }

    private void updateRows() {
        this.fromRow.setTitle(getFromRowTitle());
        // Shows the stored radius in the main unit.
        this.positionRadiusRow.setLengthInUnit(this.formatter.lengthInMainUnit(this.locationFilterProperties.radiusInKM));
    }

    private String getFromRowTitle() {
        switch (this.locationFilterProperties.type) {
            case CURRENT_MAP:
                return this.resources.getString(R.string.general_CurrentPartMap);
            case NONE:
                return this.resources.getString(R.string.general_Everywhere);
            case CURRENT_POSITION:
                return this.resources.getString(R.string.filter_fromCurrentLocation);
            case FIXED_POSITION:
                // A fixed position shows its name after the label; a null name gives an empty
                // suffix.
                return this.resources.getString(R.string.routeSearch_From_position) + " " + NT.nonNull(this.locationFilterProperties.fixedPositionName, "");
        }
        // Reached only for a type the cases above do not handle.
        throw new RuntimeException("invalid var " + this.locationFilterProperties.type);
    }

    public boolean shouldShowPositionRadiusRow() {
        return this.locationFilterProperties.type == LocationFilterType.CURRENT_POSITION || this.locationFilterProperties.type == LocationFilterType.FIXED_POSITION;
    }

    public FList<TableRow> getRows() {
        FList<TableRow> returnValue = new FList<TableRow>();
        returnValue.add(this.sectionHeaderRow);
        // The radius applies only when results are measured from a point.
        if (shouldShowPositionRadiusRow()) {
            returnValue.add(this.positionRadiusRow);
        }
        returnValue.add(this.fromRow);
        return returnValue;
    }
}
