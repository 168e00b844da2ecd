/*
 * Entry point for shortest-path queries over one shared graph. Each call builds a fresh
 * DijkstraCore holding that query's extra vertices, extra edges and vertex overrides, so these
 * never change the graph itself.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class Dijkstra
{
	private final NetworkGraph graph;

	public Dijkstra(NetworkGraph graph)
	{
		this.graph = graph;
	}

	public FList<NetworkEdge> findShortestPath(
			int sourceVertexID,
			int targetVertexID)
	{
		// Plain query with no additional vertices or edges and no overrides.
		return findShortestPath(
				sourceVertexID,
				targetVertexID,
				new FList<>(),
				new FList<>(),
				new FMap<>());
	}

	public FList<NetworkEdge> findShortestPath(
			int sourceVertexID,
			int targetVertexID,
			FList<NetworkVertex> additionalVertices,
			FList<NetworkEdge>   additionalEdges,
			FMap<Integer,NetworkVertex> modifiedVertices)
	{
		DijkstraCore dijkstraCore = new DijkstraCore(
				graph, additionalVertices, additionalEdges, modifiedVertices);
		return dijkstraCore.findShortestPath(sourceVertexID,targetVertexID);
	}



}
