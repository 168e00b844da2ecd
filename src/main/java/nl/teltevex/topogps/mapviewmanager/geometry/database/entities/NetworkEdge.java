/*
 * Plain record of one network edge: source and destination vertex IDs, an index into the line
 * strings, a length, a type and two direction flags.
 */
package nl.teltevex.topogps.mapviewmanager.geometry.database.entities;

public class NetworkEdge {

    public  int     id;
    public  int     index;
    public  int     type;
    public  float   length;
    public  int     sourceVertexID;
    public  int     destinationVertexID;
    public  int     lineStringIndex;

    public boolean       oneWay;
    public boolean       isReversed =false;

    @Override
    public String toString() {
        // Omits id, type, length and both direction flags.
        return "index=" + index + " sourceVertexID=" + sourceVertexID + " destinationVertexID=" + destinationVertexID +" lineStringIndex=" + lineStringIndex;
    }
}
