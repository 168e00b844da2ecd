/*
 * Routes between two locations on one app layer's network. The constructor loads the graph from
 * the database once. For each query, a changes computer works out how to attach the two locations
 * to that graph, Dijkstra searches the extended graph, and the resulting edges become line strings
 * read from the database. All queries share the one graph; the extra vertices and edges for a
 * query travel only in its NetworkGraphChanges.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NetworkNodeFinder;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class AppLayerPlanner {

    private final AppLayerID         appLayerID;
    private final NetworkDatabase    database;
    private final Dijkstra           dijkstra;
    private final NetworkNodeFinder  networkNodeFinder;

    private final NetworkGraphChangesComputer networkGraphChangesComputer;

    public AppLayerPlanner(AppLayerID appLayerID, NetworkDatabase database) {
        this.appLayerID = appLayerID;
        this.database = database;
        // The whole graph is read up front, and the changes computer and Dijkstra share this one
        // instance.
        NetworkGraph networkGraph = NetworkGraphLoader.loadGraph(database);
        this.dijkstra = new Dijkstra(networkGraph);
        this.networkGraphChangesComputer = new NetworkGraphChangesComputer(networkGraph, database);
        // Only node-network layers get a node finder; for other layers getNetworkNodeFinder
        // returns null.
        this.networkNodeFinder = appLayerID.isNodeNetwork() ? new NetworkNodeFinder(database.getNetworkPointDAO().getAll()) : null;
    }

    public AppLayerID getAppLayerID() {
        return appLayerID;
    }

    public FList<LineString> findShortestPath(DBPoint location1, DBPoint location2){
        // The scale is 1 / max(cos(x in degrees) * 111.317..., 1), taken from the first point
        // only. For example, x = 60 gives 1 / 55.66 ≈ 0.018, and near x = 90 the max clamps the
        // scale to 1.
        double latitudeScale = 1 / Math.max(Math.cos(Math.toRadians(location1.x)) * 111.31709969219834, 1);
        return findShortestPath(
                new PointLocation(location1, 0.009, latitudeScale),
                new PointLocation(location2, 0.009, latitudeScale));
    }

    public FList<LineString> findShortestPath(PointLocation appLayerLocation1, PointLocation appLayerLocation2){
        NetworkGraphChanges changes = networkGraphChangesComputer.computeNetworkGraphChanges(
                appLayerLocation1,    // source location
                appLayerLocation2);   // destination location
        // A null result from the changes computer yields an empty path, not null.
        if (changes == null)
            return new FList<>();
        return findShortestPath(changes);
    }

    public FList<LineString> findShortestPath(NetworkGraphChanges networkGraphChanges) {
        // Precomputed shortcut path
        if (networkGraphChanges.getPath().size() > 0)
            return networkGraphChanges.getPath();


        FList<NetworkEdge> edges =
                dijkstra.findShortestPath(
                        networkGraphChanges.sourceVertexID,
                        networkGraphChanges.destinationVertexID,
                        networkGraphChanges.getAdditionalVertices(),
                        networkGraphChanges.getAdditionalEdges(),
                        networkGraphChanges.getModifiedVertices());

        // Edges with a negative line string index are not looked up. The changes' own line strings
        // are laid over the result afterwards, replacing any entries with the same key.
        FMap<Integer, LineString> lineStringDict = database.getNetworkLineStringDAO()
                .getLineStringsWithIndices(edges
                                .map(networkEdge -> networkEdge.lineStringIndex)
                                .filter(lineStringIndex -> lineStringIndex>=0));

        lineStringDict.putAll(networkGraphChanges.getLineStringDict());

        FList<LineString> path = new FList<>();

        for (NetworkEdge edge : edges) {
            LineString lineString = lineStringDict.get(edge.lineStringIndex);
            // Edges without a line string are skipped, so the path can have fewer parts than there
            // are edges.
            if (lineString == null)
                continue;
            if (edge.isReversed)
                path.add(lineString.getReversed());
            else
                path.add(lineString);
        }

        return path;
    }

    public NetworkDatabase getDatabase() {
        return database;
    }

    public NetworkNodeFinder getNetworkNodeFinder() {
        return networkNodeFinder;
    }

}
