/*
 * Callback that receives a Result with success type S and error type E; usable as a lambda.
 */
package nl.teltevex.topogps.tools;

@FunctionalInterface
public interface ResultListener<S,E> {
    void didReceiveResult(Result<S,E> result);
}
