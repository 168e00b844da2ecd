/*
 * Carries the settings of a profile screen: plot axis types, whether a map may be shown, whether
 * timing data exists, the starting tab and the starting map. It travels as a Parcelable through
 * intents and saved instance state, written and read back field by field in the same order.
 */
package nl.teltevex.topogps.route.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.plot.data.PlotDataType;
import nl.teltevex.topogps.plot.data.PlotHorizontalData;
import nl.teltevex.topogps.plot.data.PlotVerticalData;

public class BaseProfileActivityParameters implements Parcelable {
    /**
     * The no-argument constructor leaves these defaults: distance across, elevation up, map
     * allowed, timing assumed, first tab and the OSM map.
     */
    public PlotDataType dataType = new PlotDataType(PlotHorizontalData.DISTANCE, PlotVerticalData.ELEVATION);
    public boolean canShowMap = true;
    public boolean hasTimingInformation = true;
    public int initialTabIndex = 0;
    public MapID initialMapID = MapID.OSM;

    public static final Creator<BaseProfileActivityParameters> CREATOR = new Creator<BaseProfileActivityParameters>() {
        @Override public BaseProfileActivityParameters createFromParcel(Parcel parcel) { return new BaseProfileActivityParameters(parcel); }
        @Override public BaseProfileActivityParameters[] newArray(int i) { return new BaseProfileActivityParameters[i]; }
    };

    public BaseProfileActivityParameters () {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A missing axis type throws,
     * any positive int counts as true, and the map ID is rebuilt with OSM passed as the fallback.
     */
    protected BaseProfileActivityParameters(Parcel in) {
        PlotDataType type = in.readParcelable(PlotDataType.class.getClassLoader());
        this.dataType = Objects.requireNonNull(type);
        this.canShowMap = in.readInt() > 0;
        this.hasTimingInformation = in.readInt() > 0;
        this.initialTabIndex = in.readInt();
        this.initialMapID = MapID.createWithInt(in.readInt(), MapID.OSM);
    }

    /**
     * Booleans are stored as 1 or 0 and the map ID as its raw int.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.dataType, 0);
        parcel.writeInt(this.canShowMap ? 1 : 0);
        parcel.writeInt(this.hasTimingInformation ? 1 : 0);
        parcel.writeInt(this.initialTabIndex);
        parcel.writeInt(this.initialMapID.getRawValue());
    }

    @Override public int describeContents() { return 0; }


}
