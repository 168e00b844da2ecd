/*
 * Holds two independent flags for how images are handled in an export, and carries them across
 * Android Parcels as two ints in a fixed order. A copy constructor and value-based equals and
 * hashCode let a caller duplicate these settings and compare them field by field.
 */
package nl.teltevex.topogps.dataimpexp.exporting;

import android.os.Parcel;
import android.os.Parcelable;

public class FileExportImageParameters implements Parcelable {

    // -----------------------------------------------------------------------------------------------------------
    // Parcelable Interface
    // -----------------------------------------------------------------------------------------------------------
    public static final Parcelable.Creator<FileExportImageParameters> CREATOR = new Parcelable.Creator<FileExportImageParameters>() {
        public FileExportImageParameters createFromParcel(Parcel in) {
            return new FileExportImageParameters(in);
        }

        public FileExportImageParameters[] newArray(int size) {
            return new FileExportImageParameters[size];
        }
    };

    // -----------------------------------------------------------------------------------------------------------
    // Parameters
    // -----------------------------------------------------------------------------------------------------------
    public boolean includeImagesInCompressedFile = true;
    public boolean includeImagesSeparately = false;


    // -----------------------------------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------------------------------
    public FileExportImageParameters() {
    }

    /**
     * Must read in the same order writeToParcel writes, with the in-compressed flag first and then
     * the separately flag; any positive int reads as true.
     */
    public FileExportImageParameters(Parcel in) {
        this.includeImagesInCompressedFile = in.readInt() > 0;
        this.includeImagesSeparately = in.readInt() > 0;
    }

    /**
     * Copies both flags; a null source throws NullPointerException.
     */
    public FileExportImageParameters(FileExportImageParameters source){
        this.includeImagesInCompressedFile = source.includeImagesInCompressedFile;
        this.includeImagesSeparately = source.includeImagesSeparately;
    }

    // -----------------------------------------------------------------------------------------------------------
    // Parcelable Interface
    // -----------------------------------------------------------------------------------------------------------
    public int describeContents() {
        // Zero, because the parcelled data holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 because the read side tests for a positive int.
        dest.writeInt(this.includeImagesInCompressedFile ? 1 : 0);
        dest.writeInt(this.includeImagesSeparately ? 1 : 0);
    }

    @Override
    public String toString() {
        return "FileExportImageParameters{" +
                "includeImagesInCompressedFile=" + includeImagesInCompressedFile +
                ", includeImagesSeparately=" + includeImagesSeparately +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileExportImageParameters that = (FileExportImageParameters) o;
        return includeImagesInCompressedFile == that.includeImagesInCompressedFile &&
                includeImagesSeparately == that.includeImagesSeparately;
    }

    @Override
    public int hashCode() {
        // Each flag becomes 1 or 0, so the four combinations hash to distinct values: false/false
        // gives 0, false/true 1, true/false 31 and true/true 32.
        int result = includeImagesInCompressedFile ? 1 : 0;
        result = 31 * result + (includeImagesSeparately ? 1 : 0);
        return result;
    }



}
