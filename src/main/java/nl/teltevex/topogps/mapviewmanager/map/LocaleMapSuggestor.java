/*
 * Picks default map suggestions from the device's time zone and locale. getSuggestedMapIDs puts
 * the time-zone pick first, then appends each locale pick not already present, so the result keeps
 * that order and has no repeats. The locale lookup keys on the country code first, then on the
 * language code for Belgium and Switzerland, and on the language code alone when the country is
 * not listed. The time-zone lookup maps an ID string to a single MapID and falls back to OSM. The
 * class keeps no fields, so its methods can be called in any order and from any instance.
 */
package nl.teltevex.topogps.mapviewmanager.map;

import java.util.Locale;
import java.util.TimeZone;

import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.functional.FList;

public class LocaleMapSuggestor {

    /**
     * Only logs the suggestion through TL.v. It rebuilds the list each time, reading the current
     * default time zone and locale, so the output follows any change to those defaults.
     */
    public void getInfo() {
        TL.v(this, "Get suggested MapIDs: " + getSuggestedMapIDs());
    }

    /**
     * @return list with default MapIDs based on the current locale: the first entry depends on
     * TimeZone, followed by entries based on locale
     */
    public FList<MapID> getSuggestedMapIDs() {

        MapID firstMapID;

        // suggestedMapID assigns a MapID on every path, with OSM as its fallback, so the list
        // always starts with one entry. For example, "Europe/Amsterdam" gives NL_TOPO.
        firstMapID = suggestedMapID(TimeZone.getDefault());

        FList<MapID> mapIDs = new FList<>();

        mapIDs.add(firstMapID);

        // The contains check skips locale picks that match the time-zone pick or an earlier entry.
        // For example, time zone Europe/Amsterdam with locale nl_NL gives NL_TOPO first, skips the
        // second NL_TOPO, then adds DE_TOPO and BE_TOPO, giving [NL_TOPO, DE_TOPO, BE_TOPO]. Time
        // zone America/New_York with locale en_GB gives [US_TOPO, UK_TOPO, OSM, ES_TOPO].
        for (MapID mapID : suggestedMapIDs(Locale.getDefault())) {
            if (!mapIDs.contains(mapID)) {
                mapIDs.add(mapID);
            }
        }
        // Holds at least one entry and at most one more than the locale array's length.
        return mapIDs;
    }

    public MapID[] suggestedMapIDs(Locale locale) {
        // Locale returns the language in lower case and the country in upper case, which is the
        // form the case labels in the overload expect.
        return suggestedMapIDs(locale.getLanguage(), locale.getCountry());
    }

