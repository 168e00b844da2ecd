/*
 * Pairs a track with the ID of its owner and with the track's NODE and GAP elements in track
 * order. The adapter's rows index this element list, and computeIndexPath counts the same two
 * types so that its rows line up with it.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackElement;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkNodeListViewSectionData {
    private final NodeNetworkTrack track;
    private final String uniqueID;
    private final FList<NodeNetworkTrackElement> elements;

    public NetworkNodeListViewSectionData(NodeNetworkTrack track, String uniqueID) {
        this.track=track;
        this.uniqueID=uniqueID;
        // Filtered once here; other element types are not shown in the list.
        this.elements = track.getElements().filter((element)-> {
            if(element.getType()==NodeNetworkTrackElement.Type.NODE) {
                return true;
            } else if(element.getType()==NodeNetworkTrackElement.Type.GAP) {
                return true;
            } else {
                return false;
            }
        });
    }

    public FList<NodeNetworkTrackElement> getElements() {
        return elements;
    }

    public NodeNetworkTrack getTrack() {
        return track;
    }

    public String getUniqueID() {
        return uniqueID;
    }
}
