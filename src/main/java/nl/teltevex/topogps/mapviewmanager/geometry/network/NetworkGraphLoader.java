/*
 * Rebuilds a NetworkGraph from the database. Every stored vertex is first created in ascending
 * index order. Every stored edge then becomes a forward graph edge, plus a reversed twin with the
 * same length and line string index unless the stored edge is marked one-way.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkGraphLoader {

    public static NetworkGraph loadGraph(NetworkDatabase networkDatabaseHandler) {

        // The radius 0.0003 is used only by the point-based addNewEdge; this loader adds edges by
        // vertex ID, so no vertices are merged.
        NetworkGraph networkGraph = new NetworkGraph(0.0003);

        FList<NetworkVertex> vlist = networkDatabaseHandler.getNetworkVertexDAO().getAllSortedByIndexASC();
        // createVertex never merges, so graph vertex IDs follow the stored order, which the stored
        // edges' vertex IDs depend on.
        for(NetworkVertex vertex: vlist) {
            networkGraph.createVertex(vertex.getPoint());
        }
        vlist.clear();

        FList<NetworkEdge> elist = networkDatabaseHandler.getNetworkEdgeDAO().getAll();
        for(NetworkEdge edge: elist) {
            networkGraph.addNewEdge(edge.sourceVertexID, edge.destinationVertexID, edge.length, 0, edge.lineStringIndex, false);
            if (!edge.oneWay ) {
                networkGraph.addNewEdge(edge.destinationVertexID, edge.sourceVertexID, edge.length, 0, edge.lineStringIndex, true);
            }
        }

        return networkGraph;
    }
}
