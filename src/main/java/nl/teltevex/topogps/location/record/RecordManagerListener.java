package nl.teltevex.topogps.location.record;

/**
 * Informed by RecordManager when recording in the background was interrupted. Each detection is
 * reported once.
 */
public interface RecordManagerListener {
    /**
     * Called when a problem with recording in the background was detected.
     */
    void didDetectBackgroundRecordingProblem();

}
