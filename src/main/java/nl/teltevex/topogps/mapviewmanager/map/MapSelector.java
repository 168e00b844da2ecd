/*
 * Turns a MapID into a newly built map definition object, and then into the description that best
 * matches that ID. getMapWithID is one switch that builds a concrete BaseMap subclass for each ID.
 * Several IDs share one class, and any ID without a case falls back to OpenStreetMap.
 * getMapDescriptionWithID calls getMapWithID and then chooses between that object and one of its
 * submaps. The class keeps no state, so each call to either method builds a fresh object and the
 * methods can be called in any order.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.AT_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.BE_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.CH_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.DE_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.DK_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.DK_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.EE_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.FI_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.FR_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.LU_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.NO_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.OpenStreetMap;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.SE_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.SI_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.au.AU_NSW_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.au.AU_Natmap_250;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.au.AU_QLD_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.cz.CZ_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.es.ES_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.es.ES_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.fo.FO_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.fo.FO_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.fo.FO_Topo_Old;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.jp.JP_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.jp.JP_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl.NL_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl.NL_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl.NL_Topo100;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nl.NL_Topo50;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.NZ_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.NZ_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Antartica_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Antipodes_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Auckland_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Bounty_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Campbell_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Chatham_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Cook_East_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Cook_West_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Kermadec_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Niue_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Snares_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.nz.nz_remote.NZ_Tokelau_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.sk.SK_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.sk.SK_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.sk.SK_Topo25;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.uk.GB_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.uk.IM_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.us.US_Aerial;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.us.US_Aerial_Topo;
import nl.teltevex.topogps.mapviewmanager.map.mapdefinitions.us.US_Topo;

/**
 * Only static methods and no fields, so nothing is cached: two calls with the same ID return two
 * distinct objects, and changes made to one never reach the other.
 */
public final class MapSelector {

