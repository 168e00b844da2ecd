/*
 * Plain holder for an author's name, email and link; the three-argument constructor wraps a
 * non-null url string in a GPXURL.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

public class GPXAuthor {
    public String name;
    public String email;
    public GPXURL url;

    public GPXAuthor() {
    }

    public GPXAuthor(String name, String email, String url) {
        this.name = name;
        this.email = email;
        if (url != null) {
            this.url = new GPXURL(url);
        }
    }
}
