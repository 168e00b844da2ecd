/*
 * Turns a start and a finish location into a NetworkGraphChanges overlay without modifying the
 * NetworkGraph. The public method looks up the nearest line string to each location in the
 * database. If both are the same line, it first tries a direct path cut from that line. Otherwise
 * each line is cut at its location, and a new split vertex is joined to that line's end vertices.
 * The start split vertex gets outgoing edges and the finish split vertex incoming ones, and any
 * edge against the direction of a bicycle one-way line is left out.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import androidx.core.util.Pair;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.NetworkDatabase;
import nl.teltevex.topogps.mapviewmanager.geometry.database.daos.OneWay;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkLineString;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.misc.TL;

public class NetworkGraphChangesComputer {

    private final NetworkDatabase database;
    private final NetworkGraph graph;

    public NetworkGraphChangesComputer(NetworkGraph graph, NetworkDatabase database) {
        this.database = database;
        this.graph = graph;
    }

    /**
     * Returns null when either location has no nearest line string or when the line-level
     * computation fails. The delat values are passed with each WGS point to findNearestLineString.
     */
    public NetworkGraphChanges computeNetworkGraphChanges(PointLocation fromLocation, PointLocation toLocation) {
        TL.v(this, "PLANNER FIND NEAREST START LINESTRING");
        NetworkLineString startLineStringRef = database.getNetworkLineStringDAO().findNearestLineString(fromLocation.getWGS(), fromLocation.getDelatLat(), fromLocation.getDelatLon());
        if (startLineStringRef == null) return null;

        TL.v(this, "PLANNER FIND NEAREST FINAL LINESTRING");
        NetworkLineString finishLineStringRef = database.getNetworkLineStringDAO().findNearestLineString(toLocation.getWGS(), toLocation.getDelatLat(), toLocation.getDelatLon());
        if (finishLineStringRef == null) return null;

        NetworkGraphChanges pathComputeResult = computeNetworkGraphChanges(fromLocation.getWGS(), toLocation.getWGS(), startLineStringRef, finishLineStringRef);

        if (pathComputeResult == null) return null;

        return pathComputeResult;
    }

    // Computes the path from start to finish along a single line.
    // Returns null if the path would go against the direction of a one-way line.
    private LineString computePathOnSingleLine(LineString line, boolean isOneWay, DBPoint start, DBPoint finish) {

        // startPart runs from the line's first point to the cut near start, and finishPart from
        // that cut to the line's last point.
        Pair<LineString, LineString>  startCutResult = line.cutNearPoint(start);
        LineString startPart = startCutResult != null ? startCutResult.first : null;
        LineString finishPart = startCutResult != null ? startCutResult.second : null;
        if (startPart == null) return null;
        if (finishPart == null) return null;

        double distanceToStartPart = startPart.getDistanceSquaredToPoint(finish);
        double distanceToFinishPart = finishPart.getDistanceSquaredToPoint(finish);
        // If finish is nearer the part after start, the route runs forward: cutting that part near
        // finish and keeping its first half gives start to finish.
        if (distanceToFinishPart < distanceToStartPart) {
            Pair<LineString, LineString>  cutResult = finishPart.cutNearPoint(finish);
            return cutResult != null ? cutResult.first : null;
        } else {
            // Otherwise finish lies before start, so the route would run against the line's
            // direction, which a one-way line does not allow.
            if (isOneWay) return null;
            Pair<LineString, LineString>  cutResult = startPart.cutNearPoint(finish);
            // Cutting startPart near finish leaves finish-to-start as the second half, and
            // reversing it gives start to finish.
            return cutResult != null ? cutResult.second.getReversed() : null;
        }
    }

    /**
     * Returns null when a line string or an end point is missing, or when an end point has no
     * graph vertex within 0.1.
     */
    private NetworkGraphChanges computeNetworkGraphChanges(DBPoint start, DBPoint finish, NetworkLineString startLineStringRef, NetworkLineString finishLineStringRef) {


        NetworkGraphChanges result = new NetworkGraphChanges();

        // Read the start lineString.
        LineString startLineString = startLineStringRef.getLineString();
        if (startLineString == null) return null;

        LineString finishLineString = finishLineStringRef.getLineString();
        if (finishLineString == null) return null;

        // Only the BICYCLE one-way option counts; a line that is one-way only for other options is
        // treated as two-way here.
        boolean startLineIsOneWay =  startLineStringRef.getOneWay().contains(OneWay.Option.BICYCLE);
        boolean finishLineIsOneWay =  finishLineStringRef.getOneWay().contains(OneWay.Option.BICYCLE);


        // Find the vertexIDs of the end points in the graph.
        DBPoint startFirstPoint = startLineString.getStartPoint();
        DBPoint startLastPoint = startLineString.getEndPoint();
        if (startFirstPoint == null) return null;
        if (startLastPoint == null) return null;

        // A line end point must match a graph vertex within 0.1 by findClosestVertexID's distance,
        // or the line cannot be joined to the graph and the request fails.
        Integer startFirstVertexID = graph.findClosestVertexID(startFirstPoint, 0.1);
        if (startFirstVertexID == null) return null;

        Integer startLastVertexID = graph.findClosestVertexID(startLastPoint, 0.1);
        if (startLastVertexID == null) return null;

        NetworkVertex startFirstVertex;
        NetworkVertex startLastVertex;

        TL.v(this, "PLANNER FIRST START VERTEX ID: " + startFirstVertexID);
        TL.v(this, "PLANNER FIRST FINISH VERTEX ID: " + startLastVertexID);

        startFirstVertex = graph.getVertices().get(startFirstVertexID);
        startLastVertex = graph.getVertices().get(startLastVertexID);

        // When the direct path on one line yields null, for example with finish behind start on a
        // one-way line, the code falls through and builds the overlay for that same line instead.
        if (startLineStringRef.index == finishLineStringRef.index) {
            TL.v(this, "PLANNER: COMPUTE ON SINGLE LINE");
            LineString singleLineStringResult = computePathOnSingleLine(startLineString, startLineIsOneWay, start, finish);
            if (singleLineStringResult != null) {
                TL.v(this, "PLANNER DID COMPUTE ON SINGLE LINE: " + singleLineStringResult);
                result.getPath().add(singleLineStringResult);
                return result;
            }
        }

        DBPoint finishFirstPoint = finishLineString.getStartPoint();
        DBPoint finishLastPoint = finishLineString.getEndPoint();
        if (finishFirstPoint == null) return null;
        if (finishLastPoint == null) return null;

        Integer finishFirstVertexID = graph.findClosestVertexID(finishFirstPoint, 0.1);
        if (finishFirstVertexID == null) return null;

        Integer finishLastVertexID = graph.findClosestVertexID(finishLastPoint, 0.1);
        if (finishLastVertexID == null) return null;

        NetworkVertex finishFirstVertex;
        NetworkVertex finishLastVertex;

        finishFirstVertex = graph.getVertices().get(finishFirstVertexID);
        finishLastVertex = graph.getVertices().get(finishLastVertexID);

        // Overlay IDs continue after the graph's IDs, so they never clash with existing ones.
        // Example: with 1000 vertices and 2500 edges, and both lines cut, the start split vertex
        // gets 1000, the finish split vertex 1001, and the new edges 2500 upward.
        int nextEdgeIndex = graph.getEdges().size();
        int nextVertexID = graph.getVertices().size();

        // The parts of the start and finish line strings.
        LineString startFirstPart = null;
        LineString startLastPart = null;
        LineString finishFirstPart = null;
        LineString finishLastPart = null;

        // Cut the startLineString near the start-point.
        Pair<LineString, LineString> startCutResult = startLineString.cutNearPoint(start);
        // A null cut means start lies beyond the line's ends. The source is then the nearer end
        // vertex, with a tie going to the last vertex, and no vertex or edge is added.
        if (startCutResult == null) {
            // start is not between line startFirstPoint and start last point
            // -> Compute the nearest vertex.

            result.sourceVertexID = Distance.wgs(start, startFirstPoint) < Distance.wgs(start, startLastPoint) ? startFirstVertexID : startLastVertexID;

        } else {

            startFirstPart = startCutResult.first;
            startLastPart = startCutResult.second;

            // Keys -1 and -2 match the lineStringIndex of the edges created below, so each new
            // edge's geometry can be found in lineStringDict.
            result.getLineStringDict().put(-1, startFirstPart);
            result.getLineStringDict().put(-2, startLastPart);

            // Start line lengths.
            float startFirstPartLength = (float)startFirstPart.computeLengthInKM();
            float startLastPartLength = (float)startLastPart.computeLengthInKM();

            // Create a new vertex at the splitting point (startSplitVertex)
            DBPoint splitPoint = startFirstPart.getEndPoint(); // the same as startLastPart.getStartPoint()
            // When the split point is missing, nothing is added and sourceVertexID stays 0.
            if (splitPoint != null) {

                NetworkVertex startSplitVertex = new NetworkVertex(splitPoint);
                int startSplitVertexIndex = nextVertexID++;

                // Copy the end vertices of the line and add the new edges to them.

                NetworkVertex updatedStartFirstVertex = new NetworkVertex(startFirstVertex);
                NetworkVertex updatedStartLastVertex = new NetworkVertex(startLastVertex);

                NetworkEdge newEdge;
                int newEdgeIndex;

                // The edge back toward the line's first vertex runs against the line's direction,
                // so it is skipped for a one-way line and marked isReversed.
                if (!startLineIsOneWay) {

                    // Create (startFirstVertex <-- startSplitVertex) edge
                    newEdgeIndex = nextEdgeIndex++;

                    newEdge = new NetworkEdge();
                    newEdge.index = newEdgeIndex;
                    newEdge.sourceVertexID = startSplitVertexIndex;
                    newEdge.destinationVertexID = startFirstVertexID;
                    newEdge.lineStringIndex = -1;
                    newEdge.length = startFirstPartLength;
                    newEdge.type = 0;
                    newEdge.isReversed = true;

                    updatedStartFirstVertex.addIncomingEdgeID(newEdgeIndex);
                    startSplitVertex.addOutgoingEdgeID(newEdgeIndex);
                    result.getAdditionalEdges().add(newEdge);
                }

                //Create (startSplitVertex ---> startLastVertex) edge
                newEdgeIndex = nextEdgeIndex++;

                newEdge = new NetworkEdge();
                newEdge.index = newEdgeIndex;
                newEdge.sourceVertexID = startSplitVertexIndex;
                newEdge.destinationVertexID = startLastVertexID;
                newEdge.lineStringIndex = -2;
                newEdge.length = startLastPartLength;
                newEdge.type = 0;
                newEdge.isReversed = false;

                updatedStartLastVertex.addIncomingEdgeID(newEdgeIndex);
                startSplitVertex.addOutgoingEdgeID(newEdgeIndex);
                result.getAdditionalEdges().add(newEdge);


                // Stored under their graph vertex IDs, with the new incoming edges recorded on
                // them.
                result.getModifiedVertices().put(startFirstVertexID, updatedStartFirstVertex);
                result.getModifiedVertices().put(startLastVertexID, updatedStartLastVertex);
                result.getAdditionalVertices().add(startSplitVertex);

                result.sourceVertexID = startSplitVertexIndex;
            }
        }



        // Cut the finishLineString near the finish-point.
        Pair<LineString, LineString> finishCutResult = finishLineString.cutNearPoint(finish);
        // Mirrors the start case: a null cut makes the destination the nearer end vertex of the
        // finish line.
        if (finishCutResult == null) {
            // finish is not between line finishFirstPoint and finish last point
            // -> Compute the nearest vertex.

            result.destinationVertexID = Distance.wgs(finish, finishFirstPoint) < Distance.wgs(finish, finishLastPoint) ? finishFirstVertexID : finishLastVertexID;

        } else {

            finishFirstPart = finishCutResult.first;
            finishLastPart = finishCutResult.second;

            // Keys -3 and -4 pair with the lineStringIndex of the finish edges.
            result.getLineStringDict().put(-3, finishFirstPart);
            result.getLineStringDict().put(-4, finishLastPart);

            // Finish line interval lengths.
            float finishFirstPartLength = (float)finishFirstPart.computeLengthInKM();
            float finishLastPartLength = (float)finishLastPart.computeLengthInKM();

            // Create a new vertex at the splitting point (finishSplitVertex)
            DBPoint splitPoint = finishFirstPart.getEndPoint(); // the same as finishLastPart.getStartPoint()
            if (splitPoint != null) {

                NetworkVertex finishSplitVertex = new NetworkVertex(splitPoint);
                int finishSplitVertexIndex = nextVertexID++;

                // Copy the end vertices of the line and add the new edges to them.

                NetworkVertex updatedFinishFirstVertex = result.getModifiedVertices().get(finishFirstVertexID);
                NetworkVertex updatedFinishLastVertex = result.getModifiedVertices().get(finishLastVertexID);

                // Vertices to which the finish part of the road is connected may already be edited
                // by the start part connect-code above (when they belong to the same road).
                if (updatedFinishFirstVertex == null) {
                    updatedFinishFirstVertex = new NetworkVertex(finishFirstVertex);
                }

                if (updatedFinishLastVertex == null) {
                    updatedFinishLastVertex = new NetworkVertex(finishLastVertex);
                }

                NetworkEdge newEdge;
                int newEdgeIndex;

                // Create (finishSplitVertex <--- finishFirstVertex) edge
                newEdgeIndex = nextEdgeIndex++;

                // Edges of the finish line point into the split vertex. The one from the first
                // vertex follows the line's direction, so it is always added.
                newEdge = new NetworkEdge();
                newEdge.index = newEdgeIndex;
                newEdge.sourceVertexID = finishFirstVertexID;
                newEdge.destinationVertexID = finishSplitVertexIndex;
                newEdge.lineStringIndex = -3;
                newEdge.length = finishFirstPartLength;
                newEdge.type = 0;
                newEdge.isReversed = false;

                updatedFinishFirstVertex.addOutgoingEdgeID(newEdgeIndex);
                finishSplitVertex.addIncomingEdgeID(newEdgeIndex);
                result.getAdditionalEdges().add(newEdge);

                // The edge from the last vertex runs against the line's direction, so a one-way
                // line omits it, and otherwise it is marked isReversed.
                if (!finishLineIsOneWay) {
                    // Create (finishSplitVertex <--- finishLastVertex) edge
                    newEdgeIndex = nextEdgeIndex++;

                    newEdge = new NetworkEdge();
                    newEdge.index = newEdgeIndex;
                    newEdge.sourceVertexID = finishLastVertexID;
                    newEdge.destinationVertexID = finishSplitVertexIndex;
                    newEdge.lineStringIndex = -4;
                    newEdge.length = finishLastPartLength;
                    newEdge.type = 0;
                    newEdge.isReversed = true;

                    updatedFinishLastVertex.addOutgoingEdgeID(newEdgeIndex);
                    finishSplitVertex.addIncomingEdgeID(newEdgeIndex);
                    result.getAdditionalEdges().add(newEdge);
                }

                result.getModifiedVertices().put(finishFirstVertexID, updatedFinishFirstVertex);
                result.getModifiedVertices().put(finishLastVertexID, updatedFinishLastVertex);
                result.getAdditionalVertices().add(finishSplitVertex);

                result.destinationVertexID = finishSplitVertexIndex;
            }
        }

        // When neither cut succeeded, the overlay has no additions, and only the two end vertex
        // IDs are set.
        return result;
    }
}
