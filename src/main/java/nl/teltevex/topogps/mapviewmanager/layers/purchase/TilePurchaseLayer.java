/*
 * Draws a per-tile purchase overlay for one map and keeps the user's tile selection. Three tables
 * drive it: bought access from mapAccess, tiles for sale from ForSaleTableLoader, and the user's
 * selection, which only ever receives parts that are for sale and not yet bought. Taps and batch
 * calls change the selection, then didChangeSelectedTable adjusts the highest selectable level and
 * reports counts to the listener before a redraw is requested. onDrawTile draws tiles at or above
 * baseLevel from sub-tile surveys, and smaller tiles below it as whole tiles framed by base-tile
 * box edges.
 */
package nl.teltevex.topogps.mapviewmanager.layers.purchase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.jalralio.tileview.detail.DetailManager;

import java.util.ArrayList;
import java.util.Collection;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTile;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.MapTileInterface;
import nl.teltevex.topogps.mapviewmanager.mapview.maptiles.tile.Tile;
import nl.teltevex.topogps.purchase.ForSaleTableData.ForSaleTableLoader;
import nl.teltevex.topogps.purchase.MapAccess.BaseMapAccess;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.purchase.boughttable.SurveyTable;
import nl.teltevex.topogps.purchase.boughttable.TileAccessTable;
import nl.teltevex.topogps.purchase.inapp.products.AppProductFinder;
import nl.teltevex.topogps.purchase.inapp.storedetails.StoreDetails;

public class TilePurchaseLayer extends PurchaseLayer {

    /**
     * Level of the unit tile that is sold; a tile at level L at or above it holds 2^(L -
     * baseLevel) of these per side.
     */
    private       int baseLevel;
    private final int defaultMaxPurchasableLevel;
    private       int maxPurchaseLayerLevel;
          /**
           * Either the map's default or one more than it, set only in didChangeSelectedTable; it
           * caps taps, black borders, sub-tile edges and prices.
           */
          private int currentMaxPurchasableLevel;

    private TilePurchaseLayerPrices tilePurchaseLayerPrices;
    private final BaseMapAccess mapAccess;

    private final BaseMap map;

    private BoughtTable boughtTable;    //  tiles with access
    private BoughtTable forSaleTable;   //  tiles for sale
    private BoughtTable selectedTable;  //  tiles selected by the user
    private BoughtTable processingTable;

    private final Paint textPaint = new Paint();
    private final Paint textBackgroundPaint = new Paint();

    private TilePurchaseLayerListener listener;

    public TilePurchaseLayer(Context context, DetailManager manager, int tileWidth, BaseMapAccess mapAccess, MapID mapID) {
        super(context, manager, tileWidth);

        this.listener = null;
        this.mapAccess = mapAccess;

        this.map = MapSelector.getMapWithID(mapID);

        baseLevel = map.payPerTileBaseLevel;
        defaultMaxPurchasableLevel = map.maxPayPerTileLevel;
        maxPurchaseLayerLevel = map.maxPurchaseLayerLevel;
        currentMaxPurchasableLevel = defaultMaxPurchasableLevel;

        TileAccessTable accessTable = mapAccess.tileAccessTable(mapID);
        // Without an access table an empty table is used, so later survey lookups meet an empty
        // table rather than null.
        this.boughtTable = (accessTable != null) ? accessTable.getMergedAccessTable() : new BoughtTable(mapID);
        BoughtTable forSaleTable = ForSaleTableLoader.loadForSaleTable(mapID);
        this.forSaleTable = (forSaleTable != null) ? forSaleTable : new BoughtTable(mapID);
        this.selectedTable = new BoughtTable(mapID);
        this.processingTable = new BoughtTable(mapID);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(64);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        // White copy of the text style, drawn at four one-pixel offsets in drawPrize to outline
        // the black price text.
        textBackgroundPaint.setColor(Color.WHITE);
        textBackgroundPaint.setTextSize(64);
        textBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        textBackgroundPaint.setTypeface(Typeface.SANS_SERIF);
    }

    /**
     * (re)load prices
     */
    public void updatePrices(AppProductFinder appProductFinder, StoreDetails storeDetails) {
        try {
            // Any exception while building prices leaves them null, so drawPrize shows no prices
            // until a later call succeeds; the redraw below runs in both cases.
            this.tilePurchaseLayerPrices = new TilePurchaseLayerPrices(map.getMapID(), appProductFinder, storeDetails);
        } catch (Exception e) {
            this.tilePurchaseLayerPrices = null;
        }
        //  and update display
        requestRender(true);
    }

