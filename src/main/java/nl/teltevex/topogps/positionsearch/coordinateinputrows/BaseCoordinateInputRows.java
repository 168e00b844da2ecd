/*
 * Abstract base for a group of table rows that edit one coordinate in a given projection and
 * convert it to and from a WGS point. Subclasses supply the rows, parsing, formatting and state
 * saving. The base keeps the projection and an optional title edit row, which receives the
 * coordinate as a hint and can take focus. It also offers lenient number parsing and a test of
 * whether a field can still take a character.
 */
package nl.teltevex.topogps.positionsearch.coordinateinputrows;

import android.os.Bundle;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.table.newtable.NTableRow;
import nl.teltevex.topogps.table.newtable.NTitleEditRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Predicate;

public abstract class BaseCoordinateInputRows {

    protected final ProjectionID coordinateType;
    /**
     * May stay null; each helper that uses it checks first and otherwise does nothing.
     */
    protected NTitleEditRow titleEditRow;

    public BaseCoordinateInputRows(ProjectionID coordinateType) {
        this.coordinateType = coordinateType;
    }

    public ProjectionID getCoordinateType() {
        return coordinateType;
    }

    public void setTitleEditRow(NTitleEditRow titleEditRow) {
        this.titleEditRow = titleEditRow;
    }

    protected void updatePlaceHolderWithText(String text) {
        if (titleEditRow == null) {
            return;
        }
        titleEditRow.setHint(text);
    }

    protected void requestTitleEditFocus() {
        if (titleEditRow == null) {
            return;
        }
        titleEditRow.getInputEditText().requestFocus();
    }

    public void requestFocusInEditMode() {
        requestFocus();
    }

    public abstract FList<NTableRow> getTableRows();
    public abstract DBPoint getWGS();
    public void setWGS(DBPoint coordinate) {
        // Defaults to full precision, not truncated.
        setWGS(coordinate, false);
    }
    public abstract void setWGS(DBPoint coordinate, boolean truncated);
    public abstract void truncate();
    public abstract void clear();
    public abstract void updatePlaceHolder();
    public abstract void requestFocus();

    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void applySavedInstanceState(Bundle savedInstanceState);

    /**
     * Subclasses without a true position keep these defaults: unsupported, null, and
     * setTruePosition ignored.
     */
    public boolean supportsTruePosition() {
        return false;
    }
    public GPoint getTruePosition() {
        return null;
    }
    public void setTruePosition(GPoint coordinate) {
    }

    /**
     * Accepts a comma as decimal separator, so "4,5" gives 4.5. Null, empty and unparseable text
     * all give 0, the same as a typed 0.
     */
    protected double stringToDouble(String doubleString) {
        if (doubleString == null) {
            return 0;
        }
        if (doubleString.length() == 0) {
            return 0;
        }
        try {
            doubleString = doubleString.replace(",", ".");
            return Double.parseDouble(doubleString);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns true if appending any single character of allowedCharacters keeps the value accepted
     * by the predicate. A null predicate or null value counts as true, and an empty
     * allowedCharacters gives false. DecimalInputRows treats false as a full field.
     */
    protected boolean canAddCharacter(Predicate<String> inputPredicate, String currentValue, String allowedCharacters) {
        if (inputPredicate == null) {
            return true;
        }
        if (currentValue == null) {
            return true;
        }
        for (char ch : allowedCharacters.toCharArray()) {
            String potentionalValue = currentValue + ch;
            if (inputPredicate.test(potentionalValue)) {
                return true;
            }
        }
        return false;
    }
}
