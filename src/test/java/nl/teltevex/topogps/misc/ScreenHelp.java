package nl.teltevex.topogps.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import fr.rdzl.topo.gps.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import nl.teltevex.topogps.AppHost;
import nl.teltevex.topogps.mapaddons.BaseTopoButton;
import nl.teltevex.topogps.mapviewmanager.layers.ImageSubTileView;

/** Test-side hands for the screens: press a main-screen button, open the screen a tap started, read and tap list rows. */
public final class ScreenHelp {
    private ScreenHelp() {}

    /** Presses the main screen's button (menu or dashboard) of the given type, as a tap would. */
    public static void pressTopoButton(Activity main, int buttonType) throws Exception {
        BaseTopoButton button = findTopoButton(main.getWindow().getDecorView(), buttonType);
        assertNotNull("no button " + buttonType, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first button of the given type (TopoButton constants) under view. */
    public static BaseTopoButton findTopoButton(View view, int buttonType) throws Exception {
        if (view instanceof BaseTopoButton) {
            Field field = BaseTopoButton.class.getDeclaredField("buttonType");
            field.setAccessible(true);
            if (field.getInt(view) == buttonType) return (BaseTopoButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseTopoButton found = findTopoButton(((ViewGroup) view).getChildAt(i), buttonType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the activity that from started last (plain or for a result), as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Hands child's result back to from, for the request from made when it started child. */
    public static void returnResult(Activity from, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The texts of each list row, one string per row. */
    public static String[] rowTexts(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = AppHost.texts(adapter.getView(i, null, list));
        }
        return texts;
    }

    /** The position of the first list row that shows text. */
    public static int rowWith(ListView list, String text) {
        String[] texts = rowTexts(list);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].contains(text)) return i;
        }
        fail("no row shows " + text + " in " + String.join(" / ", texts));
        return -1;
    }

    /** Taps the first list row that shows text. */
    public static void tapRow(ListView list, String text) {
        int i = rowWith(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view with the given id inside the first list row that shows text (e.g. its about button). */
    public static void tapInRow(ListView list, String text, int viewId) {
        list.getAdapter().getView(rowWith(list, text), null, list).findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses the OK (right) button of a screen's cancel/ok action bar. */
    public static void pressOk(AppCompatActivity activity) {
        activity.getSupportActionBar().getCustomView().findViewById(R.id.cancel_ok_action_bar_button_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first list view on a screen. */
    public static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types text into the first edit field of a list row, as the keyboard would. */
    public static void type(ListView list, int row, String text) {
        View view = list.getAdapter().getView(row, null, list);
        EditText edit = findEdit(view);
        assertNotNull("no edit field in row " + row, edit);
        edit.setText(text);
    }

    /** The map tile views under view. */
    public static List<ImageSubTileView> tileViews(View view) {
        List<ImageSubTileView> tiles = new ArrayList<>();
        if (view instanceof ImageSubTileView) tiles.add((ImageSubTileView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles.addAll(tileViews(((ViewGroup) view).getChildAt(i)));
        }
        return tiles;
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the given type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
