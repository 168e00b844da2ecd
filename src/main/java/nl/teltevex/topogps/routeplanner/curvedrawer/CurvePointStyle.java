package nl.teltevex.topogps.routeplanner.curvedrawer;

import nl.teltevex.topogps.marker.MarkerIconKind;

public class CurvePointStyle {

    /**
     * The icon kind.
     */
    public MarkerIconKind iconKind = new MarkerIconKind();
    /**
     * Icon width in points
     */
    public float iconWidthInPoints = 24;
    /**
     * Icon height in points
     */
    public float iconHeightInPoints = 24;
    /**
     *  If marker is moved, do we need to reset the icon type?
     */
    public boolean resetIconTypeIfMoved = false;

    /**
     * Optional title
     */
    public String title;

    /**
     * Defaults are a 24 by 24 point icon, a new default icon kind and no title.
     */
    public CurvePointStyle () {}

    public CurvePointStyle (MarkerIconKind iconKind) {
        this.iconKind = iconKind;
    }

    /**
     * Copy constructor. The copy gets its own new MarkerIconKind instead of the source's
     * reference. Sharing the title is harmless because String is immutable.
     */
    public CurvePointStyle (CurvePointStyle style) {
        this.title = style.title;
        this.iconKind = new MarkerIconKind(style.iconKind);
        this.iconHeightInPoints = style.iconHeightInPoints;
        this.iconWidthInPoints = style.iconWidthInPoints;
        this.resetIconTypeIfMoved = style.resetIconTypeIfMoved;
    }
}
