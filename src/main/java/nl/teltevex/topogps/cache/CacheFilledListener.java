/*
 * Declares one callback, cacheIsFilled, taking no arguments and returning nothing.
 */
package nl.teltevex.topogps.cache;

public interface CacheFilledListener
{
  void cacheIsFilled();
}
