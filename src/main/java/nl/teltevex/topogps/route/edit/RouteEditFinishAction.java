/*
 * Lists what saveData does after a successful save.
 */
package nl.teltevex.topogps.route.edit;

public enum RouteEditFinishAction {
    FINISH_ACTIVITY,
    LOAD_DETAILS,
    LOAD_DETAILS_WITH_SHARE_OPTIONS_POPUP;
}
