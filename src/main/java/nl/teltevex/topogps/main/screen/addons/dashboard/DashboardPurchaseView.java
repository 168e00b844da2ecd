/*
 * Shows a purchase button, small info and close buttons in the top corners, and an optional
 * subtitle under the purchase button, in a fixed layout. The constructor creates and adds the four
 * views, hides the subtitle and lays everything out once in the no-subtitle arrangement. After
 * that, setPurchaseButtonSubTitle is the only path that moves views: it lays out the purchase
 * button and subtitle again with or without room for the subtitle, then shows or hides it. The
 * preferred MapBuyActivity order is only stored here and handed back to callers.
 */
package nl.teltevex.topogps.main.screen.addons.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.PurchaseButton;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.purchase.store.MapBuyActivity;

public class DashboardPurchaseView extends FixedLayout {
    /**
     * Picks which of the two subtitle arrangements layoutPurchaseButton uses; for any value other
     * than LONG or TALL, showing a subtitle leaves the existing layout params untouched.
     */
    private final DashboardPanel.Modus dashboardPanelModus;
    
    /**
     * Turns point sizes into pixels with the constructor's scaling factor; every size in the
     * layout methods goes through it.
     */
    private final PointsPixels pointsPixels;

    private final PurchaseButton purchaseButton;

    private final TopoButton     purchaseInfoButton;
    private final TopoButton     purchaseCloseButton;
    private final TextView       purchaseSubTitle;

    /**
     * Stays TILES_FIRST until setPreferredMapBuyActivityOrder changes it; this view never reads it
     * for its own layout.
     */
    private MapBuyActivity.MapBuyActivityOrder mapBuyActivityOrder = MapBuyActivity.MapBuyActivityOrder.TILES_FIRST;

    public DashboardPurchaseView(Context context, float scalingFactor, DashboardPanel.Modus dashboardPanelModus) {
        super(context, true);

        this.dashboardPanelModus = dashboardPanelModus;
        
        pointsPixels = new PointsPixels(scalingFactor);

        purchaseButton = new PurchaseButton(context, scalingFactor);
        purchaseButton.setTopoButtonID(TopoButton.TOPO_BUTTON_PURCHASE);
        // The label starts empty and is filled in later through setPurchaseButtonText.
        purchaseButton.getButton().setText("");

        purchaseInfoButton = new TopoButton(context, scalingFactor, TopoButton.TOPO_BUTTON_PURCHASE_INFO, null, false);
        purchaseCloseButton = new TopoButton(context, scalingFactor, TopoButton.TOPO_BUTTON_PURCHASE_CLOSE, null, false);

        purchaseSubTitle = new TextView(context);
        purchaseSubTitle.setTextColor(Color.WHITE);
        purchaseSubTitle.setGravity(Gravity.CENTER);
        purchaseSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);

        // Add button(s) to view
        addView(purchaseInfoButton);
        addView(purchaseCloseButton);
        addView(purchaseButton);
        addView(purchaseSubTitle);
        
        // INVISIBLE rather than GONE, so the subtitle keeps its layout params while hidden; it
        // only becomes visible when setPurchaseButtonSubTitle gets non-null text.
        purchaseSubTitle.setVisibility(View.INVISIBLE);

