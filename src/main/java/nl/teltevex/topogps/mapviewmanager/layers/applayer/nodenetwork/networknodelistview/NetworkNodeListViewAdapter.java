/*
 * Adapter that flattens the sections into one row of marker icons, with a gap item between
 * consecutive sections. Positions are mapped to (section, row) index paths by getIndexPath and
 * back by computePosition; each section takes its element count plus one gap slot. It also tracks
 * the last passed node: computeIndexPath locates the position on a section's track, and
 * isPassedNode draws every node up to that row in the same section with a white outline and
 * transparent fill. Changing either the sections or the passed path redraws all items.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.networknodelistview;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.WGSPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.database.entities.NetworkPoint;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.manager.AppLayerLayout;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackElement;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.nodenetwork.NodeNetworkTrackLocation;
import nl.teltevex.topogps.marker.MarkerIconKind;
import nl.teltevex.topogps.marker.MarkerIconType;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.tools.functional.FList;

public class NetworkNodeListViewAdapter extends RecyclerView.Adapter<NetworkNodeListViewAdapter.ViewHolder> {

    private final float pixelDensity;
    private FList<NetworkNodeListViewSectionData> sectionData = new FList<>();
    /**
     * Row -1 means the position is on this section but before its first node or gap, so nothing is
     * shown as passed.
     */
    private IndexPath largestPassedNodeIndexPath=null;

    public NetworkNodeListViewAdapter(float mapViewPixelDensity) {
        this.pixelDensity=mapViewPixelDensity;
    }


    /**
     * Returns true only when the path differs from the previous one in null-ness, section or row;
     * only then are all items rebound to recolour the passed nodes.
     */
    public boolean setLargestPassedNodeIndexPath(IndexPath indexPath) {
        IndexPath oldIndexPath = largestPassedNodeIndexPath;
        largestPassedNodeIndexPath=indexPath;
        boolean didChange=false;
        if(largestPassedNodeIndexPath == null) {
            if(oldIndexPath != null) {
                didChange=true;
            }
        } else {
            if(oldIndexPath == null) {
                didChange=true;
            } else if(largestPassedNodeIndexPath.section!=oldIndexPath.section) {
                didChange=true;
            } else if(largestPassedNodeIndexPath.row!=oldIndexPath.row) {
                didChange=true;
            }
        }
        if(didChange) {
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void setSectionData(FList<NetworkNodeListViewSectionData> sectionData, DBPoint currentPosition, Double course) {
        this.sectionData=sectionData;
        // The old path refers to the old section indexes, so it is recomputed against the new
        // sections before the redraw.
        this.largestPassedNodeIndexPath = computeIndexPath(currentPosition, course);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        MarkerIconView view = new MarkerIconView(parent.getContext(), pixelDensity);
        // Items are as tall as the list and a little wider; the layout manager relies on all items
        // having this same width.
        view.setLayoutParams(new ViewGroup.LayoutParams(getItemWidthInPixels(parent), getItemHeightInPixels(parent)));
        view.setVerticalMarginInPoints(6);
        view.setHorizontalMarginInPoints(8);
        view.setDrawWhiteBackground(false);
        return new ViewHolder(view, viewType);
    }

    private int getItemWidthInPixels(ViewGroup parent) {
        // For example a parent 120 px high at density 3 gives items 120 + 12 = 132 px wide.
        return parent.getHeight() + Math.round(pixelDensity*4f);// 4 points wider than the height
    }

    private int getItemHeightInPixels(ViewGroup parent) {
        return parent.getHeight();
    }

    public int getTotalWidthInPixels(ViewGroup parent) {
        // Assumes equal item widths; used by the layout manager to centre a short list.
        return getItemWidthInPixels(parent)*getItemCount();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Pair<NodeNetworkTrackElement, AppLayerID> item = getItem(position);
        if(item==null) { return; }
        if(item.first==null) { return; }
        // Nodes without a network point or title get an empty label, so a recycled view never
        // keeps an old title.
        if(item.first.getType()==NodeNetworkTrackElement.Type.NODE) {
            NetworkPoint networkNode=item.first.getNetworkPoint();
            if(networkNode!=null && networkNode.title !=null) {
                holder.setTitle(networkNode.title);
            } else {
                holder.setTitle("");
            }
            if(isPassedNode(position)) {
                holder.setStrokeColor(Color.WHITE);
                holder.setFillColor(Color.argb(0,255,255,255));
                holder.setStrokeWithInPoints(1f);
            } else {
                holder.setStrokeColor(AppLayerLayout.getMarkerIconStrokeColor(item.second));
                holder.setFillColor(AppLayerLayout.getMarkerIconFillColor(item.second));
                holder.setStrokeWithInPoints(2.5f);
            }
        }

        // Gap items, including the slot between sections, show no marker.
        if(item.first.getType()==NodeNetworkTrackElement.Type.GAP) {
            holder.setEmpty();
        }
    }

    private boolean isPassedNode(int position) {
        if(largestPassedNodeIndexPath ==null) { return false; }
        IndexPath indexPath = getIndexPath(position);
        if(indexPath == null) { return false;}
        if(indexPath.section != largestPassedNodeIndexPath.section) { return false;}
        // Rows before and at the last passed row count as passed, but only within the section the
        // user is on; other sections always use the layer colours.
        if(indexPath.row <= largestPassedNodeIndexPath.row) { return true;}
        return false;
    }

    private Pair<NodeNetworkTrackElement, AppLayerID> getItem(int position) {
        IndexPath indexPath = getIndexPath(position);
        if(indexPath==null) { return null; }
        NetworkNodeListViewSectionData sectionData = this.sectionData.getSafe(indexPath.section);
        if(sectionData == null) { return null;}
        // A row equal to the element count is the gap slot after the section, built on the fly
        // with the section's layer ID.
        if(indexPath.row == sectionData.getElements().size()) {
            return new Pair<>(NodeNetworkTrackElement.createGap(), sectionData.getTrack().getAppLayerID());
        }
        NodeNetworkTrackElement elementInSection = sectionData.getElements().getSafe(indexPath.row);
        if(elementInSection == null) { return null;}
        return new Pair<>(elementInSection, sectionData.getTrack().getAppLayerID());
    }

    /**
     * Each section spans its element count plus one gap slot. With sections of 3 and 2 elements,
     * positions 0 to 2 map to section 0 rows 0 to 2, position 3 to the gap (0, 3), and 4 to 5 to
     * section 1 rows 0 to 1; positions past the end return null.
     */
    private IndexPath getIndexPath(int position) {
        if(position<0) {
            return null;
        }
        IndexPath indexPath = null;
        int fromPosition=0;
        for(int i=0; i<sectionData.size(); i++) {
            int untilPosition=fromPosition+1+ sectionData.get(i).getElements().size();
            if(position < untilPosition) {
                indexPath=new IndexPath(i, position - fromPosition);
                break;
            }
            fromPosition=untilPosition;
        }
        return indexPath;
    }

    @Override
    public int getItemCount() {
        // Without this check an empty list would give -1 from the gap term below.
        if(sectionData.size()==0) {
            return 0;
        }
        int nrItems=0;
        for(NetworkNodeListViewSectionData sectionData : sectionData) {
            nrItems+= sectionData.getElements().size();
        }

        // Add one empty item between consecutive sections
        nrItems+=(sectionData.size()-1);
        return nrItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final MarkerIconView iconView;
        public ViewHolder(MarkerIconView iconView, int viewType) {
            super(iconView);
            this.iconView = iconView;
        }
        /**
         * Replaces the whole icon kind, so a view that showed a gap becomes a node again.
         */
        public void setTitle(String title) {
            MarkerIconKind kind = new MarkerIconKind(MarkerIconType.NETWORKNODE);
            kind.label=title;
            iconView.setKind(kind);
        }
        public void setStrokeColor(int color) {
            iconView.setStrokeColor(color,false);
        }
        public void setFillColor(int color) {
            iconView.setFillColor(color,false);
        }
        public void setStrokeWithInPoints(float value) {
            iconView.setStrokeWidthInPoints(value);
        }
        public void setEmpty() {
            iconView.setKind(new MarkerIconKind(MarkerIconType.NONE));
        }
    }

    /**
     * Returns the first section whose track contains the position, with the row of the last node
     * or gap before that location. It walks the unfiltered track elements and counts only NODE and
     * GAP ones, starting at -1, so the row matches the filtered section list. For example, with
     * elements NODE, other, NODE, other and location index 3, the count is 1, the second node. If
     * the location index is never reached, the search goes on with later sections.
     */
    public IndexPath computeIndexPath(DBPoint currentPositionWGS, Double course) {
        if(!WGSPoint.isValid(currentPositionWGS)) {
            return null;
        }
        for(int sectionIndex=0; sectionIndex<this.sectionData.size();sectionIndex++) {
            NetworkNodeListViewSectionData sectionData = this.sectionData.get(sectionIndex);
            NodeNetworkTrackLocation location = sectionData.getTrack().findLocation(currentPositionWGS, course);
            if(location!=null) {
                int itemIndex=-1;
                for(int elementIndex=0; elementIndex<sectionData.getTrack().getElements().size();elementIndex++) {
                    if(elementIndex==location.elementsIndex) {
                        return new IndexPath(sectionIndex, itemIndex);
                    }
                    NodeNetworkTrackElement element = sectionData.getTrack().getElements().get(elementIndex);
                    if(element.getType()==NodeNetworkTrackElement.Type.NODE) {
                        itemIndex++;
                    } else if(element.getType()==NodeNetworkTrackElement.Type.GAP) {
                        itemIndex++;
                    }
                }
            }
        }
        return null;
    }

    public int computePosition(DBPoint positionWGS, Double course) {
        IndexPath indexPath = computeIndexPath(positionWGS, course);
        if(indexPath == null) {
            return -1;
        } else {
            return computePosition(indexPath);
        }
    }

    /**
     * Each earlier section adds its element count plus one gap slot. With sections of 3 and 2
     * elements, path (1, 1) gives 3 + 1 + 1 = 5. A row of -1 or a gap row is not a valid element
     * index, so it returns -1.
     */
    public int computePosition(IndexPath indexPath) {
        if(!sectionData.isValidIndex(indexPath.section)) {
            return -1;
        }
        int position=0;
        for(int i=0; i<indexPath.section; i++) {
            position+=sectionData.get(i).getElements().size();
            position+=1;
        }
        if(!sectionData.get(indexPath.section).getElements().isValidIndex(indexPath.row)) {
            return -1;
        } else {
            position=position+indexPath.row;
        }
        return position;
    }
}
