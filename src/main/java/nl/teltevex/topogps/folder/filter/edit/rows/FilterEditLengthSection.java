/*
 * Length range rows for a filter: a header plus minimum and maximum sliders that work in the
 * formatter's main length unit. Callers pass values in and out in kilometres, and each setter and
 * getter converts them, with values read back rounded to whole units. NaN stands for an open
 * bound, and isCorrectlyOrdered tells the caller whether the range can be applied.
 */
package nl.teltevex.topogps.folder.filter.edit.rows;

import android.content.Context;
import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.table.old.KeyRow;
import nl.teltevex.topogps.table.old.SectionHeaderRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleMaxUnitSliderValueRow;
import nl.teltevex.topogps.table.old.TitleMinUnitSliderValueRow;
import nl.teltevex.topogps.tools.functional.FList;

public class FilterEditLengthSection {

    private final SystemOfMeasurementFormatter formatter;

    private TitleMinUnitSliderValueRow minLengthRow;
    private TitleMaxUnitSliderValueRow maxLengthRow;
    private SectionHeaderRow headerRow;

    public FilterEditLengthSection(Context context, SystemOfMeasurementFormatter formatter) {
        Resources resources = context.getResources();
        DisplayProperties displayProperties = new DisplayProperties(resources);
        // Both sliders start at 0 until the setters are called.
        minLengthRow = new TitleMinUnitSliderValueRow(displayProperties, resources.getString(R.string.routeSearch_from_range), 0);
        maxLengthRow = new TitleMaxUnitSliderValueRow(displayProperties, resources.getString(R.string.routeSearch_to_range), 0);
        headerRow = new SectionHeaderRow(resources.getString(R.string.filter_length));
        this.formatter = formatter;
    }

    public FList<TableRow> getRows() {
        FList<TableRow> returnValue = new FList<>();

        returnValue.add(headerRow);
        returnValue.add(minLengthRow);
        returnValue.add(maxLengthRow);

        KeyRow.alignLastKeyRows(returnValue, 10.0f, 2);

        return returnValue;
    }

    public void setMinimumLengthInKM(double lengthInKM) {

        if (Double.isNaN(lengthInKM)) {
            this.minLengthRow.setLengthInUnit(Double.NaN);
        }

        // Converted from kilometres into the formatter's main unit, which is the unit the slider
        // works in.
        this.minLengthRow.setLengthInUnit(this.formatter.lengthInMainUnit(lengthInKM));
    }

    public void setMaximumLengthInKM(double lengthInKM) {
        if (Double.isNaN(lengthInKM)) {
            this.maxLengthRow.setLengthInUnit(Double.NaN);
        }

        this.maxLengthRow.setLengthInUnit(this.formatter.lengthInMainUnit(lengthInKM));
    }

    /**
     * Reads the slider in the main unit, rounds to a whole unit and converts back to km. A rounded
     * value of 0 means no minimum, so 0.4 gives NaN while 4.6 gives the km value of 5 units.
     */
    public double getMinimumLengthInKM() {
        double lengthInUnit = this.minLengthRow.getLengthInUnit();
        if (Double.isNaN(lengthInUnit)) {
            return Double.NaN;
        }

        lengthInUnit = Math.round(lengthInUnit);
        if (lengthInUnit == 0) {
            return Double.NaN;
        }
        return this.formatter.lengthInKM(lengthInUnit);
    }

    public double getMaximumLengthInKM() {
        double lengthInUnit = this.maxLengthRow.getLengthInUnit();
        if (Double.isNaN(lengthInUnit)) {
            return Double.NaN;
        }
        // Rounded to a whole unit before it is converted to km.
        lengthInUnit = Math.round(lengthInUnit);
        return this.formatter.lengthInKM(lengthInUnit);
    }

    /**
     * Open bounds never conflict, so NaN on either side passes. Otherwise the maximum must be
     * strictly larger; for example, a minimum and maximum of 5 units each fails.
     */
    public boolean isCorrectlyOrdered() {
        double maximumLengthInKM = getMaximumLengthInKM();
        double minimumLengthInKM = getMinimumLengthInKM();
        if (Double.isNaN(minimumLengthInKM)) {
            return true;
        }
        if (Double.isNaN(maximumLengthInKM)) {
            return true;
        }
        if (maximumLengthInKM <= minimumLengthInKM) {
            return false;
        }
        return true;
    }
}
