package nl.teltevex.topogps.dataimpexp.dataformats.gpx.old;

import nl.teltevex.topogps.route.Route;

public interface GPXImporterListener
{
	/**
	 * Called once for each trk or rte that has at least one point.
	 */
	public void importRoute(Route newRoute); // import single route w/ waypoints into model
	/**
	 * Called only when no track or route was reported.
	 */
	public void importAllWaypointsOfRoute(Route newRoute); // import as waypoints only
	public void didFailParsing(int lineNumber, int posNumber, String message);
	public void updateGPXParserProgress(int percentage);

}
