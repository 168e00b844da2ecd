/*
 * Lists the route planner's transportation modes, each with a stored integer raw value that
 * differs from its declaration order. It gives a localized display name, the app layer a mode
 * belongs to, and the route types a mode allows. It also looks a mode up from its raw value. App
 * layer modes are the only ones linked to an AppLayerID, and their names combine the mode with a
 * layer title.
 */
package nl.teltevex.topogps.routeplanner;

import android.content.res.Resources;

import fr.rdzl.topo.gps.R;

import java.util.Locale;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.route.RouteType;
import nl.teltevex.topogps.tools.functional.FList;

/**
 *  Transportation options for the route planner
 */
public enum TransportationType {

    /**
     * createWithRawValue matches on these numbers, so a duplicate would make the later mode
     * unreachable, and changing a number changes which mode it yields. The declaration order
     * groups app layer modes under their base mode, e.g. hiking node network (7) right after
     * PEDESTRIAN (0).
     */
    PEDESTRIAN(0),
    APP_LAYER_HIKING_NODE_NETWORK(7),

    BICYCLE(1),
    APP_LAYER_BICYCLE_NODE_NETWORK(6),
    APP_LAYER_LONG_DISTANCE_BICYCLE_ROUTES(9),

    MTB(2),
    APP_LAYER_MTB(8),

    FAST_CAR(3),
    TOUR_CAR(4),

    CROW_FLY(5);

    private int rawValue;

    TransportationType(int rawValue){

        this.rawValue = rawValue;
    }
    public int getRawValue() {
        return rawValue;
    }

    /**
     * The four app layer modes get a combined name from two strings; every other mode falls
     * through to a single string from getNameResourcesID.
     */
    public String getName(Resources resources){
        switch (this){
            case APP_LAYER_BICYCLE_NODE_NETWORK:           return getAppLayerName(resources, R.string.transportationMode_bicycle, R.string.layers_BicycleNodeNetworkTransportTitle);
            case APP_LAYER_HIKING_NODE_NETWORK:            return getAppLayerName(resources, R.string.transportationMode_pedestrian, R.string.layers_BicycleNodeNetworkTransportTitle);
            case APP_LAYER_MTB:                            return getAppLayerName(resources, R.string.transportationMode_mountainbike, R.string.layers_title_MTB);
            case APP_LAYER_LONG_DISTANCE_BICYCLE_ROUTES:   return getAppLayerName(resources, R.string.transportationMode_bicycle, R.string.layers_title_LongDistanceBicycleRoutes);
            default: // Fall through
        }
        return resources.getString(this.getNameResourcesID());
    }
    private String getAppLayerName(Resources resources, int type, int title){
        // Locale.US fixes the formatting locale; the result reads as the mode name followed by the
        // layer title in parentheses.
        return String.format(Locale.US, "%s (%s)", resources.getString(type), resources.getString(title));
    }

    /**
     * Only modes without an app layer are listed; any other value gets the general None string,
     * which getName never reaches for the four app layer modes.
     */
    private int getNameResourcesID(){
        switch (this){
            case PEDESTRIAN:        return R.string.transportationMode_pedestrian;
            case BICYCLE:           return R.string.transportationMode_bicycle;
            case MTB:               return R.string.transportationMode_mountainbike;
            case FAST_CAR:          return R.string.transportationMode_car;
            case TOUR_CAR:          return R.string.transportationMode_tour_car;
            case CROW_FLY:          return R.string.transportationMode_crow_fly;
        }
        return R.string.general_None;
    }

    /**
     * Only the four app layer modes map to a layer; every other mode returns null, which
     * RoutePlannerReplanSuggestion checks before choosing a layer-based suggestion.
     */
    public AppLayerID getAppLayerID(){
        switch (this){
            case APP_LAYER_BICYCLE_NODE_NETWORK:        return AppLayerID.BICYCLE_NODE_NETWORK;
            case APP_LAYER_HIKING_NODE_NETWORK:         return AppLayerID.HIKING_NODE_NETWORK;
            case APP_LAYER_MTB:                         return AppLayerID.MOUNTAINBIKE_ROUTES;
            case APP_LAYER_LONG_DISTANCE_BICYCLE_ROUTES:return AppLayerID.LONG_DISTANCE_BICYCLE_ROUTES;
            default: return null;
        }
    }

    /**
     * Copies the allowed route types into an FList in the order listed, or returns null when the
     * mode has none, as for CROW_FLY.
     */
    public FList<RouteType> getPossibleRouteTypeList(){
        RouteType[] possibleRouteTypes = this.getPossibleRouteTypes();
        if (possibleRouteTypes == null){
            return null;
        }
        FList<RouteType> possibles = new FList<>();
        for (RouteType routeType : possibleRouteTypes){
            possibles.add(routeType);
        }
        return possibles;
    }

    /**
     * Route types allowed per mode. CROW_FLY sets null explicitly, and any mode not listed would
     * also keep the initial null.
     */
    private RouteType[] getPossibleRouteTypes() {
        RouteType[] possibleRouteTypes = null;
        switch (this){
            case APP_LAYER_BICYCLE_NODE_NETWORK:            possibleRouteTypes = new RouteType[]{RouteType.BICYCLING, RouteType.CYCLING};break;
            case APP_LAYER_HIKING_NODE_NETWORK:             possibleRouteTypes = new RouteType[]{RouteType.WALKING};break;
            case APP_LAYER_MTB:                             possibleRouteTypes = new RouteType[]{RouteType.MTB};break;
            case APP_LAYER_LONG_DISTANCE_BICYCLE_ROUTES:    possibleRouteTypes = new RouteType[]{RouteType.BICYCLING, RouteType.CYCLING};break;
            case PEDESTRIAN:                                possibleRouteTypes = new RouteType[]{RouteType.WALKING, RouteType.RUNNING, RouteType.HORSE};break;
            case BICYCLE:                                   possibleRouteTypes = new RouteType[]{RouteType.BICYCLING, RouteType.CYCLING, RouteType.MTB, RouteType.RUNNING, RouteType.HORSE};break;
            case MTB:                                       possibleRouteTypes = new RouteType[]{RouteType.MTB, RouteType.CYCLING, RouteType.BICYCLING, RouteType.HORSE};break;
            case FAST_CAR:                                  possibleRouteTypes = new RouteType[]{RouteType.CAR, RouteType.MOTOR};break;
            case TOUR_CAR:                                  possibleRouteTypes = new RouteType[]{RouteType.CAR, RouteType.MOTOR};break;
            case CROW_FLY:                                  possibleRouteTypes = null;
        }
        return possibleRouteTypes;
    }

    /**
     * Linear search over values() that returns the first mode with a matching raw value, or
     * fallBack, which may itself be null, when none matches. For example, 5 yields CROW_FLY and 10
     * yields fallBack.
     */
    public static TransportationType createWithRawValue(int rawValue, TransportationType fallBack)
    {
        for (TransportationType next : TransportationType.values()) {
            if (next.getRawValue() == rawValue){
                return next;
            }
        }
        return fallBack;
    }
}
