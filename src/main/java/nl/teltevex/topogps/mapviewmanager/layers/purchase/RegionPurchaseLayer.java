/*
 * Adds two solid-fill paints to the shared purchase paints, a translucent bright green at alpha
 * 179 and a fainter dark green at alpha 64; the constructor only creates them.
 */
package nl.teltevex.topogps.mapviewmanager.layers.purchase;

import android.content.Context;
import android.graphics.Paint;

import com.jalralio.tileview.detail.DetailManager;

public class RegionPurchaseLayer extends PurchaseLayer {

    protected Paint toBeBoughtPaintBelow;
    protected Paint toBeBoughtPaintAbove;

    public RegionPurchaseLayer(Context context, DetailManager detailManager, int tileWidth) {
        super(context, detailManager, tileWidth);

        toBeBoughtPaintBelow = new Paint();
        toBeBoughtPaintBelow.setStyle(Paint.Style.FILL);
        toBeBoughtPaintBelow.setARGB(179, 51, 230, 51);

        toBeBoughtPaintAbove = new Paint();
        toBeBoughtPaintAbove.setStyle(Paint.Style.FILL);
        toBeBoughtPaintAbove.setARGB(64, 0, 127, 0);
    }

}
