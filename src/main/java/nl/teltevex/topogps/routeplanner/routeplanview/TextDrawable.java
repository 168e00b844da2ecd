/*
 * Drawable that holds a text string and a fixed-colour, antialiased, left-aligned paint with text
 * size 16. Alpha and colour filter requests go to that paint, and getOpacity always reports a
 * translucent format.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private String text;
    private Paint paint;

    public TextDrawable(String text) {
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        // A new Paint is created on every call, so any alpha or colour filter set earlier through
        // setAlpha or setColorFilter is replaced by the defaults.
        paint = new Paint();
        paint.setColor(Color.parseColor("#009999"));
        paint.setTextSize(16f);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
