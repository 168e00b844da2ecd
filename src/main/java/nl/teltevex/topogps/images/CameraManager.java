package nl.teltevex.topogps.images;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import fr.rdzl.topo.gps.R;

import java.util.Date;

import nl.teltevex.topogps.database.WaypointCache;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointManager;

/**
 * Groups consecutive photos into one waypoint while the positions stay close. The title goes from
 * "photo N" to "photos start - end".
 */
public class CameraManager extends BaseCameraManager {

	// Positions this close to the current waypoint or closer reuse that waypoint
	private static final double MINIMAL_WAYPOINT_DISTANCE = (double) 0.005;

	private final WaypointManager waypointManager;
	private final Resources resources;

	private Waypoint waypoint = null;

	private int count; // Increments for each photo and add that to title, starts at 1.
	private int countStart; // Suggested waypoint name will be "photos Nstart - Nend"

	public CameraManager(final Context context, @NonNull final WaypointManager waypointManager){
		super(context);
		resources = context.getResources();
		this.waypointManager = waypointManager;
		reset();
	}

	public void reset(){
		count = 1;
		countStart = 1;
		waypoint = null;
	}

	/*
		Update waypoint after new image
	 */

	@Override
	protected Waypoint getWaypoint(final DBPoint snappedWaypointPositionWGS) {
		// Without a valid position no waypoint is made or changed. The photo is then left without
		// a waypoint.
		if (!WGSPoint.isValid(snappedWaypointPositionWGS)) return null;

		if (shouldCreateWaypointAtPosition(snappedWaypointPositionWGS)) {
			createWaypointAtPosition(snappedWaypointPositionWGS);
		} else {
			updateCurrentWaypoint();
		}
		return waypoint;
	}

	private void createWaypointAtPosition(final DBPoint originalWaypointPositionWGS) {
		// Create a new one
		waypoint = new Waypoint(originalWaypointPositionWGS);
		waypoint.setCreationDate(new Date());
		waypoint.setUpdatedDate(waypoint.getCreationDate());

		// The new group starts with this photo's number, so later titles show the range from here.
		countStart = count;
		waypoint.setTitle(resources.getString(R.string.camera_waypoint_photo) + " " + count);
		saveWaypoint();
	}

	private void updateCurrentWaypoint() {
		if (waypoint == null) return;

		// remove from UI
		waypointManager.removeWaypoint(waypoint, false);
		// Update title
		waypoint.setTitle(resources.getString(R.string.camera_waypoint_photos) + " " + countStart + " - " + count);
		// save
		saveWaypoint();
	}

	@Override
	protected void didSaveImageItem(final ImageItem imageItem) {
		if (waypoint == null) return;
		// The counter advances only here, once per saved image that has a waypoint.
		waypointManager.addWaypoint(waypoint, true, true);
		count++;
	}

	private void saveWaypoint() {
		if (waypoint == null) return;

		TL.v(this, "SAVE WAYPOINT + " + waypoint);

		final WaypointCache waypointCache = new WaypointCache(context);
		try {
			// saveItem reports a failure by returning false. A new waypoint that is not stored is not
			// handed out; the photo is left without a waypoint.
			if (!waypointCache.saveItem(waypoint) && waypoint.getLID() <= 0) {
				TL.v(this, "Could not save waypoint");
				waypoint = null;
			}
		} catch (Exception ignore) {
		} finally {
			waypointCache.close();
		}
	}

	private boolean shouldCreateWaypointAtPosition(final DBPoint WGS84Position) {
		if (!WGSPoint.isValid(WGS84Position)) return false; // No valid position, will not create a waypoint
		if (waypoint == null) return true; // There was no previous waypoint

		final DBPoint currentWaypointPosition = waypoint.getPositionWGS();
		// A waypoint without a position cannot be compared, so a new one is started.
		if (currentWaypointPosition == null) return true; // The current waypoint didn't have a valid position

		final double meters = Distance.wgs(WGS84Position, currentWaypointPosition);
		return (meters > MINIMAL_WAYPOINT_DISTANCE); // return true if distance from last is minimal difference
	}
}
