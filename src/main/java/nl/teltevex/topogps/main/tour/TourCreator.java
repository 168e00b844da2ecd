/*
 * Builds the guided tour for one map. Each step is added only when MainScreenProfiles has a
 * profile of the matching type for that map ID, and the step's preview shows that profile.
 * createTour runs the checks in a fixed sequence: GPS, pay, route, record, plan, waypoint, one app
 * layer, grid layers, legend, then maps. The private helpers build the app layer step. Prices come
 * from the PurchaseManager's product finder and store details. Layer availability comes from
 * MapAccess and from an AppLayerDatabaseManager made from the given Context.
 */
package nl.teltevex.topogps.main.tour;

import android.content.Context;
import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfile;
import nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfileType;
import nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfiles;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerDatabaseManager;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.purchase.MapAccess.MapAccess;
import nl.teltevex.topogps.purchase.inapp.PurchaseManager;
import nl.teltevex.topogps.purchase.inapp.products.SubscriptionProduct;
import nl.teltevex.topogps.purchase.inapp.storedetails.Price;
import nl.teltevex.topogps.tools.functional.FList;

import static nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfileType.*;

public class TourCreator {

	/**
	 * Source of every title and description string; the helper methods read it too.
	 */
	private final Resources resources;

	public TourCreator(Resources resources) {
		this.resources = resources;
	}

