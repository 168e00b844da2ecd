/*
 * Holds a filter's location settings: the location type, a search radius in kilometres, and an
 * optional fixed point with its display name. The settings round-trip through JSON and through an
 * Android Parcel, each with its own field order. wgsBoundsWhereClauseWithKeys turns them into a
 * latitude and longitude box condition, using getWGSBounds to grow a point by the radius.
 * subTitleDescription builds a distance subtitle: the type is mapped to a
 * LocationSubTitleDescriptionType, which picks the reference point and the from text, and a
 * caller-supplied mapper turns that point into kilometres.
 */
package nl.teltevex.topogps.folder.filter.base;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.NullableMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFilterProperties implements Parcelable{
    public LocationFilterType type = LocationFilterType.NONE;
    /**
     * Radius around the reference point, in kilometres; getWGSBounds converts it into degree
     * offsets for the box condition.
     */
    public double radiusInKM = 10;
    public DBPoint positionWGS = null; // used when type == LocationFilterType.FIXED_POSITION
    public String fixedPositionName = null; // used when type == LocationFilterType.FIXED_POSITION

    public LocationFilterProperties(){}

    /**
     * Fields are read in exactly the order writeToParcel writes them; a raw type value with no
     * matching constant falls back to NONE.
     */
    protected LocationFilterProperties(Parcel in) {
        type = LocationFilterType.createWithRawValue(in.readInt(), LocationFilterType.NONE);
        radiusInKM = in.readDouble();
        // A flag int comes before the point; 0 means no point was written, so nothing more is read
        // for it.
        if (in.readInt() > 0) {
            double x = in.readDouble();
            double y = in.readDouble();
            positionWGS = new DBPoint(x,y);
        }else{
            positionWGS = null;
        }
        fixedPositionName = (String) in.readValue(String.class.getClassLoader()); // fixedPositionName could be null
    }

    /**
     * Copies field by field; the DBPoint reference is assigned, so both objects refer to the same
     * point instance.
     */
    public LocationFilterProperties(LocationFilterProperties properties){
        this.type = properties.type;
        this.radiusInKM = properties.radiusInKM;
        this.positionWGS = properties.positionWGS;
        this.fixedPositionName = properties.fixedPositionName;
    }

    public LocationFilterProperties(LocationFilterType type,
                                    double radiusInKM,
                                    DBPoint positionWGS,
                                    String fixedPositionName){
        this.type = type;
        this.radiusInKM = radiusInKM;
        this.positionWGS = positionWGS;
        this.fixedPositionName = fixedPositionName;
    }

    public static LocationFilterProperties createFromJSON(JSONObject json) throws JSONException {
        LocationFilterProperties locationFilterProperties = new LocationFilterProperties();
        // type and radiusInKM are required, since getInt and getDouble throw JSONException when a
        // key is missing; an unknown type number becomes NONE.
        locationFilterProperties.type = LocationFilterType.createWithRawValue(json.getInt("type"), LocationFilterType.NONE);
        locationFilterProperties.radiusInKM = json.getDouble("radiusInKM");

        if (json.has("positionWGS")){
            // The array holds y first and then x (index 0 goes into DBPoint's second argument),
            // the same order getJSONObject writes, so a round trip restores the same point.
            JSONArray jsonPositionWGS = json.getJSONArray("positionWGS");
            double lat = jsonPositionWGS.getDouble(0);
            double lon = jsonPositionWGS.getDouble(1);
            locationFilterProperties.positionWGS = new DBPoint(lon,lat);
        }

        if (json.has("fixedPositionName")){
            locationFilterProperties.fixedPositionName = json.getString("fixedPositionName");
        }

        return locationFilterProperties;
    }

    public JSONObject getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type.getRawValue());
        jsonObject.put("radiusInKM", radiusInKM);

        // Optional keys are left out rather than written as null, which matches the has checks in
        // createFromJSON.
        if (positionWGS != null) {
            JSONArray jsonPositionWGS = new JSONArray();
            jsonPositionWGS.put(positionWGS.y);
            jsonPositionWGS.put(positionWGS.x);
            jsonObject.put("positionWGS", jsonPositionWGS);
        }
        if (fixedPositionName != null){
            jsonObject.put("fixedPositionName", fixedPositionName);
        }
        return jsonObject;
    }

    public String subTitleDescription(Resources resources,
                                      DBPoint currentPositionWGS,
                                      DBPoint mapCenterWGS,
                                      NullableMapper<DBPoint,Double> fromPositionToDistanceInKM,
                                      SystemOfMeasurementFormatter systemOfMeasurementFormatter){
        // Both parts must be available, or the whole subtitle is null; the result is the distance
        // text, a space, then the from text.
        String fromString = getSubTitleFromString(resources);
        if (fromString == null){ return null;}

        String distanceString = subTitleDistanceString(currentPositionWGS, mapCenterWGS, fromPositionToDistanceInKM, systemOfMeasurementFormatter);
        if (distanceString == null){return null;}

        return distanceString + " " + fromString;
    }

    private String subTitleDistanceString(DBPoint currentPositionWGS,
                                          DBPoint mapCenterWGS,
                                          NullableMapper<DBPoint,Double> fromPositionToDistanceInKM,
                                          SystemOfMeasurementFormatter systemOfMeasurementFormatter){
        // A missing reference point or a null from the mapper gives null, and NaN is rejected too,
        // so no meaningless distance is formatted.
        Double distanceInKM = subTitleDistanceInKM(currentPositionWGS, mapCenterWGS, fromPositionToDistanceInKM);
        if (distanceInKM == null) return null;
        if (Double.isNaN(distanceInKM)) return null;

        return systemOfMeasurementFormatter.formatLength(distanceInKM).getDescription();
    }

    private Double subTitleDistanceInKM(DBPoint currentPositionWGS ,
                                        DBPoint mapCenterWGS,
                                        NullableMapper<DBPoint,Double> fromPositionToDistanceInKM ){
        Double distanceInKM  =  null;
        // Each case returns null before calling the mapper when its point is missing, so the
        // mapper is only called with a non-null point.
        switch (type.getLocationSubTitleDescriptionType()){
            case FROM_CENTER_MAP:
                if (mapCenterWGS  == null) return null;
                distanceInKM = fromPositionToDistanceInKM.map(mapCenterWGS);
                break;
            case FROM_CURRENT_POSITION:
                if (currentPositionWGS == null) return null;
                distanceInKM = fromPositionToDistanceInKM.map(currentPositionWGS);
                break;
            case FROM_FIXED_POSITION:
                if (positionWGS == null) return null;
                distanceInKM = fromPositionToDistanceInKM.map(positionWGS);
                break;
            default:
                break;
        }
        return distanceInKM;
    }

    public String getSubTitleFromString(Resources resources){
        String fromString  =  null;
        // A fixed position needs its name; without one this returns null, which suppresses the
        // whole subtitle in subTitleDescription.
        switch (type.getLocationSubTitleDescriptionType()){
            case FROM_CENTER_MAP:
                fromString = resources.getString(R.string.folderItem_fromCenterMap);
                break;
            case FROM_CURRENT_POSITION:
                fromString = resources.getString(R.string.folderItem_from_here);
                break;
            case FROM_FIXED_POSITION:
                if (fixedPositionName == null) return null;
                fromString = resources.getString(R.string.routeSearch_from_position) + " " + fixedPositionName;
                break;
            default:
                break;
        }
        return fromString;
    }

    /**
     * Unlike subTitleDistanceInKM, the current and fixed cases do not check their point, so this
     * can return null and callers must handle it.
     */
    public DBPoint getFromPositionWGS(DBPoint currentPositionWGS, WGSBounds mapBounds ){
        DBPoint fromWGSPoint;
        switch (type.getLocationSubTitleDescriptionType()){
            case FROM_CENTER_MAP:
                if (mapBounds == null) return null;
                fromWGSPoint = mapBounds.getCenter();
                break;
            case FROM_CURRENT_POSITION:
                fromWGSPoint = currentPositionWGS;
                break;
            case FROM_FIXED_POSITION:
                fromWGSPoint = positionWGS;
                break;
            default:
                return null;
        }
        return fromWGSPoint;
    }

    /**
     * For the two position types the box is the point grown by the radius, and for CURRENT_MAP it
     * is the visible map. NONE or a missing point returns null, meaning no location condition.
     */
    public String wgsBoundsWhereClauseWithKeys(DBPoint currentPositionWGS, WGSBounds mapWGSBounds, String latitudeColumn, String longitudeColumn){
        WGSBounds bounds = null;
        switch (type){
            case CURRENT_POSITION:
                if (currentPositionWGS == null) return null;
                bounds = getWGSBounds(currentPositionWGS);
                break;
            case FIXED_POSITION:
                if (this.positionWGS == null) return null;
                bounds = getWGSBounds(this.positionWGS);
                break;
            case CURRENT_MAP:
                bounds = mapWGSBounds;
                break;
            case NONE:
                bounds = null;
                break;
            default:
                break;
        }

        // Locale.US forces a decimal point whatever the device locale, and %f writes six decimals,
        // so a north of 52.1 gives "(lat < 52.100000)" for a column named lat. The comparisons are
        // strict, so items exactly on an edge are left out.
        if (bounds == null) return null;

        // Blatantly ignoring west/east boundaries that exceed +-180 lon !
        return String.format(Locale.US,"(%s < %f)", latitudeColumn, bounds.north_lat)
                + " AND " + String.format(Locale.US,"(%s > %f)", latitudeColumn, bounds.south_lat)
                + " AND " + String.format(Locale.US,"(%s > %f)", longitudeColumn, bounds.west_lon)
                + " AND " + String.format(Locale.US,"(%s < %f)", longitudeColumn, bounds.east_lon);
    }

    /**
     * Converts the radius to degrees with an Earth radius of 6378 km, treating x as latitude and y
     * as longitude. Example: for a radius of 10, the latitude offset is about 0.0898°, and at x =
     * 60, where cos = 0.5, the longitude offset is about 0.1797°.
     */
    public WGSBounds getWGSBounds(DBPoint wgsPoint){
        double latInDeg = wgsPoint.x;
        double lonInDeg = wgsPoint.y;

        double deltaLatInDeg = radiusInKM/6378.0 * 180/3.141592653589793;

        // Degrees of longitude shrink with cos(latitude), so dividing by cosLat widens the
        // longitude span toward the poles; this is why the span needs a cap there.
        double cosLat = Math.cos(latInDeg * 3.141592653589793/180);

        // Shift the center away from the pole
        if (cosLat == 0){latInDeg = 0.0001;}

        // The longitude span is capped
        double deltaLonInDeg = Math.min(radiusInKM/(cosLat*6378.0) * 180/3.141592653589793, 360.0);

        // The box is symmetric around the point: latitude plus and minus its offset, and longitude
        // minus and plus its offset.
        return new WGSBounds(latInDeg + deltaLatInDeg, latInDeg - deltaLatInDeg, lonInDeg - deltaLonInDeg, lonInDeg + deltaLonInDeg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: type raw value, radius, presence
        // flag, x and y only when present, then the nullable name.
        dest.writeInt(type.getRawValue());
        dest.writeDouble(radiusInKM);
        if (positionWGS != null){
            dest.writeInt(1);
            dest.writeDouble(positionWGS.x);
            dest.writeDouble(positionWGS.y);
        }else {
            dest.writeInt(0);
        }
        dest.writeValue(fixedPositionName); // fixedPositionName could be null
    }

    /**
     * Parcelable needs this creator to rebuild instances; it hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<LocationFilterProperties> CREATOR = new Creator<LocationFilterProperties>() {
        @Override
        public LocationFilterProperties createFromParcel(Parcel in) {
            return new LocationFilterProperties(in);
        }

        @Override
        public LocationFilterProperties[] newArray(int size) {
            return new LocationFilterProperties[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationFilterProperties that = (LocationFilterProperties) o;

        // Double.compare rather than == so that NaN radii count as equal and 0.0 differs from
        // -0.0.
        if (Double.compare(that.radiusInKM, radiusInKM) != 0) return false;
        if (type != that.type) return false;
        if (!DBPoint.equals(positionWGS, that.positionWGS)){ return false;}

        return StringTools.equals(fixedPositionName, that.fixedPositionName);

    }

    @Override
    public String toString() {
        return "LocationFilterProperties{" +
                "type=" + type +
                ", radiusInKM=" + radiusInKM +
                ", positionWGS=" + positionWGS +
                ", fixedPositionName='" + fixedPositionName + '\'' +
                '}';
    }
}
