/*
 * Keeps one two-column table row, titled with the Coordinates string, up to date for a position.
 * updatePosition asks the shared DisplayCoordinates instance for (label, value) pairs for the WGS
 * point, given the base map and the grid layer's projection. It joins the labels and the values,
 * each with newlines, and writes them into the two columns; a null position empties the row
 * instead. The MapViewManager constructor reads the map ID and grid projection only once, so later
 * map or grid changes need a new instance.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.coordinate;

import android.content.res.Resources;

import androidx.core.util.Pair;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.layers.GridLayer.GridID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.table.old.TitleTwoColumnDescriptionRow;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Mapper;

public class CoordinateRows {
    private final DisplayCoordinates displayCoordinates;
    private final TitleTwoColumnDescriptionRow row;
    private final ProjectionID gridLayerProjectionID;
    private final MapID mapID;

    static private ProjectionID gridLayerProjectionID(MapViewManager mapViewManager) {
        GridID gridID = mapViewManager.getBaseLayerManager().getMapView().getGridLayerGridID();
        // When no grid is shown the projection is null, and that null is passed through to
        // DisplayCoordinates.
        return (gridID != null) ? gridID.getProjectionID() : null;
    }

    public CoordinateRows(Resources res, MapViewManager mapViewManager) {
        this(res, mapViewManager.getBaseLayerManager().getBaseLayerMapID(), gridLayerProjectionID(mapViewManager));
    }

    public CoordinateRows(Resources res, MapID mapID, ProjectionID gridLayerProjectionID) {
        this.displayCoordinates = DisplayCoordinates.getInstance();
        // The row starts with empty columns, which stay empty until updatePosition gets a non-null
        // point.
        this.row = new TitleTwoColumnDescriptionRow(res.getString(R.string.general_Coordinates), "", "", 0L);
        this.gridLayerProjectionID = gridLayerProjectionID;
        this.mapID = mapID;
    }

    public Pair<String, String> generateDescriptionWithWGSPoint(final DBPoint wgsPoint, final GPoint truePosition) {
        if (wgsPoint == null) {
            return null;
        }
        FList<Pair<String, String>> coordinateDescriptions = this.displayCoordinates.coordinateDescriptions(wgsPoint, truePosition, this.mapID, this.gridLayerProjectionID);

        // Labels and values go into separate lists that are joined line by line, so each label
        // sits beside its value in the row.
        FList<String> col1 = coordinateDescriptions.compactMap(new Mapper<Pair<String, String>, String>() {
            @Override
            public String map(Pair<String, String> element) {
                return element.first;
            }
        });
        FList<String> col2 = coordinateDescriptions.compactMap(new Mapper<Pair<String, String>, String>() {
            @Override
            public String map(Pair<String, String> element) {
                return element.second;
            }
        });
        String s1 = StringTools.collapse(col1, "\n");
        String s2 = StringTools.collapse(col2, "\n");

        return Pair.create(s1, s2);
    }

    public String spaces(int nmbOfSpaces) {
        // Zero or negative counts give an empty string; otherwise the result is exactly n spaces,
        // so 3 gives "   ".
        if (nmbOfSpaces <= 0) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < nmbOfSpaces; i++) {
            result.append(' ');
        }
        return result.toString();
    }


    public TitleTwoColumnDescriptionRow getRow() {
        return row;
    }

    public void clear() {
        row.setColumn1("");
        row.setColumn2("");
    }

    public void updatePosition(DBPoint wgsPosition, GPoint truePosition) {
        Pair<String, String> description = generateDescriptionWithWGSPoint(wgsPosition, truePosition);
        // A null description comes only from a null wgsPosition, so a missing point clears both
        // columns rather than leaving stale text.
        if (description == null) {
            clear();
        } else {
            row.setColumn1(description.first);
            row.setColumn2(description.second);
        }
    }
}
