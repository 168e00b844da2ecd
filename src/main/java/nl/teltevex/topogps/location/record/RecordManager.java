/*
 * Coordinates a GPS track recording through the stopped, recording and paused states. It keeps the
 * totals of finished tracks itself and asks the record service communicator for the live track,
 * length and maximum speed. start clears earlier data and files, then restart switches to
 * recording, starts a per-minute dashboard timer and starts the service. pause and stop fold the
 * live track, length, maximum speed and elapsed time into the finished totals. Registered path
 * managers receive state changes and each new point so the map line follows the recording.
 * applicationDidBecomeActive must be called when the app comes forward, and on its first call it
 * may recover a stored recording.
 */
package nl.teltevex.topogps.location.record;

import static nl.teltevex.topogps.location.record.RecordingState.PAUSED;
import static nl.teltevex.topogps.location.record.RecordingState.RECORDING;
import static nl.teltevex.topogps.location.record.RecordingState.STOPPED;

import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelManager;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.misc.Preferences;
import nl.teltevex.topogps.misc.TL;
import nl.teltevex.topogps.route.Route;
import nl.teltevex.topogps.route.track.RouteTrack;
import nl.teltevex.topogps.route.track.RouteTracks;
import nl.teltevex.topogps.tools.functional.FList;

/**
 * Receives didUpdateTrack and didConnectToRecordService from the communicator that the constructor
 * creates and registers itself with.
 */
public class RecordManager implements RecordServiceCommunicatorListener {

    // Recording state
    public interface RecordingStateListener {
        /**
         * Called synchronously from setState with the new state, after every state change.
         */
        void didUpdateRecordingState(RecordingState recordingState);
    }

    /* ==========
    PRIVATE PROPERTIES
    ========== */
    private RecordingState state = STOPPED;

    /**
     * Replaced by startTimer on each start; stopTimer cancels it but leaves the reference, so a
     * later cancel hits an already cancelled Timer, which Timer allows.
     */
    private Timer timer;
    /**
     * Created without a Looper argument, so it posts to the thread that constructed this manager;
     * timer ticks arrive on the Timer's own thread and are posted back through it.
     */
    private final Handler handler = new Handler();

    // True until the app becomes active for the first time; allows recovering a stored recording
    private boolean canAutomaticallyRestartRecording = true;

    // The dashboard
    private final RecordDashboardPanelManager panelManager = new RecordDashboardPanelManager();

    // Tracks of the recording that have already been finished.
    private RouteTracks finishedTracks = new RouteTracks();

    // True if loading recording points from store.
    private boolean isRestoringTracks = false;

    private final FList<RecordPathManager> pathManagers = new FList<>();
    /**
     * Kilometres, since getLengthInKM adds the service's live length to it.
     */
    private double lengthOfFinishedTracks = 0.0f;
    /**
     * Milliseconds recorded in all earlier segments; the running segment is added on top only
     * while the state is RECORDING.
     */
    private long timeOfFinishedTracks = 0;
    private double maxSpeedOfFinishedTracks = 0.0f;
    /**
     * Wall-clock milliseconds at the last restart; read only while RECORDING.
     */
    private long startTime = 0;

    private final Preferences preferences;
    private final RecordServiceCommunicator recordServiceCommunicator;
    private final FList<RecordManagerListener> recordManagerListeners = new FList<>();
    private final FList<RecordingStateListener> recordingStateListeners = new FList<>();
    private Context context;

    /* =========
    CONSTRUCTOR
    ========= */

    public RecordManager(Context context, Preferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.recordServiceCommunicator = new RecordServiceCommunicator(context);
        this.recordServiceCommunicator.setRecordServiceCommunicatorListener(this);
    }

    /* ===========
    PUBLIC METHODS
    =========== */

    /**
     * Interested parties can subscribe for recordManger-updates
     */
    public void addListener(RecordManagerListener listener) {
        if (recordManagerListeners.contains(listener)) {
            return;
        }
        recordManagerListeners.add(listener);
        // A newly added listener immediately receives any pending background-recording problem,
        // which is then cleared, so only the listeners registered at that moment hear it.
        processPossibleBackgroundRecordingProblem();
    }

    public void removeListener(RecordManagerListener listener) {
        recordManagerListeners.remove(listener);
    }

    public void addRecordingStateListener(RecordingStateListener recordingStateListener) {
        if (recordingStateListeners.contains(recordingStateListener)) {
            return;
        }
        recordingStateListeners.add(recordingStateListener);
    }

