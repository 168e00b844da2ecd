package nl.teltevex.topogps.mapinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.mapinfo.legend.LocalizedLegendFragment;
import nl.teltevex.topogps.mapinfo.mapfeedback.MapFeedbackSettings;
import nl.teltevex.topogps.mapviewmanager.MapViewManager;
import nl.teltevex.topogps.mapviewmanager.layers.applayer.AppLayerID;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.BaseMapDescription;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.SlidingTabLayout;
import nl.teltevex.topogps.purchase.boughttable.BoughtTable;
import nl.teltevex.topogps.tools.functional.FMap;

public class MapInfoActivity extends AppCompatActivity {

    /**
     * Intent extra keys filled by start; onCreate reads MAP_ID_KEY back here.
     */
    public static final String MAP_ID_KEY = "mapID";
    public static final String MAP_LEVEL_KEY = "mapLevel";
    public static final String SUB_MAP_IDS_KEY = "mapIDs";
    public static final String APPLAYERIDS_KEY = "appLayerIDs";

    // Variables

    private MapID mapID = App.getDefaultMapID();
    private Resources r;
    private Preferences preferences;

    private CustomPagerAdapter adapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * fragments and titles are parallel lists: entry i of one belongs with entry i of the other,
     * and the adapter counts pages from titles while fetching pages from fragments, so both must
     * grow together.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    // Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        r = getResources();
        preferences = new Preferences(this);
        setContentView(R.layout.pager_tab_strip);

        adapter = new CustomPagerAdapter(getSupportFragmentManager(), this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The default map ID is used both when the extra is missing and as the fallback argument
        // to createWithInt.
        mapID = MapID.createWithInt(getIntent().getIntExtra(MAP_ID_KEY, App.getDefaultMapID().getRawValue()), App.getDefaultMapID());

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        BaseMap map = MapSelector.getMapWithID(mapID);
        if (map.getLegend(0) != null) {
            String title = r.getString(R.string.mapLegend_title);
            titles.add(title);

            LocalizedLegendFragment fragment = new LocalizedLegendFragment();

            fragments.add(fragment);
        } else {
            if (map.legendFilename(0) != null) {
                String title = r.getString(R.string.mapLegend_title);
                titles.add(title);
                LegendFragment fragment = new LegendFragment();
                fragments.add(fragment);
            }
        }

        String title = r.getString(R.string.mapCopyright_title);
        titles.add(title);
        fragments.add(new CopyrightFragment());

        if (MapFeedbackSettings.isSupported(mapID)) {
            String title2 = r.getString(R.string.mapFeedback_title_short);
            titles.add(title2);
            fragments.add(new MapErrorFragment());
        }

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(adapter);

        mSlidingTabLayout = findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setTextColor(ContextCompat.getColor(this, R.color.text_tabbar));
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.tabbar_indicator));
        mSlidingTabLayout.setViewPager(mViewPager);
        int tabCount = titles.size();
        int index = preferences.getSelectedMapInfoTabIndex();
        // The stored index is shared by all maps, so the modulo keeps it in range for this map's
        // tab count: for example, a saved index of 2 on a map with two tabs selects tab 0. Passing
        // false selects the tab without a scroll animation.
        mViewPager.setCurrentItem(index % tabCount, false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers the tab that is showing so the next opening of this screen starts on it.
        int index = mViewPager.getCurrentItem();
        preferences.setSelectedMapInfoTabIndex(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Collects the state of the visible map and opens this activity with it.
     */
    public static void start(Context context, MapViewManager mapViewManager) {

        BaseMap baseMap = mapViewManager.getBaseLayerManager().getMap();

        MapID mapID = baseMap.getMapID();

        // Get the maps in the currently shown rectangle which belong to the currently shown map

        FMap<MapID,BoughtTable> boughtTables = mapViewManager.getBaseLayerManager().getSubMapRegionTables();

        int currentZoomLevel = mapViewManager.getBaseLayerManager().getMapView().getZoomLevel();

        Intent intent = new Intent(context, MapInfoActivity.class);
        intent.putExtra(MAP_ID_KEY, mapID.getRawValue());
        intent.putExtra(MAP_LEVEL_KEY, currentZoomLevel);
        intent.putIntegerArrayListExtra(APPLAYERIDS_KEY,mapViewManager.getAppLayerManager().getLoadedAppLayerIDs().map(AppLayerID::getRawValue));

        // Sub-map IDs are only sent when the map has sub-maps and the current zoom is below
        // minFreelyAccesibleLevel; otherwise the SUB_MAP_IDS_KEY extra is absent.
        if (baseMap.getSubMapIDs().size() > 0) {
            if (currentZoomLevel < baseMap.minFreelyAccesibleLevel) {

                // Finds the sub-maps inside the currently visible XY bounds, using the bought
                // tables gathered above.
                ArrayList<BaseMapDescription> mapsInRect = baseMap.subMapsInRect(mapViewManager.getBaseLayerManager().getMapView().getXYBounds(), boughtTables);

                ArrayList<Integer> mapIDs = new ArrayList<>();
                for (BaseMapDescription map : mapsInRect) {
                    mapIDs.add(map.getMapID().getRawValue());
                }
                intent.putIntegerArrayListExtra(SUB_MAP_IDS_KEY, mapIDs);
            }
        }

        context.startActivity(intent);
    }

    /**
     * Serves the pre-built fragments and titles by pager position.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {

        Context mContext;

        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the fragment built in onCreate rather than a new one, and gives it a 1-based
            // page number: position 0 gets ARG_PAGE 1.
            Fragment fragment = fragments.get(position);
            Bundle args = new Bundle();
            args.putInt("ARG_PAGE", position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
