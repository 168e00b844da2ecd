package nl.teltevex.topogps.tools.functional;

/**
 * FList implements this by summing the counts of its CoreCountable elements.
 */
public interface CoreCountable {
    /**
     * @return the number of core objects recursively.
     */
    int getCoreCount();
}
