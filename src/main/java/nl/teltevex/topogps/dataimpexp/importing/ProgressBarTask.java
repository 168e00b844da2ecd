/*
 * Tracks the download and import progress of one identified task, blends them into one progress
 * value, and lets Android pass the object between components through a Parcel. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package nl.teltevex.topogps.dataimpexp.importing;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressBarTask implements Parcelable {

    public static final Creator<ProgressBarTask> CREATOR = new Creator<ProgressBarTask>() {
        @Override
        public ProgressBarTask createFromParcel(Parcel source) {
            return new ProgressBarTask(source);
        }

        @Override
        public ProgressBarTask[] newArray(int size) {
            return new ProgressBarTask[size];
        }
    };

    public String id;

    public double downloadProgress = 0.0;
    public double importProgress = 0.0;
    public boolean isFinished = false;
    /**
     * Share of the combined progress that goes to the download; the import gets the rest.
     */
    public double relativeDownloadProgressWeight = 0.5;

    public ProgressBarTask(String id) {
        super();
        this.id = id;
    }

    public ProgressBarTask(Parcel in){
        id = (String)in.readValue(String.class.getClassLoader());
        downloadProgress = in.readDouble();
        importProgress = in.readDouble();
        // The boolean travels as an int (1 or 0), and any positive value reads back as true.
        isFinished = in.readInt() > 0;
        relativeDownloadProgressWeight = in.readDouble();
    }

    public double getProgress(){
        double importWeight = (1.0 - relativeDownloadProgressWeight);
        double progress = downloadProgress * relativeDownloadProgressWeight + importProgress * importWeight;
        // The blended value is mapped into 0.1..1.0. For example, with weight 0.5, download 1.0
        // and import 0.0, the blend is 0.5 and the result is 0.1 + 0.45 = 0.55.
        return 0.1 + progress * 0.9;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeDouble(downloadProgress);
        dest.writeDouble(importProgress);
        dest.writeInt(isFinished ? 1 : 0);
        dest.writeDouble(relativeDownloadProgressWeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
