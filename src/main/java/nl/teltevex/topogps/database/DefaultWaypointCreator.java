/*
 * Seeds the waypoint store with two or three landmark waypoints for the default map.
 * getDefaultWaypoints builds unsaved Waypoint objects from fixed titles, towns and WGS coordinates
 * per map ID; create saves them through the WaypointCache opened in the constructor and then
 * closes it; createDefaultWaypointsIfNecessary runs create while a preference flag is unset and
 * sets the flag once create reports success.
 */
package nl.teltevex.topogps.database;

import android.content.Context;

import java.util.ArrayList;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.waypoint.Waypoint;

public class DefaultWaypointCreator
{
    /**
     * Opened in the constructor and closed by create, so its lifetime on the normal path is one
     * create call.
     */
    private WaypointCache waypointCache;

    public DefaultWaypointCreator(Context context)
    {
        waypointCache = new WaypointCache(context);
    }
    private static void addToWaypoints(
            ArrayList<Waypoint> waypoints,
            String title,
            String town,
            double latitude,
            double longitude)
    {
        Waypoint waypoint = makeWaypoint(title, town, latitude, longitude);
        waypoints.add(waypoint);
    }

    /**
     * Map IDs with no case here return an empty list; a null mapID throws NullPointerException
     * from the enum switch, which create's catch turns into a false result. Every call passes
     * latitude before longitude, matching the DBPoint(latitude, longitude) order in makeWaypoint,
     * and an empty town string means no town is given.
     */
    public static ArrayList<Waypoint> getDefaultWaypoints(MapID mapID)
    {
        final ArrayList<Waypoint> waypoints = new ArrayList<>();

        switch(mapID)
        {
            case BE_TOPO:
            {
                addToWaypoints(waypoints,"Atomium" , "Brussel" , 50.894910 , 4.341520);
                addToWaypoints(waypoints,"Signal de Botrange" , "" , 50.501670 , 6.092510);
                addToWaypoints(waypoints,"Onze Lieve Vrouwekathedraal" , "Antwerpen" , 51.220260 , 4.401560);
                break;
            }
            case FI_TOPO:
            {
                addToWaypoints(waypoints,"Sibelius-monumentti" , "Helsinki" , 60.182150 , 24.913380);
                addToWaypoints(waypoints,"Sammallahdenmki" , "" , 61.120360 , 21.774600);
                addToWaypoints(waypoints,"Halti" , "" , 69.308060 , 21.265390);
                break;
            }
            case FR_TOPO:
            {
                addToWaypoints(waypoints,"Carcassonne" , "Carcassonne" , 43.207230 , 2.364130);
                addToWaypoints(waypoints,"Mont Blanc" , "" , 45.832530 , 6.864630);
                addToWaypoints(waypoints,"Tour Eiffel" , "Paris" , 48.858290 , 2.294490);
                break;
            }
            case SE_TOPO:
            {
                addToWaypoints(waypoints,"Kinnekulle" , "Gotene" , 58.599440 , 13.406520);
                addToWaypoints(waypoints,"Kebnekaise" , "Kiruna" , 67.900130 , 18.516110);
                addToWaypoints(waypoints,"Turning Torso" , "Malm\u00F6" , 55.613310 , 12.976400);
                break;
            }
            case UK_TOPO:
            {
                addToWaypoints(waypoints,"Tower Bridge" , "London" , 51.505540 , -0.075380);
                addToWaypoints(waypoints,"Ben Nevis" , "" , 56.796880 , -5.003630);
                addToWaypoints(waypoints,"Stonehenge" , "" , 51.178840 , -1.826190);

                break;
            }
            case CH_TOPO:
            {
                addToWaypoints(waypoints,"Dufourspitze" , "" , 45.936890 , 7.866770);
                addToWaypoints(waypoints,"Eiger" , "" , 46.577600 , 8.005330);
                addToWaypoints(waypoints,"Piz Bernina" , "" , 46.382360 , 9.908060);

                break;
            }
            case DE_TOPO:
            {
                addToWaypoints(waypoints,"Erbeskopf" , "" , 49.730500 , 7.090610);
                addToWaypoints(waypoints,"Kahler Asten" , "Winterberg" , 51.179420 , 8.488980);
                addToWaypoints(waypoints,"Gro\u00DFer Beerberg" , "" , 50.658280 , 10.744320);

                break;
            }
            case OSM:
            {
                addToWaypoints(waypoints,"Giza Piramid" , "Cairo" , 29.979200 , 31.134130);
                addToWaypoints(waypoints,"Taj Mahal" , "Agra" , 27.175060 , 78.042030);
                addToWaypoints(waypoints,"Statue of Liberty" , "New York" , 40.689290 , -74.044590);

                break;
            }
            case LU_TOPO:
            {
                addToWaypoints(waypoints,"Kneiff" , "" , 50.157300 , 6.036960);
                addToWaypoints(waypoints,"Ch\u00E2teau de Vianden" , "" , 49.935060 , 6.202740);

                break;
            }
            case NL_TOPO:
            {
                addToWaypoints(waypoints,"Domtoren" , "Utrecht" , 52.09065583227937 , 5.121311850009406);
                addToWaypoints(waypoints,"Martinitoren" , "Groningen" , 53.21931 , 6.56819);
                addToWaypoints(waypoints,"Onze-Lieve-Vrouwetoren" , "Amersfoort" , 52.1551744 , 5.38720621);

                break;
            }
            case ES_TOPO:
            {
                addToWaypoints(waypoints,"Mulhac\u00E9n" , "Sierra Nevada" , 37.053400 , -3.311550);
                addToWaypoints(waypoints,"La Alhambra" , "Granada" , 37.176760 , -3.589930);
                addToWaypoints(waypoints,"El Teide" , "Tenerife" , 28.272770 , -16.642340);

                break;
            }
            case NO_TOPO:
            {
                addToWaypoints(waypoints,"Nidarosdomen" , "Trondheim" , 63.426930 , 10.397370);
                addToWaypoints(waypoints,"Galdhpiggen" , "" , 61.636430 , 8.312610);
                addToWaypoints(waypoints,"Preikestolen" , "" , 58.985030 , 6.190060);

                break;
            }
            case DK_TOPO:
            {
                addToWaypoints(waypoints,"Kronberg Slot" , "Helsingor" , 56.039020 , 12.621780);
                addToWaypoints(waypoints,"Den lille havfrue" , "Kbenhavn" , 55.693030 , 12.599360);
                addToWaypoints(waypoints,"Legoland" , "Billund" , 55.735000 , 9.127650);
                break;
            }
            // Southern-hemisphere latitudes are negative, e.g. -40.821190 for the first point
            // here.
            case NZ_TOPO:
                addToWaypoints(waypoints,"Abel Tasman Monument" , "Tata Beach" , -40.821190 , 172.903110);
                addToWaypoints(waypoints,"One Tree Hill" , "Auckland" , -36.899920 , 174.783130);
                addToWaypoints(waypoints,"Aoraki/Mount Cook" , "Mount Cook National Park" , -43.595030 , 170.142150);
                break;

        }
        return waypoints;
    }
    /**
     * Only title, town and WGS position are set; every other field keeps the Waypoint defaults.
     */
    private static Waypoint makeWaypoint(String title, String town, double latitude, double longitude)
    {
        Waypoint waypoint = new Waypoint();
        waypoint.setTitle(title);
        waypoint.setTown(town);
        waypoint.setPositionWGS(new DBPoint(latitude, longitude));
        return waypoint;
    }

    /**
     * The flag is set only when create returns true, so if no waypoint was saved, seeding is tried
     * again on the next call; exceptions are swallowed and also leave the flag unset.
     */
    public static void createDefaultWaypointsIfNecessary(Preferences preferences, Context context)
    {
        try
        {
            if ( ! preferences.getHasAddedDefaultWaypoints())
            {

                if (new DefaultWaypointCreator(context).create())
                {
                    preferences.setHasAddedDefaultWaypoints(true);
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    public boolean create()
    {
        // Starts false and ORs in each save result, so one successful save is enough: saves
        // returning false, true, false give true, and an empty list gives false. The
        // non-short-circuit |= still runs every save after the first success.
        boolean success = false;
        try {
            ArrayList<Waypoint> defaultWaypoints = getDefaultWaypoints(App.getDefaultMapID());
            for (Waypoint w : defaultWaypoints) {
                success |= waypointCache.saveItem(w);
            }
            waypointCache.close();
        }
        catch(Exception e)
        {

        }
        return success;
    }

}
