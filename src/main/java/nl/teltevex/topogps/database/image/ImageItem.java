/*
 * Holds the metadata of one image that belongs to a parent item through uniqueParentID, together
 * with the path of its JPEG file. Unknown position and direction are kept as NaN, and unset
 * strings and dates as null. The object implements Parcelable so Android components can pass it to
 * each other. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, or the values are read into the wrong fields. ImagesCache fills these objects from
 * database rows and assigns uniqueID when it inserts a new row.
 */
package nl.teltevex.topogps.database.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.ParcelTools;

public class ImageItem implements Parcelable {

    /**
     * Stays null until ImagesCache inserts the item, and a null ID is what makes a save an insert
     * rather than an update.
     */
    private String uniqueID;
    private String uniqueParentID;
    /**
     * ImagesCache sorts the images of one parent by this value in ascending order.
     */
    private int order = 0;
    private Date creationDate;
    private Date updatedDate;
    private int size = 0;
    private String caption;
    private String copyright;
    /**
     * NaN means there is no position. getPositionWGS still wraps NaN values in a point.
     */
    private double lat = Double.NaN;
    private double lon = Double.NaN;
    private double direction = Double.NaN;
    private String path;

    public ImageItem() {}

    /**
     * A null source leaves every default in place. The Date fields are assigned by reference, so
     * the copy and the source share the same Date objects.
     */
    public ImageItem(ImageItem image) {
        if(image == null) return;
        this.uniqueID = image.getUniqueID();
        this.uniqueParentID = image.getUniqueParentID();
        this.order = image.getOrder();
        this.creationDate = image.getCreationDate();
        this.updatedDate = image.getUpdatedDate();
        this.size = image.getSize();
        this.caption = image.getCaption();
        this.copyright = image.getCopyright();
        this.lat = image.getLat();
        this.lon = image.getLon();
        this.direction = image.getDirection();
        this.path = image.getPath();
    }

    public void setUniqueID(String uniqueID) { this.uniqueID = uniqueID; }
    public String getUniqueID() { return uniqueID; }

    public void setUniqueParentID(String uniqueParentID) { this.uniqueParentID = uniqueParentID; }
    public String getUniqueParentID() { return uniqueParentID; }


    public int getOrder() { return order; }
    public void setOrder(int _order){ order = _order; }

    public Date getCreationDate(){ return creationDate; }
    public void setCreationDate(Date _date){ creationDate = _date; }

    public Date getUpdatedDate(){ return updatedDate; }
    public void setUpdatedDate(Date _date){ updatedDate = _date; }

    public void setSize(int size) { this.size = size; }
    public int getSize(){ return size; }

    public String getCaption(){ return caption; }
    public void setCaption(String _caption){ caption = _caption; }

    public String getCopyright() {
        return copyright;
    }
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setLat(double lat){ this.lat = lat; }
    public double getLat(){ return this.lat; }

    public void setLon(double lon){ this.lon = lon; }
    public double getLon(){ return this.lon; }

    /**
     * Latitude goes into x and longitude into y. A null position resets both values to NaN.
     */
    public void setPositionWGS(DBPoint position){
        if(position == null){
            this.lat = Double.NaN;
            this.lon = Double.NaN;
        } else {
            this.lat = position.x;
            this.lon = position.y;
        }
    }

    /**
     * Always returns a new point, even when lat and lon are NaN, so callers must check the values
     * rather than test for null.
     */
    public DBPoint getPositionWGS(){

        return new DBPoint(this.lat,this.lon);
    }

    public void setDirection(double direction){ this.direction = direction; }
    public double getDirection(){ return this.direction; }

    public void setPath(String path){ this.path = path; }
    public String getPath(){ return this.path; }

    @Override
    public String toString() {
        return "ImageItem{" +
                "uniqueID='" + uniqueID + '\'' +
                ", uniqueParentID='" + uniqueParentID + '\'' +
                ", order=" + order +
                ", creationDate=" + creationDate +
                ", updatedDate=" + updatedDate +
                ", size=" + size +
                ", caption='" + caption + '\'' +
                ", copyright='" + copyright + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", direction=" + direction +
                ", path='" + path + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and dates go through ParcelTools, which can write null values. Primitives are
     * written directly, and NaN doubles pass through unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelTools parcelTools = new ParcelTools(dest);
        parcelTools.writeNullableString(uniqueID);
        parcelTools.writeNullableString(uniqueParentID);
        dest.writeInt(order);
        parcelTools.writeNullableDate(creationDate);
        parcelTools.writeNullableDate(updatedDate);
        dest.writeInt(size);
        parcelTools.writeNullableString(caption);
        parcelTools.writeNullableString(copyright);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeDouble(direction);
        parcelTools.writeNullableString(path);

    }

    /**
     * Android uses this field to rebuild ImageItem objects and arrays from a Parcel. It delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR
            = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them. Adding a field means
     * adding it at the same position in both places.
     */
    public ImageItem(Parcel in) {
        ParcelTools parcelTools = new ParcelTools(in);
        uniqueID = parcelTools.readNullableString();
        uniqueParentID = parcelTools.readNullableString();
        order = in.readInt();
        creationDate = parcelTools.readNullableDate();
        updatedDate = parcelTools.readNullableDate();
        size = in.readInt();
        caption = parcelTools.readNullableString();
        copyright = parcelTools.readNullableString();
        lat = in.readDouble();
        lon = in.readDouble();
        direction = in.readDouble();
        path = parcelTools.readNullableString();
    }

}
