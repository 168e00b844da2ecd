/*
 * Holds an author's name, email address and url, which KMLBuilder writes as an atom:author
 * element.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.kml;

public class KMLAuthor {
    public String name;
    public String emailAddress;
    public String url;

    public KMLAuthor(String name, String emailAddress, String url) {
        this.name = name;
        this.emailAddress = emailAddress;
        this.url = url;
    }
}
