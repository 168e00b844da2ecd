/*
 * Link with a fixed href and optional display name; getURL parses href on each call and throws
 * MalformedURLException when it is invalid.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

import java.net.MalformedURLException;
import java.net.URL;

public class GPXURL {
    public final String href;
    public String name;

    public GPXURL(String href) {
        this.href = href;
    }

    public URL getURL() throws MalformedURLException {
        return new URL(this.href);
    }
}
