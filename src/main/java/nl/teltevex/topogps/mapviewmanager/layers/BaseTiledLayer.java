/*
 * Manages one child view per visible map tile, grouped by detail level. Each level's scale gets
 * its own ScalingLayout, scaled by the reciprocal of that scale. layerTileViews maps each MapTile
 * to its view. When the detail level changes, updateTileSet picks or creates that level's group
 * and brings it to front. requestRender then asks the current level for its intersecting tiles,
 * creates views for tiles that have none, passes each to performRenderingOfTile, and removes views
 * outside the intersection according to the two removal hooks. Views are created and attached only
 * through createAndPushTileView, and are detached through removeUnusedTileViews or clear.
 */
package nl.teltevex.topogps.mapviewmanager.layers;

import android.content.Context;
import android.view.View;

import com.jalralio.tileview.detail.DetailLevel;
import com.jalralio.tileview.detail.DetailLevelEventListener;
import com.jalralio.tileview.detail.DetailManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.layouts.ScalingLayout;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;

public abstract class BaseTiledLayer<T extends View & SubTileView> extends ScalingLayout implements DetailLevelEventListener {

    private DetailManager detailManager;

    private LinkedList<Tile> alreadyRendered = new LinkedList<>();

    /**
     * Keyed by the detail level's scale as a boxed Double, so levels with equal scales share one
     * group.
     */
    private HashMap<Double, ScalingLayout> tileGroups = new HashMap<>();
    /**
     * Holds every tile view created, at any level, until it is removed or clear runs.
     */
    private HashMap<MapTile, T> layerTileViews = new HashMap<>();
    
    private ScalingLayout currentTileGroup;

    private int tileGroupHorizontalOffset;

    private int tileGroupVerticalOffset;

    /**
     * Compared with each new detail level so that updateTileSet does nothing when the level has
     * not changed.
     */
    private DetailLevel lastRenderedDetailLevel;

    /**
     * The level that requestRender and requestRenderOfTile work against; null until updateTileSet
     * finds a level, and again after clear.
     */
    private DetailLevel detailLevelToRender;

    private boolean canRender = true;

    public BaseTiledLayer(final Context context, final DetailManager detailManager) {
        super(context);

        this.detailManager = detailManager;
        // Registers this layer for level and scale callbacks for as long as the detail manager
        // keeps it.
        this.detailManager.addDetailLevelEventListener(this);
    }

    @Override
    public void onDetailLevelChanged() {
        // The tile set must be updated first so that requestRender uses the new level and its
        // group.
        updateTileSet();
        requestRender();
    }

    @Override
    public void onDetailScaleChanged(final double scale) {
        setScale(scale);
    }

    public void setTileGroupOffsets(final int horizontalOffset,final int verticalOffset) {

        // The offsets are stored so that groups created later in getCurrentTileGroup get them too.
        this.tileGroupHorizontalOffset = horizontalOffset;
        this.tileGroupVerticalOffset = verticalOffset;

        for (ScalingLayout tileGroup: tileGroups.values()) {
            tileGroup.setOffset(tileGroupHorizontalOffset,tileGroupVerticalOffset);
        }
    }

    private ScalingLayout getCurrentTileGroup() {

        final double currentScale = detailManager.getCurrentDetailLevelScale();

        if (tileGroups.containsKey(currentScale)) {
            return tileGroups.get(currentScale);
        }
        else {

            final ScalingLayout newTileGroup = new ScalingLayout(getContext());
            // Example: a level scale of 0.5 gives the group a scale of 2.0.
            newTileGroup.setScale(1.0/currentScale);
            newTileGroup.setOffset(tileGroupHorizontalOffset,tileGroupVerticalOffset);

            tileGroups.put(currentScale,newTileGroup);
            // Each new group is sized to the detail manager's full width and height and is added
            // as a child of this layer.
            final FixedLayout.LayoutParams tileGroupLayout = new FixedLayout.LayoutParams( detailManager.getWidth(), detailManager.getHeight() );
            this.addView(newTileGroup, tileGroupLayout);

            return newTileGroup;
        }
    }

