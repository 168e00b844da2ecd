/*
 * Shows a paged tour for the map whose ID comes in the intent extra, and closes at once when the
 * extra is missing or unknown. The Tour built by TourCreator is wrapped in a TourPager, whose
 * index is saved with the activity state and restored from it. Each page change calls
 * updateTourPage, which sets the text, the button states and the preview. The preview is either an
 * embedded TourMainScreen with its profile applied, or a legend or map selector fragment in the
 * same container.
 */
package nl.teltevex.topogps.main.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.layouts.FixedLayout;
import nl.teltevex.topogps.main.StatusBarManager;
import nl.teltevex.topogps.main.mainscreenprofile.MainScreenProfile;
import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanel;
import nl.teltevex.topogps.mapinfo.LegendFragment;
import nl.teltevex.topogps.mapinfo.legend.LocalizedLegendFragment;
import nl.teltevex.topogps.mapviewmanager.map.BaseMap;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.mapviewmanager.map.MapSelector;
import nl.teltevex.topogps.purchase.store.MapSelectorFragment;
import nl.teltevex.topogps.tools.ViewTools;

public class TourActivity extends AppCompatActivity{

	private StatusBarManager statusBarManager = new StatusBarManager();
	private TourPager tourPager;
	private Fragment currentFragment;
	private TourMainScreen mainScreen;
	/**
	 * Used as the key in the saved instance state, not in the intent.
	 */
	private static final String INTENT_KEY_PAGE = "page";
	private static final String INTENT_KEY_MAPID = "mapID";

