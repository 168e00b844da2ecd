/*
 * Builds what a map-selection folder shows, as two lists: maps and sub-folders the user has
 * purchased, and those still for sale. Both lists are ranked around the user's last known position
 * and the main map's center. The constructor builds every folder's items once into allItems.
 * getContents(MapFolderID) then creates the requested folder's items afresh with
 * createItemsInFolder and, for BASE, adds nearby maps from other folders and the default map. It
 * then attaches subtitles, splits the items by purchase state and sorts each list. Folder items
 * are judged by recursing into the folder they open, and getMapIDs(MapFolderID) flattens a folder
 * tree into map IDs the same way.
 */
package nl.teltevex.topogps.purchase.store.mapfoldercontents;

import android.content.res.Resources;
import android.util.Pair;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaries;
import nl.teltevex.topogps.mapviewmanager.map.mapboundaries.MapBoundaryType;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;
import nl.teltevex.topogps.tools.functional.FList;

public class MapFolderContentsMaker {
    /**
     * Items of every MapFolderID, built once in the constructor. Entries whose presence depends on
     * mapAccess.hasAccess were evaluated at construction, unlike the lists createItemsInFolder
     * builds on later calls.
     */
    private final FList<MapFolderItem> allItems;
    private final BaseMapAccess mapAccess;
    /**
     * The map passed in as selected. getContents(MapFolderID) adds it to BASE when it is missing
     * and applies the last move-to-front step to it.
     */
    private final MapID defaultMapID;
    private final Resources r;
    private final MapFolderItemSubTitleMaker subTitleMaker;
    private final MapBoundaries mapBoundaries;
    /**
     * Either point may be null; getWGSPoints leaves nulls out, so with both null the boundary
     * containment checks below match nothing.
     */
    private final DBPoint lastKnownPositionWGS;
    private final DBPoint mainMapCenterWGS;

    public MapFolderContentsMaker(MapID selectedMapID,
                                  BaseMapAccess mapAccess,
                                  MapBoundaries mapBoundaries,
                                  AppProductFinder appProductFinder,
                                  StoreDetails storeDetails,
                                  Resources r,
                                  DBPoint lastKnownPositionWGS,
                                  DBPoint mainMapCenterWGS){
        this.defaultMapID = selectedMapID;
        this.mapAccess = mapAccess;
        this.mapBoundaries = mapBoundaries;
        // Built from the same mapAccess that decides the purchased/for-sale split.
        this.subTitleMaker = new MapFolderItemSubTitleMaker(r, mapAccess, appProductFinder, storeDetails);
        this.r = r;
        this.lastKnownPositionWGS = lastKnownPositionWGS != null ? new DBPoint(lastKnownPositionWGS) : null;
        this.mainMapCenterWGS = mainMapCenterWGS != null ? new DBPoint(mainMapCenterWGS) : null;
        this.allItems = createAllItems(r, mapAccess);
    }

    public MapID getDefaultMapID() {
        return defaultMapID;
    }

    /**
     * Gathers the positions used for ranking, last known position first, skipping nulls; the
     * result holds zero, one or two points.
     */
    private FList<DBPoint> getWGSPoints(){
        FList<DBPoint> result = new FList<>();
        result.addIfNotNull(lastKnownPositionWGS);
        result.addIfNotNull(mainMapCenterWGS);
        return result;
    }

    /**
     * Purchased items are collected first, then for-sale items, each in the order getContents
     * gives them, with sub-folders expanded in place. A sub-folder holding both purchased and
     * unpurchased maps is in both lists and is expanded once for each. For BASE the result also
     * depends on the points, because getContents adds nearby maps there.
     */
    public FList<MapID> getMapIDs(MapFolderID folderID){
        FList<MapID> mapIDs = new FList<>();

        MapFolderContents mapFolderContents = getContents(folderID);

        mapIDs.addAll(getMapIDs(mapFolderContents.getPurchasedItems()));
        mapIDs.addAll(getMapIDs(mapFolderContents.getForSaleItems()));

        return mapIDs;
    }

