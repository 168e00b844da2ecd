/*
 * Gathers every setting one export needs: whether to include a map screenshot and the data, image
 * handling, compression, subfolders, screenshot settings, route and waypoint formats, GPX
 * settings, a preferred projection, a route style and an optional archive title. It crosses
 * Android component boundaries as a Parcel. Primitives and raw values are written in a fixed
 * order, the three nested settings objects are written as parcelables of their own, and the route
 * style is flattened to a color and a width. The Parcel constructor mirrors writeToParcel step for
 * step, and equals compares all fields.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import nl.teltevex.topogps.dataimpexp.dataformats.gpx.GPXExportParameters;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.route.RouteStyle;
import nl.teltevex.topogps.tools.StringTools;

public class FileExportParameters implements Parcelable {

    // -----------------------------------------------------------------------------------------------------------
    // Parcelable Interface
    // -----------------------------------------------------------------------------------------------------------
    public static final Parcelable.Creator<FileExportParameters> CREATOR = new Parcelable.Creator<FileExportParameters>() {
        public FileExportParameters createFromParcel(Parcel in) {
            return new FileExportParameters(in);
        }

        public FileExportParameters[] newArray(int size) {
            return new FileExportParameters[size];
        }
    };
    // -----------------------------------------------------------------------------------------------------------
    // Properties
    // -----------------------------------------------------------------------------------------------------------

    public boolean includeMapScreenshot = true;
    public boolean includeData = true;
    /**
     * Nested settings objects start as fresh defaults, so these fields are non-null unless a
     * caller assigns null; writeToParcel's reader and equals both rely on that.
     */
    public FileExportImageParameters imageParameters = new FileExportImageParameters();
    public boolean copyImagesToShareDirectory = false;
    /**
     * Sent as its raw value; an unknown value reads back as NONE.
     */
    public FileExportCompressionMethod compressionMethod = FileExportCompressionMethod.NONE;
    public boolean includeSubFolders = true;
    public FileExportMapScreenshotParameters mapScreenshotParameters = new FileExportMapScreenshotParameters();
    public FileExportRouteDataFormat routeFormat = FileExportRouteDataFormat.GPX;
    public FileExportWaypointDataFormat waypointFormat = FileExportWaypointDataFormat.GPX;
    public GPXExportParameters gpxExportParameters = new GPXExportParameters();
    /**
     * Sent as a raw int, with WGS84 passed as the fallback when reading.
     */
    public ProjectionID preferredSRS_ID = ProjectionID.WGS84;
    /**
     * The default line is opaque, with color components 0, 200 and 0 and a width of 5; only the
     * color and width cross the Parcel.
     */
    public RouteStyle routeStyle = new RouteStyle(Color.argb(255, 0, 200, 0), 5f);
    /**
     * Null means no title, and writeValue keeps the null through the Parcel.
     */
    public String archiveTitle = null;

    // -----------------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------------
    public FileExportParameters() {
    }

    // -----------------------------------------------------------------------------------------------------------
    // Parcelable Interface
    // -----------------------------------------------------------------------------------------------------------
    protected FileExportParameters(Parcel in) {
        includeMapScreenshot = in.readInt() > 0;
        includeData = in.readInt() > 0;
        // Each nested object is read with its own class's loader. requireNonNull throws
        // NullPointerException if a null was written, so a sender must always set these objects.
        imageParameters = Objects.requireNonNull(in.readParcelable(FileExportImageParameters.class.getClassLoader()));

        copyImagesToShareDirectory = in.readInt() > 0;
        compressionMethod = FileExportCompressionMethod.createWithRawValue(in.readInt(), FileExportCompressionMethod.NONE);
        includeSubFolders = in.readInt() > 0;
        mapScreenshotParameters = Objects.requireNonNull(in.readParcelable(FileExportMapScreenshotParameters.class.getClassLoader()));

        // GPX is passed as the fallback for unrecognized route and waypoint format raw values.
        routeFormat = FileExportRouteDataFormat.createWithRawValue(in.readInt(), FileExportRouteDataFormat.GPX);
        waypointFormat = FileExportWaypointDataFormat.createWithRawValue(in.readInt(), FileExportWaypointDataFormat.GPX);
        gpxExportParameters = Objects.requireNonNull(in.readParcelable(GPXExportParameters.class.getClassLoader()));
        preferredSRS_ID = ProjectionID.withRawValue(in.readInt(), ProjectionID.WGS84);

        // The route style is rebuilt from two primitives, the color int and then the width float,
        // matching the two writes in writeToParcel; only these two values are carried.
        int lineColor = in.readInt();
        float lineWidthInPoints = in.readFloat();
        routeStyle = new RouteStyle(lineColor, lineWidthInPoints);

        // Pairs with writeValue, which tags the value's type so that a null title reads back as
        // null.
        archiveTitle = (String) in.readValue(String.class.getClassLoader());

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(includeMapScreenshot ? 1 : 0);
        dest.writeInt(includeData ? 1 : 0);
        // Nested parcelables are written with flags 0, and the reader needs them to be non-null.
        dest.writeParcelable(imageParameters, 0);

        dest.writeInt(copyImagesToShareDirectory ? 1 : 0);
        dest.writeInt(compressionMethod.getRawValue());
        dest.writeInt(includeSubFolders ? 1 : 0);
        dest.writeParcelable(mapScreenshotParameters, 0);

        dest.writeInt(routeFormat.getRawValue());
        dest.writeInt(waypointFormat.getRawValue());
        dest.writeParcelable(gpxExportParameters, 0);
        dest.writeInt(preferredSRS_ID.getRawValue());

        // The route style goes out as color and then width, the order the reader expects.
        dest.writeInt(routeStyle.lineColor);
        dest.writeFloat(routeStyle.lineWidthInPoints);

        dest.writeValue(archiveTitle);
    }


    @Override
    public String toString() {
        return "FileExportParameters{" +
                "includeMapScreenshot=" + includeMapScreenshot +
                ", includeData=" + includeData +
                ", imageParameters=" + imageParameters +
                ", copyImagesToShareDirectory=" + copyImagesToShareDirectory +
                ", compressionMethod=" + compressionMethod +
                ", includeSubFolders=" + includeSubFolders +
                ", mapScreenshotParameters=" + mapScreenshotParameters +
                ", routeFormat=" + routeFormat +
                ", waypointFormat=" + waypointFormat +
                ", gpxExportParameters=" + gpxExportParameters +
                ", preferredSRS_ID=" + preferredSRS_ID +
                ", routeStyle=" + routeStyle +
                ", archiveTitle=" + archiveTitle +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileExportParameters that = (FileExportParameters) o;
        // Nested objects and routeStyle are compared with their own equals, which requires them to
        // be non-null on this side; archiveTitle goes through StringTools.equals.
        return includeMapScreenshot == that.includeMapScreenshot &&
                includeData == that.includeData &&
                copyImagesToShareDirectory == that.copyImagesToShareDirectory &&
                includeSubFolders == that.includeSubFolders &&
                imageParameters.equals(that.imageParameters) &&
                compressionMethod == that.compressionMethod &&
                mapScreenshotParameters.equals(that.mapScreenshotParameters) &&
                routeFormat == that.routeFormat &&
                waypointFormat == that.waypointFormat &&
                gpxExportParameters.equals(that.gpxExportParameters) &&
                preferredSRS_ID == that.preferredSRS_ID &&
                routeStyle.equals(that.routeStyle) &&
                StringTools.equals(archiveTitle,that.archiveTitle);
    }

}
