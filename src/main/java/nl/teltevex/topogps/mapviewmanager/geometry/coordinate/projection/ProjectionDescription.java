package nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection;

import android.content.res.Resources;

/**
 * A ProjectionDescription describes a projection.
 * <p>
 * Each projection can have a short description and a longer description.
 * Optionally a very short description can be set; when it is null, the short
 * description is used instead.
 * <p>
 * Furthermore, a localized country name can be appended in parentheses to the long
 * description. If the localizedCountryNameResourceID is 0, or the localized string is
 * null, the long description is returned without the country name.
 */

public class ProjectionDescription {
    public String veryShortDescription;   // can be null
    public String shortDescription;
    public String longDescription;
    public int localizedCountryNameResourceID; // optional, 0 when not set

    public ProjectionDescription(){
        this.veryShortDescription = null;
        this.shortDescription     = "";
        this.longDescription      = "";
        this.localizedCountryNameResourceID = 0;
    }

    public String veryShortOrShortDescription(){
        // Falls back to shortDescription, which defaults to the empty string, not null.
        return (this.veryShortDescription != null ? this.veryShortDescription : this.shortDescription);
    }

    public String veryLongDescription(Resources resources){
        if (this.localizedCountryNameResourceID == 0){
            return this.longDescription;
        }
        // For a nonzero ID that does not exist, Resources.getString throws
        // Resources.NotFoundException rather than returning null.
        String countryName = resources.getString(this.localizedCountryNameResourceID);
        if (countryName == null){
            return this.longDescription;
        }
        // Example: long description "A" and country "B" give "A (B)".
        return this.longDescription + " (" + countryName + ")";
    }
}
