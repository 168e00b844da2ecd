/*
 * Launches the system camera to take a photo, records location fixes while the camera is open, and
 * imports the photo into a waypoint with a position estimated from its timestamp. start seeds the
 * fix list and calls startCapture, which checks the camera permission, launches the capture intent
 * and binds to LocationService so that onLocationChanged appends fixes. The hosting activity must
 * forward onActivityResult and onRequestPermissionsResult here. A CAMERA result imports the image
 * and, on newer SDKs, also adds it to the media gallery; finish then deletes the temp file and
 * unbinds. capturedImageFile holds at most one pending capture.
 */
package nl.teltevex.topogps.images;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import fr.rdzl.topo.gps.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import nl.teltevex.topogps.RequestID;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.dialog.OkDialog;
import nl.teltevex.topogps.location.ExtendedLocation;
import nl.teltevex.topogps.location.ExtendedLocationListener;
import nl.teltevex.topogps.location.service.LocationService;
import nl.teltevex.topogps.location.service.LocationServiceBinder;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.waypoint.Waypoint;

public class BaseCameraManager extends ImageImporter implements ExtendedLocationListener {

	private static final int MAX_OLD_CAMERA_SDK_INT = 19;

	protected LocationService locationService;
	/**
	 * Fixes gathered since the last start: cleared there, appended by onLocationChanged and read
	 * by getPositionWGSAtTimeStamp.
	 */
	protected ArrayList<Location> locations = new ArrayList<>();

	/**
	 * Temp file that the camera app writes to on the newer SDK path. It is null when no such
	 * capture is pending, and finish deletes it.
	 */
	private File capturedImageFile = null;
	/**
	 * Above SDK 19 the camera is given a FileProvider URI to an app file. At 19 or below it is
	 * launched without an output target, and the result intent's data URI is imported instead.
	 */
	private final boolean useNewCamera = Build.VERSION.SDK_INT > MAX_OLD_CAMERA_SDK_INT;

	private PhotoSize photoSize = PhotoSize.NORMAL;

	public BaseCameraManager(Context context){
		super(context);
	}

	public PhotoSize getPhotoSize(){
		return photoSize;
	}

	public void setPhotoSize(final PhotoSize photoSize){
		this.photoSize = photoSize;
	}

	/*
		Start camera
	 */

	public void start(final FragmentActivity activity, final ExtendedLocation location) {
		locations.clear();
		// Seeding with the caller's current fix gives a position even if the service sends no
		// update before the photo is taken.
		if (location != null) locations.add(location.getLocation());

		startCapture(activity);
	}

	private void startCapture(final Activity activity) {

		// First check required permissions
		if (!hasCameraPermission()) {
			// The result arrives in onRequestPermissionsResult, which calls startCapture again
			// once the permission is granted.
			requestCameraPermission(activity);
			return;
		}

		// Permissions OK, start camera

		if (useNewCamera) {
			// A null result means file creation or the launch failed, so the service is never
			// bound for this attempt.
			capturedImageFile = openCamera(activity);
			if (capturedImageFile != null) {
				bindToLocationService();
			}
		} else {
			final boolean cameraReady = openCameraOld(activity);
			if (cameraReady) {
				bindToLocationService();
			}
		}
	}

	/*
		Deletes the captured image file and stops listening for location updates.
		Called at the end of onActivityResult().
	 */

	public void finish() {
		if (capturedImageFile != null) {
			//noinspection ResultOfMethodCallIgnored
			capturedImageFile.delete();
			capturedImageFile = null;
		}
		unbindFromLocationService();
	}

	/*
		From activity
	 */

