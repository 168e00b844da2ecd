package nl.teltevex.topogps.main.screen;

import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nl.teltevex.topogps.layouts.AlignableLayout;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.main.screen.addons.dashboard.Dashboard;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanel;
import nl.teltevex.topogps.main.screen.addons.menu.Menu;
import nl.teltevex.topogps.main.screen.addons.menu.MenuState;
import nl.teltevex.topogps.mapaddons.MapLabel;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.DisplayCoordinates;
import nl.teltevex.topogps.mapviewmanager.mapview.ScreenCoverHeightsProvider;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.routeplanner.routeplanview.RoutePlanView;
import nl.teltevex.topogps.routeplanner.routeplanview.RoutePlanViewState;

/**
 * Tracks screen elements that are located on the MainScreen.
 */

public class MainScreenElements implements ScreenCoverHeightsProvider {
	/**
	 * Kept so bringToFront can reorder the views after construction.
	 */
	private final FixedLayout container;
	private final Menu           menu;
	private final MapLabel       plannerCopyrightLabel;
	@NonNull private final Dashboard          dashboard;
	private final         RoutePlanView routePlanView;
	private final         ProgressBar importProgressBar;
	private final TextView mapChangeSuggestorView;
	/**
	 * Converts point sizes to pixels with the screen scale given to the constructor; every size in
	 * layout goes through it.
	 */
	private final         PointsPixels pointsPixels;
	/**
	 * All four offsets start at 0 until setOffsets; layout and the cover-height methods add them
	 * to the views' own sizes.
	 */
	private int leftOffsetInPixels = 0;
	private int topOffsetInPixels = 0;
	private int rightOffsetInPixels = 0;
	private int bottomOffsetInPixels = 0;


	public MainScreenElements(FixedLayout container, Preferences preferences, float screenScale, MapViewManager mapViewManager, DashboardPanel.Modus prefModus, DisplayCoordinates displayCoordinatesForDesktop) {
		pointsPixels = new PointsPixels(screenScale);
		plannerCopyrightLabel = new MapLabel(container.getContext(), screenScale, AlignableLayout.AlignableLayoutType.TOP);
		// clicking the label opens the map info
		plannerCopyrightLabel.setButtonType(TopoButton.TOPO_BUTTON_COPYRIGHT);
		dashboard = new Dashboard(container.getContext(), preferences.getSystemOfMeasurement(), screenScale, prefModus, displayCoordinatesForDesktop);
		menu = new Menu(container.getContext(), screenScale);

		mapChangeSuggestorView = new TextView(container.getContext());
		// Padding is 10 points times the screen scale, rounded; a scale of 2.5 gives 25 pixels on
		// every side.
		int padding = Math.round(10.0f * screenScale);
		mapChangeSuggestorView.setPadding(padding, padding, padding, padding);
		mapChangeSuggestorView.setBackgroundColor(0xBF323232);
		mapChangeSuggestorView.setTextColor(0xFFFFFFFF);
		mapChangeSuggestorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		mapChangeSuggestorView.setText("");
		// LinkMovementMethod makes links in the text clickable; the view starts empty and
		// invisible.
		mapChangeSuggestorView.setMovementMethod(LinkMovementMethod.getInstance());
		mapChangeSuggestorView.setVisibility(View.INVISIBLE);

		routePlanView = new RoutePlanView(container.getContext(), mapViewManager, screenScale);
		importProgressBar = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleHorizontal);

		// The route plan view uses the dashboard's network node list view, which destroy later
		// detaches from its listener.
		routePlanView.setNetworkNodeListView(dashboard.getNetworkNodeListView());

		plannerCopyrightLabel.setVisibility(View.INVISIBLE);

		this.container = container;

