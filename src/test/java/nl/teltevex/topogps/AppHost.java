package nl.teltevex.topogps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import nl.teltevex.topogps.location.record.RecordService;
import nl.teltevex.topogps.location.service.LocationService;
import nl.teltevex.topogps.tools.network.NetworkConnection;
import stubs.server.StandInServer;

/**
 * The host's part for tests: Robolectric creates TopoGPSApplication; this creates the services the app starts or
 * binds and runs the work it schedules (Robolectric does neither; registered in robolectric.properties), points the
 * app's servers at the local stand-in and starts the launcher activity.
 */
public final class AppHost {
    private AppHost() {}

    public static StandInServer startServer() throws Exception {
        return new StandInServer(null, null).start().pointAppHere();
    }

    public static ActivityController<MainActivity> startMainActivity() {
        wifi();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The device is on Wi-Fi, as at home: Robolectric's default network is mobile, on which most map views load nothing.
     * Also readies native graphics on this thread: its JNI class table, filled on first use, aborts the process when
     * a background tile thread is the first to fill it.
     */
    public static void wifi() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * Android's part for the app's services (Robolectric creates none): LocationService and RecordService are created
     * on the first startService or bindService for them, each connection gets that service's binder, and a service
     * that is no longer started and has no bound connection is destroyed; the next start or bind creates a new one.
     */
    @Implements(Instrumentation.class)
    public static class ServiceHost extends ShadowInstrumentation {
        private final Map<String, Service> services = new HashMap<>();
        private final Map<String, IBinder> binders = new HashMap<>();
        private final Set<String> started = new HashSet<>();
        private final Map<ServiceConnection, String> connections = new HashMap<>();

        @Override
        protected ComponentName startService(Intent intent) {
            startIntentService(intent);
            Service service = service(intent);
            if (service != null) {
                started.add(service.getClass().getName());
                service.onStartCommand(intent, 0, 1);
            }
            return super.startService(intent);
        }

        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (service(intent) != null) connections.put(connection, intent.getComponent().getClassName());
            return super.bindService(intent, connection, flags);
        }

        @Override
        protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
            Service service = service(intent);
            return service == null ? super.getServiceConnectionDataWrapper(intent) : new ServiceConnectionDataWrapper(
                    intent.getComponent(), binders.computeIfAbsent(service.getClass().getName(), name -> service.onBind(intent)));
        }

        @Override
        protected void unbindService(ServiceConnection connection) {
            super.unbindService(connection);
            destroyIfUnused(connections.remove(connection));
        }

        void stop(String name) {
            started.remove(name);
            destroyIfUnused(name);
        }

        private void destroyIfUnused(String name) {
            if (services.containsKey(name) && !started.contains(name) && !connections.containsValue(name)) {
                binders.remove(name);
                services.remove(name).onDestroy();
            }
        }

