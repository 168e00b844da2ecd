package nl.teltevex.topogps.mapviewmanager.map;

import static nl.teltevex.topogps.mapviewmanager.map.MapID.*;

import java.util.HashSet;
import java.util.Set;

import nl.teltevex.topogps.tools.functional.FMap;

/**
 * Static membership tables keyed by MapID. Fields are set in declaration order when the class
 * loads. No make method reads another field, and one that did would have to be declared after what
 * it reads. The sets are plain HashSets, so final fixes only the reference, not the contents.
 */
public class MapSets {

    /* Sets of maps eligible for certain conditions
     */
    // maps available as world map
    public static final Set<MapID> worldMaps = makeWorldMapsSet();
    // detailed maps
    public static final Set<MapID> detailedMaps = makeDetailedMapsSet();
    // maps that are to be bought at TILE level
    public static final Set<MapID> tileBuyMaps = makeTileBuyMapsSet();
    // maps that are to be bought at REGION level
    public static final Set<MapID> regionBuyMaps = makeRegionBuyMapsSet();
    // maps that are to be bought at COUNTRY (or STATE etc.) level
    public static final Set<MapID> fullBuyMaps = makeFullBuyMapsSet();
    /**
     * Holds the same three IDs as tileBuyMaps: BE, FR and UK are offered both per tile and by
     * subscription, and none of them is in fullBuyMaps.
     */
    public static final Set<MapID> subscriptionBuyMaps = makeSubscriptionBuyMapsSet();
    /**
     * Always empty, as built by makeRegionSubMapsSet.
     */
    public static final Set<MapID> regionSubMaps = makeRegionSubMapsSet();
    // maps connected to a given map
    public static final FMap<MapID, Set<MapID>> connectedMaps = makeConnectedMapsSet();


    public static boolean hasSubscriptionPossibility(MapID mapID){
        return subscriptionBuyMaps.contains(mapID);
    }

    public static boolean hasTileBuyPossibility(MapID mapID){
        return tileBuyMaps.contains(mapID);
    }

    /**
     * Always false, because makeRegionBuyMapsSet adds nothing.
     */
    public static boolean hasRegionBuyPossibility(MapID mapID){
        return regionBuyMaps.contains(mapID);
    }

    public static boolean hasFullBuyPossibility(MapID mapID){
        return fullBuyMaps.contains(mapID);
    }


    // maps that are overview maps (right now OPEN STREET MAP only)
    private static Set<MapID> makeWorldMapsSet(){
        Set<MapID> worldMaps = new HashSet<>();
        // OSM is also in fullBuyMaps but not in detailedMaps.
        worldMaps.add(OSM);
        return worldMaps;
    }

    // maps that are to be bought at TILE level.
    private static Set<MapID> makeTileBuyMapsSet(){
        Set<MapID> tileBuyMaps = new HashSet<>();
        tileBuyMaps.add(FR_TOPO); // France
        tileBuyMaps.add(BE_TOPO); // Belgium
        tileBuyMaps.add(UK_TOPO); // UK
        return tileBuyMaps;
    }

    // maps that are to be bought at REGION level
    private static Set<MapID> makeRegionBuyMapsSet(){
        // Left empty, so no map is offered at region level.
        Set<MapID> regionBuyMaps = new HashSet<>();
        return regionBuyMaps;
    }

    // maps that have submaps assigned to them
    private static Set<MapID> makeRegionSubMapsSet(){
        Set<MapID> maps = new HashSet<>();
        return maps;
    }

    // maps that are to be bought as a whole
    private static Set<MapID> makeFullBuyMapsSet(){
        Set<MapID> fullBuyMaps = new HashSet<>();
        fullBuyMaps.add(NL_TOPO); // Netherlands standard
        fullBuyMaps.add(DK_TOPO); // Denmark
        fullBuyMaps.add(FI_TOPO); // Finland
        fullBuyMaps.add(NO_TOPO); // Norway
        fullBuyMaps.add(SE_TOPO); // Sweden
        fullBuyMaps.add(NZ_TOPO); // New Zealand
        fullBuyMaps.add(DE_TOPO); // Germany
        fullBuyMaps.add(LU_TOPO); // Luxembourg
        fullBuyMaps.add(ES_TOPO); // Spain
        fullBuyMaps.add(OSM); // OpenStreetMap
        fullBuyMaps.add(AU_QLD_TOPO);
        fullBuyMaps.add(AU_NSW_TOPO);
        fullBuyMaps.add(AU_NATMAP_250);
        fullBuyMaps.add(FO_TOPO);
        fullBuyMaps.add(SI_TOPO); // Slovenia
        fullBuyMaps.add(EE_TOPO); // Estonia
        // standard aerial photography or overlays
        fullBuyMaps.add(NL_AERIAL);
        fullBuyMaps.add(NL_TOPO_50);
        fullBuyMaps.add(NL_TOPO_100);
        fullBuyMaps.add(NZ_AERIAL);
        fullBuyMaps.add(DK_AERIAL);
        fullBuyMaps.add(CH_TOPO);
        fullBuyMaps.add(JP_AERIAL);
        fullBuyMaps.add(JP_TOPO);
        fullBuyMaps.add(US_AERIAL);
        fullBuyMaps.add(US_TOPO);
        fullBuyMaps.add(SK_AERIAL); // Slovakia
        fullBuyMaps.add(SK_TOPO);
        fullBuyMaps.add(CZ_TOPO);
        fullBuyMaps.add(ES_AERIAL);
        fullBuyMaps.add(AT_TOPO); // Austria
        fullBuyMaps.add(IM_TOPO); // Isle of Man
        fullBuyMaps.add(FO_AERIAL);
        return fullBuyMaps;
    }