    public void removeRecordingStateListener(RecordingStateListener recordingStateListener) {
        recordingStateListeners.remove(recordingStateListener);
    }

    public RecordingState getState() {
        return state;
    }

    private void setState(RecordingState state) {
        this.state = state;
        // Listeners run before the caller's next step, so in pause they see PAUSED before
        // finishRecording collects the service track.
        recordingStateListeners.performEach(recordingStateListener -> recordingStateListener.didUpdateRecordingState(this.state));
    }

    public RecordServiceCommunicator getRecordServiceCommunicator() {
        return recordServiceCommunicator;
    }

    /**
     * Give the recordManager access to the dashboard panel manager.
     */
    public void setDashboardPanelManager(DashboardPanelManager dashboardPanelManager) {
        panelManager.setDashboardPanelManager(dashboardPanelManager);
        // Passing null detaches the dashboard; the refresh runs only when one is attached.
        if (dashboardPanelManager != null) {
            updateDashboard();
        }
    }

    /**
     * Add a path that should be updated when points are added to the route or the route changes.
     */
    public void addPathManager(RecordPathManager pathManager) {
        // Duplicates are ignored; colour and width are applied before the manager is registered.
        if (!pathManagers.contains(pathManager)) {
            setLineProperties(pathManager);
            pathManagers.add(pathManager);
            // A path manager added in the middle of a recording is switched on and loaded with the
            // tracks so far, so it shows the whole recording and not just the points that follow.
            if (state == PAUSED || state == RECORDING) {
                pathManager.recordingDidStart();
                initializeTracks(pathManager);
            }
        }
    }

    public void removePathManager(RecordPathManager pathManager) {
        pathManagers.remove(pathManager);
    }

    /**
     * Initialize the path manager with the finished tracks and the track currently being recorded.
     */
    private void initializeTracks(RecordPathManager pathManager) {
        // Finished tracks plus, when the service runs and has one, the live track, so the path
        // shows the whole recording up to now.
        RouteTracks tracks = new RouteTracks(finishedTracks);
        if (recordServiceCommunicator.isRecordServiceRunning()) {
            RouteTrack routeTrack = recordServiceCommunicator.getRouteTrack();
            if (routeTrack != null) {
                tracks.addTrack(routeTrack);
            }
        }
        pathManager.initialize(tracks, state);
    }

    private void setLineProperties(RecordPathManager pathManager) {
        pathManager.setLineColor(preferences.getRecordLineColor());
        // The width preference is cast to int, which drops any fractional part.
        pathManager.setLineWidth((int) preferences.getRecordLineWidth());
    }

    /**
     * Call after the line preferences change; every registered path manager gets the current
     * colour and width.
     */
    public void updatAllLineProperties() {
        pathManagers.performEach(this::setLineProperties);
    }

    public void applicationDidBecomeActive() {

        recordServiceCommunicator.applicationDidBecomeActive();

        // Recover a stored recording when the app becomes active for the first time.
        if (canAutomaticallyRestartRecording) {
            RecordDataIO recordDataIO = new RecordDataIO(context);
            // restore recording if possible
            if (recordDataIO.existsRecordFile(0)) {

                // Recovery runs only when record file 0 exists and the service is not running;
                // with the service running, the paths are filled later by
                // didConnectToRecordService.
                if (!recordServiceCommunicator.isRecordServiceRunning()) {
                    // Recording must have been stopped by the system..
                    recoverTracks();
                }
            }
        } else if (state == RECORDING) {
            // On later activations, a recording whose service is gone is restarted and listeners
            // are told at once, without waiting for the communicator's own detection.
            if (!recordServiceCommunicator.isRecordServiceRunning()) {
                // Recording must have been stopped by the system..
                recordServiceCommunicator.start();

                // Let's inform the user.
                recordManagerListeners.performEach(RecordManagerListener::didDetectBackgroundRecordingProblem);
            }
        }
        // Cleared after either branch, so recovery is tried at most once per manager.
        canAutomaticallyRestartRecording = false;

        // Paused and stopped states leave the timer off and the time blank.
        if (state == RECORDING) {
            updateDashboard();
            startTimer();
        }
    }

    public void applicationDidBecomeInActive() {
        // The timer stays off while the app is inactive; applicationDidBecomeActive restarts it.
        stopTimer();
        recordServiceCommunicator.applicationDidBecomeInActive();
    }

