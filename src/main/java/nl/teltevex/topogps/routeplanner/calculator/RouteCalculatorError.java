/*
 * Errors a route calculation can report, each mapped to a localized message from string resources;
 * OTHER falls back to the unknown-error text.
 */
package nl.teltevex.topogps.routeplanner.calculator;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import fr.rdzl.topo.gps.R;

public enum RouteCalculatorError {

    NO_INTERNET,
    NO_ROUTE_FOUND,
    OTHER;

    @StringRes
    private int getDescriptionResourceID(){
        switch(this){
            case NO_INTERNET:
                return R.string.general_no_internet;
            case NO_ROUTE_FOUND:
                return R.string.routePlan_noRouteFound;
            default:
                return R.string.general_UnknownError;
        }
    }

    /**
     * Resolves the message through the given Resources, so it follows the device language.
     */
    public String getDescription(Resources resources){
        return resources.getString(this.getDescriptionResourceID());
    }
}
