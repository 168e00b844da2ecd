/*
 * Names the reference point a location subtitle measures distance from.
 */
package nl.teltevex.topogps.folder.filter.base;

public enum LocationSubTitleDescriptionType {
    FROM_CENTER_MAP,
    FROM_CURRENT_POSITION,
    FROM_FIXED_POSITION
}
