/*
 * Fixed job ids, one for each background job service; the numbers run from 2 to 9 with no repeats.
 */
package nl.teltevex.topogps.misc;

public enum JobIntentServiceJobID {
    DATA_IMPORT_SERVICE(2),
    MAP_UPDATE_SERVICE(3),
    CACHE_DIRECTORY_MOVE_SERVICE(4),
    TILE_CACHE_UPDATE_SERVICE(5),
    COMPLETE_MAP_UPDATE_SERIVCE(6),
    OSM_HIGH_RES_UPDATE_SERVICE(7),
    ROUTE_LENGTH_RECOMPUTER(8),
    MAP_FEEDBACK_NL_SUBMITTER(9)
    ;

    private int jobID;
    JobIntentServiceJobID(int jobID){
        this.jobID = jobID;
    }

    public int getJobID() {
        return jobID;
    }
}
