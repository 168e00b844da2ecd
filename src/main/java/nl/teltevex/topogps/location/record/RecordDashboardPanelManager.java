/*
 * Passes recording figures on to a DashboardPanelManager supplied through the setter, and does
 * nothing while none is set. NaN stands for "no value": start clears the average speed and resets
 * the maximum speed, stop clears length and time, and pause clears only the time. The update
 * methods pass values straight through, except for the average speed, which is computed here in
 * metres per second from kilometres and seconds.
 */
package nl.teltevex.topogps.location.record;

import nl.teltevex.topogps.main.screen.addons.dashboard.DashboardPanelManager;

/** helper class for managing dashboard panels when recording routes
 *
 */
public class RecordDashboardPanelManager {

    private DashboardPanelManager dashboardPanelManager;

    public void setDashboardPanelManager(DashboardPanelManager dashboardPanelManager) {
        this.dashboardPanelManager = dashboardPanelManager;
    }

    public void start(){
        if (dashboardPanelManager == null){ return; }
        dashboardPanelManager.setAverageSpeed(Double.NaN);
        dashboardPanelManager.resetMaximumSpeed();
    }

    public void stop(){
        if (dashboardPanelManager == null){ return; }
        updateDashboardLength(Double.NaN);
        updateDashboardTime(Double.NaN);
    }

    public void pause(){
        if (dashboardPanelManager == null){ return; }
        updateDashboardTime(Double.NaN);
    }

    public void updateDashboardAverageSpeed(double recordedLengthInKm, double recordedTimeInseconds) {
        if (dashboardPanelManager == null) { return; }
        // If either input is NaN, the average speed is cleared instead of being computed.
        if (Double.isNaN(recordedTimeInseconds) || Double.isNaN(recordedLengthInKm)) {
            dashboardPanelManager.setAverageSpeed(Double.NaN);
        } else {
            // Kilometres are converted to metres before dividing; for example, 2.5 km in 1000 s
            // gives 2500 / 1000 = 2.5 m/s.
            double speedInMetersPerSecond = ( recordedLengthInKm * 1000 ) / recordedTimeInseconds;
            dashboardPanelManager.setAverageSpeed(speedInMetersPerSecond);
        }
    }

    public void updateDashboardLength(double recordedLengthInKm){
        if (dashboardPanelManager == null) { return; }
        dashboardPanelManager.setRecordDistance(recordedLengthInKm);
    }

    public void updateDashboardTime(double recordedTimeInseconds){
        if (dashboardPanelManager == null) { return; }
        dashboardPanelManager.setRecordTime(recordedTimeInseconds);
    }

    public void updateDashboardMaximumSpeed(double recordedMaximumSpeedInMetersPerSecond) {
        if (dashboardPanelManager == null) { return; }
        dashboardPanelManager.setMaximumSpeed(recordedMaximumSpeedInMetersPerSecond);
    }

}
