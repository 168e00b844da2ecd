/*
 * Holds a waypoint list and the index to open it at for WaypointDetailsActivity. Only the index
 * goes into the intent or bundle; the list itself goes through the static
 * WaypointDetailsActivity.initialWaypoints. createFromIntent and createFromBundle return null when
 * that static list is null or the index is missing.
 */
package nl.teltevex.topogps.waypoint.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public
class WaypointDetailsActivityParameters
{
	private final        FList<Waypoint> waypoints;
	private final        int             initialIndex;

	public static final String KEY_INITIAL_INDEX = "iidx";

	public
	WaypointDetailsActivityParameters( final Waypoint initialWaypoint, final FList<Waypoint> waypoints )
	{
		// The initial waypoint is matched by identifier: with [A,B,C] and initial B the list is
		// copied and the index is 1; with initial D it becomes [D,A,B,C] with index 0.
		int idx = -1;
		for(int i=0; i<waypoints.size(); i++)
		{
			Waypoint waypoint = waypoints.get(i);
			if( waypoint.getWaypointIdentifier().equals(initialWaypoint.getWaypointIdentifier()) )
			{
				idx = i;
				break;
			}
		}

		if( idx >= 0 )
		{
			this.waypoints    = waypoints.shallowCopy();
			this.initialIndex = idx;
		}
		else
		{
			// THE INITIAL WAYPOINT WAS NOT FOUND, ADD IT TO THE ARRAY

			this.initialIndex = 0;
			this.waypoints = new FList<>(waypoints.size() + 1);
			this.waypoints.add( initialWaypoint );
			this.waypoints.addAll( waypoints );
		}
	}

	public
	WaypointDetailsActivityParameters( final FList<Waypoint> waypoints, final int initialIndex )
	{
		this.waypoints    = waypoints;
		// The index is clamped into the list, so 5 with 3 waypoints becomes 2.
		this.initialIndex = IntTools.bound(initialIndex,0,waypoints.size()-1);
	}

	public
	int getInitialIndex()
	{
		return initialIndex;
	}

	public
	FList<Waypoint> getWaypoints()
	{
		return waypoints;
	}

	public static
	WaypointDetailsActivityParameters createFromIntent( final Intent intent )
	{
		if( WaypointDetailsActivity.initialWaypoints == null )
		{
			return null;
		}

		final int initialIndex = intent.getIntExtra(KEY_INITIAL_INDEX, -1);

		if( initialIndex == -1 )
		{
			return null;
		}

		return new WaypointDetailsActivityParameters(WaypointDetailsActivity.initialWaypoints,initialIndex);
	}

	public static
	WaypointDetailsActivityParameters createFromBundle(final Bundle bundle )
	{
		if( WaypointDetailsActivity.initialWaypoints == null )
		{
			return null;
		}

		final int initialIndex = bundle.getInt(KEY_INITIAL_INDEX, -1);

		if( initialIndex == -1 )
		{
			return null;
		}

		return new WaypointDetailsActivityParameters(WaypointDetailsActivity.initialWaypoints,initialIndex);
	}

	public
	Intent createStartIntent( final Activity activity )
	{
		Intent intent = new Intent( activity, WaypointDetailsActivity.class ) ;

		intent.putExtra(KEY_INITIAL_INDEX, initialIndex );

		// The list is handed over through the static field, and onCreate clears it after building
		// its pager.
		WaypointDetailsActivity.initialWaypoints = waypoints;

		return intent;
	}

	public
	void addToBundle(Bundle bundle )
	{
		bundle.putInt(KEY_INITIAL_INDEX, initialIndex);
	}
}
