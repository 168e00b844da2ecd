/*
 * Holds everything one on-screen marker needs: a private copy of its identifier, its geometry
 * (position, minimal minimum scale, minimum size, drawing order), an optional icon and label, and
 * the views attached to show them. Position and colour changes are written to the model first and
 * then pushed to the icon view when one is attached. Setting the icon or label recomputes the
 * minimum size kept in the geometry. Geometry and position are handed out as copies, so callers
 * cannot move the marker except through set_xy. Bounding boxes are centred on the position, and
 * the icon's box is preferred over the label's.
 */
package nl.teltevex.topogps.marker;

import android.view.ViewGroup;

import nl.teltevex.topogps.layouts.MarkerLayout;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.point.DBPoint;
import nl.teltevex.topogps.mapviewmanager.geometry.coordinate.rect.DBRect;
import nl.teltevex.topogps.marker.markerview.MarkerIconView;
import nl.teltevex.topogps.waypoint.WaypointLabel;

/**
 * A Marker keeps track of a point marker on the screen:
 * its identifier, geometry, icon, label and the views showing them.
 */


public class Marker {

    // ---------------------------------------------------------------------------------------- //
    // MarkerManager properties --------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //
    private final MarkerIdentifier markerIdentifier;
    /**
     * Kept on the marker itself, separately from the geometry's minimalMinimumScale.
     */
    private double minimumScale = 0;
    /**
     * Null while no view is attached; set_xy and setIconFillColor only update the view when it is
     * non-null.
     */
    private MarkerIconView iconView = null;
    private WaypointLabel labelView = null;

    // ---------------------------------------------------------------------------------------- //
    // Marker view properties ----------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //
    private MarkerIcon icon = null;
    /**
     * Icon and label may each be null, and every size and bounding-box method handles that case.
     */
    private MarkerLabel label = null;

    // ---------------------------------------------------------------------------------------- //
    // Geometry ------------------------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //
    private MarkerGeometry geometry = new MarkerGeometry(new DBPoint(0,0));

    // ---------------------------------------------------------------------------------------- //
    // Initialization ------------------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //
    public Marker(MarkerIdentifier markerIdentifier){
        // Copies the identifier, so later changes to the caller's object do not alter this marker.
        this.markerIdentifier = new MarkerIdentifier(markerIdentifier);
    }

    // ---------------------------------------------------------------------------------------- //
    // Data source reference ------------------------------------------------------------------ //
    // ---------------------------------------------------------------------------------------- //

    public MarkerIdentifier getMarkerIdentifier() {
        return markerIdentifier;
    }

    // ---------------------------------------------------------------------------------------- //
    // Geometry ------------------------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //
    public MarkerGeometry getGeometry(){
        // Returns a copy, including a copy of the point, so changes to the result never reach this
        // marker.
        return new MarkerGeometry(geometry);
    }

    // ---------------------------------------------------------------------------------------- //
    // MarkerManager properties --------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //

    public MarkerIconView getIconView() {
        return iconView;
    }

    public void setIconView(MarkerIconView iconView){
        this.iconView = iconView;
    }

    public WaypointLabel getLabelView() {
        return labelView;
    }

    public void setLabelView(WaypointLabel labelView){
        this.labelView = labelView;
    }

    public double getMinimumScale() {
        return minimumScale;
    }

    public void setMinimumScale(double minimumScale) {
        this.minimumScale = minimumScale;
    }

    public double getMinimalMinimumScale(){
        // Stored in the geometry rather than as a field, so geometry copies carry it along.
        return geometry.minimalMinimumScale;
    }

    public void setMinimalMinimumScale(double minimalMinimumScale){
        geometry.minimalMinimumScale = minimalMinimumScale;
    }

    /**
     * Returns null only when there is neither an icon nor a label.
     */
    public DBRect getMinimumBoundingBox() {
        DBRect boundingBox;
        // Return icon if available, label otherwise
        if((boundingBox = getMinimumIconBoundingBox()) != null){
            return boundingBox;
        } else {
            return getMinimumLabelBoundingBox();
        }

    }

