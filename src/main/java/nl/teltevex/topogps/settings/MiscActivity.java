/*
 * Builds a tabbed "more" screen whose pages are always settings, info, help and map download, plus
 * a legend page and a map feedback page that depend on the current base map. onCreate fills two
 * parallel lists, tab titles and fragment instances, then hands them to an inner pager adapter
 * that reads both lists by index. The ViewPager and sliding tab strip are wired only after the
 * lists are complete. The selected tab index is written to preferences on every pause and folded
 * back into the four fixed tabs on the next create.
 */
package nl.teltevex.topogps.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.rdzl.topo.gps.R;

import java.util.ArrayList;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.mapinfo.LegendFragment;
import nl.teltevex.topogps.mapinfo.MapErrorFragment;
import nl.teltevex.topogps.mapinfo.legend.LocalizedLegendFragment;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.SlidingTabLayout;

/**
 * The Misc activity with tabs:
 *  Settings
 *  Info
 *  Help
 *  Map download
 *  Legend and map feedback, depending on the current map
 */

public class MiscActivity extends FragmentActivity {

    private Resources resources;
    private TopoGPSApp app;
    private Preferences preferences;

    private SlidingTabLayout              mSlidingTabLayout;
    private ViewPager                     mViewPager;
    private ArrayList<Fragment>           fragments;
    private ArrayList<String>             titles;
    private nl.teltevex.topogps.settings.MiscActivity.CustomPagerAdapter adapter;

    private AppCompatDelegate delegate = null;


    /**
     * Created lazily on first use and then reused, because the activity extends FragmentActivity
     * rather than an AppCompat activity; the same delegate serves the action bar lookup and
     * setContentView, so both calls must go through this getter.
     */
    protected AppCompatDelegate getDelegate(){
        if (delegate == null){
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        resources = getResources();
        app = TopoGPSApp.getInstance(this);
        preferences = app.getPreferences();


        // The action bar is fetched through the delegate before its content view is set, and may
        // be null, so title and up arrow are applied only when one exists.
        ActionBar actionBar = getDelegate().getSupportActionBar() ;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(resources.getString(R.string.menu_more));
        }

        // Every tab appends to titles and fragments at the same moment and in the same order; the
        // adapter takes its count from titles and its pages from fragments, so the lists must stay
        // equal in length.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        String title = resources.getString(R.string.settings_title_Settings);
        titles.add(title);
        Fragment fragment = new SettingsFragment();
        fragments.add(fragment);

        title = resources.getString(R.string.settings_title_Info);
        titles.add(title);
        fragment = new InfoFragment();
        fragments.add(fragment);

        title = resources.getString(R.string.settings_title_Help);
        titles.add(title);
        fragment = new HelpFragment();
        fragments.add(fragment);

        title = resources.getString(R.string.cache_MapDownload);
        titles.add(title);
        fragment = new CacheFragment();
        fragments.add(fragment);

        // Legend fragment
        BaseMap map = app.getMapViewManager().getBaseLayerManager().getMap();
        // A legend object at index 0 wins and gives the localized legend page; only without one is
        // a legend file name tried; with neither, no legend tab is added. Both page kinds get the
        // map id and the map view's current zoom level.
        if (map.getLegend(0) != null) {
            title = resources.getString(R.string.mapLegend_title);
            titles.add(title);
            LocalizedLegendFragment localizedFragment = new LocalizedLegendFragment();
            localizedFragment.setMapID(map.getMapID());
            localizedFragment.setLevel(app.getMapViewManager().getBaseLayerManager().getMapView().getLevel());
            fragments.add(localizedFragment);
        }
        else if (map.legendFilename(0) != null){
            title = resources.getString(R.string.mapLegend_title);
            titles.add(title);
            LegendFragment legendFragment = new LegendFragment();
            legendFragment.setMapID(app.getMapViewManager().getBaseLayerManager().getMap().getMapID());
            legendFragment.setLevel(app.getMapViewManager().getBaseLayerManager().getMapView().getLevel());
            fragments.add(legendFragment);

        }


        // Error fragment
        if (map.getMapID() == MapID.NL_TOPO) {
            title = resources.getString(R.string.mapFeedback_title_short);
            titles.add(title);
            fragment = new MapErrorFragment();
            fragments.add(fragment);
        }

      // The layout is inflated only after the lists are built, and before findViewById, which
      // needs it.
      getDelegate().setContentView(R.layout.pager_tab_strip);


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the others
        // are held back at started.
        adapter = new CustomPagerAdapter(getSupportFragmentManager(), this);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(adapter);

        mSlidingTabLayout = findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.tabbar_indicator));
        mSlidingTabLayout.setDistributeEvenly(false);
        // The tab strip takes its titles from the pager's adapter, so it is attached after
        // setAdapter.
        mSlidingTabLayout.setViewPager(mViewPager);

        // Only the first four tabs always exist, whatever the map. The modulo keeps a restored
        // index inside them: a saved 4 becomes 0, and a saved 5 becomes 1.
        mViewPager.setCurrentItem(preferences.getSelectedMiscTabIndex() % 4, false); // settings, info, help or map download
    }


    @Override
    public void onPause() {
        super.onPause();

        // Whatever page is showing is saved, including a legend or feedback tab; onCreate folds
        // such indexes into the fixed tabs.
        int selectedTab = mViewPager.getCurrentItem();
        preferences.setSelectedMiscTabIndex(selectedTab);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Any other menu item is reported as not handled.
        return false;
    }


    /**
     * Inner, non-static class so it can read the activity's titles and fragments lists directly.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {

        Context mContext;

        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate, not a new one, and gives it a fresh Bundle
            // whose page number is 1-based: position 0 gets ARG_PAGE 1, position 4 gets ARG_PAGE
            // 5.
            Fragment f = fragments.get(position);
            Bundle args = new Bundle();
            args.putInt("ARG_PAGE", position + 1);
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            // The count comes from titles, relying on fragments having the same size.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
