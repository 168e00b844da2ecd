/*
 * Maps each environment to the API key and the endpoint URL that MapFeedbackNLSubmitter sends in
 * the apikey header and posts to, so callers switch between testing and production targets.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

import java.net.MalformedURLException;
import java.net.URL;

public enum MapFeedbackNLEnvironment {
    PRODUCTION,
    TESTING;

    public String getApiKey() {

        switch (this) {
            case TESTING:
                return "YOUR_TESTING_API_KEY";
            case PRODUCTION:
                return "YOUR_PRODUCTION_API_KEY";
            default:
                return "";
        }
    }

    public URL getURL() throws MalformedURLException {

        // Throws MalformedURLException if the string from getURLString is not a valid URL.
        return new URL(getURLString());
    }

    private String getURLString() {

        switch (this) {
            case TESTING:
                return "https://api.acceptatie.kadaster.nl/tms/v1/terugmeldingen";
            case PRODUCTION:
                return "https://api.kadaster.nl/tms/v1/terugmeldingen";
            default:
                return "";
        }
    }
}
