/*
 * Pairs a horizontal and a vertical data choice and makes the pair Parcelable, so it can pass
 * through an Android Parcel as two raw integers.
 */
package nl.teltevex.topogps.plot.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PlotDataType implements Parcelable {

    public final PlotHorizontalData horizontalData;
    public final PlotVerticalData verticalData;

    public PlotDataType(PlotHorizontalData horizontalData, PlotVerticalData verticalData) {
        this.horizontalData = horizontalData;
        this.verticalData = verticalData;
    }

    /**
     * Reads the two ints in the order writeToParcel writes them, horizontal first. An unrecognized
     * horizontal value becomes DISTANCE, and ELEVATION is passed as the fallback for the vertical
     * one.
     */
    protected PlotDataType(Parcel in) {
        horizontalData = PlotHorizontalData.createWithRawValue(in.readInt(),PlotHorizontalData.DISTANCE);
        verticalData = PlotVerticalData.createWithRawValue(in.readInt(),PlotVerticalData.ELEVATION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt( horizontalData.getRawValue() );
        dest.writeInt( verticalData.getRawValue() );
    }

    /**
     * Standard Parcelable creator that Android uses to rebuild instances and arrays.
     */
    public static final Creator<PlotDataType> CREATOR = new Creator<PlotDataType>() {
        @Override
        public PlotDataType createFromParcel(Parcel in) {
            return new PlotDataType(in);
        }

        @Override
        public PlotDataType[] newArray(int size) {
            return new PlotDataType[size];
        }
    };

}
