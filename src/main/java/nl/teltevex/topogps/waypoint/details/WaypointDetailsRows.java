/*
 * Builds the table rows for one waypoint's details, in a fixed order: title (with description when
 * present), photos, coordinates, then address. The images row is created once and kept, so
 * WaypointDetailsHandler can refresh it through getImagesScrollViewRow without rebuilding every
 * row. The parent activity reaches that row both when setParentActivity is called and each time
 * the row is built.
 */
package nl.teltevex.topogps.waypoint.details;

import android.app.Activity;
import android.content.Context;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.CoordinateRows;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.table.old.ImagesScrollViewRow;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleDescriptionRow;
import nl.teltevex.topogps.table.old.TitleRow;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.waypoint.Waypoint;

public class WaypointDetailsRows {

    private final Waypoint waypoint;
    private ImagesScrollViewRow imagesScrollViewRow = null;
    private Activity parentActivity = null;

    public WaypointDetailsRows(Waypoint waypoint){
        this.waypoint = waypoint;
    }

    public void setParentActivity(Activity parentActivity){
        this.parentActivity = parentActivity;
        // The row may not exist yet; createImagesRow passes the activity on when it builds it.
        if(imagesScrollViewRow != null) {
            imagesScrollViewRow.setParentActivity(parentActivity);
        }
    }

    /**
     * Called again on every reload, so rows reflect the waypoint's current state. The photos row
     * appears only when there is at least one image item, and coordinate and address rows are left
     * out when they come back null.
     */
    public FList<TableRow> createRows(Context context){
        FList<TableRow> rows = new FList<>();

        // Title and description
        rows.add(createTitleDescriptionRow());

        // Photos
        if(waypoint.getImageItems() != null && waypoint.getImageItems().size() > 0){
            rows.add(createImagesRow(context));
        }

        // Coordinate
        rows.addIfNotNull(createCoordinatesRow(context));

        // Address
        rows.addIfNotNull(createAddressRow(context));

        return rows;
    }

    private TableRow createTitleDescriptionRow() {
        // A null, empty or whitespace-only description such as "  " gives a title-only row.
        if (waypoint.getDescription() == null || waypoint.getDescription().trim().isEmpty()){
            return new TitleRow(waypoint.getTitle(),0);
        }
        return new TitleDescriptionRow(waypoint.getTitle(), waypoint.getDescription(), 15, 0);
    }

    /**
     * No row for an invalid position; formatting uses the app-wide MapViewManager from TopoGPSApp
     * together with the waypoint's true position.
     */
    private TableRow createCoordinatesRow(Context context) {
        DBPoint wp = waypoint.getPositionWGS();
        if(!WGSPoint.isValid(wp)){
            return  null;
        }

        TopoGPSApp app = TopoGPSApp.getInstance(context);

        CoordinateRows coordinateRows = new CoordinateRows(context.getResources(), app.getMapViewManager());
        coordinateRows.updatePosition(wp, waypoint.getTruePosition());

        return  coordinateRows.getRow();
    }

    /**
     * The row is built once and then reused, which keeps the instance
     * WaypointDetailsHandler.reloadImages updates; every call refreshes its waypoint and activity.
     */
    private TableRow createImagesRow(Context context) {
        if(imagesScrollViewRow == null){
            DisplayProperties dp = new DisplayProperties(context.getResources());

            imagesScrollViewRow = new ImagesScrollViewRow(dp);
            imagesScrollViewRow.setSlideShowActivityRequestID(WaypointDetailsHandler.SLIDESHOW_REQUEST_ID);
        }
        imagesScrollViewRow.setWaypoint(waypoint);
        imagesScrollViewRow.setParentActivity(parentActivity);

        return imagesScrollViewRow;
    }

    public ImagesScrollViewRow getImagesScrollViewRow() {
        return imagesScrollViewRow;
    }

    /**
     * No row without an address; this is the same value whose absence lets WaypointDetailsHandler
     * start a lookup.
     */
    private TableRow createAddressRow(Context context) {
        String address = waypoint.getFormattedAddressOnMultipleLines();
        if(address == null){
            return null;
        }
        return new TitleDescriptionRow(context.getResources().getString(R.string.general_Address), address,0);
    }


}
