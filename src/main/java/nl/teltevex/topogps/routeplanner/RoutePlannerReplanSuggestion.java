/*
 * Picks another calculator and transportation to plan with again, based on the calculator and
 * transportation in use. Instances come only from createReplanSuggestion, through the private
 * constructor. That method returns null when it has nothing to suggest.
 */
package nl.teltevex.topogps.routeplanner;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.routeplanner.calculator.RouteCalculatorType;

/**
 * Combination of suggested transportationmode and route calculator
 */
public class RoutePlannerReplanSuggestion {

    private final RouteCalculatorType routeCalculatorType;
    private final TransportationType transportationType;

    private RoutePlannerReplanSuggestion(RouteCalculatorType routeCalculatorType, TransportationType transportationType){
        this.routeCalculatorType = routeCalculatorType;
        this.transportationType = transportationType;
    }
    public TransportationType getTransportationType() {
        return transportationType;
    }
    public RouteCalculatorType getRouteCalculatorType() {
        return routeCalculatorType;
    }

    /**
     * Node network and route layers map to Graphhopper with the matching mode. The NL_TOPO and
     * Graphhopper calculators fall back to crow fly on the same calculator.
     */
    public static RoutePlannerReplanSuggestion createReplanSuggestion(RouteCalculatorType currentRouteCalculatorType, TransportationType currentTransportationType){

        switch (currentRouteCalculatorType){

            // An app layer transportation without a layer ID, or a layer not listed below, yields
            // no suggestion.
            case APP_LAYER:
                AppLayerID appLayerID = currentTransportationType.getAppLayerID();
                if (appLayerID != null){
                    // These app layer planners return results when they are on a path or road.
                    switch (appLayerID){
                        case BICYCLE_NODE_NETWORK:
                            // Suggestion: bicycle routing based on Graphhopper
                            return new RoutePlannerReplanSuggestion(RouteCalculatorType.GRAPHHOPPER, TransportationType.BICYCLE);
                        case HIKING_NODE_NETWORK:
                            // Suggestion: hiking routing based on Graphhopper
                            return new RoutePlannerReplanSuggestion(RouteCalculatorType.GRAPHHOPPER, TransportationType.PEDESTRIAN);
                        case LONG_DISTANCE_BICYCLE_ROUTES:
                            // Suggestion: bicycle routing based on Graphhopper
                            return new RoutePlannerReplanSuggestion(RouteCalculatorType.GRAPHHOPPER, TransportationType.BICYCLE);
                        case MOUNTAINBIKE_ROUTES:
                            // Suggestion: MTB routing based on Graphhopper
                            return new RoutePlannerReplanSuggestion(RouteCalculatorType.GRAPHHOPPER, TransportationType.MTB);
                    }
                }
                break;

            case NL_TOPO:
                // Crow fly is the final fallback, so nothing is suggested once it is already in
                // use.
                if (currentTransportationType != TransportationType.CROW_FLY){
                    // Suggestion: crow fly
                    return new RoutePlannerReplanSuggestion(RouteCalculatorType.NL_TOPO, TransportationType.CROW_FLY);
                }
                break;

            case GRAPHHOPPER:
                if (currentTransportationType != TransportationType.CROW_FLY){
                    return new RoutePlannerReplanSuggestion(RouteCalculatorType.GRAPHHOPPER, TransportationType.CROW_FLY);
                }
                break;
        }

        // Any calculator type not handled above, and every case that breaks out of the switch,
        // ends here with no suggestion.
        return null;
    }

}
