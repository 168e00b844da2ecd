/*
 * Plain MapElement implementation holding a type with either a string unique ID or an integer LID,
 * plus parcel support. Each constructor fills one identifier and leaves the other at its default,
 * and the setters can change either later. writeToParcel and the Parcel constructor must keep the
 * same field order: type raw value, then LID, then unique ID.
 */
package nl.teltevex.topogps.mapviewmanager.mapelement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Uniform representation for different types of map elements
 */
public class MapItem implements MapElement, Parcelable
{
    /**
     * Defaults: an item built from a LID keeps an empty unique ID, and one built from a unique ID
     * keeps LID -1.
     */
    private String uniqueID = "";
    private int LID = -1;
    private MapElementType mapElementType;

    /**************************************************************************************/
    /** Constructor Methods                                                              **/
    /**************************************************************************************/

    public MapItem(int LID, MapElementType mapElementType)
    {
        this.mapElementType = mapElementType;
        this.LID = LID;
    }

    public MapItem(String uniqueID, MapElementType mapElementType)
    {
        this.uniqueID = uniqueID;
        this.mapElementType = mapElementType;
    }

    public String getUniqueID()
    {
        return uniqueID;
    }

    public void setUniqueID(String newID)
    {
        // A null ID is ignored and the previous value is kept, so this setter can never make the
        // ID null.
        if (newID == null) return;
        this.uniqueID = newID;
    }

    public void setLID(int newLID)
    {
        this.LID = newLID;
    }

    public MapElementType getMapElementType()
    {
        return mapElementType;
    }

    public int getLID()
    {
        return LID;
    }


    /**************************************************************************************/
    /** Serializable, Parcelable methods                                                 **/
    /**************************************************************************************/

    public MapItem (Parcel in)
    {
        // Reads in the order writeToParcel writes; an unknown raw value comes back as UNSPECIFIED.
        this.mapElementType = MapElementType.createWithRawValue(in.readInt());
        this.LID = in.readInt();
        this.uniqueID = in.readString();
    }

    public static final Creator<MapItem> CREATOR = new Creator<MapItem>()
    {
        @Override
        public MapItem createFromParcel(Parcel in)
        {
            return new MapItem(in);
        }

        @Override
        public MapItem[] newArray(int size)
        {
            return new MapItem[size];
        }
    };

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The type must be non-null here, since its raw value is written first.
        out.writeInt(mapElementType.getRawValue());
        out.writeInt(LID);
        out.writeString(uniqueID);
    }
}
