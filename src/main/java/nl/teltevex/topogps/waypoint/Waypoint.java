/*
 * Holds one waypoint or waypoint folder: a WGS84 position, an optional position tagged with a
 * projection ID, address and contact text, altitude, direction and accuracy values that start as
 * NaN, two type codes and a list of images. It converts to and from the flat WaypointItem form,
 * makes deep copies through its copy constructor, and round-trips through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, after
 * the superclass part. Address fields can be replaced together from another waypoint, cleared, or
 * joined into one formatted string that ends with a country name looked up from the country code.
 */
package nl.teltevex.topogps.waypoint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.folder.FolderItem;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;

/**
 * A waypoint (or waypoint folder) with a WGS84 position, an optional projected position,
 * address, accuracy and image properties.
 * Attributes that are not used are filled with null values.
 */

@SuppressWarnings({"SameParameterValue", "nls"})
public class Waypoint extends FolderItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Waypoint> CREATOR =
            new Creator<Waypoint>() {
                @Override
                public Waypoint createFromParcel(Parcel source) {
                    return new Waypoint(source);
                }

                @Override
                public Waypoint[] newArray(int size) {
                    return new Waypoint[size];
                }
            };

    // Kept as a private copy: both the setter and the getter create a new DBPoint, so callers
    // never share this object.
    private DBPoint positionWGS;             // WGS84 position

    // The setter stores a copy, but the getter returns this stored object itself.
    private GPoint truePosition = null;      // position together with its projection

    private String description;              // waypoint description

    private String street;                   // street
    private String town;                     // city/village
    private String state;                    // state or province
    private String country;                  // country
    // Passed as the country part of a Locale to look up a display name in getCountryNameFromCode.
    private String countryCode;
    // Holds address lines joined by "$@"; getFormattedAddressWithSeparator replaces each "$@" with
    // the requested separator.
    private String addressString;

    private String url;                      // URL of item, optional
    private String phoneNumber;

    private double altitude = Double.NaN;    // altitude (h), optional
    private double elevation = Double.NaN;   // elevation (H), optional
    private double direction = Double.NaN;   // direction, optional
    private double horizontalAccuracyParallelToDirection = Double.NaN;
    private double horizontalAccuracyPerpendicularToDirection = Double.NaN;
    private double altitudeAccuracy = Double.NaN;
    private double elevationAccuracy = Double.NaN;
    private double directionAccuracy = Double.NaN;

    public static final int ACCURACY_SHAPE_ELLIPS = 0;
    public static final int ACCURACY_SHAPE_RECTANGULAR = 1;

    // Only the two constants above are named, but the setter and the Parcel constructor store any
    // int unchecked.
    private int accuracyShape = ACCURACY_SHAPE_ELLIPS; // ACCURACY_SHAPE_ELLIPS or ACCURACY_SHAPE_RECTANGULAR
    // A raw int code kept separately from waypointType; both are copied and parcelled
    // independently.
    private int type;


    // Starts empty and is parcelled as a typed array; setImageItems can replace it with the
    // caller's own list.
    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    // Together with the superclass LID, this forms the WaypointIdentifier.
    public WaypointType waypointType = WaypointType.NORMAL;

    /**
     * Create a normal waypoint with no positionWGS and no title.
     */
    public Waypoint() {
        // All convenience constructors delegate to the four-argument one, with null for each
        // missing value and false for folder.
        this(null, null, null, false);
    }

    public Waypoint(boolean folder) {
        this(null, null, null, folder);
    }

    public Waypoint(DBPoint positionWGS) {
        this(positionWGS, null, null, false);
    }

    /**
     * Create a normal waypoint with a positionWGS and title.
     *
     * @param positionWGS Position in a wgs coordinate system.
     * @param title       Title of the waypoint.
     */
    public Waypoint(DBPoint positionWGS, String title) {
        this(positionWGS, title, null, false);
    }

    /**
     * Create a normal waypoint with a positionWGS, title and description.
     *
     * @param positionWGS Position in a wgs coordinate system.
     * @param title       Title of the waypoint.
     * @param description Description of the waypoint.
     */
    public Waypoint(DBPoint positionWGS, String title, String description) {
        this(positionWGS, title, description, false);
    }

    // The folder flag goes to the superclass; the position passes through setPositionWGS, so a
    // non-null point is stored as a copy.
    public Waypoint(DBPoint positionWGS, String title, String description, boolean folder) {
        super(folder);
        setPositionWGS(positionWGS);
        setTitle(title);
        setDescription(description);
    }

    // Makes a deep copy: positions are copied by their setters, and each image is duplicated with
    // new ImageItem(...) into this waypoint's own list, so later edits to either waypoint's images
    // do not affect the other.
    public Waypoint(Waypoint otherWaypoint) {

        super(otherWaypoint);

        this.setPositionWGS(otherWaypoint.getPositionWGS());

        this.setTruePosition(otherWaypoint.getTruePosition());

        this.setDescription(otherWaypoint.getDescription());

        this.setStreet(otherWaypoint.getStreet());
        this.setTown(otherWaypoint.getTown());
        this.setState(otherWaypoint.getState());
        this.setCountry(otherWaypoint.getCountry());
        this.setCountryCode(otherWaypoint.getCountryCode());
        this.setAddressString(otherWaypoint.getAddressString());

        this.setURL(otherWaypoint.getUrl());
        this.setPhoneNumber(otherWaypoint.getPhoneNumber());

        this.setAltitude(otherWaypoint.getAltitude());
        this.setElevation(otherWaypoint.getElevation());
        this.setDirection(otherWaypoint.getDirection());
        this.setHorizontalAccuracyParallelToDirection(otherWaypoint.getHoriziontalAccuracyParallelToDirection());
        this.setHorizontalAccuracyPerpendicularToDirection(otherWaypoint.getHoriziontalAccuracyPerpendicularToDirection());
        this.setAltitudeAccuracy(otherWaypoint.getAltitudeAccuracy());
        this.setElevationAccuracy(otherWaypoint.getElevationAccuracy());
        this.setAccuracyShape(otherWaypoint.getAccuracyShape());
        this.setDirectionAccuracy(otherWaypoint.getDirectionAccuracy());
        this.setType(otherWaypoint.getType());
        this.waypointType = otherWaypoint.waypointType;

        for (ImageItem imageItem : otherWaypoint.getImageItems()) {
            imageItems.add(new ImageItem(imageItem));
        }

    }

    // Copies only the fields that WaypointItem carries. Country code, address string, URL, phone
    // number, true position, images and waypointType keep their defaults. Because
    // WaypointItem.getPositionWGS always builds a new point, positionWGS is never null here and
    // becomes (0.0, 0.0) when the item's position was never set.
    public Waypoint(WaypointItem waypointItem) {
        this.setPositionWGS(waypointItem.getPositionWGS());
        this.setTitle(waypointItem.getTitle());
        this.setDescription(waypointItem.getDescription());
        this.setType(waypointItem.getType());
        this.setStreet(waypointItem.getStreet());
        this.setTown(waypointItem.getTown());
        this.setState(waypointItem.getState());
        this.setCountry(waypointItem.getCountry());
        this.setAltitude(waypointItem.getAltitude());
        this.setElevation(waypointItem.getElevation());
        this.setDirection(waypointItem.getDirection());
        this.setHorizontalAccuracyParallelToDirection(waypointItem.getHoriziontalAccuracyParallelToDirection());
        this.setHorizontalAccuracyPerpendicularToDirection(waypointItem.getHoriziontalAccuracyPerpendicularToDirection());
        this.setAltitudeAccuracy(waypointItem.getAltitudeAccuracy());
        this.setElevationAccuracy(waypointItem.getElevationAccuracy());
        this.setAccuracyShape(waypointItem.getAccuracyShape());
        this.setDirectionAccuracy(waypointItem.getDirectionAccuracy());
    }

    public Waypoint(Parcel in) {
        // The superclass wrote its fields first in writeToParcel, so it must also read first to
        // keep the stream aligned.
        super(in);

        // A leading int of 0 means no WGS position was written; any other value means two doubles
        // follow.
        if (in.readInt() == 0) {
            positionWGS = null;
        } else {
            double x = in.readDouble();
            double y = in.readDouble();
            positionWGS = new DBPoint(x, y);
        }
        // Only a flag of 1 means an SRS ID and two doubles follow. If the SRS ID is not a known
        // ProjectionID, the doubles are still read so the stream stays aligned, and truePosition
        // stays null.
        if (in.readInt() == 1) {
            int srsID = in.readInt();
            double x = in.readDouble();
            double y = in.readDouble();
            ProjectionID srsIDEnum = ProjectionID.withRawValue(srsID);
            if (srsIDEnum != null) {
                truePosition = new GPoint(new DBPoint(x, y), srsIDEnum);
            }
        }

        // readValue is paired with writeValue, so null strings survive the round trip.
        setDescription((String) in.readValue(String.class.getClassLoader()));

        setStreet((String) in.readValue(String.class.getClassLoader()));
        setTown((String) in.readValue(String.class.getClassLoader()));
        setState((String) in.readValue(String.class.getClassLoader()));
        setCountry((String) in.readValue(String.class.getClassLoader()));
        setCountryCode((String) in.readValue(String.class.getClassLoader()));
        setAddressString((String) in.readValue(String.class.getClassLoader()));

        setURL((String) in.readValue(String.class.getClassLoader()));
        setPhoneNumber((String) in.readValue(String.class.getClassLoader()));

        // These reads must match the write order exactly. accuracyShape is an int that sits
        // between elevationAccuracy and directionAccuracy.
        this.setAltitude(in.readDouble());
        this.setElevation(in.readDouble());
        this.setDirection(in.readDouble());
        this.setHorizontalAccuracyParallelToDirection(in.readDouble());
        this.setHorizontalAccuracyPerpendicularToDirection(in.readDouble());
        this.setAltitudeAccuracy(in.readDouble());
        this.setElevationAccuracy(in.readDouble());
        this.setAccuracyShape(in.readInt());
        this.setDirectionAccuracy(in.readDouble());

        // waypointType is written before type, so it is read first; the raw value is passed to
        // createWithInt together with NORMAL.
        this.waypointType = WaypointType.createWithInt(in.readInt(), WaypointType.NORMAL);
        this.setType(in.readInt());

        // Images come last, matching writeTypedArray; a null array leaves the list empty.
        ImageItem[] arr = in.createTypedArray(ImageItem.CREATOR);
        if (arr != null) {
            for (ImageItem image : arr) {
                imageItems.add(image);
            }
        }

    }

    // A null argument is ignored. Otherwise all six address fields are overwritten, including with
    // nulls, so a source that has no street clears this waypoint's street.
    public void insertAddressPropertiesOfWaypoint(Waypoint waypointWithNewAddress) {
        if (waypointWithNewAddress == null) return;

        this.setStreet(waypointWithNewAddress.getStreet());
        this.setTown(waypointWithNewAddress.getTown());
        this.setState(waypointWithNewAddress.getState());
        this.setCountry(waypointWithNewAddress.getCountry());
        this.setCountryCode(waypointWithNewAddress.getCountryCode());
        this.setAddressString(waypointWithNewAddress.getAddressString());
    }

    // Produces the flat form read by the WaypointItem constructor. URL, phone, country code,
    // address string, true position, images and waypointType are left out.
    public WaypointItem getWaypointItem() {
        WaypointItem waypointItem = new WaypointItem();

        DBPoint pt = getPositionWGS();

        // When there is no position, the item keeps its default lat/lon of 0.0.
        if (pt != null) waypointItem.setPositionWGS(pt);
        waypointItem.setTitle(this.getTitle());
        waypointItem.setDescription(this.getDescription());
        waypointItem.setType(this.getType());
        waypointItem.setStreet(this.getStreet());
        waypointItem.setTown(this.getTown());
        waypointItem.setState(this.getState());
        waypointItem.setCountry(this.getCountry());
        waypointItem.setAltitude(this.getAltitude());
        waypointItem.setElevation(this.getElevation());
        waypointItem.setDirection(this.getDirection());
        waypointItem.setHorizontalAccuracyParallelToDirection(this.getHoriziontalAccuracyParallelToDirection());
        waypointItem.setHorizontalAccuracyPerpendicularToDirection(this.getHoriziontalAccuracyPerpendicularToDirection());
        waypointItem.setAltitudeAccuracy(this.getAltitudeAccuracy());
        waypointItem.setElevationAccuracy(this.getElevationAccuracy());
        waypointItem.setAccuracyShape(this.getAccuracyShape());
        waypointItem.setDirectionAccuracy(this.getDirectionAccuracy());

        return waypointItem;

    }

    // Pairs this waypoint's waypointType with the LID from FolderItem; equality uses both values.
    public WaypointIdentifier getWaypointIdentifier() {
        return new WaypointIdentifier(waypointType, super.getLID());
    }

    // COORDINATE SYSTEM PROPERTIES
    public DBPoint getPositionWGS() {
        if (positionWGS == null) {
            return null;
        }
        // Returns a new point each time, so changing the result does not move the waypoint.
        return new DBPoint(positionWGS.x, positionWGS.y);
    }

    public void setPositionWGS(DBPoint positionWGS) {

        if (positionWGS == null) {
            this.positionWGS = null;
            return;
        }

        // The copy keeps later changes to the caller's point out of this waypoint.
        this.positionWGS = new DBPoint(positionWGS);
    }

    public GPoint getTruePosition() {
        return truePosition;
    }


    public void setTruePosition(GPoint position) {
        if (position == null) {
            this.truePosition = null;
            return;
        }

        // The GPoint copy constructor is used so the stored true position is not the caller's
        // object.
        this.truePosition = new GPoint(position);
    }

    // CONTENT PROPERTIES
    public void setDescription(String description) {
        this.description = description;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public String getStreet() {
        return street;
    }

    public String getTown() {
        return town;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getElevation() {
        return elevation;
    }

    public double getDirection() {
        return direction;
    }

    public double getHoriziontalAccuracyParallelToDirection() {
        return horizontalAccuracyParallelToDirection;
    }

    public double getHoriziontalAccuracyPerpendicularToDirection() {
        return horizontalAccuracyPerpendicularToDirection;
    }

    public double getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public double getElevationAccuracy() {
        return elevationAccuracy;
    }

    public double getDirectionAccuracy() {
        return directionAccuracy;
    }

    public int getAccuracyShape() {
        return accuracyShape;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setHorizontalAccuracyParallelToDirection(double horizontalAccuracyParallelToDirection) {
        this.horizontalAccuracyParallelToDirection = horizontalAccuracyParallelToDirection;
    }

    public void setHorizontalAccuracyPerpendicularToDirection(double horizontalAccuracyPerpendicularToDirection) {
        this.horizontalAccuracyPerpendicularToDirection = horizontalAccuracyPerpendicularToDirection;
    }

    public void setAltitudeAccuracy(double altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
    }

    public void setElevationAccuracy(double elevationAccuracy) {
        this.elevationAccuracy = elevationAccuracy;
    }

    public void setDirectionAccuracy(double directionAccuracy) {
        this.directionAccuracy = directionAccuracy;
    }

    public void setAccuracyShape(int accuracyShape) {
        this.accuracyShape = accuracyShape;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setURL(String URL) {
        this.url = URL;
    }

    public void setCountryCode(String CountyCode) {
        this.countryCode = CountyCode;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public String getAddressString() {
        return this.addressString;
    }

    // Resets only the six address fields; URL and phone number are kept.
    public void clearAddress() {
        this.town = null;
        this.street = null;
        this.state = null;
        this.country = null;
        this.countryCode = null;
        this.addressString = null;
    }

    public int getType() {
        return this.type;
    }

    // The name comes from Locale.getDisplayCountry(), so it is localized to the device's default
    // display locale.
    public String getCountryNameFromCode() {
        if (countryCode == null) return null;
        return new Locale("", countryCode).getDisplayCountry();
    }

    public String getFormattedAddressOnSingleLine() {
        return getFormattedAddressWithSeparator(", ");
    }

    public String getFormattedAddressOnMultipleLines() {
        return this.getFormattedAddressWithSeparator("\n");
    }

    // Worked example: addressString "A$@B", separator ", " and a country code whose name is C give
    // "A, B, C". Without a country code the result is "A, B, " with a trailing separator. When
    // addressString is null, only state plus the separator is used.
    public String getFormattedAddressWithSeparator(String separator) {

        String formattedAddress;

        if (addressString == null) {
            // With no address string and an empty or null state, the result is null, and no
            // country name is appended even when a country code is set.
            if (state == null || state.isEmpty()) {
                formattedAddress = null;
            } else {
                formattedAddress = state + separator;
            }
        } else {
            formattedAddress = addressString.replaceAll(Pattern.quote("$@"), separator) + separator;
            // "$@" separates the address lines; it is quoted so "$" and "@" are matched literally.
        }

        String countryName = getCountryNameFromCode();

        // The country name is appended only to a non-null prefix, which already ends with the
        // separator.
        if (countryName != null && formattedAddress != null) {
            formattedAddress = formattedAddress + countryName;
        }

        return formattedAddress;
    }

    // Returns the live list, so changes made by the caller change this waypoint's images.
    public ArrayList<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(ArrayList<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    // Images whose path is null are skipped, so the result can be shorter than the image list.
    public ArrayList<String> getImagePaths() {
        ArrayList<String> imagePaths = new ArrayList<>();
        for (ImageItem imageItem : imageItems) {
            String path = imageItem.getPath();
            if (path != null) imagePaths.add(path);
        }
        return imagePaths;
    }

    // PARCELABLE
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The superclass part is written first; the Parcel constructor reads it first with
        // super(in).
        super.writeToParcel(dest, flags);

        // The 0/1 flag lets the reader know whether the two coordinates follow.
        if (positionWGS == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeDouble(positionWGS.x);
            dest.writeDouble(positionWGS.y);
        }

        if (truePosition == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // The projection is stored by its raw int value, which the reader maps back with
            // ProjectionID.withRawValue.
            dest.writeInt(truePosition.srsID.getRawValue());
            dest.writeDouble(truePosition.point.x);
            dest.writeDouble(truePosition.point.y);
        }

        // writeValue handles null strings, which plain writeString pairs would not mark the same
        // way.
        dest.writeValue(description);

        dest.writeValue(street);
        dest.writeValue(town);
        dest.writeValue(state);
        dest.writeValue(country);
        dest.writeValue(countryCode);
        dest.writeValue(addressString);

        dest.writeValue(url);
        dest.writeValue(phoneNumber);

        dest.writeDouble(altitude);
        dest.writeDouble(elevation);
        dest.writeDouble(direction);
        dest.writeDouble(horizontalAccuracyParallelToDirection);
        dest.writeDouble(horizontalAccuracyPerpendicularToDirection);
        dest.writeDouble(altitudeAccuracy);
        dest.writeDouble(elevationAccuracy);
        dest.writeInt(accuracyShape);
        dest.writeDouble(directionAccuracy);
        // The enum is written as its raw int, to be rebuilt by WaypointType.createWithInt on
        // reading.
        dest.writeInt(waypointType.getRawValue());
        dest.writeInt(type);

        // The list is turned into an array sized to match, because writeTypedArray takes an array;
        // flags of 0 are passed for each element.
        ImageItem[] arr = new ImageItem[imageItems.size()];
        dest.writeTypedArray(imageItems.toArray(arr), 0);
    }

    @Override
    public String toString() {
        // The position is printed through DBPoint's own toString and may print as null.
        return "Title: " + getTitle() + " LID: " + getLID() + " type: " + waypointType + " pos: " + positionWGS;
    }

}
