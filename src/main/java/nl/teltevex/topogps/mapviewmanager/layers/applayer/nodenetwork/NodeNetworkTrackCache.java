package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork;

import java.util.Locale;
import java.util.Map;

import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.FMap;

/**
 * NodeNetworkTrackCache implements a cache for NodeNetworkTracks.
 * The least recently added tracks are the first to be evicted from the cache when the total
 * point count exceeds the limit.
 */
public class NodeNetworkTrackCache {

    /**
     * Limit on the total point count over all cached tracks.
     */
    private final int maxPointCount = 500000;
    private FMap<String, NodeNetworkTrack> tracks = new FMap<>();
    private FList<String> order = new FList<>();

    public NodeNetworkTrackCache() {
    }

    private String getID(String key, AppLayerID appLayerID){
        // The same key on different layers is cached separately, e.g. key "x" on a layer with raw
        // value 3 gives "x_3".
        return String.format(Locale.US, "%s_%d", key, appLayerID.getRawValue());
    }

    public NodeNetworkTrack getTrack(String key, AppLayerID appLayerID){
        String id = getID(key, appLayerID);
        return tracks.get(id);
    }

    public void add(NodeNetworkTrack nodeNetworkTrack, String key){
        String id = getID(key, nodeNetworkTrack.getAppLayerID());
        tracks.put(id, nodeNetworkTrack);
        // Re-adding an id moves it to the end, so it becomes the newest.
        order = order.filter(s -> !id.equals(s));
        order.add(id);
        // the least recently added tracks are evicted first

        int pointCount = getCurrentPointCount();
        // The bound is at least the new track's own size, so a single oversized track stays, e.g.
        // a 600000-point track evicts everything else and remains.
        while(pointCount > Math.max(maxPointCount, nodeNetworkTrack.getPointCount())){ // always store at least one track.
            if(order.size() > 0) {
                String firstID = order.removeFirst();
                if (firstID != null) {
                    NodeNetworkTrack track = tracks.remove(firstID);
                    if (track != null) {
                        pointCount -= track.getPointCount();
                    }
                }
            }else{
                // Ends the loop if points remain but no ids are left to evict.
                pointCount = 0;
                tracks.clear();
            }
        }
    }

    public void clear(){
        // order keeps its ids. Evicting them later finds no track and subtracts nothing.
        tracks.clear();
    }

    /**
     * Full scan on every add.
     */
    private int getCurrentPointCount(){
        int count = 0;
        for(Map.Entry<String, NodeNetworkTrack> entry : tracks.entrySet()){
            count += entry.getValue().getPointCount();
        }
        return count;
    }
}
