/*
 * Editor for the color, transparency and width of one map line, chosen by an int intent extra: -1
 * for the record line, -2 for the plan line, 0 or more for a route line. onCreate reads the stored
 * color and width into five sliders and a preview row. Any slider change redraws the preview from
 * all sliders. onPause writes the slider values back to preferences and asks the owning manager to
 * refresh its lines.
 */
package nl.teltevex.topogps.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.misc.DisplayProperties;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.table.old.FragmentListActivity;
import nl.teltevex.topogps.table.old.KeyValueRow;
import nl.teltevex.topogps.table.old.SliderRowListener;
import nl.teltevex.topogps.table.old.TableAdapter;
import nl.teltevex.topogps.table.old.TableRow;
import nl.teltevex.topogps.table.old.TitleLineViewVerticalRow;
import nl.teltevex.topogps.table.old.TitleSliderRow;

public class RouteLineActivity extends FragmentListActivity implements SliderRowListener {


    /**
     * Ids handed to the slider rows; didChangeSliderValue ignores them and recomputes from every
     * slider.
     */
    private static final int RED_SLIDER_ID          = 4;
    private static final int GREEN_SLIDER_ID        = 5;
    private static final int BLUE_SLIDER_ID         = 6;
    private static final int TRANSPARANCY_SLIDER_ID = 7;
    private static final int WIDTH_SLIDER_ID        = 8;
    public static final String LINE_INDEX_KEY       = "lineIndexKey";

    private ArrayList<TableRow> items;
    private TableAdapter adapter;

    private TitleSliderRow redSlider;
    private TitleSliderRow greenSlider;
    private TitleSliderRow blueSlider;
    private TitleSliderRow transparancySlider;
    private TitleSliderRow widthSlider;
    private TitleLineViewVerticalRow example;

    private int lineIndex;

    /**
     * Converts stored line widths to pixels for the preview row only; preferences keep the
     * unscaled width.
     */
    private float pixelDensity;

    private Resources resources;
    private TopoGPSApp app;
    private Preferences preferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = TopoGPSApp.getInstance(this);
        items = new ArrayList<>();

        DisplayProperties displayProperties = new DisplayProperties(this);
        pixelDensity = displayProperties.getPixelDensity();
        resources = this.getResources();
        preferences = app.getPreferences();

        // What to draw?
        // lineIndex = -1 => Record line
        // lineIndex = -2 => Plan line
        // lineIndex >= 0 => Route line

        Intent intent = getIntent();
        // Without an intent or the extra, index 0 is used, meaning the first route line.
        lineIndex = 0;
        if (intent != null) {
            lineIndex = intent.getIntExtra(LINE_INDEX_KEY, 0);
        }


        // Set actionbar

