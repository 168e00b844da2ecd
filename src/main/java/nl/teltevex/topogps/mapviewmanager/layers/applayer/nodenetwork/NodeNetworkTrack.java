/*
 * Holds one leg of a node-network route as an ordered list of elements (titled network nodes,
 * groups of line strings and gaps), all under one app layer ID. Callers fill it with the add
 * methods and then call simplify, which reorganises the list in place; the route class does this
 * after joining tracks end to end. Start and finish points feed the route's connection test,
 * getPointCount feeds the cache's point limit, and findLocation maps a WGS position and an
 * optional bearing to an element and line string index. The element list is the only mutable
 * state, and getElements hands it out for direct edits.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork;

import androidx.core.util.Pair;

import nl.teltevex.topogps.mapviewmanager.geometry.baseElements.LineString;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.Distance;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.WGSBounds;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.misc.formatter.MetricFormatter;
import nl.teltevex.topogps.misc.formatter.SystemOfMeasurementFormatter;
import nl.teltevex.topogps.tools.Angle;
import nl.teltevex.topogps.tools.FPair;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;

public class NodeNetworkTrack {

    private final AppLayerID appLayerID;

    private final FList<NodeNetworkTrackElement> elements;

    public NodeNetworkTrack(AppLayerID trackId) {
        this(trackId, new FList<>());
    }

    /**
     * The list is stored as given, not copied, so the caller and this track share it; clear, add
     * and simplify change the caller's list too.
     */
    public NodeNetworkTrack(AppLayerID appLayerID, FList<NodeNetworkTrackElement> elements) {
        this.appLayerID = appLayerID;
        this.elements = elements;
    }

    public NodeNetworkTrack(NodeNetworkTrack nodeNetworkTrack) {
        this.appLayerID = nodeNetworkTrack.getAppLayerID();
        this.elements = nodeNetworkTrack.elements.shallowCopy();
    }

    public AppLayerID getAppLayerID() {
        return appLayerID;
    }

    public FList<NodeNetworkTrackElement> getElements() {
        return elements;
    }

    /**
     * Builds a new track running the other way: element order is reversed, and inside each
     * line-strings element both the list order and each line's points are reversed. Line-strings
     * elements with a null list are dropped, gap and node elements are reused as the same objects,
     * and this track is left unchanged.
     */
    public NodeNetworkTrack getReversed() {
        FList<NodeNetworkTrackElement> reversedTrackElements = new FList<>(this.elements.size());

        for (NodeNetworkTrackElement trackElement : this.elements.reversed()) {
            switch (trackElement.getType()) {
                case LINESTRINGS:
                    FList<NodeNetworkLineString> lineStrings = trackElement.getLineStrings();
                    if (lineStrings == null) {
                        continue;
                    }
                    FList<NodeNetworkLineString> reversedLineStrings = new FList<>(lineStrings.size());
                    for (NodeNetworkLineString lineString : lineStrings.reversed()) {
                        // Any line string for which createFromLineString returns null is left out
                        // of the reversed group.
                        reversedLineStrings.addIfNotNull(NodeNetworkLineString.createFromLineString(lineString.getLineString().getReversed()));
                    }
                    reversedTrackElements.add(NodeNetworkTrackElement.createLineStrings(reversedLineStrings));
                    break;
                case GAP:
                case NODE:
                    reversedTrackElements.add(trackElement);
            }
        }
        return new NodeNetworkTrack(appLayerID, reversedTrackElements);
    }

    /**
     * @return Start point of first NodeNetworkTrackElement, or null if none.
     */
    public DBPoint getStartWGS() {
        // Scans forward to the first element that has a position; a node with a null point falls
        // through to the empty gap case, and the scan moves on.
        for (NodeNetworkTrackElement trackElement : elements) {
            switch (trackElement.getType()) {
                case LINESTRINGS:
                    if (trackElement.getLineStrings() != null) {
                        NodeNetworkLineString lineString = trackElement.getLineStrings().getFirst();
                        if (lineString != null) {
                            return lineString.getLineString().getStartPoint();
                        }
                    }
                    // A line-strings element with a null or empty list is skipped the same way.
                    break;
                case NODE:
                    if (trackElement.getNetworkPoint() != null) {
                        return trackElement.getNetworkPoint().getWGS();
                    }
                case GAP:
                    // gaps have no position, continue with the next element
            }
        }
        return null;
    }

    /**
     * @return Finish point of last NodeNetworkTrackElement, or null if none.
     */
    public DBPoint getFinishWGS() {
        // Mirror of getStartWGS: walks the elements backwards and takes the end point of the last
        // line string, or a node's own position.
        for (NodeNetworkTrackElement trackElement : elements.reversed()) {
            switch (trackElement.getType()) {
                case LINESTRINGS:
                    if (trackElement.getLineStrings() != null) {
                        NodeNetworkLineString lineString = trackElement.getLineStrings().getLast();
                        if (lineString != null) {
                            return lineString.getLineString().getEndPoint();
                        }
                    }
                    break;
                case NODE:
                    if (trackElement.getNetworkPoint() != null) {
                        return trackElement.getNetworkPoint().getWGS();
                    }
                case GAP:
                    // gaps have no position, continue with the previous element
            }
        }
        return null;
    }

    /**
     * Sums the point counts of every line string in every element; nodes and gaps add nothing. The
     * track cache weighs tracks by this count.
     */
    public int getPointCount() {
        int count = 0;
        for (NodeNetworkTrackElement trackElement : elements) {
            FList<NodeNetworkLineString> lineStrings = trackElement.getLineStrings();
            if (lineStrings == null) {
                continue;
            }
            for (NodeNetworkLineString lineString : lineStrings) {
                count += lineString.getLineString().getPoints().size();
            }
        }
        return count;
    }

    /**
     * Returns the element and line string index nearest to wgs. Without a bearing, the nearest
     * segment within 0.5 km wins. With a bearing, only segments within 0.01 km are candidates, and
     * the one whose direction differs least from bearing wins; if there are none, the nearest
     * location is returned instead, or null if nothing lies within 0.5 km.
     */
    public NodeNetworkTrackLocation findLocation(DBPoint wgs, Double bearing) {
        DBPoint coordinate = wgs;

        // Starts as the search radius and shrinks to the best distance found so far, so later
        // segments must beat it.
        double minimumDistanceInKM = 0.5;
        NodeNetworkTrackLocation nearestLocation = null;
        FList<FPair<NodeNetworkTrackLocation, Double /* bearing */>> nearestLocations = new FList<>();

        for (int elementIndex = 0; elementIndex < elements.size(); elementIndex++) {
            NodeNetworkTrackElement trackElement = elements.get(elementIndex);
            FList<NodeNetworkLineString> lineStrings = trackElement.getLineStrings();

            if (lineStrings == null) {
                continue;
            }

            for (int index = 0; index < lineStrings.size(); index++) {
                NodeNetworkLineString nodeNetworkLineString = lineStrings.get(index);
                WGSBounds bounds = nodeNetworkLineString.getWGSBounds();
                // Cheap rejection: line strings whose bounds, widened by 0.001 degrees on each
                // side, do not hold the point are skipped.
                bounds = bounds.inset(-0.001, -0.001); // about 100 meters.
                if (!bounds.contains(coordinate)) {
                    continue;
                }
                LineString lineString = nodeNetworkLineString.getLineString();
                for (int segmentIndex = 0; segmentIndex < lineString.getNumberOfLineSegments(); segmentIndex++) {
                    FPair<DBPoint, DBPoint> lineSegment = lineString.getLineSegment(segmentIndex);
                    if (lineSegment == null) {
                        continue;
                    }

                    // Second cheap filter in degrees squared: 0.000001 means within 0.001 degrees
                    // of the segment, checked before the costlier WGS distance is computed.
                    if (Distance.euclideanSquared(coordinate, lineSegment) < 0.000001) {
                        // close enough for further calculations

                        double distance = Distance.wgs(coordinate, lineSegment);
                        // A segment may qualify on either test: at 0.004 km after a best of 0.003
                        // km it no longer improves nearestLocation but still joins the bearing
                        // candidates.
                        if (distance < minimumDistanceInKM || distance < 0.01) {

                            if (distance < minimumDistanceInKM) {
                                minimumDistanceInKM = distance;
                                nearestLocation = new NodeNetworkTrackLocation(elementIndex, index);
                            }

                            if (distance < 0.01) {
                                // Direction of travel along the segment, from its first to its
                                // second point; a segment whose bearing is null is not added as a
                                // candidate.
                                Double lineBearing = Angle.wgsInitialBearing(lineSegment.first, lineSegment.second);
                                if (lineBearing == null) {
                                    continue;
                                }
                                double degrees = lineBearing * 57.29577951308232; // radians to degrees
                                NodeNetworkTrackLocation location = new NodeNetworkTrackLocation(elementIndex, index);
                                nearestLocations.add(new FPair<>(location, degrees));
                            }
                        }
                    }
                }
            }
        }
        if (bearing == null) {
            return nearestLocation;
        } else {
            // Each candidate's bearing is compared to the requested one with
            // Angle.degreesDistance, and the location with the smallest difference is taken.
            if (nearestLocations.size() > 0) {
                // return nearest location with the bearing that is closest to 'bearing'
                Pair<Double, FPair<Double /*degreesDiff*/, NodeNetworkTrackLocation>> diffPair =
                        nearestLocations
                                .map(locationAndBearing -> new FPair<>(Angle.degreesDistance(locationAndBearing.second, bearing), locationAndBearing.first))
                                // find location with minimum difference to given bearing
                                .minimizeDoubleWithElement(bearingDiff -> bearingDiff.first);

                if (diffPair == null) {
                    return nearestLocation;
                }else{
                    if (diffPair.second == null) {
                        return nearestLocation;
                    }else{
                        return diffPair.second.second;
                    }
                }

            }
            return nearestLocation;
        }
    }

    /**
     * True only when there are no elements; a track holding just a gap or a node is not empty.
     */
    public boolean isEmpty(){
        return elements.size() == 0;
    }

    public void clear(){
        elements.clear();
    }

    public void add(NetworkPoint networkPoint) {
        elements.add(NodeNetworkTrackElement.createNode(networkPoint));
    }

    public void add(FList<NodeNetworkLineString> nodeNetworkLineStrings){
        elements.add(NodeNetworkTrackElement.createLineStrings(nodeNetworkLineStrings));
    }

    public void addIfNotNull(NodeNetworkLineString nodeNetworkLineString) {
        if(nodeNetworkLineString == null){
            return;
        }
        add(nodeNetworkLineString);
    }

    /**
     * Wraps a single line string in its own line-strings element; simplify later merges
     * neighbouring ones into one element.
     */
    public void add(NodeNetworkLineString nodeNetworkLineString) {
        FList<NodeNetworkLineString> lineStrings = new FList<>(1);
        lineStrings.add(nodeNetworkLineString);
        elements.add(NodeNetworkTrackElement.createLineStrings(lineStrings));
    }

    /**
     * Appends the other track's elements regardless of its app layer ID and without inserting a
     * gap between them.
     */
    public void add(NodeNetworkTrack nodeNetworkTrack) {
        elements.addAll(nodeNetworkTrack.getElements());
    }

    /**
     * Order matters: dropping repeated nodes first lets the line strings on both sides of a
     * dropped node merge, and runs of gaps are cut to single gaps before trimming, so removing one
     * gap at each end is enough. The result is written back into the same list object, so anyone
     * holding getElements sees the simplified elements.
     */
    public void simplify(){
        FList<NodeNetworkTrackElement> simplifiedElements = removeConsecutiveNodes(elements);
        simplifiedElements = combineConsecutiveLineStrings(simplifiedElements);
        simplifiedElements = removeConsecutiveGaps(simplifiedElements);
        simplifiedElements = trimGaps(simplifiedElements);
        elements.clear();
        elements.addAll(simplifiedElements);
    }

    /**
     * Keeps non-node elements, drops nodes with a null title, and drops a node whose title equals
     * the last kept node's title even when line strings lie between them; for example nodes A,
     * lines, A, B become A, lines, B.
     */
    private FList<NodeNetworkTrackElement> removeConsecutiveNodes(FList<NodeNetworkTrackElement> elements){
        String previousNodeTitle = null;
        FList<NodeNetworkTrackElement> newElements = new FList<>(elements.size());
        for(NodeNetworkTrackElement element : elements){
            NetworkPoint networkPoint = element.getNetworkPoint();
            if(networkPoint == null) {
                newElements.add(element);
                continue;
            }
            String newNodeTitle = networkPoint.title;
            if(newNodeTitle == null) {
                // nodes without a title are dropped
                continue;
            }
            if(!StringTools.equals(newNodeTitle, previousNodeTitle)) {
                newElements.add(element);
                previousNodeTitle = newNodeTitle;
            }
        }
        return newElements;
    }

    private FList<NodeNetworkTrackElement> combineConsecutiveLineStrings(FList<NodeNetworkTrackElement> trackElements){

        FList<NodeNetworkTrackElement> simplifiedTrackElements = new FList<>(trackElements.size());
        FList<NodeNetworkLineString> lineStringsToCombine = new FList<>();

        for(int i = 0; i < trackElements.size(); i++){
            NodeNetworkTrackElement trackElement = trackElements.get(i);

            NodeNetworkTrackElement.Type type = trackElement.getType();

            // Line-strings elements with a null list add nothing, and an element of any other type
            // ends the current run of line strings.
            if(type == NodeNetworkTrackElement.Type.LINESTRINGS){
                if(trackElement.getLineStrings() != null){
                    lineStringsToCombine.addAll(trackElement.getLineStrings());
                }
            }else{
                if(lineStringsToCombine.size() > 0){
                    // The buffer is reused for the next run, so the new element gets a copy before
                    // the buffer is cleared; the final run below can take the buffer itself.
                    simplifiedTrackElements.add(NodeNetworkTrackElement.createLineStrings(lineStringsToCombine.shallowCopy()));
                    lineStringsToCombine.clear();
                }
                simplifiedTrackElements.add(trackElement);
            }
        }
        if(lineStringsToCombine.size() > 0){
            simplifiedTrackElements.add(NodeNetworkTrackElement.createLineStrings(lineStringsToCombine));
        }
        return simplifiedTrackElements;
    }

    private FList<NodeNetworkTrackElement> removeConsecutiveGaps(FList<NodeNetworkTrackElement> trackElements){
        boolean lastTrackElementWasAGap = false;
        FList<NodeNetworkTrackElement> simplifiedTrackElements = new FList<>(trackElements.size());
        for(NodeNetworkTrackElement trackElement : trackElements){
            boolean isAGap = trackElement.getType() == NodeNetworkTrackElement.Type.GAP;
            if(isAGap){
                if (!lastTrackElementWasAGap) {
                    simplifiedTrackElements.add(trackElement);
                }
            }else{
                simplifiedTrackElements.add(trackElement);
            }
            lastTrackElementWasAGap = isAGap;
        }
        return simplifiedTrackElements;
    }

    private FList<NodeNetworkTrackElement> trimGaps(FList<NodeNetworkTrackElement> trackElements){
        // Remove the first and last element when they are Gaps.
        FList<NodeNetworkTrackElement> simplifiedTrackElements = new FList<>(trackElements);
        NodeNetworkTrackElement firstTrackElement = simplifiedTrackElements.getFirst();
        if(firstTrackElement != null && firstTrackElement.getType() == NodeNetworkTrackElement.Type.GAP){
            simplifiedTrackElements.removeFirst();
        }
        NodeNetworkTrackElement lastTrackElement = simplifiedTrackElements.getLast();
        if(lastTrackElement != null && lastTrackElement.getType() == NodeNetworkTrackElement.Type.GAP){
            simplifiedTrackElements.removeLast();
        }
        return simplifiedTrackElements;
    }

    /**
     * @return Length of track in km.
     */
    public double getLengthInKM() {
        // Nodes and gaps contribute zero, so only line strings add to the total.
        double meters = 0.0;
        for (NodeNetworkTrackElement trackElement : elements) {
            meters += trackElement.getLengthInKM();
        }
        return meters;
    }

    /**
     * Merges the bounds of all line strings; returns null when the track holds no line strings at
     * all.
     */
    public WGSBounds getWGSBounds() {
        WGSBounds bounds = null;
        for (NodeNetworkTrackElement trackElement : elements) {
            FList<NodeNetworkLineString> lineStrings = trackElement.getLineStrings();
            if (lineStrings == null) {
                continue;
            }
            for (NodeNetworkLineString lineString : lineStrings) {
                if (bounds == null) {
                    bounds = lineString.getWGSBounds();
                } else {
                    bounds = bounds.merge(lineString.getWGSBounds());
                }
            }
        }
        return bounds;
    }

    /**
     * @param isForDisplay: descriptions with distances between nodes
     * @param formatter: format lengths for metric or imperial
     *
     * @return String with the node titles of this track, with or without the lengths of the
     * linestrings between nodes and before gaps.
     */
    public String getDescription(boolean isForDisplay, SystemOfMeasurementFormatter formatter) {

        // Example with isForDisplay true for node 12, lines of 1.2 km, node 34, lines of 0.5 km, a
        // gap, node 56: the items are 12, (1.2 km), 34, 0.5 km, 56 joined by " - ", with the
        // length text as the formatter writes it.
        FList<String> descItems = new FList<>();

        // Length of line strings since the last node or gap; it is reset only when printed, so
        // length after the final node or gap never appears.
        double totalLengthsSinceNode = 0.0;

        for(NodeNetworkTrackElement element: elements) {

            switch (element.getType()) {
                case GAP:
                    if(isForDisplay && totalLengthsSinceNode > 0.0) {
                        descItems.add(formatter.formatLength(totalLengthsSinceNode).getDescription());
                        totalLengthsSinceNode = 0.0;
                    }
                    break;
                case NODE:
                    if(isForDisplay && totalLengthsSinceNode > 0.0) {
                        descItems.add("(" + formatter.formatLength(totalLengthsSinceNode).getDescription() + ")");
                        totalLengthsSinceNode = 0.0;
                    }
                    if(element.getNetworkPoint() != null){
                        descItems.addIfNotNull(element.getNetworkPoint().title);
                    }
                    break;
                case LINESTRINGS:
                    // Lengths accumulate here across several line-strings elements until the next
                    // node or gap prints them.
                    totalLengthsSinceNode += element.getLengthInKM();
            }
        }

        return descItems.collapse(" - ");
    }

    @Override
    public String toString() {
        SystemOfMeasurementFormatter formatter = new MetricFormatter(); // default
        return getDescription(true, formatter);
    }

}
