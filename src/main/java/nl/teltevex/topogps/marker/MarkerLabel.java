/*
 * Text and placement preference for a marker label. Size is estimated with fixed constants, which
 * Marker uses for bounding boxes and minimum sizes.
 */
package nl.teltevex.topogps.marker;

public class MarkerLabel {

    private String title = "";
    private MarkerLabelPosition preferredPosition;

    public MarkerLabel() {
        // Both constructors set RIGHT_OF_ICON, and no setter changes it.
        this.preferredPosition = MarkerLabelPosition.RIGHT_OF_ICON;
    }

    public MarkerLabel(String title) {
        this.preferredPosition = MarkerLabelPosition.RIGHT_OF_ICON;
        setTitle(title);
    }

    public void setTitle(String newTitle){
        // A null title is ignored, so the label keeps its previous title, which starts as "".
        if (newTitle == null) return;
        title = newTitle;
    }

    public String getTitle() {
        return title;
    }

    public MarkerLabelPosition getPreferredPosition() {
        return preferredPosition;
    }

    /**
     * Gives 5 with the current fixed estimates, whatever the title is.
     */
    public double getEstimatedMinSpan() { return Math.min(getEstimatedLabelHeight(), getEstimatedLabelWidth()); }

    public double getEstimatedLabelHeight(){
        return 10.0;
    }

    public double getEstimatedLabelWidth(){
        return 5.0;
    }

}
