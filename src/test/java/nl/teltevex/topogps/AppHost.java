package nl.teltevex.topogps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import nl.teltevex.topogps.location.record.RecordService;
import nl.teltevex.topogps.location.service.LocationService;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import stubs.server.StandInServer;

/**
 * The host's part for tests: Robolectric creates TopoGPSApplication; this hands the bound services' binders to
 * bindService (Robolectric binds nothing by itself), points the app's servers at the local stand-in and starts
 * the launcher activity.
 */
public final class AppHost {
    private AppHost() {}

    public static StandInServer startServer() throws Exception {
        return new StandInServer(null, null).start().pointAppHere();
    }

    public static ActivityController<MainActivity> startMainActivity() {
        wifi();
        bindServices();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The device is on Wi-Fi, as at home: Robolectric's default network is mobile, on which most map views load nothing. */
    public static void wifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Hands the binders of the location and record services to bindService, for screens with a map view. */
    public static void bindServices() {
        Application application = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> serviceClass : List.of(LocationService.class, RecordService.class)) {
            Service service = Robolectric.buildService(serviceClass).create().get();
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(application, serviceClass),
                    new ComponentName(application, serviceClass), service.onBind(null));
        }
    }

    /**
     * TopoGPSApp and NetworkConnection are process singletons, which outlive one test's application under
     * Robolectric: the next start builds them anew, as a new process would.
     */
    public static void freshApp() throws Exception {
        for (Class<?> singleton : new Class<?>[] {TopoGPSApp.class, NetworkConnection.class}) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs posted main-thread work until the condition holds (background work posts back here). */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** All texts a view shows, joined with " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() == View.GONE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
