/*
 * Draws a set of small vector icons on an Android Canvas, chosen by an integer type code and
 * placed inside a bounding box stored in pixels. The box can be given in points, which
 * setRectPoints converts through PointsPixels, or directly in pixels through setRectPixels. Either
 * call overwrites all eight box fields that drawInCanvas reads. drawInCanvas resets the shared
 * paint's stroke settings and the shared path, then draws the shapes for the current type in the
 * paint's color. setColor or setARGB can change that color between calls.
 */
package nl.teltevex.topogps.mapaddons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import nl.teltevex.topogps.misc.PointsPixels;

public class Icon {

    /**
     * Type codes accepted by setType and matched in drawInCanvas; a code that matches no case
     * falls to the default branch and draws nothing.
     */
    public static final int TOPO_ICON_EMPTY = 0;
    public static final int TOPO_ICON_CENTER = 1;
    public static final int TOPO_ICON_PLUS = 2;
    public static final int TOPO_ICON_ROTATE = 3;
    public static final int TOPO_ICON_RECTANGLE = 4;
    public static final int TOPO_ICON_MENU = 5;
    public static final int TOPO_ICON_ROUTE = 6;
    public static final int TOPO_ICON_WAYPOINT = 7;
    public static final int TOPO_ICON_CAMERA = 8;
    public static final int TOPO_ICON_ROUTE_BOARD = 9;
    public static final int TOPO_ICON_SEARCH = 10;
    public static final int TOPO_ICON_PLAN = 11;
    public static final int TOPO_ICON_MAP = 12;
    public static final int TOPO_ICON_SETTINGS = 13;
    public static final int TOPO_ICON_ARROW_UP = 14;
    public static final int TOPO_ICON_CLOSE = 15;
    public static final int TOPO_ICON_INFO = 16;
    public static final int TOPO_ICON_MORE = 17;
    public static final int TOPO_ICON_MORE_ROUND = 18;
    public static final int TOPO_ICON_LAYERS = 19;


    private final PointsPixels pointsPixels;
    private int iconType = TOPO_ICON_EMPTY;
    /**
     * White paint used for every shape except the camera lens; drawInCanvas changes its style,
     * width and cap per type, and the route and map icons change its color for a while and then
     * restore it.
     */
    private Paint paint;
    /**
     * Used only for the camera lens ring, so changing the main color never affects the lens.
     */
    private Paint blackPaint;
    /**
     * Reused by every icon; it is reset before the switch and between sub-shapes so earlier
     * segments are not drawn again.
     */
    private Path path;

    /**
     * Bounding box in pixels: width, height, the four edges and the center, always refreshed
     * together by setRectPoints or setRectPixels.
     */
    private float w = 0;
    private float h = 0;
    private float xL = 0;
    private float xR = 0;
    private float yT = 0;
    private float yB = 0;
    private float xC = 0;
    private float yC = 0;

    /**
     * The default box spans 0 to 100 points on each axis, with the top given as 100 and the bottom
     * as 0.
     */
    public Icon(float pixelDensity){
        this(pixelDensity, TOPO_ICON_EMPTY, new RectF(0,100, 100, 0));
    }

    public Icon(float pixelDensity, int iconType){
        this(pixelDensity, iconType, new RectF(0,100, 100, 0));
    }

    /**
     * Builds a box at the origin with width w and height h in points, passing h as the top and 0
     * as the bottom.
     */
    public Icon(float pixelDensity, int iconType, int w, int h){
        this(pixelDensity, iconType, new RectF(0,h, w, 0));
    }

    /**
     * pointsPixels must exist before setRectPoints runs, because that method converts through it.
     */
    public Icon(float pixelDensity, int iconType, final RectF rect){
        pointsPixels = new PointsPixels(pixelDensity);
        this.setType(iconType);
        this.setRectPoints(rect);

        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);

        blackPaint = new Paint();
        blackPaint.setARGB(255, 0, 0, 0);

