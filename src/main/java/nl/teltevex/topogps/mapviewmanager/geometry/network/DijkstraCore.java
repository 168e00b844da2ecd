/*
 * Runs one best-first shortest-path search over a base graph extended for a single query, then
 * rebuilds the edge list from the predecessor array. Vertex IDs from vertexCount upward and edge
 * IDs from edgeCount upward refer to the additional lists, and modifiedVertices override any
 * vertex by ID. Heap priorities add the graph's distance estimate to the target, while the
 * distance array keeps the plain path length.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import java.util.Arrays;

import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class DijkstraCore
{
	private final NetworkGraph  graph;
	private final int vertexCount, edgeCount;
	private final FList<NetworkEdge> additionalEdges;
	private final FList<NetworkVertex> additionalVertices;
	private final FMap<Integer,NetworkVertex> modifiedVertices;

	public DijkstraCore(
			NetworkGraph graph,
			FList<NetworkVertex> additionalVertices,
			FList<NetworkEdge>   additionalEdges,
			FMap<Integer,NetworkVertex> modifiedVertices)
	{
		this.graph = graph;
		this.vertexCount = graph.getVertices().size();
		this.edgeCount = graph.getEdges().size();
		this.additionalEdges = additionalEdges;
		this.additionalVertices = additionalVertices;
		this.modifiedVertices = modifiedVertices;
	}

	public FList<NetworkEdge> findShortestPath(
			int sourceVertexID,
			int targetVertexID)
		{
			// Any ID below zero or past the base plus additional vertices gives an empty path
			// instead of an index error.
			if (sourceVertexID < 0)
				return new FList<>();
			if (targetVertexID < 0)
				return new FList<>();
			if (sourceVertexID >= vertexCount + additionalVertices.size())
				return new FList<>();
			if (targetVertexID >= vertexCount + additionalVertices.size())
				return new FList<>();

			boolean settled[] =  new boolean[vertexCount + additionalVertices.size()];
			boolean queued[] =   new boolean[vertexCount + additionalVertices.size()];
			float distance[] =   new  float [vertexCount + additionalVertices.size()];  Arrays.fill(distance,    Float.MAX_VALUE);
			int predecessor[] =  new    int [vertexCount + additionalVertices.size()];  Arrays.fill(predecessor, -1);
			NetworkHeap heap = new NetworkHeap();

			// Set initial value:
			distance[sourceVertexID] = 0;
			heap.insert(new NetworkHeapElement(sourceVertexID,0));
			queued[sourceVertexID] = true;

			// path search:
			NetworkVertex targetVertex       = getVertex(targetVertexID);
			NetworkHeapElement heapVertex = null;

			while((heapVertex = heap.remove()) != null)
			{
				settled[heapVertex.vertexIndex] = true;
				queued[heapVertex.vertexIndex] = false;
				// The search stops as soon as the target is taken from the heap, so other vertices
				// may still be unsettled.
				if (heapVertex.vertexIndex == targetVertexID)
					break;
				NetworkVertex thisVertex = getVertex(heapVertex.vertexIndex);
				float thisVertexPathLength = distance[heapVertex.vertexIndex];
				FList<Integer> outgoingEdgeIDs = thisVertex.getOutgoingEdgeIDs();
				if (outgoingEdgeIDs == null)
					continue;
				for (Integer edgeID : outgoingEdgeIDs)
				{
					NetworkEdge edge = getEdge(edgeID);
					int nextNodeIdNum = edge.destinationVertexID;

					if (settled[nextNodeIdNum]) continue;

					float newDistance = thisVertexPathLength + edge.length;
					// Only a strictly shorter path replaces a vertex's predecessor; on ties, the
					// first one found is kept.
					if (newDistance < distance[nextNodeIdNum])
					{
						predecessor[nextNodeIdNum] = heapVertex.vertexIndex;
						distance[nextNodeIdNum] = newDistance;

						NetworkVertex nextVertex = getVertex(nextNodeIdNum);
						// The estimate is added only to the heap key, never to distance, so later
						// relaxations from this vertex use the true length.
						newDistance += (float) graph.estimateMinimalDistance(nextVertex,targetVertex);

						NetworkHeapElement nextHeapElement = new NetworkHeapElement(edge.destinationVertexID, newDistance);
						if(queued[nextNodeIdNum])
						{
							heap.decrease(nextHeapElement);
						}
						else
						{
							heap.insert(nextHeapElement);
							queued[nextNodeIdNum] = true;
						}
					}
				}
			}

			// Produce path:
			FList<NetworkEdge> path = new FList<>();
			int previousNodeIdNum;
			// Walks back from the target. With predecessors 3←1←0, it takes edge 1→3, then edge
			// 0→1, and returns them reversed as [0→1, 1→3]. If the source equals the target, or
			// the target was never reached, predecessor stays -1 and the result is an empty list.
			while((previousNodeIdNum = predecessor[targetVertexID]) >= 0) {
				boolean foundPathEdge = false;
				NetworkVertex targetVetex = getVertex(targetVertexID);
				FList<Integer> incomingEdgeIDs = targetVetex.getIncomingEdgeIDs();
				if (incomingEdgeIDs != null) {
					// Takes the first incoming edge that comes from the predecessor, even when
					// parallel edges exist.
					for (Integer edgeID : incomingEdgeIDs) {
						NetworkEdge edge = getEdge(edgeID);
						if (edge.sourceVertexID == previousNodeIdNum) {
							path.add(edge);
							foundPathEdge = true;
							break;
						}
					}
				}

				// If no incoming edge links back to the predecessor, the whole result is empty.
				if (!foundPathEdge)
					return new FList<>();

				if (previousNodeIdNum == sourceVertexID)
					return path.reversedShallowCopy();
				targetVertexID = previousNodeIdNum;
			}
			return new FList<>();
		}


	private NetworkEdge getEdge(int edgeID){
		if (edgeID < edgeCount) {
			return graph.getEdges().get(edgeID);
		}
		return additionalEdges.get(edgeID - edgeCount);
	}

	/**
	 * An override wins over both the base graph and the additional vertices with the same ID.
	 */
	private NetworkVertex getVertex(int vertexID) {
		NetworkVertex vertex = modifiedVertices.get(vertexID);
		if (vertex != null)
			return vertex;
		else if (vertexID < vertexCount)
			return graph.getVertices().get(vertexID);
		else
			return additionalVertices.get(vertexID - vertexCount);
	}

}
