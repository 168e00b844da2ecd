/*
 * A View subclass that adds only an updatePosition method with an empty body.
 */
package nl.teltevex.topogps.marker.markerview;

import android.content.Context;
import android.view.View;

public class MarkerLabelView extends View {

    public MarkerLabelView(Context context) {
        super(context);
    }

    public void updatePosition() {

    }
}
