/*
 * Holds a routing graph as flat vertex and edge lists whose positions are their IDs, plus a grid
 * index that buckets vertex IDs by coordinates scaled by 100 and rounded. createVertex appends a
 * vertex and files it in its grid cell. addNewEdge appends an edge and records it on both end
 * vertices, so both vertex IDs must already exist. findClosestVertexID scans the point's cell and
 * its eight neighbours, and the point-based addNewEdge uses it to reuse a vertex within
 * maxVertexDistanceInKM before creating a new one.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class NetworkGraph {

    private final FList<NetworkVertex> vertices;
    private final FList<NetworkEdge> edges;
    /**
     * Maps a grid cell key from getNetworkVertexPoint to the IDs of the vertices created in that
     * cell; only createVertex fills it.
     */
    private final FMap<NetworkVertexPoint, FList<Integer>> networkVertexIDs;
    /**
     * Scale for the grid, so each cell spans 0.01 coordinate units.
     */
    private final int roudMultiplier = 100;

    private final double maxVertexDistanceInKM;

    public NetworkGraph(double maxVertexDistanceInKM) {
        this.vertices = new FList<>();
        this.edges = new FList<>();
        this.networkVertexIDs = new FMap<>();
        this.maxVertexDistanceInKM = maxVertexDistanceInKM;
    }

    /**
     * Empties all three collections together so the grid index never refers to vertex IDs that no
     * longer exist.
     */
    public void clear(){
        vertices.clear();
        edges.clear();
        networkVertexIDs.clear();
        return;
    }

    public FList<NetworkVertex> getVertices() { return vertices; }
    public FList<NetworkEdge> getEdges() { return edges; }

    public void addNewEdge(DBPoint sourcePoint, DBPoint destinationPoint, float distance, int type, int lineStringIndex, boolean isReversed) {
        addNewEdge(findOrCreateVertexID(sourcePoint), findOrCreateVertexID(destinationPoint), distance, type, lineStringIndex, isReversed);
    }

    /**
     * The new edge's ID is its position in edges. oneWay is always stored as false, and a
     * direction is expressed by adding one edge per direction.
     */
    public void addNewEdge(int sourceVertexID, int destinationVertexID, float distance, int type, int lineStringIndex, boolean isReversed) {

        int index = edges.size();

        NetworkEdge edge = new NetworkEdge();
        edge.index = index;
        edge.sourceVertexID = sourceVertexID;
        edge.destinationVertexID = destinationVertexID;
        edge.lineStringIndex = lineStringIndex;
        edge.type = type;
        edge.oneWay = false;
        edge.length = distance;
        edge.isReversed = isReversed;

        edges.add(edge);

        vertices.get(sourceVertexID).addOutgoingEdgeID(index);
        vertices.get(destinationVertexID).addIncomingEdgeID(index);
    }

    public Integer findClosestVertexID(DBPoint point, double maxDistanceInKM) {
        Integer closest = null;
        // Starting from the limit means only vertices strictly closer than maxDistanceInKM can be
        // returned; on a tie, the first one scanned wins.
        double shortestDistance = maxDistanceInKM;

        // Only the 3 by 3 block of cells is searched, so a vertex more than one cell away on
        // either axis is not found, whatever maxDistanceInKM is.
        FList<NetworkVertexPoint> searchPoints = getNetworkVertexPointsAroundPoint(point);

        for(NetworkVertexPoint searchPoint: searchPoints) {

            FList<Integer> networkVetexIDs = networkVertexIDs.get(searchPoint);
            // Cells that contain no vertex have no map entry.
            if (networkVetexIDs == null) continue;

            for (int vertexID : networkVetexIDs) {

                double distance = Distance.wgs(point, vertices.get(vertexID).getPoint());
                if (distance < shortestDistance) {
                    closest = vertexID;
                    shortestDistance = distance;
                }
            }
        }

        return closest;
    }

    /**
     * Endpoints of neighbouring segments that lie within maxVertexDistanceInKM of each other end
     * up sharing one vertex.
     */
    private int findOrCreateVertexID(DBPoint point) {
        Integer existingVertexID = findClosestVertexID(point, maxVertexDistanceInKM);
        if (existingVertexID != null) return existingVertexID;
        return createVertex(point);
    }

    /**
     * Appends without checking for nearby vertices, so the returned ID always equals the previous
     * vertex count.
     */
    public int createVertex(DBPoint point) {
        int newIndex = vertices.size();
        NetworkVertex newVertex = new NetworkVertex(point);
        vertices.add(newVertex);

        // Save new vertex in network vertex dictionary

        NetworkVertexPoint networkPoint = getNetworkVertexPoint(point);

        FList<Integer> networkVertexIDListForPoint = networkVertexIDs.get(networkPoint);

        if (networkVertexIDListForPoint == null) {
            networkVertexIDListForPoint = new FList<>();
            networkVertexIDListForPoint.add(newIndex);
            networkVertexIDs.put(networkPoint, networkVertexIDListForPoint);
        } else {
            networkVertexIDListForPoint.add(newIndex);
        }

        return newIndex;
    }

    public double estimateMinimalDistance(NetworkVertex source, NetworkVertex destination) {
        return Distance.wgs(source.getPoint(), destination.getPoint());
    }

    public NetworkVertexPoint getNetworkVertexPoint(DBPoint point) {
        // Example: x = 5.123 gives round(512.3) = 512, while x = 5.127 gives 513.
        int x = (int)Math.round(point.x * roudMultiplier);
        int y = (int)Math.round(point.y * roudMultiplier);
        return new NetworkVertexPoint(x, y);
    }

    private FList<NetworkVertexPoint> getNetworkVertexPointsAroundPoint(DBPoint point) {
        FList<NetworkVertexPoint> points = new FList<>();

        NetworkVertexPoint targetPoint = getNetworkVertexPoint(point);

        // Offsets from -1 to 1 on both axes give nine cells, including the centre cell.
        for(int x = -1; x <= 1 ; x++) {
            for(int y = -1; y <= 1; y++) {
                points.add(new NetworkVertexPoint(targetPoint.x + x, targetPoint.y + y));
            }
        }

        return points;
    }
}
