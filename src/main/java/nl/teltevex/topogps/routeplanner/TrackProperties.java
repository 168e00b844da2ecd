/*
 * Plain holder of track flags and a path ID that starts at -1.
 */
package nl.teltevex.topogps.routeplanner;

public class TrackProperties
{
	boolean isValid = false;
	boolean exists = false;
	int pathID = -1;
}
