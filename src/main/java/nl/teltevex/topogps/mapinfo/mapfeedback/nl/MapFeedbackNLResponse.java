/*
 * Holds the parsed reply to a feedback submission: each entry of the reply's "reden" array and,
 * when the reply has it, meldingsNummerVolledig, which otherwise stays null.
 */
package nl.teltevex.topogps.mapinfo.mapfeedback.nl;

import nl.teltevex.topogps.tools.functional.FList;

/**
 * Response from the Cadaster-website.
 */

public class MapFeedbackNLResponse {

    public FList<String> reden             = new FList<>();
    public String        meldingsNummerVolledig = null;

    @Override
    public String toString() {
        return "MapFeedbackNLResponse{" +
                "reden=" + reden +
                ", meldingsNummerVolledig='" + meldingsNummerVolledig + '\'' +
                '}';
    }
}