	public boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		return onActivityResult(activity, requestCode, resultCode, data, null);
	}

	public boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data, final Waypoint waypoint) {

		// Returning false lets the activity pass other request codes to other handlers.
		if (requestCode != RequestID.CAMERA.ordinal()) return false;

		if (resultCode == Activity.RESULT_OK) {
			if (useNewCamera) {
				if (capturedImageFile != null) {

					// The import runs before the gallery insert; both read the same temp file, so
					// it must not be deleted yet.
					importImageFileFromCameraToWaypoint(capturedImageFile, photoSize.getMaxDimensionInPixels(), waypoint);

					final DBPoint imagePositionWGS = getImagePositionWGSFromFileTimeStamp(capturedImageFile);

					if (MediaGallery.checkPermission(context)) {
						MediaGallery.insertImage(context.getContentResolver(), capturedImageFile, imagePositionWGS);
					} else {
						if (activity instanceof FragmentActivity) {
							// The temp file is kept and finish is skipped here, because the
							// WRITE_GALLERY_PERMISSION_REQUEST branch still inserts the file and
							// then calls finish. If the activity is not a FragmentActivity, the
							// code falls through to finish and the photo never reaches the
							// gallery.
							MediaGallery.requestPermission((FragmentActivity) activity);
							// The file is kept for the permission result, which calls finish().
							unbindFromLocationService();
							return true;
						}
					}
				}
			} else {
				// Old path: the only handle to the photo is the URI in the result intent. Missing
				// data means nothing is imported.
				final Uri contentUri = data != null ? data.getData() : null;
				if (contentUri != null) {
					importImageUriFromMediaStoreToWaypoint(contentUri, photoSize.getMaxDimensionInPixels(), waypoint);
				}
			}
		}

		// Also reached for a cancelled capture, so the unused temp file is removed and the service
		// unbound.
		finish();
		return true;
	}

	public boolean onRequestPermissionsResult(final Activity activity, final int requestCode, final String permissions[], final int[] grantResults) {
		if (activity == null) return false;

		// Follows the gallery request made in onActivityResult. finish runs whether or not the
		// permission was granted.
		if (requestCode == RequestID.WRITE_GALLERY_PERMISSION_REQUEST.ordinal()) {
			TL.v(this, "ON ACTIVITY RESULT");
			if (MediaGallery.checkPermission(context)) {
				if (capturedImageFile != null) {
					final DBPoint imagePositionWGS = getImagePositionWGSFromFileTimeStamp(capturedImageFile);
					MediaGallery.insertImage(context.getContentResolver(), capturedImageFile, imagePositionWGS);
				}
			} else {
				showMediaGalleryPermissionsSnackbar(activity);
			}
			finish();
			return true;
		}

		// Used after the rationale dialog; a denial here ends the flow silently.
		if(requestCode == RequestID.CAMERA_PERMISSION.ordinal()){
			// Start camera if permission granted; do nothing is permission denied
			if(hasCameraPermission()){
				startCapture(activity);
			}
			return true;
		}

		// Permission was requested without a rationale; if it was denied, explain how to grant it in the settings.
		if(requestCode == RequestID.CAMERA_PERMISSION_SHOW_EXPLANATION_IF_FAILED.ordinal()){

			// If has permission, just start camera
			if(hasCameraPermission()){
				// If the permission was denied instead, the next step is a dialog that can open
				// the app's system settings page.
				startCapture(activity);
				return true;
			}

			// Show settings dialog if no success
			showCameraAccessExplanation(activity);
			return true;
		}
		return false;
    }

	/*
		PERMISSIONS
	 */

	private void showCameraAccessExplanation(@NonNull final Activity activity) {

		// No access => show explanation
		final CancelOkDialog cancelOkDialog =
				CancelOkDialog.newInstance(
						context.getResources().getString(R.string.camera_access_message2),
						context.getString(R.string.general_Cancel),
						context.getString(R.string.general_Settings),
						32
				);

		cancelOkDialog.setListener(new CancelOkDialogListener() {
			@Override
			public void didPressOk(final int requestID) {

				// Opens this app's details page in system settings, where the user can grant the
				// camera permission by hand.
				final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
				activity.startActivity(intent);
			}

			@Override
			public void didPressCancel(final int requestID) {
			}
		});
		// Must use supportFragment with support fragment
		if (activity instanceof AppCompatActivity) {
			// The dialog is shown only from an AppCompatActivity; other activities get no
			// explanation.
			FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
			cancelOkDialog.show(fm, "");
		}
	}

	/*
		Open camera actvity
	 */

	@Nullable
	private static File openCamera(final Activity activity) {
		// EXTRA_OUTPUT makes the camera app write the full-size image to the given URI. Any
		// exception, such as an IOException from createImageFile or a rejected FileProvider path,
		// is printed and turned into null.
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			final File imageFile = createImageFile(activity);
			final Uri photoURI =
					FileProvider.getUriForFile(
							activity,
							activity.getApplicationInfo().packageName + ".fileprovider",   // Must be in sync with the manifest!
							imageFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			activity.startActivityForResult(cameraIntent, RequestID.CAMERA.ordinal());
			return imageFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean openCameraOld(final Activity activity) {
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// Throws ActivityNotFoundException when no app handles the capture intent, which
			// becomes false here.
			activity.startActivityForResult(cameraIntent, RequestID.CAMERA.ordinal());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static File createImageFile(@NonNull final Context context) throws IOException {
		// Create an image file name
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		// The prefix has the form JPEG_yyyyMMdd_HHmmss_. createTempFile adds a unique part before
		// ".jpg", so two photos taken in the same second still get separate files.
		final String imageFileName = "JPEG_" + dateFormat.format(new Date()) + "_";
		File testPhotoFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// If getExternalFilesDir returns null, createTempFile falls back to the default temp
		// directory.
		return File.createTempFile(imageFileName, ".jpg", testPhotoFolder);
	}

	/*
		GPS Service
	 */

	protected void bindToLocationService() {
		final Intent locationServiceIntent = new Intent(context, LocationService.class);
		// BIND_AUTO_CREATE starts the service if needed. The listener is added only in
		// onServiceConnected, so fixes arrive after the connection completes.
		context.bindService(locationServiceIntent, locationServiceConnection, Context.BIND_AUTO_CREATE);
	}

	protected void unbindFromLocationService() {
		// Crash proof stop service:
		try {
			// Exceptions are swallowed because unbindService throws when not bound, for example if
			// finish runs after an early unbind or when binding never happened.
			if (locationService != null) locationService.removeLocationListener(this);
			if (locationServiceConnection != null) context.unbindService(locationServiceConnection);
		} catch (Exception ignore) {
			// ignore
		}
	}

	/**
	 * Shared by bind and unbind. On connection it registers this manager as a location listener.
	 */
	private ServiceConnection locationServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			TL.v(this, "CAMERA MANAGER CONNNECTED TO LOCATION SERVICE");
			LocationServiceBinder locationServiceBinder = (LocationServiceBinder) service;
			locationService = locationServiceBinder.getService();
			locationService.addLocationListener(BaseCameraManager.this);
		}

		@Override
		public void onServiceDisconnected(final ComponentName className) {
			TL.v(this, "CAMERA MANAGER DISCONNECTED FROM LOCATION SERVICE");
		}
	};


	/*
		Store locations
	 */

	@Override
	public void onLocationChanged(final ExtendedLocation location) {
		if (location == null) return;
		TL.v(this, "CAMERA LOCATION UPDATE" + location.toString());
		locations.add(location.getLocation());
	}

	@Override
	protected DBPoint getPositionWGSAtTimeStamp(final long timeStamp) {
		TL.v(this, "GET POSITION WGS AT TIMESTAMP: " +  timeStamp + " loc count" + locations.size());

		if (locations.size() == 0) return null;

		// A single fix is used whatever its time.
		if (locations.size() == 1) return new DBPoint(locations.get(0).getLatitude(), locations.get(0).getLongitude());

		Location before = null;
		Location after = null;
		// Fixes with time equal to or earlier than the timestamp count as before, later ones as
		// after. Each side keeps the fix with the smallest gap, tracked as the largest
		// non-positive diff and the smallest positive diff.
		long minBefore = Long.MIN_VALUE;
		long minAfter = Long.MAX_VALUE;
		for (final Location location : locations) {
			TL.v(this, "LOCATION: " + location);
			final long diff = location.getTime() - timeStamp;
			if (diff > 0) {
				if (diff < minAfter) {
					after = location;
					minAfter = diff;
				}
			} else {
				if (diff > minBefore) {
					before = location;
					minBefore = diff;
				}
			}
		}

		DBPoint point = null;
		// Example: fixes at t=1000 and t=4000 and a photo at t=2000 give before diff -1000 and
		// after diff 3000, and the two are interpolated. If only one side exists, its nearest fix
		// is returned unchanged.
		if (after != null && before != null) {
			point = interpolateBetweenLocations(before, after, timeStamp);
		} else if (after != null) {
			point = new DBPoint(after.getLatitude(), after.getLongitude());
		} else if (before != null) {
			point = new DBPoint(before.getLatitude(), before.getLongitude());
		}
		TL.v(this, "Position at timestamp" + new Date(timeStamp) + " - " + point);
		return point;
	}

	public DBPoint interpolateBetweenLocations(final Location before, final Location after, final long timeStamp) {

		final double lat2 = after.getLatitude();
		final double lon2 = after.getLongitude();
		final double lat1 = before.getLatitude();
		final double lon1 = before.getLongitude();
		final long time2 = after.getTime();
		final long time1 = before.getTime();

		// Equal times would divide by zero, so the later fix is returned.
		if (time2 == time1) {
			return new DBPoint(lat2, lon2);
		}

		// Linear in degrees. For t1=1000, t2=4000 and timeStamp=2000, the weight is 1/3, so
		// lat1=52.0 and lat2=52.3 give 52.1.
		final double weight = ((double) (timeStamp - time1)) / ((double) (time2 - time1));
		final double latDiff = lat2 - lat1;
		final double lonDiff = lon2 - lon1;

		final double latInterpol = lat1 + weight * latDiff;
		final double lonInterpol = lon1 + weight * lonDiff;

		return new DBPoint(latInterpol, lonInterpol);
	}

	/*
		Permissions
	 */

	private boolean hasCameraPermission() {
		final int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		return (permission == PackageManager.PERMISSION_GRANTED);
	}

	private void requestCameraPermission(Activity activity) {
		// True after an earlier denial. The OK dialog explains first, then requests with
		// CAMERA_PERMISSION. Otherwise the request uses the code whose denial leads to the
		// settings dialog.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
			OkDialog okDialog = OkDialog.newInstance(context.getResources().getString(R.string.camera_access_message2), context.getString(R.string.general_Ok), 32);
			okDialog.setListener(requestID -> ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, RequestID.CAMERA_PERMISSION.ordinal()));
			if (activity instanceof AppCompatActivity) {
				FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
				okDialog.show(fm, "");
			}
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, RequestID.CAMERA_PERMISSION_SHOW_EXPLANATION_IF_FAILED.ordinal());
		}
	}


	private void showMediaGalleryPermissionsSnackbar(@NonNull final Activity activity) {
		final View snackbarView = activity.getWindow().getDecorView();
		// The snackbar needs a view to attach to; with no decor view, nothing is shown.
		if (snackbarView == null) return;
		Snackbar.make(snackbarView, context.getResources().getText(R.string.media_galleryPermission), Snackbar.LENGTH_SHORT).show();
	}
}
