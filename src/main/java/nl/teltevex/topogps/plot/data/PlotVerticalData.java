/*
 * Lists the quantities a plot can show on its vertical axis, each tied to a fixed integer so a
 * choice can be stored as a number and turned back into a constant.
 */
package nl.teltevex.topogps.plot.data;

public enum PlotVerticalData {

    ELEVATION (0),
    ALTITUDE (1),
    MEASURED_SPEED (2),
    COMPUTED_SPEED (3),
    DISTANCE (4);

    private int rawValue;

    PlotVerticalData(int rawValue) {
        this.rawValue=rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static PlotVerticalData createWithRawValue (int rawValue)
    {
        // Searches all constants one by one; an unknown number gives null, which the two-argument
        // overload replaces with its default.
        PlotVerticalData[] pvds = PlotVerticalData.values();
        for (PlotVerticalData pvd : pvds) {
            if (pvd.getRawValue()==rawValue) {return pvd;}
        }
        return null;
    }
    public static PlotVerticalData createWithRawValue (int rawValue, PlotVerticalData defaultValue)
    {
        PlotVerticalData ret = PlotVerticalData.createWithRawValue(rawValue);
        return  ret != null ? ret : defaultValue;
    }
}
