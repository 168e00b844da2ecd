/*
 * Callback that receives a single object of type T; usable as a lambda.
 */
package nl.teltevex.topogps.tools;

@FunctionalInterface
public interface ObjectListener<T> {
    void didReceiveObject(T object);
}
