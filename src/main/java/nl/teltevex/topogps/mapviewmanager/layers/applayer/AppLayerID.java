/*
 * Lists the app layers with fixed integer raw values 1 to 4, which serve as identifiers. Each
 * layer is mapped to the routing transportation type it prefers and to the one it falls back to.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer;

import nl.teltevex.topogps.routeplanner.TransportationType;

public enum AppLayerID
{
	BICYCLE_NODE_NETWORK(1),
	HIKING_NODE_NETWORK(2),
	MOUNTAINBIKE_ROUTES(3),
	LONG_DISTANCE_BICYCLE_ROUTES(4);

	private final int rawValue;

	AppLayerID(int rawValue)
	{
		this.rawValue = rawValue;
	}

	 public int getRawValue()
	{
		return rawValue;
	}

	/**
	 * The unique ID is the raw value as a decimal string, e.g. "3" for MOUNTAINBIKE_ROUTES;
	 * createWithUnqiueID reverses this.
	 */
	public String getUniqueID() {
		return Integer.toString(rawValue);
	}

	/**
	 * Scans all constants in order; a raw value that matches none of them yields null.
	 */
	public static AppLayerID createWithRawValue(int rawValue)
	{
		for (AppLayerID applayerID : AppLayerID.values())
		{
			if (applayerID.rawValue == rawValue) return applayerID;
		}
		return null;
	}

	public static AppLayerID createWithRawValue(int rawValue, AppLayerID default_)
	{
		AppLayerID appLayerID = createWithRawValue(rawValue);
		if (appLayerID==null) return default_;
		return appLayerID;
	}

	/**
	 * Returns null both for text that does not parse as an integer and for a number with no
	 * matching layer, e.g. "7".
	 */
	public static AppLayerID createWithUnqiueID(String uniqueID) {
		try {
			return createWithRawValue(Integer.parseInt(uniqueID));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public TransportationType getPreferredTransportationType()
	{
		switch (this)
		{
			case BICYCLE_NODE_NETWORK:
				return TransportationType.APP_LAYER_BICYCLE_NODE_NETWORK;
			case HIKING_NODE_NETWORK:
				return TransportationType.APP_LAYER_HIKING_NODE_NETWORK;
			case LONG_DISTANCE_BICYCLE_ROUTES:
				return TransportationType.APP_LAYER_LONG_DISTANCE_BICYCLE_ROUTES;
			case MOUNTAINBIKE_ROUTES:
				return TransportationType.APP_LAYER_MTB;
		}
		// Reached only by a constant that has no case above.
		return null;
	}
	public TransportationType getAlternativeTransportationType()
	{
		switch (this)
		{
			case BICYCLE_NODE_NETWORK:
				return TransportationType.BICYCLE;
			case HIKING_NODE_NETWORK:
				return TransportationType.PEDESTRIAN;
			case LONG_DISTANCE_BICYCLE_ROUTES:
				return TransportationType.BICYCLE;
			case MOUNTAINBIKE_ROUTES:
				return TransportationType.MTB;
		}
		// Reached only by a constant that has no case above, which then falls back to bicycle.
		return TransportationType.BICYCLE;
	}

	public boolean isNodeNetwork()
	{
		switch (this)
		{
			case BICYCLE_NODE_NETWORK:
			case HIKING_NODE_NETWORK:
				return true;
			default:
				return false;
		}
	}
}
