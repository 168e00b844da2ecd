/*
 * Selects which path the base edit screen's save method takes.
 */
package nl.teltevex.topogps.route.edit;

public enum RouteEditSaveMethod {
        UPDATE_METADATA,
        SAVE_AS_NEW
}
