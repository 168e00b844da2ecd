/*
 * Choices for the x-axis, each with a fixed int raw value that is used when writing to a Parcel.
 */
package nl.teltevex.topogps.plot.data;

public enum PlotHorizontalData {

    DISTANCE (0),
    DURATION (1),
    TIME (2);

    private int rawValue;

    PlotHorizontalData(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Searches the values linearly. An unknown raw value such as 5 returns null.
     */
    public static PlotHorizontalData createWithRawValue(int rawValue) {
        for (PlotHorizontalData hd : PlotHorizontalData.values()) {
            if (hd.getRawValue() == rawValue) return hd;
        }
        return null;
    }

    /**
     * Same lookup, but returns alternative instead of null.
     */
    public static PlotHorizontalData createWithRawValue(int rawValue, PlotHorizontalData alternative) {
        PlotHorizontalData hd = createWithRawValue(rawValue);
        if (hd != null) return hd;
        return alternative;
    }
}
