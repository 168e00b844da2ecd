/*
 * Builds table rows for one route's metadata and starts the full import of that route. getRows
 * chooses between rows for the full route and rows for the metadata alone. importRoute needs a
 * parent activity, which setParentActivity sets and destroy clears, so a replaced handler no
 * longer starts imports or keeps the activity.
 */
package nl.teltevex.topogps.route.routeimport.toporoutedetails;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URL;

import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.dataimpexp.importing.DataImportManager;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.routeimport.ImportURLBuilder;
import nl.teltevex.topogps.route.routeimport.TopoRouteMetaData;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.tools.functional.FList;

public class TopoRouteDetailsHandler {

    private final TopoRouteMetaData metaData;
    private final TopoRouteDetailsRows rows;
    private AppCompatActivity parentActivity = null;

    public TopoRouteDetailsHandler(@NonNull TopoRouteMetaData metaData, @NonNull Resources resources, @NonNull SystemOfMeasurementFormatter formatter) {
        this.metaData = metaData;
        this.rows = new TopoRouteDetailsRows(resources, formatter);
    }

    public FList<TableRow> getRows(@Nullable Route route) {
        // A null route means the preview has not loaded yet, so only metadata rows are built.
        if (route != null) {
            return this.rows.createRows(route);
        } else {
            return this.rows.createRows(metaData);
        }
    }

    public TopoRouteMetaData getMetaData() {
        return this.metaData;
    }

    public void setParentActivity(@Nullable AppCompatActivity parent) {
        this.parentActivity = parent;
        // The same parent is passed to the row builder, so destroy detaches both.
        this.rows.setParentActivity(parent);
    }

    public void destroy() {
        this.setParentActivity(null);
    }

    public void importRoute() {
        // After destroy, or before a parent is set, the call does nothing.
        if (parentActivity == null) {
            return;
        }

        // TODO: maybe import route from cache instead of calling the web

        URL importURL = ImportURLBuilder.makeRouteURLWithUID(metaData.uid);

        // The URL built from the uid goes to the shared import manager, then MainActivity is
        // brought up. Unlike URLImportActivity, the parent activity is not finished here.
        DataImportManager.getInstance().importURL(importURL);
        MainActivity.startFromSourceActivity(parentActivity);
    }

}
