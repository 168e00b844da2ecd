/*
 * Packs per-route display flags into one int for storage: bit value 1 marks waypoints as hidden
 * and bit value 2 marks a reversed direction. The setters change only their own bit, so any other
 * bits pass through untouched.
 */
package nl.teltevex.topogps.route.edit;

public class RouteSettings {
    private static final int WAYPOINTS_HIDDEN_BIT = 1;
    private static final int REVERSE_DIRECTION_BIT = 2;

    private int rawValue;

    public RouteSettings(int rawValue) {
        this.rawValue = rawValue;
    }

    public void setRawValue(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * A raw value of 0 means waypoints are shown in the normal direction; 3 means they are hidden
     * and the direction is reversed.
     */
    public boolean getShowWaypoints() {
        return (rawValue & WAYPOINTS_HIDDEN_BIT) == 0;
    }

    public boolean getReverseDirection() {
        return (rawValue & REVERSE_DIRECTION_BIT) != 0;
    }

    public void setShowWaypoints(boolean showWaypoints) {
        if (!showWaypoints) { // Note that the bit is set to hidden, therefore everything is inverted.
            rawValue |= WAYPOINTS_HIDDEN_BIT;
        } else {
            rawValue &= ~WAYPOINTS_HIDDEN_BIT;
        }
    }

    public void setReverseDirection(boolean reverseDirection) {
        if (reverseDirection) {
            rawValue |= REVERSE_DIRECTION_BIT;
        } else {
            rawValue &= ~REVERSE_DIRECTION_BIT;
        }
    }
}