    /**
     * Each sub-folder goes through getContents(MapFolderID) again. This ends only while no folder
     * opens itself directly or through others. In createItemsInFolder, BASE opens AU and MORE,
     * MORE opens the country folders, and those open no folders. An item with neither a map ID nor
     * a folder ID adds nothing.
     */
    private FList<MapID> getMapIDs(FList<MapFolderItem> folderItems){
        FList<MapID> mapIDs = new FList<>(folderItems.size());

        for (MapFolderItem mapFolderItem : folderItems){
            MapFolderItemID id = mapFolderItem.getID();
            if (id.getMapID() != null){
                mapIDs.add(id.getMapID());
            } else if (id.getFolderID() != null){
                mapIDs.addAll(getMapIDs(id.getFolderID()));
            }
        }

        return mapIDs;
    }

    /**
     * Lists an explicit set of map IDs, all placed under BASE. Unlike the folder overload, it adds
     * no nearby or default maps and does no sorting or moving to the front.
     */
    public MapFolderContents getContents(FList<MapID> mapIDs){

        // Collects items for the given map IDs
        MapFolderItems mapFolderItems = new MapFolderItems(MapFolderID.BASE, r, 1000);

        for (MapID mapID : mapIDs){
            mapFolderItems.addItemWithMapID(mapID);
        }

        addSubtitles(mapFolderItems.getItems());

        // An item with a non-null map ID lands in exactly one list, since hasPurchased is either
        // true or false for it; an item with neither a map nor a folder lands in neither.
        FList<MapFolderItem> purchasedItems = mapFolderItems.getItems().filter(this::shouldAddToPurchasedItems);
        FList<MapFolderItem> forSaleItems = mapFolderItems.getItems().filter(this::shouldAddToForSaleItems);
        return new MapFolderContents(purchasedItems, forSaleItems);
    }

    public MapFolderContents getContents(MapFolderID folderID){

        // Computed once and reused by the containment, move-to-front and distance steps below.
        FList<DBPoint> nonNilPoints = getWGSPoints();

        // Created fresh instead of taken from allItems, so access-dependent entries reflect access
        // at the time of this call.
        FList<MapFolderItem> allMapFolderItems = createItemsInFolder(folderID, r, mapAccess);

        // Insert all relevant maps into the list
        if (folderID == MapFolderID.BASE) {
            // Only BASE gets these extras: maps from other folders whose authoritative boundary
            // contains one of the points. Any whose item ID equals one already listed is skipped.
            // For example, a position inside the NL_AERIAL boundary appends that item from the NL
            // folder.
            FList<MapFolderItem> mapItems = getMapFolderItemsContainingWGSPoints(nonNilPoints, folderID);

            for (MapFolderItem newItem : mapItems) {
                if (! allMapFolderItems.containsWith(item -> item.getID().equals(newItem.getID()))) {
                    allMapFolderItems.add(newItem);
                }
            }
            // If the default map is still absent, every item in allItems carrying that map ID is
            // appended. A default map that lives only in a sub-folder is thus still offered at the
            // top level.
            if (! allMapFolderItems.containsWith(item -> item.getID().getMapID() == defaultMapID)){
                for (MapFolderItem itemFromAll : allItems){
                    if (itemFromAll.getID().getMapID() == defaultMapID){
                        allMapFolderItems.add(itemFromAll);
                    }
                }
            }
        }

        // Only map items get a subtitle; folder items keep whatever subtitle they had.
        addSubtitles(allMapFolderItems);

        FList<MapFolderItem> purchasedItems = allMapFolderItems.filter(this::shouldAddToPurchasedItems);

        // Map items come before folder items. Within each group a higher priority sorts first, and
        // equal priorities fall back to title order. Example: Niue at 995 against NZ_AERIAL at 997
        // gives Integer.compare(997, 995) = 1, so Niue goes after the aerial map.
        purchasedItems.fsort((item1, item2) -> {
            if (item1.getID().refersToMap()){ // item 1 refers to a map
                if (item2.getID().refersToMap()){ // item 2 refers to a map
                    if (item1.getPriority() == item2.getPriority()){
                        return item1.getTitle().compareTo(item2.getTitle());
                    } else {
                        return Integer.compare(item2.getPriority(), item1.getPriority());
                    }
                } else { // item 1 refers to a map, item 2 does not
                    return -1;
                }
            } else { // item 1 does not refer to a map
                if (item2.getID().refersToMap()){ // item 2 refers to a map
                    return 1;
                } else { // neither item refers to a map
                    if (item1.getPriority() == item2.getPriority()){
                        return item1.getTitle().compareTo(item2.getTitle());
                    } else {
                        return Integer.compare(item2.getPriority(), item1.getPriority());
                    }
                }
            }
        });
        // These three moves run in sequence, each on the order the previous one left, so the order
        // of the calls decides which promoted items end nearest the front.
        purchasedItems.moveToFrontIfExists(item -> item.getID().getMapID() == MapID.OSM);
        // Promotes purchased maps whose authoritative boundary contains at least one of the
        // points. Folders (null map ID) and world maps are never promoted here, whatever their
        // boundaries.
        purchasedItems.moveToFrontIfExists(item -> {
            MapID mapID = item.getID().getMapID();
            if (mapID == null){
                return false;
            }
            if (mapID.isWorldMap()){
                return false;
            }
            return mapBoundaries.containsAtLeastOnePoint(mapID, nonNilPoints, MapBoundaryType.AUTHORIATIVE_BOUNDARY);
        });
        purchasedItems.moveToFrontIfExists(item -> item.getID().getMapID() == defaultMapID);

        FList<MapFolderItem> forSaleItems = allMapFolderItems.filter(this::shouldAddToForSaleItems);
        // For-sale items are ordered by how close their boundaries come to the points, not by
        // priority.
        forSaleItems = sortAlongDistance(forSaleItems, nonNilPoints);

        return new MapFolderContents(purchasedItems, forSaleItems);
    }

