/*
 * Carries the share-method dialog's inputs and the export parameters it edits through a Parcel, so
 * the dialog can be rebuilt from its arguments. The inputs are the initial share method, whether
 * photos exist and which item kinds are exported. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them: the share method's raw int, the photo flag as 1 or
 * 0, an item-type count followed by that many raw ints, and then the nested export parameters.
 */
package nl.teltevex.topogps.dataimpexp.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

import nl.teltevex.topogps.dataimpexp.exporting.FileExportParameters;

public class ShareMethodDialogParameters implements Parcelable {

    // in
    public ShareMethod initialShareMethod = new ShareMethod();
    /**
     * Starts with an empty item-type set and fresh export parameters, so callers can assign fields
     * one by one without null checks.
     */
    public ShareMethodDialogParameters(){
        this.exportedItemTypes = new HashSet<>();
        this.exportParameters = new FileExportParameters();
    }

    public boolean hasPhotos = false;
    public HashSet<ExportedItemType> exportedItemTypes;



    // in/out
    public FileExportParameters exportParameters;

    // *** parcelable implementation ***
    public static final Creator<ShareMethodDialogParameters> CREATOR = new Creator<ShareMethodDialogParameters>() {
        @Override
        public ShareMethodDialogParameters createFromParcel(Parcel in) {
            return new ShareMethodDialogParameters(in);
        }

        @Override
        public ShareMethodDialogParameters[] newArray(int size) {
            return new ShareMethodDialogParameters[size];
        }
    };

    public ShareMethodDialogParameters(Parcel in) {
        this.exportedItemTypes = new HashSet<>();
        this.exportParameters = new FileExportParameters();
        initialShareMethod = new ShareMethod(in.readInt());
        // Any positive int reads as true; writeToParcel writes only 1 or 0.
        hasPhotos = (in.readInt() > 0);
        int exportedItemTypeCount = in.readInt();
        for(int i = 0; i < exportedItemTypeCount; i++){
            // A null result is skipped, so raw values that createWithRawValue does not map are
            // dropped instead of stored.
            ExportedItemType exportedItemType = ExportedItemType.createWithRawValue(in.readInt());
            if(exportedItemType != null){
                exportedItemTypes.add(exportedItemType);
            }
        }
        this.exportParameters = in.readParcelable(FileExportParameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.initialShareMethod.getRawValue());
        out.writeInt(hasPhotos? 1:0);
        // The count is written first so the reader knows how many raw ints follow. HashSet
        // iteration order is not fixed, which is harmless because the reader rebuilds a set.
        out.writeInt(exportedItemTypes.size());
        for(ExportedItemType type : exportedItemTypes){
            out.writeInt(type.getRawValue());
        }
        out.writeParcelable(this.exportParameters, 0);
    }


}
