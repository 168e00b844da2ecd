/*
 * Grants screenshot access only to maps whose description allows screenshots, and checks that flag
 * on every hasAccess call instead of the inherited accessible set. Tile buy maps read their bought
 * tables from the app files directory. DE_TOPO gets a table built from the for-sale data of its
 * region sub maps that allow screenshots.
 */
package nl.teltevex.topogps.purchase.MapAccess;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.purchase.ForSaleTableData.RegionTableLoader;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

public class ScreenshotMapAccess extends BaseMapAccess {

	private Context context;

	public ScreenshotMapAccess(Context context)
	{
		super(context);

		this.context  = context;

		Set<MapID> mapIDList = new HashSet<>();
		mapIDList.addAll(MapSets.detailedMaps);
		mapIDList.addAll(MapSets.worldMaps);

		for (MapID mapID : mapIDList){
			giveAccessIfAllowed(mapID);
		}

		giveAccessIfAllowed(MapID.DE_NW_TOPO);
		giveAccessIfAllowed(MapID.DE_RP_TOPO);
		giveAccessIfAllowed(MapID.DE_TH_TOPO);
	}

	private void giveAccessIfAllowed(MapID mapID){
		if (MapSelector.getMapDescriptionWithID(mapID).allowScreenshot){
			giveAccess(mapID);
		}
	}

	/**
	 * Ignores the accessibleMaps set filled by the constructor, so the answer depends only on the
	 * description flag; giveAccess still matters for inherited queries such as
	 * getFirstAccessibleMapID and getAccessibleDetailedMapIDs.
	 */
	@Override
	public boolean hasAccess(MapID mapID) {
		return MapSelector.getMapDescriptionWithID(mapID).allowScreenshot;
	}

	/**
	 * Loads the table with paid tiles if mapID is a tile paid map, null otherwise.
	 *
	 * @return paid tile table of mapID
	 */
	@Override
	public TileAccessTable purchasedTileAccessTableOfTileBuyMap(MapID mapID)
	{
		if (!mapID.hasTileBuyPossibility()) return null;
		final TileAccessManager tileAccessManager = new TileAccessManager(context.getFilesDir());
		final TileAccessTable purchaseTileTable = tileAccessManager.loadBoughtTable(mapID);
		return purchaseTileTable;
	}

	@Override
	public TileAccessTable tileAccessTable(MapID mapID) {
		// Tile buy maps still pass through tileAccessTableOfTileBuyMap, which returns null when a
		// valid subscription exists.
		if (mapID.hasTileBuyPossibility())
			return tileAccessTableOfTileBuyMap(mapID);

		// DE_TOPO consists of region sub maps
		if (mapID == MapID.DE_TOPO){
			return tileAccessTableOfMapWithSubMaps(mapID);
		}

		return null;
	}

	/**
	 * Load the for-sale tables of each accessible region into the TileAccessTable of the given map
	 */
	private TileAccessTable tileAccessTableOfMapWithSubMaps(MapID mapID) {

		BaseMap baseMap = MapSelector.getMapWithID(mapID);
		// The table uses the map's subMapRegionTableLevel; each sub map allowed by hasAccess joins
		// its for-sale tiles, and sub maps that fail the check add nothing, so with none allowed
		// the table stays as constructed.
		BoughtTable boughtTable = new BoughtTable(mapID, baseMap.subMapRegionTableLevel);
		for (MapID regionMapID:baseMap.getSubMapIDs()){
			if (hasAccess(regionMapID)) RegionTableLoader.joinRegionForSaleTable(regionMapID, boughtTable);
		}
		TileAccessTable tileAccessTable = new TileAccessTable(mapID);
		tileAccessTable.setMostRecentAccessTable(boughtTable);
		return tileAccessTable;
	}
}
