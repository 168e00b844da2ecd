package nl.teltevex.topogps.tools.mime;

/**
 * Defintions of mime types.
 * Type and subtype separated by /, eg: text/plain
 *
 */
public enum TopLevelMimeType {
    APPLICATION,
    IMAGE,
    TEXT,
    ANYTHING;

    /**
     * Name used before the slash in the string form, e.g. IMAGE gives "image" and ANYTHING gives
     * "*".
     */
    public String getTopLevelName() {
        switch (this) {
            case APPLICATION	: return "application";
            case IMAGE	: return "image";
            case TEXT : return "text";
            case ANYTHING : return "*";
        }
        return "";
    }

}