    public DBRect getMinimumLabelBoundingBox(){
        if (label == null){
            return null;
        } else {
            // With the current MarkerLabel estimates the width is 5+4 = 9 and the height is 10+4 =
            // 14, so the box is a 9 by 9 square around the position.
            double width = label.getEstimatedLabelWidth() + 4, height = label.getEstimatedLabelHeight() + 4;
            double width_height = Math.min(width, height); // square with the smaller side
            return DBRect.rectWithCenter(this.get_xy(), width_height, width_height);
        }
    }

    public DBRect getMinimumIconBoundingBox(){
        if (this.icon == null){
            return null;
        } else {
            // The default icon size gives a 20 by 20 box centred on a copy of the position.
            return DBRect.rectWithCenter(this.get_xy(), icon.width, icon.height);
        }
    }

    public void set_xy(DBPoint newPoint){
        // The caller's point is copied so its later changes cannot move the marker; the same copy
        // is stored in the geometry and handed to the icon view.
        DBPoint pointCopy = new DBPoint(newPoint);
        geometry.xy = pointCopy;
        if(iconView != null){
            iconView.set_xy(pointCopy);
        }
    }

    public DBPoint get_xy(){
        return new DBPoint(geometry.xy);
    }

    public double getMinimumWidth(){
        // The icon size takes precedence; for a label alone the result is min(10, 5) + 4 = 9 with
        // the current estimates, and with neither the result is 0.
        if(icon != null){
            return icon.width;
        } else if(label != null){
            return label.getEstimatedMinSpan() + 4;
        } else {
            return 0;
        }
    }

    public double getMinimumHeight(){
        if(icon != null){
            return icon.height;
        } else if(label != null){
            return label.getEstimatedMinSpan() + 4;
        } else {
            return 0;
        }
    }

    public int getOrder(){
        return geometry.order;
    }

    public void setOrder(int order){
        geometry.order = order;
    }

    public void setIconFillColor(MarkerColor color){
        // Without an icon model nothing changes, even if a view is attached.
        if (icon == null){
            return;
        }
        this.icon.setFillColor(color);
        // If view visible, set it
        if (iconView != null){
            // The view receives the int colour already stored in the icon, so the model and the
            // view stay equal.
            iconView.setFillColor(icon.fillColor, true);
        }
    }

    public MarkerSource getSource() {
        return markerIdentifier.source;
    }

    // ---------------------------------------------------------------------------------------- //
    // Marker view properties ----------------------------------------------------------------- //
    // ---------------------------------------------------------------------------------------- //

    public MarkerIcon getIcon(){
        return icon;
    }

    public MarkerLabel getLabel(){
        return label;
    }

    public void setIcon(MarkerIcon icon){
        // The minimum sizes are recomputed after the assignment, because getMinimumHeight and
        // getMinimumWidth read the new icon.
        this.icon = icon;
        this.geometry.minimumHeight = getMinimumHeight();
        this.geometry.minimumWidth = getMinimumWidth();
    }

    public void setLabel(MarkerLabel label){
        // As in setIcon, the cached minimum sizes are refreshed, but the icon still wins when both
        // are set.
        this.label = label;
        this.geometry.minimumHeight = getMinimumHeight();
        this.geometry.minimumWidth = getMinimumWidth();
    }


    public MarkerLayout.LabelLayoutParams getLabelLayoutParameters(MarkerLabelPosition labelPosition, float mapScale){
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Requires both icon and label to be set; a null icon or label throws
        // NullPointerException.
        double iconRadius = getIcon().width / 2;

        // The offsets are scaled by mapScale, for example a 20-wide icon at scale 2 gives offsetX
        // round((10+3)*2) = 26 and offsetY round((10+2)*2) = 24.
        int offsetX = (int) Math.round((iconRadius + 3) * mapScale);
        int offsetY = (int) Math.round((getIcon().height / 2 + 2) * mapScale);

        // Reads the stored point directly instead of copying it, because only its coordinates are
        // passed on.
        DBPoint markerPoint = this.geometry.xy;
        MarkerLabelPosition preferredPosition = label.getPreferredPosition();
        return new MarkerLayout.LabelLayoutParams(preferredPosition, width, height, markerPoint.rx(), markerPoint.ry(), offsetX, offsetY);
    }

    public String toString(){
        return "point = " + get_xy();
    }


}
