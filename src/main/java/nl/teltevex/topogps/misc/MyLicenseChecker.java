/*
 * Runs a Google Play licensing check for the current map app and reacts to a refusal with a
 * dialog. The constructor picks a public key from App.getDefaultMapID(); setup() then skips some
 * map IDs, builds a ServerManagedPolicy and a LicenseChecker, and starts checkAccess with the
 * inner callback. The callback acts only on refusal: for Policy.RETRY it offers Retry or Quit once
 * the policy's retry count passes 5 and the device is online, and otherwise it offers the store
 * page. destroy() releases the checker and clears the activity, so a late refusal callback returns
 * early.
 */
package nl.teltevex.topogps.misc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.util.Date;

import nl.teltevex.topogps.App;
import nl.teltevex.topogps.dialog.CancelOkDialog;
import nl.teltevex.topogps.dialog.CancelOkDialogListener;
import nl.teltevex.topogps.mapviewmanager.map.MapID;
import nl.teltevex.topogps.tools.network.NetworkConnection;

public class MyLicenseChecker {

    // CONSTANTS

    public final static int DIALOG_RETRY = 3102;
    /**
     * Dialog IDs handed to CancelOkDialog.newInstance; the listeners below do not read the ID they
     * get back.
     */
    public final static int DIALOG_INVALID = 3103;

    /**
     * Final, so it is assigned exactly once in every switch branch of the constructor;
     * LicenseChecker uses it to verify the signed server response.
     */
    private final String BASE64_PUBLIC_KEY;

    /**
     * Salt for the AES helper that encrypts the policy's cached response; it must stay the same
     * between runs for stored values to be read back.
     */
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // MEMBERS

    private FragmentActivity activity;
    /**
     * Kept as a field so the callback can read the policy's retry counters and timestamps.
     */
    private ServerManagedPolicy mPolicy;
    public int retryCount = 0;

    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private NetworkConnection networkConnection;

    // CONSTRUCTOR

    public MyLicenseChecker(FragmentActivity activity, NetworkConnection networkConnection){
        super();
        this.activity = activity;
        this.networkConnection = networkConnection;

        // Select different public license key for different maps
        switch (App.getDefaultMapID()) {
            case NL_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_NL_TOPO";
                break;
            case NZ_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_NZ_TOPO";
                break;
            case DK_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_DK_TOPO";
                break;
            case FI_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_FI_TOPO";
                break;
            case NO_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_NO_TOPO";
                break;
            case SE_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_SE_TOPO";
                break;
            case OSM:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_OSM";
                break;
            case BE_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_BE_TOPO";
                break;
            case FR_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_FR_TOPO";
                break;
            case DE_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_DE_TOPO";
                break;
            case UK_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_UK_TOPO";
                break;
            case ES_TOPO:
                BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_ES_TOPO";
                break;
            default:
                BASE64_PUBLIC_KEY = "";
        }

        TL.v(this, "BASE 64 public key: " + BASE64_PUBLIC_KEY);

    }

    // PUBLIC

    public void setup(){

        MapID mapID = App.getDefaultMapID();

        // For these map IDs no callback, policy or checker is created, so no check runs and
        // destroy() finds mChecker null.
        if (mapID == MapID.BE_TOPO) { return; }
        if (mapID == MapID.FR_TOPO) { return; }
        if (mapID == MapID.CH_TOPO) { return; }
        if (mapID == MapID.UK_TOPO) { return; }

        // A new callback, policy and checker are built on each call, including when the Retry
        // button calls setup() again.
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();

        try{
            // ServerManagedPolicy caches the last response in preferences, encrypted with the
            // salt, the package name and the ANDROID_ID constant.
            mPolicy = new ServerManagedPolicy(activity, new AESObfuscator(SALT, activity.getPackageName(), android.provider.Settings.Secure.ANDROID_ID));
            mChecker = new LicenseChecker(activity, mPolicy, BASE64_PUBLIC_KEY);
            // The result arrives later on the callback; this call does not block.
            mChecker.checkAccess(mLicenseCheckerCallback);
        } catch (Exception e){
            e.printStackTrace();
            TL.v(this,"Licesing EXCEPTION");
            if (activity != null){ activity.finish();}
        }
    }

