package nl.teltevex.topogps.purchase.ForSaleTableData;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

/**
 * This class creates a BoughtTable of a region buy map filled with the regions that are for sale.
 */
public class RegionTableLoader {
	/**
	 * Create a BoughtTable from a region buy map
	 * @param regionMapID  identifier of the region map
	 * @param detailedMapStringsTableLevel  level of the new table
	 * @return the new region table
	 */
	static public BoughtTable getRegionForSaleTable(MapID regionMapID, int detailedMapStringsTableLevel)
	{
		// The level is passed straight to the table; this loader does not check it.
		BoughtTable boughtTable = new BoughtTable(regionMapID, detailedMapStringsTableLevel);
		// Joining into the fresh table keeps one code path for both building a new table and
		// filling an existing one.
		joinRegionForSaleTable(regionMapID, boughtTable);
		return boughtTable;
	}


	/**
	 * Join the for-sale table of the given region map into the given table.
	 * @param regionMapID  identifier of the region map
	 * @param existingTable  existing table in which the region table should be joined
	 */
	static public void joinRegionForSaleTable(MapID regionMapID, BoughtTable existingTable)
	{
		// Each case adds only the for-sale data of that one region, so calling this for several
		// regions builds up one combined table.
		switch (regionMapID){
			case DE_RP_TOPO:
				ForSaleTableDataDE_RP.joinForSaleTable(existingTable);
				break;
			case DE_NW_TOPO:
				ForSaleTableDataDE_NRW.joinForSaleTable(existingTable);
				break;
			case DE_NS_TOPO:
				ForSaleTableDataDE_NS.joinForSaleTable(existingTable);
				break;
			case DE_BY_TOPO:
				ForSaleTableDataDE_BY.joinForSaleTable(existingTable);
				break;
			case DE_TH_TOPO:
				ForSaleTableDataDE_TH.joinForSaleTable(existingTable);
				break;
			case DE_BKG_TOPO:
				ForSaleTableDataDE_BKG.joinForSaleTable(existingTable);
				break;
			// Other map IDs leave the existing table unchanged, so callers may pass any sub map
			// without checking it first.
			default:
				break;
		} // switch (regionMapID)
	}
}
