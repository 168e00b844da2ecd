package nl.teltevex.topogps.location.record;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.route.track.RouteTrack;

/**
 * Starts, binds and stops RecordService for the UI, and forwards track updates to its own
 * listener.
 */
public class RecordServiceCommunicator implements RecordServiceListener {

    private Context context;
    private RecordService recordService;
    private RecordServiceCommunicatorListener listener;

    public RecordServiceCommunicator(Context context) {
        this.context = context;
    }

    public void setRecordServiceCommunicatorListener(RecordServiceCommunicatorListener listener) {
        this.listener = listener;
    }

    // Call this method when you want to start the service. If a service
    // instance is already active from before, it simply rebinds. If no service instance
    // is running, it is started before it binds to it
    public void start() {
        // Starting before binding keeps the service alive after unbinding. A service created only
        // by BIND_AUTO_CREATE ends when its last client unbinds.
        if (isRecordServiceRunning()) {
            bindToRecordService();
        } else {
            startRecordService();
            bindToRecordService();
        }
    }

    // Call this method when you want to force the service to stop running.
    // Returns null if no recording service is bound.
    public RouteTrack stopAndReturnTrack() {
        RouteTrack routeTrack = null;
        if (recordService != null) {
            // The track is taken before unbinding and stopping.
            routeTrack = recordService.getTrack();
            recordService.setListener(null);
        }
        unbindFromRecordService();
        stopRecordService();
        // An explicit unbind does not trigger onServiceDisconnected, so the reference is cleared
        // here.
        if (recordService != null) {
            recordService.setListener(null);
            recordService = null;
        }
        return routeTrack;
    }

    public RouteTrack getRouteTrack() {
        if (recordService != null) {
            return recordService.getTrack();
        }
        return null;
    }

    /**
     * Binds only to a running service, so this never begins a new recording. The new connection
     * switches it back to foreground updates.
     */
    public void applicationDidBecomeActive() {
        if (isRecordServiceRunning()) {
            bindToRecordService();
        }
    }

    /**
     * recordService still points to the instance after unbinding, so the getters keep reading its
     * values while the service runs.
     */
    public void applicationDidBecomeInActive() {
        if (recordService != null) {
            recordService.setMapInBackground(true);
        }
        unbindFromRecordService();
    }

    public boolean getHasDetectedRecordingProblem() {
        if (recordService != null) {
            return recordService.getHasDetectedBackgroundRecordingProblem();
        } else {
            return false;
        }
    }

    public void resetBackgroundRecordingProblemDetection() {
        if (recordService != null) {
            recordService.resetBackgroundRecordingProblemDetection();
        }
    }

    /**
     * Returns the service's length value unchanged, or 0.0 when no service is bound.
     */
    public double getLengthInKM() {
        if (recordService != null) {
            return recordService.getLength();
        } else {
            return 0.0;
        }
    }

    public double getMaxSpeed() {
        if (recordService != null) {
            return recordService.getMaxSpeed();
        } else {
            return 0.0;
        }
    }

    private void startRecordService() {
        Intent intent = new Intent(context, RecordService.class);
        // startForegroundService requires the service to call startForeground soon, which
        // RecordService does in onCreate.
        if (Build.VERSION.SDK_INT>=26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void stopRecordService() {
        Intent intent = new Intent(context, RecordService.class);
        context.stopService(intent);
    }

    private void bindToRecordService() {
        try {
            Intent intent = new Intent(context, RecordService.class);
            context.bindService(intent, recordServiceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception ignored) {
        }
    }

    private void unbindFromRecordService() {
        try {
            if (recordService != null) {
                recordService.setListener(null);
            }
            // unbindService throws IllegalArgumentException when not bound. That exception is
            // swallowed here.
            context.unbindService(recordServiceConnection);
        } catch (Exception e) {
            // do nothing
        }
    }

    private ServiceConnection recordServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service. The service runs in our own process,
            // so its IBinder can be cast to a concrete class and accessed directly.
            RecordService.RecordServiceBinder binder = (RecordService.RecordServiceBinder)service;

            // The cast holds only because the service runs in this process.
            recordService = binder.getService();
            // The listener is told before the service listener is attached.
            if (listener != null) {
                listener.didConnectToRecordService();
            }
            if (recordService != null) {
                recordService.setMapInBackground(false);
                recordService.setListener(RecordServiceCommunicator.this);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            if (recordService != null) {
                recordService.setListener(null);
                recordService = null;
            }
        }
    };

    // defines the callback from the recordService - forward that to anyone listening
    @Override
    public void didUpdateTrack(DBPoint coordinateWGS) {
        if (listener != null) {
            listener.didUpdateTrack(coordinateWGS);
        }
    }

    public boolean isRecordServiceRunning() {
        return isServiceRunning(RecordService.class);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // From API 26 this lists only the caller's own services, which still includes
        // RecordService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
