/*
 * A License whose titles and description come from string resources and whose default and
 * localized URLs are one fixed address; LicenseParser produces it when an input URL matches that
 * address.
 */
package nl.teltevex.topogps.route.license;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

public class AllRightsReservedLicense extends License {


    public AllRightsReservedLicense(Resources resources){
        super(LicenseType.ALL_RIGHTS_RESERVED, resources);
    }

    @Override
    public String getShortTitle() {
        return r.getString(R.string.general_All_rights_reserved_short);
    }

    @Override
    public String getTitle() {
        return r.getString(R.string.general_All_rights_reserved);
    }

    @Override
    public String getDescription() {
        return r.getString(R.string.licenseDesc_all_rights_reserved);
    }

    @Override
    public String getLocalizedURLString() {
        // The same address is returned for both URL forms, and LicenseParser accepts it in its
        // https or http form, so a URL produced here parses back to this class.
        String urlAllRightsReserved = "https://www.trailmaps.example/licenses/all-rights-reserved.txt";
        return urlAllRightsReserved;
    }

    @Override
    public String getURLString() {
        String urlAllRightsReserved = "https://www.trailmaps.example/licenses/all-rights-reserved.txt";
        return urlAllRightsReserved;
    }
}
