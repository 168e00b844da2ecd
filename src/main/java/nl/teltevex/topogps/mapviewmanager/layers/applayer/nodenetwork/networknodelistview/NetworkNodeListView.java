/*
 * Horizontal RecyclerView that shows the node sequences of tracks as sections, one after another.
 * It holds the section list, the last known WGS position and the course. Every change to the
 * sections goes through didChangeSectionData, which hands the sections to the adapter, notifies
 * the listener and scrolls to the current position. Location changes go through update(), which
 * asks the adapter for the index path of the last passed node and scrolls only when that path
 * changed. Sections are grouped by a uniqueID string, so add, update, remove and keepOnly act on
 * every section that shares an ID.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrack;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.tools.functional.FList;
import nl.teltevex.topogps.tools.functional.Predicate;

public class NetworkNodeListView extends RecyclerView {

    private final NetworkNodeListViewAdapter adapter;
    private final NetworkNodeListViewLayoutManager layoutManager;
    /**
     * Gates update() only; section changes made through didChangeSectionData still scroll while
     * this is false.
     */
    private boolean shouldUpdate=true;

    private DBPoint positionWGS = null;
    /**
     * Keeps the last valid bearing: a fix without a bearing leaves the previous course in place
     * rather than clearing it.
     */
    private Double course       = null;
    private FList<NetworkNodeListViewSectionData> sectionData = new FList<>();

    private Listener listener = null;

    public interface Listener {
        void networkNodeListViewDidUpdate();
    }

    public NetworkNodeListView(Context context, float mapViewPixelDensity) {
        super(context);
        adapter = new NetworkNodeListViewAdapter(mapViewPixelDensity);
        // The layout manager gets the adapter and this view so it can compare the total item width
        // with the view width when centring items.
        layoutManager=new NetworkNodeListViewLayoutManager(context,adapter, this);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setListener(Listener listener) {
        this.listener=listener;
    }

    /**
     * Switching back to true runs update() at once, so a position that arrived while updates were
     * off is applied.
     */
    public void setShouldUpdate(boolean value) {
        this.shouldUpdate=value;
        update();
    }


    /**
     * setLargestPassedNodeIndexPath compares the new path by section and row, so the list scrolls
     * only when the user passes another node and not on every location fix.
     */
    public void update() {
        if(!shouldUpdate) {
            return;
        }
        IndexPath indexPath = adapter.computeIndexPath(positionWGS, course);
        if(adapter.setLargestPassedNodeIndexPath(indexPath)) {
            scrollToCurrentPosition();
        }
    }

    public boolean isEmpty() {
        return adapter.getItemCount()==0;
    }

    public void setPositionWGS(DBPoint positionWGS) {
        this.positionWGS = positionWGS;
        update();
    }

    public void didUpdateLocation(ExtendedLocation location) {
        this.positionWGS=location.getPositionWGS();
        double bearing = location.getLocation().getBearing();
        // A negative bearing is ignored, as is a location without a bearing.
        if(location.getLocation().hasBearing() && bearing >= 0) {
            this.course = bearing;
        }
        update();
    }

    public void scrollToCurrentPosition() {
        if(positionWGS==null) {
            return;
        }
        scrollToWGSPoint(positionWGS);
    }

    /**
     * computePosition returns -1 when the point lies on no section or has no valid row, and then
     * nothing scrolls; offset 0 puts the item at the start edge.
     */
    public void scrollToWGSPoint(DBPoint wgsPoint) {
        int position= adapter.computePosition(wgsPoint, course);
        if(position<0) {
            return;
        }
        TL.v(this,"NNL: scroll to point: "+wgsPoint+" position: "+position);
        layoutManager.scrollToPositionWithOffset(position,0);
    }

    public void add(FList<NodeNetworkTrack> nodeNetworkTracks, String uniqueID) {
        for(NodeNetworkTrack track : nodeNetworkTracks) {
            sectionData.add(new NetworkNodeListViewSectionData(track, uniqueID));
        }
        didChangeSectionData();
    }

    public void add(NodeNetworkTrack nodeNetworkTrack, String uniqueID) {
        FList<NodeNetworkTrack> nodeNetworkTracks = new FList<>();
        nodeNetworkTracks.add(nodeNetworkTrack);
        add(nodeNetworkTracks, uniqueID);
    }

    /**
     * A reversed copy of the track is added when the route is set to run the other way, so nodes
     * appear in travel order.
     */
    public void add(NodeNetworkTrack nodeNetworkTrack, String uniqueID, boolean reverseDirection) {
        if(reverseDirection) {
            add(nodeNetworkTrack.getReversed(), uniqueID);
        } else {
            add(nodeNetworkTrack, uniqueID);
        }
    }

    /**
     * Replaces all sections with this ID and keeps the others; the new sections are appended at
     * the end, so their place in the list can change.
     */
    public void update(FList<NodeNetworkTrack> nodeNetworkTracks, String uniqueID) {
        sectionData=sectionData.filter(sectionData -> !StringTools.equals(uniqueID, sectionData.getUniqueID()));
        add(nodeNetworkTracks, uniqueID);
    }

    public void remove(String uniqueID) {
        sectionData=sectionData.filter(sectionData -> !StringTools.equals(uniqueID, sectionData.getUniqueID()));
        didChangeSectionData();
    }

    public void keepOnly(String uniqueID) {
        sectionData=sectionData.filter(sectionData -> StringTools.equals(uniqueID, sectionData.getUniqueID()));
        didChangeSectionData();
    }

    public void keepOnly(Predicate<NetworkNodeListViewSectionData> predicate) {
        sectionData=sectionData.filter(predicate);
        didChangeSectionData();
    }

    /**
     * The adapter is updated first, so a listener that calls isEmpty sees the new item count;
     * scrolling comes last, once the adapter knows the new layout.
     */
    private void didChangeSectionData() {
        adapter.setSectionData(sectionData,  positionWGS, course);
        if(listener != null) {
            listener.networkNodeListViewDidUpdate();
        }
        scrollToCurrentPosition();
    }

}