    private void recoverTracks() {
        isRestoringTracks = true;

        StoredTrackRecoverer recoverer = new StoredTrackRecoverer(context);
        // Replaces all finished totals with the restored route; the route time is multiplied by
        // 1000 and rounded into milliseconds, e.g. 125.4567 becomes 125457.
        recoverer.setListener(restoredRoute -> {
            finishedTracks = restoredRoute.getRoute().getTracks();
            lengthOfFinishedTracks = restoredRoute.getRoute().getLength();
            timeOfFinishedTracks = Math.round(restoredRoute.getRoute().getTime() * 1000.0);
            maxSpeedOfFinishedTracks = restoredRoute.getMaxSpeed();

            isRestoringTracks = false;
            pathManagers.performEach(RecordPathManager::recordingDidStart);

            // The flag persisted by pause, restart and stop decides the outcome: a paused
            // recording is reloaded into the paths and left PAUSED, and otherwise restart resumes
            // it with a new track and the service.
            if (preferences.getDidPauseRecording()) {
                pathManagers.performEach(RecordManager.this::initializeTracks);
                setState(PAUSED);
                updateDashboard();
            } else {
                restart();
            }

        });
        recoverer.recover();
    }

    public void start() {
        TL.v(this, "START RECORDING");
        // Totals and stored record files are cleared first, so a new recording never carries over
        // the previous one.
        reset();
        pathManagers.performEach(RecordPathManager::recordingDidStart);
        restart();
    }

    public void restart() {
        // The state is set first so listeners and updateTimer already see RECORDING.
        setState(RECORDING);
        preferences.setDidPauseRecording(false);

        pathManagers.performEach(RecordPathManager::startTrack);

        // Start timer
        startTime = new Date().getTime();
        startTimer();
        updateDashboard();

        // Start service
        recordServiceCommunicator.start();
    }

    public void pause() {
        // Must run before setState(PAUSED), because getTimeInMiliSeconds adds the running segment
        // only while RECORDING; e.g. 300000 finished plus 60000 running stores 360000.
        timeOfFinishedTracks = getTimeInMiliSeconds();

        setState(PAUSED);
        finishRecording();
        preferences.setDidPauseRecording(true);
        // Only the time is blanked; length and speeds stay on the dashboard while paused.
        panelManager.updateDashboardTime(Double.NaN);
    }

    public void stop() {
        // Update time
        timeOfFinishedTracks = getTimeInMiliSeconds();

        setState(STOPPED);
        finishRecording();
        preferences.setDidPauseRecording(false);
        panelManager.updateDashboardLength(Double.NaN);
        panelManager.updateDashboardTime(Double.NaN);

        // After the track is finished, path managers drop their line from the map.
        pathManagers.performEach(RecordPathManager::recordingDidFinish);
    }

    /**
     * Pause and finish recording, and clean up
     */
    private void finishRecording() {
        // Timer
        stopTimer();

        // Remember the length and max speed.
        maxSpeedOfFinishedTracks = getMaxSpeed();
        // Both totals read finished plus live values, so they must be taken before
        // stopAndReturnTrack; e.g. 2.5 km finished plus 1.0 km live stores 3.5 km.
        lengthOfFinishedTracks = getLengthInKM();

        // Retrieve the record-tracks from the service
        RouteTrack recordedTrack = recordServiceCommunicator.stopAndReturnTrack();
        // A null or empty track is not added, so pausing right after a restart adds no empty
        // track.
        if (recordedTrack != null && recordedTrack.isNotEmpty()) {
            finishedTracks.addTrack(recordedTrack);
        }

        // Finish pathManagers
        pathManagers.performEach(RecordPathManager::finishTrack);
    }

    /**
     * Built only from finished tracks, so the live segment is included only after pause or stop.
     */
    public Route getRoute() {
        Route route = new Route();
        route.setTracks(finishedTracks);
        route.setMetadataTrackInfo();
        return route;
    }

    public RouteTracks getTracks() {
        RouteTracks tracks = new RouteTracks(finishedTracks);
        if (recordServiceCommunicator.isRecordServiceRunning()) {
            RouteTrack routeTrack = recordServiceCommunicator.getRouteTrack();
            if (routeTrack != null) {
                // Unlike initializeTracks, the live track is wrapped in a new RouteTrack built
                // from its points.
                tracks.addTrack(new RouteTrack(routeTrack.getTrackPoints(), false));
            }
        }
        return tracks;
    }