    public void setListener(TilePurchaseLayerListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Level -1 gives a total of 0 whenever baseLevel is not negative, so the new listener
            // gets the current selected count right away.
            this.informListener(-1);
        }
    }

    /**
     * @param p: point on the map
     * @param scale: scale is not used
     * @param level: zoom level of the tile
     * @return: true if tile is available for purchase
     */
    public boolean mapViewDidPressSingleTap(DBPoint p, double scale, int level) {
        // With a default maximum of 10, a tap on a level-11 tile is rejected unless more than 16
        // tiles are selected, which raises the cap to 11.
        if (level > currentMaxPurchasableLevel) return false;
        MapTile mapTile = getTile(p, level);
        return toggleSelection(mapTile);
    }

    public void switchOn(Collection<MapTileInterface> tiles) {
        for (MapTileInterface tile : tiles) {
            switchOn(tile);
        }
        // Listener update and refresh run once after the whole batch rather than once per tile.
        didChangeSelectedTable(-1);
        refresh();
    }

    public void switchOnTiles(Collection<Tile> tiles) {
        for (Tile tile : tiles) {
            switchOn(tile);
        }
        didChangeSelectedTable(-1);
        refresh();
    }

    /**
     * Only adds parts to the selection and never removes any, unlike toggleSelection.
     */
    private void switchOn(MapTileInterface tile) {
        //  select the parts of the tile that are for sale and not bought yet
        ArrayList<Boolean> survey1 = boughtTable.switchedOnSurveyForTile(tile);
        ArrayList<Boolean> survey2 = forSaleTable.switchedOnSurveyForTile(tile);
        // Combining with !a && b keeps the sub-tiles that are for sale and not bought; when merge
        // gives null the selection is left unchanged.
        ArrayList<Boolean> resultSurvey = SurveyTable.merge(survey1, survey2, (a,b) -> !a && b);
        if (resultSurvey == null) return;

        selectedTable.switchOnTile(tile, resultSurvey);
    }

    /**
     * add/remove tile if not already bought. Return true if surface can be bought
     * if selectedTable !bought && forSaleTable -> selectedTable
     */
    public boolean toggleSelection(MapTile tile) {
        ArrayList<Boolean> survey1 = boughtTable.switchedOnSurveyForTile(tile);
        ArrayList<Boolean> survey2 = forSaleTable.switchedOnSurveyForTile(tile);
        ArrayList<Boolean> resultSurvey = SurveyTable.merge(survey1, survey2, (a,b) -> !a && b);
        if (resultSurvey == null) return false;

        // A tile whose purchasable parts are all selected is switched off entirely; otherwise its
        // purchasable parts are switched on, so a partly selected tile becomes fully selected on
        // the first tap.
        if (selectedTable.isFullySwitchedOnTile(tile, resultSurvey)) {
            selectedTable.switchOffTile(tile);
        } else {
            selectedTable.switchOnTile(tile, resultSurvey);
        }
        didChangeSelectedTable(tile.getLevel());
        
        // Tiles at or above baseLevel are redrawn on their own; below it the whole layer is
        // refreshed.
        if (tile.getLevel() >= baseLevel) {
            requestRenderOfTile(tile);
        } else {
            refresh();
        }
        // True when any part of the tile can be bought, also when the tap has just deselected it.
        return resultSurvey.contains(true);
    }

    public void reloadTileAccessTable() {
        TileAccessTable tileAccessTable = mapAccess.tileAccessTable(map.getMapID());
        BoughtTable newTileAccessTable = tileAccessTable != null ? tileAccessTable.getMergedAccessTable() : new BoughtTable(map.getMapID());

        // Tiles now covered by the new access table are taken out of the selection before the
        // bought table is replaced.
        for (MapTile mapTile : newTileAccessTable.exportSwitchedOnTiles()) {
            selectedTable.switchOffTile(mapTile);
        }
        this.boughtTable = newTileAccessTable;

        didChangeSelectedTable(-1);
        requestRender(true);
    }

    private void didChangeSelectedTable(int level) {
        // Example: 17 selected tiles with a default of 10 allow level 11; dropping back to 16
        // restores 10.
        if (selectedTable.numberOfSwitchedOnTiles() > 16) {
            currentMaxPurchasableLevel = defaultMaxPurchasableLevel + 1;
        } else {
            currentMaxPurchasableLevel = defaultMaxPurchasableLevel;
        }
        informListener(level);
    }

    public void clearSelectedTable() {
        selectedTable.resetTable();
        didChangeSelectedTable(-1);
        requestRender(true);
    }

    public BoughtTable getSelectedTable() {
        // Callers get a separate table filled through joinTable, not the internal selection; the
        // getters below return the live tables.
        BoughtTable returnTable = new BoughtTable(map.getMapID());
        returnTable.joinTable(selectedTable);
        return returnTable;
    }

    public BoughtTable getBoughtTable() {
        return boughtTable;
    }

    public BoughtTable getForSaleTable() {
        return forSaleTable;
    }
    
    private void informListener(int level) {
        if (this.listener == null) return;
        //  report number of selected tiles and number of base level tiles in a tile on the given level
        int totalLevelTiles = 0;
        if (level >= baseLevel) {
            // Number of base tiles inside one tile of this level: two levels above baseLevel gives
            // 1 << 4 = 16.
            totalLevelTiles = 1 << (2 * (level - baseLevel));
        }
        listener.tilePurchaseLayerDidUpdate(map.getMapID(), selectedTable.numberOfSwitchedOnTiles(), totalLevelTiles);
    }

    public MapTile getTile(DBPoint p, int level) {
        int tilesAtThisLevel = 1 << level;
        // A tile at level L spans tileWidth * 2^L map units, so with width 256 at level 2 an x of
        // 2500 falls in column 2; floor keeps negative coordinates in negative columns.
        int col = (int)Math.floor(p.x / (map.getLayerParameters().tileWidth * tilesAtThisLevel));
        int row = (int)Math.floor(p.y / (map.getLayerParameters().tileHeight * tilesAtThisLevel));
        return new MapTile(col, row, level, map.getMapID());
    }


    @Override
    public void onDrawTile(Canvas canvas, MapTile mapTile) {
        int level = mapTile.getLevel();
        // Levels above maxPurchaseLayerLevel get no overlay at all.
        if (level > maxPurchaseLayerLevel) return;
        int col = mapTile.getCol();
        int row = mapTile.getRow();

        int tilesAtThisLevel = 1 << level;
        if (level >= baseLevel) {
            drawPayTileFromBaseLevel(canvas, col, row, level, tilesAtThisLevel);
        } else {
            drawPayTileBelowBaseLevel(canvas, col, row, level, tilesAtThisLevel);
        }
    }


    protected void drawPayTileFromBaseLevel(Canvas canvas, int col, int row, int level, int tilesAtThisLevel) {
        int subTilesPerSide = 1 << (level - baseLevel);
        double tileSize = getTileWidth();

        // Each survey lists the sub-tiles of this tile row by row, subTilesPerSide per row, as the
        // fill and edge helpers expect.
        ArrayList<Boolean> selectedSurvey = selectedTable.switchedOnSurvey(col, row, level);
        ArrayList<Boolean> forSaleSurvey  = forSaleTable.switchedOnSurvey(col, row, level);
        ArrayList<Boolean> boughtSurvey   = boughtTable.switchedOnSurvey(col, row, level);
        
        // After both merges the cover survey holds sub-tiles that are for sale, not bought and not
        // selected.
        ArrayList<Boolean> coverSurvey = SurveyTable.merge(boughtSurvey, forSaleSurvey, (a,b) -> !a && b);
        coverSurvey = SurveyTable.merge(coverSurvey, selectedSurvey, (a,b) -> a && !b);

        int curSubTilePrizeCount = 0;       //  sub tiles for sale not bought yet

        int maxPurch = currentMaxPurchasableLevel;
        // The edge paints are shared, so their stroke width is set here before each use.
        edgePaint.setStrokeWidth(2);
        selectedEdgePaint.setStrokeWidth(2);

        //  subtile not for sale are filled fully
        if (forSaleSurvey.contains(false)) {
            // Sub-tiles not for sale are filled opaque first; later translucent fills and edges
            // are drawn on top in this order.
            fillSubTiles(canvas, forSaleSurvey, false, fullCoverPaint, subTilesPerSide, tileSize);
        }
        //  black border if tile is purchasable on this level and not fully bought
        if ((level <= maxPurch) && (!boughtTable.isFullySwitchedOn(col, row, level))) {
            // The black frame appears only when the level is within the cap and the tile is not
            // fully bought.
            canvas.drawRect(0, 0, (float) tileSize, (float) tileSize, edgePaint);
        }

        //  subtiles to be bought tiles are painted lightest color
        fillSubTiles(canvas, selectedSurvey, true, selectedPaint, subTilesPerSide, tileSize);

        //  edges of to-be-bought surfaces
        if (level <= maxPurch) {
            drawEdgesOfSubTiles(canvas, selectedSurvey, selectedEdgePaint, subTilesPerSide, tileSize);
        }

        //  available zones that are not bought and not selected are covered
        fillSubTiles(canvas, coverSurvey, true, coverPaint, subTilesPerSide, tileSize);

        if (level <= maxPurch) {
            drawEdgesOfSubTiles(canvas, coverSurvey, edgePaint, subTilesPerSide, tileSize);
        }

        //  sub tiles for sale & not bought: current prize
        if (level <= maxPurch) {
            // Price count is the for-sale sub-tiles minus the bought ones: in a 4 by 4 tile with
            // 12 for sale and 5 bought the count is 7.
            for (boolean b : forSaleSurvey) {
                if (b) ++curSubTilePrizeCount;
            }
            for (boolean b : boughtSurvey) {
                if (b) --curSubTilePrizeCount;
            }
            drawPrize(canvas, curSubTilePrizeCount);
        }
    }


    private void drawPrize(Canvas canvas, int prizeCount) {
        // Nothing is drawn for a count of zero or less, when prices are not loaded, or when no
        // price exists for that count.
        if ((prizeCount <= 0) || (tilePurchaseLayerPrices == null)) return;

        String prizeString = tilePurchaseLayerPrices.getFormattedPrice(prizeCount);
        if (prizeString == null) return;

        int tileWidth = getTileWidth();
        // The white text at four one-pixel offsets forms an outline around the centred black text
        // drawn last.
        canvas.drawText(prizeString, tileWidth/2, tileWidth/2 -1, textBackgroundPaint);
        canvas.drawText(prizeString, tileWidth/2, tileWidth/2 +1, textBackgroundPaint);
        
        canvas.drawText(prizeString, tileWidth/2 -1, tileWidth/2, textBackgroundPaint);
        canvas.drawText(prizeString, tileWidth/2 +1, tileWidth/2, textBackgroundPaint);

        canvas.drawText(prizeString, tileWidth/2, tileWidth/2, textPaint);
    }


    protected void drawPayTileBelowBaseLevel(Canvas canvas, int col, int row, int level, int tilesAtThisLevel) {
        if (selectedTable == null) return;
        if (forSaleTable == null) return;
        if (boughtTable == null) return;
        
        //  bought
        if (boughtTable.isFullySwitchedOn(col, row, level)) {
            // A fully bought tile gets no overlay at all.
            return;
        }
        
        if (selectedTable.isFullySwitchedOn(col, row, level)) {
            fillTile(canvas, selectedPaint);
        }
        
        double tileSize = getTileWidth();
        if (forSaleTable.isFullySwitchedOn(col, row, level)) {
            drawPrize(canvas, 1);
            // One base tile spans boxTiles tiles of this level per side: with baseLevel 5 and
            // level 3 that is 4, so column 8 draws the left edge and column 11 the right edge.
            int boxTiles = 1 << (baseLevel - level);
            //  begin of column
            if (col % boxTiles == 0) {
                canvas.drawLine(0, 0, 0, (float) tileSize, edgePaint);
            }
            //  begin of row
            if (row % boxTiles == 0) {
                canvas.drawLine(0, 0, (float) tileSize, 0, edgePaint);
            }
            //  end of column
            if ((col + 1) % boxTiles == 0) {
                canvas.drawLine((float) tileSize, 0, (float) tileSize, (float) tileSize, edgePaint);
            }
            //  end of row
            if ((row + 1) % boxTiles == 0) {
                canvas.drawLine(0, (float) tileSize, (float) tileSize, (float) tileSize, edgePaint);
            }
        }
    }


}
