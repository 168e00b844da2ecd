/*
 * Represents one step of a track: a network node, a group of line strings, or a gap with no
 * position. The private constructor and the three factories set only the field that matches the
 * type, so getNetworkPoint is null except for nodes and getLineStrings is null except for
 * line-strings elements, which can still hold a null list if one is passed. Callers switch on
 * getType or test these getters for null.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork;

import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.tools.functional.FList;

public class NodeNetworkTrackElement {

    public enum Type{
        NODE, LINESTRINGS, GAP
    }

    private final Type type;
    private final NetworkPoint networkPoint;
    private final FList<NodeNetworkLineString> lineStrings;
    public Type getType() {
        return type;
    }

    private NodeNetworkTrackElement(Type type, NetworkPoint networkPoint, FList<NodeNetworkLineString> lineStrings) {
        this.type = type;
        this.networkPoint = networkPoint;
        this.lineStrings = lineStrings;
    }

    public static NodeNetworkTrackElement createGap(){
        return new NodeNetworkTrackElement(Type.GAP, null, null);
    }
    public static NodeNetworkTrackElement createNode(NetworkPoint networkPoint){
        return new NodeNetworkTrackElement(Type.NODE, networkPoint,null);
    }
    public static NodeNetworkTrackElement createLineStrings(FList<NodeNetworkLineString> lineStrings){
        return new NodeNetworkTrackElement(Type.LINESTRINGS,null,lineStrings);
    }

    public FList<NodeNetworkLineString> getLineStrings() {
        return lineStrings;
    }

    /**
     * @return networkPoint in this trackElement
     */
    public NetworkPoint getNetworkPoint() {
        return networkPoint;
    }

    /**
     * @return length of this trackElement in km
     */
    public double getLengthInKM() {
        // Zero for nodes, for gaps and for a null list.
        double lengthInKM = 0.0;
        if(lineStrings != null) {
            for (NodeNetworkLineString nodeNetworkLineString : lineStrings) {
                lengthInKM += nodeNetworkLineString.getLengthInKM();
            }
        }
        return lengthInKM;
    }
}
