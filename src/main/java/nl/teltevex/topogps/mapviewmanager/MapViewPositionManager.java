/*
 * Keeps the device's position marker and an optional accuracy view on the map, and drives
 * auto-centering and auto-rotation from location and compass updates. Location callbacks store the
 * last fix, move the marker, feed the to-go distance manager and take the heading from the GPS
 * bearing when the speed is high enough; compass callbacks set the heading only below that speed.
 * Both markers live in the map view's rotatable marker manager, so setMapView re-attaches them and
 * replays the last fix. updateHeading ignores small changes and, with auto-rotate on, turns the
 * map.
 */
package nl.teltevex.topogps.mapviewmanager;

import android.content.Context;
import android.os.Build;
import android.view.View;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.compass.CompassListener;
import nl.teltevex.topogps.location.compass.SensorAccuracy;
import nl.teltevex.topogps.location.compass.SensorType;
import nl.teltevex.topogps.main.screen.addons.dashboard.ToGoDistanceManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import nl.teltevex.topogps.mapviewmanager.mapview.PositionMarkerAccuracyView;
import nl.teltevex.topogps.marker.PositionMarker;
import nl.teltevex.topogps.marker.PositionMarkerColor;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.ViewTools;

public class MapViewPositionManager implements ExtendedLocationListener, CompassListener{

    /**
     * Android reports speed in metres per second, so the GPS bearing is used from 0.5 m/s upward
     * and the compass azimuth is used below that.
     */
    private final static double BEARING_HEADING_MINIMAL_SPEED = 0.5;

    private MapView mapView;
    private final PositionMarker positionMarker;
    private final PositionMarkerAccuracyView accuracyView;

    private boolean showAccuracyView = false;
    private boolean autoCenterOnLocation = false;
    private boolean autoRotateToDirection = false;

    /**
     * Null until the first onLocationChanged; replayed whenever the markers are re-attached.
     */
    private ExtendedLocation lastKnownLocation = null;
    /**
     * Last heading accepted by updateHeading's filter, in degrees; it starts at 0.
     */
    private float lastKnownHeading = 0;
    /**
     * Starts at 0, so the compass drives the heading until a fix reports enough speed.
     */
    private float lastKnownSpeed = 0;

    private MapViewPositionManagerAutoCenterAndRotateListener autoCenterAndRotateListener = null;

    private final ToGoDistanceManager toGoDistanceManager = new ToGoDistanceManager();

    public MapViewPositionManager(Context context, MapView mapView){

        this.mapView = mapView;

        positionMarker = new PositionMarker(context);
        // Elevation on API 21 and later draws the marker above siblings with a lower Z.
        if (Build.VERSION.SDK_INT >= 21) {
            positionMarker.setZ(1f);
        }
        positionMarker.setVisibility(View.INVISIBLE);

        accuracyView = new PositionMarkerAccuracyView(context, mapView.getPixelDensity());
        accuracyView.setVisibility(View.INVISIBLE);

        setMapView(mapView);
    }

    public void setPositionMarkerColor(PositionMarkerColor positionMarkerColor){
        accuracyView.setColor(positionMarkerColor);
        positionMarker.setColor(positionMarkerColor);
    }

    public void setShowAccuracyView(boolean showAccuracyView){

        this.showAccuracyView = showAccuracyView;

        if (showAccuracyView) {
            addAccuarcyViewIfAllowed();
        } else {
            mapView.getRotatableVisibleMarkerManager().removeMarker(accuracyView);
        }
    }

    /**
     * Detaches the view first because a view can have only one parent. It is re-added hidden, and
     * only movePositionMarker makes it visible once the fix can be projected.
     */
    private void addAccuarcyViewIfAllowed(){

        ViewTools.removeFromParent(accuracyView);

        accuracyView.setVisibility(View.INVISIBLE);

        if (!showAccuracyView){
            return;
        }

        // A square as large as the longer screen side, for example 1920 on a 1080×1920 screen; the
        // -0.5 anchors center it on the marker point.
        int s = Math.max(mapView.getScreenHeight(), mapView.getScreenWidth());
        mapView.getRotatableVisibleMarkerManager().addMarker(accuracyView, 0, 0, -0.5f, -0.5f, s, s);

        if (lastKnownLocation != null){
            movePositionMarker(lastKnownLocation.getPositionWGS(), lastKnownLocation.getLocation().getAccuracy());
        }
    }

