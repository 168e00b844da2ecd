/*
 * Hosts the three dashboard panels side by side in one container and slides the container
 * horizontally so that one panel shows at a time, with a row of dots along the bottom that marks
 * the active panel. Each data setter (position, speeds, times, distances, altitude) passes its
 * value to every panel, and the manager also receives location and to-go distance updates as a
 * listener and routes them through those same setters. The maximum speed is tracked here and
 * pushed to the panels whenever it rises or is reset. Flings from the gesture detector call
 * setPanel, which clamps the index, notifies the listener on a change, moves the container and
 * redraws the dots.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.GPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;
import nl.teltevex.topogps.misc.formatter.Formatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.functional.FList;

public class DashboardPanelManager extends FixedLayout
        implements ToGoDistanceManager.ToGoDistanceManagerListener, ExtendedLocationListener {

    /**
     * Positions in `panels`; they match the order in which the constructor adds the hiking,
     * cycling and coordinate panels.
     */
    public static final int HIKING_PANEL_INDEX = 0;
    public static final int CYCLING_PANEL_INDEX = 1;
    public static final int COORDINATE_PANEL_INDEX = 2;

    /**
     * The order of this list sets the swipe order, the dot order in onDraw and each panel's
     * horizontal slice in layout().
     */
    private final FList<DashboardPanel> panels = new FList<>();
    private final DashboardPanelContainer dashboardPanelContainer;
    private final Paint activeCirclePaint = new Paint();
    private final Paint inActiveCirclePaint = new Paint();

    /**
     * Pixel height of the strip at the bottom where onDraw centres the indicator dots vertically.
     */
    private int panelIndicatorHeight;
    private int activePanelIndex = 0;
    private float circleRadius;
    /**
     * Cleared by the gesture listener on every down event and set on a fling;
     * onInterceptTouchEvent returns it, so child panels keep a gesture until a fling is
     * recognised.
     */
    private boolean isFlinging = false;

    // public listener
    private DashboardPanelListener dashboardPanelListener = null;

    public DashboardPanel.Modus getModus() {
        return modus;
    }

    // panels
    private final DashboardPanel.Modus modus;
    private final DashboardHikingPanel hikingPanel;
    private final DashboardCyclingPanel cyclingPanel;
    private final DashboardCoordinatePanel coordinatePanel;
    /**
     * Not final because setSystemOfMeasurement replaces it; only the hiking and cycling panels are
     * given it.
     */
    private SystemOfMeasurementFormatter systemOfMeasurementFormatter;

    // swipe
    private final GestureDetectorCompat swipeDetector;


    public DashboardPanelManager(Context context, FormatSystemOfMeasurement systemOfMeasurement, float screenScale, DashboardPanel.Modus modus, DisplayCoordinates displayCoordinates) {
        super(context, true);

        // container
        this.dashboardPanelContainer = new DashboardPanelContainer(context);

        // set parameters
        PointsPixels pointsPixels = new PointsPixels(screenScale);
        // Both sizes are given in points and converted to pixels with the screen scale, so the
        // dots keep their physical size across screen densities.
        panelIndicatorHeight = pointsPixels.pixels(8.0f);
        circleRadius = pointsPixels.pixelsF(2.0f);
        this.systemOfMeasurementFormatter = Formatter.createSystemOfMeasureFormatter(systemOfMeasurement);
        this.modus = modus;

        // panels
        this.hikingPanel = new DashboardHikingPanel(context, systemOfMeasurementFormatter, screenScale, modus);
        this.cyclingPanel = new DashboardCyclingPanel(context, systemOfMeasurementFormatter, screenScale, modus);
        this.coordinatePanel = new DashboardCoordinatePanel(context, screenScale, modus, displayCoordinates);
        // The add order must stay in step with the *_PANEL_INDEX constants, because panels are
        // addressed by position.
        this.panels.add(this.hikingPanel);
        this.panels.add(this.cyclingPanel);
        this.panels.add(this.coordinatePanel);

        activeCirclePaint.setStyle(Paint.Style.FILL);
        inActiveCirclePaint.setStyle(Paint.Style.FILL);
        activeCirclePaint.setColor(Color.argb(255, 255, 255, 255));
        inActiveCirclePaint.setColor(Color.argb(255, 153, 153, 153));

        swipeDetector = new GestureDetectorCompat(getContext(),new SwipeGestureListener());

        // ViewGroups skip onDraw by default; without this call the indicator dots would never be
        // drawn.
        setWillNotDraw(false);
        addView(dashboardPanelContainer);
        for (int i = 0; i < panels.size(); i++) {
            dashboardPanelContainer.addView(panels.get(i));
        }

        // Layout parameters are assigned immediately so the container and panels have them before
        // the first layout pass.
        layout();
    }

    /*
     * properties
     */

    public void setDashboardPanelListener(DashboardPanelListener dashboardPanelListener) {
        this.dashboardPanelListener = dashboardPanelListener;
    }

    /**
     * Only the hiking and cycling panels take a button listener; the coordinate panel is left out.
     */
    public void setTopoButtonListener(TopoButtonListener topoButtonListener) {
        hikingPanel.setTopoButtonListener(topoButtonListener);
        cyclingPanel.setTopoButtonListener(topoButtonListener);
    }

    public void layout() {
        FixedLayout.LayoutParams dashboardPanelContainerParams = FixedLayout.LayoutParams.createAnchorLeftCenter(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        // The container's widthScale is set to the panel count, and each panel gets 1/count with a
        // relative position of i/count, so panel i fills the i-th equal slice; setPanel's
        // translation relies on this slicing.
        dashboardPanelContainerParams.widthScale = panels.size();
        dashboardPanelContainer.setLayoutParams(dashboardPanelContainerParams);

        for (int i = 0; i < panels.size(); i++) {
            DashboardPanel dashboardPanel = panels.get(i);
            FixedLayout.LayoutParams dashboardPanelParams = FixedLayout.LayoutParams.createAnchorLeftCenter(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
            dashboardPanelParams.widthScale = 1.0f / panels.size();
            // With three panels the relative positions are 0, 1/3 and 2/3.
            dashboardPanelParams.relativeHorizontalPosition = (float) i / (float) panels.size();
            dashboardPanel.setLayoutParams(dashboardPanelParams);
        }

    }

    /*
     * Flags and settings
     */

    @SuppressWarnings("unused")
    public FormatSystemOfMeasurement getSystemOfMeasurement() {
        return systemOfMeasurementFormatter.getSystemOfMeasurement();
    }

    public void setSystemOfMeasurement(FormatSystemOfMeasurement systemOfMeasurement) {
        // A fresh formatter is built and handed to the hiking and cycling panels; the coordinate
        // panel is not affected.
        this.systemOfMeasurementFormatter = Formatter.createSystemOfMeasureFormatter(systemOfMeasurement);

        hikingPanel.setSystemOfMeasurementFormatter(systemOfMeasurementFormatter);
        cyclingPanel.setSystemOfMeasurementFormatter(systemOfMeasurementFormatter);
    }


    /*
     * Position
     */


    public void setPositionWGS(DBPoint location, GPoint pointOnGraph) {
        // Every panel gets every value; the manager does not filter by panel type here or in the
        // other setters.
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setPositionWGS(location, pointOnGraph);
        }
    }

    /*
     * Speed, altitude and recording distance
     */

    private double maxSpeed = 0.0;

    public void setSpeed(double speed) {
        // Panels receive the speed even when it is NaN, but a NaN speed returns before the maximum
        // is checked.
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setSpeed(speed);
        }
        if (Double.isNaN(speed)) {
            return;
        }
        // The maximum only rises here: with a maximum of 3.0, a speed of 4.2 makes 4.2 the new
        // maximum and sends it to the panels, while a later 2.0 leaves it unchanged.
        if (speed > maxSpeed) {
            setMaximumSpeed(speed);
        }
    }

    public void setMaximumSpeed(double speed) {
        // Overwrites unconditionally, so this can also lower the maximum, which resetMaximumSpeed
        // relies on.
        this.maxSpeed = speed;
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setMaximumSpeed(speed);
        }

    }

    @SuppressWarnings("unused")
    public void setAverageSpeed(double speed) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setAverageSpeed(speed);
        }
    }

    /**
     * Resets the maximum speed
     */
    public void resetMaximumSpeed() {
        // After the reset, the next positive speed reported through setSpeed becomes the new
        // maximum.
        setMaximumSpeed(0.0);
    }

    public void setRecordTime(double recordTime) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setRecordTime(recordTime);
        }
    }

    public void setRecordDistance(double recordDistance) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setRecordDistance(recordDistance);
        }
    }

    /*
     * Route distance and planned distance
     */

    public void setRouteDistance(double routeDistance) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setRouteDistance(routeDistance);
        }
    }

    public void setPlannedDistance(double plannedDistance) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setPlannedDistance(plannedDistance);
        }
    }

    public void setRouteDistanceType(DashboardPanel.RouteDistanceType routeDistanceType) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setRouteDistanceType(routeDistanceType);
        }
    }

    /*
     * Altitude
     */

    public void setAltitude(double altitude) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setAltitude(altitude);
        }
    }

    public void setElevation(double elevation) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setElevation(elevation);
        }
    }

    /*
     * To go distance
     */

    public void setToGoDistance(double toGoDistance) {
        for (DashboardPanel dashboardPanel : panels) {
            dashboardPanel.setToGoDistance(toGoDistance);
        }
    }

    /*
     * Coordinate panel
     */

    public void setCoordinatePanelIndex(int coordinatePanelIndex) {
        // Selects a sub-view inside the coordinate panel; it has no effect on activePanelIndex or
        // on which dashboard panel is shown.
        coordinatePanel.setCurrentPanel(coordinatePanelIndex);
    }

    public int getCoordinatePanelIndex() {
        return coordinatePanel.getCurrentPanelIndex();
    }

    public DashboardCoordinatePanel getCoordinatePanel() {
        return coordinatePanel;
    }

    /*
     * Panel indicator and panel animation
     */

    @Override
    public void onDraw(Canvas canvas) {
        // Dot centres are five radii apart and the row is centred horizontally: with a radius of 2
        // px, three panels and a width of 300 px, spacing is 10, total width 20, and the dots sit
        // at x = 140, 150 and 160.
        float spacing = circleRadius * 5.0f;
        float totalWidth = spacing * (panels.size() - 1);
        float firstCircleCenter = getWidth() / 2.0f - totalWidth / 2.0f;
        // With an indicator height of 8 px, the dots sit 4 px above the bottom edge.
        float centerY = (float) getHeight() - (float) panelIndicatorHeight / 2.0f;
        for (int i = 0; i < panels.size(); i++) {
            // The active panel's dot is drawn white and the others grey.
            Paint paint = (i == activePanelIndex ? activeCirclePaint : inActiveCirclePaint);
            canvas.drawCircle(firstCircleCenter + spacing * i, centerY, circleRadius, paint);
        }
    }

    public int getActivePanelIndex() {
        return activePanelIndex;
    }

    public void setPanel(int index) {
        setPanel(index, true);
    }

    public void setPanel(int index, boolean animated) {
        // Out-of-range indexes are clamped; a fling past the first panel asks for -1 and lands on
        // 0, so no callback fires, but the container is still moved back into place.
        if (index < 0) {
            index = 0;
        }
        if (index >= panels.size()) {
            index = panels.size() - 1;
        }
        int oldIndex = activePanelIndex;
        activePanelIndex = index;

        // The listener is told only when the index actually changes, not on re-placement after a
        // layout change.
        if (oldIndex != index) {
            DashboardPanelListener l = dashboardPanelListener;
            if (l != null) {
                l.didSelectDashboardPanel(index);
            }
        }

        // The width divided by the count is an int division done before multiplying: a width of
        // 900 with three panels at index 2 gives -600, and a width of 901 also gives 300 per
        // panel.
        float destinationTranslationX = - (float) (dashboardPanelContainer.getWidth() / panels.size() * index);


        if (animated) {
            // The animation starts from the container's current translation, so a fling during a
            // running animation continues from wherever the container is.
            @SuppressWarnings("SuspiciousNameCombination") ObjectAnimator animatorX = ObjectAnimator.ofFloat(dashboardPanelContainer, "translationX", dashboardPanelContainer.getTranslationX(), destinationTranslationX);
            animatorX.setDuration(500);
            animatorX.start();
        }
        else {
            dashboardPanelContainer.setTranslationX(destinationTranslationX);
        }
        // Invalidates so onDraw repaints the dots for the new active index.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Size changed. Place current panel at correct position, without animation.
            setPanel(activePanelIndex, false);
        }
    }

    /*
     * Swipe and events
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every intercepted event is fed to the detector so flings that start over child panels
        // are seen; once a fling is recognised, returning true routes the rest of the gesture to
        // this view.
        onTouchEvent(event);
        return isFlinging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event);
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture when it reaches onTouchEvent, so the detector
            // receives the later move and up events that it needs to spot a fling.
            isFlinging = false;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            isFlinging = true;
            // A positive horizontal velocity is a swipe to the right and shows the previous panel;
            // zero or negative velocity shows the next one.
            if (velocityX > 0) {
                setPanel(activePanelIndex - 1);
            }
            else {
                setPanel(activePanelIndex + 1);
            }

            return true;
        }
    }


    /*
     * ToGo DistanceManagerListener impl
     */

    @Override
    public void didUpdateToGoDistance(Double toGoDistance) {
        // Null becomes NaN, the same value onLocationChanged sends when altitude is missing.
        if (toGoDistance == null) {
            setToGoDistance(Double.NaN);
        }
        else {
            setToGoDistance(toGoDistance);
        }
    }

    /*
     * ExtendedLocationListener impl
     */

    @Override
    public void onLocationChanged(ExtendedLocation extendedLocation) {
        // Location.getSpeed() is in metres per second; routing it through setSpeed also updates
        // the tracked maximum.
        this.setSpeed(extendedLocation.getLocation().getSpeed());
        if (extendedLocation.hasAltitudeAboveMeanSeaLevel()) {
            this.setAltitude(extendedLocation.getAltitudeAboveMeanSeaLevel());
        }
        else {
            // NaN is sent instead of skipping the call, so each panel is told explicitly that no
            // altitude is available.
            this.setAltitude(Double.NaN);
        }

    }
}
