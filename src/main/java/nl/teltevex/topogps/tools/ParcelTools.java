/*
 * Wraps a Parcel with paired write and read methods for nullable dates, strings, points and WGS
 * bounds. Nullable values other than strings are preceded by a one-byte presence flag. Each reader
 * must be called in exactly the order its writers were, because a Parcel is read back sequentially
 * with no field names.
 */
package nl.teltevex.topogps.tools;

import android.os.Parcel;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;

public class ParcelTools {

    private final Parcel parcel;

    public ParcelTools(Parcel parcel){
        this.parcel = parcel;
    }

    /**
     * Stored as a flag byte followed by milliseconds since the epoch; null writes the flag alone.
     */
    public void writeNullableDate(Date date){
        if (date != null){
            writeBoolean(true);
            parcel.writeLong(date.getTime());
        }
        else {
            writeBoolean(false);
        }
    }

    public Date readNullableDate(){
        if (readBoolean()){
            long timeInMillis = parcel.readLong();
            return new Date(timeInMillis);
        }
        return null;
    }

    /**
     * writeValue records a type tag, so null survives the round trip without a separate flag.
     */
    public void writeNullableString(String nullableString){
        parcel.writeValue(nullableString);
    }

    public String readNullableString(){
        // The cast fails if the value at this position was not written as a string.
        return (String) parcel.readValue(String.class.getClassLoader());
    }

    public void writeNullableDBPoint(DBPoint nullableDBPoint){
        if (nullableDBPoint != null){
            writeBoolean(true);
            parcel.writeDouble(nullableDBPoint.x);
            parcel.writeDouble(nullableDBPoint.y);
        }
        else {
            writeBoolean(false);
        }
    }

    public DBPoint readNullableDBPoint(){
        if (readBoolean()){
            double x = parcel.readDouble();
            double y = parcel.readDouble();
            return new DBPoint(x,y);
        }
        return null;
    }

    /**
     * There is no presence flag, so this must be paired with readNonNullDBPoint, and a null point
     * throws NullPointerException.
     */
    public void writeNonNullDBPoint(DBPoint dbPoint){
        parcel.writeDouble(dbPoint.x);
        parcel.writeDouble(dbPoint.y);
    }

    public DBPoint readNonNullDBPoint(){
        double x = parcel.readDouble();
        double y = parcel.readDouble();
        return new DBPoint(x,y);
    }

    /**
     * The field order north, south, west, east must match readNullableWGSBounds.
     */
    public void writeNullableWGSBounds(WGSBounds nullableWGSBounds){
        if (nullableWGSBounds != null){
            writeBoolean(true);
            parcel.writeDouble(nullableWGSBounds.north_lat);
            parcel.writeDouble(nullableWGSBounds.south_lat);
            parcel.writeDouble(nullableWGSBounds.west_lon);
            parcel.writeDouble(nullableWGSBounds.east_lon);
        }
        else {
            writeBoolean(false);
        }
    }

    public WGSBounds readNullableWGSBounds(){
        if (readBoolean()){
            double north_lat = parcel.readDouble();
            double south_lat = parcel.readDouble();
            double west_lon = parcel.readDouble();
            double east_lon = parcel.readDouble();
            return new WGSBounds(north_lat, south_lat, west_lon, east_lon);
        }
        return null;
    }

    /* Booleans are stored as a single byte. */

    private void writeBoolean(boolean value){
        byte byteValue = (byte) (value ? 1 : 0);
        parcel.writeByte(byteValue);
    }

    /**
     * Any byte other than 1 reads as false.
     */
    private boolean readBoolean(){
        byte byteValue = parcel.readByte();
        return (byteValue == (byte) 1);
    }
}