    public ToGoDistanceManager getToGoDistanceManager() {
        return toGoDistanceManager;
    }

    /**
     * Re-attaches to a new map view: the marker is removed from its old parent and hidden, and the
     * accuracy view is added before the marker. The marker is 40 points square, so a density of
     * 2.5 gives 100 px.
     */
    public void setMapView(MapView mapView){

        this.mapView = mapView;

        ViewTools.removeFromParent(positionMarker);
        int s = Math.round(mapView.getPixelDensity() * 40);

        positionMarker.setVisibility(View.INVISIBLE);
        addAccuarcyViewIfAllowed();

        mapView.getRotatableVisibleMarkerManager().addMarker(positionMarker, 0, 0, -0.5f, -0.5f, s, s);

        if (lastKnownLocation != null){
            movePositionMarker(lastKnownLocation.getPositionWGS(), lastKnownLocation.getLocation().getAccuracy());
        }

    }

    public void setAutoCenterAndRotateListener(MapViewPositionManagerAutoCenterAndRotateListener autoCenterAndRotateListener) {
        this.autoCenterAndRotateListener = autoCenterAndRotateListener;
    }

    public PositionMarker getPositionMarker(){
        return(positionMarker);
    }

    public ExtendedLocation getLastKnownLocation(){
        return(lastKnownLocation);
    }

    /**
     * Only the marker is detached here; setMapView adds it again.
     */
    public void willChangeBaseLayer(){
        mapView.getRotatableVisibleMarkerManager().removeMarker(positionMarker);
    }

    public boolean isAutoCenterOnLocation() {
        return autoCenterOnLocation;
    }

    public boolean isAutoRotateToDirection() {
        return autoRotateToDirection;
    }

    /**
     * Turning this on centers the map at once when a fix exists; the listener is notified both
     * when it is turned on and when it is turned off.
     */
    public void setAutoCenterOnLocation(boolean autoCenterOnLocation){

        this.autoCenterOnLocation = autoCenterOnLocation;

        if (autoCenterOnLocation){
            centerMapOnLocation(lastKnownLocation);
        }

        if (autoCenterAndRotateListener != null){
            autoCenterAndRotateListener.mapViewManagerDidSetAutoCenterOnLocation(autoCenterOnLocation);
        }
    }

    /**
     * Enabling also turns on auto-centering, which notifies the listener about centering as well.
     * The heading is negated because the map turns the opposite way to the device so that the
     * direction of travel points up.
     */
    public void setAutoRotateToDirection(boolean autoRotateToDirection, boolean animated){

        this.autoRotateToDirection = autoRotateToDirection;

        if (autoRotateToDirection){

            // set vertical anchor offset
            mapView.setVerticalAnchorOffset(mapView.getScreenHeight() / 4);

            setAutoCenterOnLocation(true);
            if (lastKnownLocation != null) {
                DBPoint positionWGS = lastKnownLocation.getPositionWGS();
                mapView.setRotationAnchorAtWGS(positionWGS, false);
                mapView.setRotationAngleInDegreesRelativeToTrueNorth(lastKnownHeading * -1, animated);
            }

        } else {

            // release vertical anchor offset
            if (mapView.getVerticalAnchorOffset() != 0){
                // Reads the XY center before clearing the offset and sets it again afterwards, so
                // the map does not jump when the offset goes away.
                DBPoint xy = mapView.getXYCenter();
                mapView.setVerticalAnchorOffset(0);
                mapView.setXYCenter(xy);
            }
            // reset the rotation only when animated
            if (animated) {
                mapView.setRotationAnchorAtCenter();
                mapView.setRotationAngleRelativeToBaseRotation(0, true);
            }

        }

        if (autoCenterAndRotateListener != null){
            autoCenterAndRotateListener.mapViewManagerDidSetAutoRotateToDirection(autoRotateToDirection);
        }
    }

