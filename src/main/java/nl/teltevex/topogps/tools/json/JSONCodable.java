/*
 * Declares an empty generic marker interface with no methods.
 */
package nl.teltevex.topogps.tools.json;

public interface JSONCodable<T> {

}
