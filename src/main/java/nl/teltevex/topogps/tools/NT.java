package nl.teltevex.topogps.tools;

public class NT<T> {

    /**
     * Convenience method to return a non-null value, or a fallback value if the original
     * value is null
     *
     * @param original
     * @param fallback
     */
    public static <T> T nonNull(T original, T fallback){
        // The fallback may itself be null.
        return original == null ? fallback : original;
    }
}
