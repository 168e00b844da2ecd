package nl.teltevex.topogps.purchase.ForSaleTableData;

import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;

/**
 * This class creates a BoughtTable of a map filled with the tiles/regions that are for sale.
 */
public class ForSaleTableLoader {
	/**
	 * Create a BoughtTable of a map and join the for-sale data of that map, if any.
	 * @param mapID  map identifier
	 * @return the new table
	 */
	static public BoughtTable loadForSaleTable(final MapID mapID)
	{
		// Every map gets a table, so a map with no for-sale data below comes back as an empty
		// table rather than null.
		BoughtTable boughtTable = new BoughtTable(mapID);

		// Join the new table with the for-sale table of the given mapID

		switch (mapID){
			case FR_TOPO:
				ForSaleTableDataFR.joinForSaleTable(boughtTable);
				break;
			case UK_TOPO:
				ForSaleTableDataGB.joinForSaleTable(boughtTable);
				break;
			case BE_TOPO:
				ForSaleTableDataBE.joinForSaleTable(boughtTable);
				break;
			case CH_TOPO:
				ForSaleTableDataCH.joinForSaleTable(boughtTable);
				break;
			// Any other map is left unjoined.
			default:
				break;
		} // switch (mapID)

		return boughtTable;
	}
}
