/*
 * Holds the options a subclass returns from getParameters; by default it saves as new, finishes
 * with RESULT_OK and leaves every boolean option off.
 */
package nl.teltevex.topogps.route.edit;

public class RouteEditParameters {

    public boolean insertAuthorPreferencesIfNecessary = false;
    public RouteEditSaveMethod saveMethod = RouteEditSaveMethod.SAVE_AS_NEW;
    public boolean showCancelWarning = false;
    public boolean canAddWaypoints = false;
    public int actionBarTitleResourceID = -1;
    public RouteEditFinishAction finishAction = RouteEditFinishAction.FINISH_ACTIVITY;
    public boolean compressTracks = false;

}
