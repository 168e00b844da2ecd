package nl.teltevex.topogps.purchase.MapAccess;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

/**
 * Map access of the application, backed by the stored preferences:
 * - accessible maps and layers
 * - valid subscriptions
 * - bought tile tables of tile buy maps
 */
public class MapAccess extends BaseMapAccess {

	/**
	 * Filled before setAccessFromPreferences runs, because both the loading loop and hasAccess
	 * iterate over it.
	 */
	private final Set<MapID> oldPurchasableDERegionMapIDs;

	private final MapAccessPreferences preferences;

	public MapAccess(final Context context, final MapAccessPreferences preferences){
		super(context);
		this.oldPurchasableDERegionMapIDs = getOldPurchasableDERegionMapIDs();
		this.preferences = preferences;
		// Must run after preferences is assigned, because every step reads from it.
		setAccessFromPreferences();
	}

	public MapAccess(final File filesDir, final MapAccessPreferences preferences) {
		super(filesDir);
		this.oldPurchasableDERegionMapIDs = getOldPurchasableDERegionMapIDs();
		this.preferences = preferences;
		setAccessFromPreferences();
	}

	private void setAccessFromPreferences(){

		// Clear sets of access of maps and layers

		clearAccessibleMaps(); // does add the default accessible maps again
		// The clears must come before loading, because loading only ever adds access.
		clearAccessibleLayers();
		clearValidSubscriptions();

		// Load accessible maps and layers from preferences.

		for (final MapID detailedMapID : MapSets.detailedMaps){
			boolean hasAccess = preferences.getAccessOfMapWithID(detailedMapID);
			if (hasAccess) giveAccess(detailedMapID);
		}

		for (final MapID worldMapID : MapSets.worldMaps) {
			boolean hasAccess = preferences.getAccessOfMapWithID(worldMapID);
			if (hasAccess) giveAccess(worldMapID);
		}

		// addValidSubscription ignores maps without subscription buy possibility, so a stored flag
		// for such a map has no effect.
		for (final MapID subscriptionBuyMapID : MapSets.subscriptionBuyMaps){
			boolean hasAccess = preferences.getSubscriptionAccessOfMapWithID(subscriptionBuyMapID);
			if (hasAccess) addValidSubscription(subscriptionBuyMapID);
		}

		// the German region map IDs that were purchasable separately
		for (final MapID regionMapID : oldPurchasableDERegionMapIDs){
			boolean hasAccess = preferences.getAccessOfMapWithID(regionMapID);
			if (hasAccess) giveAccess(regionMapID);
		}

		for (final AppLayerID appLayerID : AppLayerID.values()){
			boolean hasAccess = preferences.getAccessOfAppLayerWithID(appLayerID);
			if (hasAccess) giveAccess(appLayerID);
		}
	}

	public void clearPreferencesAccessOfInAccessibleMapsAndLayers(){
		// Saving is switched off so the many single clears below are written once by saveChanges
		// at the end.
		preferences.setCanSaveChanges(false);
		for (MapID detailedMapID : MapSets.detailedMaps){
			// Flags are only ever reset to false here; stored access is never set to true.
			if (!hasAccess(detailedMapID)) clearPreferencesAccess(detailedMapID);
		}

		for (MapID worldMapID : MapSets.worldMaps){
			if (!hasAccess(worldMapID)) clearPreferencesAccess(worldMapID);
		}

		for (MapID subscriptionBuyMapID : MapSets.subscriptionBuyMaps){
			if (!hasValidSubscription(subscriptionBuyMapID)) clearPreferencesSubscription(subscriptionBuyMapID);
		}


		for (MapID regionMapID : oldPurchasableDERegionMapIDs){
			if (!hasAccess(regionMapID)) clearPreferencesAccess(regionMapID);
		}

		for (AppLayerID appLayerID : AppLayerID.values()){
			if (!hasAccess(appLayerID)) clearPreferencesAccess(appLayerID);
		}
		preferences.setCanSaveChanges(true);
		preferences.saveChanges();
	}


	public void clearPreferencesAccessOfInAccessibleSubscriptions(){
		preferences.setCanSaveChanges(false);

		for (MapID subscriptionBuyMapID : MapSets.subscriptionBuyMaps){
			if (!hasValidSubscription(subscriptionBuyMapID)) clearPreferencesSubscription(subscriptionBuyMapID);
		}

		preferences.setCanSaveChanges(true);
		preferences.saveChanges();
	}


	public void clearPreferencesAccess(MapID mapID){
		preferences.setAccessOfMapWithID(mapID, false);
	}

	public void clearPreferencesSubscription(MapID mapID){
		preferences.setSubscriptionAccessOfMapWithID(mapID, false);
	}

	public void clearPreferencesAccess(AppLayerID appLayerID){
		preferences.setAccessOfAppLayerWithID(appLayerID, false);
	}

	public void giveAccessToDefaultAccessibleMaps(){
		// Add the default detailed map
		MapID defaultMapID = App.getDefaultMapID();
		// CH_TOPO is never a default grant; its access comes only from a bought table with
		// switched-on tiles (see hasAccess).
		if (defaultMapID != MapID.CH_TOPO) giveAccess(defaultMapID);

		for (MapID tileBuyMap : MapSets.tileBuyMaps){
			giveAccess(tileBuyMap);
		}
		for (MapID regionBuyMap : MapSets.regionBuyMaps){
			giveAccess(regionBuyMap);
		}
	}