	/**
	 * The steps depend on which profile types exist for mapID. The maps step at the end is added
	 * with no condition.
	 */
	public Tour createTour(final Context context, MapID mapID, final PurchaseManager purchaseManager, MapAccess mapAccess){
		Tour tour = new Tour();
		final MapID thisMapID = mapID;
		MainScreenProfile mainScreenProfile;

		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, GPS);
		if (mainScreenProfile!=null) {
			// For OSM the first GPS description, tour_gps_1, is left out; every other map gets all
			// three.
			if (mapID==MapID.OSM) {
				tour.addItem(resources, R.string.tour_gps_title, new int[]{R.string.tour_gps_2, R.string.tour_gps_3}, TourPreviewScreen.mainScreen(mainScreenProfile));
			}
			else {
				tour.addItem(resources, R.string.tour_gps_title, new int[]{R.string.tour_gps_1, R.string.tour_gps_2, R.string.tour_gps_3}, TourPreviewScreen.mainScreen(mainScreenProfile));
			}
		}

		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, PAY);
		if (mainScreenProfile!=null) {
			String title = resources.getString(R.string.tour_buy_title);
			FList<String> descriptions = new FList<>();
			descriptions.add(resources.getString(R.string.tour_buy_1));
			descriptions.add(resources.getString(R.string.tour_buy_2).replace("iCloud", "Google Play")); // purchases are tied to the Google Play account here

			// The price line is added only when the map offers a subscription, a one-year product
			// is found and the store details hold its price. Otherwise the pay step keeps just its
			// two descriptions.
			if (thisMapID.hasSubscriptionBuyPossibility()) {
				SubscriptionProduct product = purchaseManager.getAppProductFinder().getSubscriptionProduct(thisMapID, SubscriptionProduct.SubscriptionDuration.ONE_YEAR);
				if (product!=null) {
					Price productPrice = purchaseManager.getStoreDetailsManager().getStoreDetails().getPrice(product.getSku());
					if (productPrice!=null) {
						String price = productPrice.getFormattedPrice();
						descriptions.add(String.format(Locale.getDefault(), resources.getString(R.string.tour_buy_subscription), price));
					}
				}
			}

			tour.addItem(title, descriptions, TourPreviewScreen.mainScreen(mainScreenProfile));
		}

		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, ROUTE);
		if (mainScreenProfile!=null) {
			tour.addItem(resources, R.string.tour_route_title, new int[]{R.string.tour_route_2, R.string.tour_route_3}, TourPreviewScreen.mainScreen(mainScreenProfile), TourPreviewScreenEmphasizedItem.ROUTE_BUTTON, -1);
		}

		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, RECORD);
		if (mainScreenProfile!=null) {
			tour.addItem(resources, R.string.tour_record_title, new int[]{R.string.tour_record_1, R.string.tour_record_2, R.string.tour_record_3}, TourPreviewScreen.mainScreen(mainScreenProfile), TourPreviewScreenEmphasizedItem.DASHBOARD_RECORD_BUTTON, -1);
		}

		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, PLAN);
		if (mainScreenProfile!=null) {
			tour.addItem(resources, R.string.tour_plan_title, new int[]{R.string.tour_plan_1, R.string.tour_plan_2, R.string.tour_plan_3}, TourPreviewScreen.mainScreen(mainScreenProfile));
		}

		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, WAYPOINT);
		if (mainScreenProfile!=null) {
			tour.addItem(resources, R.string.tour_waypoint_title, new int[]{R.string.tour_waypoint_1, R.string.tour_waypoint_2, R.string.tour_waypoint_3}, TourPreviewScreen.mainScreen(mainScreenProfile), TourPreviewScreenEmphasizedItem.MENU_WAYPOINTS, -1);
		}

		// At most one app layer step is added: BNN, HNN, MTB and LDC are tried in that order, and
		// the first one the helper adds stops the chain. For example, if the BNN profile exists
		// but its layer is not installed, HNN is tried next.
		AppLayerDatabaseManager appLayerDatabaseManager = new AppLayerDatabaseManager(context);
		boolean layerAdded = addAppLayerLayerProfile(tour, thisMapID, LAYER_BNN, mapAccess, appLayerDatabaseManager);
		if (!layerAdded) {
			layerAdded = addAppLayerLayerProfile(tour, thisMapID, LAYER_HNN, mapAccess, appLayerDatabaseManager);
			if (!layerAdded) {
				layerAdded = addAppLayerLayerProfile(tour, thisMapID, LAYER_MTB, mapAccess, appLayerDatabaseManager);
				if (!layerAdded) {
					addAppLayerLayerProfile(tour, thisMapID, LAYER_LDC, mapAccess, appLayerDatabaseManager);
				}
			}
		}

		// This grid step does not depend on the chain above, so a map can get two steps titled
		// tour_layers_title.
		mainScreenProfile = MainScreenProfiles.getProfile(thisMapID, LAYER_COG);
		if (mainScreenProfile!=null) {
			tour.addItem(resources, R.string.tour_layers_title, new int[]{R.string.layers_Grid, R.string.tour_layers_2}, TourPreviewScreen.mainScreen(mainScreenProfile), TourPreviewScreenEmphasizedItem.MENU_LAYERS, -1);
		}

		BaseMap map = MapSelector.getMapWithID(thisMapID);
		// The legend step needs legend 0 to be available, either as a file name or as a legend
		// object.
		if (map.legendFilename(0)!=null || map.getLegend(0)!=null){
			tour.addItem(resources, R.string.tour_legend_title, new int[]{R.string.tour_legend_1, R.string.whatsnew_legendTitle}, TourPreviewScreen.legend(thisMapID));
		}
		tour.addItem(resources, R.string.tour_map_title, new int[]{R.string.tour_map_1, R.string.tour_map_2, R.string.tour_map_3}, TourPreviewScreen.maps());

		return tour;
	}

	/**
	 * Adds a layers step for the given profile type and returns true. It returns false and adds
	 * nothing when the map has no such profile, the profile has no app layer ID, MapAccess denies
	 * access or the layer data is not installed.
	 */
	private boolean addAppLayerLayerProfile(Tour tour,  MapID thisMapID, MainScreenProfileType profileType, MapAccess mapAccess, AppLayerDatabaseManager appLayerDatabaseManager){
		MainScreenProfile profile = MainScreenProfiles.getProfile(thisMapID, profileType);
		if (profile==null){
			return false;
		}
		AppLayerID appLayerID = profile.appLayerID;
		if (appLayerID==null){
			return false;
		}
		if (!mapAccess.hasAccess(appLayerID) || !appLayerDatabaseManager.isInstalled(appLayerID)){
			// no access to the layer or layer data not installed
			return false;
		}
		FList<String> profileDescriptions = new FList<>();
		// descriptionTitle can return null, and this goes through addIfNotNull.
		profileDescriptions.addIfNotNull(descriptionTitle(appLayerID));
		tour.addItem(resources.getString(R.string.tour_layers_title), profileDescriptions, TourPreviewScreen.mainScreen(profile));
		return true;
	}

	/**
	 * Maps the four app layer IDs handled here to their display string; any other ID gives null.
	 */
	private String descriptionTitle(AppLayerID appLayerID){
		switch (appLayerID){
			case BICYCLE_NODE_NETWORK:
				return resources.getString(R.string.layers_BicycleNodeNetwork);
			case HIKING_NODE_NETWORK:
				return resources.getString(R.string.layers_title_HikingNodeNetwork);
			case LONG_DISTANCE_BICYCLE_ROUTES:
				return resources.getString(R.string.layers_title_LongDistanceBicycleRoutes);
			case MOUNTAINBIKE_ROUTES:
				return resources.getString(R.string.layers_title_MTB);
		}
		return null;
	}
}
