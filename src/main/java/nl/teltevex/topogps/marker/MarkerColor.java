/*
 * Fixed palette of marker fill colours, each turned into an Android ARGB int with the same partial
 * transparency.
 */
package nl.teltevex.topogps.marker;

import android.graphics.Color;

public enum MarkerColor {
    RED, GREEN, BLUE, PURPLE, ORANGE, YELLOW, WHITE;

    public final int intValue(){
        // Every colour uses alpha 166 of 255, about 65% opaque.
        switch(this){
            case RED:
                return Color.argb(166, 200, 0, 0);
            case BLUE:
                return Color.argb(166, 0, 0, 179);
            case GREEN:
                return Color.argb(166, 0, 179, 0);
            case YELLOW:
                return Color.argb(166, 179, 179, 0);
            case PURPLE:
                return Color.argb(166, 179, 0, 179);
            case ORANGE:
                return Color.argb(166, 255, 128, 0);
            case WHITE:
                return Color.argb(166, 255, 255, 255);
        }
        // Each of the seven constants has a case, so this fallback, which is fully transparent
        // black, is reached by none of them.
        return 0;
    }

}
