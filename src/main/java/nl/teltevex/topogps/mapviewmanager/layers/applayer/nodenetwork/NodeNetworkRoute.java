package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork;

import androidx.core.util.Pair;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.misc.formatter.MetricFormatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.PairTools;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Ordered list of tracks making up a route. Each track carries one app layer ID, and neighbouring
 * tracks may have different layers.
 */
public class NodeNetworkRoute {

    /**
     * Layer given to every track this class creates empty: by clearTrack, insertEmptyTrack and the
     * padding in insertTrack.
     */
    public static final AppLayerID defaultEmptyAppLayerID = AppLayerID.BICYCLE_NODE_NETWORK;

    private FList<NodeNetworkTrack> tracks = new FList<>();

    public NodeNetworkRoute() {

    }

    public NodeNetworkRoute(NodeNetworkRoute route){
        // Builds a new list holding new track objects. The track copy constructor only copies its
        // element list, so element objects stay shared with the source route.
        tracks = new FList<>(route.getTracks().size());
        for (NodeNetworkTrack track :route.getTracks()) {
            tracks.add(new NodeNetworkTrack(track));
        }
    }

    /**
     * @param track Add track to the route
     */
    public void add(NodeNetworkTrack track) {
        tracks.add(track);
    }

    /**
     * Combine NodeNetworkTracks if 2 or more subsequent tracks have the same appLayerID.
     * A gap is inserted between combined tracks that are not connected to each-other.
     *
     * @return a collapsed list of tracks
     */
    public FList<NodeNetworkTrack> collapse() {

        FList<NodeNetworkTrack> collapsedTracks = new FList<>();
        FList<NodeNetworkTrack> tracksToCollapse = new FList<>();

        if (tracks.size() == 0) {
            return new FList<>();
        }

        // The first track's layer opens the first run. Each run is a maximal block of neighbouring
        // tracks with the same layer, e.g. layers A, A, B, A collapse to three tracks: A, B, A.
        AppLayerID collapseAppLayerID = tracks.get(0).getAppLayerID();

        for (NodeNetworkTrack track : tracks) {
            // Layers are compared with ==, the same test the private collapse uses to accept a
            // run.
            if (track.getAppLayerID() == collapseAppLayerID) {
                tracksToCollapse.add(track);
            } else {
                if (tracksToCollapse.size() > 0) {
                    // Runs are built with the same == test, so the null result of collapse does
                    // not occur here.
                    collapsedTracks.addIfNotNull(collapse(tracksToCollapse, collapseAppLayerID));
                    tracksToCollapse.clear();
                }
                collapseAppLayerID = track.getAppLayerID();
                tracksToCollapse.add(track);
            }
        }
        if (tracksToCollapse.size() > 0) {
            collapsedTracks.addIfNotNull(collapse(tracksToCollapse, collapseAppLayerID));
        }

        return collapsedTracks;
    }

    /**
     * Collapse tracksToCollapse to a single track.
     *
     * @param tracksToCollapse list of tracks to collapse. All tracks must have the same
     *                         appLayerID
     * @param appLayerID       appLayerID to collapse
     * @return Collapsed track, or null if not collapsed
     */
    private NodeNetworkTrack collapse(FList<NodeNetworkTrack> tracksToCollapse, AppLayerID appLayerID) {

        // Any track with a different layer rejects the whole run with null, and nothing is merged.
        if(!tracksToCollapse.allSatisfy(w -> w.getAppLayerID() == appLayerID)){
            return null;
        }

        NodeNetworkTrack previousTrack = null;
        NodeNetworkTrack collapsedTrack = new NodeNetworkTrack(appLayerID);

        // Tracks without elements are skipped, so previousTrack is always a track that has
        // elements.
        for(NodeNetworkTrack trackToCollapse : tracksToCollapse.filter(w -> w.getElements().size() > 0)){

            if (previousTrack != null) {
                // 0.025 km is 25 m between one track's finish and the next track's start. A larger
                // distance inserts a gap element.
                if (!isConnected(previousTrack, trackToCollapse, 0.025)) {
                    collapsedTrack.getElements().add(NodeNetworkTrackElement.createGap());
                }
            }
            collapsedTrack.getElements().addAll(trackToCollapse.getElements());
            previousTrack = trackToCollapse;

        }
        // Merges neighbouring linestrings and drops repeated nodes and edge gaps. A run of only
        // empty tracks yields an empty track, not null.
        collapsedTrack.simplify();
        return collapsedTrack;
    }

    /**
     * @param a        First track
     * @param b        Second track
     * @param maxDistanceBetweenTracks Maximum distance in km between the end of track a and the start
     *                                 of track b still to be considered 'connected'.
     * @return true if tracks are physically connected, false otherwise
     */
    public boolean isConnected(NodeNetworkTrack a, NodeNetworkTrack b, double maxDistanceBetweenTracks) {
        DBPoint wgsA = a.getFinishWGS();
        DBPoint wgsB = b.getStartWGS();

        // An end without a position (track of only gaps) counts as not connected. Exactly the
        // threshold distance also counts as not connected.
        return(wgsA != null && wgsB != null && Distance.wgs(wgsA, wgsB) < maxDistanceBetweenTracks);
    }

    public void removeEmptyTracks(){
        // Replaces the list object, so a list obtained earlier from getTracks no longer reflects
        // the route.
        tracks = tracks.filter(track -> !track.isEmpty());
    }

