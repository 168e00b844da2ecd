/*
 * Holds the fields of one feedback report and turns them into the string properties of the GeoJSON
 * feature through getJSONPropertiesMap. It can also be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: point,
 * registration, product, email, description. equals compares all five fields.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.NT;
import nl.teltevex.topogps.tools.ParcelTools;
import nl.teltevex.topogps.tools.StringTools;

/**
 * Parameter for creating feedback to the Dutch Cadaster.
 */

public class MapFeedbackNLParameters implements Parcelable {

    public DBPoint                      rdPoint;        // RD-coordinates.
    public MapFeedbackNLGeoRegistration registration;   // Geo-registration (BRT, etc.)
    public MapFeedbackNLGeoProduct      product;        // Geo-product
    public String                       emailAddressSubmitter;
    public String                       description;

    public MapFeedbackNLParameters(DBPoint rdPoint,
                                   MapFeedbackNLGeoRegistration registration,
                                   MapFeedbackNLGeoProduct product,
                                   String emailAddressSubmitter,
                                   String description) {
        this.rdPoint = rdPoint;
        this.registration = registration;
        this.product = product;
        this.emailAddressSubmitter = emailAddressSubmitter;
        this.description = description;
    }

    /**
     * Registration must be non-null here. The product and email keys are left out when their
     * values are null, while registratie, omschrijving, bron and bron_os are always put.
     */
    public HashMap<String, String> getJSONPropertiesMap() {

        HashMap<String, String> map = new HashMap<>();

        map.put("registratie", this.registration.getRawValue());
        if (this.product != null) {
            map.put("product", this.product.getRawValue());
        }
        map.put("omschrijving", this.description);
        if (this.emailAddressSubmitter != null) {
            map.put("email", this.emailAddressSubmitter);
        }

        map.put("bron", "Topo GPS");                // fixed values
        map.put("bron_os", "Android");              // fixed values

        return map;
    }

    //
    // region Parcelable
    //

    public static final Creator<MapFeedbackNLParameters> CREATOR = new Creator<MapFeedbackNLParameters>() {

        @Override
        public MapFeedbackNLParameters createFromParcel(Parcel in) {
            return new MapFeedbackNLParameters(in);
        }

        @Override
        public MapFeedbackNLParameters[] newArray(int size) {
            return new MapFeedbackNLParameters[size];
        }
    };

    protected MapFeedbackNLParameters(Parcel in) {

        ParcelTools t = new ParcelTools(in);

        this.rdPoint = t.readNonNullDBPoint();

        // A missing or unrecognised registration falls back to BRT, so a parcelled object always
        // has one for getJSONPropertiesMap and writeToParcel.
        String registration = NT.nonNull(in.readString(), "");
        this.registration   = MapFeedbackNLGeoRegistration.createWithRawValue(registration, MapFeedbackNLGeoRegistration.BRT);

        String product = t.readNullableString();
        // An unrecognised product string also yields null, so it reads back the same as no
        // product.
        this.product   = (product == null ? null : MapFeedbackNLGeoProduct.createWithRawValue(product));

        this.emailAddressSubmitter = t.readNullableString();

        // A null description is read back as an empty string, which keeps description non-null for
        // equals.
        this.description              = NT.nonNull(in.readString(), "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelTools t = new ParcelTools(dest);

        // Fields are written in the order the Parcel constructor reads them; reordering either
        // side would shift every later field.
        t.writeNonNullDBPoint(this.rdPoint);

        dest.writeString(this.registration.getRawValue());

        // A null product is written as a null string, which the constructor reads back as null.
        if (this.product == null) {
            t.writeNullableString(null);
        }
        else {
            t.writeNullableString(this.product.getRawValue());
        }

        t.writeNullableString(this.emailAddressSubmitter);
        dest.writeString(this.description);
    }

    //
    // endregion Parcelable
    //

    @Override
    public String toString() {
        return "MapFeedbackNLParameters{" +
                "rdPoint=" + rdPoint +
                ", registration=" + registration +
                ", product=" + product +
                ", emailAddressSubmitter='" + emailAddressSubmitter + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MapFeedbackNLParameters p = (MapFeedbackNLParameters)obj;

        // Registrations and products are compared by reference, which is equality for enum
        // constants; the email uses StringTools.equals because it may be null.
        return this.rdPoint.equals(p.rdPoint) &&
                this.registration == p.registration &&
                this.product  == p.product &&
                StringTools.equals(this.emailAddressSubmitter, p.emailAddressSubmitter) &&
                this.description.equals(p.description);
    }
}
