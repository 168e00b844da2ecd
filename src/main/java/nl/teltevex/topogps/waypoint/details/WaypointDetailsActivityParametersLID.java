/*
 * Holds a list of waypoint local IDs, the index to open at and the waypoint type for
 * WaypointDetailsActivity. Unlike the waypoint parameters, everything goes into the intent extras
 * and the saved bundle, so it can be rebuilt from them alone. Both factory methods return null
 * when the index, the type or the ID list cannot be read.
 */
package nl.teltevex.topogps.waypoint.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.WaypointType;

public
class WaypointDetailsActivityParametersLID
{
	private final        FList<Integer>    LIDs;
	private final        int               initialIndex;
	private final WaypointType   waypointType;

	public static final String INTENT_KEY_INITIAL_INDEX      = "iidx";
	public static final String INTENT_KEY_LIDS               = "waypointLIDs";
	public static final String INTENT_KEY_TYPE               = "waypointType";


	public
	WaypointDetailsActivityParametersLID( final int initialLID, final FList<Integer> LIDs, final WaypointType waypointType)
	{
		this.waypointType = waypointType;

		// getFirstIndex gives null when the ID is absent; then the ID is put in front, so [4,7]
		// with initial 9 becomes [9,4,7] at index 0, while initial 7 keeps a copy at index 1.
		Integer initialIndex = LIDs.getFirstIndex(initialLID);

		if( initialIndex != null )
		{
			this.initialIndex = initialIndex;
			this.LIDs         = LIDs.shallowCopy();
		}
		else
		{
			// THE INITIAL WAYPOINT WAS NOT FOUND, ADD IT TO THE ARRAY

			this.initialIndex = 0;
			this.LIDs = new FList<>(LIDs.size() + 1);
			this.LIDs.add( initialLID );
			this.LIDs.addAll( LIDs );
		}
	}

	public
	WaypointDetailsActivityParametersLID( final FList<Integer> LIDs, final int initialIndex, final WaypointType waypointType)
	{
		this.LIDs         = LIDs;
		this.waypointType = waypointType;
		// The index is clamped into the ID list, so 5 with 3 IDs becomes 2.
		this.initialIndex = IntTools.bound(initialIndex,0,LIDs.size()-1);
	}

	public WaypointType getWaypointType()
	{
		return waypointType;
	}

	public
	int getInitialIndex()
	{
		return initialIndex;
	}

	public
	FList<Integer> getLIDs()
	{
		return LIDs;
	}

	public
	static
	WaypointDetailsActivityParametersLID createFromIntent( final Intent intent )
	{
		final int initialIndex = intent.getIntExtra(INTENT_KEY_INITIAL_INDEX, -1);

		if( initialIndex == -1 ) return null;

		// A type that createWithInt cannot produce, including the default -1, makes this return
		// null.
		final WaypointType waypointType = WaypointType.createWithInt( intent.getIntExtra(INTENT_KEY_TYPE, -1) );

		if( waypointType == null ) return null;

		final ArrayList<Integer> lids = intent.getIntegerArrayListExtra( INTENT_KEY_LIDS );

		if( lids == null ) return null;

		return new WaypointDetailsActivityParametersLID(new FList<>(lids),initialIndex,waypointType);
	}

	public static
	WaypointDetailsActivityParametersLID createFromBundle( final Bundle bundle )
	{
		final int initialIndex = bundle.getInt(INTENT_KEY_INITIAL_INDEX);

		if( initialIndex == -1 ) return null;

		final WaypointType waypointType = WaypointType.createWithInt( bundle.getInt(INTENT_KEY_TYPE, -1) );

		if( waypointType == null ) return null;

		final ArrayList<Integer> lids = bundle.getIntegerArrayList(INTENT_KEY_LIDS);

		if( lids == null ) return null;

		return new WaypointDetailsActivityParametersLID(new FList<>(lids),initialIndex,waypointType);
	}


	public
	Intent createStartIntent( final Activity activity )
	{
		Intent intent = new Intent( activity, WaypointDetailsActivity.class ) ;

		// Both parameter classes use the key "iidx", so clearing the static list makes the
		// waypoint parameters' createFromIntent return null for this intent, instead of pairing
		// leftover waypoints with this index.
		WaypointDetailsActivity.initialWaypoints = null;

		intent.putIntegerArrayListExtra(INTENT_KEY_LIDS,           LIDs                    );
		intent.putExtra(                INTENT_KEY_INITIAL_INDEX, initialIndex            );
		intent.putExtra(                INTENT_KEY_TYPE,          waypointType.getRawValue() );

		return intent;
	}

	public
	void addToBundle(Bundle bundle )
	{
		// Writes the same three keys that createFromBundle reads back.
		bundle.putIntegerArrayList( INTENT_KEY_LIDS,           LIDs                    );
		bundle.putInt(              INTENT_KEY_INITIAL_INDEX, initialIndex            );
		bundle.putInt(              INTENT_KEY_TYPE,          waypointType.getRawValue() );
	}
}
