/*
 * Draws one map marker icon whose shape comes from kind.type: a plain ellipse, triangle or
 * rectangle with fill and border, or a network node, route label, distance marker or angle marker
 * carrying centred text. Each shape fills the view minus the horizontal and vertical margins, and
 * sizes given in points are multiplied by pixelDensity. The colour setters change paints and
 * redraw only when asked. The view also carries the manager id, marker identifier, map point and
 * minimum scale that MarkerIconViewManager sets in addMarker, and the map point is read back when
 * the manager searches for the nearest icon.
 */
package nl.teltevex.topogps.marker.markerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.marker.MarkerIconKind;
import nl.teltevex.topogps.marker.MarkerIdentifier;
import nl.teltevex.topogps.marker.MarkerSource;
import nl.teltevex.topogps.routeplanner.curvedrawer.CurvePointStyle;

public class MarkerIconView extends View implements MarkerView {

    private int id;
    /**
     * Pixels per point, fixed at construction; every value given in points is converted with it at
     * the moment it is set.
     */
    private float pixelDensity;
    private double minimumScale;

    /**
     * Map position; stays null until set_xy is called, and the manager then ranks such a view at
     * Double.MAX_VALUE distance.
     */
    private DBPoint xy = null;
    private MarkerIconKind kind = new MarkerIconKind();
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint whiteFillPaint = new Paint();
    private Paint textPaint = new Paint();
    private Path path = new Path();
    private Rect textMeasureRect = new Rect();

    private float horizontalMarginInPixels;
    private float verticalMarginInPixels;

    private MarkerIdentifier markerIdentifier = new MarkerIdentifier(MarkerSource.UNKNOWN);

    /**
     * Default inset of 1 point on every side, for example 2.5 pixels at density 2.5; the two
     * margin setters replace it per axis.
     */
    private final static float MARGIN_IN_POINTS = 1;
    /**
     * Used by network nodes and route labels, while the border width below applies to the ellipse,
     * triangle and rectangle.
     */
    private final static float STROKE_WIDTH_IN_POINTS = 2.5f;
    private final static float BORDER_WIDTH_IN_POINTS = 2.5f;

    // Whether network nodes get a white background below the fill color
    private boolean drawWhiteBackground = true;