        ActionBar actionBar = getSupportActionBar() ;
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setTitle(getActionBarTitle(lineIndex));
        }


        // Get colors

        int color;
        float width;
        if (lineIndex == -1) {
            color = preferences.getRecordLineColor();
            width = preferences.getRecordLineWidth();
        }
        else if (lineIndex == -2) {
            color = preferences.getPlanLineColor();
            width = preferences.getPlanLineWidth();
        }
        else{
            // If reading a route line fails, color falls back to 0, fully transparent black, so
            // every channel and alpha slider starts at zero; width keeps whatever was read before
            // the failure, or 0.
            width = 0;
            try {
                color = preferences.getRouteLineColor(lineIndex);
                width = preferences.getRouteLineWidth(lineIndex);
            }
            catch(Exception e){color =0;}
        }

        // Make rows

        String title = resources.getString(R.string.settings_Red);
        // Each color channel and the alpha slider range up to 255, the full byte range used by
        // Color.
        redSlider = new TitleSliderRow(displayProperties, title, 255, RED_SLIDER_ID);

        title = resources.getString(R.string.settings_Green);
        greenSlider = new TitleSliderRow(displayProperties, title, 255, GREEN_SLIDER_ID);

        title = resources.getString(R.string.settings_Blue);
        blueSlider = new TitleSliderRow(displayProperties, title, 255, BLUE_SLIDER_ID);

        redSlider.setSliderValue(Color.red(color));
        greenSlider.setSliderValue(Color.green(color));
        blueSlider.setSliderValue(Color.blue(color));

        redSlider.setSliderRowListener(this);
        blueSlider.setSliderRowListener(this);
        greenSlider.setSliderRowListener(this);

        title = resources.getString(R.string.settings_Width);
        // The width slider holds twice the width, in half steps: 40 is a width of 20, and 7 is
        // 3.5.
        widthSlider = new TitleSliderRow(displayProperties, title, 40, WIDTH_SLIDER_ID);

        title = resources.getString(R.string.settings_Transparancy);
        transparancySlider = new TitleSliderRow(displayProperties, title, 255, TRANSPARANCY_SLIDER_ID);
        transparancySlider.setSliderValue(Color.alpha(color));


        // Doubling and rounding snaps the stored width to a half step, e.g. 3.3 becomes 6.6, then
        // 7, and is saved back as 3.5 on pause.
        widthSlider.setSliderValue(Math.round(2.0f*width));

        widthSlider.setSliderRowListener(this);
        transparancySlider.setSliderRowListener(this);


        title = resources.getString(R.string.settings_Example);
        example = new TitleLineViewVerticalRow(displayProperties, title,0);
        example.setColor(color);
        example.setWidth(width * pixelDensity);

        // build rows

        items.add(example);
        items.add(widthSlider);
        items.add(transparancySlider);
        items.add(redSlider);
        items.add(greenSlider);
        items.add(blueSlider);

        // Lines up the key columns of the rows so the slider titles share one width.
        KeyValueRow.alignLastKeyRows(items,displayProperties.pointsToPixels(5), 5);

        // Set Adapter

        adapter = new TableAdapter(this, items);

        // listview / adapter
        setListAdapter(adapter);

    }


    private String getActionBarTitle(int lineIndex){
        String title;
        if (lineIndex==-2){
            title = resources.getString(R.string.lineSetter_plan);
        }
        else if (lineIndex == -1){
            title = resources.getString(R.string.lineSetter_record);
        }
        else {
            // Route indexes are shown 1-based: index 0 is titled with " 1".
            title = resources.getString(R.string.lineSetter_route) + " " + (lineIndex+1);
        }
        return title;
    }


    private int getColorFromSliders(){
        int red = redSlider.getSliderValue();
        int blue = blueSlider.getSliderValue();
        int green = greenSlider.getSliderValue();
        int trans = transparancySlider.getSliderValue();
        // Color.argb takes alpha first, so the transparency slider is really opacity: 255 is
        // opaque and 0 invisible.
        return Color.argb(trans, red, green, blue);
    }

    private float getWidthFromSlider(){
        // Reverses the doubling: slider value 7 gives width 3.5.
        return ((float)widthSlider.getSliderValue()) / 2f;
    }



    @Override
    public void didChangeSliderValue(int sliderId, long newValue) {
        // Color and width are both rebuilt from all sliders, whichever one moved.
        example.setColor(getColorFromSliders());
        example.setWidth(getWidthFromSlider()*pixelDensity);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause(){
        TL.v(this, "ON PAUSE");


        // Values are written on every pause, even unchanged ones, so a width can be saved in its
        // rounded half-step form.
        if (lineIndex == -1) {
            // Record line
            preferences.setRecordLineColor(getColorFromSliders());
            preferences.setRecordLineWidth(getWidthFromSlider());
            app.getRecordManager().updatAllLineProperties();
        }
        else if (lineIndex == -2){
            // Plan line
            preferences.setPlanLineColor(getColorFromSliders());
            preferences.setPlanLineWidth(getWidthFromSlider());
            app.getMapViewManager().getRoutePlanner().updateLineProperties();
        }
        else{
            // Route line
            preferences.setRouteLineColor(lineIndex, getColorFromSliders());
            preferences.setRouteLineWidth(lineIndex, getWidthFromSlider());
            app.getMapViewManager().getRouteManager().updateColorsAndLineWidths();
        }

        // super.onPause runs last, after the values are stored and the owning manager is told to
        // refresh.
        super.onPause();
    }
}