    /**
     * onDestroy unbinds from the licensing service; clearing activity makes dontAllow return at
     * its first check.
     */
    public void destroy(){
        if (mChecker!=null){
            mChecker.onDestroy();
        }
        activity = null;
    }

    // INNER CLASS

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback{

        @Override
        public void allow(int reason) {
            // Access granted only logs; no dialog or state change follows.
            TL.v(this,"ALLOW ACCESS FOR REASON " + reason);
        }

        @Override
        public void dontAllow(int reason) {

            TL.v(this,"DO NOT ALLOW ACCESS FOR REASON " + reason);

            // Null after destroy(); a finishing activity also gets no dialog, since showing one
            // would fail or be dismissed at once.
            if (activity == null){ return; }

            if (activity.isFinishing()){
                return;
            }

            // RETRY means the server gave no definite answer; any other reason, including codes
            // forwarded by applicationError, takes the invalid-license branch.
            if (reason == Policy.RETRY) {
                boolean showMessage = true;

                TL.v(this,"MAX RETRIES: " + mPolicy.getMaxRetries());
                TL.v(this,"RETRY COUNT: " + mPolicy.getRetryCount());
                TL.v(this,"RETRY UNTIL: " + new Date(mPolicy.getRetryUntil()));
                TL.v(this,"VALIDITY TIMESTAMP: " + new Date(mPolicy.getValidityTimestamp()));

                // Offline devices get no dialog; a null networkConnection is treated as online.
                if (networkConnection != null) {
                    if (!networkConnection.hasInternetConnection()) {
                        showMessage = false;
                    }
                }

                // Only show the message if there is a network connection and the retry count exceeds 5.
                if (showMessage) {

                    // The policy counts consecutive RETRY responses: a count of 5 shows nothing, a
                    // count of 6 shows the dialog.
                    if ((mPolicy.getRetryCount() > 5) && (activity != null)){

                        try {

                            // Ok is Retry and reruns setup(); Cancel is Quit and finishes the
                            // activity.
                            CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance("Could not connect to Google Play License server. Make sure you are logged in to Google Play and have an active network connection. This issue might also be solved by rebooting your device.", "Quit", "Retry", DIALOG_RETRY);
                            cancelOkDialog.setListener(new CancelOkDialogListener() {
                                @Override
                                public void didPressOk(int dialogID) {
                                    // Retry button pressed
                                    setup();
                                }

                                @Override
                                public void didPressCancel(int dialogID) {
                                    // Close button pressed
                                    activity.finish();
                                }
                            });
                            // Showing a fragment dialog can throw, for example after the activity
                            // has saved its state; the catch drops such errors and no dialog
                            // appears.
                            cancelOkDialog.show(activity.getSupportFragmentManager(), "retry dialog");

                        } catch (Exception e){
                            // Nothing
                        }

                    }
                }
            } else {

                if (activity != null){
                    try {
                        // Ok opens the store listing and Cancel quits; both end by finishing the
                        // activity.
                        CancelOkDialog cancelOkDialog = CancelOkDialog.newInstance("Invalid license", "If you have bought Topo GPS please verify that you are logged into Google Play with the account you used to purchase this app. This issue might also be solved by rebooting your device.", "Quit", "Buy Topo GPS", DIALOG_INVALID);
                        cancelOkDialog.setListener(new CancelOkDialogListener() {
                            @Override
                            public void didPressOk(int dialogID) {
                                // Buy button pressed
                                String appPackageName = activity.getPackageName();
                                try {
                                    // The market scheme opens the Play Store app; if no app
                                    // handles it, the web listing is opened instead, and the
                                    // activity finishes either way.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                activity.finish();
                            }

                            @Override
                            public void didPressCancel(int dialogID) {
                                // Close button pressed
                                activity.finish();
                            }
                        });
                        cancelOkDialog.show(activity.getSupportFragmentManager(), "invalid dialog");

                    } catch (Exception e){
                        // Nothing
                    }
                }

                TL.v(this,"ILLEGAL VERSION");
            }

        }

        @Override
        public void applicationError(int reason) {
            // Licensing library error codes differ from Policy.RETRY, so application errors always
            // show the invalid-license dialog.
            dontAllow(reason);
        }
    }

}