        private Service service(Intent intent) {
            for (Class<? extends Service> type : List.of(LocationService.class, RecordService.class)) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    return services.computeIfAbsent(type.getName(), name -> Robolectric.buildService(type, intent).create().get());
                }
            }
            return null;
        }
    }

    /** ActivityManager lists the services the host created and has not destroyed, as Android lists the app's own. */
    @Implements(ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            List<Service> services = new ArrayList<>(host().services.values());
            intentServices.values().forEach(started -> services.add(started.controller.get()));
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (Service service : services) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(service, service.getClass());
                running.add(info);
            }
            return running;
        }
    }

    private static ServiceHost host() {
        return Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }

    /** The started IntentServices, one per class, until they are destroyed. */
    private static final Map<Class<?>, StartedIntentService> intentServices = new HashMap<>();

    private static final class StartedIntentService {
        final ServiceController<? extends IntentService> controller;
        int lastStartId;

        StartedIntentService(ServiceController<? extends IntentService> controller) {
            this.controller = controller;
        }
    }

    /**
     * Android's part for a started IntentService (Robolectric runs none): on the main thread, the service is created
     * at its first start and each start goes to onStartCommand, which queues the intent for the service's worker
     * thread (onHandleIntent, then stopSelf with that start's id); once the worker has stopped it at its latest
     * start, the service is destroyed.
     */
    private static void startIntentService(Intent intent) {
        if (intent.getComponent() == null) return;
        Class<?> type;
        try {
            type = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return;
        }
        if (!IntentService.class.isAssignableFrom(type)) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            StartedIntentService started = intentServices.compute(type, (key, running) -> running != null
                    && running.controller.get().getApplication() == RuntimeEnvironment.getApplication() ? running
                    : new StartedIntentService(Robolectric.buildService(type.asSubclass(IntentService.class), intent).create()));
            IntentService service = started.controller.get();
            service.onStartCommand(intent, 0, ++started.lastStartId);
            try {
                Field worker = IntentService.class.getDeclaredField("mServiceLooper");
                worker.setAccessible(true);
                new Handler((Looper) worker.get(service)).post(() -> main.post(() -> {
                    if (shadowOf(service).getStopSelfId() == started.lastStartId && intentServices.remove(type, started)) {
                        started.controller.destroy();
                    }
                }));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The system's queue of ordered broadcasts: Android delivers the next once the receivers of the last are done.
     * Robolectric hands each to its first receiver as it is sent, so a receiver sent two before the main thread runs
     * finishes the second one twice. stopService reaches the service host, as it reaches the system
     * (ShadowInstrumentation's stopService is package-private).
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ContextHost extends ShadowContextImpl {
        private final Queue<Runnable> ordered = new ArrayDeque<>(); // the process's: kept on the application's context

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            if (intent.getComponent() != null) host().stop(intent.getComponent().getClassName());
            return super.stopService(intent);
        }

        @Implementation
        @Override
        protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
            ContextHost process = Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
            synchronized (process.ordered) {
                process.ordered.add(() -> super.sendOrderedBroadcast(intent, receiverPermission, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent delivered) {
                        synchronized (process.ordered) {
                            process.ordered.remove();
                            if (!process.ordered.isEmpty()) process.ordered.peek().run();
                        }
                    }
                }, null, 0, null, null));
                if (process.ordered.size() == 1) process.ordered.peek().run();
            }
        }
    }

    /** The service the app started or bound, or null if it has none of that class. */
    public static <T extends Service> T service(Class<T> type) {
        return type.cast(host().services.get(type.getName()));
    }

    /**
     * The job scheduler's part (Robolectric's drops enqueued work): a job service the manifest doesn't declare with
     * BIND_JOB_SERVICE is refused, as the system refuses it, and the work is kept until runJobs.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        // One system scheduler per device: JobIntentService keeps the scheduler of the first application in a static
        // map, so the work outlives one test's application. Enqueued from any thread.
        private static final List<Map.Entry<ComponentName, Intent>> work = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            ServiceInfo info;
            try {
                info = RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(job.getService(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException("No such service " + job.getService());
            }
            if (!Manifest.permission.BIND_JOB_SERVICE.equals(info.permission)) {
                throw new IllegalArgumentException("Scheduled service " + job.getService() + " does not require "
                        + Manifest.permission.BIND_JOB_SERVICE + " permission");
            }
            work.add(Map.entry(job.getService(), item.getIntent()));
            return super.enqueue(job, item);
        }
    }

    /**
     * Runs the work the app enqueued, in order, as the system does when it gets to it: each intent goes to a newly
     * created job service's onHandleWork. Returns how many ran.
     */
    public static int runJobs() {
        int ran = 0;
        for (; !JobHost.work.isEmpty(); ran++) {
            Map.Entry<ComponentName, Intent> item = JobHost.work.remove(0);
            try {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        Class.forName(item.getKey().getClassName()).asSubclass(Service.class)).create();
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service.get(), item.getValue());
                service.destroy();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return ran;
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