    public MarkerIconView(Context context, float pixelDensity) {
        super(context);
        this.pixelDensity = pixelDensity;
        fillPaint.setStyle(Paint.Style.FILL);
        whiteFillPaint.setStyle(Paint.Style.FILL);
        whiteFillPaint.setColor(Color.WHITE);
        whiteFillPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_IN_POINTS * pixelDensity);
        borderPaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH_IN_POINTS * pixelDensity);
        strokePaint.setAntiAlias(true);
        horizontalMarginInPixels = MARGIN_IN_POINTS * pixelDensity;
        verticalMarginInPixels = MARGIN_IN_POINTS * pixelDensity;
    }

    /**
     * Takes whole points only: 3 at density 2 gives a 6-pixel inset. It takes effect at the next
     * draw, since no invalidate happens here.
     */
    public void setHorizontalMarginInPoints(int HorizontalMarginInPoints) {
        this.horizontalMarginInPixels = HorizontalMarginInPoints * pixelDensity;
    }

    public void setVerticalMarginInPoints(int VerticalMarginInPoints) {
        this.verticalMarginInPixels = VerticalMarginInPoints * pixelDensity;
    }

    /**
     * Changes only the stroke used for network nodes and route labels, not the border of the plain
     * shapes.
     */
    public void setStrokeWidthInPoints(float strokeWidthInPoints) {
        strokePaint.setStrokeWidth(strokeWidthInPoints * pixelDensity);
    }

    public void setDrawWhiteBackground(boolean newBackground) {
        this.drawWhiteBackground = newBackground;
    }

    @Override
    public int getMarkerManagerID() {
        return id;
    }

    public void setMarkerManagerID(int id) {
        this.id = id;
    }

    public void setKind(MarkerIconKind kind) {
        this.kind = kind;
    }

    public MarkerIconKind getKind() {
        return this.kind;
    }

    @Override
    public void setMinimumScale(double minimumScale) {
        this.minimumScale = minimumScale;
    }

    @Override
    public double getMinimumScale() {
        return minimumScale;
    }

    public void setMarkerIdentifier(MarkerIdentifier markerIdentifier) {
        this.markerIdentifier = markerIdentifier;
    }

    public MarkerIdentifier getMarkerIdentifier() {
        return markerIdentifier;
    }

    public void set_xy(DBPoint xy) {
        this.xy = xy;
    }

    public DBPoint get_xy() {
        return xy;
    }

    /**
     * Builds a style from a new MarkerIconKind made from the current kind, with the laid-out size
     * converted back to points. A 50-pixel-high view at density 2.5 reports 20 points; before
     * layout, both sizes are 0.
     */
    public CurvePointStyle getCurvePointStyle() {
        CurvePointStyle curvePointStyle = new CurvePointStyle(new MarkerIconKind(kind));
        curvePointStyle.iconHeightInPoints = this.getHeight()/pixelDensity;
        curvePointStyle.iconWidthInPoints = this.getWidth()/pixelDensity;
        return curvePointStyle;
    }

    public void updatePosition() {

    }

    /**
     * Pass false while configuring a view that is not yet shown, as addMarker does, to avoid one
     * redraw per setter.
     */
    public void setFillColor(int color, boolean invalidateView) {
        fillPaint.setColor(color);
        if (invalidateView) {
            invalidate();
        }
    }

    public void setStrokeColor(int color, boolean invalidateView) {
        strokePaint.setColor(color);
        if (invalidateView) {
            invalidate();
        }
    }

    public void setBorderColor(int color, boolean invalidateView) {
        borderPaint.setColor(color);
        if (invalidateView) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // kind.type is read on every draw, so setKind alone does not repaint; a type with no case
        // here draws nothing.
        switch (kind.type) {
            case ELLIPSE:
                drawEllipse(canvas);
                break;
            case TRIANGLE:
                drawTriangle(canvas);
                break;
            case RECTANGLE:
                drawRectangle(canvas);
                break;
            case DISTANCEMARKER:
                drawDistanceMarker(canvas);
                break;
            case NETWORKNODE:
                drawNetworkNode(canvas);
                break;
            case ANGLE_DEGREES_MARKER:
                drawAngleDegreesMarker(canvas);
                break;
            case ANGLE_MARKER:
                drawAngleMarker(canvas);
                break;
            case ROUTE_LABEL:
                drawRouteLabel(canvas);
                break;
        }
    }

    /**
     * Fill first, then border, so the border lies on top of the fill.
     */
    private void drawEllipse(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        RectF ovalBounds = new RectF(horizontalMarginInPixels, verticalMarginInPixels, w - horizontalMarginInPixels, h - verticalMarginInPixels);
        canvas.drawOval(ovalBounds, fillPaint);
        canvas.drawOval(ovalBounds, borderPaint);
    }

    private void drawTriangle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        path.reset();
        // Apex at the top centre, base along the bottom inset; the fourth point returns to the
        // first, so the border also runs along the base.
        path.moveTo(width - horizontalMarginInPixels, height - verticalMarginInPixels);
        path.lineTo(centerX, verticalMarginInPixels);
        path.lineTo(horizontalMarginInPixels, height - verticalMarginInPixels);
        path.lineTo(width - horizontalMarginInPixels, height - verticalMarginInPixels);
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
    }

    private void drawRectangle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        RectF r = new RectF();
        r.left = horizontalMarginInPixels;
        r.right = width - horizontalMarginInPixels;
        r.top = verticalMarginInPixels;
        r.bottom = height - verticalMarginInPixels;
        canvas.drawRect(r, fillPaint);
        canvas.drawRect(r, borderPaint);
    }

    private void drawNetworkNode(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        RectF ovalBounds = new RectF(horizontalMarginInPixels, verticalMarginInPixels, w - horizontalMarginInPixels, h - verticalMarginInPixels);
        // With white underneath, any transparency in the fill colour blends with white rather than
        // with whatever lies behind the view.
        if (drawWhiteBackground) {
            canvas.drawOval(ovalBounds, whiteFillPaint);
        }
        canvas.drawOval(ovalBounds, fillPaint);
        canvas.drawOval(ovalBounds, strokePaint);
        // stroke color as text color on light fills, white otherwise
        int textColor = strokePaint.getColor();
        // Thresholds for a light fill: red at least 128, green at least 200, blue at least 128.
        // Fill (163, 255, 184) keeps the stroke colour, while (255, 0, 0) gets white.
        if (!((Color.red(fillPaint.getColor()) >= 128)&&(Color.green(fillPaint.getColor()) >= 200)&&(Color.blue(fillPaint.getColor()) >= 128))) {
            textColor = Color.WHITE;
        }
        if (kind.label != null) {
            // Base size is 17 for labels of up to two characters and 14 for longer ones, scaled by
            // inner height / 32. A 36-pixel view with 2-pixel margins has inner height 32 and
            // keeps 17; a 68-pixel view gets 34. No density factor is applied because the height
            // is already in pixels, and with no inner height the label is skipped.
            float textSize = 17;
            if (kind.label.length() > 2) {
                textSize = 14;
            }
            float height = ((float)getHeight()) - verticalMarginInPixels * 2;
            if (height > 0) {
                textSize = height * textSize / 32.0f;
                drawCenteredTextWithFace(canvas, kind.label, textColor, textSize, Typeface.DEFAULT);
            }
        }
    }

    /**
     * Route labels ignore fillPaint: a white box, a stroke-coloured frame, and text at 14 points
     * in the stroke colour.
     */
    private void drawRouteLabel(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        RectF rectBounds = new RectF(horizontalMarginInPixels, verticalMarginInPixels, w - horizontalMarginInPixels, h - verticalMarginInPixels);
        canvas.drawRect(rectBounds, whiteFillPaint);
        canvas.drawRect(rectBounds, strokePaint);
        if (kind.label != null) {
            drawCenteredTextWithFace(canvas, kind.label, strokePaint.getColor(), 14.0f * pixelDensity, Typeface.DEFAULT);
        }
    }

    /**
     * White disc with value and unit stacked: the value baseline sits at 55% of the height, and
     * the unit, in smaller 8-point text, at 80%; both use a fixed blue.
     */
    private void drawDistanceMarker(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        RectF ovalBounds = new RectF(horizontalMarginInPixels, verticalMarginInPixels, w - horizontalMarginInPixels, h - verticalMarginInPixels);
        canvas.drawOval(ovalBounds, whiteFillPaint);
        if (kind.value != null) {
            drawCenteredText(canvas, kind.value, Color.argb(255, 0, 50, 255), 14.0f * pixelDensity, 0.55f);
        }
        if (kind.unit != null) {
            drawCenteredText(canvas, kind.unit, Color.argb(255, 0, 50, 255), 8 * pixelDensity, 0.8f);
        }
    }

    private void drawAngleDegreesMarker(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        RectF ovalBounds = new RectF(horizontalMarginInPixels, verticalMarginInPixels, w - horizontalMarginInPixels, h - verticalMarginInPixels);
        canvas.drawRoundRect(ovalBounds, 5.0f * pixelDensity, 5.0f * pixelDensity, whiteFillPaint);
        if (kind.value != null) {
            // Appends the degree sign, code point 176, to the value.
            drawCenteredText(canvas, kind.value + String.format("%c", 176), Color.argb(255, 0, 50, 255), 14.0f * pixelDensity, 0.7f);
        }
    }

    /**
     * Like the distance marker but in a rounded box, with the unit baseline at 85% of the height.
     */
    private void drawAngleMarker(Canvas canvas) {
        float w = (float) getWidth();
        float h = (float) getHeight();
        RectF ovalBounds = new RectF(horizontalMarginInPixels, verticalMarginInPixels, w - horizontalMarginInPixels, h - verticalMarginInPixels);
        canvas.drawRoundRect(ovalBounds, 5.0f * pixelDensity, 5.0f * pixelDensity, whiteFillPaint);
        if (kind.value != null) {
            drawCenteredText(canvas, kind.value, Color.argb(255, 0, 50, 255), 14.0f * pixelDensity, 0.55f);
        }
        if (kind.unit != null) {
            drawCenteredText(canvas, kind.unit, Color.argb(255, 0, 50, 255), 8 * pixelDensity,0.85f);
        }
    }

    /**
     * v is the baseline as a fraction of view height. x centres the advance width from
     * measureText, so text wider than the view starts at a negative x.
     */
    private void drawCenteredText(Canvas canvas, String text, int color, float size, float v) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        float y = ((float) getHeight() * v);
        float x = ((float) getWidth() / 2) - (textPaint.measureText(text) / 2);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Centres the tight glyph bounds rather than the advance. Subtracting bounds.left removes the
     * side bearing, and y = h/2 + boundsHeight/2 - bounds.bottom puts the middle of the inked box
     * on the view centre. For example, view height 40 with bounds top -12 and bottom 2 gives
     * baseline 20 + 7 - 2 = 25, so the ink runs from 13 to 27.
     */
    private void drawCenteredTextWithFace(Canvas canvas, String text, int color, float size, Typeface typeFace) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(typeFace);
        textPaint.setAntiAlias(true);
        textPaint.getTextBounds(text, 0, text.length(), textMeasureRect);
        float x = ((float) getWidth() / 2) - ((float) textMeasureRect.width() / 2) - (float) (textMeasureRect.left);
        float y = ((float) getHeight() / 2) + ((float) textMeasureRect.height()/2) - (float) (textMeasureRect.bottom);
        canvas.drawText(text, x, y, textPaint);
    }

}