    /**
     * Items without a map ID, such as folders, are skipped and their subtitle is left as it was.
     */
    private void addSubtitles(FList<MapFolderItem> items){
        for (MapFolderItem item : items){
            MapID mapID = item.getID().getMapID();
            if (mapID != null){
                item.setSubTitle(this.subTitleMaker.getSubTitle(mapID));
            }
        }
    }


    /**
     * Pairs each item with its smallest distance, sorts by distance ascending, then strips the
     * distances off again. At equal distances a non-world map goes before a world map, and
     * otherwise titles decide. Example: a point inside both boundaries gives both maps 0, so the
     * non-world map goes first.
     */
    private FList<MapFolderItem> sortAlongDistance(FList<MapFolderItem> mapFolderItems, FList<DBPoint> nonNilPoints) {
        FList<Pair<MapFolderItem, Double>> minDistances = minDistances(mapFolderItems, nonNilPoints);

        minDistances.fsort((o1, o2) -> {
            double distance1 = o1.second;
            double distance2 = o2.second;
            if (distance1 == distance2){
                MapID mapID1 = o1.first.getID().getMapID();
                MapID mapID2 = o2.first.getID().getMapID();
                if (mapID1 != null && mapID2 != null){
                    if (mapID1.isWorldMap() && ! mapID2.isWorldMap()){
                        return 1; // put mapID1 downstream
                    }
                    if (mapID2.isWorldMap() && ! mapID1.isWorldMap()){
                        return -1; // put mapID1 upstream
                    }
                }
                return o1.first.getTitle().compareTo(o2.first.getTitle());
            } else {
                return Double.compare(distance1, distance2);
            }
        });

        // Takes the item back out of each pair, dropping the distance used for sorting.
        return minDistances.compactMap(item -> item.first);
    }

    /**
     * Items whose own folder is the exception folder are left out, since that folder already lists
     * them. An item matches when any point lies inside its map's authoritative boundary, so with
     * no points nothing matches.
     */
    private FList<MapFolderItem> getMapFolderItemsContainingWGSPoints(FList<DBPoint> nonNilPoints, MapFolderID exception){
        return allItems.filter(item -> item.getFolderID() != exception)
                       .filter(item -> {
                           MapID mapID = item.getID().getMapID();
                           if (mapID == null){
                               return false;
                           }
                           for (DBPoint nonNilPoint : nonNilPoints) {
                               if (mapBoundaries.contains(mapID, nonNilPoint, MapBoundaryType.AUTHORIATIVE_BOUNDARY)){
                                   return true;
                               }
                           }
                           return false;
                       });
    }

    private FList<Pair<MapFolderItem, Double>> minDistances(FList<MapFolderItem> items, FList<DBPoint> points){
        return items.compactMap(item -> dressWithMinDistance(item, points));
    }

