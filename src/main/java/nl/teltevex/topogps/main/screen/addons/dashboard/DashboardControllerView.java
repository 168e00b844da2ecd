/*
 * Lays out one dashboard row: a centre button anchored at the left, a route button anchored at the
 * right, and the panel manager filling the space between them. A single TopoButtonListener is
 * passed on to all three children. The system of measurement is read and written through the panel
 * manager.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;

public class DashboardControllerView extends FixedLayout {

    private final TopoButton            centerButton,
            routeButton;

    /**
     * Converts sizes given in points to pixels with the density passed to the constructor.
     */
    private final PointsPixels          pointsPixels;

    private final DashboardPanelManager dashboardPanelManager;

    public DashboardControllerView(Context context, FormatSystemOfMeasurement formatSystemOfMeasurement,float pixelDensity, DashboardPanel.Modus mode, DisplayCoordinates displayCoordinates) {
        super(context,true);

        this.pointsPixels           = new PointsPixels(pixelDensity);

        this.centerButton           = new TopoButton(context,pixelDensity, TopoButton.TOPO_BUTTON_CENTER);
        // Only the centre button accepts long clicks.
        this.centerButton.setAllowLongClick(true);
        this.routeButton            = new TopoButton(context,pixelDensity, TopoButton.TOPO_BUTTON_ROUTE);
        this.dashboardPanelManager  = new DashboardPanelManager(context,formatSystemOfMeasurement, pixelDensity,mode,displayCoordinates);

        this.addView(this.centerButton);
        this.addView(this.routeButton);
        this.addView(this.dashboardPanelManager);

        this.layout();
    }

    /**
     * At a density of 2.0 each button is 80 px square with a 10 px margin. The panel's widthOffset
     * is 2*80 + 4*10 = 200 px, which is the room both buttons take with a margin on each side of
     * each.
     */
    private void layout() {

        int dimension   = pointsPixels.pixels(40.0f);
        int margin      = pointsPixels.pixels(5.0f);

        FixedLayout.LayoutParams centerButtonLayout = FixedLayout.LayoutParams.createAnchorLeftCenter(dimension, dimension,margin,0);
        this.centerButton.setLayoutParams(centerButtonLayout);

        FixedLayout.LayoutParams routeButtonLayout = FixedLayout.LayoutParams.createAnchorRightCenter(dimension,dimension,margin,0);
        this.routeButton.setLayoutParams(routeButtonLayout);

        FixedLayout.LayoutParams dashboardPanelLayout = FixedLayout.LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,0,0);
        dashboardPanelLayout.widthOffset = (2*dimension) + (4*margin);
        this.dashboardPanelManager.setLayoutParams(dashboardPanelLayout);
    }

    /**
     * One listener receives the events of both buttons and of the panel manager.
     */
    public void setTopoButtonListener(TopoButtonListener topoButtonListener){
        this.centerButton.setTopoButtonListener(topoButtonListener);
        this.routeButton.setTopoButtonListener(topoButtonListener);
        this.dashboardPanelManager.setTopoButtonListener(topoButtonListener);
    }

    public FormatSystemOfMeasurement getSystemOfMeasurement() {
        return this.dashboardPanelManager.getSystemOfMeasurement();
    }

    public void setSystemOfMeasurement(FormatSystemOfMeasurement systemOfMeasurement) {
        this.dashboardPanelManager.setSystemOfMeasurement(systemOfMeasurement);
    }

    public void setCenterButtonIconType(int iconType){
        this.centerButton.setIconType(iconType);
    }

    public DashboardPanelManager getDashboardPanelManager(){
        return this.dashboardPanelManager;
    }
}
