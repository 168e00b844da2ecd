/*
 * Holds the dashboard's controller view and purchase view in the same area, above or beside a
 * strip for the network node list. setModus decides which of the two overlapping views is visible
 * and enabled; both stay attached. layout sizes the node list strip only when the list has
 * content, and gives the remaining space to the two other views. layout runs in the constructor
 * and when the strip height changes, so a change in the list's contents only resizes the strip
 * after layout is called again.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview.NetworkNodeListView;
import nl.teltevex.topogps.misc.formatter.FormatSystemOfMeasurement;

public class Dashboard extends FixedLayout {

    public enum DashboardModus {
	    NORMAL,
        TILE_PURCHASE
    }

    /**
     * Starts as NORMAL, which matches the constructor hiding and disabling the purchase view.
     */
    private DashboardModus modus = DashboardModus.NORMAL;

    private final DashboardPurchaseView     purchaseView;
    private final DashboardControllerView       controllerView;
    private final NetworkNodeListView   networkNodeListView;

    private float pixelDensity;

    /**
     * Defaults to 50 points converted to pixels, for example 100 px at a density of 2.0.
     */
    private int networkNodeListViewHeightInPixels;

    public Dashboard(Context context, FormatSystemOfMeasurement formatSystemOfMeasurement, float pixelDensity, DashboardPanel.Modus mode, DisplayCoordinates displayCoordinates){
        super(context,true);

        this.setBackgroundColor(0xBF323232);

        controllerView     = new DashboardControllerView(context,formatSystemOfMeasurement,pixelDensity,mode,displayCoordinates);
        purchaseView            = new DashboardPurchaseView(context,pixelDensity,mode);

        networkNodeListView     = new NetworkNodeListView(context,pixelDensity);

        this.addView(controllerView);
        this.addView(purchaseView);
        this.addView(networkNodeListView);

        purchaseView.setEnabled(false);
        purchaseView.setVisibility(View.INVISIBLE);

        this.pixelDensity               = pixelDensity;
        this.networkNodeListViewHeightInPixels = Math.round(50.0f * this.pixelDensity);

        this.layout();
    }

    public void setNetworkNodeListViewHeightInPoints(int heightInPoints){
        // For example, 40 points at a density of 2.5 give 100 px; the views are laid out again at
        // once so the new height takes effect.
        networkNodeListViewHeightInPixels = Math.round(heightInPoints * this.pixelDensity);
        layout();
    }

    public void setTopoButtonListener(TopoButtonListener topoButtonListener){
        controllerView.setTopoButtonListener(topoButtonListener);
        purchaseView.setTopoButtonListener(topoButtonListener);
    }

    public DashboardPurchaseView getPurchaseView(){
        return purchaseView;
    }

    public DashboardControllerView getControllerView(){
        return controllerView;
    }

    public NetworkNodeListView getNetworkNodeListView() {
        return networkNodeListView;
    }

    public int getNetworkNodeListViewHeightInPixels() { return networkNodeListViewHeightInPixels; }

    /**
     * Returning true consumes every touch on the dashboard's own area, so it does not pass through
     * to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ignore
        return true;
    }

    public DashboardModus getModus(){
        return this.modus;
    }

    /**
     * INVISIBLE, not GONE, keeps both views in the layout, so switching modes does not change any
     * sizes; disabling the hidden view keeps it out of use while it cannot be seen.
     */
    public void setModus(DashboardModus modus){
        this.modus = modus;
        switch(this.modus){

            case NORMAL:
                // Set Controller visible
                purchaseView.setVisibility(View.INVISIBLE);
                purchaseView.setEnabled(false);
                controllerView.setVisibility(View.VISIBLE);
                controllerView.setEnabled(true);
                break;

            case TILE_PURCHASE:
                // Set Purchase visible
                purchaseView.setVisibility(View.VISIBLE);
                purchaseView.setEnabled(true);
                controllerView.setVisibility(View.INVISIBLE);
                controllerView.setEnabled(false);
                break;
        }
    }

    public boolean shouldDisplayNodeListView(){
        // The strip is shown only when the node list has entries.
        return this.networkNodeListView.isEmpty() == false;
    }

    public void layout(){

        if (shouldDisplayNodeListView()) {

            // One LayoutParams object is shared by both overlapping views; heightOffset equals the
            // strip height so they give that space up to the node list, for example 100 px at 50
            // points and a density of 2.0.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,0, networkNodeListViewHeightInPixels);
            layoutParams.heightOffset = networkNodeListViewHeightInPixels;
            purchaseView.setLayoutParams(layoutParams);
            controllerView.setLayoutParams(layoutParams);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,networkNodeListViewHeightInPixels,0,0);
            networkNodeListView.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
            purchaseView.setLayoutParams(layoutParams);
            controllerView.setLayoutParams(layoutParams);
            // A zero height collapses the strip while the node list view stays attached.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0, 0);
            networkNodeListView.setLayoutParams(layoutParams);
        }
    }

}