    /**
     * A map uses its smallest boundary distance over the points. A folder uses its nearest map
     * directly inside it. An item with neither keeps Double.MAX_VALUE and sorts toward the end. If
     * an ID had both, the folder branch runs second and its value wins.
     */
    private Pair<MapFolderItem, Double> dressWithMinDistance(MapFolderItem item, FList<DBPoint> points) {
        MapID mapID = item.getID().getMapID();

        double minDistance = Double.MAX_VALUE;

        if (mapID != null){
            minDistance = points.minimizeDouble(point -> mapBoundaries.minDistance(mapID, point));
        }

        MapFolderID folderID = item.getID().getFolderID();

        if (folderID != null){
            FList<MapFolderItem> folderItems = createItemsInFolder(folderID, r, mapAccess);
            minDistance = getMinDistance(folderItems, points);
        }

        return new Pair<>(item, minDistance);
    }

    /**
     * Counts only maps directly inside the folder; nested folder items have no map ID and are
     * skipped. Returns Double.MAX_VALUE when the folder holds no maps or there are no points.
     */
    private double getMinDistance(FList<MapFolderItem> items, FList<DBPoint> points){
        double min = Double.MAX_VALUE;

        for (MapFolderItem item : items) {
            MapID mapID = item.getID().getMapID();
            if (mapID == null) {
                continue;
            }

            for (DBPoint point : points) {
                double distance = mapBoundaries.minDistance(mapID, point);
                if (distance < min) {
                    min = distance;
                }
                // The search stops at zero, for example when a point lies inside a boundary, and
                // treats it as the lowest possible result.
                if (min == 0) {
                    return 0;
                }
            }
        }

        return min;
    }

