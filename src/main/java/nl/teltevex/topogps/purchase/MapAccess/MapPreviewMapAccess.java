package nl.teltevex.topogps.purchase.MapAccess;

import android.content.Context;

import java.util.ArrayList;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSets;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;

/**
 * Map access used for map previews: access to all maps, some of them restricted.
 */
public class MapPreviewMapAccess extends BaseMapAccess {

	/**
	 * Only hasRestrictedAccess reads this list; these maps still get full access in the
	 * constructor.
	 */
	ArrayList<MapID> restrictedAccessMaps;

	public MapPreviewMapAccess(final Context context){
		super(context);

		this.restrictedAccessMaps = new ArrayList<>();
		this.restrictedAccessMaps.add(MapID.UK_TOPO);
		this.restrictedAccessMaps.add(MapID.FR_TOPO);
		this.restrictedAccessMaps.add(MapID.BE_TOPO);

		for (MapID detailedMapID : MapSets.detailedMaps){
			giveAccess(detailedMapID);
		}

		for (MapID worldMapID : MapSets.worldMaps){
			giveAccess(worldMapID);
		}

		// No preferences are read: every detailed, world and region buy map is accessible in a
		// preview.
		for (MapID regionBuyMapID : MapSets.regionBuyMaps){
			giveAccess(regionBuyMapID);
		}
	}

	/**
	 * Is the access to the map restricted?
	 * @param mapID  Map identifier
	 * @return true if mapID is in the restricted access maps
	 */
	public boolean hasRestrictedAccess(MapID mapID){
		if (restrictedAccessMaps.contains(mapID)) return true;
		return false;
	}

	/**
	 * Note: the user has access to all layers.
	 * @param appLayerID  Layer identifier
	 * @return always true
	 */
	@Override
	public boolean hasAccess(AppLayerID appLayerID)
	{
		// Layers are never added to the layer set here; this override alone grants them.
		return true;
	}


	/**
	 * No paid tile table is available in preview mode.
	 *
	 * @return null
	 */
	@Override
	public TileAccessTable purchasedTileAccessTableOfTileBuyMap(MapID mapID)
	{
		// Null here makes tileAccessTableOfTileBuyMap return null for every tile buy map in a
		// preview.
		return null;
	}
}