	public TourActivity(){
		this.currentFragment = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusBarManager.setTransparentStatusBar(this);
		ActionBar sab = getSupportActionBar();
		if(sab!=null) {
			sab.setDisplayHomeAsUpEnabled(true);
		}
		TopoGPSApp app = TopoGPSApp.getInstance(this);

		Intent intent = getIntent();
		if(intent == null){
			finish();
			return;
		}
		// -1 is the default when the extra is absent. A null result from createWithInt ends the
		// activity.
		MapID mapID = MapID.createWithInt(intent.getIntExtra(INTENT_KEY_MAPID,-1));
		if(mapID == null){
			finish();
			return;
		}
		TourCreator creator = new TourCreator(getResources());
		Tour tour = creator.createTour(
				this,
				mapID,
				app.getPurchaseManager(),
				app.getMapAccess()
		);

		this.tourPager = new TourPager(tour);
		// After a recreation, the page stored by onSaveInstanceState is restored before the first
		// render.
		if(savedInstanceState!=null){
			int page = savedInstanceState.getInt(INTENT_KEY_PAGE,0);
			tourPager.setCurrentIndex(page);
		}

		setContentView(R.layout.tour_activity);
		FixedLayout fixedLayout = new FixedLayout(this,true);
		fixedLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.mainScreen = new TourMainScreen(
				this,
				fixedLayout,
				DashboardPanel.Modus.TALL,
				app.getPreferences(),
				app.getMapBoundaries(),
				app.getNodeNetworkTrackCache(),
				app.getPurchaseManager());
		// From API 29 the navigation bar is semi-transparent, and the main screen is offset by the
		// system window insets, with the bottom offset always 0. On older versions only the status
		// bar height is used, as a top offset.
		if(Build.VERSION.SDK_INT>=29){

			getWindow().setNavigationBarColor(0xbf323232);
			fixedLayout.setOnApplyWindowInsetsListener((view, windowInsets) -> {
				mainScreen.setOffsets(
						windowInsets.getSystemWindowInsetLeft(),
						windowInsets.getSystemWindowInsetRight(),
						windowInsets.getSystemWindowInsetTop(),
						0
				);
				return windowInsets.consumeStableInsets();
			});

		}else{
			mainScreen.setOffsets(0,0,statusBarManager.getTopOffset(),0);
		}
		// updateTourPage looks up the buttons by ID itself, so it can run before their listeners
		// are set.
		updateTourPage();
		MaterialButton closeButton = findViewById(R.id.tour_close_button);
		closeButton.setOnClickListener(view -> finish());
		MaterialButton nextButton = findViewById(R.id.tour_next_button);
		nextButton.setOnClickListener(view -> {
			// The pager index moves by one either way. updateTourPage then refreshes the page and
			// enables each button only when the pager reports a next or previous page.
			tourPager.setCurrentIndex(tourPager.getCurrentIndex()+1);
			updateTourPage();
		});
		MaterialButton previousButton = findViewById(R.id.tour_previous_button);
		previousButton.setOnClickListener(view -> {
			tourPager.setCurrentIndex(tourPager.getCurrentIndex()-1);
			updateTourPage();
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTourPage();
	}

	private void updateTourPage(){
		// tourPager is still null when onCreate finished early, so onResume does nothing then.
		if(tourPager == null)return;
		TourItem item = tourPager.getCurrentItem();
		if(item!=null) {
			setTourItem(item);
		}
		MaterialButton nextButton = findViewById(R.id.tour_next_button);
		nextButton.setEnabled(tourPager.hasNext());
		MaterialButton previousButton = findViewById(R.id.tour_previous_button);
		previousButton.setEnabled(tourPager.hasPrevious());
	}
	private void setTourItem(TourItem item){
		TextView descriptionTextView = findViewById(R.id.tour_description);
		// Each description gets a check mark prefix and they are joined with newlines, so "A" and
		// "B" give "✓ A\n✓ B".
		descriptionTextView.setText(item.descriptions.map(d->"✓ "+d.text).collapse("\n"));
		TextView titleView = findViewById(R.id.tour_title);
		titleView.setText(item.title);
		if(mainScreen==null)return;
		LinearLayout container = findViewById(R.id.tour_screen_container);
		// The main screen view is taken out of the container for non-main previews, and added back
		// only if it has no parent, so it is never attached twice.
		if(item.previewScreen.getType()!=TourPreviewScreenType.MAIN){
			ViewTools.removeFromParent(mainScreen.getContainer());
		}
		// Any fragment from the previous page is removed before the new preview is set up.
		if(this.currentFragment!=null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(this.currentFragment);
			ft.commit();
			this.currentFragment=null;
		}
		if(item.previewScreen.getType() == TourPreviewScreenType.MAIN){
			if(this.mainScreen.getContainer().getParent()==null) {
				container.addView(this.mainScreen.getContainer());
			}
			MainScreenProfile profile = item.previewScreen.getMainScreenProfile();
			if (profile != null) {
				this.mainScreen.applyProfile(profile);
			}
			// The preview map takes no touch input, and screenWillAppear runs after the profile
			// has been applied.
			this.mainScreen.getMapViewManager().getBaseLayerManager().getMapView().setAllowUserInteraction(false);
			this.mainScreen.screenWillAppear();

		}
		if(item.previewScreen.getType() == TourPreviewScreenType.LEGEND){
			setLegendFragment(item.previewScreen.getLegendMapID());
		}
		if(item.previewScreen.getType() == TourPreviewScreenType.MAPS){
			MapSelectorFragment mapSelectorFragment = new MapSelectorFragment();
			setCurrentTourFragment(mapSelectorFragment);
		}
	}
	/**
	 * Prefers the localized legend at level 0, then the legend file at level 0. If the map has
	 * neither, no fragment is shown.
	 */
	private void setLegendFragment(@Nullable MapID mapID){
		if(mapID==null)return;
		BaseMap map = MapSelector.getMapWithID(mapID);
		if(map.getLegend(0)!=null) {
			LocalizedLegendFragment legendFragment = new LocalizedLegendFragment();
			legendFragment.setMapID(mapID);
			legendFragment.setLevel(0);
			setCurrentTourFragment(legendFragment);
		}else if(map.legendFilename(0)!=null){
			LegendFragment legendFragment = new LegendFragment();
			legendFragment.setMapID(mapID);
			legendFragment.setLevel(0);
			setCurrentTourFragment(legendFragment);
		}
	}
	private void setCurrentTourFragment(Fragment fragment){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// currentFragment is kept so that the next setTourItem call can remove this fragment.
		ft.replace(R.id.tour_screen_container,fragment);
		ft.commit();
		this.currentFragment = fragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow acts as the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return false;
	}
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if(this.tourPager!=null) {
			outState.putInt(INTENT_KEY_PAGE, this.tourPager.getCurrentIndex());
		}
	}
	/**
	 * Stores the raw map ID under the key that onCreate reads back through MapID.createWithInt.
	 */
	public static void startFromActivity(Activity activity, MapID mapID){
		Intent intent = new Intent(activity,TourActivity.class);
		intent.putExtra(INTENT_KEY_MAPID,mapID.getRawValue());
		activity.startActivity(intent);
	}
}
