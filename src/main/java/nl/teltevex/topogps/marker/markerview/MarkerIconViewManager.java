/*
 * Attaches MarkerIconView instances, obtained from the MarkerViewManager base, to markers that
 * have both an icon and a map point, and finds the active icon nearest a given point. addMarker
 * and removeMarker keep the marker's icon-view reference in step with the views attached through
 * the base class.
 */
package nl.teltevex.topogps.marker.markerview;

import android.content.Context;

import androidx.core.util.Pair;

import nl.teltevex.topogps.layouts.MarkerLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.marker.Marker;
import nl.teltevex.topogps.marker.MarkerIcon;
import nl.teltevex.topogps.tools.functional.Predicate;

public class MarkerIconViewManager extends MarkerViewManager<MarkerIconView> {

    private Context context;
    private float pixelDensity;

    public MarkerIconViewManager(Context context, float pixelDensity) {
        super(context);
        this.pixelDensity = pixelDensity;
        this.context = context;
    }

    @Override
    protected final MarkerIconView createNewMarkerViewInstance() {
        return new MarkerIconView(context, pixelDensity);
    }

    @Override
    public void addMarker(Marker marker, int managerId, boolean withAnimation) {
        // Removing first keeps at most one icon view per marker; this happens even if the marker
        // then turns out to have no icon or no point.
        if (marker.getIconView() != null) {
            // Replace an existing icon view of this marker
            removeMarker(marker, withAnimation);
        }
        MarkerIcon icon = marker.getIcon();
        if (icon == null) {
            return;
        }
        MarkerIconView markerIconView = getFreshMarkerViewInstance();
        markerIconView.setFillColor(icon.fillColor, false);
        markerIconView.setStrokeColor(icon.strokeColor,false);
        markerIconView.setKind(icon.kind);
        markerIconView.setMinimumScale(marker.getMinimumScale());
        markerIconView.setMarkerIdentifier(marker.getMarkerIdentifier());
        markerIconView.setMarkerManagerID(managerId);
        DBPoint xy = marker.get_xy();
        if (xy == null) {
            return;
        }
        markerIconView.set_xy(xy);
        int x = xy.rx();
        int y = xy.ry();
        // Icon size is given in points: 20 by 30 at density 2.5 becomes 50 by 75 pixels, placed
        // through CenterLayoutParams at the point's rx and ry.
        int width = (int) Math.round(icon.width * pixelDensity);
        int height = (int) Math.round(icon.height * pixelDensity);
        MarkerLayout.CenterLayoutParams layoutParams = new MarkerLayout.CenterLayoutParams(width, height, x, y);
        // The marker keeps this reference so a later addMarker or removeMarker can find and detach
        // the view.
        marker.setIconView(markerIconView);
        addMarkerView(markerIconView, layoutParams, withAnimation, true);
    }

    @Override
    public void removeMarker(Marker marker, boolean withAnimation) {
        if (marker.getIconView() != null) {
            removeMarkerView(marker.getIconView(), withAnimation);
            marker.setIconView(null);
        }
    }

    public MarkerIconView findClosestActiveIconViewNear(DBPoint p, double maxDistanceInWorldUnits, Predicate<MarkerIconView> markerPredicate) {
        if (p == null) {
            return null;
        }
        if (activeMarkerViews.size() == 0) {
            return null;
        }
        // The predicate filters first; squared distances avoid a square root, and a view without a
        // point scores Double.MAX_VALUE.
        Pair<Double, MarkerIconView> pair = activeMarkerViews.filter(markerPredicate).minimizeDoubleWithElement(item -> {
            DBPoint xy = item.get_xy();
            if (xy == null) {
                return Double.MAX_VALUE;
            }
            return Distance.euclideanSquared(xy, p);
        });
        if (pair == null) {
            return null;
        }
        if (pair.first == null) {
            return null;
        }
        // Strict comparison against the squared limit: with a maximum of 10, a view at distance
        // exactly 10 (squared 100) is not returned.
        return (pair.first < (maxDistanceInWorldUnits * maxDistanceInWorldUnits)) ? pair.second : null;
    }

    public void updatePositions() {

    }
}
