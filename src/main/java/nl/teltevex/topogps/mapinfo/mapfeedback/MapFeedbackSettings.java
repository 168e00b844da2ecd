/*
 * Holds the per-map rules for map feedback: which maps support it, how a report is submitted,
 * which URL, subject and address belong to a map, and the photo and description limits. Every
 * method is static and switches on MapID. The three Dutch topo maps take the KADASTER path and
 * have an RD-based overview URL. BE_TOPO is supported through email to a dedicated address, and
 * every other map falls to the email defaults.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import fr.rdzl.topo.gps.R;

import java.net.URL;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionID;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.projection.ProjectionSelector;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.tools.DoubleTools;

public class MapFeedbackSettings {

    /**
     * Returns true for the three NL topo maps and BE_TOPO only.
     */
    public static boolean isSupported(@NonNull MapID mapID){
        switch (mapID){
            case NL_TOPO:
            case NL_TOPO_50:
            case NL_TOPO_100:
                return true;

            case BE_TOPO:
                return true;

            default :
                return false;
        }
    }

    /**
     * Only the NL maps get a URL. The WGS84 point is converted to RD, both coordinates are rounded
     * to whole units and placed in the query with zoom level 10. Every other map returns null.
     */
    public static String overviewURLString(@NonNull MapID mapID, @NonNull DBPoint wgsPoint){

        switch (mapID){
            case NL_TOPO:
            case NL_TOPO_50:
            case NL_TOPO_100:
            {
                DBPoint    dbpRD = ProjectionSelector.getProjection(ProjectionID.RD).fromWGS84(wgsPoint);
                return "https://verbeterdekaart.kadaster.nl/#?geometry.x=" + DoubleTools.roundToString(dbpRD.x, 0) + "&geometry.y=" + DoubleTools.roundToString(dbpRD.y, 0) + "&zoomlevel=10";
            }

            default:
                return null;
        }

    }

    /**
     * A null string from overviewURLString makes the URL constructor throw, and the catch turns
     * that into null. So overviewURL is null for every map but the NL ones, and also whenever the
     * string is malformed.
     */
    public static URL overviewURL(@NonNull MapID mapID, @NonNull DBPoint wgsPoint){
        try {
            return new URL(overviewURLString(mapID, wgsPoint));
        } catch (Exception e){
            return null;
        }

    }

    /**
     * The NL maps use KADASTER. All others, BE_TOPO included, use EMAIL.
     */
    public static MapFeedbackSubmissionMethod submissionMethod(@NonNull MapID mapID){

        switch (mapID){
            case NL_TOPO:
            case NL_TOPO_50:
            case NL_TOPO_100:
                return MapFeedbackSubmissionMethod.KADASTER;
            default:
                return MapFeedbackSubmissionMethod.EMAIL;
        }
    }

    /**
     * An email address is requested only on the KADASTER path.
     */
    public static boolean askForEmailAddress(@NonNull MapID mapID){

        MapFeedbackSubmissionMethod submissionMethod = submissionMethod(mapID);
        switch (submissionMethod){
            case KADASTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only BE_TOPO has its own recipient. For null, the submitter falls back to the general
     * feedback address.
     */
    public static String submissionEmailAddress(@NonNull MapID mapID){
        switch (mapID){
            case BE_TOPO:       return "mapfeedback-be@feedback.example";
            default:            return null;
        }
    }

    /**
     * The NL and BE maps have fixed subjects. Any other map gets the localized subject prefix, a
     * space and the map's title.
     */
    public static String emailSubject(@NonNull MapID mapID, @NonNull  Resources res){
        switch (mapID){
            case NL_TOPO:       return "BRT foutmelding";
            case NL_TOPO_50:    return "BRT foutmelding";
            case NL_TOPO_100:    return "BRT foutmelding";
            case BE_TOPO:       return "Cartoweb foutmelding/rapport d'erreur";
            default:            {
                String title = MapSelector.getMapWithID(mapID).getTitle(res);

                return res.getString(R.string.mapFeedback_subject) + " " + title;
            }
        }
    }

    /**
     * Returns 3 whatever the map.
     */
    public static int maximumNumberOfPhotos(@NonNull MapID mapID){
        return 3;
    }
    /**
     * Returns 10 whatever the map.
     */
    public static int minimalDescriptionLength(@NonNull MapID mapID){
        return 10;
    }

}
