/*
 * Shows the details of one waypoint at a time out of a list that can be paged, as table rows with
 * a small map, and lets the user step to the next or previous waypoint from a bottom bar. onCreate
 * builds a pager from saved state or the start intent, carrying either full waypoints or local
 * IDs, then wires up a location connector, a plan-row handler and the detail map. Each time the
 * current item changes, setupWithWaypoint replaces the WaypointDetailsHandler and rebuilds all
 * rows. The handler reports reloads and removals back through the listener methods, which update
 * the pager and run setup again. The static start methods build parameters and launch the
 * activity.
 */
package nl.teltevex.topogps.waypoint.details;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomappbar.BottomAppBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.dataimpexp.share.SharePopup;
import nl.teltevex.topogps.dialog.OptionsDialog;
import nl.teltevex.topogps.dialog.OptionsDialogListener;
import nl.teltevex.topogps.location.service.LocationServiceConnector;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.tools.MenuItemTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

public
class WaypointDetailsActivity extends TableRowActivity
								implements  OptionsDialogListener,
											WaypointDetailsHandlerListener
{
	@Nullable private SharePopup				sharePopup						= null;
	@Nullable private MapElementDetailsMapView  mapView 						= null;
	@Nullable private PlanRowHandler            planRowHandler                  = null;
	@Nullable private WaypointDetailsHandler    handler                         = null;

	        /**
	         * Read from preferences in onCreate and passed to every new WaypointDetailsHandler.
	         */
	        private boolean                     fetchAddressesAutomatically     = true;
	/**
	 * Holds the waypoint list and the current index; if it stays null after createPager, the
	 * activity finishes.
	 */
	@Nullable private WaypointDetailsPager		pager							= null;
	@Nullable private LocationServiceConnector  locationServiceConnector        = null;

	@Override
	protected
	int getLayoutResourceID()
	{
		// No pager, or exactly one item, uses the layout without a bottom bar; any other count,
		// for example 3 waypoints, uses the layout with the next/previous bar.
		if( pager == null )
		{
			return R.layout.map_element_details_activity_no_bottom_bar;
		}

		if( pager.getCount() != 1 )
		{
			return R.layout.map_element_details_activity;
		}
		else
		{
			return R.layout.map_element_details_activity_no_bottom_bar;
		}
	}

	@Override
	protected
	int getListID()
	{
		return R.id.map_element_details_list;
	}

	@Nullable
	private BottomAppBar getBottomAppBar()
	{
		return findViewById(R.id.map_element_details_bottom_bar);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// LIFECYCLE
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected
	void onCreate( Bundle savedInstanceState )
	{
		// Retrieve all data

		pager = createPager(savedInstanceState);
		// super.onCreate is still called before finishing, because Android requires every onCreate
		// override to call through.
		if( pager == null  )
		{
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		super.onCreate(savedInstanceState);

		fetchAddressesAutomatically = TopoGPSApp.getInstance(this).getPreferences().getFindAddressesAutomatically();

		final Waypoint initialWaypoint = pager.getItem();

		// Without a current item there is nothing to show, so the activity closes.
		if( initialWaypoint == null )
		{
			finish();
			return;
		}


		// Create map view

		if( pager.getCount() > 1 )
		{
			// Only lists of more than one waypoint get next/previous buttons, which matches the
			// layout chosen in getLayoutResourceID.
			setupBottomBar();
		}

		final MapID initialMapID = MapElementDetailsMapView.suggestedInitialMapID(this,initialWaypoint);

		mapView = new MapElementDetailsMapView(this,initialMapID);

		// Create location services

		locationServiceConnector = new LocationServiceConnector(this);
		// The compass is enabled before activation so that the connector's getCompass can be given
		// a listener below.
		locationServiceConnector.setActivateCompass(true);
		locationServiceConnector.activate();


		// Create plan row handler

		planRowHandler = new PlanRowHandler(this.getApplicationContext(),
				                            TopoGPSApp.getInstance(this).getMapViewManager(),
				                            mapView.getMapViewManager());

		planRowHandler.setParentActivity( this );


		// Add location receivers

		locationServiceConnector.addLocationListener(
				planRowHandler.getMapViewManager().getPositionManager(), true);

		// The detail map's position manager receives both location fixes and compass readings from
		// this connector.
		locationServiceConnector.getCompass().addCompassListener(
				planRowHandler.getMapViewManager().getPositionManager());


		// Start the initial item

		setupWithWaypoint(initialWaypoint, true);

		// The pager has taken over the initial waypoints
		this.initialWaypoints = null;
	}

	@Nullable
	private WaypointDetailsPager createPager(@Nullable Bundle savedInstanceState)
	{
		// Create by instance state
		if( savedInstanceState != null )
		{
			// Saved state is tried first; the waypoint variant only succeeds while the static
			// initialWaypoints list is still set, otherwise the local-ID variant is tried.
			final WaypointDetailsActivityParameters activityParameters =
					WaypointDetailsActivityParameters.createFromBundle(savedInstanceState);

			if( activityParameters != null )
			{
				return new WaypointDetailsPagerWaypoints(activityParameters);
			}

			final WaypointDetailsActivityParametersLID activityParametersLID =
					WaypointDetailsActivityParametersLID.createFromBundle(savedInstanceState);

			if( activityParametersLID != null )
			{
				return new WaypointDetailsPagerLIDs(this,activityParametersLID);
			}
		}

		// Create with start intent

		final WaypointDetailsActivityParameters activityParameters =
				WaypointDetailsActivityParameters.createFromIntent(getIntent());

		// The intent path also tries full waypoints first; both parameter classes use the same
		// index key, and the LID start intent clears the static list so that this returns null for
		// it.
		if( activityParameters != null )
		{
			return new WaypointDetailsPagerWaypoints(activityParameters);
		}

		final WaypointDetailsActivityParametersLID activityParametersLID =
				WaypointDetailsActivityParametersLID.createFromIntent(getIntent());

		if( activityParametersLID != null )
		{
			return new WaypointDetailsPagerLIDs(this, activityParametersLID);
		}

		return null;
	}

	@Override
	protected
	void onSaveInstanceState( @NonNull Bundle outState )
	{
		super.onSaveInstanceState( outState );

		if( pager != null )
		{
			// The pager writes its own state so that createPager can rebuild it after the activity
			// is recreated.
			pager.saveState(outState);
		}
	}

	@Override
	public
	void onStart()
	{
		super.onStart();

		if( mapView != null )
		{
			// The map manager is reattached on every start, and its base layer listens for network
			// changes only while the activity is started; onStop removes the same listener.
			mapView.getMapViewManager().setParentActivity(this);
			NetworkConnection.getInstance(this).addNetworkConnectionListener(mapView.getMapViewManager().getBaseLayerManager());
		}

		if( locationServiceConnector != null )
		{
			// Activated again on each start because onStop deactivates it.
			locationServiceConnector.activate();
		}

		if( planRowHandler != null )
		{
			planRowHandler.updateTransportationModeButton();
		}
	}

	@Override
	protected
	void onStop()
	{
		super.onStop();

		if( mapView != null )
		{
			NetworkConnection.getInstance(this).removeNetworkConnectionListener(mapView.getMapViewManager().getBaseLayerManager());
		}

		if( locationServiceConnector != null )
		{
			locationServiceConnector.deactivate();
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// ITEM SETTER AND GETTER
	///////////////////////////////////////////////////////////////////////////////////////////////

	private
	void					setNextItem()
	{
		if( pager == null ) return;

		int count = pager.getCount();
		if( count == 0 ) return;

		// count becomes the last valid index; with 3 items and index 2 the guard returns, and with
		// index 1 the index moves to 2.
		count--;
		if( pager.getIndex() >= count ) return;

		pager.setIndex( pager.getIndex() + 1 );

		setup();
	}

	private
	void					setPreviousItem()
	{
		if( pager == null ) return;
		if( pager.getCount() == 0 ) return;

		// Index 0 is the first item, so any index below 1 has no previous item.
		if( pager.getIndex() < 1 ) return;

		pager.setIndex( pager.getIndex() - 1 );

		setup();
	}

	private
	void					setup()
	{
		if( pager == null ) return;

		Waypoint waypoint = pager.getItem();

		if( waypoint == null ) return;

		// false keeps the detail map's current scale instead of taking the main map's scale.
		setupWithWaypoint( waypoint, false );
	}

	private
	void					setupWithWaypoint( @NonNull final Waypoint waypoint, final boolean isInitialWaypoint )
	{
		// Without an adapter there is nowhere to show rows, so nothing is set up.
		if( adapter == null ) return;

		if( pager != null )
		{
			// The buttons are updated before the map-view check, so they match the new index even
			// if setup stops early.
			setEnabledNextButton(     pager.hasNext()     );
			setEnabledPreviousButton( pager.hasPrevious() );
		}

		if( mapView == null ) return;

		// Rows are always rebuilt from scratch for the new waypoint.
		rows.clear();

		{
			// LOAD IMAGE ITEMS
			ArrayList<ImageItem> imageItems = WaypointDetailsHandler.loadImageItems(this,waypoint);

			// A null result leaves the waypoint's existing image items unchanged.
			if( imageItems != null )
			{
				waypoint.setImageItems(imageItems);
			}
		}


		// Setup handler

		if( handler != null )
		{
			// The previous handler is unhooked first so that it no longer reports to this activity
			// once replaced.
			handler.setParentActivity(null);
			handler.setListener(null);
		}

		handler = new WaypointDetailsHandler( waypoint,
								      		  TopoGPSApp.getInstance(this).getMapViewManager(),
								      		  mapView.getMapViewManager(),
								      		  fetchAddressesAutomatically);

		handler.setParentActivity( this );
		handler.setListener( this );

		// The menu comes from the handler's menu resource, so it is rebuilt for the new waypoint.
		invalidateOptionsMenu();


		// Prepare table rows

		if( !waypoint.isFolder() && WGSPoint.isValid( waypoint.getPositionWGS() ) )
		{
			// ...and add the map row
			rows.add( mapView.getTableRow() );
			// Only reached for non-folder waypoints with a valid WGS position; the rest get no map
			// row and the map is not moved.
			prepareMapView(waypoint,isInitialWaypoint);
		}

		// Add all rows from the data handler
		rows.addAll( handler.getRows().createRows(this) );

		// Row order is the map, then the handler's rows, then the plan row when one is returned.
		if( planRowHandler != null )
		{
			rows.addIfNotNull( planRowHandler.getPlanRow(waypoint) );
		}

		adapter.notifyDataSetChanged();
	}

	private
	void				    prepareMapView( final Waypoint waypoint, final boolean isInitialWaypoint )
	{
		if( mapView == null ) return;
		if( app == null ) return;

		double desiredScale;

		// For the first waypoint, a main-map scale of 0.2 gives 0.5 and 1.3 stays 1.3; later
		// waypoints keep whatever scale the detail map has now.
		if( isInitialWaypoint )
		{
			// This is the first waypoint - use the scale of the main map, but at least 0.5
			desiredScale = Math.max(app.getMapViewManager().getBaseLayerManager().getMapView().getScale(), 0.5);
		}
		else
		{
			// This is not the first waypoint - move to waypoint without changing the scale
			desiredScale = mapView.getMapViewManager().getBaseLayerManager().getMapView().getScale();
		}

		mapView.setWaypoint(waypoint, desiredScale);
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// OPTIONS MENU
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public
	boolean onOptionsItemSelected( MenuItem item )
	{
		final int itemID = item.getItemId();

		// Up button
		if( itemID == android.R.id.home )
		{
			// The up button behaves like back.
			onBackPressed();
			return true;
		}

		// Every remaining item acts on the current handler, so without one the item is reported as
		// unhandled.
		if( handler == null ) return false;

		if( itemID == R.id.waypoint_details_edit )
		{
			editButtonPushed();
			return true;
		}

		if( itemID == R.id.waypoint_details_load )
		{
			handler.load();
			return true;
		}

		if( itemID == R.id.waypoint_details_unload )
		{
			handler.unload();
			return true;
		}

		if( itemID == R.id.waypoint_details_remove )
		{
			handler.remove();
			return true;
		}

		if( itemID == R.id.waypoint_details_save )
		{
			handler.saveWaypointIfItIsNotSaved();
			return true;
		}

		if( itemID == R.id.waypoint_details_share )
		{
			shareWaypoint();
			return true;
		}

		return false;
	}

	private
	void didPressBottomMenuItem(MenuItem item)
	{
		final int itemID = item.getItemId();

		if(      itemID == R.id.map_element_details_next     )
		{
			setNextItem();
		}
		else if( itemID == R.id.map_element_details_previous )
		{
			setPreviousItem();
		}
	}

	@Override
	public
	boolean onCreateOptionsMenu(final Menu menu )
	{
		// Inflate the options menu
		MenuInflater inflater = getMenuInflater();

		if( handler != null )
		{
			// Before the first handler exists, no items are inflated.
			inflater.inflate(handler.getMenuResourceID(), menu );
		}

		return super.onCreateOptionsMenu(menu);
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// HANDLER LISTENER
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public
	void reloadAllData(@NonNull Waypoint waypointCopy)
	{
		if( handler == null ) return;
		if( pager == null )   return;

		TL.v(this, "RELOAD ALL DATA: " + pager.getIndex() );

		// The pager slot at the current index gets the handler's waypoint, then setup builds new
		// rows and a new handler from it.
		pager.replaceItem( pager.getIndex(), handler.getWaypoint() );

		setup();
	}

	@Override
	public
	void didRemoveCurrentWaypoint(Waypoint removedWaypoint)
	{
		if( pager == null )
		{
			return;
		}

		// Removing the only item finishes the activity; otherwise the index is pulled back into
		// range, so removing index 2 of 3 leaves 2 items and index 1.
		pager.removeItem( pager.getIndex() );

		if( pager.getCount() == 0 )
		{
			finish();
		}

		if( pager.getIndex() >= pager.getCount() )
		{
			pager.setIndex( pager.getCount() - 1);

		}

		setup();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// SHARE
	///////////////////////////////////////////////////////////////////////////////////////////////

	public
	void shareWaypoint()
	{
		if( handler == null ) return;

		// One popup is reused: an existing one is cancelled and its earlier export results cleared
		// before it is shown again.
		if( sharePopup == null )
		{
			sharePopup = new SharePopup(this);
			sharePopup.setFragmentActivity(this);
		}
		else
		{
			sharePopup.cancel();
			sharePopup.clearExportResults();
		}

		if( mapView == null ) return;

		// The waypoint is shared with the detail map's current base layer and scale.
		sharePopup.showItem(
				handler.getWaypoint(),
				mapView.getMapViewManager().getBaseLayerManager().getBaseLayerMapID(),
				mapView.getMapViewManager().getBaseLayerManager().getMapView().getScale(),
				null);
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// EDIT
	///////////////////////////////////////////////////////////////////////////////////////////////

	protected
	void editButtonPushed()
	{
		final Resources	resources = getResources();

		String dialogTitle = resources.getString(R.string.general_Edit);

		ArrayList<String> options = new ArrayList<>();

		// The order of these four options must match cases 0 to 3 in optionsDialogDidSelectOption.
		options.add( resources.getString( R.string.folderItemDetails_editText ) );
		options.add( resources.getString( R.string.waypointDetails_editPhotos ) );
		options.add( resources.getString( R.string.waypointDetails_editCoordinate ) );
		options.add( resources.getString( R.string.waypointDetails_moveOnMap) );

		OptionsDialog
				.newInstance( dialogTitle, options, 1 )
				.showIfPossible(getSupportFragmentManager(), "optionsDialog" );
	}

	@Override
	public
	void optionsDialogDidSelectOption( int selectedOption, int tag )
	{
		if( handler == null ) return;

		// Any other index does nothing.
		switch( selectedOption )
		{
			case 0:
				handler.editText();
				break;

			case 1:
				handler.editPhotos();
				break;

			case 2:
				handler.editCoordinate();
				break;

			case 3:
				handler.moveOnMap();
				break;
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// ON ACTIVITY RESULT
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected
	void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		if( handler != null )
		{
			// Each result goes to the current handler, so a result that arrives after the handler
			// was replaced reaches the new one.
			handler.onActivityResult(requestCode, resultCode, data);
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// DESTROY
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected
	void onDestroy()
	{
		super.onDestroy();

		if( sharePopup != null )
		{
			sharePopup.destroy();
			sharePopup = null;
		}

		// The handler is only detached here, while the map view manager and the plan-row handler
		// are destroyed.
		if( handler != null )
		{
			handler.setListener( null );
			handler.setParentActivity( null );
		}

		if( mapView != null )
		{
			mapView.getMapViewManager().destroy();
		}

		if( planRowHandler != null )
		{
			planRowHandler.destroy();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// UTILS
	///////////////////////////////////////////////////////////////////////////////////////////////

	// Passes the waypoints to the activity that is being started; cleared once the activity
	// has created its pager.
	public static	             FList<Waypoint>    initialWaypoints = null;

	static
	public
	void start( final Activity activity, Waypoint waypoint )
	{
		// With an empty list the initial waypoint is put in front, giving a one-item pager without
		// a bottom bar.
		final WaypointDetailsActivityParameters parameters = new WaypointDetailsActivityParameters(
				waypoint,
				new FList<>());

		// Any exception while building or starting the intent is swallowed, and then the activity
		// simply does not open.
		try
		{
			final Intent startIntent = parameters.createStartIntent( activity );
			activity.startActivity( startIntent );
		}
		catch( Exception e )
		{
			// Do nothing
		}
	}

	static
	public
	void start( final Activity activity, int waypointLID, WaypointType waypointType )
	{
		// With an empty list the initial ID becomes the only entry, at index 0.
		final WaypointDetailsActivityParametersLID parametersLID = new WaypointDetailsActivityParametersLID(
				waypointLID,
				new FList<>(),
				waypointType);

		try
		{
			final Intent startIntent = parametersLID.createStartIntent( activity );
			activity.startActivity( startIntent );
		}
		catch( Exception e )
		{
			// Do nothing
		}
	}

	static
	public
	void start( final Activity activity, Waypoint waypoint, nl.teltevex.topogps.tools.functional.FList<Waypoint> waypoints )
	{
		// The given waypoint is found in the list by identifier, or put in front of it when
		// absent.
		final WaypointDetailsActivityParameters parameters = new WaypointDetailsActivityParameters(waypoint,waypoints);

		try
		{
			final Intent startIntent = parameters.createStartIntent( activity );
			activity.startActivity(startIntent);
		}
		catch( Exception e )
		{
			// Do nothing
		}

	}

	static
	public
	void start( final Activity activity, int initialLID, nl.teltevex.topogps.tools.functional.FList<Integer> lids, WaypointType waypointType )
	{
		// The initial LID is found in lids, or put in front of it when absent.
		final WaypointDetailsActivityParametersLID parametersLID = new WaypointDetailsActivityParametersLID(initialLID,lids,waypointType);

		try
		{
			final Intent startIntent = parametersLID.createStartIntent( activity );
			activity.startActivity(startIntent);
		}
		catch( Exception e )
		{
			// Do nothing
		}

	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// NEXT & PREVIOUS BOTTOM BUTTONS
	///////////////////////////////////////////////////////////////////////////////////////////////

	private
	void setEnabledNextButton(boolean isEnabled)
	{
		BottomAppBar bottomAppBar = getBottomAppBar();

		// The bar only exists in the multi-item layout, so with the single-item layout this does
		// nothing.
		if( bottomAppBar == null ) return;

		MenuItem nextItem = bottomAppBar.getMenu().findItem(R.id.map_element_details_next);
		if( nextItem == null ) return;

		MenuItemTools.setEnabled(this.getResources(),nextItem,isEnabled);
	}

	private
	void setEnabledPreviousButton(boolean isEnabled)
	{
		BottomAppBar bottomAppBar = getBottomAppBar();

		if( bottomAppBar == null ) return;

		MenuItem previousItem = bottomAppBar.getMenu().findItem(R.id.map_element_details_previous);
		if( previousItem == null ) return;

		MenuItemTools.setEnabled(this.getResources(),previousItem,isEnabled);
	}

	private
	void setupBottomBar()
	{
		BottomAppBar bottomAppBar = getBottomAppBar();

		if( bottomAppBar == null ) return;

		// The bottom menu is loaded here, so the next and previous items exist only after this
		// runs; the setEnabled button methods skip missing items.
		bottomAppBar.replaceMenu( R.menu.map_element_details_bottom );
		bottomAppBar.setOnMenuItemClickListener(
				menuItem -> {
					WaypointDetailsActivity.this.didPressBottomMenuItem(menuItem);
					// Returns true, so every click on the bar counts as handled, including items
					// other than next and previous.
					return true;
				}
		);
	}
}
