/*
 * Describes what a marker icon shows: a shape type plus optional value, unit and label text. It
 * defaults to an ellipse with no text, and it can be copied field by field from a template.
 */
package nl.teltevex.topogps.marker;

import nl.teltevex.topogps.tools.functional.FList;

/**
 * MarkerIconKind determines the icon's type, together with an optional value, unit and label for display.
 */



public class MarkerIconKind {
    public MarkerIconType type = MarkerIconType.ELLIPSE;
    public String value = null;
    public String unit = null;
    public String label = null;

    public MarkerIconKind(){
    }

    public MarkerIconKind(MarkerIconType type){
        this.type = type;
    }

    /**
     * The copy shares the template's String references, since strings cannot be changed.
     */
    public MarkerIconKind(MarkerIconKind template){
        this.type   = template.type;
        this.value  = template.value;
        this.unit   = template.unit;
        this.label  = template.label;
    }

    @Override
    public String toString(){
        // The type is always listed; value, unit and label appear only when non-null, and the
        // parts are passed to FList.collapse with a single space.
        FList<String> strings = new FList<>();
        strings.add("type = "+type);
        if (value != null) strings.add("value = "+value);
        if (unit  != null) strings.add("unit = "+unit);
        if (label != null) strings.add("label = "+label);
        return strings.collapse(" ");
    }

}