	/**
	 * Clearing puts the defaults back, so the map set is never left empty.
	 */
	@Override public void clearAccessibleMaps(){
		super.clearAccessibleMaps();
		giveAccessToDefaultAccessibleMaps();
	}
	@Override public void clearAccessibleLayers(){
		super.clearAccessibleLayers();
	}

	public void grantAccess(AppLayerID appLayerID){
		giveAccess(appLayerID);
		preferences.setAccessOfAppLayerWithID(appLayerID, true);
	}

	public void grantAccess(MapID mapID){
		giveAccess(mapID);
		preferences.setAccessOfMapWithID(mapID, true);
	}

	public void grantSubscription(MapID mapID){
		addValidSubscription(mapID);
		preferences.setSubscriptionAccessOfMapWithID(mapID, true);
	}


	/**
	 * Has the map been purchased or is there a valid subscription for it?
	 * @param mapID  Map identifier
	 * @return hasPurchasedMap
	 */
	@Override
	public boolean hasPurchased(MapID mapID){
		// The subscription check comes first so a subscribed tile buy map counts as purchased
		// without a bought table file.
		if ((mapID.hasSubscriptionBuyPossibility() || mapID == MapID.AT_TOPO) && hasValidSubscription(mapID)) return true;
		if (mapID.hasTileBuyPossibility()){
			// Check if there is a BoughtTable in the file system.
			if (tileAccessManager.existsBoughtTableFile(mapID, 0)) return true;
			return false;
		}

		if (mapID.hasRegionBuyPossibility()) {
			// Loop through the submaps.
			BaseMap m = MapSelector.getMapWithID(mapID);
			// A region buy map counts as purchased as soon as any one of its sub maps is
			// accessible.
			for (MapID subMapID:m.getSubMapIDs()) {
				if (hasAccess(subMapID)) return true;
			}
			return false;
		}

		return hasAccess(mapID);
	}

	/**
	 * This method extends the regular BaseMapAccess.hasAccess(mapID) with MapAccess specific cases
	 *
	 * @param mapID   Map identifier
	 * @return true if the user has access to the map with mapID
	 */
	@Override
	public boolean hasAccess(MapID mapID)
	{
		// DE_TOPO is accessible through any of the separately bought regions, even when DE_TOPO
		// itself was never granted.
		if (mapID == MapID.DE_TOPO){
			// Loop through all purchased regions to see if any permit access.

			for (MapID regionMapID : oldPurchasableDERegionMapIDs){
				if (hasAccess(regionMapID)) return true;
			}
		}

		// CH_TOPO: access if a bought table with switched on tiles exists
		if (mapID == MapID.CH_TOPO && tileAccessManager.existsBoughtTableFile(MapID.CH_TOPO, 1) && tileAccessManager.loadBoughtTable(MapID.CH_TOPO, 1).numberOfSwitchedOnTiles() > 0 ) return true;

		// Check a subscription
		if (mapID == MapID.AT_TOPO && hasValidSubscription(MapID.AT_TOPO)) return true;

		if (hasValidSubscription(mapID)) return true;

		return super.hasAccess(mapID);
	}

	/**
	 * Has the user bought a map?
	 *
	 * In case of a tile map: check if any BoughtTable has been saved for that ID
	 * @return True if any full buy, subscription buy or tile buy map has been purchased
	 */
	public boolean hasPurchasedAMap()
	{
		// Check maps

		for (MapID mapID : MapSets.fullBuyMaps){
			if (hasPurchased(mapID)) return true;
		}

		for (MapID mapID : MapSets.subscriptionBuyMaps){
			if (hasPurchased(mapID)) return true;
		}

		for (MapID mapID : MapSets.tileBuyMaps){
			if (hasPurchased(mapID)) return true;
		}

		return false;
	}

	/**
	 * Returns a copy of the set of detailed maps to which the access is given
	 *
	 * @return Set of MapIDs
	 */
	@Override
	public Set<MapID> getAccessibleDetailedMapIDs(){
		// DE_TOPO and subscription maps are added to a copy; the stored set itself is not changed.
		Set<MapID> mapIDs = new HashSet<>(accessibleDetailedMaps);
		for (MapID regionMapID:oldPurchasableDERegionMapIDs){
			if (hasAccess(regionMapID)) {
				mapIDs.add(MapID.DE_TOPO);
				break;
			}
		}
		// Get the valid subscription map IDs
		for (MapID subscriptionMapID : MapSets.subscriptionBuyMaps){
			if (hasValidSubscription(subscriptionMapID)) mapIDs.add(subscriptionMapID);
		}
		return mapIDs;
	}

	/**
	 * Load the table with paid tiles if mapID is a tile paid map, null otherwise.
	 *
	 * @return paid tile table of mapID
	 */
	@Override
	public TileAccessTable purchasedTileAccessTableOfTileBuyMap(MapID mapID)
	{
		if (!mapID.hasTileBuyPossibility()) return null;
		// Every instance loads from its own TileAccessManager, so each call reads the table again.
		return tileAccessManager.loadBoughtTable(mapID);
	}

	private static Set<MapID> getOldPurchasableDERegionMapIDs(){
		Set<MapID> ids = new HashSet<>();
		ids.add(MapID.DE_BY_TOPO);
		ids.add(MapID.DE_RP_TOPO);
		ids.add(MapID.DE_TH_TOPO);
		ids.add(MapID.DE_NW_TOPO);
		ids.add(MapID.DE_NS_TOPO);

		return ids;
	}

}
