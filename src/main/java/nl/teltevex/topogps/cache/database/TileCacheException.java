/*
 * Checked exception for tile cache errors that carries only a message.
 */
package nl.teltevex.topogps.cache.database;

public class TileCacheException extends Exception {

    public TileCacheException(String message) {
        super(message);
    }
}
