/*
 * A mutable pair of width and height floats, with a copy constructor.
 */
package nl.teltevex.topogps.plot.data;

public class CanvasSize {
    public float width = 0f;
    public float height = 0f;

    public CanvasSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public CanvasSize(final CanvasSize canvasSize) {
        this.height = canvasSize.height;
        this.width =canvasSize.width;
    }
}