    public void reset() {
        finishedTracks = new RouteTracks();
        lengthOfFinishedTracks = 0.0;
        timeOfFinishedTracks = 0;
        maxSpeedOfFinishedTracks = 0.0;
        cleanRecordDataFiles();
    }

    private void cleanRecordDataFiles() {
        RecordDataIO recordDataIO = new RecordDataIO(context);
        int i = 0;
        // Removes files with consecutive ids from 0 and stops at the first missing id, so a file
        // after a gap is left in place.
        while (recordDataIO.existsRecordFile(i)) {
            recordDataIO.removeRecordFileWithID(i);
            i++;
        }
    }

    // TIMER

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer() {
        stopTimer();
        long timeInMiliSeconds = getTimeInMiliSeconds();
        timer = new Timer();
        // An immediate update shows the time before the first tick.
        updateTimer();
        // Milliseconds since the last full minute:
        long seconds = timeInMiliSeconds % 60_000;
        // wait until minute exactly _after_ time:
        long delay = 60_000 - seconds;
        // Ticks fall on whole minutes of recorded time: at 150000 ms the remainder is 30000, the
        // delay 30000, so the first tick comes at 180000 ms and one follows every 60000 ms.
        timer.schedule(getNewTimerTask(), delay, 60_000);
    }

    private void updateTimer() {
        if (state == RECORDING) {
            panelManager.updateDashboardTime(getTimeInSeconds());
        } else {
            panelManager.updateDashboardTime(Double.NaN);
        }
    }

    private TimerTask getNewTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread; posting moves the dashboard update to the
                // handler's thread.
                handler.post(() -> updateTimer());
            }
        };
    }

    /* ===========
    RecordServiceCommunicatorListener
    =========== */

    @Override
    public void didUpdateTrack(DBPoint geoPoint) {
        // The dashboard is refreshed first, then every path manager gets the new point.
        updateDashboard();
        pathManagers.performEach(pathManager -> pathManager.addPoint(geoPoint));
    }

    @Override
    public void didConnectToRecordService() {
        // Once connected, the service's live track can be read, so every path is rebuilt from
        // finished plus live tracks.
        updateTimer();
        updateDashboard();
        pathManagers.performEach(RecordManager.this::initializeTracks);
        processPossibleBackgroundRecordingProblem();
    }

    private void processPossibleBackgroundRecordingProblem() {
        if (recordServiceCommunicator.getHasDetectedRecordingProblem()) {
            recordManagerListeners.performEach(recordManagerListener -> recordManagerListener.didDetectBackgroundRecordingProblem());
            recordServiceCommunicator.resetBackgroundRecordingProblemDetection();
        }
    }

    /* ===========
    DASHBOARD
    =========== */

    private void updateDashboard() {

        // Holds kilometres from getLengthInKM.
        double distanceM = getLengthInKM();
        double maximumSpeed = getMaxSpeed();
        double stopWatchSeconds = getTimeInSeconds();

        // time
        if (state != RECORDING) {
            panelManager.updateDashboardTime(Double.NaN);
        } else {
            updateTimer();
        }

        // length
        if (state == STOPPED) {
            // When stopped, only the length is blanked; average and maximum speed keep their last
            // values.
            panelManager.updateDashboardLength(Double.NaN);
        } else {
            panelManager.updateDashboardLength(distanceM);
            // Average speed gets kilometres and seconds, e.g. 3.0 km over 1800 s.
            panelManager.updateDashboardAverageSpeed(distanceM, stopWatchSeconds);
            panelManager.updateDashboardMaximumSpeed(maximumSpeed);
        }
    }

    /* ===========
    INFO
    =========== */

    /**
     * @return time in seconds
     */
    public double getTimeInSeconds() {
        return ((double) getTimeInMiliSeconds() / 1000.0);
    }

    public long getTimeInMiliSeconds() {
        long theTime = timeOfFinishedTracks;
        if (state == RECORDING) {
            // E.g. 300000 finished plus 45000 ms since startTime gives 345000 while recording, and
            // just 300000 otherwise.
            theTime += (new Date().getTime() - startTime);
        }
        return theTime;
    }

    public double getMaxSpeed() {
        // The larger of the finished maximum and the live maximum from the service.
        return Math.max(maxSpeedOfFinishedTracks, recordServiceCommunicator.getMaxSpeed());
    }

    public double getLengthInKM() {
        return lengthOfFinishedTracks + recordServiceCommunicator.getLengthInKM();
    }
}