    public FList<NodeNetworkTrack> getTracks() {
        // Returns the live list, so changes by the caller change the route.
        return tracks;
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void removeTrack(int trackIndex) {
        if(tracks.isValidIndex(trackIndex)) {
            tracks.remove(trackIndex);
        }
    }

    public void clearTrack(int trackIndex){
        if(trackIndex < 0){
            return;
        }
        // An index equal to size appends an empty track. Larger indexes are rejected by
        // insertEmptyTrack, so nothing changes.
        if(trackIndex < tracks.size()){
            tracks.get(trackIndex).clear();
        }else{
            insertEmptyTrack(trackIndex);
        }
    }

    public void insertEmptyTrack(int trackIndex){
        if(trackIndex < 0){
            return;
        }
        if(trackIndex > tracks.size()){
            return;
        }
        // Later tracks shift up by one. trackIndex == size appends.
        tracks.add(trackIndex, new NodeNetworkTrack(defaultEmptyAppLayerID));
    }

    public void replaceTrack(int trackIndex, NodeNetworkTrack trackToReplace) {
        // Out-of-range indexes are ignored; unlike insertTrack, there is no padding.
        if(tracks.isValidIndex(trackIndex)) {
            tracks.set(trackIndex, trackToReplace);
        }
    }

    /**
     * Replaces the track at trackIndex rather than shifting. Past the end the list is padded
     * first, e.g. size 2 and index 4 adds empty tracks at 2, 3 and 4, then overwrites 4.
     */
    public void insertTrack(int trackIndex, NodeNetworkTrack track){
        if(trackIndex < 0){
            return;
        }
        // pad with empty tracks so that trackIndex is a valid index
        while(trackIndex >= tracks.size()){
            tracks.add(new NodeNetworkTrack(defaultEmptyAppLayerID));
        }
        tracks.set(trackIndex, track);
    }

    /**
     * Cut track with index trackIndex into 2 parts at point in coordinate.
     * @param trackIndex Index of track in trackset
     * @param coordinate Point to cut
     */
    public void cutTrack(int trackIndex, DBPoint coordinate) {
        NodeNetworkTrack trackToBeCut = tracks.getSafe(trackIndex);
        // No track at trackIndex leaves the route unchanged.
        if(trackToBeCut == null){
            return;
        }

        NodeNetworkTrack track1 = new NodeNetworkTrack(trackToBeCut.getAppLayerID());
        NodeNetworkTrack track2 = new NodeNetworkTrack(trackToBeCut.getAppLayerID());

        // determine the location to cut from coordinate (euclidian distance to find nearest linestring)

        double smallestEuclideanError = Double.MAX_VALUE; // Square distance to coordinate

        // Stays -1 when no element has a linestring. Then every element goes to track2, and track1
        // is empty.
        int elementsIndexToCut = -1;
        int linestringIndexToCut = -1;

        for(int t=0; t < trackToBeCut.getElements().size(); t++){

            // Inspect each linestring to see if it is closer to the coordinate than the nearest so far.
            FList<NodeNetworkLineString> linestrings = trackToBeCut.getElements().get(t).getLineStrings();
            if(linestrings == null){
                continue;
            }
            for(int l=0; l < linestrings.size(); l++){
                // Planar squared distance, used only for ranking. The strict < keeps the first
                // linestring on ties.
                double squareDistance = linestrings.get(l).getLineString().getDistanceSquaredToPoint(coordinate); // in coordinate degrees squared.
                if(squareDistance < smallestEuclideanError){
                    elementsIndexToCut = t;
                    linestringIndexToCut = l;
                    smallestEuclideanError = squareDistance;
                }
            }
        }

        // Construct 2 tracks from trackToBeCut.
        for(int elementsIndex=0; elementsIndex < trackToBeCut.getElements().size(); elementsIndex++){
            NodeNetworkTrackElement trackElement = trackToBeCut.getElements().get(elementsIndex);
            // Elements before the cut element go to track1 whole, including nodes and gaps.
            if(elementsIndex < elementsIndexToCut){ // Add element to track 1.
                track1.getElements().add(trackElement);
            }else if(elementsIndex == elementsIndexToCut){ // Cut element into 2 parts.
                FList<NodeNetworkLineString> linestrings = trackElement.getLineStrings();
                if(linestrings != null) {
                    for (int l = 0; l < linestrings.size(); l++) {
                        NodeNetworkLineString linestring = linestrings.get(l);
                        if (l < linestringIndexToCut) { // Add linestring to track 1.
                            track1.add(linestring);
                        } else if (l == linestringIndexToCut) { // Cut linestring at nearest coordinate
                            Pair<LineString, LineString> cutLineStrings = linestring.getLineString().cutNearPoint(coordinate);
                            // If either half is null, the nearest linestring goes to neither
                            // track.
                            if (!PairTools.hasNullElements(cutLineStrings)) {
                                track1.addIfNotNull(NodeNetworkLineString.createFromLineString(cutLineStrings.first)); // track1
                                track2.addIfNotNull(NodeNetworkLineString.createFromLineString(cutLineStrings.second)); // track 2
                            }
                        } else { // Add linestring to track 2
                            track2.add(linestring);
                        }
                    }
                }
            }else{ // Add element to track 2
                track2.getElements().add(trackElement);
            }
        }

        // Replace trackToBeCut with track1 and track2.

        tracks.set(trackIndex, track1);
        // Inserting at trackIndex + 1 places track2 directly after track1. Later tracks shift up
        // by one.
        tracks.add(trackIndex + 1, track2);
    }

    @Override
    public String toString() {
        SystemOfMeasurementFormatter formatter = new MetricFormatter();
        // One line per track, always in metric units.
        String correctRouteDescription = tracks.map(w -> w.getDescription(true, formatter)).collapse("\n");
        return "Track count: " + tracks.size() + "\n" + correctRouteDescription;
    }
}