    /**
     * Matching is exact and case-sensitive, so "at" does not match "AT". Passing a null language
     * or country makes the String switch throw NullPointerException. Each call builds a new array,
     * so a caller can change the result without affecting later calls.
     */
    public MapID[] suggestedMapIDs(String language, String country) {

        MapID[] mapIDs;

        // The country decides the list first. Within a country, the order ranks the country's own
        // map first and then neighbouring maps.
        switch (country) {
            case "AT":
                // AUSTRIA
                mapIDs = new MapID[]{
                        MapID.AT_TOPO,
                        MapID.DE_TOPO,
                        MapID.CH_TOPO
                };
                break;
            case "AU":
                // AUSTRALIA
                mapIDs = new MapID[]{
                        MapID.AU_NATMAP_250,
                        MapID.AU_NSW_TOPO,
                        MapID.AU_QLD_TOPO
                };
                break;
            case "BE":
                // BELGIUM
                switch (language) {
                    case "nl": {
                        mapIDs = new MapID[]{
                                MapID.BE_TOPO,
                                MapID.NL_TOPO,
                                MapID.DE_TOPO
                        };
                        break;
                    }
                    case "fr": {
                        mapIDs = new MapID[]{
                                MapID.BE_TOPO,
                                MapID.FR_TOPO,
                                MapID.DE_TOPO
                        };
                        break;
                    }
                    case "de": {
                        mapIDs = new MapID[]{
                                MapID.BE_TOPO,
                                MapID.DE_TOPO,
                                MapID.LU_TOPO
                        };
                        break;
                    }
                    // The default label falls through into the "en" case, so every language other
                    // than nl, fr or de, English included, gets BE_TOPO, NL_TOPO and FR_TOPO.
                    default:
                    case "en": {
                        mapIDs = new MapID[]{
                                MapID.BE_TOPO,
                                MapID.NL_TOPO,
                                MapID.FR_TOPO
                        };
                        break;
                    }
                }
                break;
            // Canada has no entry of its own, so OSM leads, followed by US_TOPO and UK_TOPO.
            case "CA":
                // CANADA
                mapIDs = new MapID[]{
                        MapID.OSM,
                        MapID.US_TOPO,
                        MapID.UK_TOPO
                };
                break;
            case "CH":
                // SWITZERLAND
                switch (language) {
                    case "fr":
                        mapIDs = new MapID[]{
                                MapID.CH_TOPO,
                                MapID.FR_TOPO,
                                MapID.AT_TOPO};
                        break;
                    case "de":
                        mapIDs = new MapID[]{
                                MapID.CH_TOPO,
                                MapID.DE_TOPO,
                                MapID.AT_TOPO};
                        break;
                    default:
                        mapIDs = new MapID[]{MapID.CH_TOPO, MapID.AT_TOPO};
                }
                break;
            case "CZ":
                // CZECH REPUBLIC
                mapIDs = new MapID[]{
                        MapID.CZ_TOPO,
                        MapID.SK_TOPO
                };
                break;
            case "DE":
                // GERMANY
                mapIDs = new MapID[]{
                        MapID.DE_TOPO,
                        MapID.AT_TOPO,
                        MapID.CH_TOPO
                };
                break;
            case "DK":
                // DENMARK
                mapIDs = new MapID[]{
                        MapID.DK_TOPO,
                        MapID.SE_TOPO,
                        MapID.DE_TOPO
                };
                break;
            case "EE":
                // ESTONIA
                mapIDs = new MapID[]{
                        MapID.EE_TOPO,
                        MapID.FI_TOPO
                };
                break;
            case "FI":
                // FINLAND
                mapIDs = new MapID[]{
                        MapID.FI_TOPO,
                        MapID.SE_TOPO,
                        MapID.EE_TOPO
                };
                break;
            case "FO":
                // FAROE ISLANDS
                mapIDs = new MapID[]{
                        MapID.FO_TOPO,
                        MapID.DK_TOPO
                };
                break;
            case "FR":
                // FRANCE
                mapIDs = new MapID[]{
                        MapID.FR_TOPO,
                        MapID.DE_TOPO,
                        MapID.ES_TOPO
                };
                break;
            case "GB":
                // UNITED KINGDOM
                mapIDs = new MapID[]{
                        MapID.UK_TOPO,
                        MapID.OSM,
                        MapID.ES_TOPO};
                break;
            case "JP":
                // JAPAN
                mapIDs = new MapID[]{
                        MapID.JP_TOPO,
                        MapID.JP_AERIAL
                };
                break;
            case "LU":
                // LUXEMBOURG
                mapIDs = new MapID[]{
                        MapID.LU_TOPO,
                        MapID.BE_TOPO,
                        MapID.DE_TOPO
                };
                break;
            case "NL":
                // NETHERLANDS
                mapIDs = new MapID[]{
                        MapID.NL_TOPO,
                        MapID.DE_TOPO,
                        MapID.BE_TOPO
                };
                break;
            case "NO":
                // NORWAY
                mapIDs = new MapID[]{
                        MapID.NO_TOPO,
                        MapID.SE_TOPO,
                        MapID.DK_TOPO
                };
                break;
            case "NZ":
                // NEW ZEALAND
                mapIDs = new MapID[]{MapID.NZ_TOPO};
                break;
            case "SE":
                // SWEDEN
                mapIDs = new MapID[]{
                        MapID.SE_TOPO,
                        MapID.NO_TOPO,
                        MapID.DK_TOPO
                };
                break;
            case "SI":
                // SLOVENIA
                mapIDs = new MapID[]{
                        MapID.SI_TOPO,
                        MapID.AT_TOPO
                };
                break;
            case "SK":
                // SLOVAKIA
                mapIDs = new MapID[]{
                        MapID.SK_TOPO,
                        MapID.CZ_TOPO
                };
                break;
            case "US":
                // UNITED STATES
                mapIDs = new MapID[]{MapID.US_TOPO,
                        MapID.US_AERIAL
                };
                break;
            // A locale with no country, or with one not listed above, lands here. Most languages
            // yield a single map, while "ja" and "en" yield two.
            default:
                // Country not listed: suggest by language only
                switch (language) {
                    case "de":
                        // GERMAN
                        mapIDs = new MapID[]{MapID.DE_TOPO};
                        break;
                    case "fr":
                        // FRENCH
                        mapIDs = new MapID[]{MapID.FR_TOPO};
                        break;
                    case "nl":
                        // DUTCH
                        mapIDs = new MapID[]{MapID.NL_TOPO};
                        break;
                    // All three Norwegian language codes share one suggestion.
                    case "nb":
                    case "nn":
                    case "no":
                        // NORWEGIAN
                        mapIDs = new MapID[]{MapID.NO_TOPO};
                        break;
                    case "fi":
                        // FINNISH
                        mapIDs = new MapID[]{MapID.FI_TOPO};
                        break;
                    case "sv":
                        // SWEDISH
                        mapIDs = new MapID[]{MapID.SE_TOPO};
                        break;
                    case "da":
                        // DANISH
                        mapIDs = new MapID[]{MapID.DK_TOPO};
                        break;
                    case "et":
                        // ESTONIAN
                        mapIDs = new MapID[]{MapID.EE_TOPO};
                        break;
                    case "cs":
                        // CZECH
                        mapIDs = new MapID[]{MapID.CZ_TOPO};
                        break;
                    case "ja":
                        // JAPANESE
                        mapIDs = new MapID[]{MapID.JP_TOPO, MapID.JP_AERIAL};
                        break;
                    case "sl":
                        // SLOVENIAN
                        mapIDs = new MapID[]{MapID.SI_TOPO};
                        break;
                    case "sk":
                        // SLOVAK
                        mapIDs = new MapID[]{MapID.SK_TOPO};
                        break;
                    case "es":
                        // SPANISH
                        mapIDs = new MapID[]{MapID.ES_TOPO};
                        break;
                    // English without a listed country offers US_TOPO before UK_TOPO.
                    case "en":
                        // ENGLISH
                        mapIDs = new MapID[]{MapID.US_TOPO, MapID.UK_TOPO};
                        break;
                    // An unknown language with an unlisted country gives an empty array.
                    // getSuggestedMapIDs then returns only the time-zone pick.
                    default:
                        mapIDs = new MapID[0];
                }
        }

        return mapIDs;
    }

