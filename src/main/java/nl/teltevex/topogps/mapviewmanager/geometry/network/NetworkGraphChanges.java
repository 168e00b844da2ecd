/*
 * Carries the result of one route request as an overlay on a NetworkGraph. It holds either a
 * finished path, or extra vertices and edges whose IDs continue after the graph's own. It also
 * holds replacement vertices keyed by graph vertex ID, and cut line parts keyed by the negative
 * indexes -1 to -4 that the extra edges use as lineStringIndex.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.network;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkEdge;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkVertex;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

public class NetworkGraphChanges {

    private final FList<NetworkVertex> additionalVertices;
    private final FList<NetworkEdge> additionalEdges;
    private final FMap<Integer, NetworkVertex> modifiedVertices;
    private final FMap<Integer, LineString> lineStringDict;

    /**
     * Both start at 0, which is also a valid graph vertex ID, and stay 0 when the single-line path
     * is returned.
     */
    public int sourceVertexID = 0;
    public int destinationVertexID = 0;

    /**
     * Filled only when start and finish lie on the same line string; in that case the other
     * collections stay empty.
     */
    private final FList<LineString> path;

    public NetworkGraphChanges() {
        additionalVertices = new FList<>();
        additionalEdges = new FList<>();
        modifiedVertices = new FMap<>();
        lineStringDict = new FMap<>();
        path = new FList<>();
    }

    public FList<LineString> getPath() { return path; }
    public FMap<Integer, LineString> getLineStringDict() { return lineStringDict; }
    public FMap<Integer, NetworkVertex> getModifiedVertices() { return modifiedVertices; }
    public FList<NetworkEdge> getAdditionalEdges() { return additionalEdges; }
    public FList<NetworkVertex> getAdditionalVertices() { return additionalVertices; }

}
