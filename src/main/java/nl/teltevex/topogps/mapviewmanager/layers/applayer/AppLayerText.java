/*
 * Holds a title and a description as public, mutable string fields.
 */
package nl.teltevex.topogps.mapviewmanager.layers.applayer;

public class AppLayerText
{
	public String title;
	public String description;
}