    // Create a map object for a map with a given ID.
    public static BaseMap getMapWithID(MapID id) {
        // Has no initial value. The return at the end compiles only because every path through the
        // switch, default included, assigns it, so each new case must also assign map before its
        // break.
        BaseMap map;
        // Switching on an enum that is null throws a NullPointerException before any label is
        // checked, so callers must pass a non-null MapID.
        switch (id){
            // default shares its branch with OSM, so a MapID that has no case of its own gets an
            // OpenStreetMap object instead of an error. A new enum constant without a matching
            // case here fails quietly in that way.
            default:
            case OSM:
                map = new OpenStreetMap();
                break;
            case NL_TOPO:
                map = new NL_Topo();
                break;
            case NL_TOPO_50:
                map = new NL_Topo50();
                break;
            case NL_TOPO_100:
                map = new NL_Topo100();
                break;
            case NL_AERIAL:
                map = new NL_Aerial();
                break;
            case DK_TOPO:
                map = new DK_Topo();
                break;
            case DK_AERIAL:
                map = new DK_Aerial();
                break;
            case NO_TOPO:
                map = new NO_Topo();
                break;
            case SE_TOPO:
                map = new SE_Topo();
                break;
            case FI_TOPO:
                map = new FI_Topo();
                break;
            case NZ_TOPO:
                map = new NZ_Topo();
                break;
            case NZ_TOPO_CHATHAM_ISLANDS:
                map = new NZ_Chatham_Topo();
            break;
            case NZ_TOPO_ANTIPODES_ISLANDS:
                map = new NZ_Antipodes_Topo();
                break;
            case NZ_TOPO_ANTARTICA:
                map = new NZ_Antartica_Topo();
                break;
            case NZ_TOPO_BOUNTY_ISLANDS:
                map = new NZ_Bounty_Topo();
                break;
            case NZ_TOPO_CAMPBELL_ISLANDS:
                map = new NZ_Campbell_Topo();
                break;
            case NZ_TOPO_AUCKLAND_ISLANDS:
                map = new NZ_Auckland_Topo();
                break;
            case NZ_TOPO_SNARES:
                map = new NZ_Snares_Topo();
                break;
            case NZ_TOPO_KERMADEC:
                map = new NZ_Kermadec_Topo();
                break;
            case NZ_TOPO_COOK_ISLANDS_WEST:
                map = new NZ_Cook_West_Topo();
                break;
            case NZ_TOPO_COOK_ISLANDS_EAST:
                map = new NZ_Cook_East_Topo();
                break;
            case NZ_TOPO_NIUE:
                map = new NZ_Niue_Topo();
                break;
            case NZ_TOPO_TOKELAU:
                map = new NZ_Tokelau_Topo();
                break;
            case NZ_AERIAL:
                map = new NZ_Aerial();
                break;
            // Seven German IDs fall through to one DE_Topo class. For DE_BY_TOPO, say, a DE_Topo
            // is built here, and getMapDescriptionWithID then compares DE_BY_TOPO with that
            // object's own ID. If they differ, it looks DE_BY_TOPO up among the object's submaps.
            case DE_TOPO:
            case DE_BY_TOPO:
            case DE_BKG_TOPO:
            case DE_NS_TOPO:
            case DE_NW_TOPO:
            case DE_RP_TOPO:
            case DE_TH_TOPO:
                map = new DE_Topo();
                break;
            case UK_TOPO:
                map = new GB_Topo();
                break;
            case FR_TOPO:
                map = new FR_Topo();
                break;
            case BE_TOPO:
                map = new BE_Topo();
                break;
            case LU_TOPO:
                map = new LU_Topo();
                break;
            case ES_TOPO:
                map = new ES_Topo();
                break;
            case CH_TOPO:
                map = new CH_Topo();
                break;
            case AU_NSW_TOPO:
                map = new AU_NSW_Topo();
                break;
            case AU_QLD_TOPO:
                map = new AU_QLD_Topo();
                break;
            case AU_NATMAP_250:
                map = new AU_Natmap_250();
                break;
            case FO_TOPO:
                map = new FO_Topo();
                break;
            case FO_TOPO_OLD:
                map = new FO_Topo_Old();
                break;
            case FO_AERIAL:
                map = new FO_Aerial();
                break;
            case EE_TOPO:
                map = new EE_Topo();
                break;
            case SI_TOPO:
                map = new SI_Topo();
                break;
            case AT_TOPO:
                map = new AT_Topo();
                break;
            case SK_TOPO:
                map = new SK_Topo();
                break;
            case SK_TOPO25:
                map = new SK_Topo25();
                break;
            case SK_AERIAL:
                map = new SK_Aerial();
                break;
            case CZ_TOPO:
                map = new CZ_Topo();
                break;
            case US_AERIAL:
                map = new US_Aerial();
                break;
            case US_AERIAL_TOPO:
                map = new US_Aerial_Topo();
                break;
            case JP_AERIAL:
                map = new JP_Aerial();
                break;
            case US_TOPO:
                map = new US_Topo();
                break;
            case JP_TOPO:
                map = new JP_Topo();
                break;
            case IM_TOPO:
                map = new IM_Topo();
                break;
            case ES_AERIAL:
                map = new ES_Aerial();
                break;
        }
        // Never null for a non-null id, since each branch assigns a newly constructed object.
        return map;
    }

    /*
     * Create a map description object for a map with a given ID. In case of submaps the description of the
     * submap is returned if it is found, otherwise the one of the parent map.
     */
    public static BaseMapDescription getMapDescriptionWithID(MapID id){
        // Reuses the dispatch above, including its OpenStreetMap default, and builds a full map
        // object even though only a description is returned.
        BaseMap map = getMapWithID(id);
        // No cast is needed because a BaseMap is a BaseMapDescription. The parent object is both
        // the answer for an exact ID match and the fallback when no submap is found.
        BaseMapDescription mapDescr = map;
        // if the requested ID matches, return it
        if (id == map.getMapID()) return mapDescr;
        // try to find the submap with given ID
        BaseMapDescription subMapDescr = map.getSubMaps().get(id);
        // The exact match and a failed lookup return the same parent object. The result therefore
        // differs from the parent only when its ID differs from the request and it lists that ID
        // as a submap. An ID that reached OpenStreetMap only through the default branch gets the
        // OpenStreetMap description, unless that map lists the ID.
        if (subMapDescr != null) // submap has been found, return it
           return subMapDescr;
        else // submap not found, return parent map
           return mapDescr;
    }
}