        path = new Path();
    }

    /**
     * Converts each box value from points to pixels with pixelsF, taking width, height and center
     * from the RectF itself, so the stored values follow the rect's own top and bottom order.
     */
    public void setRectPoints(final RectF rect){
        w = pointsPixels.pixelsF(rect.width());
        h = pointsPixels.pixelsF(rect.height());
        xL = pointsPixels.pixelsF(rect.left);
        xR = pointsPixels.pixelsF(rect.right);
        yT = pointsPixels.pixelsF(rect.top);
        yB = pointsPixels.pixelsF(rect.bottom);
        xC = pointsPixels.pixelsF(rect.centerX());
        yC = pointsPixels.pixelsF(rect.centerY());
    }

    /**
     * Stores the box exactly as given, already in pixels, with no conversion.
     */
    public void setRectPixels(final RectF rect){
        w = rect.width();
        h = rect.height();
        xL  = rect.left;
        xR = rect.right;
        yT = rect.top;
        yB = rect.bottom;
        xC = rect.centerX();
        yC = rect.centerY();
    }


    public void setType(int iconType){
        this.iconType = iconType;
    }

    public int getType(){
        return iconType;
    }

    /**
     * Changes only the main paint; blackPaint keeps its color.
     */
    public void setARGB(int a, int r, int g, int b){
        paint.setARGB(a, r, g, b);
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    public int getColor(){
        return paint.getColor();
    }

    /**
     * Each call first restores the base stroke: width 1.5 times the density (3 px at density 2),
     * round joins, butt caps and STROKE style. This is needed because earlier cases leave the
     * paint in FILL style or with other caps and widths.
     */
    public void drawInCanvas(final Canvas canvas){
        final float pixelDensity = pointsPixels.getPixelDensity();
        final float lineWidth = pixelDensity * 1.5f;
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);

        // Draws icon. l, r, t, b are on a grid of w x h pixels
        path.reset();
        switch(iconType){

            case TOPO_ICON_EMPTY:
                // don't draw
                break;

            // Draws a pointer: two lines run from a tip at radius r2, 45 degrees clockwise from
            // straight up, to points at radius r at -45 and 135 degrees, joined by an arc, with a
            // filled dot at the center. At density 2, r2 = 2·17·0.85 = 28.9 px and r = 15.3 px, so
            // the tip lies about 20.4 px right of and above the center.
            case TOPO_ICON_CENTER:{
                final float fs = 0.85f;
                final float a=45f;
                final float r2 = pixelDensity*17*fs;
                final float r = pixelDensity*9*fs;
                // The center is shifted one pixel left and one pixel down from the box center.
                final float midX = this.xC-1;
                final float midY = this.yC+1;
                double rad = a*Math.PI/180;
                float x1=midX+r2*(float)Math.sin(rad);
                float y1=midY-r2*(float)Math.cos(rad);
                path.moveTo(x1,y1);
                rad = -a*Math.PI/180;
                float x2=midX+r*(float)Math.sin(rad);
                float y2=midY-r*(float)Math.cos(rad);
                path.lineTo(x2,y2);
                // The path is not reset between the two drawPath calls, so the second call redraws
                // the first segment together with the second.
                canvas.drawPath(path,paint);
                path.moveTo(x1,y1);
                rad = (180-a)*Math.PI/180;
                x2=midX+r*(float)Math.sin(rad);
                y2=midY-r*(float)Math.cos(rad);
                path.lineTo(x2,y2);
                canvas.drawPath(path, paint);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                // Canvas angles run clockwise from the positive x axis, so the 135-degree end sits
                // at canvas 45 degrees and the -45-degree end at canvas 225 degrees; starting at
                // 43 and sweeping 182 covers 43 to 225 and joins both line ends.
                canvas.drawArc(new RectF(midX-r,midY-r,midX+r,midY+r),a-2, 182, false, paint);
                // FILL makes the circle a solid dot of radius lineWidth; the style is reset on the
                // next call.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(midX, midY, lineWidth, paint);
            } break;

            // Draws a circular arrow whose arc radius is half the box width less 5 density. The
            // arc ends at 3 o'clock (56.25 + 303.75 = 360 degrees) and leaves a gap from 0 to
            // 56.25 degrees, with an arrowhead at that end.
            case TOPO_ICON_ROTATE:{
                final float outerR = this.w/2;
                final float d = pixelDensity*5;
                final float r = outerR - d;
                canvas.drawArc(new RectF(this.xC-r,this.yC-r,this.xC+r,this.yC+r), 56.25F, 303.75F, false, paint);
                path.reset();
                // Because xC + w/2 equals xR, the arc ends at xR - d; a stroke rising 9 density
                // and a stroke reaching 7 density left form the arrowhead there, each offset by
                // about one density.
                path.moveTo(this.xR-d+pixelDensity, this.yC);
                path.lineTo(this.xR-d+pixelDensity, this.yC-pixelDensity*9);
                path.moveTo(this.xR-d+pixelDensity*2, this.yC);
                path.lineTo(this.xR-d+pixelDensity*-7, this.yC);
                canvas.drawPath(path, paint);
            } break;

            // Draws a route: a dimmed line from the center toward the top-left, a full-color line
            // from the bottom up to the center and on to the top-right, and a filled triangular
            // flag in the top-right corner. The margins are 3 density at the sides and 4 density
            // at the top and bottom.
            case TOPO_ICON_ROUTE:{
                final float vm = 4*pixelDensity;
                final float hm = 3*pixelDensity;
                final float ww = this.w - hm*2;
                final float hh = this.h - vm*2;
                final float x1 = this.xL + hm;
                final float x2 = this.xL + hm + ww;
                final float y1 = this.yT + vm;
                final float y2 = this.yT + vm + hh;
                final float midX = x1 + ww/2;
                final float midY = y1 + ww/2;

                // draw dim path
                final int color = paint.getColor();
                // Splits the ARGB int into channels so each one can be scaled by 4/5 with integer
                // division; for example 255 becomes 1020 / 5 = 204, which dims the line and makes
                // it slightly transparent.
                final int a = (color >> 24) & 0xff;
                final int r = (color >> 16) & 0xff;
                final int g = (color >> 8) & 0xff;
                final int b = (color >> 0) & 0xff;
                final int delta = 5;
                paint.setARGB(a * 4/delta, r * 4/delta, g * 4/delta, b * 4/delta);
                path.moveTo(midX, midY);
                path.lineTo(x1+3, y1+3);
                canvas.drawPath(path, paint);
                path.reset();
                // The original color comes back before the full-color strokes, and the reset above
                // keeps the dim segment from being drawn again.
                paint.setColor(color);

                // draw normal path
                path.moveTo(midX, y2);
                path.lineTo(midX, midY);
                path.lineTo(x2-3, y1+3);
                canvas.drawPath(path, paint);
                path.reset();
                // FILL turns the closed triangle into a solid marker whose legs are 10 density
                // long along the top and right inner edges.
                paint.setStyle(Paint.Style.FILL);

                // draw marker
                path.moveTo(x2,y1);
                path.lineTo(x2,y1+pixelDensity*10);
                path.lineTo(x2-pixelDensity*10,y1);
                path.lineTo(x2,y1);
                canvas.drawPath(path, paint);

            } break;

            // Draws a circle of radius 8 density with four ticks, each 6 density long, centered
            // where the circle crosses the horizontal and vertical axes.
            case TOPO_ICON_WAYPOINT:{
                final float r = 8*pixelDensity;
                final float mp = 3*pixelDensity;
                canvas.drawCircle(xC,yC,r, paint);
                path.moveTo(this.xC+r-mp, this.yC);
                path.lineTo(this.xC+r+mp, this.yC);
                path.moveTo(this.xC-r-mp, this.yC);
                path.lineTo(this.xC-r+mp, this.yC);
                path.moveTo(this.xC, this.yC+r-mp);
                path.lineTo(this.xC, this.yC+r+mp);
                path.moveTo(this.xC, this.yC-r-mp);
                path.lineTo(this.xC, this.yC-r+mp);
                canvas.drawPath(path, paint);
            } break;

            // Draws a filled rounded body inset 1 density at the sides and 5 at the top and
            // bottom, with its top lowered by b. A 14-density-wide bump on top reaches cr below
            // the body's top, so its lower rounded corners are covered. A black ring forms the
            // lens.
            case TOPO_ICON_CAMERA:{
                final float x1 = xL + 1*pixelDensity;
                final float x2 = xR - 1*pixelDensity;
                final float y1 = yT + 5*pixelDensity;
                final float y2 = yB - 5*pixelDensity;
                final float b = 4*pixelDensity;
                // This local h is the body height and shadows the field h.
                final float h = y2-y1-b;
                final float cr = 2.5f * pixelDensity;
                RectF rf = new RectF();
                paint.setStyle(Paint.Style.FILL);
                rf.left = x1;
                rf.right = x2;
                rf.top = y1 + b;
                rf.bottom = y2;
                canvas.drawRoundRect(rf, cr, cr, paint);
                rf.left = this.xC - 7*pixelDensity;
                rf.right = this.xC + 7*pixelDensity;
                rf.top = y1;
                rf.bottom = y1 + b + cr;
                canvas.drawRoundRect(rf, cr, cr, paint);

                // blackPaint's style and width are set here on every call; the lens has radius
                // 2·cr = 5 density and is centered in the body.
                blackPaint.setStyle(Paint.Style.STROKE);
                blackPaint.setStrokeWidth(pixelDensity*2);
                canvas.drawCircle(this.xC, y1+b+h/2, 2*cr, blackPaint);
            } break;

            case TOPO_ICON_ROUTE_BOARD: {

            } break;

            // Draws a magnifier: a circle of radius 7 density, its top 5 density below yT and
            // shifted 3.5 density right, and a 3-density round-capped handle. The handle starts
            // just outside the circle's lower left and runs down-left.
            case TOPO_ICON_SEARCH: {
                final float r = 7 * pixelDensity;
                float top = this.yT+5*pixelDensity;
                float midY = top + r;
                canvas.drawCircle(this.xC + 3.5f*pixelDensity, midY, r, paint);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(3*pixelDensity);
                path.moveTo(this.xC - pixelDensity, top + r*2 - pixelDensity);
                path.lineTo(this.xC - 6*pixelDensity, top + r*2 + 4*pixelDensity);
                canvas.drawPath(path, paint);
            } break;

            // Draws two filled dots of radius 3 density at the top-right and bottom-left corners
            // of a box inset 4 density at the sides and 5 at the top and bottom. An arrow runs
            // along the diagonal between their centers, from 30% to 70% of the way.
            case TOPO_ICON_PLAN: {
                float r = 3*pixelDensity;
                final float mp = 4*pixelDensity;
                final float vp = 5*pixelDensity;
                final float lx = xL + mp;
                final float lr = xR - mp;
                final float lt = yT + vp;
                final float lb = yB - vp;
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(lr - r, lt + r, r, paint);
                canvas.drawCircle(lx + r, lb - r, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                // These local w and h are the horizontal and vertical distances between the dot
                // centers, and they shadow the fields.
                float w = (lr - r) - (lx + r);
                float h = (lb - r) - (lt + r);
                path.moveTo(lx + r + w*.3f, lb - r - h*.3f);
                path.lineTo(lx + r + w*.7f, lb - r - h*.7f);
                // The arrowhead legs are offsets from the tip: (-(w+h), -(w-h)) and (h-w, w+h),
                // each times 0.2. For a square with w = h = 20 px they are 8 px left and 8 px
                // down, each 45 degrees off the up-right shaft.
                path.lineTo(lx + r + w*.7f - (w+h)*.2f, lb - r - h*.7f - (w-h)*.2f);
                path.moveTo(lx + r + w*.7f, lb - r - h*.7f);
                path.lineTo(lx + r + w*.7f + (h-w)*.2f, lb - r - h*.7f + (w+h)*.2f);
                canvas.drawPath(path, paint);
            }break;

            // Draws a folded map. The width inside a 1-density side inset and a 5-density top and
            // bottom inset is split into thirds. Each third is a filled quadrilateral whose top
            // and bottom slope by 2.5 density, rising, falling, then rising again from left to
            // right. Panels are separated by 2·d = 1.5 density around fold lines moved 0.25
            // density toward the middle.
            case TOPO_ICON_MAP:{
                final float m = 5*pixelDensity;
                final float l = xL + 1*pixelDensity;
                final float r = xR - 1*pixelDensity;
                final float t = yT + m;
                final float b = yB - m;
                final float h = 2.5f * pixelDensity;
                float w = (r-l) / 3;
                float wo= 0.25f * pixelDensity;
                final float w1 = l + w + wo;
                final float w2 = l + w * 2 - wo;
                final float d = pixelDensity * 0.75f;
                // Filling treats each open outline as closed, so four points are enough for each
                // panel.
                paint.setStyle(Paint.Style.FILL);
                path.reset();
                path.moveTo(l, t+h);
                path.lineTo(w1-d, t);
                path.lineTo(w1-d, b-h);
                path.lineTo(l, b);
                canvas.drawPath(path, paint); // left panel

                final int color = paint.getColor();
                final int r1 = (color >> 16) & 0xff;
                final int g1 = (color >> 8) & 0xff;
                final int b1 = (color) & 0xff;
                // The middle panel scales red, green and blue by 20/23 with integer division (255
                // becomes 5100 / 23 = 221) and keeps alpha; the color is restored before the right
                // panel.
                paint.setARGB((color >> 24) & 0xff, r1*20/23, g1*20/23, b1*20/23);
                path.reset();
                path.moveTo(w1+d, t);
                path.lineTo(w2-d, t+h);
                path.lineTo(w2-d, b);
                path.lineTo(w1+d, b-h);
                canvas.drawPath(path, paint); // middle panel, darker

                paint.setColor(color);
                path.reset();
                path.moveTo(w2+d, t+h);
                path.lineTo(r, t);
                path.lineTo(r, b-h);
                path.lineTo(w2+d, b);
                canvas.drawPath(path, paint); // right panel
            } break;

            // Draws a filled dot of radius 4 density at the bottom-left of a box inset 5 density,
            // a circular arrow at the top-right, and a thicker line between them.
            case TOPO_ICON_SETTINGS: {
                final float x1 = xL + 5*pixelDensity;
                final float y1 = yT + 5*pixelDensity;
                final float y2 = yB - 5*pixelDensity;
                final float x2 = xR - 5*pixelDensity;
                final float r = 4*pixelDensity;

                // dot
                canvas.drawCircle(x1+r,y2-r,r, paint);
                // vertical arrow
                RectF rf = new RectF();
                rf.left = x2-2*r;
                rf.right = x2;
                rf.top = y1;
                rf.bottom = y1+2*r;
                path.moveTo(x2-r, y1);
                path.lineTo(x2-1.8f*r, y1+0.5f*r);
                // After the short stroke down-left from the circle's top, addArc starts a new
                // contour along rf from canvas 45 to 225 degrees, passing through the bottom and
                // the left; the next two lines add a stroke down-left from the circle's right
                // edge.
                path.addArc(rf, 45, 180);
                path.moveTo(x2, y1+r);
                path.lineTo(x2-0.5f*r, y1+1.8f*r);
                canvas.drawPath(path, paint);
                path.reset();
                // connecting line
                float m = x1+r;
                float n = y1+r;
                float o = x2-r-m;
                float p = y2-r-n;
                paint.setStrokeWidth(3*pixelDensity);
                path.moveTo(m+0.2f*o, n+0.8f*p);
                path.lineTo(m+0.8f*o, n+0.2f*p);
                canvas.drawPath(path, paint);

            } break;

            case TOPO_ICON_ARROW_UP:{

            } break;

            // Draws a circle of radius 8 density with an X whose arms reach r/1.7, about 2.35
            // density, from the center on each axis.
            case TOPO_ICON_CLOSE:{
                paint.setStyle(Paint.Style.STROKE);
                float r = pixelDensity * 4;
                float r2 = r/1.7f;
                canvas.drawCircle(this.xC, this.yC, 2*r, paint);
                canvas.drawLine(this.xC-r2, this.yC-r2, this.xC+r2, this.yC+r2, paint);
                canvas.drawLine(this.xC+r2, this.yC-r2, this.xC-r2, this.yC+r2, paint);
            } break;

            // Uses the same circle as the close icon, with a point 2·r2 above the center and a
            // vertical line from r2 above it to 2·r2 below it.
            case TOPO_ICON_INFO:{
                paint.setStyle(Paint.Style.STROKE);
                float r = pixelDensity * 4;
                float r2 = r/1.7f;
                canvas.drawCircle(this.xC, this.yC, 2*r, paint);
                canvas.drawPoint(xC, yC-r2*2, paint);
                canvas.drawLine(xC, yC-r2, xC, yC+r2*2, paint);
            } break;

            // Draws three filled dots of radius 2.5 density, stacked vertically 7.5 density apart
            // around the box middle; STROKE is set again afterwards.
            case TOPO_ICON_MORE:{
                paint.setStyle(Paint.Style.FILL);
                float mx = (xL + xR)/2;
                float my = (yB + yT)/2;
                float r = pixelDensity * 2.5f;
                float v = r * 3;
                canvas.drawCircle(mx, my+v, r, paint);
                canvas.drawCircle(mx, my, r, paint);
                canvas.drawCircle(mx, my-v, r, paint);
                paint.setStyle(Paint.Style.STROKE);
            } break;

            case TOPO_ICON_MORE_ROUND:{

            } break;

            // Draws stacked layers: a filled, outlined diamond with round caps spanning x1 to x2
            // and 2·yd tall from y1, then two open chevrons, one with its tip at y1 + 3·yd and one
            // with its tip at y2.
            case TOPO_ICON_LAYERS:{
                float xd = pixelDensity*2;
                float yd = pixelDensity*5;
                final float x1 = xL + xd;
                final float y1 = yT + yd;
                final float x2 = xR - xd;
                final float y2 = yB - yd;
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(lineWidth);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                path.moveTo(this.xC, y1);
                path.lineTo(x2, y1+yd);
                path.lineTo(this.xC, y1+2*yd);
                path.lineTo(x1, y1+yd);
                path.lineTo(this.xC, y1);
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                path.reset();
                path.moveTo(x2, y1+2*yd);
                path.lineTo(this.xC, y1+3*yd);
                path.lineTo(x1, y1+2*yd);
                path.moveTo(x2, y2-yd);
                path.lineTo(this.xC, y2);
                path.lineTo(x1, y2-yd);
                canvas.drawPath(path, paint);


            } break;

            default: break;


        }

    }
}