    /**
     * The marker is shown only when the current projection can project the WGS84 point. The
     * accuracy view's visibility is touched only while it is enabled, but it is moved along in
     * every case.
     */
    private void movePositionMarker(DBPoint locationWGS, float accuracy){

        boolean inside = mapView.getCoordinate().getProjection().isProjectableWGS84(locationWGS);
        positionMarker.setVisibility(inside ? View.VISIBLE : View.INVISIBLE);

        if (showAccuracyView){
            accuracyView.setVisibility(inside ? View.VISIBLE : View.INVISIBLE);
        }

        if (inside){
            DBPoint xy = mapView.getCoordinate().xyFromWGS(locationWGS);
            mapView.getRotatableVisibleMarkerManager().moveMarker(positionMarker, xy.rx(), xy.ry());
            mapView.getRotatableVisibleMarkerManager().moveMarker(accuracyView, xy.rx(), xy.ry());

            if (showAccuracyView) {
                accuracyView.didUpdatePosition(locationWGS, xy, accuracy, mapView.getCoordinate(), mapView.getScale());
            }
        }
    }

    private void centerMapOnLocation(ExtendedLocation location){
        if (location == null){
            return;
        }
        mapView.setWGSCenter(location.getPositionWGS(), false);
    }

    /**
     * Steps run in order: store the fix, move the marker, update the to-go distance, center the
     * map if enabled, and then use the bearing if the speed reaches the threshold.
     */
    @Override
    public void onLocationChanged(ExtendedLocation extendedLocation) {

        lastKnownLocation = extendedLocation;

        movePositionMarker(lastKnownLocation.getPositionWGS(), lastKnownLocation.getLocation().getAccuracy());
        toGoDistanceManager.onLocationChanged(extendedLocation);

        if (autoCenterOnLocation){
            centerMapOnLocation(extendedLocation);
        }

        lastKnownSpeed = lastKnownLocation.getLocation().getSpeed();

        if (lastKnownSpeed >= BEARING_HEADING_MINIMAL_SPEED) {
            // A GPS bearing must differ by at least 5 degrees from the last heading to be applied.
            updateHeading(lastKnownLocation.getLocation().getBearing(), 5);
        }
    }



    @Override
    public void didUpdateCompassSensorAccuracy(SensorType sensorType, SensorAccuracy sensorAccuracy) {

    }

    @Override
    public void didUpdateCompasHeading(float azimuth) {

        if (lastKnownSpeed < BEARING_HEADING_MINIMAL_SPEED) {
            // The compass needs a 10-degree change, twice the bearing's threshold, before it is
            // applied.
            updateHeading(azimuth, 10);
        }

    }

    /**
     * A heading is accepted only when it differs from the last accepted one by at least the
     * filter. Example: with a last heading of 30 and a filter of 5, a new 33 is ignored and a new
     * 40 is applied. While a rotation animation is running the marker still turns but the map does
     * not.
     */
    public void updateHeading(float heading, float filter){

        if (Angle.degreesDistance(lastKnownHeading, heading) < filter) {
            return;
        }

        lastKnownHeading = heading;
        positionMarker.setHeading(heading);

        if (autoRotateToDirection && !mapView.isRotationAnimatingRunning()) {
            // update rotation angle only if it is not currently being animated
            mapView.setRotationAnchorAtCenter();
            mapView.setRotationAngleInDegreesRelativeToTrueNorth(heading * -1,false);
        }
    }

    /**
     * Forwarded only while the accuracy view is shown.
     */
    public void setScale(double scale){
        if (showAccuracyView) {
            accuracyView.setScale(scale);
        }
    }

}
