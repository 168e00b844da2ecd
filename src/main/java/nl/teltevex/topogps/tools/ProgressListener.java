/*
 * Callback that reports progress as a fraction; usable as a lambda.
 */
package nl.teltevex.topogps.tools;

@FunctionalInterface
public interface ProgressListener {
    void didUpdateProgress(double fraction);
}
