/*
 * Bundles the settings for capturing a map image during export: pixel size, map and grid choice,
 * app layers, image type and quality, download limits, route marker flags, a zoom scale and a map
 * access type. Instances move between Android components as Parcels. Each field is written and
 * then read back in exactly the same order, with enum-like values sent as raw ints and unknown
 * ones replaced by fixed fallbacks on read. getCaptureParameters passes only the image type and
 * quality on to a MapScreenshotCaptureParameters, while equals compares every field.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Objects;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenshotCaptureParameters;
import nl.teltevex.topogps.dataimpexp.mapscreenshot.MapScreenshotImageType;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridType;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.functional.FList;

public class FileExportMapScreenshotParameters implements Parcelable {

    // -----------------------------------------------------------------------------------------------------------
    // Parcelable Interface
    // -----------------------------------------------------------------------------------------------------------
    public static final Parcelable.Creator<FileExportMapScreenshotParameters> CREATOR = new Parcelable.Creator<FileExportMapScreenshotParameters>() {
        public FileExportMapScreenshotParameters createFromParcel(Parcel in) {
            return new FileExportMapScreenshotParameters(in);
        }

        public FileExportMapScreenshotParameters[] newArray(int size) {
            return new FileExportMapScreenshotParameters[size];
        }
    };

    // -----------------------------------------------------------------------------------------------------------
    // Properties
    // -----------------------------------------------------------------------------------------------------------
    public int preferredPixelWidth = 1024;
    public int preferredPixelHeight = 1024;
    /**
     * Set from App.getDefaultMapID() each time an instance is built, so the default follows
     * whatever that call returns at construction.
     */
    public MapID preferredMapID = App.getDefaultMapID();
    public boolean canChangeMapID = true;
    /**
     * Null means no grid; writeToParcel sends a presence flag so that the null survives the round
     * trip.
     */
    public GridID gridID = null;
    /**
     * Starts empty and is parcelled as an int array of raw values.
     */
    public FList<AppLayerID> appLayerIDs = new FList<AppLayerID>();
    /**
     * Only this field and imageQuality reach the capture object that getCaptureParameters builds.
     */
    public MapScreenshotImageType imageType = MapScreenshotImageType.JPG;
    public int imageQuality = 70;
    public boolean allowCellularTileDownloads = false;
    /**
     * Defaults to 20, held as a double and parcelled with writeDouble.
     */
    public double maximumDownloadDurationInSeconds = 20;

    public boolean showRouteDistanceMarkers = false;
    public boolean showRouteCourseMarkers = false;

    public double singlePointZoomScale = 0.4;

    /**
     * Parcelled through its raw value; an unknown value reads back as NORMAL.
     */
    public FileExportMapScreenshotMapAccessType mapAccessType = FileExportMapScreenshotMapAccessType.NORMAL;
    // -----------------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------------
    public FileExportMapScreenshotParameters() {
    }

    /**
     * The copy gets its own GridID built from the source's projection ID and grid type, and its
     * layer list comes from the source list's shallowCopy(); all other fields are assigned
     * directly. A null source gridID leaves the copy's default null.
     */
    public FileExportMapScreenshotParameters(FileExportMapScreenshotParameters source) {
        preferredPixelWidth = source.preferredPixelWidth;
        preferredPixelHeight = source.preferredPixelHeight;
        preferredMapID = source.preferredMapID;
        canChangeMapID = source.canChangeMapID;
        if (source.gridID != null){
            gridID = new GridID(source.gridID.getProjectionID(), source.gridID.getType());
        }
        appLayerIDs = source.appLayerIDs.shallowCopy();
        imageType = source.imageType;
        imageQuality = source.imageQuality;
        allowCellularTileDownloads = source.allowCellularTileDownloads;
        maximumDownloadDurationInSeconds = source.maximumDownloadDurationInSeconds;
        showRouteDistanceMarkers = source.showRouteDistanceMarkers;
        showRouteCourseMarkers = source.showRouteCourseMarkers;
        singlePointZoomScale = source.singlePointZoomScale;
        mapAccessType = source.mapAccessType;
    }

    // -----------------------------------------------------------------------------------------------------------
    // Parcelable Interface
    // -----------------------------------------------------------------------------------------------------------
    protected FileExportMapScreenshotParameters(Parcel in) {
        preferredPixelWidth = in.readInt();
        preferredPixelHeight = in.readInt();
        // App.getDefaultMapID() is passed as the fallback for an unknown raw map ID.
        preferredMapID = MapID.createWithInt(in.readInt(), App.getDefaultMapID());
        canChangeMapID = in.readInt() > 0;
        // In the grid block, a positive flag is followed by the projection raw value and then the
        // grid type raw value, with WGS84 and STANDARD passed as fallbacks. A zero flag has
        // nothing after it and leaves gridID null.
        if (in.readInt() > 0) {
            ProjectionID projectionID = ProjectionID.withRawValue(in.readInt(), ProjectionID.WGS84);
            GridType gridType = GridType.createWithRawValue(in.readInt(), GridType.STANDARD);
            gridID = new GridID(projectionID, gridType);
        } else {
            gridID = null;
        }
        // Layer IDs arrive as one int array and are rebuilt into a fresh list; each raw value is
        // passed through AppLayerID.createWithRawValue and added with addIfNotNull.
        int[] rawAppLayerIDs = in.createIntArray();
        appLayerIDs = new FList<AppLayerID>();
        for (int rawAppLayerID : rawAppLayerIDs) {
            appLayerIDs.addIfNotNull(AppLayerID.createWithRawValue(rawAppLayerID));
        }

        // JPG here and NORMAL below are passed as fallbacks for raw values that are not
        // recognized.
        imageType = MapScreenshotImageType.createWithRawValue(in.readInt(), MapScreenshotImageType.JPG);
        // Quality is taken as written, with no fallback or range applied on read.
        imageQuality = in.readInt();
        allowCellularTileDownloads = in.readInt() > 0;
        maximumDownloadDurationInSeconds = in.readDouble();
        showRouteDistanceMarkers = in.readInt() > 0;
        showRouteCourseMarkers = in.readInt() > 0;
        singlePointZoomScale = in.readDouble();
        mapAccessType = FileExportMapScreenshotMapAccessType.createWithRawValue(in.readInt(), FileExportMapScreenshotMapAccessType.NORMAL);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write order defines the Parcel layout that the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(preferredPixelWidth);
        dest.writeInt(preferredPixelHeight);
        dest.writeInt(preferredMapID.getRawValue());
        dest.writeInt(canChangeMapID ? 1 : 0);
        // The presence flag comes first so the reader knows whether two more ints follow; a null
        // gridID writes just 0.
        dest.writeInt((gridID != null) ? 1 : 0);
        if (gridID != null) {
            dest.writeInt(gridID.getProjectionID().getRawValue());
            dest.writeInt(gridID.getType().getRawValue());
        }

        // Each layer becomes its raw int, so two layers with raw values 3 and 5 are written as the
        // array [3, 5].
        dest.writeIntArray(appLayerIDs.map(AppLayerID::getRawValue).intArray());
        dest.writeInt(imageType.getRawValue());
        dest.writeInt(imageQuality);
        dest.writeInt(allowCellularTileDownloads ? 1 : 0);
        dest.writeDouble(maximumDownloadDurationInSeconds);
        dest.writeInt(showRouteDistanceMarkers ? 1 : 0);
        dest.writeInt(showRouteCourseMarkers ? 1 : 0);
        dest.writeDouble(singlePointZoomScale);
        dest.writeInt(mapAccessType.getRawValue());
    }

    // -----------------------------------------------------------------------------------------------------------
    // getCaptureParameters
    // -----------------------------------------------------------------------------------------------------------
    public MapScreenshotCaptureParameters getCaptureParameters(File outputDir, String fileNameNoExtension) {
        // Builds a new capture object for the given folder and base name, then copies only
        // imageQuality and imageType; size, map, grid, layers and the other settings here are not
        // passed on.
        MapScreenshotCaptureParameters result = new MapScreenshotCaptureParameters(outputDir, fileNameNoExtension);
        result.imageQuality = this.imageQuality;
        result.imageType = this.imageType;
        return result;
    }

    // -----------------------------------------------------------------------------------------------------------
    // toString
    // -----------------------------------------------------------------------------------------------------------
    @Override
    public String toString() {
        return "FileExportMapScreenshotParameters{" +
                "preferredPixelWidth=" + preferredPixelWidth +
                ", preferredPixelHeight=" + preferredPixelHeight +
                ", preferredMapID=" + preferredMapID +
                ", canChangeMapID=" + canChangeMapID +
                ", gridID=" + gridID +
                ", appLayerIDs=" + appLayerIDs +
                ", imageType=" + imageType +
                ", imageQuality=" + imageQuality +
                ", allowCellularTileDownloads=" + allowCellularTileDownloads +
                ", maximumDownloadDurationInSeconds=" + maximumDownloadDurationInSeconds +
                ", showRouteDistanceMarkers=" + showRouteDistanceMarkers +
                ", showRouteCourseMarkers=" + showRouteCourseMarkers +
                ", singlePointZoomScale=" + singlePointZoomScale +
                ", mapAccessType=" + mapAccessType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileExportMapScreenshotParameters that = (FileExportMapScreenshotParameters) o;
        // Doubles use Double.compare, so two NaN values count as equal while 0.0 and -0.0 do not.
        // The map ID and enums use ==, the gridID check is null-safe, and the layer lists are
        // compared with FList.equals.
        return preferredPixelWidth == that.preferredPixelWidth &&
                preferredPixelHeight == that.preferredPixelHeight &&
                canChangeMapID == that.canChangeMapID &&
                imageQuality == that.imageQuality &&
                allowCellularTileDownloads == that.allowCellularTileDownloads &&
                Double.compare(that.maximumDownloadDurationInSeconds, maximumDownloadDurationInSeconds) == 0 &&
                showRouteDistanceMarkers == that.showRouteDistanceMarkers &&
                showRouteCourseMarkers == that.showRouteCourseMarkers &&
                Double.compare(that.singlePointZoomScale, singlePointZoomScale) == 0 &&
                preferredMapID == that.preferredMapID &&
                (gridID == null ? that.gridID == null : gridID.equals(that.gridID)) &&
                appLayerIDs.equals(that.appLayerIDs) &&
                imageType == that.imageType && mapAccessType == that.mapAccessType;
    }

    /**
     * Grid and layers are left out of the hash; objects that are equal still hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(preferredPixelWidth, preferredPixelHeight, preferredMapID, canChangeMapID,
                imageType, imageQuality, allowCellularTileDownloads, maximumDownloadDurationInSeconds,
                showRouteDistanceMarkers, showRouteCourseMarkers, singlePointZoomScale, mapAccessType);
    }

}
