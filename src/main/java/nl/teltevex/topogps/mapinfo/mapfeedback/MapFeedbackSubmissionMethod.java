package nl.teltevex.topogps.mapinfo.mapfeedback;

/**
 * Ways a report leaves the app: EMAIL through a send intent, or KADASTER through the NL submitter
 * service.
 */
public enum MapFeedbackSubmissionMethod {
    EMAIL,
    KADASTER
}
