/*
 * Holds the metadata of a route offered for import: descriptive texts, length, duration, type, the
 * uid that ImportURLBuilder turns into an import URL, creation date, endpoints and bounds. It
 * travels between activities as a Parcelable, so the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. ParcelTools handles the fields that may be null.
 * The list and subtitle code use distanceToStartOrFinishFromWGS to describe how far away a route
 * lies.
 */
package nl.teltevex.topogps.route.routeimport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.ObjectTools;
import nl.teltevex.topogps.tools.ParcelTools;
import nl.teltevex.topogps.tools.StringTools;

public class TopoRouteMetaData implements Parcelable {
    public String     title;
    public String     description;
    public String     author;
    public String     authorEmail;
    public String     authorURL;
    /**
     * Length in kilometres and duration in seconds, both 0 until set. The list subtitle skips the
     * time when it is 0 but still shows a length of 0.
     */
    public double     lengthInKM        = 0;
    public double     timeInSeconds     = 0;
    public RouteType  type              = RouteType.UNKNOWN;
    /**
     * Identifier passed to ImportURLBuilder.makeRouteURLWithUID when the route is chosen for
     * import.
     */
    public int        uid               = 0;
    public Date       creationDate      = null;
    public DBPoint wgsStart          = null;
    public DBPoint wgsFinish         = null;
    public WGSBounds  wgsBounds         = null;

    public TopoRouteMetaData() {
    }
    /**
     * Reads in the same order as writeToParcel; a new field must be added at the same position in
     * both. An unrecognised raw type value becomes UNKNOWN.
     */
    public TopoRouteMetaData(final Parcel in) {
        ParcelTools pt = new ParcelTools(in);
        title         = pt.readNullableString();
        description   = pt.readNullableString();
        author        = pt.readNullableString();
        authorEmail   = pt.readNullableString();
        authorURL     = pt.readNullableString();
        lengthInKM    = in.readDouble();
        timeInSeconds = in.readDouble();
        type          = RouteType.createWithRawValue(in.readInt(), RouteType.UNKNOWN);
        uid           = in.readInt();
        creationDate  = pt.readNullableDate();
        wgsStart      = pt.readNullableDBPoint();
        wgsFinish     = pt.readNullableDBPoint();
        wgsBounds     = pt.readNullableWGSBounds();
    }
    /**
     * Returns NaN when either endpoint is missing or the position fails WGSPoint.isValid, and
     * otherwise the smaller of the two Distance.wgs values. For example, with the start 2 away and
     * the finish 5 away it returns 2.
     */
    public double distanceToStartOrFinishFromWGS(DBPoint position) {
        if (wgsStart==null) {
            return Double.NaN;
        }
        if (wgsFinish==null) {
            return Double.NaN;
        }
        if (!WGSPoint.isValid(position)) {
            return Double.NaN;
        }

        return Math.min(Distance.wgs(position, wgsStart), Distance.wgs(position, wgsFinish));
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its raw int so the Parcel constructor can rebuild it with
        // createWithRawValue.
        ParcelTools pt = new ParcelTools(dest);
        pt.writeNullableString(title);
        pt.writeNullableString(description);
        pt.writeNullableString(author);
        pt.writeNullableString(authorEmail);
        pt.writeNullableString(authorURL);
        dest.writeDouble(lengthInKM);
        dest.writeDouble(timeInSeconds);
        dest.writeInt(type.getRawValue());
        dest.writeInt(uid);
        pt.writeNullableDate(creationDate);
        pt.writeNullableDBPoint(wgsStart);
        pt.writeNullableDBPoint(wgsFinish);
        pt.writeNullableWGSBounds(wgsBounds);
    }
    /**
     * The Parcelable framework uses this factory to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TopoRouteMetaData> CREATOR = new Parcelable.Creator<TopoRouteMetaData>() {
        @Override
        public TopoRouteMetaData createFromParcel(Parcel in) {
            return new TopoRouteMetaData(in);
        }
        @Override
        public TopoRouteMetaData[] newArray(int size) {
            return new TopoRouteMetaData[size];
        }
    };
    @Override public String toString() {
        return "TopoRouteMetaData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", author='" + author + '\'' +
                ", authorEmail='" + authorEmail + '\'' +
                ", authorURL='" + authorURL + '\'' +
                ", lengthInKM=" + lengthInKM +
                ", timeInSeconds=" + timeInSeconds +
                ", type=" + type +
                ", uid=" + uid +
                ", creationDate=" + creationDate +
                ", wgsStart=" + wgsStart +
                ", wgsFinish=" + wgsFinish +
                ", wgsBounds=" + wgsBounds +
                '}';
    }
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TopoRouteMetaData that = (TopoRouteMetaData) o;

        // Doubles are compared with Double.compare, so two NaN values count as equal while 0.0 and
        // -0.0 differ. The texts are compared through StringTools and the objects through
        // ObjectTools.
        return Double.compare(that.lengthInKM, lengthInKM) == 0 &&
                Double.compare(that.timeInSeconds, timeInSeconds) == 0 &&
                uid == that.uid &&
                StringTools.equals(title, that.title) &&
                StringTools.equals(description, that.description) &&
                StringTools.equals(author, that.author) &&
                StringTools.equals(authorEmail, that.authorEmail) &&
                StringTools.equals(authorURL, that.authorURL) &&
                type == that.type &&
                ObjectTools.equals(creationDate, that.creationDate) &&
                ObjectTools.equals(wgsStart, that.wgsStart) &&
                ObjectTools.equals(wgsFinish, that.wgsFinish) &&
                ObjectTools.equals(wgsBounds, that.wgsBounds);
    }
}
