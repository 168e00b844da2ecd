/*
 * Draws text with a halo: onDraw paints the text many times in the background colour, shifted over
 * a square of pixel offsets, and then paints it once more in the real text colour on top. The
 * square's half-width grows with density. Invalidation is blocked during drawing, because onDraw
 * changes the text colour.
 */
package nl.teltevex.topogps.marker.markerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlinedLabel extends AppCompatTextView {


    private int dxyMax = 1;
    private int dxyMin = -1;

    private int textBakgroundColor = Color.argb(80, 250,250,250);

    private boolean inInvalidate = true;  //preventing recursion

    public OutlinedLabel(Context context, float pixelDensity){
        super(context);

        // At density 2 the offsets run from -3 to 3, giving 49 shifted background passes.
        dxyMax = (int)Math.round(1.5 * pixelDensity);
        dxyMin = dxyMax * -1;
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw would otherwise ask for another redraw on every frame.
        if (inInvalidate) super.invalidate();
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBakgroundColor = textBackgroundColor;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        inInvalidate = false;
        int currentTextColor = this.getCurrentTextColor();
        // Switches the colour for a moment so super.onDraw paints the halo passes in the
        // background colour.
        this.setTextColor(textBakgroundColor);

        for (int dx = dxyMin; dx <= dxyMax; dx++) {
            for (int dy = dxyMin; dy <= dxyMax; dy++) {
                canvas.translate(dx, dy);
                super.onDraw(canvas);
                // Undoes the shift, so every pass starts from the original origin.
                canvas.translate(-dx, -dy);
            }
        }

        // Restores the real colour, then draws the main text over the halo.
        this.setTextColor(currentTextColor);
        super.onDraw(canvas);

        inInvalidate = true;

    }
}
