/*
 * Relays app layer events to the route planner. Adding a layer switches to its preferred
 * transportation. Removing a layer falls back to an alternative transportation and unloads that
 * layer's planner. Pressing a layer marker activates the planner if needed and adds the marker's
 * position as a curve point.
 */
package nl.teltevex.topogps.routeplanner;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerManagerListener;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePointAddReason;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePointStyle;

public class RoutePlannerAppLayerManagerListener implements AppLayerManagerListener {

    private final RoutePlanner routePlanner;

    public RoutePlannerAppLayerManagerListener(RoutePlanner routePlanner){
        this.routePlanner = routePlanner;
    }

    @Override
    public void appLayerManagerDidAdd(AppLayerID appLayerID) {
        TransportationType transportationType = appLayerID.getPreferredTransportationType();
        if (transportationType != null){
            routePlanner.setTransportationType(transportationType);
        }
    }

    @Override
    public void appLayerManagerDidRemove(AppLayerID appLayerID) {
        // Transportation is reset only if it belongs to the removed layer; the layer's planner is
        // unloaded either way.
        if (routePlanner.getTransportationType().getAppLayerID() == appLayerID){
            // Reset transportation mode:
            routePlanner.setTransportationType(appLayerID.getAlternativeTransportationType());
        }
        routePlanner.getAppLayerPlanners().unloadPlanner(appLayerID);
    }

    @Override
    public boolean appLayerManagerDidPress(MarkerIconView markerIconView, AppLayerID appLayerID)
    {
        // The layer's preferred transportation is applied only when the press activates the
        // planner, so an already active planner keeps its chosen mode.
        if (!routePlanner.isActive()){
            routePlanner.setActive(true);
            TransportationType transportationType = appLayerID.getPreferredTransportationType();
            if (transportationType != null){
                routePlanner.setTransportationType(transportationType);
            }
        }

        if (routePlanner.getMapView() != null) {
            DBPoint xy = markerIconView.get_xy();
            // A marker without a position is reported as not handled.
            if (xy == null){
                return false;
            }
            // The marker's map x/y is converted to WGS through the map view's coordinate before it
            // is added as a manual curve point.
            DBPoint coordinate = routePlanner.getMapView().getCoordinate().wgsFromXY(xy);
            CurvePointStyle icon = markerIconView.getCurvePointStyle();icon.resetIconTypeIfMoved = true; // The icon should change when it is moved.
            routePlanner.addCurvePoint(coordinate, icon, false, true, CurvePointAddReason.MANUAL);
        }
        // Returns true even when there is no map view, so the press counts as handled although no
        // point is added.
        return true;
    }

}
