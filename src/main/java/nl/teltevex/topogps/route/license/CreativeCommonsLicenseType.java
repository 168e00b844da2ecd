/*
 * Covers four Creative Commons variants, mapping each to short and long titles, a description
 * resource, and a URL path identifier, with createWithURLIdentifier as the inverse of
 * getIdentifierForURL. The default URL is built from the identifier and the version; the localized
 * URL appends a deed suffix only when the device language is one of a fixed set. LicenseParser
 * relies on the identifier round trip to rebuild a type from a parsed URL.
 */
package nl.teltevex.topogps.route.license;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

public enum CreativeCommonsLicenseType {
    BY, BY_ND, BY_NC, BY_NC_ND;

    public String getShortTitle(String version){
        // BY_NC with version "4.0" gives "CC BY-NC 4.0"; the long title uses the same pattern.
        String subject = "CC " + getAbbreviation() + " " + version;
        return subject;
    }

    public String getTitle(String version){
        String subject = "Creative Commons " + getAbbreviation() + " " + version;
        return subject;
    }

    public String getDescription(Resources resources){
        return resources.getString(getDescriptionResourceID());
    }

    private int getDescriptionResourceID(){
        switch (this){
            case BY: return R.string.licenseDesc_CC_BY;
            case BY_ND: return R.string.licenseDesc_CC_BY_ND;
            case BY_NC: return R.string.licenseDesc_CC_BY_NC;
            case BY_NC_ND: return R.string.licenseDesc_CC_BY_NC_ND;
        }
        // Reached by no current constant; the compiler requires a return after the switch.
        return -1;
    }

    public String getDefaultURLString(String version){
        // BY_ND with "4.0" gives a path ending in by-nd/4.0, using the lower-case identifier and
        // the version as given.
        return String.format(Locale.US, "https://creativecommons.org/licenses/%s/%s", getIdentifierForURL(), version);
    }

    public String getLocalizedURLString(String version){
        // The default locale is read on each call, so the suffix follows the locale current at
        // that moment.
        String language = Locale.getDefault().getLanguage();
        return getLocalizedURL(version, language);
    }

    private String getLocalizedURL(String version, String language){
        String url = getDefaultURLString(version);
        String languageIdentifier = getCreativeCommonsLanguageIdentifier(language);
        if (languageIdentifier == null) {
            return url;
        } else {
            // Language "nb" appends "/deed.no"; a language outside the table, such as "en",
            // returns the default URL unchanged.
            return url + "/deed." + languageIdentifier;
        }
    }

    private String getAbbreviation(){
        switch (this){
            case BY: return "BY";
            case BY_ND: return "BY-ND";
            case BY_NC: return "BY-NC";
            case BY_NC_ND: return "BY-NC-ND";
        }
        return "";
    }

    private String getIdentifierForURL(){
        switch (this){
            case BY: return "by";
            case BY_ND: return "by-nd";
            case BY_NC: return "by-nc";
            case BY_NC_ND: return "by-nc-nd";
        }
        return "";
    }

    /**
     * Returns null for unknown identifiers, which LicenseParser treats as no match; a null
     * identifier throws NullPointerException from the string switch.
     */
    public static CreativeCommonsLicenseType createWithURLIdentifier(String identifier){
        switch (identifier){
            case "by": return CreativeCommonsLicenseType.BY;
            case "by-nd": return CreativeCommonsLicenseType.BY_ND;
            case "by-nc": return CreativeCommonsLicenseType.BY_NC;
            case "by-nc-nd": return CreativeCommonsLicenseType.BY_NC_ND;
        }
        return null;
    }

    /**
     * Translate android language identifiers to deed languages supported by creative commons.
     */
    private static String getCreativeCommonsLanguageIdentifier(String language){
        // Only "nb" is renamed, to "no"; the other listed codes pass through unchanged and every
        // unlisted code gives null.
        switch (language){
            case "da": return "da";
            case "de": return "de";
            case "es": return "es";
            case "fi": return "fi";
            case "fr": return "fr";
            case "nb": return "no";
            case "nl": return "nl";
            case "sv": return "sv";
        }
        return null;
    }
}