    /**
     * A map counts when purchased. A folder counts when any item inside it counts; recursing
     * through createItemsInFolder searches nested folders at any depth.
     */
    private boolean shouldAddToPurchasedItems(MapFolderItem item){
        MapFolderItemID id = item.getID();
        if (id.refersToMap()){
            MapID mapID = id.getMapID();
            return mapID != null && mapAccess.hasPurchased(mapID);
        } else if (id.refersToFolder()){
            MapFolderID folderID = id.getFolderID();
            if (folderID != null){
                for (MapFolderItem mapFolderItem : createItemsInFolder(folderID, r, mapAccess)){
                    if (shouldAddToPurchasedItems(mapFolderItem)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A folder is for sale when it holds at least one unpurchased map, so a folder with mixed maps
     * can also pass shouldAddToPurchasedItems and appear in both lists.
     */
    private boolean shouldAddToForSaleItems(MapFolderItem item){
        MapFolderItemID id = item.getID();
        if (id.refersToMap()){
            MapID mapID = id.getMapID();
            return mapID != null && ! mapAccess.hasPurchased(mapID);
        } else if (id.refersToFolder()){
            MapFolderID folderID = id.getFolderID();
            if (folderID != null){
                for (MapFolderItem mapFolderItem : createItemsInFolder(folderID, r, mapAccess)){
                    if (shouldAddToForSaleItems(mapFolderItem)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every MapFolderID constant is walked, so a map listed in two folders, such as NL_TOPO in
     * BASE and NL, appears twice, once per folder, with its getFolderID telling them apart.
     */
    private static FList<MapFolderItem> createAllItems(Resources resources, BaseMapAccess mapAccess){
        FList<MapFolderItem> allMapFolderItems = new FList<>();

        for (MapFolderID mapFolderID : MapFolderID.values()){
            allMapFolderItems.addAll(createItemsInFolder(mapFolderID, resources, mapAccess));
        }

        return allMapFolderItems;
    }

    /**
     * Creates the items shown in the given folder.
     */
    private static FList<MapFolderItem> createItemsInFolder(MapFolderID folderID, Resources resources, BaseMapAccess mapAccess){

        MapFolderItems mapFolderItems = new MapFolderItems(folderID, resources, 1000);

        // Any constant without a case gets an empty list. Java tries every case label whatever the
        // position of default, and each current constant has a case.
        switch (folderID){
            default:
                return mapFolderItems.getItems();

            case BASE:
                mapFolderItems.addItemWithResourceID(R.string.mapNL_TOPO_name, MapID.NL_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapDE_TOPO_name, MapID.DE_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapBE_TOPO_name, MapID.BE_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapFR_TOPO_name, MapID.FR_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapUK_TOPO_name, MapID.UK_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.countryName_CH, MapID.CH_TOPO);
                // OSM's place among purchased items is finally set by the move to the front in
                // getContents, not by this value.
                mapFolderItems.addItemWithResourceID(R.string.mapMQOSM_name, MapID.OSM, 900);
                mapFolderItems.addItemWithResourceID(R.string.mapDK_TOPO_name, MapID.DK_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapFI_TOPO_name, MapID.FI_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapNO_TOPO_name, MapID.NO_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapNZ_TOPO_name, MapID.NZ_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapSE_TOPO_name, MapID.SE_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapLU_TOPO_name, MapID.LU_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.mapES_TOPO_name, MapID.ES_TOPO);

                mapFolderItems.addItemWithResourceID(R.string.countryName_AU, MapFolderID.AU);

                mapFolderItems.addItemWithResourceID(R.string.countryName_EE, MapID.EE_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.countryName_SI, MapID.SI_TOPO);
                mapFolderItems.addItemWithResourceID(R.string.countryName_AT, MapID.AT_TOPO);
                // These maps are listed both here and in folders reachable through MORE. Each
                // folder's list is built separately, so the repeat shows up in both folders.
                mapFolderItems.addItemWithMapID(MapID.JP_TOPO); // Japan is already in MapFolderID.MORE
                mapFolderItems.addItemWithMapID(MapID.US_TOPO); // USA is already in MapFolderID.MORE
                mapFolderItems.addItemWithMapID(MapID.SK_TOPO); // Slovakia is already in MapFolderID.MORE
                mapFolderItems.addItemWithMapID(MapID.CZ_TOPO);

                mapFolderItems.addItemWithResourceID(R.string.general_moreMaps, MapFolderID.MORE, 900);
                return mapFolderItems.getItems();

            case MORE: // 'More maps ...' at the bottom of the map list
                mapFolderItems.addItemWithMapID(MapID.IM_TOPO);
                mapFolderItems.addItemWithTitle(MapFolderID.NZ.getTitle(resources), MapFolderID.NZ);
                mapFolderItems.addItemWithTitle(MapFolderID.NL.getTitle(resources), MapFolderID.NL);
                mapFolderItems.addItemWithTitle(MapFolderID.DK.getTitle(resources), MapFolderID.DK);
                mapFolderItems.addItemWithTitle(MapFolderID.JP.getTitle(resources), MapFolderID.JP);
                mapFolderItems.addItemWithTitle(MapFolderID.USA.getTitle(resources), MapFolderID.USA);
                mapFolderItems.addItemWithTitle(MapFolderID.SK.getTitle(resources), MapFolderID.SK);
                mapFolderItems.addItemWithTitle(MapFolderID.ES.getTitle(resources), MapFolderID.ES);
                mapFolderItems.addItemWithTitle(MapFolderID.FO.getTitle(resources), MapFolderID.FO);
                return mapFolderItems.getItems();

            case NZ:
                // With the sort in getContents, the aerial item at 997 ranks ahead of these island
                // maps at 995 within this folder.
                mapFolderItems.addItemWithTitle("Ross Island / McMurdo dry valleys", MapID.NZ_TOPO_ANTARTICA, 995);
                mapFolderItems.addItemWithTitle("Antipodes Islands", MapID.NZ_TOPO_ANTIPODES_ISLANDS, 995);
                mapFolderItems.addItemWithTitle("Auckland Islands", MapID.NZ_TOPO_AUCKLAND_ISLANDS, 995);
                mapFolderItems.addItemWithTitle("Bounty Islands", MapID.NZ_TOPO_BOUNTY_ISLANDS, 995);
                mapFolderItems.addItemWithTitle("Campbell Islands", MapID.NZ_TOPO_CAMPBELL_ISLANDS, 995);
                mapFolderItems.addItemWithTitle("Chatham Islands", MapID.NZ_TOPO_CHATHAM_ISLANDS, 995);
                mapFolderItems.addItemWithTitle("Cook Islands (east)", MapID.NZ_TOPO_COOK_ISLANDS_EAST, 995);
                mapFolderItems.addItemWithTitle("Cook Islands (west)", MapID.NZ_TOPO_COOK_ISLANDS_WEST, 995);
                mapFolderItems.addItemWithTitle("Kermadec Islands", MapID.NZ_TOPO_KERMADEC, 995);
                mapFolderItems.addItemWithTitle("Niue", MapID.NZ_TOPO_NIUE, 995);
                mapFolderItems.addItemWithTitle("Snares Islands", MapID.NZ_TOPO_SNARES, 995);
                mapFolderItems.addItemWithTitle("Tokelau", MapID.NZ_TOPO_TOKELAU, 995);
                mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_NZ) + " " + resources.getString(R.string.map_aerialImagery), MapID.NZ_AERIAL, 997);
                return mapFolderItems.getItems();

            case AU:
                mapFolderItems.addItemWithTitle("New South Wales", MapID.AU_NSW_TOPO);
                mapFolderItems.addItemWithTitle("Queensland", MapID.AU_QLD_TOPO);
                mapFolderItems.addItemWithTitle(resources.getString(R.string.mapAU_250_name) + " (2008)", MapID.AU_NATMAP_250, 900);
                return mapFolderItems.getItems();

            case NL:
                mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_NL), MapID.NL_TOPO);
                // The scaled NL maps are listed only with access to NL_TOPO or to that scaled map
                // itself, so this folder's contents change with access.
                if (mapAccess.hasAccess(MapID.NL_TOPO) || mapAccess.hasAccess(MapID.NL_TOPO_50)){
                    mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_NL)+ " " + MapID.scaleString(50000), MapID.NL_TOPO_50, 999);
                }
                if (mapAccess.hasAccess(MapID.NL_TOPO) || mapAccess.hasAccess(MapID.NL_TOPO_100)){
                    mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_NL)+ " " + MapID.scaleString(100000), MapID.NL_TOPO_100, 998);
                }
                mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_NL) + " " + resources.getString(R.string.map_aerialImagery), MapID.NL_AERIAL, 997);
                return mapFolderItems.getItems();

            case DK:
                mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_DK), MapID.DK_TOPO);
                mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_DK) + " " + resources.getString(R.string.map_aerialImagery), MapID.DK_AERIAL, 997);
                mapFolderItems.addItemWithResourceID(R.string.countryName_FO, MapID.FO_TOPO, 995);
                return mapFolderItems.getItems();
            case JP:
                mapFolderItems.addItemWithTitle(MapID.JP_TOPO.getName(resources), MapID.JP_TOPO);
                mapFolderItems.addItemWithTitle(MapID.JP_AERIAL.getName(resources), MapID.JP_AERIAL, 997);
                return mapFolderItems.getItems();

            case USA:
                mapFolderItems.addItemWithTitle(MapID.US_TOPO.getName(resources), MapID.US_TOPO);
                mapFolderItems.addItemWithTitle(MapID.US_AERIAL.getName(resources), MapID.US_AERIAL, 997);
                // The combined aerial-topo map appears only to users who already have access to
                // it.
                if (mapAccess.hasAccess(MapID.US_AERIAL_TOPO)){
                    mapFolderItems.addItemWithTitle(MapID.US_AERIAL_TOPO.getName(resources), MapID.US_AERIAL_TOPO, 996);
                }
                return mapFolderItems.getItems();

            case SK:
                mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_SK), MapID.SK_TOPO);
                // The 1:25,000 map is listed only with access to SK_TOPO.
                if (mapAccess.hasAccess(MapID.SK_TOPO)){
                    mapFolderItems.addItemWithTitle(resources.getString(R.string.countryName_SK)+ " " + MapID.scaleString(25000), MapID.SK_TOPO25);
                }
                mapFolderItems.addItemWithTitle(MapID.SK_AERIAL.getName(resources), MapID.SK_AERIAL, 997);
                return mapFolderItems.getItems();

            case FO:
                mapFolderItems.addItemWithMapID(MapID.FO_TOPO);
                // FO_TOPO_OLD is listed only for users with access to it.
                if (mapAccess.hasAccess(MapID.FO_TOPO_OLD)) {
                    mapFolderItems.addItemWithMapID(MapID.FO_TOPO_OLD);
                }
                mapFolderItems.addItemWithMapID(MapID.FO_AERIAL, 997);
                return mapFolderItems.getItems();

            case ES:
                mapFolderItems.addItemWithMapID(MapID.ES_TOPO);
                mapFolderItems.addItemWithMapID(MapID.ES_AERIAL);
                return mapFolderItems.getItems();
        }
    }
}
