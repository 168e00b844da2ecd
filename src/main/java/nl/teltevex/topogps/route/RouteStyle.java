/*
 * Holds a route's line colour and width in points as a mutable value whose equality and hash use
 * both fields.
 */
package nl.teltevex.topogps.route;

public class RouteStyle {
    public int lineColor;
    public float lineWidthInPoints;

    public RouteStyle(int lineColor, float lineWidthInPoints) {
        this.lineColor = lineColor;
        this.lineWidthInPoints = lineWidthInPoints;
    }

    @Override
    public String toString() {
        return "RouteStyle{" +
                "lineColor=" + lineColor +
                ", lineWidthInPoints=" + lineWidthInPoints +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteStyle that = (RouteStyle) o;

        // Float.compare treats NaN as equal to itself and 0.0 and -0.0 as different, which agrees
        // with floatToIntBits in hashCode.
        return lineColor == that.lineColor && Float.compare(that.lineWidthInPoints, lineWidthInPoints) == 0;
    }

    @Override
    public int hashCode() {
        int result = lineColor;
        result = 31 * result + Float.floatToIntBits(lineWidthInPoints);
        return result;
    }
}