        // Gives all three buttons their layout params; only the purchase button and subtitle are
        // laid out again later.
        layout();
    }

    public void setPreferredMapBuyActivityOrder(MapBuyActivity.MapBuyActivityOrder mapBuyActivityOrder) {
        this.mapBuyActivityOrder = mapBuyActivityOrder;
    }

    public MapBuyActivity.MapBuyActivityOrder getPreferredMapBuyActivityOrder() {
        return mapBuyActivityOrder;
    }

    public void setPurchaseButtonText(String text) {
        this.purchaseButton.getButton().setText(text);
    }

    /**
     * One listener gets presses from all three buttons, which were each created with their own
     * TopoButton ID; calling it again replaces the listener on all three.
     */
    public void setTopoButtonListener(TopoButtonListener topoButtonListener) {
        this.purchaseButton.setTopoButtonListener(topoButtonListener);
        this.purchaseCloseButton.setTopoButtonListener(topoButtonListener);
        this.purchaseInfoButton.setTopoButtonListener(topoButtonListener);
    }

    private void layout() {
        layoutPurchaseButton(false);
        // Info and close buttons are 28-point squares pinned with zero offset to the top-left and
        // top-right corners.
        int topoButtonSize = pointsPixels.pixels(28);

        LayoutParams infoButtonLayoutParams = LayoutParams.createAnchorLeftTop(topoButtonSize, topoButtonSize, 0, 0);
        this.purchaseInfoButton.setLayoutParams(infoButtonLayoutParams);

        LayoutParams closeButtonLayoutParams = LayoutParams.createAnchorRightTop(topoButtonSize, topoButtonSize, 0, 0);
        this.purchaseCloseButton.setLayoutParams(closeButtonLayoutParams);
    }

    /**
     * Without a subtitle the purchase button is 40 points high and centered. With a subtitle, LONG
     * uses a 26-point button moved up 7 points and a subtitle moved down 15, and TALL uses 40
     * points moved up 10 and a subtitle down 20. In every case widthOffset is twice the 20-point
     * side padding, and the subtitle copies it so both views get the same width.
     */
    private void layoutPurchaseButton(boolean showPurchaseSubTitle) {
        int sidePadding = pointsPixels.pixels(20);
        if (showPurchaseSubTitle) {
            switch (dashboardPanelModus) {
                case LONG:{
                    int buttonHeight = pointsPixels.pixels(26);
                    int buttonBottomMargin = pointsPixels.pixels(7);
                    int subTitleTopMargin = pointsPixels.pixels(15);

                    LayoutParams purchaseButtonLayoutParams = LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, -buttonBottomMargin);
                    purchaseButtonLayoutParams.widthOffset = sidePadding * 2;
                    this.purchaseButton.setLayoutParams(purchaseButtonLayoutParams);

                    LayoutParams subTitleTextViewLayoutParams =  LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, subTitleTopMargin);
                    subTitleTextViewLayoutParams.widthOffset = purchaseButtonLayoutParams.widthOffset;
                    this.purchaseSubTitle.setLayoutParams(subTitleTextViewLayoutParams);
                    break;
                }
                case TALL:{
                    int buttonHeight = pointsPixels.pixels(40);
                    int buttonBottomMargin = pointsPixels.pixels(10);
                    int subTitleTopMargin = pointsPixels.pixels(20);

                    LayoutParams purchaseButtonLayoutParams = LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, -buttonBottomMargin);
                    purchaseButtonLayoutParams.widthOffset = sidePadding * 2;
                    this.purchaseButton.setLayoutParams(purchaseButtonLayoutParams);

                    LayoutParams subTitleTextViewLayoutParams =  LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, subTitleTopMargin);
                    subTitleTextViewLayoutParams.widthOffset = purchaseButtonLayoutParams.widthOffset;
                    this.purchaseSubTitle.setLayoutParams(subTitleTextViewLayoutParams);
                    break;
                }
                default:
                    break;
            }
        }
        else {
            int buttonHeight = pointsPixels.pixels(40);
            LayoutParams purchaseButtonLayoutParams =   LayoutParams.createAnchorCenter(LayoutParams.MATCH_PARENT, buttonHeight, 0, 0 );
            purchaseButtonLayoutParams.widthOffset = sidePadding * 2;
            this.purchaseButton.setLayoutParams(purchaseButtonLayoutParams);
        }
    }

    /**
     * Any non-null string, even an empty one, switches to the subtitle arrangement and shows it;
     * null restores the centered button and clears and hides the subtitle.
     */
    public void setPurchaseButtonSubTitle(String purchaseButtonSubTitle) {
        if (purchaseButtonSubTitle != null){
            layoutPurchaseButton(true);
            purchaseSubTitle.setText(purchaseButtonSubTitle);
            purchaseSubTitle.setVisibility(View.VISIBLE);
        }
        else{
            layoutPurchaseButton(false);
            purchaseSubTitle.setText("");
            purchaseSubTitle.setVisibility(View.INVISIBLE);
        }
    }
}
