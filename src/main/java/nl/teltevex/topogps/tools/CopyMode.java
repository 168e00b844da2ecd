package nl.teltevex.topogps.tools;

/**
 * Enum for declaring the type of copy to apply on an object.
 */
public enum CopyMode {
    /**
     * The object itself is shared; nothing is copied.
     */
    REFERENCE,      // Do not make a deep_copy
    SHALLOW_COPY,   // Make a shallow_copy
    DEEP_COPY       // Make a deep_copy
}