    public void updateTileSet() {

        detailLevelToRender = detailManager.getCurrentDetailLevel();

        if (detailLevelToRender == null) {
            return;
        }

        // The same level, or a null previous level compared by equals, ends the call early, and
        // didUpdateTileSet is not called.
        if (detailLevelToRender.equals(lastRenderedDetailLevel)) {
            return;
        }

        this.lastRenderedDetailLevel = detailLevelToRender;


        currentTileGroup = getCurrentTileGroup();
        currentTileGroup.setVisibility(ScalingLayout.VISIBLE);
        // Brought to front so the current level's tiles cover any other levels' groups that are
        // still shown.
        currentTileGroup.bringToFront();

        didUpdateTileSet();
    }

    protected boolean shouldRemoveUnusedTileViewsAtCurrentLevel() {
        return true;
    }

    protected boolean shouldRemoveUnusedTileViewsAtOtherLevels() {
        return true;
    }

    public void didUpdateTileSet() {
    }

    public void setCanRender(final boolean canRender) {
        this.canRender = canRender;
    }

    public boolean getCanRender() {
        return this.canRender;
    }

    public void requestRender() {
        requestRender(false);
    }

    public void refresh() {
        requestRender(true);
    }

    /*
        requestRender() requests a render of all tiles in the viewport at the current detail level. The
        existing tile views for tiles in the viewport are used. Tile views that are no longer in the
        viewport are removed, depending on the shouldRemoveUnusedTileViewsAtCurrentLevel() and
        shouldRemoveUnusedTileViewsAtOtherLevels() methods.
     */
    protected void requestRender(boolean forceRefresh) {

        // When canRender is false, nothing is rendered and nothing is removed.
        if (!canRender) {
            return;
        }

        if (detailLevelToRender == null) {
            // need to do an update of the tileset
            updateTileSet();
            if (detailLevelToRender == null) {
                // still null
                return;
            }
        }

        // Bounds are recomputed before getIntersections so that the list matches the current
        // viewport.
        detailLevelToRender.computeTableBounds();

        List<MapTile> intersectingTiles = detailLevelToRender.getIntersections();
        final int tileWidth = detailLevelToRender.getTileWidth();
        final int tileHeight = detailLevelToRender.getTileHeight();

        // for each of the intersecting tiles
        for (MapTile tile : intersectingTiles) {
            // is there an existing view for that tile?
            T tileView = layerTileViews.get(tile);
            // Existing views are left as they are unless a refresh is forced; in that case every
            // intersecting tile is rendered again with its existing view.
            if (tileView == null || forceRefresh) {
                renderTile(tile,tileWidth,tileHeight,tileView,forceRefresh);
            }
        }

        this.removeUnusedTileViewsIfAllowed(intersectingTiles);

        intersectingTiles.clear();
    }

    public void requestRenderOfTile(final MapTile mapTile) {
        requestRenderOfTile(mapTile, false);
    }

    /**
     * Renders one tile only if it intersects, and with finerTiles also the intersecting tiles of a
     * finer level that lie within it; unlike requestRender it ignores canRender and does not
     * recompute bounds.
     */
    public void requestRenderOfTile(final MapTile mapTile, final boolean finerTiles) {
        if (detailLevelToRender == null) {
            return;
        }

       List<MapTile> intersectingTiles =  detailLevelToRender.getIntersections();
       final int tileWidth = detailLevelToRender.getTileWidth();
        final int tileHeight = detailLevelToRender.getTileHeight();

        // Example: mapTile at level 5 and rendering at level 7 gives levelsUp 2. A tile at col 13,
        // row 6 shifts to col 3, row 1 and matches mapTile (3,1) at level 5. A coarser current
        // level makes levelsUp negative, so nothing matches.
        final int levelsUp = finerTiles ? mapTile.getLevel() - detailLevelToRender.getZoomLevel() : 0;
        for (MapTile tile : intersectingTiles) {
            if (levelsUp >= 0 && mapTile.equals(new MapTile(tile.getCol() >> levelsUp, tile.getRow() >> levelsUp, mapTile.getLevel(), tile.getMapID()))) {
                renderTile(tile,tileWidth,tileHeight,layerTileViews.get(tile),false);
            }
        }

        intersectingTiles.clear();
    }

    private void renderTile(final MapTile tile, final int tileWidth, final int tileHeight, T tileView, boolean forceRefresh) {
        if (tileView == null) {
            tileView = createAndPushTileView(tile,tileWidth,tileHeight);
        }
        performRenderingOfTile(tile, tileView, forceRefresh);
    }

    protected abstract void performRenderingOfTile(MapTile tile, final T tileView, boolean forceRefresh);

