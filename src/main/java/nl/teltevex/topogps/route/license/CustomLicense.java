/*
 * Fallback license for any URL no other form recognises; the raw URL text serves as both titles
 * and both URLs, and there is no description.
 */
package nl.teltevex.topogps.route.license;

import android.content.res.Resources;

public class CustomLicense extends License {

    /**
     * Need not be a well-formed URL; if it is not, getURL and getLocalizedURL return null.
     */
    private String urlString;

    public CustomLicense(String urlString, Resources resources){
        super(LicenseType.CUSTOM, resources);
        this.urlString = urlString;
    }


    @Override
    public String getTitle() {
        return urlString;
    }

    @Override
    public String getShortTitle() {
        return urlString;
    }

    @Override
    public String getDescription() {
        // Null here shows as "NULL" in License.toString.
        return null;
    }

    @Override
    public String getLocalizedURLString() {
        return urlString;
    }

    @Override
    public String getURLString() {
        return urlString;
    }


}
