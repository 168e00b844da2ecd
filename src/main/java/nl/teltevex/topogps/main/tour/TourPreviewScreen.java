/*
 * Immutable description of one tour preview screen, made only through three factories: legend
 * carries a map ID, mainScreen carries a profile, maps carries neither. The fields a kind does not
 * use stay null, and getType tells callers which getter holds data.
 */
package nl.teltevex.topogps.main.tour;

import nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfile;
import nl.teltevex.topogps.mapviewmanager.map.MapID;

public class TourPreviewScreen {

    private final TourPreviewScreenType type;
    private final MainScreenProfile mainScreenProfile;
    private final MapID legendMapID;

    /**
     * Private, so each instance comes from a factory and its fields always match its type.
     */
    private TourPreviewScreen(TourPreviewScreenType type, MainScreenProfile mainScreenProfile, MapID legendMapID){
        this.type = type;
        this.mainScreenProfile = mainScreenProfile;
        this.legendMapID = legendMapID;
    }


    public TourPreviewScreenType getType() {
        return type;
    }

    public MapID getLegendMapID(){
        return legendMapID;
    }

    public MainScreenProfile getMainScreenProfile(){
        return mainScreenProfile;
    }


    static public TourPreviewScreen legend(MapID mapID){
        return new TourPreviewScreen(TourPreviewScreenType.LEGEND, null, mapID);
    }

    static public TourPreviewScreen maps(){
        return new TourPreviewScreen(TourPreviewScreenType.MAPS, null, null);
    }

    static public TourPreviewScreen mainScreen(MainScreenProfile mainScreenProfile){
        return new TourPreviewScreen(TourPreviewScreenType.MAIN, mainScreenProfile, null);
    }

}
