package nl.teltevex.topogps.main.screen.addons.dashboard;

/**
 * Callback reporting that the dashboard panel at viewIndex was selected.
 */
public interface DashboardPanelListener {

	public void didSelectDashboardPanel(int viewIndex);

}
