package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

/**
 * This exception is thrown if feedback to the Dutch Cadaster is invalid.
 */
public class MapFeedbackNLException extends Exception {
    /**
     * Each type matches one check in MapFeedbackNLSubmitter, which runs before any request is
     * sent.
     */
    public enum Type {
        TOO_MANY_FILES,
        INVALID_FILENAME,
        FILES_TOO_LARGE,
        INVALID_FILE_TYPE
    }
    private final Type type;

    public MapFeedbackNLException(Type type) {
        this.type = type;
    }

    public Type getType() {
        return this.type;
    }

}
