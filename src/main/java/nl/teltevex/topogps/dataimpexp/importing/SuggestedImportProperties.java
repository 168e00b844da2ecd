/*
 * Holds an optional title and description for an import; both start null, and the copy constructor
 * copies both.
 */
package nl.teltevex.topogps.dataimpexp.importing;

public class SuggestedImportProperties {

    public String title = null;
    public String description = null;

    public SuggestedImportProperties() {
    }

    public SuggestedImportProperties(SuggestedImportProperties other) {
        this.title = other.title;
        this.description = other.description;
    }
}