    /**
     * Covers every map in fullBuyMaps except OSM, plus the three tile-bought maps and every ID
     * listed in connectedMaps. The regional German IDs are in no set.
     */
    private static Set<MapID> makeDetailedMapsSet(){
        Set<MapID> maps = new HashSet<>();
        maps.add(NL_TOPO); // Netherlands
        maps.add(DK_TOPO); // Denmark
        maps.add(FI_TOPO); // Finland
        maps.add(NO_TOPO); // Norway
        maps.add(SE_TOPO); // Sweden
        maps.add(NZ_TOPO); // New Zealand
        maps.add(DE_TOPO); // Germany
        maps.add(LU_TOPO); // Luxembourg
        maps.add(ES_TOPO); // Spain
        maps.add(FR_TOPO); // France
        maps.add(UK_TOPO); // UK
        maps.add(BE_TOPO); // Belgium
        maps.add(CH_TOPO); // Switzerland
        maps.add(AU_QLD_TOPO); // Queensland, Australia
        maps.add(AU_NSW_TOPO); // New South Wales, Australia
        maps.add(AU_NATMAP_250); // Australia-wide
        maps.add(NZ_TOPO_ANTIPODES_ISLANDS); // New Zealand
        maps.add(NZ_TOPO_ANTARTICA); // New Zealand
        maps.add(NZ_TOPO_AUCKLAND_ISLANDS); // New Zealand
        maps.add(NZ_TOPO_BOUNTY_ISLANDS); // New Zealand
        maps.add(NZ_TOPO_CAMPBELL_ISLANDS); // New Zealand
        maps.add(NZ_TOPO_COOK_ISLANDS_WEST); // New Zealand
        maps.add(NZ_TOPO_COOK_ISLANDS_EAST); // New Zealand
        maps.add(NZ_TOPO_CHATHAM_ISLANDS); // New Zealand
        maps.add(NZ_TOPO_KERMADEC); // New Zealand
        maps.add(NZ_TOPO_NIUE); // New Zealand
        maps.add(NZ_TOPO_TOKELAU); // New Zealand
        maps.add(NZ_TOPO_SNARES); // New Zealand
        maps.add(FO_TOPO); // Faroe Islands
        maps.add(EE_TOPO); // Estonia
        maps.add(SI_TOPO); // Slovenia
        maps.add(AT_TOPO); // Austria
        // standard aerial photography or overlays
        maps.add(NL_TOPO_50);
        maps.add(NL_TOPO_100);
        maps.add(NL_AERIAL);
        maps.add(NZ_AERIAL);
        maps.add(DK_AERIAL);
        maps.add(JP_AERIAL);
        maps.add(JP_TOPO);
        maps.add(US_AERIAL);
        maps.add(US_TOPO);
        maps.add(US_AERIAL_TOPO);
        maps.add(SK_AERIAL); // Slovakia
        maps.add(SK_TOPO);
        maps.add(SK_TOPO25); // Slovakia
        maps.add(CZ_TOPO);
        maps.add(ES_AERIAL);
        maps.add(IM_TOPO); // Isle of Man
        maps.add(FO_AERIAL);
        maps.add(FO_TOPO_OLD);
        return maps;
    }

    private static Set<MapID> makeSubscriptionBuyMapsSet(){
        Set<MapID> subscriptionBuyMaps = new HashSet<>();
        subscriptionBuyMaps.add(BE_TOPO); // Belgium
        subscriptionBuyMaps.add(FR_TOPO); // France
        subscriptionBuyMaps.add(UK_TOPO); // UK
        return subscriptionBuyMaps;
    }


    /**
     * Maps a parent ID to the IDs attached to it. No attached ID is a key itself, and none is in a
     * buy set, so every has...Possibility check returns false for them.
     */
    private static FMap<MapID, Set<MapID>> makeConnectedMapsSet(){
        FMap<MapID, Set<MapID>> connectedMaps = new FMap<>();
        // nz:
        Set<MapID> nzconnected = new HashSet<>();
        nzconnected.add(NZ_TOPO_ANTIPODES_ISLANDS);
        nzconnected.add(NZ_TOPO_ANTARTICA);
        nzconnected.add(NZ_TOPO_AUCKLAND_ISLANDS);
        nzconnected.add(NZ_TOPO_BOUNTY_ISLANDS);
        nzconnected.add(NZ_TOPO_CAMPBELL_ISLANDS);
        nzconnected.add(NZ_TOPO_COOK_ISLANDS_WEST);
        nzconnected.add(NZ_TOPO_COOK_ISLANDS_EAST);
        nzconnected.add(NZ_TOPO_CHATHAM_ISLANDS);
        nzconnected.add(NZ_TOPO_KERMADEC);
        nzconnected.add(NZ_TOPO_NIUE);
        nzconnected.add(NZ_TOPO_TOKELAU);
        nzconnected.add(NZ_TOPO_SNARES);
        connectedMaps.put(NZ_TOPO, nzconnected);
        // sk topo
        Set<MapID> sktopoconnected = new HashSet<>();
        sktopoconnected.add(SK_TOPO25);
        connectedMaps.put(SK_TOPO, sktopoconnected);

        // us aerial:
        Set<MapID> usaerialconnected = new HashSet<>();
        usaerialconnected.add(US_AERIAL_TOPO);
        connectedMaps.put(US_AERIAL, usaerialconnected);

        // fo topo:
        Set<MapID> foTopoConnected = new HashSet<>();
        foTopoConnected.add(FO_TOPO_OLD);
        connectedMaps.put(FO_TOPO, foTopoConnected);

        return connectedMaps;
    }


}
