/*
 * Wraps a Creative Commons type and a version string, delegating every title and URL to the type;
 * only the description needs the resources held by the base class.
 */
package nl.teltevex.topogps.route.license;

import android.content.res.Resources;

public class CreativeCommonsLicense extends License {

    private CreativeCommonsLicenseType creativeCommonsLicenseType;
    /**
     * Kept as text and inserted verbatim into titles and URLs; from LicenseParser it holds only
     * digits and dots and may be empty.
     */
    private String version;

    public CreativeCommonsLicense(CreativeCommonsLicenseType creativeCommonsLicenseType, String version, Resources resources){
        super(LicenseType.CREATIVE_COMMONS, resources);
        this.creativeCommonsLicenseType = creativeCommonsLicenseType;
        this.version = version;
    }

    @Override
    public String getTitle() {
        return creativeCommonsLicenseType.getTitle(version);
    }

    @Override
    public String getShortTitle() {
        return creativeCommonsLicenseType.getShortTitle(version);
    }

    @Override
    public String getDescription() {
        return creativeCommonsLicenseType.getDescription(r);
    }

    @Override
    public String getLocalizedURLString() {
        // Differs from getURLString only by a deed-language suffix chosen from the device locale.
        return creativeCommonsLicenseType.getLocalizedURLString(version);
    }

    @Override
    public String getURLString() {
        return creativeCommonsLicenseType.getDefaultURLString(version);
    }
}
