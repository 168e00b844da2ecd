/*
 * Mutable drawing attributes for a marker icon: size, fill and stroke colours, and shape kind,
 * starting as a white 20 by 20 ellipse with a black stroke.
 */
package nl.teltevex.topogps.marker;

import android.graphics.Color;

public class MarkerIcon {

    public double width = 20;
    public double height = 20;
    public int fillColor = Color.WHITE;
    public int strokeColor = Color.BLACK;
    public MarkerIconKind kind = new MarkerIconKind();

    public void setFillColor(MarkerColor color){
        // Stores the palette colour as its ARGB int, which Marker then passes on to the icon view.
        fillColor = color.intValue();
    }

}
