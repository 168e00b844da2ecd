/*
 * Declares an empty package-private class with no members.
 */
package nl.teltevex.topogps.mapviewmanager.map.mapupdates;

class MapFeedbackNLSubmitterService {}
