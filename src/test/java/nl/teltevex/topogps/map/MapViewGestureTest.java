package nl.teltevex.topogps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.MainActivity;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.layouts.AlignableLayout;
import nl.teltevex.topogps.location.LocationHost;
import nl.teltevex.topogps.mapaddons.MapLabel;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.mapviewmanager.mapview.MapView;
import stubs.server.StandInServer;

/**
 * The main screen's map converts screen and map points at a scale and rotation, and the
 * finger gestures on the screen (drag, pinch, tap in the lower half) change the visible area; the
 * map labels are sized by their text and follow their alignment.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewGestureTest {

    /**
     * Latitude in x and longitude in y, the order the geographic conversions below expect.
     */
    private static final DBPoint LYON = new DBPoint(45.7640, 4.8357);

    @Test
    public void convertsPointsAndGesturesMoveAndZoomTheMap() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            ActivityController<MainActivity> controller = LocationHost.startMain(null);
            MainActivity activity = controller.get();
            MapView map = TopoGPSApp.getInstance(activity).getMapViewManager().getBaseLayerManager().getMapView();
            // The view must already be laid out, because the checks below use its width and height
            // as screen positions.
            assertTrue(map.getWidth() > 0 && map.getHeight() > 0);

            // Screen and map coordinates at a scale and a rotation, and back.
            map.setXYCenter(map.getCoordinate().xyFromWGS(LYON), map.getScale());
            // Read after centring and before rotating; scale is screen pixels per map unit, so 100
            // pixels span 100 / scale units.
            double scale = map.getScale();
            double unturned = screenXAxisAngle(map);
            // Rotating by 30 degrees must turn the screen's x axis by -30 degrees in map terms, as
            // checked below.
            map.setRotationAngleRelativeToBaseRotation(30f, false);
            // The centred point must sit at the horizontal middle and at the vertical middle
            // shifted by the anchor offset, even while rotated.
            DBPoint anchor = map.getScreenPointWithMapPoint(map.getCoordinate().xyFromWGS(LYON));
            assertEquals(map.getWidth() / 2.0, anchor.x, 0.5);
            assertEquals(map.getHeight() / 2.0 + map.getVerticalAnchorOffset(), anchor.y, 0.5);
            DBPoint wgs = map.getCoordinate().wgsFromXY(map.xyAtScreen(anchor.x, anchor.y));
            assertEquals(LYON.x, wgs.x, 1e-7);
            assertEquals(LYON.y, wgs.y, 1e-7);
            // These two screen points are 100 pixels apart, and rotation must not change their map
            // distance; at a scale of 2 they lie 50 map units apart.
            DBPoint a = map.xyAtScreen(10, 20);
            DBPoint b = map.xyAtScreen(110, 20);
            DBPoint back = map.getScreenPointWithMapPoint(a);
            assertEquals(10, back.x, 1e-6);
            assertEquals(20, back.y, 1e-6);
            assertEquals(100 / scale, Math.hypot(b.x - a.x, b.y - a.y), 1e-6);
            assertEquals(-30.0, screenXAxisAngle(map) - unturned, 1e-6);
            // Rotation is reset to none so that the drag below moves the centre along plain map
            // axes.
            map.setRotationAngleRelativeToBaseRotation(0f, false);

            // Drag: the map follows the finger.
            float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
            DBPoint before = map.getXYCenter();
            // Every event of one gesture shares this down time, as a real touch stream does.
            long down = SystemClock.uptimeMillis();
            touch(activity, down, MotionEvent.ACTION_DOWN, cx, cy);
            for (int step = 1; step <= 4; step++) {
                // About 100 ms pass between moves so that the gesture has a speed; the four moves
                // add up to 80 by 40 pixels.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                touch(activity, down, MotionEvent.ACTION_MOVE, cx + 20 * step, cy + 10 * step);
            }
            touch(activity, down, MotionEvent.ACTION_UP, cx + 80, cy + 40);
            // Two seconds let any motion the gesture started come to rest.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            DBPoint afterDrag = map.getXYCenter();
            // Dragging right and down lowers both centre coordinates, so with no rotation map x
            // grows to the right and map y grows downward.
            assertTrue(afterDrag.x < before.x && afterDrag.y < before.y);
            DBPoint under = map.getScreenPointWithMapPoint(before);
            // At least 60 of the 80 pixels and 30 of the 40 are required, which leaves 20 and 10
            // pixels of room.
            assertTrue("the point at the centre moved with the finger", under.x - cx >= 60 && under.y - cy >= 30);

            // Pinch: two fingers spread to twice their distance, the visible area halves.
            DBRect wide = map.getXYBounds();
            down = SystemClock.uptimeMillis();
            touch(activity, down, MotionEvent.ACTION_DOWN, cx - 25, cy);
            // Pointer index 1, shifted into the action, marks the second finger as the one going
            // down, and both pointers are passed; the fingers start 50 pixels apart.
            touch(activity, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 25, cy, cx + 25, cy);
            for (int step = 1; step <= 5; step++) {
                // Each step spreads both fingers by 5 pixels, so after five steps they are 100
                // pixels apart, twice the start.
                touch(activity, down, MotionEvent.ACTION_MOVE, cx - 25 - 5 * step, cy, cx + 25 + 5 * step, cy);
            }
            // The second finger lifts first, then the first finger lifts alone.
            touch(activity, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
            touch(activity, down, MotionEvent.ACTION_UP, cx - 50, cy);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            DBRect narrow = map.getXYBounds();
            // Twice the finger distance must halve the visible width, for example 1000 map units
            // wide before and 500 after, within 0.05 of the ratio.
            assertEquals(2.0, wide.getWidth() / narrow.getWidth(), 0.05);

            // Tap in the lower half: zoom in about the same centre.
            double pinchedScale = map.getScale();
            DBPoint centre = map.getXYCenter();
            down = SystemClock.uptimeMillis();
            // At 0.6 of the height, just below the middle; a down and an up at one point make a
            // tap.
            touch(activity, down, MotionEvent.ACTION_DOWN, cx, map.getHeight() * 0.6f);
            touch(activity, down, MotionEvent.ACTION_UP, cx, map.getHeight() * 0.6f);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // One tap doubles the scale exactly, and only the x coordinate of the centre is
            // compared.
            assertEquals(pinchedScale * 2, map.getScale(), 1e-9);
            assertEquals(centre.x, map.getXYCenter().x, 1e-6);

            // The copyright label, turned from bottom to top alignment, lays its text out at its top.
            MapLabel copyright = TopoGPSApp.getInstance(activity).getMapViewManager().getMapViewAddOns().getCopyrightLabel();
            // Child 4 holds the label's text, as its use below shows; with bottom alignment it
            // starts below the label's top.
            assertTrue(copyright.getChildAt(4).getTop() > 0);
            copyright.setAlignableLayoutType(AlignableLayout.AlignableLayoutType.TOP);
            // Running the looper lets any pending layout finish before the position is read.
            ShadowLooper.idleMainLooper();
            assertEquals(0, copyright.getChildAt(4).getTop());
            // A label outside a FixedLayout is sized by its text.
            MapLabel label = new MapLabel(activity, 2f, AlignableLayout.AlignableLayoutType.TOP);
            label.setText("Planner: OSRM");
            // UNSPECIFIED is 0, and 0 used as a whole measure spec means size 0 in unspecified
            // mode, so the label may take whatever size its text needs.
            label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            View text = label.getChildAt(4);
            // The label's measured size must hold its text's size in both directions.
            assertTrue(text.getMeasuredWidth() > 0 && label.getMeasuredWidth() >= text.getMeasuredWidth());
            assertTrue(label.getMeasuredHeight() >= text.getMeasuredHeight());
            // Destroyed before the server is closed in the finally block.
            controller.pause().stop().destroy();
        } finally {
            server.close();
        }
    }

    /** The direction, in map degrees, of the screen's x axis. */
    private static double screenXAxisAngle(MapView map) {
        // These are the map points under the screen origin and 100 pixels to its right; the line
        // between them gives the direction of the x axis.
        DBPoint a = map.xyAtScreen(0, 0);
        DBPoint b = map.xyAtScreen(100, 0);
        // atan2 gives an angle from -180 to 180 degrees, measured in map x and y.
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    /** A touch event at map view positions, sent to the window as the screen would. */
    private static void touch(MainActivity activity, long downTime, int action, float... xy) {
        MapView map = TopoGPSApp.getInstance(activity).getMapViewManager().getBaseLayerManager().getMapView();
        // getLocationInWindow fills this with the view's left and top in the window; events sent
        // to the activity use window coordinates, so every point is shifted by it.
        int[] origin = new int[2];
        map.getLocationInWindow(origin);
        // Positions come in x, y pairs, and integer division drops an odd last value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The ids 0, 1 and so on match the pointer indexes used in the pointer actions.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i] + origin[0];
            coords[i].y = xy[2 * i + 1] + origin[1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // The event time is now and the down time is the gesture's; meta state, buttons, device id
        // and edge flags are 0, precision is 1, and the source is a touchscreen.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Sent through the activity, so the window's normal dispatch reaches the map and any view
        // above it.
        activity.dispatchTouchEvent(event);
        // Recycled after dispatch, so the event must not be used afterwards.
        event.recycle();
    }
}
