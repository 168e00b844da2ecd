/*
 * Holds the folder identifiers currently selected for routes and for waypoints, and lets the pair
 * travel through Android parcels; CREATOR rebuilds it with the parcel constructor, which reads the
 * two ints in the order writeToParcel writes them.
 */
package nl.teltevex.topogps.database;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentFolder implements Parcelable
{
    /**
     * Both identifiers start at zero when no folder is given.
     */
    public int routeFolderLID = 0;
    public int waypointFolderLID = 0;

    public CurrentFolder()
    {
    }

    public CurrentFolder(int routeFolderLID, int waypointFolderLID)
    {
        this.routeFolderLID = routeFolderLID;
        this.waypointFolderLID = waypointFolderLID;
    }

    public CurrentFolder(CurrentFolder other)
    {
        this(other.routeFolderLID, other.waypointFolderLID);
    }


    /**
     * Parcelable
     **/


    public static final Parcelable.Creator<CurrentFolder> CREATOR = new Parcelable.Creator<CurrentFolder>()
    {
        public CurrentFolder createFromParcel(Parcel in)
        {
            return new CurrentFolder(in);
        }

        public CurrentFolder[] newArray(int size)
        {
            return new CurrentFolder[size];
        }
    };

    /**
     * Reads route then waypoint LID; changing this order without changing writeToParcel would swap
     * the two values on restore.
     */
    public CurrentFolder(Parcel in)
    {
        this.routeFolderLID     = in.readInt();
        this.waypointFolderLID  = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(this.routeFolderLID);
        out.writeInt(this.waypointFolderLID);
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

}
