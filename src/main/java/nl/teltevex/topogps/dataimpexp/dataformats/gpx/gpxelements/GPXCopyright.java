package nl.teltevex.topogps.dataimpexp.dataformats.gpx.gpxelements;

public class GPXCopyright {
    public String author;
    public String license;
    /**
     * Null means no year; route import skips the year setter in that case.
     */
    public Integer year;

    public GPXCopyright(String author) {
        this.author = author;
    }
}
