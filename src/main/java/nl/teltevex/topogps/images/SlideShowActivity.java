/*
 * Shows a list of image paths as swipeable full-screen pages in a ViewPager, and lets the user
 * share the current image. When a waypoint is passed in, it can also add images from the camera or
 * gallery and remove the current image. onCreate reads the paths, start index, waypoint and edit
 * flag from the intent, or from the saved state after recreation. With a waypoint, the paths are
 * rebuilt from the waypoint's image items and editing is allowed. After an add or a removal, the
 * items are reloaded from the images cache, the waypoint is pushed to the app's waypoint manager,
 * and the pager adapter is replaced so the pages match the new path list. The editModus flag picks
 * the menu resource and the action bar and status bar colours.
 */
package nl.teltevex.topogps.images;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.teltevex.topogps.RequestID;
import nl.teltevex.topogps.TopoGPSApp;
import nl.teltevex.topogps.database.image.ImageItem;
import nl.teltevex.topogps.database.image.ImagesCache;
import nl.teltevex.topogps.database.image.RouteWaypointImagesCache;
import nl.teltevex.topogps.database.image.WaypointImagesCache;
import nl.teltevex.topogps.dataimpexp.share.ShareFileManager;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.misc.ShareHelper;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.tools.FilesTools;
import nl.teltevex.topogps.tools.IntTools;
import nl.teltevex.topogps.tools.ResourcesTools;
import nl.teltevex.topogps.tools.StringTools;
import nl.teltevex.topogps.waypoint.Waypoint;
import nl.teltevex.topogps.waypoint.WaypointType;

  public class SlideShowActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CancelOkDialogListener {
    /**
     * These keys are used both for the launching intent's extras and for the saved-state bundle.
     */
    public static final String INTENT_KEY_IMAGE_PATHS = "imPaths";
    public static final String INTENT_KEY_CURRENT_INDEX = "index";
    public static final String INTENT_KEY_WAYPOINT = "wp";
    public static final String INTENT_KEY_EDIT_MODUS = "modus";

    /**
     * Passed to the remove dialog and compared in didPressOk to recognise its confirmation.
     */
    private static final int REMOVE_PHOTO_DIALOG_ID = 9;

    /**
     * When non-null, editing is allowed and imagePaths is derived from this waypoint's image
     * items.
     */
    protected Waypoint waypoint; // might be null
    private int initialPage = 0;
    private ArrayList<String> imagePaths;

    protected boolean allowEdit = false;
    protected boolean editModus = false;
    /**
     * Taken from the intent. When true, edit mode is on from the start and the up button closes
     * the activity instead of switching edit mode off.
     */
    protected boolean shouldSwitchOnEditModus = false;

    private SlideShowCameraManager slideShowCameraManager;
    /**
     * A "slideshow" subfolder of the share directory that holds copies made for sharing; onDestroy
     * deletes it.
     */
    private File shareDirectoryFilePath;
    private Resources resources;

    private ViewPager mPager; // The pager widget, which handles animation and allows swiping horizontally.
    private PagerAdapter mPagerAdapter; // The pager adapter, which provides the pages to the view pager widget.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.slideshow);
      shareDirectoryFilePath = new File(ShareFileManager.getShareDirectoryFilePath(this),"slideshow");
      shareDirectoryFilePath.mkdirs();

      resources = getResources();

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // A fresh start reads the intent. After recreation it reads the values written by
      // onSaveInstanceState, which include the page that was showing.
      if (savedInstanceState == null) {
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra(INTENT_KEY_IMAGE_PATHS);
        initialPage = intent.getIntExtra(INTENT_KEY_CURRENT_INDEX, 0);
        waypoint = intent.getParcelableExtra(INTENT_KEY_WAYPOINT);
        shouldSwitchOnEditModus = intent.getBooleanExtra(INTENT_KEY_EDIT_MODUS, false);


      } else {
        imagePaths = savedInstanceState.getStringArrayList(INTENT_KEY_IMAGE_PATHS);
        initialPage = savedInstanceState.getInt(INTENT_KEY_CURRENT_INDEX);
        waypoint = savedInstanceState.getParcelable(INTENT_KEY_WAYPOINT);
        shouldSwitchOnEditModus = savedInstanceState.getBoolean(INTENT_KEY_EDIT_MODUS, false);
      }
      // A missing extra gives null; an empty list lets the later size checks and the adapter work
      // with no photos.
      if (imagePaths == null) {
        imagePaths = new ArrayList<>();
      }
      // The waypoint's image items replace any paths given in the intent.
      if (waypoint != null) {
        setImagePathsWithWaypoint(waypoint);
        allowEdit = true; // Allow editing this waypoint
        if (shouldSwitchOnEditModus){
          switchOnEditModus();
        }
      }

      TL.v(this,"IMAGEPATHS: " + imagePaths);


      // Instantiate a ViewPager and a PagerAdapter.
      mPager = findViewById(R.id.pager);
      // The adapter copies the list, so later changes to imagePaths only appear after
      // reloadViewPagerAdapter installs a new adapter.
      mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this, imagePaths);
      mPager.setAdapter(mPagerAdapter);
      mPager.addOnPageChangeListener(this);
      // An index outside the list is ignored and the pager stays on page 0.
      if (initialPage >= 0 && initialPage < imagePaths.size()) {
        mPager.setCurrentItem(initialPage);
      }
      updatePageTitle();

      // The result is set to OK up front, so the caller receives OK when the activity is left by
      // back or up.
      setResult(RESULT_OK);
    }



    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Deletes the share copies; an IOException is ignored so destruction carries on.
      if (shareDirectoryFilePath != null){
        try {
          FilesTools.deleteRecursively(shareDirectoryFilePath);
        } catch (IOException e){
        }
      }
    }

    /**
     * Builds one path per image item, in the same order, so a pager position equals the item index
     * used by forceRemovePhoto. A null path becomes "" to keep the indices aligned, and a null
     * item list leaves the list empty.
     */
    private void setImagePathsWithWaypoint(Waypoint wp){
      imagePaths = new ArrayList<>();
      if (wp.getImageItems() == null){
        return;
      }
      for (ImageItem imageItem : wp.getImageItems()){
        String imPath = imageItem.getPath();
        if (imPath != null) {
          imagePaths.add(imPath);
        } else {
          imagePaths.add("");
        }
      }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      outState.putStringArrayList(INTENT_KEY_IMAGE_PATHS, imagePaths);
      // Saves the page shown now rather than initialPage, so recreation returns to the same photo.
      outState.putInt(INTENT_KEY_CURRENT_INDEX, mPager.getCurrentItem());
      outState.putParcelable(INTENT_KEY_WAYPOINT,waypoint);
      // Saves the intent flag, not editModus, so after recreation edit mode is on again only if
      // the intent asked for it.
      outState.putBoolean(INTENT_KEY_EDIT_MODUS, shouldSwitchOnEditModus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int itemID = item.getItemId();
      if (itemID == android.R.id.home) {
        backButtonPressed();
      } else if (itemID == R.id.slideshow_action_edit ) {
        switchOnEditModus();
      } else if (itemID == R.id.slideshow_action_camera ) {
        startCamera();
      } else if (itemID == R.id.slideshow_action_photo_library ) {
        openPhotoLibrary();
      } else if (itemID == R.id.slideshow_action_remove ) {
        removeCurrentPhoto();
      } else if (itemID == R.id.slideshow_action_share ) {
        shareCurrentPhoto();
      }
      // Returns true for every item, including unknown IDs.
      return true;
    }

    private void backButtonPressed(){
      // When edit mode was switched on from the menu, up first leaves edit mode. When the intent
      // turned it on, up goes back.
      if (editModus && !shouldSwitchOnEditModus) {
        switchOffEditModus();
      } else {
        onBackPressed();
      }
    }

    /**
     * Returns null when the pager position falls outside the path list, for example position 0
     * with no photos.
     */
    private String getCurrentImagePath(){
      int currentPos = mPager.getCurrentItem();
      if (currentPos < 0) {
        return  null;
      }
      if (currentPos >= imagePaths.size()) {
        return null;
      }
      return imagePaths.get(currentPos);
    }

    private void shareCurrentPhoto(){
      String currenImagePath = getCurrentImagePath();
      if (currenImagePath == null) {
        return;
      }
      Uri shareUri = getShareUri(currenImagePath);
      if (shareUri == null){
        return;
      }
      ShareHelper.newInstance()
              .setMimeType("image/*")
              .shareUri(shareUri, this);
    }

    /**
     * Copies the image into the share folder under a fixed name keeping its extension: "/x/a.jpg"
     * becomes "image.jpg". It returns the URI given by ShareFileManager, or null when there is no
     * extension or the copy fails.
     */
    private Uri getShareUri(String imagePathString){
      String ext = StringTools.getExtension(imagePathString);
      if (ext == null){
        return null;
      }
      String shareFileName = "image." + ext;
      File exportFile = new File(shareDirectoryFilePath, shareFileName);

      if(!FilesTools.copyFile(new File(imagePathString), exportFile)){
        return null;
      }

      return ShareFileManager.getUriOfFilePath(exportFile, this);
    }


    // Photo remove
    public void removeCurrentPhoto(){
      String title = resources.getString(R.string.slideShow_removePhoto);
      String cancelStr = resources.getString(R.string.general_Cancel);
      String okStr = resources.getString(R.string.general_Remove);
      // The user's choice comes back through didPressOk or didPressCancel, carrying this ID.
      CancelOkDialog fragment = CancelOkDialog.newInstance(title, cancelStr, okStr, REMOVE_PHOTO_DIALOG_ID);
      fragment.showIfPossible(getSupportFragmentManager(), "photoRemoveDialog");
    }

    @Override
    public void didPressOk(int buttonID) {
      if (buttonID == REMOVE_PHOTO_DIALOG_ID){
        forceRemoveCurrentPhoto();
      }
    }

    @Override
    public void didPressCancel(int buttonID) {

    }

    /**
     * Only NORMAL and ROUTE waypoints have an image cache; any other type gets null, which callers
     * treat as failure. Callers close the returned cache.
     */
    private ImagesCache getImagesCache(WaypointType waypointType){
      switch (waypointType) {
        case NORMAL:
          return new WaypointImagesCache(this);
        case ROUTE:
          return new RouteWaypointImagesCache(this);
        default:
          return null;
      }
    }

    /**
     * Returns the stored items for the waypoint's unique ID. It returns null for an unsupported
     * type or a missing ID, and the finally block closes the cache on each path once it exists.
     */
    private ArrayList<ImageItem> loadImageItems(Waypoint waypoint){
      ImagesCache imagesCache = getImagesCache(waypoint.waypointType);
      if (imagesCache == null){
        return null;
      }
      try {
        String parentUniqueID = waypoint.getUniqueID();
        if (parentUniqueID == null){
          return null;
        }
        ArrayList<ImageItem> imageItems = imagesCache.getAllImageItemsOfParentWithUniqueID(parentUniqueID);
        return imageItems;
      } finally {
        imagesCache.close();
      }
    }

    /**
     * Uses the page index as the item index. Afterwards it reloads from the store, updates the map
     * and rebuilds the pager at the same index. IntTools.bound clamps that index, so removing the
     * last of 3 photos while on index 2 leaves 2 photos and shows index 1.
     */
    private void forceRemoveCurrentPhoto(){
      forceRemovePhoto(mPager.getCurrentItem());

      reloadWaypointImageItems();
      updateWaypointManagerWaypoint();
      reloadViewPagerAdapter(mPager.getCurrentItem());
    }

    /**
     * Deletes the stored item at index and, on success, updates the waypoint's item list and the
     * paths. It returns false when any piece is missing, the index is out of range, the delete
     * fails or an exception is thrown.
     */
    private boolean forceRemovePhoto(int index) {
      if (index < 0) {
        return false;
      }
      if (waypoint == null) {
        return false;
      }
      ImagesCache imagesCache = getImagesCache(waypoint.waypointType);

      if (imagesCache == null) {
        return false;
      }
      try {
        String parentUniqueID = waypoint.getUniqueID();
        if (parentUniqueID == null) {
          return false;
        }
        ArrayList<ImageItem> imageItems = imagesCache.getAllImageItemsOfParentWithUniqueID(parentUniqueID);
        if (imageItems == null) {
          return false;
        }
        if (index >= imageItems.size()) {
          return false;
        }
        ImageItem imageItem = imageItems.get(index);
        String uniqueID = imageItem.getUniqueID();
        if (uniqueID == null){
          return false;
        }
        // The item is dropped from the local list only after the store confirms the delete.
        if (imagesCache.deleteItemWithUniqueID(uniqueID) == false){
          return false;
        }
        // Removing from the freshly loaded list keeps the waypoint's items matching the store
        // without a second query.
        imageItems.remove(index);
        waypoint.setImageItems(imageItems);
        setImagePathsWithWaypoint(waypoint);
        return true;

      } catch (Exception e) {

        return false;
      } finally {
        if (imagesCache != null) {
          imagesCache.close();
        }
      }
    }



    /**
     * Removes each ScreenSlideFragment still held by the fragment manager before a new adapter is
     * installed. commitAllowingStateLoss lets this run even after the state has been saved, as
     * when it follows onActivityResult.
     */
    private void clearFragments(){
      FragmentManager fm = getSupportFragmentManager();
      List<Fragment> fragments = fm.getFragments();
      if (fragments == null){
        return;
      }

      FragmentTransaction ft = fm.beginTransaction();
      for (Fragment fragment : fragments) {
        if (fragment instanceof ScreenSlideFragment){
          ft.remove(fragment);
        }
      }
      ft.commitAllowingStateLoss();
    }


    private void reloadViewPagerAdapter(int index) {
      clearFragments();
      PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this, imagePaths);
      mPagerAdapter = pagerAdapter;
      mPager.setAdapter(pagerAdapter);
      // Clamps the target page to the new list. For example, adding while on page 2 of 3 asks for
      // 3, which the new list of 4 accepts.
      index = IntTools.bound(index, 0, imagePaths.size() - 1);
      mPager.setCurrentItem(index, false);
      updatePageTitle();
    }

    /**
     * Created only once. The photo size is read from the preferences at creation only.
     */
    public void initSlideShowCameraManager(){
      if (slideShowCameraManager == null){
        slideShowCameraManager = new SlideShowCameraManager(this);
        slideShowCameraManager.setPhotoSize(TopoGPSApp.getInstance(this).getPreferences().getPhotoSize());
      }
    }

    // Camera call
    public void startCamera() {
      initSlideShowCameraManager();

      slideShowCameraManager.start(this, null);
    }

    // gallery call

    public void openPhotoLibrary(){
      initSlideShowCameraManager();
      Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
      photoPickerIntent.setType("image/*");
      // The request code is the enum ordinal, which onActivityResult matches again.
      startActivityForResult(photoPickerIntent, RequestID.PHOTO_LIBRARY.ordinal());
    }




    // Callback

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results are handled only once the camera manager exists, which startCamera,
      // openPhotoLibrary or a permission result creates.
      if (slideShowCameraManager == null){
        return;
      }
      if (waypoint == null){ // Camera's are only active when waypoint is set
        return;
      }

      // The camera manager gets the first chance at the result; when it reports true, the
      // waypoint's images are refreshed and nothing else runs.
      if (slideShowCameraManager.onActivityResult(this, requestCode, resultCode, data, waypoint)) {
        didAddImageToWaypoint();
        return;
      }
      if (resultCode == RESULT_OK) {
        // A gallery pick is imported at most the photo size's maximum pixel dimension. An
        // exception, such as from null data, is printed and the list is not refreshed.
        if (requestCode == RequestID.PHOTO_LIBRARY.ordinal()) {
          try {
            Uri imageUri = data.getData();
            slideShowCameraManager.importImageUriFromMediaStoreToWaypoint(imageUri,
                    slideShowCameraManager.getPhotoSize().getMaxDimensionInPixels(), waypoint);
            didAddImageToWaypoint();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Created here if needed, because the field may still be null when the permission result
      // arrives.
      initSlideShowCameraManager();
      slideShowCameraManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void didAddImageToWaypoint(){
      reloadWaypointImageItems();
      updateWaypointManagerWaypoint();
      // Aims at the page after the current one; reloadViewPagerAdapter clamps it to the new list.
      reloadViewPagerAdapter(mPager.getCurrentItem() + 1);
    }

    /**
     * Does nothing when there is no waypoint or the items cannot be loaded, so the current paths
     * stay.
     */
    private void reloadWaypointImageItems(){
      if (waypoint == null){
        return;
      }
      ArrayList<ImageItem> imageItems = loadImageItems(waypoint);
      if (imageItems == null){
        return;
      }
      waypoint.setImageItems(imageItems);

      setImagePathsWithWaypoint(waypoint);
    }


    /**
     * Reloads the items again, then reloads the waypoint in the map's waypoint manager so the map
     * shows the change.
     */
    protected void updateWaypointManagerWaypoint(){
      if (waypoint == null){
        return;
      }

      reloadWaypointImageItems();

      TopoGPSApp app = TopoGPSApp.getInstance(this);
      app.getMapViewManager().getWaypointManager().reload(waypoint, false);
    }



    @Override
    protected void onPause() {
      super.onPause();
    }

    @Override
    protected void onStop() {
      super.onStop();

    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu inflate again, so getMenuResourceID picks
     * the menu for the new mode; the colours follow editModus too.
     */
    public void switchOnEditModus(){
      editModus = true;
      updateStatusBarColor();
      updateActionBarColor();
      invalidateOptionsMenu();
    }

    public void switchOffEditModus(){
      editModus = false;
      updateStatusBarColor();
      updateActionBarColor();
      invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(getMenuResourceID(), menu);

      return true;
    }

    /**
     * Without a waypoint the no-edit menu is used. With one, the normal menu is used in view mode
     * and the edit menu in edit mode.
     */
    private int getMenuResourceID(){
      if (allowEdit){
        if (editModus){
          return R.menu.slide_show_activity_edit;
        }
        return R.menu.slide_show_activity;

      } else {
        return R.menu.slide_show_activity_no_edit;
      }
    }

    // Toggles the action bar when a slide is tapped
    @Override
    public void onClick(View view) {

      // Each slide fragment gets this activity as its click listener, so a tap on a photo toggles
      // the action bar. While the bar is hidden, the status bar gets a fixed ARGB colour; showing
      // the bar restores the mode colour.
      ActionBar actionBar = getSupportActionBar();
      if (actionBar == null) {
        return;
      }
      if (actionBar.isShowing()) {
        actionBar.hide();
        setStatusBarColor(0xbf323232);
      } else {
        actionBar.show();
        updateStatusBarColor();
      }
    }

    /**
     * Before Lollipop the action bar keeps its default colour. Otherwise it uses the action-mode
     * background in edit mode and the primary colour otherwise.
     */
    public void updateActionBarColor() {

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return;
      }

      int colorID = editModus ? R.color.actionModeBackgroundColor : R.color.primary;
      int actionColor = ResourcesTools.getColor(getResources(), colorID);

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        if (editModus) {
          actionBar.setBackgroundDrawable(new ColorDrawable(actionColor));
        } else {
          actionBar.setBackgroundDrawable(new ColorDrawable(actionColor));
        }
      }
    }

    /**
     * Uses the action-mode status colour in edit mode and the dark primary colour otherwise;
     * before Lollipop it does nothing.
     */
    public void updateStatusBarColor() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return;
      }
      int colorID = editModus ? R.color.actionModeStatusBarColor : R.color.primary_dark;
      setStatusBarColor(ResourcesTools.getColor(getResources(), colorID));
    }


    /**
     * Window.setStatusBarColor needs Lollipop, so older versions skip it.
     */
    private void setStatusBarColor(int color){
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setStatusBarColor(color);
      }
    }



    /**
     * Builds "<photo> n/count" from the zero-based page, so page 1 of 3 shows "2/3"; an empty list
     * shows the no-photos string. It runs after each pager rebuild and each page selection.
     */
    protected void updatePageTitle(){
      // Handle title of viewpager
      TL.v(this,"UPDATE PAGE TITLE" + imagePaths.size());
      String title = "";
      int photoCount = imagePaths.size();
      if (imagePaths.size() == 0){
        title = resources.getString(R.string.slideShow_no_photos);
      } else {
        int currentPageNumber = mPager.getCurrentItem() + 1;
        title = resources.getString(R.string.slideShow_photo) + " " + currentPageNumber  + "/" + photoCount;
      }
      ActionBar supportActionBar = getDelegate().getSupportActionBar();
      if (supportActionBar != null){
        supportActionBar.setTitle(title);
      }
    }

    // events for view pager
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      updatePageTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A pager adapter that shows one ScreenSlideFragment per image path.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

      private FragmentManager fragmentManager;
      private View.OnClickListener listener;
      private ArrayList<String> imagePaths;

      public ScreenSlidePagerAdapter(FragmentManager fm, View.OnClickListener clickListener, ArrayList<String> imagePaths) {
        super(fm);
        this.fragmentManager = fm;
        this.listener = clickListener;

        // Copies the paths, so getCount stays fixed for this adapter's lifetime and rebuilding is
        // the only way to show changes.
        this.imagePaths = new ArrayList<>();
        if (imagePaths != null) {
          this.imagePaths.addAll(imagePaths);
        }

      }

      /**
       * Builds a new fragment on each call with the click listener and the path at position, which
       * the pager keeps between 0 and getCount() - 1.
       */
      @Override
      public Fragment getItem(int position) {
        TL.v(this,"GET ITEM" + position);
        ScreenSlideFragment fragment = new ScreenSlideFragment();
        fragment.setOnClickListener(listener);
        TL.v(this,"set image path: " + imagePaths.get(position));
        fragment.setImagePath(imagePaths.get(position));
        return fragment;
      }

      @Override
      public int getCount() {
        return imagePaths.size();
      }
    }
  }