		container.addView(menu);
		container.addView(dashboard);
		container.addView(routePlanView);
		container.addView(mapChangeSuggestorView);
		container.addView(importProgressBar);
		container.addView(plannerCopyrightLabel);
		layout();
	}

	public void destroy() {
		dashboard.getNetworkNodeListView().setListener(null);
		routePlanView.destroy();
		menu.destroy();
	}

	// Restores the drawing order of the screen elements
	public void bringToFront() {
		container.bringChildToFront(plannerCopyrightLabel);
		container.bringChildToFront(menu);
		container.bringChildToFront(dashboard);
		container.bringChildToFront(routePlanView);
		container.bringChildToFront(mapChangeSuggestorView);
		container.bringChildToFront(importProgressBar);
		// On platforms older than KitKat a layout request is made explicitly after the reordering.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			container.requestLayout();
		}
	}

	/**
	 * Parameter order is left, right, top, bottom, which differs from the field order; all views
	 * are repositioned at once.
	 */
	public void setOffsets(int leftOffsetInPixels, int rightOffsetInPixels, int topOffsetInPixels, int bottomOffsetInPixels) {
		this.leftOffsetInPixels = leftOffsetInPixels;
		this.rightOffsetInPixels = rightOffsetInPixels;
		this.topOffsetInPixels = topOffsetInPixels;
		this.bottomOffsetInPixels = bottomOffsetInPixels;
		layout();
	}

	/**
	 * Header is 70 points for TALL and any modus other than LONG, 48 points for LONG; the node
	 * list height is added only while the dashboard shows it, e.g. LONG with a 300-pixel list
	 * gives 300 plus 48 points in pixels.
	 */
	public int getDashboardHeight() {
		final int dashboardHeader;
		int networkNodeListViewHeight = 0;
		if(dashboard.shouldDisplayNodeListView()) {
			networkNodeListViewHeight = dashboard.getNetworkNodeListViewHeightInPixels();
		}
		
		switch (dashboard.getControllerView().getDashboardPanelManager().getModus()) {
			case TALL:
				dashboardHeader = pointsPixels.pixels(70);
				break;
			case LONG:
				dashboardHeader = pointsPixels.pixels(48);
				break;
			default:
				dashboardHeader = pointsPixels.pixels(70);
		}
		return networkNodeListViewHeight + dashboardHeader;
	}

	/**
	 * Call on creation or when the offsets change.
	 */
	private void layout() {
		// Fixed point sizes; the label and map-change suggestion positions below depend on
		// routePlanViewHeight.
		int menuHeight = pointsPixels.pixels(52);
		int routePlanViewHeight = pointsPixels.pixels(106);
		int labelPaddingX = pointsPixels.pixels(4);
		int labelPaddingY = pointsPixels.pixels(2);

		// dashboard
		updateDashboardLayout();

		// menu
		menu.setDimensions(menuHeight, leftOffsetInPixels, rightOffsetInPixels, topOffsetInPixels);

		FixedLayout.LayoutParams routePlannerLayoutParameters;
		routePlannerLayoutParameters = new FixedLayout.LayoutParams(FixedLayout.LayoutParams.MATCH_PARENT, routePlanViewHeight, leftOffsetInPixels, topOffsetInPixels);
		routePlannerLayoutParameters.widthOffset = leftOffsetInPixels + rightOffsetInPixels;
		routePlanView.setLayoutParams(routePlannerLayoutParameters);
		routePlanView.setInitialState();

		// The bar is 20 points high at the top offset but shifted up 8 points with translationY,
		// so only its lower 12 points lie below the top offset.
		importProgressBar.setIndeterminate(false);
		int importProgressBarHeight = pointsPixels.pixels(20);
		int importProgressBarToggleHeight = pointsPixels.pixels(8);
		FixedLayout.LayoutParams importProgressBarLayoutParameters = new FixedLayout.LayoutParams(FixedLayout.LayoutParams.MATCH_PARENT, importProgressBarHeight, leftOffsetInPixels, topOffsetInPixels);
		importProgressBarLayoutParameters.widthOffset = leftOffsetInPixels + rightOffsetInPixels;
		importProgressBar.setLayoutParams(importProgressBarLayoutParameters);
		importProgressBar.setTranslationY(-importProgressBarToggleHeight);

		// The label is anchored at the top left, 4 points in from the left offset and 2 points
		// below the route plan view's area.
		FixedLayout.LayoutParams labelLayoutParameters = FixedLayout.LayoutParams.createAnchorLeftTop(FixedLayout.LayoutParams.WRAP_CONTENT, FixedLayout.LayoutParams.WRAP_CONTENT, leftOffsetInPixels + labelPaddingX, topOffsetInPixels + routePlanViewHeight + labelPaddingY);
		labelLayoutParameters.widthOffset = leftOffsetInPixels + rightOffsetInPixels;
		plannerCopyrightLabel.setLayoutParams(labelLayoutParameters);

		final FixedLayout.LayoutParams mapChangeSuggestorViewLayoutParameters;
		// Centered horizontally; y is the plan view height plus twice the top offset, e.g. 212 + 2
		// × 24 = 260 pixels.
		mapChangeSuggestorViewLayoutParameters = FixedLayout.LayoutParams.createAnchorCenterTop(FixedLayout.LayoutParams.WRAP_CONTENT, FixedLayout.LayoutParams.WRAP_CONTENT, 0, routePlanViewHeight + topOffsetInPixels * 2);
		mapChangeSuggestorViewLayoutParameters.widthOffset = pointsPixels.pixels(20);
		mapChangeSuggestorView.setLayoutParams(mapChangeSuggestorViewLayoutParameters);
	}

	public void updateDashboardLayout() {
		FixedLayout.LayoutParams dashboardLayoutParameters;
		// Anchored to the bottom left above the bottom offset, with the height recomputed from the
		// dashboard's current modus on every call.
		dashboardLayoutParameters = FixedLayout.LayoutParams.createAnchorLeftBottom(FixedLayout.LayoutParams.MATCH_PARENT, getDashboardHeight(), leftOffsetInPixels, bottomOffsetInPixels);
		dashboardLayoutParameters.widthOffset = leftOffsetInPixels + rightOffsetInPixels;
		dashboard.setLayoutParams(dashboardLayoutParameters);

		// call layout() because layout might change when height changes.
		dashboard.layout();
	}

	public Dashboard getDashboard() {
		return dashboard;
	}

	public Menu getMenu() {
		return menu;
	}

	public MapLabel getPlannerCopyrightLabel() {
		return plannerCopyrightLabel;
	}

	public RoutePlanView getRoutePlanView() {
		return routePlanView;
	}

	public ProgressBar getImportProgressBar() {
		return importProgressBar;
	}




	@Override
	public int getScreenTopCoverHeightInPixels() {
		// The route plan view takes precedence: when it and the menu are both open, only the plan
		// view's height is added to the top offset.
		int retVal;
		if(routePlanView.getState() == RoutePlanViewState.OPEN) {
			retVal = topOffsetInPixels + routePlanView.getHeight();
		} else if(menu.getState() == MenuState.OPEN) {
			retVal = topOffsetInPixels + menu.getHeight();
		} else {
			retVal = topOffsetInPixels;
		}
		return retVal;
	}

	@Override
	public int getScreenBottomCoverHeightInPixels() {
		// The dashboard always counts, whatever its state, on top of the bottom offset.
		return bottomOffsetInPixels + dashboard.getHeight();
	}

	@Override
	public int getScreenLeftCoverHeighInPixels() {
		// Left and right cover only the offsets; no view is placed against those edges.
		return leftOffsetInPixels;
	}

	@Override
	public int getScreenRightCoverHeightInPixels() {
		return rightOffsetInPixels;
	}

	public TextView getMapChangeSuggestorView() {
		return mapChangeSuggestorView;
	}

}
