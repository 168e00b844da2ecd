/*
 * Draws the menu's rounded, partly transparent panel with a three-dot handle, and spreads a row of
 * menu buttons across it. The buttons are created once in the constructor, and the camera button
 * is added only when the device reports a camera. layout places the buttons' centers evenly within
 * the middle 80% of the width. setTopoButtonListener gives the same listener to every button.
 */
package nl.teltevex.topogps.main.screen.addons.menu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.mapaddons.TopoButton;
import nl.teltevex.topogps.mapaddons.TopoButtonListener;
import nl.teltevex.topogps.misc.PointsPixels;
import nl.teltevex.topogps.tools.functional.FList;

public class MenuBackground extends FixedLayout {

    public MenuBackground(Context context, float displayScale) {
        super(context, true);

        pointsPixels = new PointsPixels(displayScale);

        Resources resources = context.getResources();

        // The rectangle's left and top stay at 0, and onDraw sets its right and bottom on every
        // draw.
        paint.setStyle(Paint.Style.FILL);
        rect.left = 0f;
        rect.top  = 0f;
        roundedRadius = pointsPixels.pixelsF(8f);
        circleRadius = pointsPixels.pixelsF(2.5f);

        // Without this, the layout would not call onDraw, so the panel and dots would never be
        // drawn.
        setWillNotDraw(false);

        TopoButton offline = new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_MAPS, resources.getString(R.string.menu_maps), true);
        offline.leftClickMargin = pointsPixels.pixels(10f);
        buttons.add(offline);
        buttons.add(new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_LAYERS, resources.getString(R.string.general_Layers), true));
        buttons.add(new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_WAYPOINTS, resources.getString(R.string.menu_waypoints), true));
        buttons.add(new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_SEARCH, resources.getString(R.string.menu_search), true));
        buttons.add(new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_PLAN, resources.getString(R.string.menu_plan), true));
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            buttons.add(new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_CAMERA, resources.getString(R.string.menu_camera), true));
        }
        buttons.add(new TopoButton(context, displayScale, TopoButton.TOPO_BUTTON_MORE, resources.getString(R.string.menu_more), true));

        for (TopoButton button:buttons) {
            addView(button);
        }
        layout();
    }

    private void layout() {
        // Button centers start at 10% of the width and step by 80% divided by the button count.
        // With 7 buttons the step is about 0.114, giving centers at 0.1, 0.214, and so on up to
        // about 0.786. Without the camera button there are 6 buttons and the step becomes about
        // 0.133.
        final float relWidth = 0.8f / buttons.size();
        float relx = 0.1f;
        for(TopoButton button:buttons) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT_HEIGHT, LayoutParams.MATCH_PARENT, 0, 0);
            layoutParams.widthScale = 1.2f;
            layoutParams.relativeHorizontalPosition = relx;
            layoutParams.relativeVerticalPosition = 0.5f;
            layoutParams.setAnchorPosition(AnchorPosition.CENTER);
            button.setLayoutParams(layoutParams);
            relx += relWidth;
        }
    }

    public void setTopoButtonListener(TopoButtonListener topoButtonListener) {
        for(TopoButton button:buttons) {
            button.setTopoButtonListener(topoButtonListener);
        }
    }

    /**
     * Three light dots at a quarter, half and three quarters of the height, 2.5 radii in from the
     * left edge, mark the handle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        final float cx = 2.5f * circleRadius;
        final float width  = getWidth();
        final float height = getHeight();

        paint.setColor(0xbf323232);
        rect.bottom = height;
        // Because the rectangle extends past the right edge, only its left corners appear rounded.
        rect.right = width + roundedRadius * 2f; // extra room for rounded corners
        canvas.drawRoundRect(rect, roundedRadius, roundedRadius, paint);

        paint.setColor(0xFFcccccc);
        canvas.drawCircle(cx , height / 4f, circleRadius, paint);
        canvas.drawCircle(cx , height * 2 / 4f, circleRadius, paint);
        canvas.drawCircle(cx , height * 3 / 4f, circleRadius, paint);

    }

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private float roundedRadius;
    private float circleRadius;
    private final PointsPixels pointsPixels;
    private final FList<TopoButton> buttons = new FList<>();
}
