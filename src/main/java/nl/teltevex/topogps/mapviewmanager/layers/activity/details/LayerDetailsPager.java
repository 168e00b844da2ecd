/*
 * Pages through a fixed list of layer IDs by holding the current position. getItem reads the ID at
 * that position, and getCount reports the list size.
 */
package nl.teltevex.topogps.mapviewmanager.layers.activity.details;

import android.os.Bundle;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.route.routeimport.toporoutedetails.MapElementDetailsPager;
import nl.teltevex.topogps.tools.functional.FList;

public class LayerDetailsPager implements MapElementDetailsPager<AppLayerID>
{
	private final FList<AppLayerID> layerIDs;
	private int index;

	public LayerDetailsPager(int index,FList<AppLayerID> layerIDs)
	{
		this.layerIDs =layerIDs;
		this.index=index;
	}

	@Override
	public void saveState(Bundle outState)
	{

	}
	@Override
	public int getIndex()
	{
		return index;
	}
	@Override
	public void setIndex(int index)
	{
		this.index=index;
	}
	@Override
	public int getCount()
	{
		return layerIDs.size();
	}
	@Override
	public AppLayerID getItem()
	{
		// The index is not checked against getCount here; out-of-range handling is left to
		// getSafe.
		return layerIDs.getSafe(index);
	}

	@Override
	public void removeItem(int index) {
	}

	@Override
	public void replaceItem(int index, AppLayerID layerID) {
	}
}
