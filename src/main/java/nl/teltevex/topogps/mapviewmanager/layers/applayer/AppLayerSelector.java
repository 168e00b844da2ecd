/*
 * Maps a layer ID to a new description object for that layer; each call creates a fresh instance.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerBicyleNodeNetwork;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerDescription;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerHikingNodeNetwork;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerLongDistanceBicycleRoutes;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.definitions.AppLayerMountainbikeRoutes;

public class AppLayerSelector
{
	public static AppLayerDescription getLayer(AppLayerID appLayerID)
	{
		// Switching on a null ID throws NullPointerException. The fallback after the switch is
		// reached only by a constant without a case.
		switch (appLayerID)
		{
			case BICYCLE_NODE_NETWORK:
				return new AppLayerBicyleNodeNetwork();
			case HIKING_NODE_NETWORK:
				return new AppLayerHikingNodeNetwork();
			case MOUNTAINBIKE_ROUTES:
				return new AppLayerMountainbikeRoutes();
			case LONG_DISTANCE_BICYCLE_ROUTES:
				return new AppLayerLongDistanceBicycleRoutes();
		}
		return new AppLayerBicyleNodeNetwork();
	}
}