    /**
     * @return MapID based on time zone
     */
    public MapID suggestedMapID(TimeZone timeZone) {
        // Only the zone's ID string is used, not its offset, so two zones with the same offset can
        // still give different maps.
        return suggestedMapID(timeZone.getID());
    }

    /**
     * @return MapID based on time zone ID. For example, the time-zone ID "Europe/Amsterdam" returns NL_TOPO
     */
    public MapID suggestedMapID(String timeZoneID) {

        MapID mapID;

        // IDs are compared exactly. An unlisted zone or a custom offset ID such as "GMT+01:00"
        // reaches the default branch and yields OSM.
        switch (timeZoneID) {
            case "Europe/Amsterdam":
                mapID = MapID.NL_TOPO;
                break;
            case "Europe/Vienna":
                mapID = MapID.AT_TOPO;
                break;
            case "Europe/Berlin":
            case "Europe/Busingen":
                mapID = MapID.DE_TOPO;
                break;
            case "Europe/Luxembourg":
                mapID = MapID.LU_TOPO;
                break;
            case "Europe/London":
            // A plain "GMT" zone is treated like London and gives UK_TOPO.
            case "GMT":
                mapID = MapID.UK_TOPO;
                break;
            case "Europe/Brussels":
                mapID = MapID.BE_TOPO;
                break;
            case "Europe/Paris":
            case "Europe/Monaco":
                mapID = MapID.FR_TOPO;
                break;
            case "Europe/Zurich":
                mapID = MapID.CH_TOPO;
                break;
            case "Europe/Copenhagen":
                mapID = MapID.DK_TOPO;
                break;
            case "Europe/Tallinn":
                mapID = MapID.EE_TOPO;
                break;
            case "Europe/Helsinki":
            case "Europe/Mariehamn":
                mapID = MapID.FI_TOPO;
                break;
            case "Europe/Oslo":
                mapID = MapID.NO_TOPO;
                break;
            case "Europe/Stockholm":
                mapID = MapID.SE_TOPO;
                break;
            case "Europe/Ljubljana":
                mapID = MapID.SI_TOPO;
                break;
            case "Europe/Prague":
                mapID = MapID.CZ_TOPO;
                break;
            case "Europe/Bratislava":
                mapID = MapID.SK_TOPO;
                break;
            case "Europe/Isle_of_Man":
                mapID = MapID.IM_TOPO;
                break;
            // Both spellings of the Faroe zone ID are listed, so either one gives FO_TOPO.
            case "Atlantic/Faeroe":
            case "Atlantic/Faroe":
                mapID = MapID.FO_TOPO;
                break;
            // Vaduz has no map of its own here and is served by CH_TOPO.
            case "Europe/Vaduz":
                mapID = MapID.CH_TOPO;
                break;
            // These four Spanish, Gibraltar, Canary and Andorra zones all map to ES_TOPO.
            case "Europe/Madrid":
            case "Europe/Gibraltar":
            case "Atlantic/Canary":
            case "Europe/Andorra":
                mapID = MapID.ES_TOPO;
                break;
            // Australian zones are split three ways. New South Wales zones get AU_NSW_TOPO and
            // Queensland zones get AU_QLD_TOPO, while these remaining zones get the national
            // AU_NATMAP_250 map.
            case "Australia/Adelaide":
            case "Australia/Darwin":
            case "Australia/Perth":
            case "Australia/Eucla":
            case "Australia/Hobart":
            case "Australia/Currie":
            case "Australia/Melbourne":
                mapID = MapID.AU_NATMAP_250;
                break;
            case "Australia/Sydney":
            case "Australia/Broken_Hill":
            case "Australia/NSW":
            case "Australia/Lord_Howe":
                mapID = MapID.AU_NSW_TOPO;
                break;
            case "Australia/Brisbane":
            case "Australia/Lindeman":
            case "Australia/Queensland":
                mapID = MapID.AU_QLD_TOPO;
                break;
            // Each of the five New Zealand-related zones has its own NZ_TOPO variant.
            case "Pacific/Auckland":
                mapID = MapID.NZ_TOPO;
                break;
            case "Pacific/Chatham":
                mapID = MapID.NZ_TOPO_CHATHAM_ISLANDS;
                break;
            case "Pacific/Rarotonga":
                mapID = MapID.NZ_TOPO_COOK_ISLANDS_EAST;
                break;
            case "Pacific/Niue":
                mapID = MapID.NZ_TOPO_NIUE;
                break;
            case "Antarctica/McMurdo":
                mapID = MapID.NZ_TOPO_ANTARTICA;
                break;
            case "Asia/Tokyo":
                mapID = MapID.JP_TOPO;
                break;
            // All these mainland, Alaska and Hawaii zones map to US_TOPO.
            case "America/New_York":
            case "America/Detroit":
            case "America/Kentucky/Louisville":
            case "America/Kentucky/Monticello":
            case "America/Indiana/Indianapolis":
            case "America/Indiana/Vincennes":
            case "America/Indiana/Winamac":
            case "America/Indiana/Marengo":
            case "America/Indiana/Petersburg":
            case "America/Indiana/Vevay":
            case "America/Chicago":
            case "America/Indiana/Tell_City":
            case "America/Indiana/Knox":
            case "America/North_Dakota/Center":
            case "America/North_Dakota/New_Salem":
            case "America/North_Dakota/Beulah":
            case "America/Denver":
            case "America/Boise":
            case "America/Shiprock":
            case "America/Phoenix":
            case "America/Los_Angeles":
            case "America/Anchorage":
            case "America/Juneau":
            case "America/Sitka":
            case "America/Metlakatla":
            case "America/Yakutat":
            case "America/Nome":
            case "America/Adak":
            case "Pacific/Honolulu":
                mapID = MapID.US_TOPO;
                break;
            // These three territory zones also map to US_TOPO.
            case "Pacific/Guam":
            case "America/Puerto_Rico":
            case "America/Tortola":
                mapID = MapID.US_TOPO;
                break;
            // OSM is the fallback, so the method never returns null.
            default:
                mapID = MapID.OSM;
                break;
        }

        return mapID;
    }
}
