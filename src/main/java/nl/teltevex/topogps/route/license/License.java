/*
 * Base class for the license kinds: subclasses supply the texts and URL strings, while this class
 * fixes the type and resources and turns the URL strings into URL objects, returning null when a
 * string is malformed. It also builds a multi-line text with type, title, description and both
 * URLs.
 */
package nl.teltevex.topogps.route.license;

import android.content.res.Resources;

import java.net.MalformedURLException;
import java.net.URL;

import nl.teltevex.topogps.tools.StringTools;

public abstract class License {

    private final LicenseType type;
    /**
     * Resources for subclasses to look up localized strings.
     */
    protected final Resources r;

    public License(LicenseType type, Resources r){
        this.type = type;
        this.r = r;
    }

    public abstract String getShortTitle();
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract String getLocalizedURLString();
    public abstract String getURLString();


    public final LicenseType getType() {
        return type;
    }

    public final URL getURL() {
        try {
            // A malformed string yields null rather than an exception, so callers must check the
            // result.
            return new URL(getURLString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public final URL getLocalizedURL(){
        try {
            return new URL(getLocalizedURLString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public String toString(){
        // Descriptions may be null, as in CustomLicense, so "NULL" is substituted; null URLs print
        // as "null" through concatenation.
        String description = StringTools.nonNull(getDescription(), "NULL");
        String text =
            "License type=" + type.name() + " title=" + getTitle() +
            "\ndescription=" + description +
            "\nurl=" + getURL() +
            "\nLocalized URL=" + getLocalizedURL();
        return text;
    }

}
