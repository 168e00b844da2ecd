/*
 * Builds the tappable placeholder box in the middle of the route plan bar: a centred black label
 * over a drawable background, or a plain white fill on older systems. Only the label takes clicks,
 * and it forwards them to the one registered listener. With no listener set, taps are dropped.
 */
package nl.teltevex.topogps.routeplanner.routeplanview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.rdzl.topo.gps.R;

import nl.teltevex.topogps.layouts.FixedLayout;

public class RoutePlanTextBox extends FixedLayout implements View.OnClickListener {

    private RoutePlanTextBoxListener listener;
    private final TextView title;

    public RoutePlanTextBox(Context context, float scale){
        super(context, true);
        context.getResources();

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setText(R.string.routePlan_placeholder);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setOnClickListener(this);

        // setBackground needs API level 16, so earlier versions fall back to a white background
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(context.getResources().getDrawable(R.drawable.routeplan_textbox_background));
        } else {
            setBackgroundColor(Color.WHITE);
        }

        // The margin scales with the display scale. At scale 2, round(2 * 5) = 10 gives a left
        // inset of 10 and a widthOffset of 20 for the label.
        int margin = Math.round(scale * 5);
        LayoutParams titleTextViewLayoutParams = LayoutParams.createAnchorLeftCenter(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, margin, 0);
        titleTextViewLayoutParams.widthOffset = margin * 2;
        title.setLayoutParams(titleTextViewLayoutParams);

        addView(title);
    }

    public void setRoutePlanTextBoxListener(RoutePlanTextBoxListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null){
            return;
        }
        // The label is the only view that has this class as its click handler; the check keeps any
        // other view from triggering the callback.
        if (v == title ){
            listener.didPressRoutePlanTextBox();
        }
    }
}
