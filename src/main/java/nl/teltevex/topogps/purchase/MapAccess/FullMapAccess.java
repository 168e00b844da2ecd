package nl.teltevex.topogps.purchase.MapAccess;

import android.content.Context;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

public class FullMapAccess extends BaseMapAccess {

	/**
	 * Subscriptions and bought tiles are read from this live application access, not copied, so
	 * they follow later purchases.
	 */
	private MapAccess appMapAccess;

	private ArrayList<MapID> realPurchasableMapsWithTesting;


	/**
	 * Constructor of FullMapAccess gives access to all maps and layers.
	 * Maps in realPurchasableMapsWithTesting only get access if the application map access grants it.
	 *
	 * @param context    Only used for the creation of a TileAccessManager
	 */
	public FullMapAccess(Context context, final MapAccess appMapAccess)
	{
		super(context);

		this.appMapAccess = appMapAccess;
		this.realPurchasableMapsWithTesting = new ArrayList<>();

		// Access is granted through giveAccess, so connected maps are added as well.
		for (MapID detailedMapID : MapSets.detailedMaps){
			if (!realPurchasableMapsWithTesting.contains(detailedMapID) || appMapAccess.hasAccess(detailedMapID)) giveAccess(detailedMapID);
		}
		for (MapID worldMapID : MapSets.worldMaps) {
			giveAccess(worldMapID);
		}
		for (MapID worldMapID : MapSets.regionBuyMaps){
			giveAccess(worldMapID);
		}

		AppLayerID[] appLayerIDs = AppLayerID.values();
		for (AppLayerID appLayerID : appLayerIDs){
			giveAccess(appLayerID);
		}
	}

	/**
	 * Because this delegates, shouldPayPerTile and tileAccessTableOfTileBuyMap give the same
	 * answers here as in the application access.
	 */
	@Override
	public boolean hasValidSubscription(MapID mapID)
	{
		return appMapAccess.hasValidSubscription(mapID);
	}

	/**
	 * Returns the table with paid tiles of mapID, as known by the application map access.
	 *
	 * @return paid tile table of mapID
	 */
	@Override
	public TileAccessTable purchasedTileAccessTableOfTileBuyMap(MapID mapID)
	{
		return appMapAccess.purchasedTileAccessTableOfTileBuyMap(mapID);
	}
}
