/*
 * Graph vertex with a position and two edge-ID lists, one incoming and one outgoing. Each list
 * stays null until its first add, so the count getters report 0 and the list getters return null
 * for a vertex without edges in that direction.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.entities;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkVertex {

    private DBPoint             point;

    public int                  id;
    public int                  index;

    private FList<Integer> incomingEdgeIDs =null;
    private FList<Integer> outgoingEdgeIDs =null;

    public NetworkVertex(double latitude, double longitude) {
        this.point =new DBPoint(latitude, longitude);
    }

    /**
     * Stores the given point object itself rather than a copy.
     */
    public NetworkVertex(DBPoint point) {
        this.point = point;
    }

    public NetworkVertex(NetworkVertex srcVertex) {
        // The point goes through DBPoint's copy constructor, while each edge list that exists is
        // copied with shallowCopy and a null list stays null.
        point = new DBPoint(srcVertex.getPoint());
        id    = srcVertex.id;
        index = srcVertex.index;
        incomingEdgeIDs = null !=srcVertex.getIncomingEdgeIDs() ? srcVertex.getIncomingEdgeIDs().shallowCopy(): null;
        outgoingEdgeIDs = null !=srcVertex.getOutgoingEdgeIDs() ? srcVertex.getOutgoingEdgeIDs().shallowCopy(): null;
    }

    public DBPoint getPoint() {
        return point;
    }

    public int getIncomingEdgeCount() {
        return null != incomingEdgeIDs ? incomingEdgeIDs.size() : 0;
    }

    public int getOutgoingEdgeCount() {
        return null != outgoingEdgeIDs ? outgoingEdgeIDs.size() : 0;
    }

    public FList<Integer> getIncomingEdgeIDs() {
        return incomingEdgeIDs;
    }

    public FList<Integer> getOutgoingEdgeIDs() {
        return outgoingEdgeIDs;
    }

    /**
     * Creates the list on first use; an ID already present is appended again, since no check is
     * made here.
     */
    public void addIncomingEdgeID(int edgeID) {
        if (null== incomingEdgeIDs) {
            incomingEdgeIDs =new FList<>();
        }
        incomingEdgeIDs.add(edgeID);
    }

    public void addOutgoingEdgeID(int edgeID) {
        if (null== outgoingEdgeIDs) {
            outgoingEdgeIDs =new FList<>();
        }
        outgoingEdgeIDs.add(edgeID);
    }

}
