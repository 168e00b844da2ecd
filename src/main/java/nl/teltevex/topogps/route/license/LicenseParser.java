/*
 * Turns a license URL into one of three License kinds, trying the all-rights-reserved address
 * first, then a Creative Commons pattern, then falling back to a custom license that holds the raw
 * text. Each recognizer returns null for no match, which passes control to the next, so parse
 * returns a license for every non-null string.
 */
package nl.teltevex.topogps.route.license;

import android.content.res.Resources;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.teltevex.topogps.tools.functional.FList;

public class LicenseParser {


    public static License parse(URL url, Resources resources){
        return parse(url.toString(), resources);
    }
    public static License parse(String urlString, Resources resources){
        AllRightsReservedLicense allRightsReservedLicense = parseAllRightsReservedURL(urlString, resources);
        if (allRightsReservedLicense != null) return allRightsReservedLicense;
        CreativeCommonsLicense creativeCommonsLicense = parseCreativeCommonsURL(urlString, resources);
        if (creativeCommonsLicense != null) return creativeCommonsLicense;
        return new CustomLicense(urlString, resources);
    }

    private static AllRightsReservedLicense parseAllRightsReservedURL(String url, Resources resources){
        FList<String> possibleAllRightsReservedURLs = new FList<>(new String[]{
                "https://www.trailmaps.example/licenses/all-rights-reserved.txt",
                "http://www.trailmaps.example/licenses/all-rights-reserved.txt"});
        // Only the letter case of the input is normalised, so the address must otherwise be one of
        // the two listed forms.
        if (possibleAllRightsReservedURLs.contains(url.toLowerCase(Locale.US))) {
            return new AllRightsReservedLicense(resources);
        } else {
            return null;
        }

    }

    private static CreativeCommonsLicense parseCreativeCommonsURL(String url, Resources resources){
        try {
            // find is unanchored, so any scheme, host prefix or query around the match is allowed;
            // greedy group 1 runs to the last slash, so "by-nc/4.0" gives "by-nc" and "4.0", while
            // a further path segment after the version moves the version into group 1 and no type
            // matches.
            Pattern pattern = Pattern.compile("creativecommons\\.org/licenses/(.*)/([0-9.]*)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()){
                String typeIdentifier = matcher.group(1);
                String version = matcher.group(2);
                CreativeCommonsLicenseType type = CreativeCommonsLicenseType.createWithURLIdentifier(typeIdentifier);
                // An identifier outside the four known ones returns null, so parse falls back to a
                // custom license.
                if (type == null) return null;
                return new CreativeCommonsLicense(type, version, resources);
            } else {
                return null;
            }
        } catch (Exception e){
            return null;
        }
    }
}