    protected final void removeUnusedTileViewsIfAllowed() {
        if (detailLevelToRender == null) {
            return;
        }
        List<MapTile> intersectingTiles =  detailLevelToRender.getIntersections();
        removeUnusedTileViewsIfAllowed(intersectingTiles);
        intersectingTiles.clear();
    }

    protected final void removeUnusedTileViewsIfAllowed(List<MapTile> intersectingTiles) {

        final boolean shouldRemoveAtCurrentLevel = shouldRemoveUnusedTileViewsAtCurrentLevel();
        final boolean shouldRemoveAtOtherLevels = shouldRemoveUnusedTileViewsAtOtherLevels();

        // Both hooks true removes views at every level. Only the current-level hook true limits
        // removal to that zoom level. If the current-level hook is false, nothing is removed, even
        // when the other-levels hook is true.
        if (shouldRemoveAtCurrentLevel && shouldRemoveAtOtherLevels) {
            removeAllUnusedTileViews(intersectingTiles);
        }
        else if (shouldRemoveAtCurrentLevel){
            if (detailLevelToRender != null) {
                removeAllUnusedTileViewsAtLevel(intersectingTiles, detailLevelToRender.getZoomLevel());
            }
        }
    }

    protected final void removeAllUnusedTileViews(List<MapTile> intersectingTiles) {

        // Keys are collected first and removed afterwards, because removing from layerTileViews
        // while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<MapTile> otherTiles = new ArrayList<>();

        for(MapTile mapTile: layerTileViews.keySet()) {
            if (!intersectingTiles.contains(mapTile) ) {
                otherTiles.add(mapTile);
            }
        }

        removeUnusedTileViews(otherTiles);
    }

    protected final void removeAllUnusedTileViewsAtLevel(List<MapTile> intersectingTiles, int zoomLevel) {

        ArrayList<MapTile> unusedTilesAtZoomLevel = new ArrayList<>();

        for(MapTile mapTile: layerTileViews.keySet()) {
            if (mapTile.getLevel() == zoomLevel && !intersectingTiles.contains(mapTile) ) {
                unusedTilesAtZoomLevel.add(mapTile);
            }
        }

        removeUnusedTileViews(unusedTilesAtZoomLevel);
    }

    protected final void removeUnusedTileViews(List<MapTile> unusedTiles) {
        for (MapTile mapTile: unusedTiles) {
            T tileView = layerTileViews.get(mapTile);
            if (tileView != null) {
                // The view is detached if it exists, and the mapping is removed in either case.
                tileView.removeFromParent();
            }
            layerTileViews.remove(mapTile);
        }

    }

    public void clear() {
        for(T tileView: layerTileViews.values()) {
            tileView.removeFromParent();
        }
        layerTileViews.clear();

        // Also detaches SubTileView children that are no longer in layerTileViews, so each one
        // gets its removal hook before removeAllViews.
        for(ScalingLayout tileGroup: tileGroups.values()) {
            int childCount = tileGroup.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View tileView = tileGroup.getChildAt(childIndex);
                if (tileView instanceof SubTileView) {
                    ((SubTileView)tileView).removeFromParent();
                }
            }

            tileGroup.removeAllViews();
        }
        tileGroups.clear();

        // These fields are reset so that the next requestRender calls updateTileSet again. Without
        // the reset, the equality check against the old level would end that call early.
        detailLevelToRender = null;
        lastRenderedDetailLevel = null;
        currentTileGroup = null;
    }

    private T createAndPushTileView(MapTile tile, int tileWidth, int tileHeight) {

        T tileView = createSubTileView(getContext(), tile);

        // Without a current group the view is only recorded, not attached. It becomes visible only
        // if it is added somewhere else.
        if (currentTileGroup != null) {
            // if you have a currentTileGroup, push the view and layout
            FixedLayout.LayoutParams layout = getLayoutFromTile(tile, tileWidth, tileHeight);
            currentTileGroup.addView(tileView, layout);
        }
        layerTileViews.put(tile, tileView);

        return tileView;
    }

    protected abstract T createSubTileView(final Context context, final MapTile mapTile);

    private FixedLayout.LayoutParams getLayoutFromTile(MapTile tile, int tileWidth, int tileHeight) {
        // The tile is placed on a grid in level pixels. Col 3 with tileWidth 256 gives x = 768.
        return new FixedLayout.LayoutParams(
            tileWidth,
            tileHeight,
            tile.getCol() * tileWidth,
            tile.getRow() * tileHeight
        );
    }

}
