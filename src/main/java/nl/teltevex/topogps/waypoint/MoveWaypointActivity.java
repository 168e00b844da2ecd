/*
 * Lets the user relocate a waypoint by dragging a marker on an embedded map, started through
 * startWithActivity with the waypoint, a map ID and a scale. onCreate builds a
 * MovableMarkerMapViewHandler and then a description row, a map row and coordinate rows, and
 * marker moves update the coordinate rows live. Save returns a fresh Waypoint holding only the
 * title, WGS position and true position under WAYPOINT_RESULT_KEY. Cancel, an invalid moved
 * position, or a missing waypoint or position ends the screen without a result.
 */
package nl.teltevex.topogps.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.CoordinateRows;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.CancelOkActionBar;
import nl.teltevex.topogps.misc.CancelOkActionBarListener;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.MapAccess.FullMapAccess;
import nl.teltevex.topogps.table.old.TableRowActivity;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.ViewRow;
import nl.teltevex.topogps.tools.StringTools;

public class MoveWaypointActivity extends TableRowActivity implements CancelOkActionBarListener, MovableMarkerMapViewHandler.Listener
{

    private static final String INTENT_KEY_WAYPOINT = "inwp";
    private static final String INTENT_KEY_INITIAL_SCALE = "scale";
    private static final String INTENT_KEY_MAP_ID = "mapID";
    /**
     * Result key; it differs from the input key, and the returned object is a new Waypoint, not
     * the one passed in.
     */
    public static final String WAYPOINT_RESULT_KEY = "wpresult";

    private Waypoint waypoint;
    private MovableMarkerMapViewHandler mapViewHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CancelOkActionBar cancelOkActionBar = new CancelOkActionBar(this);
        String cancel = r.getString(R.string.general_Cancel);
        String ok = r.getString(R.string.general_Save);
        cancelOkActionBar.setup(this.getDelegate().getSupportActionBar(), this, cancel, ok);

        Intent intent = this.getIntent();

        waypoint = intent.getParcelableExtra(INTENT_KEY_WAYPOINT);
        if (waypoint == null){
            finish();
            return;
        }

        // Without a WGS position there is nothing to place on the map, so the screen closes.
        DBPoint pointWGS = waypoint.getPositionWGS();
        if ( pointWGS == null ){
            finish();
            return;
        }


        // Map view manager
        MapID suggestedMapID = app.getMapViewManager().getBaseLayerManager().getMapSuggestor().suggestedMapID(pointWGS);
        // Defaults to scale 0.5 when the caller supplied none.
        double initialScale = intent.getDoubleExtra(INTENT_KEY_INITIAL_SCALE, 0.5);
        MapID mapID = MapID.createWithInt(intent.getIntExtra(INTENT_KEY_MAP_ID, -1), suggestedMapID);
        // Copies the grid shown on the main map view so the small map displays the same grid.
        GridID gridID = app.getMapViewManager().getBaseLayerManager().getMapView().getGridLayerGridID();
        BaseMapAccess mapAccess = new FullMapAccess(this, app.getMapAccess());
        mapViewHandler = new MovableMarkerMapViewHandler(this, mapID, gridID, pointWGS, waypoint.getTruePosition(), mapAccess, app.getMapBoundaries());
        mapViewHandler.setInitialLayout(initialScale);
        mapViewHandler.setListener(this);


        // Add rows
        addDescriptionRow();
        // These row builders must run after mapViewHandler is assigned, because the map and
        // coordinate rows return early while it is null.
        addMapViewRow();
        addCoordinateRow();
    }

    @Override
    public void didPressCancel()
    {
        // Finishing without setResult reaches the caller as RESULT_CANCELED.
        finish();
    }

    @Override
    public void didMoveMovableMarker(DBPoint newPositionWGS, GPoint newTruePosition)
    {
        // coordinateRows stays null until addCoordinateRow has run, so early moves are ignored.
        if (coordinateRows == null){
            return;
        }
        coordinateRows.updatePosition(newPositionWGS, newTruePosition);
    }

    @Override
    public void didPressOk()
    {

        if (mapViewHandler == null)
        {
            return;
        }

        if (waypoint == null){
            return;
        }

        DBPoint movedPositionWGS = mapViewHandler.getPositionWGS();
        GPoint transformedRD = mapViewHandler.getTruePosition();

        boolean validWGS = WGSPoint.isValid(movedPositionWGS);

        // An invalid moved position ends the screen without a result instead of returning a bad
        // location.
        if (!validWGS){

            finish();
            return;
        }

        // A new object carries only the title and both positions, so other fields of the original
        // waypoint are not part of the result.
        Waypoint waypointModification = new Waypoint();

        // Title
        String title = waypoint.getTitle();
        waypointModification.setTitle(title);

        // The original title is kept unless the suggestion is non-empty, and an exception from the
        // suggestion also leaves it unchanged.
        if (title != null) { // Suggest a title that fits the moved position
            try {
                String suggestedTitle = DisplayCoordinates.getInstance().suggestedTitle(title, movedPositionWGS, transformedRD);
                if (!StringTools.isNullOrEmpty(suggestedTitle))
                {
                    waypointModification.setTitle(suggestedTitle);
                }
            }
            catch (Exception ex)
            {
                // Ignore exception; do not adjust the title
            }
        }

        waypointModification.setPositionWGS(movedPositionWGS);
        waypointModification.setTruePosition(transformedRD);

        Intent intent = new Intent();
        intent.putExtra(WAYPOINT_RESULT_KEY, waypointModification);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addDescriptionRow()
    {
        String nameLabel = r.getString(R.string.moveWaypoint_title);
        String nameDescription = r.getString(R.string.moveWaypoint_desc);
        TitleDescriptionRow row = new TitleDescriptionRow(nameLabel, nameDescription, 0);
        rows.add(row);
    }

    // Map view row
    private ViewRow mapViewRow;

    private void addMapViewRow()
    {
        if (mapViewHandler == null)
        {
            return;
        }

        // Add mapviewContainer to map
        mapViewRow = new ViewRow(0);
        // 300 points matches the container height estimate given to the map view manager.
        mapViewRow.setHeight(displayProperties.pointsToPixels(300));

        rows.add(mapViewRow);

        // Embeds the handler's map container view directly into the table row.
        mapViewRow.setMyView(mapViewHandler.getMapViewManager().getMapViewContainer());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    private CoordinateRows coordinateRows;

    private void addCoordinateRow()
    {
        if (mapViewHandler == null)
        {
            return;
        }

        if (waypoint == null){
            return;
        }

        coordinateRows = new CoordinateRows(r, mapViewHandler.getMapViewManager());
        DBPoint initialWGS = waypoint.getPositionWGS();
        // Seeds the coordinate rows only when the original position is a valid WGS point.
        if (WGSPoint.isValid(initialWGS)){
            coordinateRows.updatePosition(initialWGS, waypoint.getTruePosition());
        }
        rows.add(coordinateRows.getRow());
    }


    // --------------------- Startup intent --------------------------

    public static void startWithActivity(Activity activity, int requestCode, Waypoint waypoint, MapID mapID, double scale)
    {
        Intent intent = new Intent(activity, MoveWaypointActivity.class);
        intent.putExtra(INTENT_KEY_WAYPOINT, waypoint);
        // The map ID travels as its raw int value, which onCreate turns back into a MapID with the
        // suggested map as fallback.
        intent.putExtra(INTENT_KEY_MAP_ID, mapID.getRawValue());
        intent.putExtra(INTENT_KEY_INITIAL_SCALE, scale);
        // The result comes back to the calling activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }



}
