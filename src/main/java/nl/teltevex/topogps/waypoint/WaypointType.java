/*
 * Lists the three waypoint kinds with fixed raw integers 0, 1 and 2, and maps each to the marker
 * source and map element type used for its markers.
 */
package nl.teltevex.topogps.waypoint;

import nl.teltevex.topogps.mapviewmanager.mapelement.MapElementType;
import nl.teltevex.topogps.marker.MarkerSource;

public enum WaypointType
{
	NORMAL(0),			// 0
	ROUTE(1),			// 1
	SEARCH(2);			// 2
	
	private final int rawValue;

	WaypointType(int aRawValue) {
		rawValue = aRawValue;
	}

	public final int getRawValue() {
		return rawValue;
	}

	/**
	 * Looks up a kind by raw value. For example, createWithInt(5, NORMAL) returns NORMAL.
	 */
	public static WaypointType createWithInt(int aRawValue, WaypointType defaultResult){
		for (WaypointType result : WaypointType.values()) {
			if (result.getRawValue() == aRawValue) {
				return result;
			}
		}
		return defaultResult;
	}

	/**
	 * Returns null for unknown raw values. For example, createWithInt(5) returns null.
	 */
	public static WaypointType createWithInt(int aRawValue){
		for (WaypointType result : WaypointType.values()) {
			if (result.getRawValue() == aRawValue) {
				return result;
			}
		}
		return null;
	}

	/**
	 * WaypointManager filters and removes markers by this source, so each kind needs a distinct
	 * one. Every constant has a case, so the trailing return is not reached.
	 */
	public MarkerSource getMarkerSource() {
		switch (this) {
			case NORMAL: return MarkerSource.WAYPOINTMANAGER_NORMAL;
			case ROUTE:  return MarkerSource.WAYPOINTMANAGER_ROUTE;
			case SEARCH: return MarkerSource.WAYPOINTMANAGER_SEARCH;
		}
		return MarkerSource.WAYPOINTMANAGER_NORMAL;
	}

	public MapElementType getMapElementType() {
		switch (this) {
			case NORMAL: return MapElementType.NORMAL_WAYPOINT;
			case ROUTE:  return MapElementType.ROUTE_WAYPOINT;
			case SEARCH: return MapElementType.SEARCH_WAYPOINT;
		}
		return MapElementType.UNSPECIFIED;
	}
}
